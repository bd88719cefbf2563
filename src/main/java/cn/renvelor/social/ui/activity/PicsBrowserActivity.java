/*
 * Shows photos full-screen in a swipeable pager, with the owner's avatar, a caption and like,
 * comment, share and more buttons. onCreate picks its data by the "type" extra: a photo list
 * passed from the discover feed, one photo fetched from the server by id, or, for any other value,
 * a user's photos together with that user's profile. The page listener keeps currentPager and the
 * owner and share fields in step with the shown photo. Except for the id and user-photo types, it
 * also loads the next batch when the last page is reached. Each button acts on the photo in mData
 * at currentPager, mostly by sending a count through plusNums and then opening a screen or dialog.
 */
package cn.renvelor.social.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.eventbus.DeletePhotoEventBus;
import de.greenrobot.event.EventBus;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.DiscoverPicList;
import cn.renvelor.social.bean.PhotosList;
import cn.renvelor.social.bean.UserInfo;
import cn.renvelor.social.bean.UserPhoto;
import cn.renvelor.social.bean.UserPhotos;
import cn.renvelor.social.ui.adapter.PicsBrowserPagerAdapter;
import cn.renvelor.social.ui.wight.BottomContentDialog;
import cn.renvelor.social.ui.wight.BottomContentDialog.OnCustomDialogListener;
import cn.renvelor.social.ui.wight.CircleImage;
import cn.renvelor.social.ui.wight.LoginDialog;
import cn.renvelor.social.ui.wight.ShareDialog;
import cn.renvelor.social.ui.wight.WhitePageDialog;
import cn.renvelor.social.utils.AppMsgUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览
 */
public class PicsBrowserActivity extends BaseActivity implements
		OnClickListener {

	private final String TAG = PicsBrowserActivity.class.getSimpleName();
	/**
	 * Values of the "type" extra. onCreate handles TYPE_LIST and TYPE_ID on their own; every other
	 * value, including TYPE_USERPHOTO and the default -1, takes the user-photo branch.
	 */
	public static final int TYPE_LIST = 101;// 发现的list过来
	public static final int TYPE_ID = 102;// 通过id打开的
	public static final int TYPE_USERPHOTO = 103;// 个人中心进入

	private Context mContext;

	private RelativeLayout mBarRelative, mBottomRelative;// title bar;
	private ImageView firstImage;// 首次进入时提示滑动；
	private ImageView imgBack;// 返回
	private CircleImage imgHeader;// 头像
	private TextView textDesc;// 简介
	private TextView mLikeNumber;// 喜欢数目
	private TextView mCommentNumber;// 评论数目
	private TextView mShareNumber;// 分享数目
	private TextView mMore;// 更多
	private ViewPager mPager;
	/**
	 * Backs the pager, and page indexes point into it. It holds the passed list, a single fetched
	 * photo, or the user's photos, and it grows in place when more pages load.
	 */
	private List<UserPhoto> mData;
	public DiscoverPicList discoverPicList;// 发现图片的列表
	private PhotosList photoList;// 个人中心图片列表
	private PicsBrowserPagerAdapter mAdapter;
	/**
	 * Owner name, photo id and photo URL given to the share dialog; shareId is also the reported
	 * photo. They are set on entry and refreshed on page change only for types other than TYPE_ID
	 * and TYPE_USERPHOTO.
	 */
	private long shareId;
	private String shareName, shareImgUrl;// 分享需要的信息；
	private ShareDialog shareDialog;
	private LoginDialog loginDialog;
	private WhitePageDialog whiteDialog;// 白色加载框；
	/**
	 * Owner of the shown photo; it stays 0 until data arrives. It is compared with the logged-in
	 * user to choose between delete and report, and to skip opening the user's own zone.
	 */
	private long userId = 0;
	/**
	 * Set only in the user-photo branch of onCreate, so in the other modes the blocked-user check
	 * in the like handler never triggers.
	 */
	private UserInfo userInfo;
	/**
	 * The starting page; an intent without one shows page 0.
	 */
	private int position = -1;
	private int type = -1;// 进入界面的标志

	/**
	 * Index into mData of the shown photo. It starts at 0 and is changed only by onPageSelected,
	 * and every button action reads it.
	 */
	private int currentPager;// 当前的滑动的页面；
	/**
	 * Page indexes liked during this visit. It is kept only in memory, so reopening the screen
	 * shows every photo unliked again.
	 */
	private List<Integer> likedList = new ArrayList<Integer>();// 已喜欢的列表；
	/**
	 * Shows the same placeholder drawable while loading, for an empty URI and on failure, and
	 * caches images in memory and on disk.
	 */
	private DisplayImageOptions optionsImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pics_browser);
		mContext = this;
		initViews();

		optionsImg = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defualt9)
				.showImageForEmptyUri(R.drawable.defualt9)
				.showImageOnFail(R.drawable.defualt9).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

		Intent intent = getIntent();
		type = intent.getIntExtra("type", -1);
		position = intent.getIntExtra("position", 0);
		// The list branch needs both extras: "photos" fills the pager, and "list" carries the
		// paging cursor and finish flag used by getMorePic.
		if (type == TYPE_LIST) {
			// 发现表进来的
			discoverPicList = (DiscoverPicList) intent.getSerializableExtra("list");
			mData = (List<UserPhoto>) intent.getSerializableExtra("photos");
			userId = mData.get(position).getUid();
			String imgUrl = mData.get(position).getUserHeadUrl();
			// Swaps the size part of the avatar URL for "_max" and keeps the extension; for
			// example, "a/b_small.jpg" becomes "a/b_max.jpg". A URL with no "_" is used unchanged.
			if (imgUrl.contains("_")) {
				imgUrl = imgUrl.substring(0, imgUrl.indexOf("_")) + "_max"
						+ imgUrl.substring(imgUrl.lastIndexOf("."));
			}
			ImageLoader.getInstance().displayImage(imgUrl, imgHeader, optionsImg);
			shareName = mData.get(position).getUserNickName();
			shareId = mData.get(position).getId();
			shareImgUrl = mData.get(position).getPurl();
			updateViews();
			firstTime();
			
		} else if (type == TYPE_ID) {
			// 通过id打开的
			long photoId = intent.getLongExtra("photoId", -1);
			// Nothing is shown until the server answers; the callback builds mData, the adapter
			// and the first page. On failure the pager stays empty, and only the back button has a
			// listener.
			getPhoto(photoId);
			return;
		} else {
			// 个人中心进来
			UserPhotos userPhotos = (UserPhotos) intent
					.getSerializableExtra("userphotos");
			// Kept only as the paging cursor for getPhotoList.
			photoList = (PhotosList) intent.getSerializableExtra("photoList");
			mData = userPhotos.getUserPhotos();
			userInfo = userPhotos.getUser();
			userId = userInfo.getUid();
			String imgUrl = userInfo.getUserHeadUrl();
			if (imgUrl.contains("_")) {
				imgUrl = imgUrl.substring(0, imgUrl.indexOf("_")) + "_max"
						+ imgUrl.substring(imgUrl.lastIndexOf("."));
			}
			ImageLoader.getInstance().displayImage(imgUrl, imgHeader, optionsImg);
			shareName = userInfo.getUserNickName();
			shareId = mData.get(position).getId();
			shareImgUrl = mData.get(position).getPurl();
			updateViews();
			
			// Since TYPE_USERPHOTO lands in this branch, the swipe hint here appears only for
			// other type values, and only with at least two photos.
			if(type != TYPE_USERPHOTO && mData.size()>1){
				//不是自己并且条数大于1；
				firstTime();
			}
		}
		
		// updateViews has already set the page listener, so setCurrentItem(position) with a
		// position other than 0 fires onPageSelected, which fills the page info. Position 0
		// changes no page, fires nothing, and so needs setData(0) here.
		initAdapter();
		if (position != -1) {
			mPager.setCurrentItem(position);
			if (position == 0) {
				setData(0);
			}
		} else {
			setData(0);
		}
	}
	
	/**
	 * 首次进入
	 */
	private void firstTime(){
		//首次进入显示上下滑动的按钮；
		if(AccountManager.getInstance(mContext).isPicsBrowserFirst()){
			// The hint overlay stays until tapped; the tap hides it and clears the stored flag, so
			// later entries skip it.
			firstImage.setVisibility(View.VISIBLE);
			firstImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					firstImage.setVisibility(View.GONE);
					AccountManager.getInstance(mContext).setIsPicsBrowserFirst(false);
				}
			});
		} else {
			firstImage.setVisibility(View.GONE);
		}
	}

	/**
	 * 查询一张图片
	 * 
	 * @param photoId
	 */
	private void getPhoto(long photoId) {
		AccountManager am = AccountManager.getInstance(this);
		// The logged-in user id is narrowed to int before being sent.
		am.zoneHttpImpl.getPhoto(photoId, (int)am.getUserId(),new IAsyncHttpResultCallback() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object object) {
				UserPhoto photo = (UserPhoto) object;

				shareName = photo.getUserNickName();
				shareId = photo.getId();
				shareImgUrl = photo.getPurl();
				userId = photo.getUid();
				// A one-item list; from here on the screen works like the other modes with
				// currentPager at 0.
				mData = new ArrayList<UserPhoto>();
				
				String imgUrl = photo.getUserHeadUrl();
				if (imgUrl.contains("_")) {
					imgUrl = imgUrl.substring(0, imgUrl.indexOf("_")) + "_max"
							+ imgUrl.substring(imgUrl.lastIndexOf("."));
				}
				ImageLoader.getInstance().displayImage(imgUrl, imgHeader, optionsImg);
				
				mData.add(photo);
				// Listeners first, then the adapter, then the page info; setData(0) reads mData,
				// so mData must be filled first.
				updateViews();
				initAdapter();
				setData(0);

			}

			@Override
			public void onFailure(String error, int code) {

			}
		});
	}

	/**
	 * 设置图片相关信息
	 * 
	 * @param position
	 */
	@SuppressWarnings("deprecation")
	private void setData(int position) {
		// A null remark shows as empty text. The three count labels are cleared rather than
		// filled.
		textDesc.setText(mData.get(position).getRemark() == null ? "" : mData
				.get(position).getRemark());
		mLikeNumber.setText("");
		mCommentNumber.setText("");
		mShareNumber.setText("");
		
		// The icon is reset to unliked on every call, so a liked icon from the previous page does
		// not carry over.
		Drawable likeIcon = mContext.getResources().getDrawable(
				R.drawable.icon_like);
		likeIcon.setBounds(0, 0, likeIcon.getMinimumWidth(), likeIcon.getMinimumHeight());
		mLikeNumber.setCompoundDrawables(likeIcon, null, null, null);
		
		// Checks currentPager, not the argument, so callers must update currentPager before
		// calling.
		if (likedList.contains(currentPager)) {
			Drawable likedIcon = mContext.getResources()
					.getDrawable(R.drawable.icon_liked);
			// The liked icon takes the unliked icon's size, so switching icons does not shift the
			// label text.
			likedIcon.setBounds(0, 0, likeIcon.getMinimumWidth(),
					likeIcon.getMinimumHeight());
			mLikeNumber.setCompoundDrawables(likedIcon, null, null,
					null);
		}
	}

	/**
	 * 初始化adapter
	 */
	private void initAdapter() {
		// Builds a new adapter over mData on each call; the later appends by getMorePic and
		// getPhotoList go through notifyDataSetChanged on this same adapter.
		mAdapter = new PicsBrowserPagerAdapter(this, mData, type);
		mPager.setAdapter(mAdapter);
	}

	@Override
	public void initViews() {
		super.initViews();
		mBarRelative = (RelativeLayout) findViewById(R.id.act_pics_browser_bar);
		mBottomRelative = (RelativeLayout) findViewById(R.id.act_pics_browser_bottom);
		firstImage = (ImageView) findViewById(R.id.act_pics_browser_first_img); 
		imgBack = (ImageView) findViewById(R.id.act_pics_browser_back);
		imgHeader = (CircleImage) findViewById(R.id.act_pics_browser_header);
		textDesc = (TextView) findViewById(R.id.act_pics_browser_desc);
		mLikeNumber = (TextView) findViewById(R.id.act_pics_browser_like_number);
		mCommentNumber = (TextView) findViewById(R.id.act_pics_browser_comment_number);
		mShareNumber = (TextView) findViewById(R.id.act_pics_browser_share_number);
		mMore = (TextView) findViewById(R.id.act_pics_browser_more);
		mPager = (ViewPager) findViewById(R.id.act_pics_browser_viewpager);
		// The dialogs are created once here and reused for every photo.
		shareDialog = new ShareDialog(mContext, Constants.ShareConstant.SHARE_TYPE_PHOTO);
		loginDialog = new LoginDialog(mContext);
		whiteDialog = new WhitePageDialog(mContext);
		// Only back is wired here; the other buttons get listeners in updateViews, once photo data
		// exists.
		imgBack.setOnClickListener(this);
	}

	private void updateViews() {
		imgHeader.setOnClickListener(this);
		mLikeNumber.setOnClickListener(this);
		mCommentNumber.setOnClickListener(this);
		mShareNumber.setOnClickListener(this);
		mMore.setOnClickListener(this);

		mPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int pageIndex) {
				// Maps the page index into mData; for example, with 5 photos page 7 gives index 2.
				currentPager = pageIndex % mData.size();
				setData(currentPager);

				// In id and user-photo modes the avatar, owner and share fields keep the values
				// set on entry.
				if (type != TYPE_ID && type != TYPE_USERPHOTO) {
					String imgUrl = mData.get(currentPager).getUserHeadUrl();
					if (imgUrl.contains("_")) {
						imgUrl = imgUrl.substring(0, imgUrl.indexOf("_"))
								+ "_max"
								+ imgUrl.substring(imgUrl.lastIndexOf("."));
					}
					
					ImageLoader.getInstance().displayImage(imgUrl, imgHeader, optionsImg);
					
					userId = mData.get(currentPager).getUid();
					shareName = mData.get(currentPager).getUserNickName();
					shareId = mData.get(currentPager).getId();
					shareImgUrl = mData.get(currentPager).getPurl();
				}

				if (type == TYPE_LIST) {
					// Paging starts when the raw page index reaches the last item and the server
					// has not marked the list finished. TYPE_LIST uses the discover cursor; the
					// other types, except TYPE_ID and TYPE_USERPHOTO, use photoList.
					if (pageIndex == mData.size() - 1) {
						if (!discoverPicList.isFinish()) {
							getMorePic();
						}
					}
				} else if (type != TYPE_ID && type != TYPE_USERPHOTO) {
					if (pageIndex == mData.size() - 1) {
						if (!photoList.isFinish()) {
							getPhotoList();
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				//个人中心最后再次滑动增加提示消息；
				if(!isShowToast && isShowLast && mData.size() - 1 == position && type == TYPE_USERPHOTO){
					showToast();
					Message m = mHandler.obtainMessage(1000);
					mHandler.sendMessageDelayed(m, 1000);
				}
				if(type == TYPE_USERPHOTO){
					if(!isShowLast && mData.size() - 1 == position ){
						isShowLast = true;
					} else {
						isShowLast = false;
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	//最后一张滑动的时候出现Toast；
	private Toast toast;
	/**
	 * True from showToast until cancelToast, and blocks showing it again meanwhile.
	 */
	private boolean isShowToast;
	private boolean isShowLast;
	/**
	 * A single Toast is created lazily, centred, and reused for later calls.
	 */
	public void showToast() {
		isShowToast = true;
		if(toast == null){
			toast = Toast.makeText(mContext, " 进入个人中心可浏览全部图片", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}
	
	/**
	 * isShowToast is reset only when a toast exists.
	 */
	public void cancelToast(){
		if(toast != null){
			isShowToast = false;
			toast.cancel();
		}
	}
	
	/**
	 * Handles every message the same way, so the 1000 message code has no meaning here; its only
	 * job is the delayed cancel.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			cancelToast();
		};
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.act_pics_browser_back:			
			finish();
			break;
		case R.id.act_pics_browser_header:
			// Tapping the avatar does nothing when the photo belongs to the logged-in user.
			// Otherwise it counts a browse and opens that user's zone by userId.
			if(AccountManager.getInstance(mContext).getUserId()!=userId){
				plusNums(Constants.PlusNumsType.PLUS_NUM_TYPE_BROWSER);
				MobclickAgent.onEvent(mContext, "0805");
				Intent intentZone = new Intent(mContext, OtherZoneActivity.class);
				intentZone.putExtra("userid", userId);
				mContext.startActivity(intentZone);
			}
			break;
		case R.id.act_pics_browser_like_number:
			MobclickAgent.onEvent(mContext, "0801");
			// A relation type of 4 gets an alert, and nothing is recorded or sent.
			if (userInfo!=null && userInfo.getUserRelationType() == 4) {
				AppMsgUtils.appMsgAlert(mContext, "你已屏蔽该用户", AppMsgUtils.styleAlert);
				break;
			}

			// The liked state is recorded locally and shown before the server answers. A page
			// liked before sends nothing again.
			if (likedList.contains(currentPager)) {
				break;
			}
			// Likes are recorded by page index, not photo id, and each like sends both a like
			// count and a browse count.
			likedList.add(currentPager);
			Drawable likedIcon = mContext.getResources().getDrawable(
					R.drawable.icon_liked);
			likedIcon.setBounds(0, 0, likedIcon.getMinimumWidth(), likedIcon.getMinimumHeight());
			mLikeNumber.setCompoundDrawables(likedIcon, null, null, null);
			plusNums(Constants.PlusNumsType.PLUS_NUM_TYPE_LIKE);
			plusNums(Constants.PlusNumsType.PLUS_NUM_TYPE_BROWSER);

			break;
		case R.id.act_pics_browser_comment_number:
			plusNums(Constants.PlusNumsType.PLUS_NUM_TYPE_BROWSER);
			MobclickAgent.onEvent(mContext, "0802");

			// Opens the comment screen for the shown photo's id in the picture category.
			Intent intentDiscuss = new Intent(this, DiscussActivity.class);
			intentDiscuss.putExtra("objId", mData.get(currentPager).getId());
			intentDiscuss
					.putExtra("category", Constants.DiscussType.PIC.getValue());
			startActivity(intentDiscuss);

			break;
		case R.id.act_pics_browser_share_number:
			plusNums(Constants.PlusNumsType.PLUS_NUM_TYPE_BROWSER);
			MobclickAgent.onEvent(mContext, "0803");

			// A browse is counted on every tap, but a share is counted only when a logged-in user
			// opens the share dialog.
			if (AccountManager.getInstance(mContext).isLogin()) {
				plusNums(Constants.PlusNumsType.PLUS_NUM_TYPE_SHARE);
				shareDialog.setShareUserInfo(shareName, shareId, shareImgUrl);
				shareDialog.show();
			} else {
				// 没有登陆进行登陆
				loginDialog.show();
			}

			break;
		case R.id.act_pics_browser_more:
			plusNums(Constants.PlusNumsType.PLUS_NUM_TYPE_BROWSER);
			MobclickAgent.onEvent(mContext, "0804");
			// The owner (a nonzero userId equal to the logged-in id) gets a delete menu; other
			// logged-in users get a report menu; anyone not logged in gets the login dialog. In
			// both menus only result code 1 acts.
			if (userId != 0 && userId == AccountManager.getInstance(mContext).getUserId()) {
				BottomContentDialog dialogBottomDelete = new BottomContentDialog(
						mContext, BottomContentDialog.DIALOG_TYPE_DELETE,
						new OnCustomDialogListener() {

							@Override
							public void back(int code) {
								switch (code) {
								case 1:
									// 删除图片
									deletePhoto();
									break;
								default:
									break;
								}
							}
						});
				dialogBottomDelete.show();
			} else {
				if (AccountManager.getInstance(mContext).isLogin()) {
					// 不是自己的
					BottomContentDialog dialogBottom = new BottomContentDialog(
							mContext,
							BottomContentDialog.DIALOG_TYPE_REPORT_PHOTO,
							new OnCustomDialogListener() {

								@Override
								public void back(int code) {
									switch (code) {
									case 1:
										// 举报
										report(userId, Constants.ReportType.REPORT_TYPE_PHOTO, shareId);
										break;
									default:
										break;
									}
								}
							});
					dialogBottom.show();
				} else {
					// 没有登陆进行登陆
					loginDialog.show();
				}
			}

			break;
		}
	}

	/**
	 * viewpager点击时候屏幕上出现或消失其他view
	 */
	public void otherAnimation(boolean isShow) {
		// true fades the top and bottom bars in over 500 ms, and false fades them out.
		if (isShow) {
			showViewAnimation();
		} else {
			dismissViewAnimation();
		}
	}

	/**
	 * 消失contral页面
	 */
	public void dismissViewAnimation() {
		AlphaAnimation alphaDismiss = new AlphaAnimation(1.0f, 0.0f);
		alphaDismiss.setDuration(500);
		mBarRelative.startAnimation(alphaDismiss);
		mBottomRelative.startAnimation(alphaDismiss);
		// Visibility changes at the same moment the fade starts; the one animation object is
		// shared by both bars.
		mBarRelative.setVisibility(View.GONE); 
		mBottomRelative.setVisibility(View.GONE);
	}

	/**
	 * 显示control页面
	 */
	public void showViewAnimation() {
		AlphaAnimation alphaShow = new AlphaAnimation(0.0f, 1.0f);
		alphaShow.setDuration(500);
		mBarRelative.startAnimation(alphaShow);
		mBottomRelative.startAnimation(alphaShow);
		mBarRelative.setVisibility(View.VISIBLE);
		mBottomRelative.setVisibility(View.VISIBLE);
	}

	/**
	 * 统计点赞;
	 * 
	 * @param category
	 *            1:浏览 2：点赞 3：转发
	 */
	public void plusNums(final int category) {

		AccountManager am = AccountManager.getInstance(mContext);
		// Sends the count for the photo at currentPager, with its id narrowed to int. Success is
		// ignored, and failure shows the server's message.
		am.zoneHttpImpl.plusNum((int) mData.get(currentPager).getId(),
				category, new IAsyncHttpResultCallback() {

					@Override
					public void onSuccess(Object result) {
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
	 * 删除图片；
	 */
	public void deletePhoto() {
		// The id is read before the request, but the event below reads mData at currentPager again
		// when the answer arrives.
		final long photoId = mData.get(currentPager).getId();
		AccountManager am = AccountManager.getInstance(mContext);
		am.zoneHttpImpl.deletePhoto(photoId, new IAsyncHttpResultCallback() {

			@Override
			public void onSuccess(Object result) {
				setResult(1);
				// finish only requests closing, so the event post after it still runs; result code
				// 1 tells the caller a photo was deleted.
				finish();
				EventBus.getDefault().post(new DeletePhotoEventBus(mData.get(currentPager)));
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
	 * 举报
	 */
	public void report(long reportUserId, int reportFrom, long reportFromId) {
		AccountManager am = AccountManager.getInstance(mContext);
		am.zoneHttpImpl.report(reportUserId, reportFrom, reportFromId,
				new IAsyncHttpResultCallback() {

					@Override
					public void onSuccess(Object result) {
						// Success shows a confirmation; failure shows the server's message.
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
	 * 获取更多的图片；
	 */
	public void getMorePic() {
		AccountManager am = AccountManager.getInstance(mContext);
		// Requests the batch starting at the current cursor; the white dialog covers the screen
		// from onStart until success or failure.
		am.actionHttpImpl.getDiscoverPhotosList(discoverPicList.getBegin(),
				new IAsyncHttpResultCallback() {

					@Override
					public void onSuccess(Object result) {
						whiteDialog.dismiss();
						// Replacing the list keeps the newest cursor and finish flag for the next
						// request, while the photos are appended to mData.
						discoverPicList = (DiscoverPicList) result;
						mData.addAll(discoverPicList.getPhotos());
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onStart() {
						whiteDialog.show();
					}

					@Override
					public void onFailure(String errMsg, int statusCode) {
						whiteDialog.dismiss();
					}
				});
	}

	/**
	 * 个人中心图片列表；
	 */
	private void getPhotoList() {
		AccountManager am = AccountManager.getInstance(mContext);
		// Uses the current owner's userId and photoList's cursor, and appends the batch to mData
		// just as getMorePic does.
		am.zoneHttpImpl.getPhotoList(userId, photoList.getBegin(),
				new IAsyncHttpResultCallback() {

					@Override
					public void onStart() {
						whiteDialog.show();
					}

					@Override
					public void onSuccess(Object object) {
						whiteDialog.dismiss();
						// Same as for discoverPicList: keeps the paging cursor of the newest
						// response.
						photoList = (PhotosList) object;
						mData.addAll(photoList.getPhotos());
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(String error, int code) {
						whiteDialog.dismiss();
					}
				});
	}

}
