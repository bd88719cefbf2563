/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshListView (pull-to-refresh
 * library). As in the library, the ListView gets one header row (empty here), so the adapter's
 * rows start at list position 1.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// No loading view in this header and no footer row, unlike the library.
		listView.addHeaderView(new View(context), null, false);
		return listView;
	}
}
