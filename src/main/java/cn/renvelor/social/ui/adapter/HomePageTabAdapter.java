/*
 * The constructor sets this adapter as the click listener of every tab; onClick finds the index of
 * the clicked view and calls setSelect. setSelect notifies the optional listener first, then runs
 * one fragment transaction that adds the chosen fragment on first use, shows it and hides the
 * rest, and updates the checked state of Checkable tabs.
 */
package cn.renvelor.social.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Checkable;

import java.util.List;

/**
 * Switches the fragments inside one container when one of the tab views (e.g. two RadioButtons)
 * is clicked. tabs[i] selects fragments.get(i).
 */
public class HomePageTabAdapter implements View.OnClickListener {

	private List<Fragment> fragments;
	private View[] tabs;
	private FragmentActivity fragmentActivity;
	private int fragmentContentId;
	/** -1 until setSelect has run once. */
	private int currentTab = -1;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public HomePageTabAdapter(FragmentActivity fragmentActivity,
			List<Fragment> fragments, int fragmentContentId, View[] tabs) {
		this.fragments = fragments;
		this.tabs = tabs;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;

		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			// There is no break, but the tabs are distinct views, so at most one of them matches.
			if (tabs[i] == v) {
				setSelect(i);
			}
		}
	}

	/**
	 * Shows fragments.get(index) and hides the others. The listener hears of every change of tab,
	 * the first selection included.
	 */
	public void setSelect(int index) {
		// Selecting the current tab again does nothing, so neither the listener nor the fragments
		// are touched.
		if (this.currentTab != index) {
			if (this.onRgsExtraCheckedChangedListener != null) {
				this.onRgsExtraCheckedChangedListener
						.OnRgsExtraCheckedChanged(index);
			}
			Fragment fragment = fragments.get(index);
			FragmentTransaction ft = fragmentActivity
					.getSupportFragmentManager().beginTransaction();
			// As in FragmentTabAdapter: show and hide call no lifecycle methods, so the fragments
			// are paused and resumed by hand.
			if (currentTab >= 0 && fragments.get(currentTab).isVisible()) {
				// The currentTab >= 0 test skips this on the very first call, when no fragment has
				// been shown yet.
				fragments.get(currentTab).onPause();
			}
			// A fragment that is already added is only resumed and then shown below. One not yet
			// added is added in this transaction and gets its normal lifecycle from it.
			if (fragment.isAdded()) {
				fragment.onResume();
			} else {
				ft.add(fragmentContentId, fragment);
			}
			// The loop runs over fragments and indexes tabs with the same i, so tabs needs at
			// least as many entries as fragments; tabs beyond that count are never checked or
			// unchecked.
			for (int i = 0; i < fragments.size(); i++) {
				if (i == index) {
					ft.show(fragments.get(i));
				} else {
					ft.hide(fragments.get(i));
				}
				if (tabs[i] instanceof Checkable) {
					((Checkable) tabs[i]).setChecked(i == index);
				}
			}
			// currentTab is updated before the commit runs, so a second call right after already
			// sees the new tab.
			currentTab = index;
			// commitAllowingStateLoss does not throw after onSaveInstanceState, but a switch made
			// then can be lost when the activity is restored.
			ft.commitAllowingStateLoss();
		}
	}

	public void setOnRgsExtraCheckedChangedListener(
			OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}

	/**
	 * 切换tab额外功能功能接口
	 */
	public static class OnRgsExtraCheckedChangedListener {
		/**
		 * The default body does nothing; a subclass overrides it to act on a tab change.
		 */
		public void OnRgsExtraCheckedChanged(int index) {

		}
	}
}
