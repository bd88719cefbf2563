/*
 * Wraps a DiscussAdapter in the swipe-row adapter. The private constructor hands one
 * DiscussAdapter both to SwipeRowAdapter and to mRows, and every notifyDataSetChanged copies the
 * caller's list into it again before the swipe rows are told.
 */
package cn.renvelor.social.ui.adapter;

import android.content.Context;

import cn.renvelor.social.bean.DiscussInfoBean;

import java.util.ArrayList;

/**
 * The comments the user received, as DiscussAdapter shows them, in swipe rows with a delete
 * button. The caller owns the list and calls notifyDataSetChanged after changing it.
 */
public class UserDiscussListAdapter extends SwipeRowAdapter {

	private ArrayList<DiscussInfoBean> mData;
	private DiscussAdapter mRows;

	public UserDiscussListAdapter(Context context,
			ArrayList<DiscussInfoBean> data, IOnItemRightClickListener listener) {
		this(context, data, new DiscussAdapter(context), listener);
	}

	private UserDiscussListAdapter(Context context,
			ArrayList<DiscussInfoBean> data, DiscussAdapter rows,
			IOnItemRightClickListener listener) {
		super(context, rows, listener);
		mData = data;
		mRows = rows;
		mRows.addData(data);
	}

	/**
	 * DiscussAdapter keeps its own copy of the rows, so it is refilled from the caller's list.
	 */
	@Override
	public void notifyDataSetChanged() {
		// Clearing first keeps rows from being added twice, and the super call comes last so
		// observers are told only after the rows are refilled.
		mRows.clearData();
		mRows.addData(mData);
		super.notifyDataSetChanged();
	}
}
