/*
 * Binds each user entry in the given list to a row showing avatar, nickname, identity,
 * description, four counters, a follow icon and up to three square photo thumbnails. Every
 * clickable view in a row gets a MyOnClickListener built from that row's data, and its onClick
 * switches on the tapped view's id. Most branches log an analytics event and start an activity
 * with the user's id. The follow icon instead runs a login check and a prompt, then calls the
 * follow service. On success, the relation type is written back into the list entries, a
 * FollowUserEventBus is posted and the list is refreshed.
 */
package cn.renvelor.social.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.eventbus.FollowUserEventBus;
import de.greenrobot.event.EventBus;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.UserInfo;
import cn.renvelor.social.bean.UserPhoto;
import cn.renvelor.social.bean.UserPhotos;
import cn.renvelor.social.ui.activity.MyDestinshootListAct;
import cn.renvelor.social.ui.activity.OtherZoneActivity;
import cn.renvelor.social.ui.activity.PicsBrowserActivity;
import cn.renvelor.social.ui.activity.UserListActivity;
import cn.renvelor.social.ui.wight.CircleImage;
import cn.renvelor.social.ui.wight.LoginDialog;
import cn.renvelor.social.ui.wight.PromptDialog;
import cn.renvelor.social.utils.AppMsgUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DiscoverPersonAdapter extends BaseAdapter {
	/**
	 * Held by reference as passed in, not copied, so followUser's in-place updates are visible to
	 * the caller, and a caller's changes appear after notifyDataSetChanged.
	 */
	private List<UserPhotos> mData;
	private Context mContext;
	private LayoutInflater inflate;
	private DisplayImageOptions optionsImg;
	/**
	 * Created once per adapter and shown whenever the follow icon is tapped while no account is
	 * logged in.
	 */
	private LoginDialog dialog;
	/**
	 * Fixed at construction as a third of the display width, e.g. 1080 px gives 360 px. It is used
	 * as both width and height of every thumbnail, so three fit one screen row.
	 */
	private int imageWidth;

	public DiscoverPersonAdapter(Context mContext, List<UserPhotos> mData) {
		super();
		this.mContext = mContext;
		this.mData = mData;
		inflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		optionsImg = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defualt9)
				.showImageForEmptyUri(R.drawable.defualt9)
				.showImageOnFail(R.drawable.defualt9).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.build();
		dialog = new LoginDialog(mContext);

		WindowManager mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		imageWidth = mWindowManager.getDefaultDisplay().getWidth() / 3;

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
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder mHolder;
		// Only a freshly inflated row looks up its views. A recycled row reuses the ViewHolder
		// stored in its tag, so every field set below must be set on each call to clear values
		// from the row's previous position.
		if (contentView == null) {
			mHolder = new ViewHolder();
			contentView = inflate.inflate(R.layout.item_discover_person, null);
			initViews(contentView, mHolder);
			contentView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) contentView.getTag();
		}
		UserPhotos userPhotos = mData.get(position);
		final UserInfo userInfo = userPhotos.getUser();
		String imgUrl = userInfo.getUserHeadUrl();
		// Swaps every occurrence of "head" for "mid", e.g. ".../head/7.jpg" becomes
		// ".../mid/7.jpg". The URL must be non-null, since contains is called on it.
		if (imgUrl.contains("head"))
			imgUrl = imgUrl.replace("head", "mid");

		ImageLoader.getInstance().displayImage(imgUrl, mHolder.userHead,
				optionsImg);
		mHolder.nickName.setText(userInfo.getUserNickName());

		List<UserPhoto> userPhotoList = userPhotos.getUserPhotos();
		// Relation types 1 and 3 show the followed icon, and any other value shows the follow
		// icon. onClick uses the same test to choose between the refollow prompt and a direct
		// follow, so icon and action stay in step.
		if (userInfo.getUserRelationType() == 1
				|| userInfo.getUserRelationType() == 3) {
			mHolder.focus.setImageResource(R.drawable.icon_followed_text);

		} else
			mHolder.focus.setImageResource(R.drawable.icon_follow_text);

		// Called on every bind, because a recycled row still carries listeners and enabled states
		// from another user.
		setListeners(mHolder, userPhotos, position);
		mHolder.personType.setText(Constants.Uidentity.getNameByValue(userInfo
				.getUidentity()));
		mHolder.personTime.setText(userInfo.getUserDescript());

		mHolder.fans
				.setText("粉丝 " + String.valueOf(userInfo.getUserFansNum() - 1));
		mHolder.pics.setText("照片 " + String.valueOf(userInfo.getUserPicNum()));
		mHolder.conventions.setText("约拍 "
				+ String.valueOf(userInfo.getUserMovNum()));
		mHolder.follows.setText("关注 "
				+ String.valueOf(userInfo.getUserFollowNum() - 1));

		if (userPhotoList.size() > 0) {
			List<ImageView> imageViews = new ArrayList<ImageView>();
			imageViews.add(mHolder.firstPic);
			imageViews.add(mHolder.secondPic);
			imageViews.add(mHolder.thirdPic);
			// All three thumbnails are hidden first, so a recycled row that showed three photos
			// does not keep stale ones when this user has fewer.
			mHolder.firstPic.setVisibility(View.GONE);
			mHolder.secondPic.setVisibility(View.GONE);
			mHolder.thirdPic.setVisibility(View.GONE);
			// Stops at whichever is smaller, photo count or three. For example, two photos make
			// the first and second views visible while the third stays hidden, and five photos
			// still show only three.
			for (int i = 0; i < userPhotoList.size() && i < imageViews.size(); i++) {
				imageViews.get(i).setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams para = imageViews.get(i)
						.getLayoutParams();
				para.width = imageWidth;
				para.height = para.width;
				imageViews.get(i).setLayoutParams(para);
				ImageLoader.getInstance().displayImage(
						userPhotoList.get(i).getPpicUrl(), imageViews.get(i),
						optionsImg);
				// The thumbnail's view id, not the loop index, later tells onClick which photo to
				// open first.
				imageViews.get(i).setOnClickListener(
						new MyOnClickListener(userPhotos, position, mHolder));
			}

		} else {
			mHolder.firstPic.setVisibility(View.GONE);
			mHolder.secondPic.setVisibility(View.GONE);
			mHolder.thirdPic.setVisibility(View.GONE);
		}

		return contentView;
	}

	private void initViews(View contentView, ViewHolder mHolder) {
		mHolder.focus = (ImageView) contentView
				.findViewById(R.id.discover_person_focus);
		mHolder.userHead = (CircleImage) contentView
				.findViewById(R.id.discover_person_head);
		mHolder.nickName = (TextView) contentView
				.findViewById(R.id.discover_person_nickName);
		mHolder.personType = (TextView) contentView
				.findViewById(R.id.discover_person_type);
		mHolder.personTime = (TextView) contentView
				.findViewById(R.id.discover_person_time);

		mHolder.fans = (TextView) contentView
				.findViewById(R.id.discover_person_fansNum);
		mHolder.pics = (TextView) contentView
				.findViewById(R.id.discover_person_picNum);
		mHolder.conventions = (TextView) contentView
				.findViewById(R.id.discover_person_conventionNum);
		mHolder.follows = (TextView) contentView
				.findViewById(R.id.discover_person_followNum);

		mHolder.firstPic = (ImageView) contentView
				.findViewById(R.id.discover_person_firstPic);
		mHolder.secondPic = (ImageView) contentView
				.findViewById(R.id.discover_person_secondPic);
		mHolder.thirdPic = (ImageView) contentView
				.findViewById(R.id.discover_person_thirdPic);

	}

	private class ViewHolder {
		CircleImage userHead;
		TextView nickName, personType, personTime, fans, pics, conventions;
		ImageView focus, firstPic, secondPic, thirdPic;
		TextView follows;
	}

	private void setListeners(ViewHolder mHolder, UserPhotos userPhotos,
			int position) {
		mHolder.userHead.setOnClickListener(new MyOnClickListener(userPhotos,
				position, mHolder));
		mHolder.focus.setOnClickListener(new MyOnClickListener(userPhotos,
				position, mHolder));
		mHolder.fans.setOnClickListener(new MyOnClickListener(userPhotos,
				position, mHolder));
		mHolder.pics.setOnClickListener(new MyOnClickListener(userPhotos,
				position, mHolder));
		mHolder.conventions.setOnClickListener(new MyOnClickListener(
				userPhotos, position, mHolder));
		mHolder.follows.setOnClickListener(new MyOnClickListener(userPhotos,
				position, mHolder));
		// On the logged-in user's own row, the avatar and photo counter are disabled and the
		// follow icon is hidden. The else branch must re-enable them, because a recycled view may
		// come from such a row.
		if (AccountManager.getInstance(mContext).getUserId() == userPhotos
				.getUser().getUid()) {
			mHolder.userHead.setEnabled(false);
			mHolder.pics.setEnabled(false);
			mHolder.focus.setVisibility(View.GONE);
		} else {
			mHolder.userHead.setEnabled(true);
			mHolder.pics.setEnabled(true);
			mHolder.focus.setVisibility(View.VISIBLE);
		}

	}

	class MyOnClickListener implements View.OnClickListener {
		private UserInfo user;
		private UserPhoto userPhoto;
		private int position;
		private ViewHolder mHolder;

		/**
		 * Captures the user and this row's adapter position at bind time. The first photo is kept
		 * only when the photo list is non-null and non-empty.
		 */
		public MyOnClickListener(UserPhotos userPhotos, int position,
				ViewHolder mHolder) {
			this.user = userPhotos.getUser();
			if (userPhotos.getUserPhotos() != null
					&& userPhotos.getUserPhotos().size() > 0)
				this.userPhoto = userPhotos.getUserPhotos().get(0);

			this.position = position;
			this.mHolder = mHolder;

		}

		@Override
		public void onClick(View v) {
			// Dispatches on the id of the view this listener was attached to. Ids with no case,
			// such as the nickname, do nothing.
			switch (v.getId()) {
			case R.id.discover_person_head:
				MobclickAgent.onEvent(mContext, "0308");
				Intent intentZone = new Intent(mContext,
						OtherZoneActivity.class);
				intentZone.putExtra("userid", user.getUid());
				mContext.startActivity(intentZone);
				break;
			case R.id.discover_person_focus:
				MobclickAgent.onEvent(mContext, "0307");
				// Without a login, only the login dialog is shown. Otherwise types 1 and 3 ask
				// before calling followUser with type 0, type 4 only shows a prompt whose callback
				// is empty, and every other type follows at once with type 1.
				if (AccountManager.getInstance(mContext).isLogin()) {
					if (user.getUserRelationType() == 1
							|| user.getUserRelationType() == 3) {
						new PromptDialog(mContext, PromptDialog.TYPE_REFOLLOW,
								new PromptDialog.OnCustomDialogListener() {
									@Override
									public void back(int flag) {
										if (flag == 1) {
											followUser(user.getUid(), 0);
										}
									}
								}).show();

					} else if (user.getUserRelationType() == 4) {// 此人关注你
						new PromptDialog(mContext, PromptDialog.TYPE_COMPLETE,
								new PromptDialog.OnCustomDialogListener() {
									@Override
									public void back(int i) {

									}
								}).show();
					} else
						// 未关注
						followUser(user.getUid(), 1);
				} else {
					dialog.show();
				}

				break;
			case R.id.discover_person_picNum:
				MobclickAgent.onEvent(mContext, "0303");
				Intent intentZonepic = new Intent(mContext,
						OtherZoneActivity.class);
				intentZonepic.putExtra("userid", user.getUid());
				mContext.startActivity(intentZonepic);
				break;
			case R.id.discover_person_conventionNum:
				MobclickAgent.onEvent(mContext, "0304");
				Intent it_destinshoot = new Intent(mContext,
						MyDestinshootListAct.class);
				it_destinshoot.putExtra("userid", user.getUid());
				mContext.startActivity(it_destinshoot);
				break;
			case R.id.discover_person_fansNum:
				MobclickAgent.onEvent(mContext, "0305");
				Intent intentFans = new Intent(mContext, UserListActivity.class);
				intentFans.putExtra("userid", user.getUid());
				intentFans.putExtra("type", UserListActivity.TYPE_FANS);
				mContext.startActivity(intentFans);
				break;
			case R.id.discover_person_followNum:
				MobclickAgent.onEvent(mContext, "0306");
				Intent intentFollow = new Intent(mContext,
						UserListActivity.class);
				intentFollow.putExtra("userid", user.getUid());
				intentFollow.putExtra("type", UserListActivity.TYPE_FOLLOWS);
				mContext.startActivity(intentFollow);
				break;
			case R.id.discover_person_firstPic:
				startActivity(0);
				break;
			case R.id.discover_person_secondPic:
				startActivity(1);
				break;
			case R.id.discover_person_thirdPic:
				startActivity(2);
				break;
			default:
				break;
			}
		}

		/**
		 * Opens the browser on the whole row's photo set, starting at the tapped thumbnail (0 to
		 * 2).
		 */
		private void startActivity(int clickPosition) {
			MobclickAgent.onEvent(mContext, "0302");
			Intent intentImgBrowser = new Intent(mContext,
					PicsBrowserActivity.class);
			Bundle bundle = new Bundle();
			// Sends the whole UserPhotos entry at the bound position, not just the tapped photo,
			// together with clickPosition as the index to start at.
			bundle.putSerializable("userphotos", mData.get(position));
			intentImgBrowser.putExtra("type", PicsBrowserActivity.TYPE_USERPHOTO);
			intentImgBrowser.putExtras(bundle);
			intentImgBrowser.putExtra("position", clickPosition);
			mContext.startActivity(intentImgBrowser);
		}

		/**
		 * Runs the request through the account's zoneHttpImpl. The callbacks report back into this
		 * adapter; onStart does nothing.
		 */
		private void followUser(final long followUserId, final int type) {
			AccountManager.getInstance(mContext).zoneHttpImpl.follow(
					followUserId, type, new IAsyncHttpResultCallback() {

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(Object response) {
							UserInfo userResponse = (UserInfo) response;
							// Every entry whose user id matches gets the relation type from the
							// response, not only the row that was tapped, so all rows for that
							// user switch icons together.
							for (UserPhotos userPhotos : mData) {
								UserInfo user = userPhotos.getUser();
								if (user.getUid() == followUserId)
									user.setUserRelationType(userResponse
											.getUserRelationType());
							}
							AppMsgUtils.appMsgAlert(mContext, "关注成功", AppMsgUtils.styleInfo);
							EventBus.getDefault().post(
									new FollowUserEventBus(true));
							// Rebinds the visible rows so the follow icons reflect the updated
							// relation types.
							DiscoverPersonAdapter.this.notifyDataSetChanged();
						}

						@Override
						public void onFailure(String errMsg, int statusCode) {
							AppMsgUtils.appMsgAlert(mContext, errMsg, AppMsgUtils.styleAlert);
						}
					});
		}

	}

}
