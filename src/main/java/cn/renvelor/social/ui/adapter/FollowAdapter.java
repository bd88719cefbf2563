/*
 * Binds a list of user photo entries into feed rows and handles the taps on them. getView inflates
 * or recycles a row and fills in the avatar, name, identity, upload time span, play count and
 * photo. It then attaches one MyOnClickListener to each tappable view. Those listeners open other
 * screens, the shared share dialog or a bottom menu, and most taps also report counts to the
 * server through plusNums; deletePhoto and report make the other server calls. likedList is keyed
 * by position and shared between getView and the like handler, so the liked icon survives row
 * recycling.
 */
package cn.renvelor.social.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import cn.renvelor.social.DataCenter.eventbus.DeletePhotoEventBus;
import de.greenrobot.event.EventBus;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.UserInfo;
import cn.renvelor.social.bean.UserPhoto;
import cn.renvelor.social.bean.UserPhotos;
import cn.renvelor.social.bean.UserPhotosSingle;
import cn.renvelor.social.ui.activity.DiscussActivity;
import cn.renvelor.social.ui.activity.OtherZoneActivity;
import cn.renvelor.social.ui.activity.PicsBrowserActivity;
import cn.renvelor.social.ui.wight.BottomContentDialog;
import cn.renvelor.social.ui.wight.CircleImage;
import cn.renvelor.social.ui.wight.ShareDialog;
import cn.renvelor.social.utils.AppMsgUtils;
import cn.renvelor.social.utils.CutPicUtils;
import cn.renvelor.social.utils.TimeUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FollowAdapter extends BaseAdapter {
	/**
	 * One set of options serves both the avatar and the photo: the same placeholder for loading,
	 * empty and failed URLs, cached in memory and on disk, with EXIF orientation applied.
	 */
	private DisplayImageOptions optionsImg;
	private Context mContext;
	/**
	 * Held by reference as passed in, so getCount and getItem read the caller's list directly and
	 * see its changes after notifyDataSetChanged.
	 */
	private List<UserPhotosSingle> mData;
	private LayoutInflater inflate;
	/**
	 * Holder of the row that getView bound most recently; it is reassigned on every getView call.
	 */
	ViewHolder mHolder;
	/**
	 * Pixel width of the default display, read once in the constructor and used only to size the
	 * loaded photo.
	 */
	private int screenWidth;
	/**
	 * A single dialog serves every row; the share branch fills in that row's content before each
	 * show.
	 */
	private ShareDialog dialog;
	/**
	 * Positions the user liked during this adapter's lifetime; getView and the like handler both
	 * read it, and it is kept only in memory.
	 */
	private List<Integer> likedList = new ArrayList<Integer>();

	public FollowAdapter(Context mContext, List<UserPhotosSingle> mData) {
		this.mContext = mContext;
		this.mData = mData;
		inflate = LayoutInflater.from(mContext);
		optionsImg = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defualt9)
				.showImageForEmptyUri(R.drawable.defualt9)
				.showImageOnFail(R.drawable.defualt9).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		dialog = new ShareDialog(mContext, Constants.ShareConstant.SHARE_TYPE_PHOTO);
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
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
		// The id is the position itself, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflated rows keep their ViewHolder in the view tag, so recycled views skip the
		// findViewById lookups.
		// An item without a photo gets a new row, so it shows nothing of the row it would recycle.
		if (convertView == null || mData.get(position).getUserPhoto() == null) {
			mHolder = new ViewHolder();
			convertView = inflate.inflate(R.layout.item_home_recommend, null);
			initViews(convertView, mHolder);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		UserInfo user = mData.get(position).getUser();
		UserPhoto photo = mData.get(position).getUserPhoto();
		if (photo != null) {
			setListeners(mHolder, mData.get(position), position);
			// Each "head" in the avatar URL becomes "mid", e.g. ".../head/7.jpg" turns into
			// ".../mid/7.jpg"; URLs without "head" are used unchanged.
			String imgUrl = user.getUserHeadUrl();
			if (imgUrl.contains("head")) {
				imgUrl = imgUrl.replace("head", "mid");
			}
			ImageLoader.getInstance().displayImage(imgUrl, mHolder.userHeader,
					optionsImg);
			mHolder.userName.setText(user.getUserNickName());
			mHolder.userType
					.setText(Constants.Uidentity.getNameByValue(user.getUidentity()));
			mHolder.userDesc.setText(TimeUtil.getConversationTimeSpan(
					photo.getPuploadTime(), mContext));
			mHolder.userBrowserNum.setText(String.valueOf(photo.getPplayNum()));
			// The tag records which URL this image view now expects, and onLoadingComplete checks
			// it so a late load for a recycled view is dropped.
			mHolder.userImg.setTag(photo.getPurl());
			ImageLoader.getInstance().displayImage(photo.getPurl(),
					mHolder.userImg, optionsImg, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// view is this row's image view; mHolder may hold a later row by now.
							if (view.getTag().equals(imageUri)) {

								// For example, screenWidth 1080 gives a 1040 by 1040 target,
								// because the height equals the width.
								int imageWidth = screenWidth - 40;
								int imageHeight = imageWidth * 1; // 长宽比例
								Bitmap bitmap = CutPicUtils.getBitmap(loadedImage,
										imageWidth, imageHeight);
								((ImageView) view).setImageBitmap(bitmap);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
			// Reset to the unliked icon on every bind, because a recycled row may still show
			// another position's liked icon; setBounds is needed since setCompoundDrawables draws
			// with the drawable's own bounds.
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.icon_like);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			mHolder.likeNum.setCompoundDrawables(drawable, null, null, null);
			if (likedList.contains(position)) {
				Drawable liked = mContext.getResources().getDrawable(
						R.drawable.icon_liked);
				liked.setBounds(0, 0, liked.getMinimumWidth(),
						liked.getMinimumHeight());
				mHolder.likeNum.setCompoundDrawables(liked, null, null, null);
			}
		}
		return convertView;
	}

	/**
	 * A new listener is made for each view, capturing this row's item, position and holder, so a
	 * later click acts on this row and not on whatever mHolder points to then. The avatar is
	 * disabled when the row's user is the logged-in user.
	 */
	private void setListeners(ViewHolder mHolder, UserPhotosSingle userPhotos,
			int position) {
		mHolder.userHeader.setOnClickListener(new MyOnClickListener(userPhotos,
				position, mHolder));
		if (AccountManager.getInstance(mContext).getUserId() == userPhotos
				.getUser().getUid()) {
			mHolder.userHeader.setEnabled(false);
		} else {
			mHolder.userHeader.setEnabled(true);
		}
		mHolder.userImg.setOnClickListener(new MyOnClickListener(userPhotos,
				position, mHolder));
		mHolder.likeNum.setOnClickListener(new MyOnClickListener(userPhotos,
				position, mHolder));
		mHolder.shareNum.setOnClickListener(new MyOnClickListener(userPhotos,
				position, mHolder));
		mHolder.more.setOnClickListener(new MyOnClickListener(userPhotos,
				position, mHolder));
		mHolder.commentNum.setOnClickListener(new MyOnClickListener(
				userPhotos, position, mHolder));
	}

	/**
	 * Click handler tied to one row's data; it dispatches on the clicked view's id, which must
	 * match an id looked up in initViews.
	 */
	class MyOnClickListener implements View.OnClickListener {
		private UserInfo user;
		private UserPhoto userPhoto;
		private int position;
		private ViewHolder mHolder;

		public MyOnClickListener(UserPhotosSingle userPhotos, int position,
				ViewHolder mHolder) {
			this.user = userPhotos.getUser();
			this.userPhoto = userPhotos.getUserPhoto();
			this.position = position;
			this.mHolder = mHolder;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_recommend_info_head:
				// Opens the poster's zone, passing the uid as "userid"; only other users' avatars
				// are enabled, so this opens someone else's zone.
				plusNums(userPhoto, Constants.PlusNumsType.PLUS_NUM_TYPE_BROWSER);
				MobclickAgent.onEvent(mContext, "0208");
				Intent intentZone = new Intent(mContext, OtherZoneActivity.class);
				intentZone.putExtra("userid", user.getUid());
				mContext.startActivity(intentZone);

				break;
			case R.id.item_recommend_img:
				MobclickAgent.onEvent(mContext, "0205");
				plusNums(userPhoto, Constants.PlusNumsType.PLUS_NUM_TYPE_BROWSER);
				// Wraps the one photo and its user in a UserPhotos, so the browser gets a one-item
				// list and opens at index 0.
				List<UserPhoto> photos = new ArrayList<UserPhoto>();
				photos.add(userPhoto);
				UserPhotos intentPhotos = new UserPhotos();
				intentPhotos.setUser(user);
				intentPhotos.setUserPhotos(photos);
				Intent intentImgBrowser = new Intent(mContext,
						PicsBrowserActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("userphotos", intentPhotos);
				intentImgBrowser.putExtras(bundle);
				intentImgBrowser.putExtra("position", 0);
				mContext.startActivity(intentImgBrowser);
				break;
			case R.id.item_recommend_like_number:
				MobclickAgent.onEvent(mContext, "0202");
				// Liking only adds; the icon changes at once without waiting for the server, and
				// there is no unlike. A row liked before sends nothing again.
				if (likedList.contains(position)) {
					break;
				}
				likedList.add(position);
				Drawable drawable = mContext.getResources().getDrawable(
						R.drawable.icon_liked);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				// Updates the holder captured at bind time, which is this row's holder.
				mHolder.likeNum.setCompoundDrawables(drawable, null, null, null);
				// Sends a like count and a browse count; both results are ignored.
				plusNums(userPhoto, Constants.PlusNumsType.PLUS_NUM_TYPE_LIKE);
				plusNums(userPhoto, Constants.PlusNumsType.PLUS_NUM_TYPE_BROWSER);
				break;
			case R.id.item_recommend_comment_number:
				MobclickAgent.onEvent(mContext, "0203");
				plusNums(userPhoto, Constants.PlusNumsType.PLUS_NUM_TYPE_BROWSER);
				Intent intentDiscuss = new Intent(mContext, DiscussActivity.class);
				// The comment screen is keyed by the photo id plus the PIC discussion category.
				intentDiscuss.putExtra("objId", userPhoto.getId());
				intentDiscuss.putExtra("category",
						Constants.DiscussType.PIC.getValue());
				mContext.startActivity(intentDiscuss);
				break;

			case R.id.item_recommend_share_number:
				MobclickAgent.onEvent(mContext, "0204");
				plusNums(userPhoto, Constants.PlusNumsType.PLUS_NUM_TYPE_BROWSER);
				plusNums(userPhoto, Constants.PlusNumsType.PLUS_NUM_TYPE_SHARE);
				// The shared dialog is refilled with this row's nickname, photo id and URL before
				// show.
				dialog.setShareUserInfo(user.getUserNickName(),
						userPhoto.getId(), userPhoto.getPurl());
				dialog.show();
				break;
			case R.id.item_recommend_more:
				plusNums(userPhoto, Constants.PlusNumsType.PLUS_NUM_TYPE_BROWSER);
				MobclickAgent.onEvent(mContext, "0209");
				// The photo's owner gets a delete menu and anyone else gets a report menu; in
				// both, callback value 1 runs the action.
				if (AccountManager.getInstance(mContext).getUserId() == user
						.getUid()) {
					BottomContentDialog moreDialog = new BottomContentDialog(
							mContext, BottomContentDialog.DIALOG_TYPE_DELETE,
							new BottomContentDialog.OnCustomDialogListener() {
								@Override
								public void back(int value) {
									switch (value) {
									case 1:// 删除晒图
										// The photo captured at bind time, since the list may
										// change while the dialog is open.
										deletePhoto(userPhoto);
										break;
									default:
										break;
									}
								}
							});
					moreDialog.show();
				} else {
					BottomContentDialog moreDialog = new BottomContentDialog(
							mContext,
							BottomContentDialog.DIALOG_TYPE_REPORT_PHOTO,
							new BottomContentDialog.OnCustomDialogListener() {
								@Override
								public void back(int value) {
									switch (value) {
									case 1:// 举报
										// The report carries the photo owner's uid and the photo
										// id.
										report(user.getUid(), Constants.ReportType.REPORT_TYPE_PHOTO,
												userPhoto.getId());
										break;
									default:
										break;
									}
								}
							});
					moreDialog.show();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Looks up each child once per inflated row; the follow button is hidden in every row.
	 */
	private void initViews(View convertView, ViewHolder mHolder) {
		mHolder.followBtn = (ImageView) convertView
				.findViewById(R.id.item_recommend_follow_img);
		mHolder.followBtn.setVisibility(View.GONE);
		mHolder.userHeader = (CircleImage) convertView
				.findViewById(R.id.item_recommend_info_head);
		mHolder.userName = (TextView) convertView
				.findViewById(R.id.item_recommend_info_name);
		mHolder.userType = (TextView) convertView
				.findViewById(R.id.item_recommend_info_type);
		mHolder.userDesc = (TextView) convertView
				.findViewById(R.id.item_recommend_info_desc);
		mHolder.userBrowserNum = (TextView) convertView
				.findViewById(R.id.item_recommend_info_browser_number);
		mHolder.userImg = (ImageView) convertView
				.findViewById(R.id.item_recommend_img);
		mHolder.likeNum = (TextView) convertView
				.findViewById(R.id.item_recommend_like_number);
		mHolder.commentNum = (TextView) convertView
				.findViewById(R.id.item_recommend_comment_number);
		mHolder.shareNum = (TextView) convertView
				.findViewById(R.id.item_recommend_share_number);
		mHolder.more = (TextView) convertView
				.findViewById(R.id.item_recommend_more);
	}

	/**
	 * Cached child views of one row, stored as that row's view tag.
	 */
	class ViewHolder {
		private ImageView followBtn;
		private CircleImage userHeader;
		private TextView userName;
		private TextView userType;
		private TextView userDesc;
		private TextView userBrowserNum;
		private ImageView userImg;
		private TextView likeNum;
		private TextView commentNum;
		private TextView shareNum;
		private TextView more;
	}

	/**
	 * Asks the server to delete the photo by id. On success the callback posts a
	 * DeletePhotoEventBus carrying this photo for any subscribers and calls notifyDataSetChanged;
	 * on failure it shows the server's message as an alert.
	 */
	public void deletePhoto(final UserPhoto userPhoto) {
		AccountManager.getInstance(mContext).zoneHttpImpl.deletePhoto(
				userPhoto.getId(), new IAsyncHttpResultCallback() {
					@Override
					public void onSuccess(Object obj) {
						mData.remove(userPhoto);
						EventBus.getDefault().post(
								new DeletePhotoEventBus(userPhoto));
						notifyDataSetChanged();
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFailure(String strMsg, int errorNo) {
						AppMsgUtils.appMsgAlert(mContext, strMsg, AppMsgUtils.styleAlert);
					}
				});
	}

	/**
	 * Sends a report for the given user, type and picture id; success shows a fixed info message
	 * and failure shows the server's message.
	 */
	public void report(long userid, int type, long picid) {
		AccountManager.getInstance(mContext).zoneHttpImpl.report(userid, type,
				picid, new IAsyncHttpResultCallback() {

					@Override
					public void onSuccess(Object obj) {
						AppMsgUtils.appMsgAlert(mContext, "举报成功", AppMsgUtils.styleInfo);
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFailure(String strMsg, int errorNo) {
						AppMsgUtils.appMsgAlert(mContext, strMsg, AppMsgUtils.styleAlert);
					}
				});
	}

	/**
	 * Increments one server-side counter for the photo; both callbacks do nothing, so neither
	 * success nor failure reaches the user.
	 */
	public void plusNums(UserPhoto userPhoto, final int category) {
		AccountManager
				.getInstance(mContext)
				.zoneHttpImpl
				.plusNum((int) userPhoto.getId(), category,
						new IAsyncHttpResultCallback() {
							@Override
							public void onSuccess(Object obj) {
								switch (category) {
								default:
									break;
								}
							}

							@Override
							public void onStart() {

							}

							@Override
							public void onFailure(String strMsg, int errorNo) {
							}
						});
	}
}
