/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshSwipeListView (the app's own
 * addition to the pull-to-refresh library): a PullToRefreshListView whose list is a SwipeListView,
 * with the same one header row.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PullToRefreshSwipeListView extends PullToRefreshAdapterViewBase<SwipeListView> {

	public PullToRefreshSwipeListView(Context context) {
		super(context);
	}

	public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected SwipeListView createRefreshableView(Context context, AttributeSet attrs) {
		SwipeListView listView = new SwipeListView(context, attrs);
		listView.addHeaderView(new View(context), null, false);
		return listView;
	}
}
