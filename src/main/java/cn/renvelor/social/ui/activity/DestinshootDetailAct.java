/*
 * Shows one photo or activity post, loaded by the id passed in the intent. onCreate reads the
 * extras, builds the views and listeners, then starts two independent requests: getData for the
 * post and serviceDiscussList for its discussions. When getData succeeds it stores activityDTOBean
 * and activityBean and calls updateViews, which fills the header, switches between the photo and
 * activity layouts, sets the join button state, and rebuilds the image grid and the first likers.
 * updateDiscussListView does the same for discussions. Most click branches in onClick read
 * activityBean, which is set only after getData succeeds, and result code 1 goes back to the
 * caller after a join (on close) or after a delete.
 */
package cn.renvelor.social.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.eventbus.LoginLogoutEventBus;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.ActivityBean;
import cn.renvelor.social.bean.ActivityDTOBean;
import cn.renvelor.social.bean.BooleanBean;
import cn.renvelor.social.bean.DiscussInfoBean;
import cn.renvelor.social.bean.DiscussList;
import cn.renvelor.social.bean.LikeInfoBean;
import cn.renvelor.social.bean.UserInfo;
import cn.renvelor.social.ui.adapter.DiscussAdapter;
import cn.renvelor.social.ui.adapter.LikeListAdapter;
import cn.renvelor.social.ui.wight.BottomContentDialog;
import cn.renvelor.social.ui.wight.LoginDialog;
import cn.renvelor.social.ui.wight.MyGridView;
import cn.renvelor.social.ui.wight.MyListView;
import cn.renvelor.social.ui.wight.MyProgressDialog;
import cn.renvelor.social.ui.wight.ShareDialog;
import cn.renvelor.social.utils.AppMsgUtils;
import cn.renvelor.social.utils.ImageLoaderUtil;
import cn.renvelor.social.utils.LogUtil;
import cn.renvelor.social.utils.TextViewUtil;
import cn.renvelor.social.utils.TimeUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DestinshootDetailAct extends BaseActivity implements View.OnClickListener {
	/** 标题 */
	private TextView tv_barActTitle;
	private PullToRefreshScrollView mPullToRefreshScrollView;
	private MyProgressDialog progressDialog;
	private TextView tv_joinState;
	/**
	 * Discussion type sent with the discussion-list request. onCreate sets it from the category
	 * extra before any request starts.
	 */
	private int discussType = 0;
	/**
	 * Activity inside activityDTOBean. It is null until the first successful getData, and the
	 * activity-related branches of onClick read it.
	 */
	private ActivityBean activityBean;
	/**
	 * Author of the post, taken from the intent extras rather than from the server response. It
	 * supplies the header, the chat target, the report target and the owner check in updateViews.
	 */
	private UserInfo userInfo;
	/** 用户头像 */
	private ImageView img_userHead;
	private TextView tv_userNickName;
	private TextView tv_userType;
	private TextView tv_userDesc;
	private TextView tv_actTitle;
	private TextView tv_photoType;
	private TextView tv_actPrice;
	private TextView tv_actPersonNum;
	private TextView tv_actHasJoinNum;
	private TextView tv_actAddress;
	private TextView tv_actTime;
	private TextView tv_actDesc;
	private TextView tv_shareNum;
	private TextView tv_discussNum;
	private TextView tv_totalLikeNum;

	private TextView tv_tabDiscussNum;
	private TextView tv_tabLikeNum;
	private TextView tv_more;
	private View view_line;
	private View photoType_line;
	private View personNum_line;
	private View actDesc_line;
	private RelativeLayout layout_actImage;
	private ImageView img_actImage;
	private ImageView img_actState;
	private LinearLayout layout_tabLike;
	private LinearLayout layout_tabDiscuss;
	/**
	 * 原图
	 */
	private MyGridView gd_images;
	private MyListView lv_discuss;
	private MyListView lv_like;
	private LinearLayout layout_others;

	/**
	 * Image URLs behind MyImageAdapter. updateViews clears and refills this list from the response
	 * and then notifies the adapter.
	 */
	ArrayList<String> imgUrls = new ArrayList<String>();
	private DisplayImageOptions optionsImg;
	private DisplayImageOptions optionsHeader;
	private long activityId;
	private String activityTitle;
	private MyImageAdapter myImageAdapter;
	/**
	 * Latest server response. updateViews also reads its join and like flags and its photo and
	 * liker lists.
	 */
	private ActivityDTOBean activityDTOBean;
	/**
	 * Becomes true after a successful join on this screen, so closing with the close button
	 * returns result 1 to the caller.
	 */
	private boolean isJoinChanged = false;
	/**
	 * Set when the checked flag is DEL or CHECK_NOT. Nothing sets it back to false, so a later
	 * refresh keeps the deleted layout.
	 */
	boolean isDeleted = false;
	/**
	 * Cap on the rows shown in both the like list and the discussion list before a footer is
	 * added.
	 */
	private int MAX_SHOW_NUM = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_destinshoot_detail);
		// getExtras must be non-null here. A missing activityId gives 0, which is then sent to the
		// server as the id.
		activityId = getIntent().getExtras().getLong("activityId", 0);
		userInfo = (UserInfo) getIntent().getExtras().get("userInfo");
		activityTitle = getIntent().getExtras().getString("activityTitle", "详情");
		int category = getIntent().getExtras().getInt("activityCategory", 0);
		// The category extra only picks the discussion type for the first list request;
		// updateViews picks the layout from the server's category instead. Photo maps to PHOTO and
		// every other value maps to ACTIVITY.
		if (category == Constants.ActivityType.ACTIVITY_CATEGORY_PHOTO) {
			discussType = Constants.DiscussType.PHOTO.getValue();
		} else {
			discussType = Constants.DiscussType.ACTIVITY.getValue();
		}
		// initViews must run before setListeners, which attaches to the views it finds. Both must
		// run before the requests, whose callbacks write to those views.
		initViews();
		setListeners();
		getData();
		serviceDiscussList();
	}

	@Override
	public void initViews() {
		super.initViews();
		progressDialog = new MyProgressDialog(this);
		tv_barActTitle = (TextView) findViewById(R.id.act_destinshootDetail_tv_title);
		tv_barActTitle.setText(activityTitle);
		// The corner radius is half the photo width, so a 100 px photo gets a 50 px radius and a
		// square head image is drawn as a circle.
		int widthImg = getResources().getDimensionPixelSize(R.dimen.contact_photo_width);
		optionsHeader = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defualt9) //设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.defualt9)//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.defualt9) //设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(widthImg / 2))//是否设置为圆角
				.build(); //构建完成
		optionsImg = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defualt9) //设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.defualt9)//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.defualt9) //设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build(); //构建完成
		mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.act_destinshootDetail_scrollView);
		view_line = findViewById(R.id.act_destinshootDetail_view_line);
		layout_actImage = (RelativeLayout) findViewById(R.id.act_destinshootDetail_layout_actImage);
		img_userHead = (ImageView) findViewById(R.id.act_destinshootDetail_img_userHead);
		img_actImage = (ImageView) findViewById(R.id.act_destinshootDetail_img_actImage);
		img_actState = (ImageView) findViewById(R.id.act_destinshootDetail_img_actState);
		tv_userNickName = (TextView) findViewById(R.id.act_destinshootDetail_tv_nickName);
		tv_userType = (TextView) findViewById(R.id.act_destinshootDetail_tv_type);
		tv_userDesc = (TextView) findViewById(R.id.act_destinshootDetail_tv_desc);
		tv_joinState = (TextView) findViewById(R.id.act_destinshootDetail_tv_actJoin);
		tv_actTitle = (TextView) findViewById(R.id.act_destinshootDetail_tv_actTitle);
		tv_actHasJoinNum = (TextView) findViewById(R.id.act_destinshootDetail_tv_actHasJoinNum);
		tv_actAddress = (TextView) findViewById(R.id.act_destinshootDetail_tv_address);
		tv_actTime = (TextView) findViewById(R.id.act_destinshootDetail_tv_time);
		tv_actPrice = (TextView) findViewById(R.id.act_destinshootDetail_tv_price);
		tv_actPersonNum = (TextView) findViewById(R.id.act_destinshootDetail_tv_personNum);
		tv_actDesc = (TextView) findViewById(R.id.act_destinshootDetail_tv_actDesc);
		tv_shareNum = (TextView) findViewById(R.id.act_destinshootDetail_tv_shareNum);
		tv_totalLikeNum = (TextView) findViewById(R.id.act_destinshootDetail_tv_totalLikeNum);
		tv_discussNum = (TextView) findViewById(R.id.act_destinshootDetail_tv_discussNum);
		tv_tabDiscussNum = (TextView) findViewById(R.id.act_destinshootDetail_tv_tabDiscussNum);
		tv_tabLikeNum = (TextView) findViewById(R.id.act_destinshootDetail_tv_tabLikeNum);
		tv_photoType = (TextView) findViewById(R.id.act_destinshootDetail_tv_photoType);
		photoType_line = findViewById(R.id.act_destinshootDetail_view_photoTypeLine);
		actDesc_line = findViewById(R.id.act_destinshootDetail_view_actDescLine);
		personNum_line = findViewById(R.id.act_destinshootDetail_view_personNumLine);
		layout_others = (LinearLayout) findViewById(R.id.act_destinshootDetail_layout_others);
		tv_more = (TextView) findViewById(R.id.act_destinshootDetail_tv_more);
		// 原图
		gd_images = (MyGridView) findViewById(R.id.act_destinshootDetail_grid_images);
		myImageAdapter = new MyImageAdapter();
		gd_images.setAdapter(myImageAdapter);
		lv_like = (MyListView) findViewById(R.id.act_destinshootDetail_lv_like);
		lv_discuss = (MyListView) findViewById(R.id.act_destinshootDetail_lv_discuss);
		layout_tabLike = (LinearLayout) findViewById(R.id.act_destinshootDetail_layout_tabLike);
		layout_tabDiscuss = (LinearLayout) findViewById(R.id.act_destinshootDetail_layout_tabDiscuss);
		// The discussion tab starts selected with the dark background, the same state its tab
		// click sets.
		layout_tabDiscuss.setSelected(true);
		layout_tabDiscuss.setBackgroundColor(Color.parseColor("#555555"));
	}

	@Override
	protected void checkNetwork() {
		super.checkNetwork();
	}

	@Override
	public void setListeners() {
		super.setListeners();
		img_userHead.setOnClickListener(this);
		findViewById(R.id.act_destinshootDetail_img_close).setOnClickListener(this);
		img_actState.setOnClickListener(this);
		layout_tabLike.setOnClickListener(this);
		layout_tabDiscuss.setOnClickListener(this);
		tv_actHasJoinNum.setOnClickListener(this);
		tv_more.setOnClickListener(this);
		// Pull-to-refresh reloads only the post through getData; the discussion list is not
		// requested again.
		mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getData();
			}
		});
	}

	@Override
	public void getData() {
		super.getData();
		AccountManager accountManager = AccountManager.getInstance(this);
		// Both ids are narrowed from long to int for the request. The user id comes from
		// AccountManager's current account.
		accountManager.activityHttp.getActivityById((int) activityId, (int) accountManager.getUserId(),
				new IAsyncHttpResultCallback() {
					@Override
					public void onSuccess(Object obj) {
						// Success and failure both dismiss the progress dialog and end the refresh
						// animation, so the pull header does not stay open.
						progressDialog.dismiss();
						mPullToRefreshScrollView.onRefreshComplete();
						activityDTOBean = (ActivityDTOBean) obj;
						activityBean = activityDTOBean.getActivity();
						// Posts whose checked flag is DEL and posts whose flag is CHECK_NOT are
						// both treated as deleted.
						if (activityBean.getChecked() == Constants.ActivityFlag.DEL.getValue()
								|| activityBean.getChecked() == Constants.ActivityFlag.CHECK_NOT.getValue()) {
							isDeleted = true;
						}
						updateViews();
					}

					@Override
					public void onStart() {
						progressDialog.show();
					}

					@Override
					public void onFailure(String errMsg, int statusCode) {
						AppMsgUtils.appMsgAlert(DestinshootDetailAct.this, errMsg, AppMsgUtils.styleAlert);
						progressDialog.dismiss();
						mPullToRefreshScrollView.onRefreshComplete();
					}
				});

	}

	/**
	 * Fills the views from userInfo and the latest response. It runs after every successful
	 * getData, so each step has to work when run again on the same views.
	 */
	private void updateViews() {
		if (userInfo != null) {
			String imgUrl = userInfo.getUserHeadUrl();
			// Replaces every occurrence of head with mid, so .../head/7.jpg becomes .../mid/7.jpg.
			// URLs without head are used as given.
			if (imgUrl.contains("head")) {
				imgUrl = imgUrl.replace("head", "mid");
			}
			int widthImg = getResources().getDimensionPixelSize(R.dimen.contact_photo_width);
			ImageLoader.getInstance().displayImage(imgUrl, img_userHead,
					ImageLoaderUtil.getInstance(this).getDefaultOptionsHeader(widthImg));
			tv_userNickName.setText(userInfo.getUserNickName());
			tv_userDesc.setText(userInfo.getUserDescript());
			tv_userType.setText(Constants.Uidentity.getNameByValue(userInfo.getUidentity()));
		}
		if (activityBean != null) {
			// Photo posts hide the activity image, the join count and the person limit, and show
			// the wanted identity; activity posts do the reverse. Any other category leaves
			// visibility as the layout set it.
			if (activityBean.getCategory() == Constants.ActivityType.ACTIVITY_CATEGORY_PHOTO) {
				layout_actImage.setVisibility(View.GONE);
				view_line.setVisibility(View.VISIBLE);
				tv_actHasJoinNum.setVisibility(View.GONE);
				photoType_line.setVisibility(View.VISIBLE);
				tv_photoType.setVisibility(View.VISIBLE);
				tv_actPersonNum.setVisibility(View.GONE);
				personNum_line.setVisibility(View.GONE);
				actDesc_line.setVisibility(View.GONE);
				// The range 0 to 2 passed to TextViewUtil covers the two-character label before
				// the spaces. The other labeled rows follow the same pattern, with 0 to 4 for the
				// four-character content label.
				final String strPhotoType = "类型" + "    " + "约"
						+ Constants.Uidentity.getNameByValue(activityBean.getUidentity());
				TextViewUtil.setTextViewStyle(strPhotoType, tv_photoType, "#999999", 0, 2);
			} else if (activityBean.getCategory() == Constants.ActivityType.ACTIVITY_CATEGORY_ACT) {
				layout_actImage.setVisibility(View.VISIBLE);
				view_line.setVisibility(View.GONE);
				tv_actHasJoinNum.setVisibility(View.VISIBLE);
				tv_photoType.setVisibility(View.GONE);
				photoType_line.setVisibility(View.GONE);
				tv_actPersonNum.setVisibility(View.VISIBLE);
				tv_actDesc.setVisibility(View.VISIBLE);
				personNum_line.setVisibility(View.VISIBLE);
				actDesc_line.setVisibility(View.VISIBLE);
				// For 12 participants the text is 12人已参与, which has length 6, so the styled range
				// is 3 to 6: the last three characters after the number.
				String strHasJoinNum = activityBean.getActualPcount() + "人已参与";
				TextViewUtil.setTextViewStyle(strHasJoinNum, tv_actHasJoinNum, "#999999",
						strHasJoinNum.length() - 3, strHasJoinNum.length());
				// The count opens the participant list, so it is clickable only when at least one
				// person has joined.
				if (activityBean.getActualPcount() > 0) {
					tv_actHasJoinNum.setClickable(true);
				} else {
					tv_actHasJoinNum.setClickable(false);
				}
				// 大图
				ImageLoader.getInstance().displayImage(activityBean.getPurl(), img_actImage, optionsImg);
				final String strPersonNum;
				// A limit of 0 or less is shown as unlimited; a limit of 30 gives 人数    限30人.
				if (activityBean.getPcount() > 0) {
					strPersonNum = "人数" + "    " + "限" + activityBean.getPcount() + "人";
				} else {
					strPersonNum = "人数" + "    " + "不限";
				}
				TextViewUtil.setTextViewStyle(strPersonNum, tv_actPersonNum, "#999999", 0, 2);
				final String strRemark = "活动内容" + "    " + activityBean.getRemark();
				TextViewUtil.setTextViewStyle(strRemark, tv_actDesc, "#999999", 0, 4);
			}
			// The order of the branches sets precedence: deleted, then ended, then own post, then
			// photo chat, then already joined, and otherwise join.
			if (isDeleted) {
				tv_joinState.setText("已删除");
				tv_joinState.setEnabled(false);
				tv_joinState.setTextColor(Color.parseColor("#999999"));
				tv_joinState.setEnabled(false);
				Drawable drawableLike = getResources().getDrawable(R.drawable.icon_like);
				drawableLike.setBounds(0, 0, drawableLike.getMinimumWidth(), drawableLike.getMinimumHeight());
				tv_totalLikeNum.setCompoundDrawables(drawableLike, null, null, null);
				// The action views are made non-clickable so that any listeners set by an earlier
				// load do not fire. Only layout_others reacts, and it shows the deleted message.
				layout_others.setOnClickListener(this);
				tv_joinState.setClickable(false);
				tv_totalLikeNum.setClickable(false);
				tv_discussNum.setClickable(false);
				tv_shareNum.setClickable(false);
				tv_more.setClickable(false);
			} else {
				// The end day is compared with today as text. This orders correctly only while
				// both strings share the same zero-padded year-month-day layout. An end day before
				// today marks the post as ended, while an end day equal to today still counts as
				// open.
				long endTime = activityBean.getEndDate();
				String strEndTime = TimeUtil.getTimeOfYMD(endTime);
				String strNow = TimeUtil.getSysTime("yyyy年MM月dd日");
				if (strEndTime.compareTo(strNow) < 0) {
					tv_joinState.setText("已结束");
					tv_joinState.setEnabled(false);
					tv_joinState.setTextColor(Color.parseColor("#999999"));
				} else if (userInfo.getUid() == AccountManager.getInstance(this).getUserId()) {
					tv_joinState.setVisibility(View.GONE);
					// addRule changes the existing params object, so the params are set back to
					// make the view lay itself out again.
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_actHasJoinNum.getLayoutParams();
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
					tv_actHasJoinNum.setLayoutParams(params);
				} else if (activityBean.getCategory() == Constants.ActivityType.ACTIVITY_CATEGORY_PHOTO)// 照片集
				{
					tv_joinState.setText("聊天");
					tv_joinState.setEnabled(true);
					tv_joinState.setTextColor(Color.parseColor("#f3405d"));

				} else if (activityDTOBean.isJoin()) {
					tv_joinState.setText("已参与");
					tv_joinState.setEnabled(false);
					tv_joinState.setTextColor(Color.parseColor("#999999"));
				} else {
					tv_joinState.setText("参与");
					tv_joinState.setEnabled(true);
					tv_joinState.setTextColor(Color.parseColor("#f3405d"));
				}
				// These listeners are attached here rather than in setListeners, so these views do
				// nothing until a load of a non-deleted post has completed.
				tv_joinState.setClickable(true);
				tv_totalLikeNum.setClickable(true);
				tv_discussNum.setClickable(true);
				tv_shareNum.setClickable(true);
				tv_joinState.setOnClickListener(this);
				tv_totalLikeNum.setOnClickListener(this);
				tv_discussNum.setOnClickListener(this);
				tv_shareNum.setOnClickListener(this);
			}
			tv_actTitle.setText(activityBean.getTitle());
			tv_barActTitle.setText(activityBean.getTitle());
			final String strAddress = "地址" + "    " + activityBean.getAddress();
			// The start and end days are joined by two em dashes.
			final String strTime = "时间" + "    " + TimeUtil.getTimeOfYMD(activityBean.getStartDate()) + "\u2014\u2014"
					+ TimeUtil.getTimeOfYMD(activityBean.getEndDate());
			String strPrice = "费用" + "    ";
			// The price is text. Empty, zero, negative or non-integer text all show 免费, while 50
			// shows ¥50 built from the original text.
			if (TextUtils.isEmpty(activityBean.getPrice())) {
				strPrice += "免费";
			} else {
				int priceNum = 0;
				try {
					priceNum = Integer.parseInt(activityBean.getPrice());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if (priceNum <= 0) {
					strPrice += "免费";
				} else {
					strPrice += "\u00a5" + activityBean.getPrice();
				}
			}
			TextViewUtil.setTextViewStyle(strPrice, tv_actPrice, "#999999", 0, 2);
			Drawable drawableLike = null;
			// The like icon follows the server's like flag on every load, replacing any icon a
			// like click set earlier.
			if (activityDTOBean.isLike()) {
				drawableLike = getResources().getDrawable(R.drawable.icon_liked);
			} else {
				drawableLike = getResources().getDrawable(R.drawable.icon_like);
			}
			drawableLike.setBounds(0, 0, drawableLike.getMinimumWidth(), drawableLike.getMinimumHeight());
			tv_totalLikeNum.setCompoundDrawables(drawableLike, null, null, null);
			// The bottom action views show icons only; the like and discussion counts go to the
			// tab labels below.
			tv_totalLikeNum.setText("");
			TextViewUtil.setTextViewStyle(strAddress, tv_actAddress, "#999999", 0, 2);
			TextViewUtil.setTextViewStyle(strTime, tv_actTime, "#999999", 0, 2);
			tv_tabLikeNum.setText(activityBean.getLikenum() + "");
			tv_shareNum.setText("");
			tv_tabDiscussNum.setText(activityBean.getTalknum() + "");
			tv_discussNum.setText("");
			imgUrls.clear();
			// getActivityPhotoList must return a non-null list for addAll.
			imgUrls.addAll(activityDTOBean.getActivityPhotoList());
			myImageAdapter.notifyDataSetChanged();
			List<LikeInfoBean> likeInfoBeans = activityDTOBean.getLikeUserList();
			// Only the first MAX_SHOW_NUM (4) likers are shown. The footer opens the full list as
			// type 3, and a reload keeps the footer added before. subList returns a view backed by
			// the DTO's list, not a copy.
			if (likeInfoBeans.size() > MAX_SHOW_NUM) {
				likeInfoBeans = likeInfoBeans.subList(0, MAX_SHOW_NUM);
				View like_more = View.inflate(this, R.layout.lv_foot_view, null);
				like_more.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent_like = new Intent(DestinshootDetailAct.this, UserListActivity.class);
						intent_like.putExtra("objId", (int) activityBean.getId());
						intent_like.putExtra("type", UserListActivity.TYPE_LIKE);
						startActivity(intent_like);
					}
				});
				// The attached footer reads activityBean only when it is clicked, so after a
				// reload it still opens the current post's likers.
				if (lv_like.getFooterViewsCount() == 0) {
					lv_like.addFooterView(like_more);
				}
			}
			// A new adapter is built on every load, so the list shows exactly the latest, possibly
			// truncated, likers.
			LikeListAdapter likeListAdapter = new LikeListAdapter(this, likeInfoBeans);
			lv_like.setAdapter(likeListAdapter);
		}
		// Making the nested lists non-focusable stops them from taking focus, which inside a
		// ScrollView would scroll the page down to them.
		mPullToRefreshScrollView.getRefreshableView().smoothScrollTo(0, 20);
		lv_discuss.setFocusable(false);
		lv_like.setFocusable(false);
	}

	/**
	 * Called from the success callback of serviceDiscussList with a non-null list. It replaces the
	 * adapter on every call.
	 */
	private void updateDiscussListView(List<DiscussInfoBean> discussList) {
		// This uses the same truncation as the like list: four discussions plus one footer that
		// opens the full discussion page.
		if (discussList.size() > MAX_SHOW_NUM) {
			// A new footer view is inflated on every call, but only the first is attached. Its
			// listener opens the same discussion page, so a click behaves the same either way.
			View more = View.inflate(this, R.layout.lv_foot_view, null);
			discussList = discussList.subList(0, MAX_SHOW_NUM);
			if (lv_discuss.getFooterViewsCount() == 0) {
				lv_discuss.addFooterView(more);
			}
			more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					intentToDiscussListAct();
				}
			});
		}
		DiscussAdapter discussAdapter = new DiscussAdapter(this);
		discussAdapter.addData(discussList);
		lv_discuss.setAdapter(discussAdapter);
		mPullToRefreshScrollView.getRefreshableView().smoothScrollTo(0, 20);
		lv_discuss.setFocusable(false);
		lv_like.setFocusable(false);
	}
	/**
	 * Requests the discussion list for activityId with the type chosen in onCreate. A null
	 * response or null list leaves the current list as it is, and failures are silent.
	 */
	public void serviceDiscussList() {
		AccountManager.getInstance(this).discussHttp.getObjectDiscussList((int) activityId, discussType, 0,
				new IAsyncHttpResultCallback() {
					@Override
					public void onSuccess(Object response) {
						DiscussList discussList = (DiscussList) response;

						if (discussList != null && discussList.getUserDiscussList() != null) {
							updateDiscussListView(discussList.getUserDiscussList());
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(String msg, int state) {
					}

				});
	}

	/**
	 * Records a like or a share count for objId. The result is only logged, and the screen is
	 * neither changed nor reloaded.
	 */
	public void serviceActivityPlusNum(int objId, int type) {
		AccountManager accountManager = AccountManager.getInstance(this);
		accountManager.activityHttp.activityPlusNum(objId, type, new IAsyncHttpResultCallback() {
			@Override
			public void onSuccess(Object response) {
				LogUtil.e("serviceLike", "onSuccess");
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(String msg, int state) {
				LogUtil.e("serviceLike", "onFailure:" + msg);
			}
		});
	}

	private void serviceJoinAct() {
		AccountManager accountManager = AccountManager.getInstance(this);
		// activityBean must already be loaded. onClick reaches this method only for
		// activity-category posts.
		accountManager.activityHttp.joinActivity((int) activityBean.getId(), new IAsyncHttpResultCallback() {
			@Override
			public void onSuccess(Object response) {
				BooleanBean booleanBean = (BooleanBean) response;
				if (booleanBean.isReturnTrue()) {
					// On a true result the button and count are updated locally instead of
					// reloading: 12 participants become 13人已参与, and the count becomes clickable
					// because it is now at least one.
					isJoinChanged = true;
					tv_joinState.setText("已参与");
					tv_joinState.setEnabled(false);
					tv_joinState.setTextColor(Color.parseColor("#999999"));
					String strHasJoinNum = (activityBean.getActualPcount() + 1) + "人已参与";
					TextViewUtil.setTextViewStyle(strHasJoinNum, tv_actHasJoinNum, "#999999",
							strHasJoinNum.length() - 3, strHasJoinNum.length());
					tv_actHasJoinNum.setClickable(true);
				} else {
					AppMsgUtils.appMsgAlert(DestinshootDetailAct.this, "参与失败", AppMsgUtils.styleAlert);
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(String msg, int state) {
				AppMsgUtils.appMsgAlert(DestinshootDetailAct.this, msg, AppMsgUtils.styleAlert);
			}
		});
	}

	public void serviceDel(int objId) {
		AccountManager accountManager = AccountManager.getInstance(this);
		accountManager.activityHttp.delActivity(objId, new IAsyncHttpResultCallback() {
			@Override
			public void onSuccess(Object response) {
				BooleanBean booleanBean = (BooleanBean) response;
				if (booleanBean.isReturnTrue()) {
					// Result 1 is set before finish so the caller receives it. The success message
					// is still shown after finish is called.
					setResult(1);
					finish();
					AppMsgUtils.appMsgAlert(DestinshootDetailAct.this, "删除成功", AppMsgUtils.styleInfo);
				} else {
					AppMsgUtils.appMsgAlert(DestinshootDetailAct.this, "删除失败", AppMsgUtils.styleAlert);
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(String msg, int state) {
				AppMsgUtils.appMsgAlert(DestinshootDetailAct.this, msg, AppMsgUtils.styleAlert);
			}
		});
	}

	/**
	 * Maps the post's category to a discussion type; a category that is neither photo nor activity
	 * sends 0. The id goes out as a long here, while the user lists receive it narrowed to int.
	 */
	private void intentToDiscussListAct() {
		Intent intentDiscuss = new Intent(this, DiscussActivity.class);
		int category = 0;
		if (activityBean.getCategory() == Constants.ActivityType.ACTIVITY_CATEGORY_PHOTO) {
			category = Constants.DiscussType.PHOTO.getValue();
		} else if (activityBean.getCategory() == Constants.ActivityType.ACTIVITY_CATEGORY_ACT) {
			category = Constants.DiscussType.ACTIVITY.getValue();
		}
		intentDiscuss.putExtra("objId", activityBean.getId());
		intentDiscuss.putExtra("category", category);
		startActivity(intentDiscuss);
	}

	@Override
	public void onClick(View v) {
		// Reassigned only in the tv_more branch; the other branches ignore it.
		boolean isOwner = true;
		switch (v.getId()) {
		case R.id.act_destinshootDetail_img_close:
			// Result 1 is returned on close only when a join was made on this screen.
			if (isJoinChanged) {
				setResult(1);
			}
			finish();
			break;
		case R.id.act_destinshootDetail_img_userHead:
			Intent intentZone = new Intent(this, OtherZoneActivity.class);
			intentZone.putExtra("userid", userInfo.getUid());
			startActivity(intentZone);
			break;
		case R.id.act_destinshootDetail_tv_actJoin:
			// Login is checked first. After that, photo posts open a chat with the author and
			// activity posts send a join request.
			if (!AccountManager.getInstance(this).isLogin()) {
				new LoginDialog(this).show();
				return;
			}
			if (activityBean.getCategory() == Constants.ActivityType.ACTIVITY_CATEGORY_PHOTO)// 照片集
			{
				// 跳入聊天页面
				Intent intent = new Intent(this, ChatActivity.class);
				intent.putExtra("userId", userInfo.getUid());
				intent.putExtra("userName", userInfo.getUserNickName());
				intent.putExtra("userHeadUrl", userInfo.getUserHeadUrl());
				startActivity(intent);
			} else if (activityBean.getCategory() == Constants.ActivityType.ACTIVITY_CATEGORY_ACT) {
				serviceJoinAct();
			}
			break;
		case R.id.act_destinshootDetail_tv_actHasJoinNum: {
			Intent intent_join = new Intent(this, UserListActivity.class);
			intent_join.putExtra("objId", (int) activityBean.getId());
			intent_join.putExtra("type", UserListActivity.TYPE_JOIN);
			startActivity(intent_join);
		}
			break;
		case R.id.act_destinshootDetail_layout_others:
			AppMsgUtils.appMsgAlert(this, "活动已被删除", AppMsgUtils.styleAlert);
			break;
		case R.id.act_destinshootDetail_tv_totalLikeNum:
			// The analytics event is recorded before the login check, so taps from guests are
			// counted too.
			MobclickAgent.onEvent(this, "0514");
			if (!AccountManager.getInstance(this).isLogin()) {
				new LoginDialog(this).show();
				return;
			}
			// The liked icon is shown at once, without waiting for the server. The next load sets
			// the icon from the server's like flag again.
			Drawable drawable = getResources().getDrawable(R.drawable.icon_liked);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			((TextView) v).setCompoundDrawables(drawable, null, null, null);
			serviceActivityPlusNum((int) activityBean.getId(), Constants.PlusNumsType.PLUS_NUM_TYPE_LIKE);
			break;
		case R.id.act_destinshootDetail_tv_discussNum:
			MobclickAgent.onEvent(this, "0515");
			intentToDiscussListAct();
			break;
		case R.id.act_destinshootDetail_tv_shareNum: {
			MobclickAgent.onEvent(this, "0516");
			if (!AccountManager.getInstance(this).isLogin()) {
				new LoginDialog(this).show();
				return;
			}
			// The share count is sent as soon as the dialog is requested, before anything is
			// shared. Photo posts use the RENVELOR share type and activity posts use the ACTIVITY
			// type; any other category shows no dialog.
			serviceActivityPlusNum((int) activityBean.getId(), Constants.PlusNumsType.PLUS_NUM_TYPE_SHARE);
			ShareDialog dialog = null;
			if (activityBean.getCategory() == Constants.ActivityType.ACTIVITY_CATEGORY_PHOTO) {
				dialog = new ShareDialog(this, Constants.ShareConstant.SHARE_TYPE_RENVELOR);
				dialog.setShareActivityInfo(userInfo.getUserNickName(), activityBean.getId(), activityBean.getTitle());
			} else if (activityBean.getCategory() == Constants.ActivityType.ACTIVITY_CATEGORY_ACT) {
				dialog = new ShareDialog(this, Constants.ShareConstant.SHARE_TYPE_ACTIVITY);
				dialog.setShareRenvelorInfo(userInfo.getUserNickName(), activityBean.getId(), activityBean.getTitle());
			}
			if (dialog != null) {
				dialog.show();
			}
		}
			break;
		case R.id.act_destinshootDetail_tv_more: {
			MobclickAgent.onEvent(this, "0517");
			if (!AccountManager.getInstance(this).isLogin()) {
				new LoginDialog(this).show();
				return;
			}
			int dialogType = 0;
			if (activityBean.getCategory() == Constants.ActivityType.ACTIVITY_CATEGORY_PHOTO) {
				dialogType = BottomContentDialog.DIALOG_TYPE_REPORT_RENVELOR;
			} else if (activityBean.getCategory() == Constants.ActivityType.ACTIVITY_CATEGORY_ACT) {
				dialogType = BottomContentDialog.DIALOG_TYPE_REPORT_ACTIVITY;
			}
			// Ownership is found by comparing the post's uid with the current user. An owner
			// always gets the delete dialog in place of a report dialog.
			isOwner = activityBean.getUid() == AccountManager.getInstance(this).getUserId();
			if (isOwner) {
				dialogType = BottomContentDialog.DIALOG_TYPE_DELETE;
			}
			// The anonymous listener below needs an effectively final copy, because isOwner is
			// reassigned in this method.
			final boolean isMine = isOwner;
			BottomContentDialog dialogBottom = new BottomContentDialog(this, dialogType,
					new BottomContentDialog.OnCustomDialogListener() {
						@Override
						public void back(int position) {
							switch (position) {
							// Position 1 triggers the action: a delete for the owner, otherwise a
							// report on the author. Every other position does nothing.
							case 1:
								if (isMine) {
									serviceDel((int) activityBean.getId());
								} else {
									// A report names this activity as its source.
									report(userInfo.getUid(), Constants.ReportType.REPORT_TYPE_RENVELOR, activityId);
								}
								break;
							default:
								break;
							}
						}
					});
			dialogBottom.show();
		}
			break;
		case R.id.act_destinshootDetail_layout_tabDiscuss:
			layout_tabDiscuss.setSelected(true);
			layout_tabLike.setSelected(false);
			layout_tabDiscuss.setBackgroundColor(Color.parseColor("#555555"));
			layout_tabLike.setBackgroundColor(Color.parseColor("#ffffff"));
			lv_discuss.setVisibility(View.VISIBLE);
			// INVISIBLE, unlike GONE, keeps the hidden list's space in the layout.
			lv_like.setVisibility(View.INVISIBLE);
			break;
		case R.id.act_destinshootDetail_layout_tabLike:
			layout_tabDiscuss.setSelected(false);
			layout_tabLike.setSelected(true);
			layout_tabDiscuss.setBackgroundColor(Color.parseColor("#ffffff"));
			layout_tabLike.setBackgroundColor(Color.parseColor("#555555"));
			lv_discuss.setVisibility(View.INVISIBLE);
			lv_like.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Grid adapter over imgUrls; it loads each URL into its row with optionsImg.
	 */
	private class MyImageAdapter extends BaseAdapter {
		/**
		 * A single holder field is shared by all getView calls. It is reloaded from the row's tag
		 * each time, so it always refers to the row being bound.
		 */
		ViewHolder holder;

		@Override
		public int getCount() {
			return imgUrls.size();
		}

		@Override
		public String getItem(int position) {
			return imgUrls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and then recycled. The holder is kept as the row's tag, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				convertView = View.inflate(DestinshootDetailAct.this, R.layout.item_destinshoot_detail_images, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.item_destinshootDetail_img);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			ImageLoader.getInstance().displayImage(imgUrls.get(position), holder.imageView, optionsImg);
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
		}
	}

	/**
	 * 举报
	 * 
	 * @param reportUserId
	 *            被举报人id
	 * @param reportFrom
	 *            举报来源类型
	 * @param reportFromId
	 *            来源对象id
	 */
	public void report(long reportUserId, int reportFrom, long reportFromId) {
		// Sends the report through the zone HTTP client. Success and failure each show an alert,
		// and nothing else on the screen changes.
		AccountManager.getInstance(this).zoneHttpImpl.report(reportUserId, reportFrom, reportFromId,
				new IAsyncHttpResultCallback() {
					@Override
					public void onSuccess(Object response) {
						AppMsgUtils.appMsgAlert(DestinshootDetailAct.this, "举报成功", AppMsgUtils.styleInfo);
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(String msg, int state) {
						AppMsgUtils.appMsgAlert(DestinshootDetailAct.this, msg, AppMsgUtils.styleAlert);
					}
				});
	}

	/**
	 * Reloads both the post and its discussions when a LoginLogoutEventBus message arrives,
	 * because getData sends the current user id with its request.
	 */
	public void onEventMainThread(LoginLogoutEventBus msg) {
		getData();
		serviceDiscussList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
