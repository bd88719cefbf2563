/*
 * Binds a list of UserInfo to follow rows: getView fills the avatar, the nickname and the follow
 * icon from each user's relation type, and wires the row and button taps. A follow tap is routed
 * by login state and then by relation type to one of four outcomes: a login prompt, a
 * confirm-unfollow dialog, a completion prompt for type 4, or a direct follow. followUser sends
 * the request, copies the server's relation type back into the same UserInfo, posts a
 * FollowUserEventBus and redraws. The list object is shared with the hosting UserListActivity,
 * which may drop a row from it.
 */
package cn.renvelor.social.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.eventbus.FollowUserEventBus;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.UserInfo;
import cn.renvelor.social.ui.activity.OtherZoneActivity;
import cn.renvelor.social.ui.activity.UserListActivity;
import cn.renvelor.social.ui.wight.CircleImage;
import cn.renvelor.social.ui.wight.LoginDialog;
import cn.renvelor.social.ui.wight.PromptDialog;
import cn.renvelor.social.utils.AppMsgUtils;
import cn.renvelor.social.utils.ImageLoaderUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Rows of UserListActivity: avatar, nickname and a follow button. Tapping a row opens that user's
 * zone; the follow button follows or unfollows as in DiscoverPersonAdapter.
 */
public class UserListAdapter extends BaseAdapter {

	private List<UserInfo> mData;
	private Context mContext;
	private LayoutInflater mInflater;
	/** One of UserListActivity.TYPE_*. */
	private int type;

	/**
	 * When type is TYPE_FOLLOWS, mContext must be the UserListActivity itself, since an unfollow
	 * in followUser casts it to remove the row.
	 */
	public UserListAdapter(List<UserInfo> mData, Context mContext, int type) {
		this.mData = mData;
		this.mContext = mContext;
		this.type = type;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are reused. A new row is inflated, and its children are cached once in a
		// ViewHolder tag. A recycled row takes its holder back, and every field below is set again
		// so nothing from the previous user remains.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_user_list, null);
			holder = new ViewHolder();
			holder.userHead = (CircleImage) convertView.findViewById(R.id.item_userlist_head);
			holder.nickName = (TextView) convertView.findViewById(R.id.item_userlist_name);
			holder.follow = (ImageView) convertView.findViewById(R.id.item_userlist_follow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final UserInfo user = mData.get(position);
		ImageLoader.getInstance().displayImage(user.getUserHeadUrl(), holder.userHead,
				ImageLoaderUtil.getInstance(mContext).getDefaultOptionsImg());
		holder.nickName.setText(user.getUserNickName());
		// Relation types 1 and 3 mean followed, as in DiscoverPersonAdapter. Your own row has no
		// follow button.
		if (user.getUserRelationType() == 1 || user.getUserRelationType() == 3) {
			holder.follow.setImageResource(R.drawable.icon_followed_text);
		} else {
			holder.follow.setImageResource(R.drawable.icon_follow_text);
		}
		holder.follow.setVisibility(AccountManager.getInstance(mContext)
				.getUserId() == user.getUid() ? View.GONE : View.VISIBLE);

		// Listeners are set on every bind, not only at inflate, so they capture the current user
		// and position of a recycled row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentZone = new Intent(mContext, OtherZoneActivity.class);
				intentZone.putExtra("userid", user.getUid());
				mContext.startActivity(intentZone);
			}
		});
		holder.follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked before relation type, so a logged-out viewer never reaches the
				// unfollow confirmation.
				if (!AccountManager.getInstance(mContext).isLogin()) {
					new LoginDialog(mContext).show();
				} else if (user.getUserRelationType() == 1
						|| user.getUserRelationType() == 3) {
					new PromptDialog(mContext, PromptDialog.TYPE_REFOLLOW,
							new PromptDialog.OnCustomDialogListener() {
								@Override
								public void back(int flag) {
									// Only flag 1 sends the unfollow request; any other flag
									// leaves the follow in place.
									if (flag == 1) {
										followUser(user, position, 0);
									}
								}
							}).show();
				} else if (user.getUserRelationType() == 4) {
					// Relation type 4 shows a TYPE_COMPLETE prompt whose callback does nothing, so
					// no request is sent.
					new PromptDialog(mContext, PromptDialog.TYPE_COMPLETE,
							new PromptDialog.OnCustomDialogListener() {
								@Override
								public void back(int i) {
								}
							}).show();
				} else {
					// Any other relation type, such as 0 or 2, follows at once with no
					// confirmation.
					followUser(user, position, 1);
				}
			}
		});
		return convertView;
	}

	/**
	 * followType 1 follows, 0 unfollows. An unfollow on the viewer's own follows list removes the
	 * row (UserListActivity.removeUser checks that it is that list).
	 */
	private void followUser(final UserInfo user, final int position, final int followType) {
		AccountManager.getInstance(mContext).zoneHttpImpl.follow(user.getUid(),
				followType, new IAsyncHttpResultCallback() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(Object response) {
						// The new relation type comes from the server's UserInfo rather than from
						// followType, and getView reads it on the next draw.
						user.setUserRelationType(((UserInfo) response).getUserRelationType());
						AppMsgUtils.appMsgAlert(mContext, followType == 1 ? "关注成功" : "已取消关注", AppMsgUtils.styleInfo);
						// Posted with true after both follows and unfollows, so subscribers
						// refresh on either change.
						EventBus.getDefault().post(new FollowUserEventBus(true));
						// Only an unfollow inside the TYPE_FOLLOWS list removes the row; in other
						// lists the row stays and just switches its icon.
						if (followType == 0 && type == UserListActivity.TYPE_FOLLOWS) {
							((UserListActivity) mContext).removeUser(position);
						}
						// Runs after removeUser, so the redraw sees the shortened list.
						notifyDataSetChanged();
					}

					@Override
					public void onFailure(String errMsg, int statusCode) {
						AppMsgUtils.appMsgAlert(mContext, errMsg, AppMsgUtils.styleAlert);
					}
				});
	}

	/**
	 * Holds the three child views found once per inflated row, stored as that row's tag.
	 */
	private class ViewHolder {
		CircleImage userHead;
		TextView nickName;
		ImageView follow;
	}
}
