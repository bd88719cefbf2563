/*
 * Drives a bottom tab bar that swaps fragments inside one container view. The constructor makes
 * itself the click listener of every tab view; onClick maps four tab ids to fragment indexes 0 to
 * 3 and sends the fifth to a photo gallery or a login dialog. setSelect pauses the outgoing
 * fragment and adds or resumes the incoming one; showTab then shows it, hides the rest and records
 * currentTab. Tab icons switch between the default and selected images in tabIconResources.
 * Optional listeners hear each tab change and each departure from tab 2 while it is visible.
 */
package cn.renvelor.social.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.R;
import cn.renvelor.social.ui.activity.HomepageActivity;
import cn.renvelor.social.ui.wight.LoginDialog;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FragmentTabAdapter implements View.OnClickListener {

	private List<Fragment> fragments;
	private View[] tabs;
	private FragmentActivity fragmentActivity;
	private int fragmentContentId;
	/**
	 * Stays -1 until the first setSelect; getCurrentFragment cannot be called before that.
	 */
	private int currentTab=-1;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;
	private Context context;
	/**
	 * Notified when the user leaves tab index 2 while its fragment is visible.
	 */
	onMessageTabChangeListener mOnMessageTabChangeListener;

	/**
	 * One row per fragment index: [0] is the unselected icon and [1] the selected one, so rows
	 * must line up with fragments and tabs.
	 */
	int[][] tabIconResources = new int[][] {
			{ R.drawable.icon_nav_homepage_default,
					R.drawable.icon_nav_homepage },
			{ R.drawable.icon_nav_discover_default,
					R.drawable.icon_nav_discover },
			{ R.drawable.icon_nav_renvelor_default, R.drawable.icon_nav_renvelor },
			{ R.drawable.icon_nav_zone_default, R.drawable.icon_nav_zone }, };

	public FragmentTabAdapter(Context context,
			FragmentActivity fragmentActivity, List<Fragment> fragments,
			int fragmentContentId, View[] tabs) {
		this.fragments = fragments;
		this.tabs = tabs;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;
		this.context = context;

		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tab1:
			MobclickAgent.onEvent(context, "0101");
			setSelect(0);
			break;
		case R.id.tab2:
			MobclickAgent.onEvent(context, "0102");
			setSelect(1);
			break;
		case R.id.tab5:
			MobclickAgent.onEvent(context, "0103");
			// This tab does not switch fragments or change currentTab; when logged in it casts
			// context to HomepageActivity, so only that activity can host this adapter.
			if(AccountManager.getInstance(context).isLogin()){
				((HomepageActivity) context).getPhotoGallery();
			}else{
				LoginDialog dialog =new LoginDialog(context);
				dialog.show();
			}
			break;
		case R.id.tab3:
			MobclickAgent.onEvent(context, "0104");
			setSelect(2);
			break;
		case R.id.tab4:
			MobclickAgent.onEvent(context, "0105");
			setSelect(3);
			break;
			
		default:
			break;
		}
	}

	/**
	 * Removes the fragment in its own transaction; commitAllowingStateLoss commits even after the
	 * activity saved its state, and the change is then lost if the activity is restored.
	 */
	public void removeFragment(int i) {
		FragmentTransaction ft = obtainFragmentTransaction(i);
		ft.remove(fragments.get(i));
		ft.commitAllowingStateLoss();
	}

	/**
	 * 设置默认显示的页面
	 * 
	 * @param index
	 *            下标
	 */
	public void setSelect(int index) {
		// 没有改变tab不进行操作
		if (this.currentTab != index) {
			// Called before the switch, with the new index.
			if (this.onRgsExtraCheckedChangedListener != null) {
				this.onRgsExtraCheckedChangedListener
						.OnRgsExtraCheckedChanged(index);
			}
			Fragment fragment = fragments.get(index);
			FragmentTransaction ft = obtainFragmentTransaction(index);

			// Skipped on the first selection, when currentTab is -1. For example, switching from 0
			// to 2 resets tab 0 to tabIconResources[0][0] and pauses fragment 0 if it is visible.
			if (currentTab >= 0) {
				((ImageView) tabs[currentTab]
						.findViewById(R.id.tab_icon))
						.setImageResource(tabIconResources[currentTab][0]);
				if (getCurrentFragment().isVisible()) {
					getCurrentFragment().onPause();
					// currentTab still holds the tab being left here, so this fires only when
					// leaving tab 2.
					if (currentTab == 2) {
						if (mOnMessageTabChangeListener != null) {
							mOnMessageTabChangeListener.onMessageTabChange();
						}
					}
				}

			}
			// A fragment already added only gets onResume called directly; a new one is added in
			// ft.
			if (fragment.isAdded()) {
				fragment.onResume();
			} else {
				ft.add(fragmentContentId, fragment);
			}
			// showTab sets currentTab to index, so the icon line below marks the new tab; ft,
			// holding any add, commits after showTab's own commits.
			showTab(index);
			((ImageView) tabs[currentTab]
					.findViewById(R.id.tab_icon))
					.setImageResource(tabIconResources[currentTab][1]);
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * 选择活动则显示活动信息，隐藏其他
	 * 
	 * @param idx
	 */
	public void showTab(int idx) {
		// Every fragment gets its own transaction and commit, shown if it is idx and hidden
		// otherwise.
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			FragmentTransaction ft = obtainFragmentTransaction(idx);

			if (idx == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commitAllowingStateLoss();
		}
		this.currentTab = idx; // 更新目标tab为当前tab

	}

	/**
	 * The index is not used; each call begins a fresh transaction.
	 */
	private FragmentTransaction obtainFragmentTransaction(int index) {
		return fragmentActivity.getSupportFragmentManager()
				.beginTransaction();
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public Fragment getCurrentFragment() {
		return fragments.get(currentTab);
	}

	public OnRgsExtraCheckedChangedListener getOnRgsExtraCheckedChangedListener() {
		return onRgsExtraCheckedChangedListener;
	}

	public void setOnRgsExtraCheckedChangedListener(
			OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}

	/**
	 * 切换tab额外功能功能接口
	 */
	static public class OnRgsExtraCheckedChangedListener {
		/**
		 * Does nothing by default; callers subclass it and override this method.
		 */
		public void OnRgsExtraCheckedChanged(int index) {

		}
	};

	public interface onMessageTabChangeListener {
		public void onMessageTabChange();
	}

	public void setOnMessageTabChangeListener(
			onMessageTabChangeListener mOnMessageTabChangeListener) {
		this.mOnMessageTabChangeListener = mOnMessageTabChangeListener;
	}

}
