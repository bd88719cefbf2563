/*
 * Hosts the home screen: a follow fragment and a recommend fragment are shown by
 * HomePageTabAdapter behind two radio-button tabs, and a tab-change callback moves the underline,
 * swaps text colors and logs an analytics event through MobclickAgent. currentPage holds the tab
 * whose look is applied, and the callback acts only when the new index differs from it. setFollow
 * styles and records the follow tab itself before asking the adapter to switch. The message button
 * opens MessageActivity for logged-in users after clearing the new-message flag, or else shows a
 * login dialog, and onResume refreshes the new-message dot from that flag.
 */
package cn.renvelor.social.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.im.MessageController;
import cn.renvelor.social.R;
import cn.renvelor.social.ui.activity.MessageActivity;
import cn.renvelor.social.ui.adapter.HomePageTabAdapter;
import cn.renvelor.social.ui.wight.LoginDialog;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐页
 * 
 */
public class HomepageFragment extends Fragment implements View.OnClickListener {
	private String TAG = "HomepageFragment";
	private Context mContext;
	public static final int INDEX_FOLLOW = 0;
	public static final int INDEX_RECOMMEND = 1;
	/**
	 * Order matters: index 0 must be the follow fragment and index 1 the recommend fragment,
	 * matching INDEX_FOLLOW, INDEX_RECOMMEND and the tabs array.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private RadioButton mFollowRBtn;
	private RadioButton mRecommendRBtn;
	private TextView mLeftLine;
	private TextView mRightLine;
	private MyFollowFragment mFollowFragment;
	private RecommendFragment mRecommendFragment;
	/**
	 * Starts at 0, which equals INDEX_FOLLOW, although the recommend tab is the one selected in
	 * onCreateView.
	 */
	private int currentPage;
	private View[] tabs;
	/**
	 * Kept as a field because setFollow needs the adapter after onCreateView has returned.
	 */
	HomePageTabAdapter tabAdapter;
	private LoginDialog dialog;
	private TextView mMessage;
	private boolean isFirst = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must be set before initViews, which builds the LoginDialog from it.
		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_homepage, null);
		initViews(view);
		mFollowFragment = new MyFollowFragment();
		mRecommendFragment = new RecommendFragment();
		fragments.add(mFollowFragment);
		fragments.add(mRecommendFragment);
		tabs = new View[] {
				view.findViewById(R.id.fg_homepage_follow),
				view.findViewById(R.id.fg_homepage_recommend)
		};
		tabAdapter = new HomePageTabAdapter(getActivity(), fragments,
				R.id.fg_homepage_content, tabs);
		tabAdapter
				.setOnRgsExtraCheckedChangedListener(new HomePageTabAdapter.OnRgsExtraCheckedChangedListener() {
					@Override
					public void OnRgsExtraCheckedChanged(int index) {
						// Any index other than INDEX_FOLLOW is treated as the recommend tab.
						if (index == INDEX_FOLLOW) {
							if (currentPage == INDEX_RECOMMEND) {
								MobclickAgent.onEvent(mContext, "0211");
								mLeftLine.setVisibility(View.VISIBLE);
								mRightLine.setVisibility(View.GONE);
								mFollowRBtn.setTextColor(mContext.getResources()
										.getColor(R.color.color_f3405d));
								mRecommendRBtn.setTextColor(mContext
										.getResources().getColor(
												R.color.color_333333));
								// Recording the page makes a repeated selection of the same tab a
								// no-op that logs no second event.
								currentPage = INDEX_FOLLOW;
							}
						} else {
							if (currentPage == INDEX_FOLLOW) {
								MobclickAgent.onEvent(mContext, "0210");
								mLeftLine.setVisibility(View.GONE);
								mRightLine.setVisibility(View.VISIBLE);
								mFollowRBtn.setTextColor(mContext.getResources()
										.getColor(R.color.color_333333));
								mRecommendRBtn.setTextColor(mContext
										.getResources().getColor(
												R.color.color_f3405d));
								currentPage = INDEX_RECOMMEND;
							}
						}
					}
				});
		// currentPage is INDEX_FOLLOW here, so if this selection reaches the listener it passes the
		// currentPage == INDEX_FOLLOW check and applies the recommend styling.
		tabAdapter.setSelect(INDEX_RECOMMEND);
		return view;
	}

	private void initViews(View view) {
		mFollowRBtn = (RadioButton) view.findViewById(R.id.fg_homepage_follow);
		mRecommendRBtn = (RadioButton) view
				.findViewById(R.id.fg_homepage_recommend);
		mLeftLine = (TextView) view.findViewById(R.id.fg_homepage_line_left);
		mRightLine = (TextView) view.findViewById(R.id.fg_homepage_line_right);
		mMessage = (TextView) view.findViewById(R.id.fg_homepage_bar_message);
		mMessage.setOnClickListener(this);
		dialog = new LoginDialog(mContext);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		updateDot();
	}

	/**
	 * The dot is looked up in the activity's view hierarchy on each call instead of being cached,
	 * so the fragment must be attached; onResume is such a point.
	 */
	public void updateDot() {
		ImageView img_dot = (ImageView) getActivity().findViewById(
				R.id.fg_homepage_bar_dot);
		if (MessageController.getInstance(getActivity()).isHasNewMessage()) {
			img_dot.setVisibility(View.VISIBLE);
		} else {
			img_dot.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fg_homepage_bar_message:
			// Clearing the flag before MessageActivity starts lets updateDot in the next onResume
			// hide the dot.
			if (AccountManager.getInstance(mContext).isLogin()) {
				MessageController.getInstance(
						getActivity()).setHasNewMessage(false);
				Intent intent = new Intent(mContext,
						MessageActivity.class);
				startActivity(intent);
			} else {
				dialog.show();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Public entry for switching to the follow tab; it does nothing when follow is already
	 * current. Example: with currentPage at INDEX_RECOMMEND it applies the follow colors and
	 * underline, records 0 and then selects tab 0.
	 */
	public void setFollow(){
		if (currentPage != INDEX_FOLLOW) {
			// The styling is done here directly because the adapter callback will not apply it
			// once currentPage has been changed below.
			mLeftLine.setVisibility(View.VISIBLE);
			mRightLine.setVisibility(View.GONE);
			mFollowRBtn.setTextColor(mContext.getResources()
					.getColor(R.color.color_f3405d));
			mRecommendRBtn.setTextColor(mContext.getResources()
					.getColor(R.color.color_333333));
			// Set before setSelect, so a callback from the adapter fails the currentPage == INDEX_RECOMMEND
			// check and neither restyles nor logs the follow event.
			currentPage = INDEX_FOLLOW;
			tabAdapter.setSelect(INDEX_FOLLOW);
		}
	}
}
