/*
 * Binds a list of photo posts, each pairing a user with one photo, to list rows, and turns taps on
 * a row into network calls and screen launches. getView reuses rows through a ViewHolder tag,
 * fills the author and photo views, and has setListeners attach a MyOnClickListener to each
 * tappable child. The listener routes by view id to follow, like, comment, share, report or
 * delete, and most branches also send a view count through plusNums. Follow and delete results
 * change mData in place, post an EventBus event and call notifyDataSetChanged so rows are rebound.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.eventbus.DeletePhotoEventBus;
import cn.renvelor.social.DataCenter.eventbus.FollowUserEventBus;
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
import cn.renvelor.social.ui.wight.LoginDialog;
import cn.renvelor.social.ui.wight.ShareDialog;
import cn.renvelor.social.utils.AppMsgUtils;
import cn.renvelor.social.utils.CutPicUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept by reference, so the removal in deletePhoto and the relation
	 * updates in followUser change the caller's list as well.
	 */
	private List<UserPhotosSingle> mData;
	private LayoutInflater inflate;
	private Context mContext;
	/**
	 * Holds the row most recently bound by getView and is overwritten on each call, so click
	 * listeners take their own holder at bind time rather than reading this field later.
	 */
	ViewHolder mHolder;
	private DisplayImageOptions optionsImg;
	private int screenWidth;
    /**
     * One login prompt, built once and shown by every branch that needs a logged-in user.
     */
    private LoginDialog dialog;
    /**
     * Row positions liked during this adapter's life; they are list indices, not photo ids, and
     * are only ever added to.
     */
    private List<Integer> likedList=new ArrayList<Integer>();
	
	
	public RecommendAdapter(Context context, List<UserPhotosSingle> list) {
		this.mContext = context;
		this.mData = list;
		inflate= LayoutInflater.from(context);
		// The same placeholder shows while loading, for an empty URI and on failure; results are
		// cached in memory and on disk.
		optionsImg = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.defualt9)
			    .showImageForEmptyUri(R.drawable.defualt9)
			    .showImageOnFail(R.drawable.defualt9).cacheInMemory(true)
			    .cacheOnDisk(true).considerExifParams(true).build();
		dialog=new LoginDialog(context);
		WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // Width in pixels of the default display, read once here and used later to size each
        // photo.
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		// A null convertView means no row is free for reuse: a new row is inflated, its children
		// are looked up once, and the holder is stored as the view tag for later rebinding.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView=inflate.inflate(R.layout.item_home_recommend, null);
			initViews(convertView,mHolder);
			convertView.setTag(mHolder);
		}else {
			mHolder=(ViewHolder) convertView.getTag();
		}
		final UserInfo user=mData.get(position).getUser();
		final UserPhoto photo=mData.get(position).getUserPhoto();
		//关注与否的状态
		if (user.getUserRelationType()==1||user.getUserRelationType()==3) {
			// Relation types 1 and 3 hide the follow button and any other value shows it; both
			// branches set visibility so a recycled row never keeps the old state.
			mHolder.followBtn.setVisibility(View.GONE);
		}else {
			mHolder.followBtn.setVisibility(View.VISIBLE);
		}
		// Listeners are rebuilt on every bind so a recycled row never keeps the previous item's
		// user, photo or position.
		setListeners(mHolder, mData.get(position),position);
		String imgUrl=user.getUserHeadUrl();
		// Every occurrence of "head" in the avatar URL becomes "mid"; for example .../head/1.jpg
		// turns into .../mid/1.jpg, and a URL without "head" is used unchanged.
		if (imgUrl.contains("head")) {
			imgUrl= imgUrl.replace("head", "mid");
		}
		ImageLoader.getInstance().displayImage(imgUrl, mHolder.userHeader, optionsImg);
		mHolder.userName.setText(user.getUserNickName());
		mHolder.userType.setText(Constants.Uidentity.getNameByValue(user.getUidentity()));
		mHolder.userDesc.setText(user.getUserDescript()==null?"":user.getUserDescript());
		mHolder.userBrowserNum.setText(String.valueOf(photo.getPplayNum()));
		// The URL stored as the tag is what onLoadingComplete compares against the loaded URI.
		mHolder.userImg.setTag(photo.getPurl());
		ImageLoader.getInstance().displayImage(photo.getPurl(),mHolder.userImg,optionsImg,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A recycled row may have been rebound to another photo while loading, so the
				// bitmap is applied only when the tag still equals the loaded URI.
				// view is this row's image view; mHolder may hold a later row by now.
				if (view.getTag().equals(imageUri)) {
					// The photo is cut to a square 40 pixels narrower than the screen: on a
					// 1080-pixel-wide display it becomes 1040 by 1040.
					int dstWidth=screenWidth-40;
					int dst_height=dstWidth*1;
					Bitmap bitmap = CutPicUtils.getBitmap(
							loadedImage, dstWidth, dst_height);
					((ImageView) view).setImageBitmap(bitmap);
				}

			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		/*-------------设置喜欢状态-----------------*/
		Drawable drawable= mContext.getResources().getDrawable(R.drawable.icon_like);
		// The plain like icon is set on every bind so a recycled row that showed the liked icon is
		// reset; only positions in likedList then switch to the liked icon.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		mHolder.likeNum.setCompoundDrawables(drawable, null, null, null);
		if (likedList.contains(position)) {
			Drawable liked= mContext.getResources().getDrawable(R.drawable.icon_liked);
			liked.setBounds(0, 0, liked.getMinimumWidth(), liked.getMinimumHeight());
			mHolder.likeNum.setCompoundDrawables(liked, null, null, null);
		}
		return convertView;
	}

	/**
	 * 设置点击事件
	 * @param mHolder
	 * @param row
	 * @param position
	 */
	private void setListeners(ViewHolder mHolder,UserPhotosSingle row,int position) {
		// Each child gets its own listener carrying the same row, position and holder; onClick
		// picks the action from the clicked view's id.
		mHolder.relativeInfo.setOnClickListener(new MyOnClickListener(row,position,mHolder));
		mHolder.userHeader.setOnClickListener(new MyOnClickListener(row,position,mHolder));
		// The avatar is disabled when the row's author is the logged-in user, so its follow action
		// cannot fire for one's own post; it is re-enabled otherwise because rows are reused.
		if(AccountManager.getInstance(mContext).getUserId()==row.getUser().getUid())
			mHolder.userHeader.setEnabled(false);
		else mHolder.userHeader.setEnabled(true);
		mHolder.userImg.setOnClickListener(new MyOnClickListener(row,position,mHolder));
		mHolder.likeNum.setOnClickListener(new MyOnClickListener(row,position,mHolder));
		mHolder.shareNum.setOnClickListener(new MyOnClickListener(row,position,mHolder));
		mHolder.more.setOnClickListener(new MyOnClickListener(row,position,mHolder));
		mHolder.commentNum.setOnClickListener(new MyOnClickListener(row,position,mHolder));
	}

	/**
	 * 初始化控件
	 * @param convertView
	 * @param mHolder
	 */
	private void initViews(View convertView, ViewHolder mHolder) {
		// Each id must exist in item_home_recommend, or the field stays null and later binding
		// fails.
		mHolder.relativeInfo=(RelativeLayout) convertView.findViewById(R.id.item_recommend_info);
		mHolder.followBtn=(ImageView) convertView.findViewById(R.id.item_recommend_follow_img);
		mHolder.userHeader=(CircleImage) convertView.findViewById(R.id.item_recommend_info_head);
		mHolder.userName=(TextView) convertView.findViewById(R.id.item_recommend_info_name);
		mHolder.userType=(TextView) convertView.findViewById(R.id.item_recommend_info_type);
		mHolder.userDesc=(TextView) convertView.findViewById(R.id.item_recommend_info_desc);
		mHolder.userBrowserNum=(TextView) convertView.findViewById(R.id.item_recommend_info_browser_number);
		mHolder.userImg=(ImageView) convertView.findViewById(R.id.item_recommend_img);
		mHolder.likeNum=(TextView) convertView.findViewById(R.id.item_recommend_like_number);
		mHolder.commentNum=(TextView) convertView.findViewById(R.id.item_recommend_comment_number);
		mHolder.shareNum=(TextView) convertView.findViewById(R.id.item_recommend_share_number);
		mHolder.more=(TextView) convertView.findViewById(R.id.item_recommend_more);
	}

	/**
	 *  举报
	 * @param userid 短图的用户id
	 * @param category	短图类别值
	 * @param photoId	图片id
	 */
	public void report(long userid, int category, long photoId) {
		// The report goes through the account's zone HTTP client; the result only shows a success
		// or error banner and leaves the list unchanged.
		AccountManager.getInstance(mContext).zoneHttpImpl.report(userid, category, photoId, new IAsyncHttpResultCallback() {
			
			@Override
			public void onSuccess(Object response) {
				AppMsgUtils.appMsgAlert(mContext, "举报成功", AppMsgUtils.styleInfo);
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFailure(String errMsg, int statusCode) {
				AppMsgUtils.appMsgAlert(mContext, errMsg, AppMsgUtils.styleAlert);
			}
		});
	}

	/**
	 * 统计用户喜欢或访问
	 * @param userPhoto 短图
	 * @param category 类别，1：自己的图片被观看/浏览的次数；2被点赞；3被分享（观看+分享时此值传1和3）
	 */
	public void plusNums(final UserPhoto userPhoto, final int category) {
		// The photo id is narrowed to int for the request, so an id above Integer.MAX_VALUE wraps;
		// a success changes nothing and only a failure shows a banner.
		AccountManager.getInstance(mContext).zoneHttpImpl.plusNum((int)userPhoto.getId(), category, new IAsyncHttpResultCallback() {
			
			@Override
			public void onSuccess(Object response) {
				switch (category) {
				default:
					break;
				}

			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFailure(String errMsg, int statusCode) {
				AppMsgUtils.appMsgAlert(mContext, errMsg, AppMsgUtils.styleAlert);
			}
		});
	}

	/**
	 * 
	 * @param followUserId 要关注的userid
	 * @param followType 关注的类别1：关注普通用户（默认即为这个值）；2：关注乐园；3：关注专家User_Type
	 */
	private void followUser(final long followUserId,int followType) {
		// Sends a follow request and, on success, reads the response as a UserInfo.
		AccountManager.getInstance(mContext).zoneHttpImpl.follow(followUserId, followType,new IAsyncHttpResultCallback() {
			@Override
			public void onSuccess(Object response) {
				UserInfo userResponse=(UserInfo)response;
				// Every row by the same author takes the relation type returned by the server,
				// since one author can appear in several rows; on rebind a type of 1 or 3 hides
				// the follow button.
				for (UserPhotosSingle userPhotoSingle : mData) {
					UserInfo user=userPhotoSingle.getUser();
					if (user.getUid()==followUserId) {
						user.setUserRelationType(userResponse.getUserRelationType());
					}
				}
				AppMsgUtils.appMsgAlert(mContext, "关注成功", AppMsgUtils.styleInfo);
				// Other screens learn of the follow through the event bus before this list is
				// redrawn.
				EventBus.getDefault().post(new FollowUserEventBus(true));
				RecommendAdapter.this.notifyDataSetChanged();
			}
			@Override
			public void onStart() {
				
			}
			@Override
			public void onFailure(String errMsg, int statusCode) {
				AppMsgUtils.appMsgAlert(mContext, errMsg, AppMsgUtils.styleAlert);
			}
		});
	}
	
	
	/**
	 * 删除图片
	 * @param position
	 */
	public void deletePhoto(final int position) {
		final UserPhotosSingle row=mData.get(position);
		final UserPhoto userPhoto=row.getUserPhoto();
		// Nothing changes locally until the server confirms; a failure only shows the error
		// banner.
		AccountManager.getInstance(mContext).zoneHttpImpl.deletePhoto(userPhoto.getId(), new IAsyncHttpResultCallback() {
			@Override
			public void onSuccess(Object response) {
				// The row read before the request, since the list may have changed since.
				mData.remove(row);
				// The deleted photo is posted so other subscribers can drop it too.
				EventBus.getDefault().post(new DeletePhotoEventBus(userPhoto));
				RecommendAdapter.this.notifyDataSetChanged();
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFailure(String errMsg, int statusCode) {
				AppMsgUtils.appMsgAlert(mContext, errMsg, AppMsgUtils.styleAlert);
			}
		});
	}
	/**
	 * Child views of one inflated row, found once in initViews and reused on every rebind of that
	 * row.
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
		private RelativeLayout relativeInfo;
	}
	/**
	 * Click handler fixed to one row's user, photo, position and holder at bind time; the holder
	 * lets the like branch change the icon directly.
	 */
	class MyOnClickListener implements View.OnClickListener{
		private UserInfo user;
		private UserPhoto userPhoto;
		private ViewHolder mHolder;
		private int position;
		
		public MyOnClickListener(UserPhotosSingle row,int position,ViewHolder holder){
			this.user=row.getUser();
			this.userPhoto=row.getUserPhoto();
			this.position=position;
			this.mHolder=holder;
		}
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			// The avatar tap follows the author with type 1 after a login check, and relation type
			// 4 shows an alert instead of sending; the view count is sent even when not logged in.
			case R.id.item_recommend_info_head:
				MobclickAgent.onEvent(mContext,"0206");
				plusNums(userPhoto,Constants.PlusNumsType.PLUS_NUM_TYPE_BROWSER);
				if (AccountManager.getInstance(mContext).isLogin()) {
					if (this.user.getUserRelationType()==4) {
						AppMsgUtils.appMsgAlert(mContext, "你已屏蔽该用户", AppMsgUtils.styleAlert);
					}else {
						followUser(this.user.getUid(), 1);
					}
				}else {
					dialog.show();
				}
				break;
			// Opens the photo browser with a one-photo list wrapped in UserPhotos, starting at
			// index 0.
			case R.id.item_recommend_img:
				MobclickAgent.onEvent(mContext,"0205");
				List<UserPhoto> userPhotos=new ArrayList<UserPhoto>();
				userPhotos.add(userPhoto);
				UserPhotos intentPhotos=new UserPhotos();
				intentPhotos.setUser(user);
				intentPhotos.setUserPhotos(userPhotos);
				intent=new Intent(mContext, PicsBrowserActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("userphotos", intentPhotos);
				intent.putExtras(bundle);
				intent.putExtra("position", 0);
				mContext.startActivity(intent);
				plusNums(userPhoto,Constants.PlusNumsType.PLUS_NUM_TYPE_BROWSER);
				break;
			case R.id.item_recommend_like_number:
				MobclickAgent.onEvent(mContext,"0202");
				// The position is added at most once, and both counters are sent on the first click
				// only. A row liked before sends nothing again.
				if (likedList.contains(position)) {
					break;
				}
				// The holder captured at bind time is updated directly, so the icon changes
				// without waiting for getView.
				likedList.add(position);
				Drawable drawable= mContext.getResources().getDrawable(R.drawable.icon_liked);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mHolder.likeNum.setCompoundDrawables(drawable, null, null, null);
				plusNums(userPhoto,Constants.PlusNumsType.PLUS_NUM_TYPE_LIKE);
				plusNums(userPhoto,Constants.PlusNumsType.PLUS_NUM_TYPE_BROWSER);
				break;
			case R.id.item_recommend_comment_number:
				MobclickAgent.onEvent(mContext,"0203");
				plusNums(userPhoto,Constants.PlusNumsType.PLUS_NUM_TYPE_BROWSER);
				// The discussion screen receives the photo id and the picture discussion type.
				intent = new Intent(mContext, DiscussActivity.class);
				intent.putExtra("objId", userPhoto.getId());
				intent.putExtra("category", Constants.DiscussType.PIC.getValue());
				mContext.startActivity(intent);
				break;
			case R.id.item_recommend_share_number:
				MobclickAgent.onEvent(mContext,"0204");
				// Both counters are sent before the login check, so they count even when the share
				// dialog is not shown.
				plusNums(userPhoto,Constants.PlusNumsType.PLUS_NUM_TYPE_BROWSER);
				plusNums(userPhoto,Constants.PlusNumsType.PLUS_NUM_TYPE_SHARE);
				if(AccountManager.getInstance(mContext).isLogin()){
					ShareDialog shareDialog=new ShareDialog(mContext, Constants.ShareConstant.SHARE_TYPE_PHOTO);
					shareDialog.setShareUserInfo(this.user.getUserNickName(), userPhoto.getId(), userPhoto.getPurl());
					shareDialog.show();
				}else {
					dialog.show();
				}
				break;
			case R.id.item_recommend_more:
				plusNums(userPhoto,Constants.PlusNumsType.PLUS_NUM_TYPE_BROWSER);
				MobclickAgent.onEvent(mContext,"0209");
				if(AccountManager.getInstance(mContext).isLogin()){
					// The author gets a delete sheet and anyone else a report sheet; in both,
					// value 1 is the only choice acted on.
					if (AccountManager.getInstance(mContext).getUserId()==this.user.getUid())
						new BottomContentDialog(mContext, BottomContentDialog.DIALOG_TYPE_DELETE, new BottomContentDialog.OnCustomDialogListener() {
							@Override
							public void back(int value) {
								switch (value) {
								case 1://删除
									// The position captured at bind time is passed, and
									// deletePhoto reads the row at that index only when this
									// choice is made.
									deletePhoto(position);
									break;
								default:
									break;
								}
								
							}
						}).show();
					else {
						new BottomContentDialog(mContext, BottomContentDialog.DIALOG_TYPE_REPORT_PHOTO, new BottomContentDialog.OnCustomDialogListener() {
							@Override
							public void back(int value) {
								switch (value) {
								case 1://举报
									report(MyOnClickListener.this.user.getUid(), Constants.ReportType.REPORT_TYPE_PHOTO, MyOnClickListener.this.userPhoto.getId());
									break;
								default:
									break;
								}
								
							}
						}).show();
					}
				}
				else {
					dialog.show();
				}
				break;
			case R.id.item_recommend_info:
				plusNums(userPhoto,Constants.PlusNumsType.PLUS_NUM_TYPE_BROWSER);
				MobclickAgent.onEvent(mContext,"0207");
				// Opens the author's zone by uid, with no login check.
				intent=new Intent(mContext,OtherZoneActivity.class);
				intent.putExtra("userid", this.user.getUid());
				mContext.startActivity(intent);
				break;
			default:
				break;
			}
		}
		
	}

}
