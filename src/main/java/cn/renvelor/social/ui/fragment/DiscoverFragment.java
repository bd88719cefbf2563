/*
 * Hosts the discover screen: a picture fragment and a person fragment are handed to
 * DiscoverTabAdapter with two radio buttons as tabs, and a tab-change callback moves the
 * underline, swaps the tab text colors and logs an analytics event through MobclickAgent.
 * currentPage records which tab's look is applied, so the callback acts only on a real switch
 * between the two indexes. The message button opens MessageActivity for logged-in users after
 * clearing the new-message flag, and otherwise shows a login dialog. onResume shows or hides a dot
 * from that same flag.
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
import cn.renvelor.social.ui.adapter.DiscoverTabAdapter;
import cn.renvelor.social.ui.wight.LoginDialog;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页
 * 
 */
public class DiscoverFragment extends Fragment implements View.OnClickListener {
	private String TAG = "DiscoverFragment";
	private Context mContext;
	public static final int INDEX_FIND = 0;
	public static final int INDEX_NEW = 1;
	/**
	 * Order matters: index 0 must be the picture fragment and index 1 the person fragment, to
	 * match INDEX_FIND, INDEX_NEW and the tabs array given to the adapter.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private RadioButton mPictureRBtn;
	private RadioButton mPersonRBtn;
	private TextView mLeftLine;
	private TextView mRightLine;
	private DiscoverPicFragment mPictureFragment;
	private DiscoverPersonFragment mPersonFragment;
	/**
	 * Starts at 0, which equals INDEX_FIND; the tab callback compares the new index against it to
	 * decide whether anything must change.
	 */
	private int currentPage;
	private View[] tabs;
	private ImageView img_dot;
	private LoginDialog dialog;
	private TextView mMessage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must be set before initViews, which builds the LoginDialog from it.
		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_discover, null);
		initViews(view);
		mPictureFragment = new DiscoverPicFragment();
		mPersonFragment = new DiscoverPersonFragment();
		fragments.add(mPictureFragment);
		fragments.add(mPersonFragment);
		// These are the same two radio buttons that initViews finds, listed in the same order as
		// fragments.
		tabs = new View[] {
				view.findViewById(R.id.fg_discover_picture),
				view.findViewById(R.id.fg_discover_person)
		};
		DiscoverTabAdapter tabAdapter = new DiscoverTabAdapter(getActivity(),
				fragments, R.id.fg_discover_content,tabs);
		tabAdapter
				.setOnRgsExtraCheckedChangedListener(new DiscoverTabAdapter.OnRgsExtraCheckedChangedListener() {
					@Override
					public void OnRgsExtraCheckedChanged(int index) {
						// Any index other than INDEX_FIND is treated as the person tab.
						if (index == INDEX_FIND) {
							if (currentPage == INDEX_NEW) {
								MobclickAgent.onEvent(mContext, "0309");
								mLeftLine.setVisibility(View.VISIBLE);
								mRightLine.setVisibility(View.GONE);
								mPictureRBtn.setTextColor(mContext
										.getResources().getColor(
												R.color.color_f3405d));
								mPersonRBtn.setTextColor(mContext
										.getResources().getColor(
												R.color.color_333333));
								// Recording the new page makes a repeated selection of the same
								// tab a no-op, with no restyling and no second event.
								currentPage = INDEX_FIND;
							}
						} else {
							if (currentPage == INDEX_FIND) {
								MobclickAgent.onEvent(mContext, "0310");
								mLeftLine.setVisibility(View.GONE);
								mRightLine.setVisibility(View.VISIBLE);
								mPictureRBtn.setTextColor(mContext
										.getResources().getColor(
												R.color.color_333333));
								mPersonRBtn.setTextColor(mContext
										.getResources().getColor(
												R.color.color_f3405d));
								currentPage = INDEX_NEW;
							}
						}
					}
				});
		// currentPage is still INDEX_FIND, so selecting it cannot pass the currentPage == INDEX_NEW check;
		// this listener never sets the first tab's initial look.
		tabAdapter.setSelect(INDEX_FIND);
		return view;
	}

	private void initViews(View view) {
		img_dot = (ImageView) view.findViewById(R.id.fg_discover_bar_dot);
		mPictureRBtn = (RadioButton) view
				.findViewById(R.id.fg_discover_picture);
		mPersonRBtn = (RadioButton) view.findViewById(R.id.fg_discover_person);
		mLeftLine = (TextView) view.findViewById(R.id.fg_discover_line_left);
		mRightLine = (TextView) view.findViewById(R.id.fg_discover_line_right);
		mMessage = (TextView) view.findViewById(R.id.fg_discover_bar_message);
		mMessage.setOnClickListener(this);
		// Built once per view creation and reused by every click on the message button.
		dialog = new LoginDialog(mContext);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rechecked on every resume, so once onClick has cleared the flag and MessageActivity
		// closes, the dot is hidden on return unless the flag was set again meanwhile.
		checkNewMessage();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fg_discover_bar_message:
			// The flag is cleared before the activity starts, so checkNewMessage in the next
			// onResume hides the dot.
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
	 * Public so other code can refresh the dot; it relies on img_dot, which is set only once
	 * onCreateView has run.
	 */
	public void checkNewMessage() {

		if (MessageController.getInstance(getActivity()).isHasNewMessage()) {
			img_dot.setVisibility(View.VISIBLE);
		} else {
			img_dot.setVisibility(View.GONE);
		}
	}
}
