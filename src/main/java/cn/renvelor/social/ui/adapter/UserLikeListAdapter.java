/*
 * Passes a LikeListAdapter built over the caller's list straight to SwipeRowAdapter and keeps no
 * reference of its own, so there is no refill step here.
 */
package cn.renvelor.social.ui.adapter;

import android.content.Context;

import cn.renvelor.social.bean.LikeInfoBean;

import java.util.ArrayList;

/**
 * The likes the user received, as LikeListAdapter shows them, in swipe rows with a delete button.
 * The caller owns the list and calls notifyDataSetChanged after changing it.
 */
public class UserLikeListAdapter extends SwipeRowAdapter {

	public UserLikeListAdapter(Context context, ArrayList<LikeInfoBean> data,
			IOnItemRightClickListener listener) {
		super(context, new LikeListAdapter(context, data), listener);
	}
}
