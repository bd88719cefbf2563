/*
 * Stand-in for com.handmark.pulltorefresh.library.SwipeListView (the app's own addition to the
 * pull-to-refresh library). A ListView whose rows hold a full-width left part and, beyond the
 * row's right edge, a right part of getRightViewWidth() pixels (item_right, sized by the
 * adapters). Dragging a row sideways scrolls it to show the right part; resetItems() closes rows.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class SwipeListView extends ListView {

	private final int mTouchSlop;
	private int mRightViewWidth;
	private float mDownX;
	private float mDownY;
	private int mStartScroll;
	private View mTouchRow;
	private boolean mSwiping;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRightViewWidth(int width) {
		mRightViewWidth = width;
	}

	public int getRightViewWidth() {
		return mRightViewWidth;
	}

	/** Scrolls every row back, so that only the left parts show. */
	public void resetItems() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).scrollTo(0, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onTouchEvent(ev);
	}

	/** Follows a sideways drag of one row; true while this drag is a swipe. */
	private boolean swipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			int position = pointToPosition((int) mDownX, (int) mDownY);
			View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			// Other open rows close; an open row that is touched stays open for its right part.
			for (int i = 0; i < getChildCount(); i++) {
				if (getChildAt(i) != row) {
					getChildAt(i).scrollTo(0, 0);
				}
			}
			mTouchRow = row;
			mStartScroll = row == null ? 0 : row.getScrollX();
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (!mSwiping) {
				if (mTouchRow == null || mRightViewWidth <= 0 || Math.abs(dx) <= mTouchSlop
						|| Math.abs(dx) <= Math.abs(ev.getY() - mDownY)) {
					return false;
				}
				mSwiping = true;
				// The list stops treating this touch as a tap or a scroll.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			int scroll = Math.max(0, Math.min(mRightViewWidth, (int) (mStartScroll - dx)));
			mTouchRow.scrollTo(scroll, 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mSwiping) {
				return false;
			}
			mSwiping = false;
			mTouchRow.scrollTo(mTouchRow.getScrollX() > mRightViewWidth / 2 ? mRightViewWidth : 0, 0);
			return true;
		default:
			return mSwiping;
		}
	}
}
