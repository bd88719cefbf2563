/*
 * Adds nothing to HomePageTabAdapter. The constructor passes all four arguments on, so click
 * handling, fragment switching and the change listener work exactly as they do there.
 */
package cn.renvelor.social.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.List;

/**
 * The discover page's tab switcher: the pictures and people tabs, as HomePageTabAdapter does it.
 */
public class DiscoverTabAdapter extends HomePageTabAdapter {

	public DiscoverTabAdapter(FragmentActivity fragmentActivity,
			List<Fragment> fragments, int fragmentContentId, View[] tabs) {
		super(fragmentActivity, fragments, fragmentContentId, tabs);
	}
}
