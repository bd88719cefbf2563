/*
 * On create it builds the four tab fragments in a fixed order and hands them, with five tab views,
 * to a FragmentTabAdapter that swaps them in the content container, then selects the home tab.
 * When a photo-upload event arrives it switches back to the home tab and tells the home fragment
 * to show its follow feed.
 */
package cn.renvelor.social.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.renvelor.social.DataCenter.eventbus.UpLoadPhotoEventBus;
import cn.renvelor.social.R;
import cn.renvelor.social.ui.adapter.FragmentTabAdapter;
import cn.renvelor.social.ui.fragment.DiscoverFragment;
import cn.renvelor.social.ui.fragment.HomepageFragment;
import cn.renvelor.social.ui.fragment.RenvelorFragment;
import cn.renvelor.social.ui.fragment.UserZoneFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页: the four tabs 首页, 发现, 约拍 and 我的 in one container, switched by the bottom bar, whose
 * centre button (tab5) posts a photo.
 */
public class HomepageActivity extends BaseActivity {

	private List<Fragment> fragments = new ArrayList<Fragment>();
	private HomepageFragment mHomepageFragment;
	private FragmentTabAdapter tabAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage);
		// BaseActivity only declares initViews and never calls it, so the call has to be made here
		// after setContentView, or findViewById would find no tabs.
		initViews();
	}

	@Override
	public void initViews() {
		super.initViews();
		mHomepageFragment = new HomepageFragment();
		// The order matches FragmentTabAdapter's icon rows: home, discover, renvelor, zone.
		fragments.add(mHomepageFragment);
		fragments.add(new DiscoverFragment());
		fragments.add(new RenvelorFragment());
		fragments.add(new UserZoneFragment());
		// There are five views but only four fragments; the fifth view has no page at an index of
		// its own.
		View[] tabs = new View[] { findViewById(R.id.tab1),
				findViewById(R.id.tab2), findViewById(R.id.tab3),
				findViewById(R.id.tab4), findViewById(R.id.tab5) };
		tabAdapter = new FragmentTabAdapter(this, this, fragments,
				R.id.act_homepage_content, tabs);
		tabAdapter.setSelect(0);
	}

	/**
	 * Opens the gallery to pick, upload and share a photo (the centre button, when logged in).
	 */
	public void getPhotoGallery() {
		startActivity(new Intent(this, SelectPicActivity.class));
	}

	/**
	 * After a photo is shared, the home tab shows the follow feed, where it has been added
	 * (BaseActivity registers this screen on the EventBus).
	 */
	public void onEventMainThread(UpLoadPhotoEventBus msg) {
		// mHomepageFragment is the instance at index 0. Switching the tab first makes it visible
		// before setFollow changes what it shows.
		tabAdapter.setSelect(0);
		mHomepageFragment.setFollow();
	}
}
