/*
 * Shows a user's profile page: it loads the user's info and a paged list of their photos, then
 * lets the viewer follow, message, block or unblock, report, browse photos, or open the fans,
 * follows and shoots lists. onCreate and onNewIntent read the "userid" extra, build the views and
 * listeners, and then start the info request and the first photo-page request. The fetched
 * UserInfo, kept in userInfo, gates most click actions and is replaced by follow responses. A
 * relation type of 1 or 3 is treated as followed and 4 as blocked. Paging state lives in begin and
 * photoList: each pull-up loads the next page from photoList.getBegin() until isFinish() reports
 * no more.
 */
package cn.renvelor.social.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.eventbus.FollowUserEventBus;
import de.greenrobot.event.EventBus;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.PhotosList;
import cn.renvelor.social.bean.UserInfo;
import cn.renvelor.social.bean.UserPhoto;
import cn.renvelor.social.bean.UserPhotos;
import cn.renvelor.social.ui.adapter.ImageAdapter;
import cn.renvelor.social.ui.wight.BottomContentDialog;
import cn.renvelor.social.ui.wight.CircleImage;
import cn.renvelor.social.ui.wight.LoginDialog;
import cn.renvelor.social.ui.wight.MyGridView;
import cn.renvelor.social.ui.wight.PromptDialog;
import cn.renvelor.social.utils.AppMsgUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OtherZoneActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = OtherZoneActivity.class.getSimpleName();

	private ImageView imgBack, imgFollowIcon, imgSex;
	private CircleImage imgHeader;
	private TextView mTitleName, userArea, userDesc, mPicNumber,
			mRenvelorNumber, mFansNumber, mFollowsNumber, userType,mSendMessage,mMore;
	private MyGridView mGridView;
	private ImageAdapter mAdapter;
	/**
	 * Backing list shared with ImageAdapter. It is cleared when the first page arrives, appended
	 * to on later pages, and handed whole to the photo browser.
	 */
	private List<UserPhoto> mPhotoList = new ArrayList<UserPhoto>();
	private Context mContext;
	/**
	 * Id of the profile being shown; 0 when the intent carries no "userid" extra.
	 */
	private long userId;
	/**
	 * Null until getUserInfo succeeds, so the click handlers check it before reading it; follow
	 * responses replace it.
	 */
	private UserInfo userInfo;
	/**
	 * Last photo-page response; it stays null until the first page arrives, and the pull-up
	 * handler checks for that.
	 */
	private PhotosList photoList;
	private DisplayImageOptions optionsImg;
	private PullToRefreshScrollView mScrollView;
	/**
	 * Paging offset sent with each photo request; 0 marks the first page, which resets the list
	 * and the empty-state view.
	 */
	private int begin;
	private RelativeLayout defaultRelative;
	/**
	 * Login prompt shown when an action needs a logged-in account.
	 */
	private LoginDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zone);
		mContext = this;
		userId = getIntent().getLongExtra("userid", 0);
		// Placeholder image for loading, empty URI and failure, cached in memory and on disk;
		// setData uses these options for the header image.
		optionsImg = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.defualt9).showImageForEmptyUri(R.drawable.defualt9)
		.showImageOnFail(R.drawable.defualt9)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.build();
		// initViews must run before setListeners, which attaches to the views it finds, and userId
		// must already be set because initViews compares it with the logged-in account. The
		// requests start last because their callbacks write into these views.
		initViews();
		setListeners();
		getUserInfo(userId);
		getPhotoList(userId);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Reloads for the userid in the new intent, repeating the same setup as onCreate. The
		// photos start again from the first page.
		userId = intent.getLongExtra("userid", 0);
		begin = 0;
		optionsImg = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.defualt9).showImageForEmptyUri(R.drawable.defualt9)
		.showImageOnFail(R.drawable.defualt9)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.build();
		// Rebuilds the views too, which creates a new ImageAdapter and LoginDialog over the same
		// mPhotoList.
		initViews();
		setListeners();
		getUserInfo(userId);
		getPhotoList(userId);
	}

	@Override
	public void initViews() {
		super.initViews();
		imgBack = (ImageView) findViewById(R.id.act_zone_bar_back);
		mTitleName = (TextView) findViewById(R.id.act_zone_title);
		imgHeader = (CircleImage) findViewById(R.id.act_zone_user_header);
		imgFollowIcon = (ImageView) findViewById(R.id.act_zone_icon_follow);
		imgSex = (ImageView) findViewById(R.id.act_zone_user_sex);
		userType = (TextView) findViewById(R.id.act_zone_user_type);
		userArea = (TextView) findViewById(R.id.act_zone_user_area);
		userDesc = (TextView) findViewById(R.id.act_zone_user_decs);
		mPicNumber = (TextView) findViewById(R.id.act_zone_num_pic);
		mRenvelorNumber = (TextView) findViewById(R.id.act_zone_num_renvelor);
		mFansNumber = (TextView) findViewById(R.id.act_zone_num_fans);
		mFollowsNumber = (TextView) findViewById(R.id.act_zone_num_follow);
		mSendMessage = (TextView) findViewById(R.id.act_zone_send_message);
		// Stays disabled until setData sees a relation type other than 4, or an unblock succeeds.
		mSendMessage.setEnabled(false);
		mMore = (TextView) findViewById(R.id.act_zone_more);

		mGridView = (MyGridView) findViewById(R.id.act_zone_gridview);
		mAdapter = new ImageAdapter(mContext, mPhotoList);
		mGridView.setAdapter(mAdapter);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.act_zone_scrollview);
		// Only the bottom (pull-from-end) loading layout gets these labels, since the proxy is
		// requested with start false and end true.
		mScrollView.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉加载...");
		mScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"白兔正在为您加载...");
		mScrollView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("松开加载...");
		mScrollView.getRefreshableView().smoothScrollTo(0, 20);
		mGridView.setFocusable(false);
		// Empty-state view that getPhotoList shows when the first page has no photos.
		defaultRelative = (RelativeLayout) findViewById(R.id.default_layout_relative);
		 ((TextView) findViewById(R.id.default_layout_text)).setText(mContext.getResources()
		 .getString(R.string.text_default_other_zone));
		dialog = new LoginDialog(mContext);
		// On one's own profile the message and more buttons are hidden, so onClick never reaches
		// those cases there.
		if(userId == AccountManager.getInstance(this).getUserId()){
			mSendMessage.setVisibility(View.GONE);
			mMore.setVisibility(View.GONE);
		}else{
			mSendMessage.setVisibility(View.VISIBLE);
			mMore.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setListeners() {
		super.setListeners();
		imgBack.setOnClickListener(this);
		mSendMessage.setOnClickListener(this);
		imgFollowIcon.setOnClickListener(this);
		mMore.setOnClickListener(this);
		mRenvelorNumber.setOnClickListener(this);
		mFansNumber.setOnClickListener(this);
		mFollowsNumber.setOnClickListener(this);
		// Opens PicsBrowserActivity with the user, every photo loaded so far, the last page
		// response and the tapped position.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MobclickAgent.onEvent(mContext, "1007");
				Intent intentImgBrowser = new Intent(mContext,
						PicsBrowserActivity.class);
				Bundle bundle = new Bundle();
				UserPhotos userPhotos = new UserPhotos();
				userPhotos.setUser(userInfo);
				userPhotos.setUserPhotos(mPhotoList);
				bundle.putSerializable("userphotos", userPhotos);
				bundle.putSerializable("photoList", photoList);
				intentImgBrowser.putExtras(bundle);
				intentImgBrowser.putExtra("position", position);
				mContext.startActivity(intentImgBrowser);
			}
		});
		// 添加下载事件
		mScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// 更多图片的下载
						if (photoList == null) {
							mScrollView.onRefreshComplete();
						} else {
							if (photoList.isFinish()) {
								Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT)
										.show();
								// The indicator is stopped after a 300 ms delay rather than at
								// once.
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										mScrollView.onRefreshComplete();
									}
								}, 300);
							} else {
								// The next offset comes from the last response. For example, if it
								// reports begin 20, the request goes out with 20 and, because that
								// is not 0, its photos are appended rather than replacing the
								// list.
								begin = photoList.getBegin();
								getPhotoList(userId);
							}
						}
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_zone_bar_back:
			finish();
			break;
		case R.id.act_zone_send_message:
			MobclickAgent.onEvent(mContext, "1002");
			// A logged-in user whose profile info has not loaded yet also gets the login dialog
			// here.
			if (AccountManager.getInstance(mContext).isLogin() && userInfo != null) {
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("userId", userInfo.getUid());
				intent.putExtra("userName", userInfo.getUserNickName());
				intent.putExtra("userHeadUrl", userInfo.getUserHeadUrl());
				mContext.startActivity(intent);
			} else {
				dialog.show();
			}
			break;
		case R.id.act_zone_icon_follow:
			MobclickAgent.onEvent(mContext, "1001");// 用户信息关注
			if(AccountManager.getInstance(mContext).isLogin()){
				if (userInfo == null) {
					break;
				}
				// Types 1 and 3 match setData's followed icon, so tapping here asks for
				// confirmation and then unfollows with type 0. Type 4 (blocked) only shows a
				// prompt and sends nothing; any other type follows at once with type 1.
				if (userInfo.getUserRelationType() == 1
						|| userInfo.getUserRelationType() == 3) {
					new PromptDialog(mContext, PromptDialog.TYPE_REFOLLOW,
							new PromptDialog.OnCustomDialogListener() {
								@Override
								public void back(int num) {
									if (num == 1) {
										followUser(userId, 0);
									}
								}
							}).show();
				}else if(userInfo.getUserRelationType() == 4){
					new PromptDialog(mContext, PromptDialog.TYPE_COMPLETE,
							new PromptDialog.OnCustomDialogListener() {
								@Override
								public void back(int num) {
								}
							}).show();
				} else {
					followUser(userId, 1);
				}
			}else{
				dialog.show();
			}

			break;
		case R.id.act_zone_num_renvelor:
			MobclickAgent.onEvent(mContext, "1003");// 用户信息约拍
			if (userInfo == null) {
				break;
			}
			// The shoots, fans and follows lists take the id from userInfo rather than the userId
			// field, so they do nothing until the info has loaded.
			Intent it_destinshoot = new Intent(mContext, MyDestinshootListAct.class);
			it_destinshoot.putExtra("userid", userInfo.getUid());
			startActivity(it_destinshoot);
			break;
		case R.id.act_zone_num_fans:
			MobclickAgent.onEvent(mContext, "1004");// 用户信息粉丝
			if (userInfo == null) {
				break;
			}
			Intent intentFans = new Intent(mContext,UserListActivity.class);
			intentFans.putExtra("userid", userInfo.getUid());
			intentFans.putExtra("type", UserListActivity.TYPE_FANS);
			startActivity(intentFans);
			break;
		case R.id.act_zone_num_follow:
			MobclickAgent.onEvent(mContext, "1005");// 用户信息关注列表
			if (userInfo == null) {
				break;
			}
			Intent intentFollows = new Intent(mContext,
					UserListActivity.class);
			intentFollows.putExtra("userid", userInfo.getUid());
			intentFollows.putExtra("type", UserListActivity.TYPE_FOLLOWS);
			startActivity(intentFollows);
			break;
		// Does nothing until the info has loaded. A blocked user (type 4) gets the
		// unblock-or-report sheet; anyone else gets block-or-report, where blocking needs a second
		// confirmation before defriend type 1.
		case R.id.act_zone_more: // 更多按钮
			if(userInfo != null){
				if(AccountManager.getInstance(mContext).isLogin()){
					if (userInfo.getUserRelationType() == 4) {
						new BottomContentDialog(mContext, BottomContentDialog.DIALOG_TYPE_REBLACK,
								new BottomContentDialog.OnCustomDialogListener() {
							@Override
							public void back(int num) {
								switch (num) {
								case 1: // 取消屏蔽

									defriend(userId, 2);
									break;
								case 2:// 举报
									// Reports from the profile pass -1 as the source id, as the
									// report javadoc describes.
									report(userId, Constants.ReportType.REPORT_TYPE_ZONE, -1);
									break;
								default:
									break;
								}
							}
						}).show();
					}else{
						new BottomContentDialog(mContext, BottomContentDialog.DIALOG_TYPE_BLACK,
								new BottomContentDialog.OnCustomDialogListener() {
							@Override
							public void back(int num) {
								switch (num) {
								case 1: // 屏蔽

									new PromptDialog(mContext, PromptDialog.TYPE_BLACK,
											new PromptDialog.OnCustomDialogListener() {
										@Override
										public void back(int num) {
											if (num == 1) {
												MobclickAgent.onEvent(mContext, "1006");// 用户信息屏蔽
												defriend(userInfo.getUid(), 1);
											}
										}
									}).show();
									break;
								case 2:// 举报
									report(userId, Constants.ReportType.REPORT_TYPE_ZONE, -1);
									break;
								default:
									break;
								}
							}
						}).show();
					}
				}else{
					dialog.show();
				}
			}


			break;
		}
	}

	/**
	 * Requires a non-null userInfo; it is called only from the info and follow success callbacks,
	 * and redraws every profile field from it.
	 */
	private void setData() {
		if (userInfo.getUserRelationType() == 1
				|| userInfo.getUserRelationType() == 3) {
			imgFollowIcon.setImageResource(R.drawable.icon_followed);
		} else {
			imgFollowIcon.setImageResource(R.drawable.discover_focus);
		}
		// For type 4 only the text changes; the enabled state stays as it was, which is false from
		// initViews unless an earlier call enabled it.
		if(userInfo.getUserRelationType() == 4){
			mSendMessage.setText("你已屏蔽该用户");
		}else{
			mSendMessage.setText("发消息");
			mSendMessage.setEnabled(true);
		}
		mTitleName.setText(userInfo.getUserNickName());
		String imgUrl = userInfo.getUserHeadUrl();
		// String.replace swaps every occurrence, so a URL such as ".../head/1.jpg" becomes
		// ".../mid/1.jpg".
		if (imgUrl.contains("head")) {
			imgUrl = imgUrl.replace("head", "mid");
		}
		ImageLoader.getInstance().displayImage(imgUrl, imgHeader, optionsImg);
		userDesc.setText(userInfo.getUserDescript()==null?"":userInfo.getUserDescript());
		userType.setText(Constants.Uidentity.getNameByValue(userInfo.getUidentity()));

		// Only sex value 1 shows the male icon; every other value, including 0, shows the female
		// one.
		if (userInfo.getUserSex() == 1) {
			imgSex.setImageResource(R.drawable.icon_male);
		} else {
			imgSex.setImageResource(R.drawable.icon_female);
		}
		userArea.setText(userInfo.getUserArea());
		mPicNumber.setText("照片 " + String.valueOf(userInfo.getUserPicNum()));
		mRenvelorNumber.setText("约拍  " + String.valueOf(userInfo.getUserMovNum()));
		// Both counts are shown one less than the server value; fans 5 displays as 4.
		mFansNumber.setText("粉丝  "
				+ String.valueOf(userInfo.getUserFansNum()-1));
		mFollowsNumber.setText("关注"
				+ String.valueOf(userInfo.getUserFollowNum()-1));
	}

	// 获取图片列表
	private void getPhotoList(long userId) {

		AccountManager.getInstance(mContext).zoneHttpImpl.getPhotoList(userId,
				begin, new IAsyncHttpResultCallback() {

					@Override
					public void onSuccess(Object response) {
						// The pull indicator is stopped on success and on failure alike, so a
						// failed page leaves begin and the list unchanged.
						mScrollView.onRefreshComplete();
						photoList = (PhotosList) response;
						// Only the first page decides the pull mode. With no photos, pulling is
						// disabled and the empty view is shown; otherwise loading from the end is
						// enabled. Later pages just append.
						if (begin == 0) {
							mPhotoList.clear();
							if(photoList.getPhotos().size() == 0){
								mScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
								defaultRelative.setVisibility(View.VISIBLE);
							}else{
								mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
								defaultRelative.setVisibility(View.GONE);
							}
						}
						mPhotoList.addAll(photoList.getPhotos());
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(String errMsg, int statusCode) {
						mScrollView.onRefreshComplete();
						AppMsgUtils.appMsgAlert(mContext, errMsg,
								AppMsgUtils.styleAlert);

					}
				});
	}

	// 获取用户信息
	private void getUserInfo(long userId) {

		AccountManager.getInstance(mContext).zoneHttpImpl.getUserInfo(userId,
				new IAsyncHttpResultCallback() {

					@Override
					public void onSuccess(Object response) {
						// On failure userInfo keeps its old value, so nothing is redrawn.
						userInfo = (UserInfo) response;
						setData();
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(String errMsg, int statusCode) {
						AppMsgUtils.appMsgAlert(mContext, errMsg,
								AppMsgUtils.styleAlert);
					}
				});
	}

	// 关注用户
	private void followUser(long followUserId, final int followType) {

		AccountManager.getInstance(mContext).zoneHttpImpl.follow(followUserId,
				followType, new IAsyncHttpResultCallback() {

					@Override
					public void onSuccess(Object response) {
						// The response replaces userInfo, so setData redraws the follow icon and
						// counts from the new relation type.
						userInfo = (UserInfo) response;
						if (followType == 1) {
							AppMsgUtils.appMsgAlert(mContext, "关注成功",
									AppMsgUtils.styleInfo);
							// Only a follow posts FollowUserEventBus; an unfollow posts nothing.
							EventBus.getDefault().post(new FollowUserEventBus(true));
						} else {
							AppMsgUtils.appMsgAlert(mContext, "取消关注成功",
									AppMsgUtils.styleInfo);
						}
						setData();
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(String errMsg, int statusCode) {
						AppMsgUtils.appMsgAlert(mContext, errMsg,
								AppMsgUtils.styleAlert);

					}
				});
	}

	/**
	 * 用户屏蔽 取消屏蔽
	 * 
	 * @param userId
	 *            用户ID 屏蔽用户ID
	 * @param defriendType
	 *            屏蔽类型 1=屏蔽 2=取消屏蔽
	 */
	public void defriend(final long userId, final int defriendType) {
		AccountManager.getInstance(mContext).zoneHttpImpl.defriend(userId,
				defriendType, new IAsyncHttpResultCallback() {
					public void onSuccess(Object response) {
						// Refetching the info redraws the page through setData once it returns.
						// The button text set just below shows right away and may be overwritten
						// by that later setData.
						getUserInfo(userId);
						if (defriendType == 1) {
							AppMsgUtils.appMsgAlert(mContext, "屏蔽成功",
									AppMsgUtils.styleInfo);
							mSendMessage.setText("你已屏蔽该用户");
							mSendMessage.setEnabled(false);
						} else {
							AppMsgUtils.appMsgAlert(mContext, "取消屏蔽成功",
									AppMsgUtils.styleInfo);
							mSendMessage.setText("发消息");
							mSendMessage.setEnabled(true);
						}
					}

					public void onFailure(String errMsg, int statusCode) {
						AppMsgUtils.appMsgAlert(mContext, errMsg,
								AppMsgUtils.styleAlert);
					};

					public void onStart() {
					};
				});
	}

	/**
	 * 用户举报
	 * 
	 * @param reportUserId
	 *            被举报用户ID
	 * @param reportFrom
	 *            举报来自类型 2 =用户信息 (Constants.ReportType.REPORT_TYPE_ZONE)
	 * @param reportFromId
	 *            举报来源ID，来自用户信息时为 -1
	 */
	public void report(long reportUserId, int reportFrom, long reportFromId) {

		// Success only shows a confirmation; nothing on the page changes.
		AccountManager.getInstance(mContext).zoneHttpImpl.report(reportUserId,
				reportFrom, reportFromId, new IAsyncHttpResultCallback() {

					@Override
					public void onSuccess(Object response) {
						AppMsgUtils.appMsgAlert(mContext, "举报成功",
								AppMsgUtils.styleInfo);
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(String errMsg, int statusCode) {
						AppMsgUtils.appMsgAlert(mContext, errMsg,
								AppMsgUtils.styleAlert);

					}
				});
	}

}
