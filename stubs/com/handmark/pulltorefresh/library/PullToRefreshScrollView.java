/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshScrollView (pull-to-refresh
 * library): the child given in the layout goes into the ScrollView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		// Plain ScrollView, without the library's own subclass and id.
		return new ScrollView(context, attrs);
	}
}
