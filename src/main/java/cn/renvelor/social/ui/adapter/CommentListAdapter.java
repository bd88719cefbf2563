/*
 * BaseAdapter over a list of DiscussModel. It counts and returns items from that list, but draws
 * each row as a bare empty View, reusing the recycled one when it is given.
 */
package cn.renvelor.social.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.renvelor.social.bean.DiscussModel;

import java.util.List;

/**
 * Adapter of CommentActivity, a screen that nothing opens. DiscussModel shows no fields, so its
 * rows are empty.
 */
public class CommentListAdapter extends BaseAdapter {

	private Context mContext;
	private List<DiscussModel> mData;

	public CommentListAdapter(Context mContext, List<DiscussModel> mData) {
		this.mContext = mContext;
		this.mData = mData;
	}

	@Override
	public int getCount() {
		// The list is held as the caller's object, so the caller's changes show up after
		// notifyDataSetChanged.
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView != null ? convertView : new View(mContext);
	}
}
