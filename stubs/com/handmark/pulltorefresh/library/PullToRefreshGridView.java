/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshGridView (pull-to-refresh
 * library): a GridView, which takes the layout's grid attributes such as numColumns.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// Plain GridView, without the library's own subclass and id.
		return new GridView(context, attrs);
	}
}
