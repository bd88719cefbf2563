/*
 * Stand-in for com.handmark.pulltorefresh.library.ILoadingLayout (pull-to-refresh library): the
 * texts that a PullToRefreshBase shows while pulling, refreshing and ready to release.
 */
package com.handmark.pulltorefresh.library;

/**
 * Only the label setters exist here; the library's interface has more.
 */
public interface ILoadingLayout {

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
