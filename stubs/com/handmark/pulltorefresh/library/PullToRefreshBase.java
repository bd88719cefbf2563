/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase (pull-to-refresh library).
 * A vertical LinearLayout: a label, the refreshable view (made in the constructor; children given
 * in XML go into it) and a label. Dragging down at the top or up at the end of the view, as the
 * Mode allows, shows the label; released far enough, or on setRefreshing(), it calls the listener.
 * onRefreshComplete() hides the labels again.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean canPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final Label mHeader;
	private final Label mFooter;
	private final int mTouchSlop;
	/**
	 * Ready to release after a fixed 60dp of drag, while the library switches to its release label
	 * once the pull passes the label's own height.
	 */
	private final int mReleaseDistance;
	/**
	 * Mode starts as BOTH here, while the library defaults to PULL_FROM_START unless ptrMode is
	 * set in XML, so a view left at its default also refreshes when pulled up from the end.
	 */
	private Mode mMode = Mode.BOTH;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;
	private float mDownY;
	/** The label being pulled out, or null. */
	private Label mPulling;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mReleaseDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
		mHeader = new Label(context, "下拉刷新...", "正在刷新...", "松开刷新...");
		mFooter = new Label(context, "上拉加载...", "正在加载...", "松开加载...");
		mRefreshableView = createRefreshableView(context, attrs);
		// The attributes belong to this view: the inner view keeps only what it reads for itself.
		mRefreshableView.setId(View.NO_ID);
		mRefreshableView.setVisibility(View.VISIBLE);
		mRefreshableView.setBackground(null);
		mRefreshableView.setPadding(0, 0, 0, 0);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child == mHeader || child == mRefreshableView || child == mFooter) {
			super.addView(child, index, params);
		} else {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		}
	}

	public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence pullLabel) {
				if (includeStart) mHeader.mPull = pullLabel;
				if (includeEnd) mFooter.mPull = pullLabel;
			}

			@Override
			public void setRefreshingLabel(CharSequence refreshingLabel) {
				if (includeStart) mHeader.mRefreshingText = refreshingLabel;
				if (includeEnd) mFooter.mRefreshingText = refreshingLabel;
			}

			@Override
			public void setReleaseLabel(CharSequence releaseLabel) {
				if (includeStart) mHeader.mRelease = releaseLabel;
				if (includeEnd) mFooter.mRelease = releaseLabel;
			}
		};
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/** Shows the top label refreshing and calls the listener as for a pull down. */
	public void setRefreshing() {
		refresh(mHeader);
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
		mFooter.setVisibility(View.GONE);
	}

	private void refresh(Label label) {
		mRefreshing = true;
		label.setText(label.mRefreshingText);
		label.setVisibility(View.VISIBLE);
		// Both listener kinds get called here when both are set, while the library keeps only the
		// last one set: setting either type there clears the other.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
		if (mOnRefreshListener2 != null) {
			if (label == mHeader) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	/** A list answers from its rows: its scroll range is only an estimate when rows differ in height. */
	private boolean canScroll(int direction) {
		return mRefreshableView instanceof AbsListView ? ((AbsListView) mRefreshableView).canScrollList(direction)
				: mRefreshableView.canScrollVertically(direction);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPulling = null;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPulling == null) {
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && mMode.canPullFromStart() && !canScroll(-1)) {
				mPulling = mHeader;
			} else if (dy < -mTouchSlop && mMode.canPullFromEnd() && !canScroll(1)) {
				mPulling = mFooter;
			}
		}
		return mPulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPulling == null) {
			return super.onTouchEvent(ev);
		}
		boolean released = Math.abs(ev.getY() - mDownY) > mReleaseDistance;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mPulling.setText(released ? mPulling.mRelease : mPulling.mPull);
			mPulling.setVisibility(View.VISIBLE);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			Label label = mPulling;
			mPulling = null;
			if (released && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				refresh(label);
			} else {
				label.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		return true;
	}

	private static class Label extends TextView {

		CharSequence mPull;
		CharSequence mRefreshingText;
		CharSequence mRelease;

		Label(Context context, CharSequence pull, CharSequence refreshing, CharSequence release) {
			super(context);
			mPull = pull;
			mRefreshingText = refreshing;
			mRelease = release;
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
					context.getResources().getDisplayMetrics());
			setPadding(pad, pad, pad, pad);
			setGravity(Gravity.CENTER);
			setTextColor(Color.GRAY);
			setVisibility(View.GONE);
		}
	}
}
