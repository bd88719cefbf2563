/*
 * Wraps another BaseAdapter: the count and the items come from it. getView puts the inner
 * adapter's row into the left panel of an item_swipe_row view and sizes the right panel to the
 * width set by setSwipeListWidth. A click on the right panel reports the row position to the
 * listener.
 */
package cn.renvelor.social.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.renvelor.social.R;

/**
 * Rows for a SwipeListView: each row of the wrapped adapter fills item_left, and item_right holds
 * a delete button as wide as setSwipeListWidth says, shown when the row is swiped left.
 */
public class SwipeRowAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private BaseAdapter mRows;
	/**
	 * This is 0 until setSwipeListWidth runs, so the right panel has no width before that call.
	 */
	private int mRightWidth;
	private IOnItemRightClickListener mListener;

	/**
	 * Called with the tapped view and the row position when the right panel is clicked.
	 */
	public interface IOnItemRightClickListener {
		void onRightClick(View v, int position);
	}

	public SwipeRowAdapter(Context context, BaseAdapter rows,
			IOnItemRightClickListener listener) {
		mInflater = LayoutInflater.from(context);
		mRows = rows;
		mListener = listener;
	}

	public void setSwipeListWidth(int w) {
		mRightWidth = w;
	}

	@Override
	public int getCount() {
		return mRows.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mRows.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the position, not the inner adapter's own id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_swipe_row, null);
		}
		RelativeLayout left = (RelativeLayout) convertView.findViewById(R.id.item_left);
		RelativeLayout right = (RelativeLayout) convertView.findViewById(R.id.item_right);
		// The inner row already in the left panel is offered to the inner adapter as its
		// convertView, so the inner adapter can reuse it.
		View oldRow = left.getChildAt(0);
		View row = mRows.getView(position, oldRow, left);
		// If the inner adapter returned a different view, it replaces the old one. A reused view
		// stays where it is, with no remove and add.
		if (row != oldRow) {
			left.removeAllViews();
			left.addView(row, RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		// New LinearLayout params are set on every bind, so both panels must be direct children of
		// a LinearLayout. left fills the row and right takes mRightWidth next to it.
		left.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		right.setLayoutParams(new LinearLayout.LayoutParams(mRightWidth,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// A new listener is set on each bind, so the captured position is the current row's and
		// not that of the row the recycled view showed before.
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightClick(v, position);
				}
			}
		});
		return convertView;
	}
}
