/*
 * Turns a list of Destinshoot items into list rows. Each item pairs a posting user with an
 * ActivityBean in one of two categories, and each row shows the poster, the activity details,
 * action icons and a grid of the heads of users who liked it. getView fills a ViewHolder kept in
 * each row's tag and hangs data on the clickable views as tags: either the bean itself or a
 * MyJoinTag that bundles the bean, poster, relation type, row position and join-count view. The
 * single onClick reads that tag by view id and opens a screen or dialog, or makes a server call
 * through AccountManager's http members. likedList is shared by getView and onClick so that a like
 * made here survives row redraws.
 */
package cn.renvelor.social.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.ActivityBean;
import cn.renvelor.social.bean.BooleanBean;
import cn.renvelor.social.bean.Destinshoot;
import cn.renvelor.social.bean.LikeInfoBean;
import cn.renvelor.social.bean.UserInfo;
import cn.renvelor.social.ui.activity.ChatActivity;
import cn.renvelor.social.ui.activity.DiscussActivity;
import cn.renvelor.social.ui.activity.OtherZoneActivity;
import cn.renvelor.social.ui.activity.UserListActivity;
import cn.renvelor.social.ui.wight.BottomContentDialog;
import cn.renvelor.social.ui.wight.CircleImage;
import cn.renvelor.social.ui.wight.LoginDialog;
import cn.renvelor.social.ui.wight.MyGridView;
import cn.renvelor.social.ui.wight.ShareDialog;
import cn.renvelor.social.utils.AppMsgUtils;
import cn.renvelor.social.utils.ImageLoaderUtil;
import cn.renvelor.social.utils.LogUtil;
import cn.renvelor.social.utils.TextViewUtil;
import cn.renvelor.social.utils.TimeUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Every row view it wires gets this adapter as its click listener, so one onClick serves all rows
 * and tells the views apart by id.
 */
public class DestinshootAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	/**
	 * The constructor replaces this initializer with the caller's list itself, not a copy, so
	 * serviceDel's removal also changes the caller's list.
	 */
	private ArrayList<Destinshoot> destinshoots = new ArrayList<Destinshoot>();
	/**
	 * Row positions liked while this adapter lives. Only onClick adds to it and nothing here
	 * removes from it.
	 */
	private List<Integer> likedList = new ArrayList<Integer>();

	public DestinshootAdapter(Context context, ArrayList<Destinshoot> destinshoots) {
		super();
		this.context = context;
		this.destinshoots = destinshoots;
	}

	@Override
	public int getCount() {
		return destinshoots.size();
	}

	@Override
	public Destinshoot getItem(int position) {
		return destinshoots.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position itself, not any bean id.
		return position;
	}

	/**
	 * Fills one row for the item at position. The user block is bound first, then the activity
	 * branch by category, then the check state, which decides whether the action icons get
	 * listeners or are made unclickable. Last come the fields common to both categories and the
	 * liker grid.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The row is inflated and its children looked up only once. The ViewHolder stored as the
		// tag lets recycled rows skip findViewById.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_frag_activity,
					null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.layout_userInfo = (RelativeLayout) convertView
					.findViewById(R.id.item_fragActivity_layout_userinfo);
			viewHolder.img_actImage = (ImageView) convertView
					.findViewById(R.id.item_fragActivity_img_actImage);
			viewHolder.img_userHead = (ImageView) convertView
					.findViewById(R.id.item_fragActivity_img_userHead);
			viewHolder.tv_actState = (TextView) convertView
					.findViewById(R.id.item_fragActivity_tv_actState);
			viewHolder.tv_address = (TextView) convertView
					.findViewById(R.id.item_fragActivity_tv_address);
			viewHolder.tv_discussNum = (TextView) convertView
					.findViewById(R.id.item_fragActivity_tv_discussNum);
			viewHolder.tv_joinNum = (TextView) convertView
					.findViewById(R.id.item_fragActivity_tv_actHasJoinNum);
			viewHolder.tv_joinState = (TextView) convertView
					.findViewById(R.id.item_fragActivity_tv_actJoin);
			viewHolder.tv_likeNum = (TextView) convertView
					.findViewById(R.id.item_fragActivity_tv_likeNum);
			viewHolder.tv_nickName = (TextView) convertView
					.findViewById(R.id.item_fragActivity_tv_nickName);
			viewHolder.tv_personNum = (TextView) convertView
					.findViewById(R.id.item_fragActivity_tv_personNum);
			viewHolder.tv_price = (TextView) convertView
					.findViewById(R.id.item_fragActivity_tv_price);
			viewHolder.tv_photoType = (TextView) convertView
					.findViewById(R.id.item_fragActivity_tv_photoType);
			viewHolder.tv_shareNum = (TextView) convertView
					.findViewById(R.id.item_fragActivity_tv_shareNum);
			viewHolder.tv_more = (TextView) convertView
					.findViewById(R.id.item_fragActivity_tv_more);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.item_fragActivity_tv_time);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.item_fragActivity_tv_actTitle);
			viewHolder.tv_totalLikeNum = (TextView) convertView
					.findViewById(R.id.item_fragActivity_tv_totalLikeNum);
			viewHolder.tv_userDesc = (TextView) convertView
					.findViewById(R.id.item_fragActivity_tv_desc);
			viewHolder.tv_userType = (TextView) convertView
					.findViewById(R.id.item_fragActivity_tv_type);
			viewHolder.view_line = convertView
					.findViewById(R.id.item_fragActivity_view_line);
			viewHolder.gd_likeUsers = (MyGridView) convertView
					.findViewById(R.id.item_fragActivity_gd_likeUserHead);
			viewHolder.layout_actImage = (RelativeLayout) convertView
					.findViewById(R.id.item_fragActivity_layout_actImage);
			viewHolder.layout_others = (LinearLayout) convertView
					.findViewById(R.id.item_fragActivity_layout_others);
			convertView.setTag(viewHolder);
		}
		// Recycled rows arrive still showing the previous item, so the code below sets text,
		// visibility and tags again for the current item.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		Destinshoot destinshoot = getItem(position);
		UserInfo user = destinshoot.getUser();
		if (user != null) {
			// Every occurrence of "head" in the URL is swapped for "mid" for this larger avatar.
			// For example, "a/head/1.jpg" becomes "a/mid/1.jpg".
			String imgUrl = user.getUserHeadUrl();
			if (imgUrl.contains("head")) {
				imgUrl = imgUrl.replace("head", "mid");
			}
			// The pixel size of the contact photo dimension is passed to the header image options.
			int width = context.getResources().getDimensionPixelSize(
					R.dimen.contact_photo_width);
			ImageLoader
					.getInstance()
					.displayImage(
							imgUrl,
							viewHolder.img_userHead,
							ImageLoaderUtil.getInstance(context)
									.getDefaultOptionsHeader(width));
			viewHolder.tv_nickName.setText(user.getUserNickName());
			viewHolder.tv_userDesc.setText(user.getUserDescript());
			viewHolder.tv_userType.setText(Constants.Uidentity
					.getNameByValue(user.getUidentity()));

			// onClick reads this UserInfo tag to open that user's zone.
			viewHolder.img_userHead.setTag(user);
			viewHolder.img_userHead.setOnClickListener(this);
			// The current user's own head is disabled, so tapping it does nothing. The else branch
			// re-enables a recycled row that last showed the current user.
			long selfUserId = AccountManager.getInstance(context).getUserId();
			if (selfUserId == user.getUid()) {
				viewHolder.img_userHead.setEnabled(false);
			} else {
				viewHolder.img_userHead.setEnabled(true);
			}

		}
		
		// 2约拍  3活动
		ActivityBean activityBean = destinshoot.getActivity();
		// MyJoinTag carries this value to the like handler, which stops at 4 with a blocked-user
		// alert. The join handler checks the poster's own relation type instead.
		int userRelationType = destinshoot.getUserRelationType();
		if (activityBean != null) {
			
			// Photo postings show no activity image and no join count. They show a divider line
			// and a type line naming the identity wanted.
			if (activityBean.getCategory() == Constants.ActivityType.ACTIVITY_CATEGORY_PHOTO) {
				viewHolder.layout_actImage.setVisibility(View.GONE);
				viewHolder.view_line.setVisibility(View.VISIBLE);
				viewHolder.tv_joinNum.setVisibility(View.GONE);

				viewHolder.tv_personNum.setVisibility(View.GONE);
				viewHolder.tv_photoType.setVisibility(View.VISIBLE);
				// The type line joins a two-character label, padding and the identity name from
				// the activity's uidentity. The range 0 to 2 marks that label for the gray style.
				String strPhotoType = "类型    约"+ Constants.Uidentity.getNameByValue(activityBean.getUidentity());
				TextViewUtil.setTextViewStyle(strPhotoType,viewHolder.tv_photoType, "#999999", 0, 2);
			} else if (activityBean.getCategory() == Constants.ActivityType.ACTIVITY_CATEGORY_ACT) {
				viewHolder.layout_actImage.setVisibility(View.VISIBLE);
				viewHolder.view_line.setVisibility(View.GONE);
				viewHolder.tv_joinNum.setVisibility(View.VISIBLE);

				viewHolder.tv_personNum.setVisibility(View.VISIBLE);
				viewHolder.tv_photoType.setVisibility(View.GONE);

				// The styled range is the last three characters, the fixed suffix. With 12
				// participants the string has length 6, so the range is 3 to 6.
				String strHasJoinNum = activityBean.getActualPcount() + "人已参与";
				TextViewUtil.setTextViewStyle(strHasJoinNum,viewHolder.tv_joinNum, "#999999",strHasJoinNum.length() - 3 ,strHasJoinNum.length());

				// This bean tag lets onClick open the list of users who joined.
				viewHolder.tv_joinNum.setOnClickListener(this);
				viewHolder.tv_joinNum.setTag(activityBean);
				// With no participants the count can't be tapped.
				if (activityBean.getActualPcount() <= 0) {
					viewHolder.tv_joinNum.setClickable(false);
				}

				ImageLoader
						.getInstance()
						.displayImage(activityBean.getPurl(),
								viewHolder.img_actImage,
								ImageLoaderUtil.getInstance(context)
										.getDefaultOptionsImg());
				String strPersonNum;
				// A positive pcount reads as a limit, so 10 gives "限10人". Zero or below reads as
				// no limit.
				if (activityBean.getPcount() > 0) {
					strPersonNum = "人数    限" + activityBean.getPcount() + "人";
				} else {
					strPersonNum = "人数    不限";
				}
				TextViewUtil.setTextViewStyle(strPersonNum,viewHolder.tv_personNum, "#999999", 0, 2);
			}
			// For deleted or failed-check activities the state label reads deleted and every
			// action view is made unclickable. layout_others takes the bean so that a tap there
			// alerts which kind of item was deleted.
			if (activityBean.getChecked() == Constants.ActivityFlag.DEL.getValue()|| activityBean.getChecked() == Constants.ActivityFlag.CHECK_NOT.getValue()) {
					viewHolder.tv_joinState.setText("已删除");
					viewHolder.tv_joinState.setEnabled(false);
					viewHolder.tv_joinState.setTextColor(Color.parseColor("#999999"));
					viewHolder.tv_joinState.setVisibility(View.VISIBLE);
					
					viewHolder.tv_joinNum.setClickable(false);
					
					// setCompoundDrawables draws nothing unless the drawable's bounds are set
					// first, hence setBounds before each call in this adapter.
					Drawable drawable = context.getResources().getDrawable(R.drawable.icon_like);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
					viewHolder.tv_totalLikeNum.setCompoundDrawables(drawable,null, null, null);
					
					viewHolder.layout_others.setTag(activityBean);
					viewHolder.layout_others.setOnClickListener(this);
					
					viewHolder.tv_joinState.setClickable(false);
					viewHolder.tv_totalLikeNum.setClickable(false);
					viewHolder.tv_discussNum.setClickable(false);
					viewHolder.tv_shareNum.setClickable(false);
					viewHolder.tv_more.setClickable(false);
					viewHolder.tv_likeNum.setClickable(false);
			}else {
				
				// The end date and today are compared as formatted strings. Equal strings give 0,
				// so an activity ending today still counts as open.
				String strEndTime = TimeUtil.getTimeOfYMD(activityBean
						.getEndDate());
				String strNow = TimeUtil.getSysTime("yyyy年MM月dd日");
				if (strEndTime.compareTo(strNow) < 0) {
					viewHolder.tv_joinState.setText("已结束");
					viewHolder.tv_joinState.setEnabled(false);
					viewHolder.tv_joinState.setTextColor(Color
							.parseColor("#999999"));
					viewHolder.tv_joinState.setVisibility(View.VISIBLE);
				} else {
					// Own activities hide the join label and center the count. For others, the
					// count sits above the join label.
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.tv_joinNum
							.getLayoutParams();
					// Besides the category branch above, this is the other place where the row
					// compares the poster with the logged-in user.
					if (user.getUid() == AccountManager.getInstance(context)
							.getUserId()) {

						viewHolder.tv_joinState.setVisibility(View.GONE);
						layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						viewHolder.tv_joinNum.setLayoutParams(layoutParams);

					} else {
						viewHolder.tv_joinState.setVisibility(View.VISIBLE);
						layoutParams.addRule(RelativeLayout.ABOVE,
								viewHolder.tv_joinState.getId());
						viewHolder.tv_joinNum.setLayoutParams(layoutParams);
						// 判断是不是已经参与活动
						if (activityBean.getCategory() == Constants.ActivityType.ACTIVITY_CATEGORY_PHOTO) {
							viewHolder.tv_joinState.setText("聊天");
							viewHolder.tv_joinState.setEnabled(true);
							viewHolder.tv_joinState.setTextColor(Color
									.parseColor("#f3405d"));
						} else if (destinshoot.isJoin()) {
							viewHolder.tv_joinState.setText("已参与");
							viewHolder.tv_joinState.setEnabled(false);
							viewHolder.tv_joinState.setTextColor(Color
									.parseColor("#999999"));
						} else {
							viewHolder.tv_joinState.setText("参与");
							viewHolder.tv_joinState.setEnabled(true);
							viewHolder.tv_joinState.setTextColor(Color
									.parseColor("#f3405d"));
						}
					}

				}

				// The icon follows isLike, the like state delivered with the item.
				Drawable drawable = null;
				if (destinshoot.isLike()) {
					drawable = context.getResources().getDrawable(R.drawable.icon_liked);
				}else {
					drawable = context.getResources().getDrawable(R.drawable.icon_like);
				}
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				viewHolder.tv_totalLikeNum.setCompoundDrawables(drawable,null, null, null);

				// The join label, like, share and more views all share one MyJoinTag, which holds
				// what their handlers need, including this position as the likedList key.
				MyJoinTag myJoinTag = new MyJoinTag(viewHolder.tv_joinNum,activityBean, user, userRelationType, position);
				viewHolder.tv_joinState.setTag(myJoinTag);
				viewHolder.tv_joinState.setClickable(true);
				viewHolder.tv_joinState.setOnClickListener(this);

				viewHolder.tv_totalLikeNum.setTag(myJoinTag);
				viewHolder.tv_totalLikeNum.setClickable(true);
				viewHolder.tv_totalLikeNum.setOnClickListener(this);

				// Discuss only needs the bean, so it gets the bean rather than MyJoinTag.
				viewHolder.tv_discussNum.setTag(activityBean);
				viewHolder.tv_discussNum.setClickable(true);
				viewHolder.tv_discussNum.setOnClickListener(this);

				viewHolder.tv_shareNum.setTag(myJoinTag);
				viewHolder.tv_shareNum.setClickable(true);
				viewHolder.tv_shareNum.setOnClickListener(this);

				viewHolder.tv_more.setTag(myJoinTag);
				viewHolder.tv_more.setClickable(true);
				viewHolder.tv_more.setOnClickListener(this);
			}
			

			// These fields are bound for both categories and every check state.
			viewHolder.tv_title.setText(activityBean.getTitle());

			String strAddress  = "地址    " + activityBean.getAddress();
			String strTime = "时间    " + TimeUtil.getTimeOfYMD(activityBean.getStartDate())+ "——" + TimeUtil.getTimeOfYMD(activityBean.getEndDate());
			String strPrice;
			// The price stays free when the string is empty, doesn't parse as an integer, or
			// parses to zero or less. "50" shows "¥50". "abc" fails to parse, leaves price at 0
			// and shows free.
			strPrice = "费用    " ;
			if (TextUtils.isEmpty(activityBean.getPrice())) {
				strPrice += "免费";
			} else {
				int price = 0;
				try {
					price = Integer.parseInt(activityBean.getPrice());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if (price <= 0) {
					strPrice += "免费";
				} else {
					strPrice += "¥" + activityBean.getPrice();
				}
			}
			TextViewUtil.setTextViewStyle(strPrice,viewHolder.tv_price, "#999999", 0, 2);
			TextViewUtil.setTextViewStyle(strAddress,viewHolder.tv_address, "#999999", 0, 2);
			TextViewUtil.setTextViewStyle(strTime,viewHolder.tv_time, "#999999", 0, 2);

			// Like, share and discuss show only their icons, with text cleared. The like count is
			// written to tv_likeNum instead.
			viewHolder.tv_totalLikeNum.setText("");
			viewHolder.tv_likeNum.setText(activityBean.getLikenum() + "人点赞");
			viewHolder.tv_shareNum.setText("");
			viewHolder.tv_discussNum.setText("");

			// This runs for every category and check state, so it replaces the like icon chosen in
			// either branch above with the one isLike picks.
			Drawable drawable = context.getResources().getDrawable(destinshoot.isLike() ? R.drawable.icon_liked : R.drawable.icon_like);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			viewHolder.tv_totalLikeNum.setCompoundDrawables(drawable,null, null, null);

			// Runs after the icon is reset to the server's like state just above, so a like from
			// likedList, which holds adapter positions liked in this session, is shown too.
			if (likedList.contains(position)) {
				Drawable liked = context.getResources().getDrawable(R.drawable.icon_liked);
				liked.setBounds(0, 0, liked.getMinimumWidth(),liked.getMinimumHeight());
				viewHolder.tv_totalLikeNum.setCompoundDrawables(liked,null, null, null);
			}

			// 显示点赞用户
			ArrayList<LikeInfoBean> data = destinshoot.getLikeUserList();
			final ArrayList<LikeInfoBean> likeUsers = new ArrayList<LikeInfoBean>();
			// A positive like count makes the text open the full liker list. Otherwise its
			// listener is removed so a recycled row doesn't keep the old one.
			if (activityBean.getLikenum() > 0) {
				viewHolder.tv_likeNum.setClickable(true);
				viewHolder.tv_likeNum.setTag(activityBean);
				viewHolder.tv_likeNum.setOnClickListener(this);
			}else {
				viewHolder.tv_likeNum.setClickable(false);
				viewHolder.tv_likeNum.setOnClickListener(null);
			}

			// More than six likers show only the first five heads, while six or fewer show all. So
			// 7 likers show 5 heads and 6 show 6.
			if (data != null && data.size() > 6) {
				likeUsers.clear();
				for (int i = 0; i < 5; i++) {
					likeUsers.add(data.get(i));
				}
			} else if (data != null) {
				likeUsers.addAll(data);
			}
			// Each bind builds a new grid adapter over likeUsers, and the click listener below
			// reads the same list by position.
			MyAdapter myAdapter = new MyAdapter(likeUsers);
			viewHolder.gd_likeUsers.setAdapter(myAdapter);
			viewHolder.gd_likeUsers
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> adapter, View itemView,
								int pos, long itemId) {
							// Tapping a liker's head opens that user's zone, unless the liker is
							// the current user.
							long selfUserId = AccountManager.getInstance(context).getUserId();
							if (selfUserId != likeUsers.get(pos).getUserLike().getUid()) {
								MobclickAgent.onEvent(context, "0508");
								Intent it = new Intent(context, OtherZoneActivity.class);
								it.putExtra("userid",(long) likeUsers.get(pos).getUserLike().getUid());
								context.startActivity(it);
							}
						}
					});
		}
		return convertView;
	}

	/**
	 * Dispatches by view id. Each case casts the tag that getView put on that view, so the cast
	 * must match what getView stored there for that id.
	 */
	@Override
	public void onClick(View v) {
		Drawable drawable;
		switch (v.getId()) {
		// The tag is the UserInfo set in getView, and its uid goes to the zone screen.
		case R.id.item_fragActivity_img_userHead:
			UserInfo userInfo = (UserInfo) v.getTag();
			Intent intentZone = new Intent(context, OtherZoneActivity.class);
			intentZone.putExtra("userid", userInfo.getUid());
			context.startActivity(intentZone);
			break;

		// Joining or chatting needs a login. Without one, only the login dialog is shown.
		case R.id.item_fragActivity_tv_actJoin:
			//联系他  或  参与活动
			MobclickAgent.onEvent(context, "0504");
			if (AccountManager.getInstance(context).isLogin()) {
				MyJoinTag myJoinTag = (MyJoinTag) v.getTag();
				UserInfo poster = myJoinTag.getUser();
				// A poster with relation type 4 gets a blocked-user alert, and nothing else
				// happens.
				if (poster.getUserRelationType() == 4) {
					AppMsgUtils.appMsgAlert(context, "你已屏蔽该用户", AppMsgUtils.styleAlert);
					return;
				}
				
				ActivityBean activityBean_joinState = myJoinTag.getActivityBean();
				// Photo postings open a chat with the poster's id, name and head URL. Activities
				// call serviceJoinAct with the tapped label, the count view and the current count,
				// so a success can show the count plus one.
				if (activityBean_joinState.getCategory() == Constants.ActivityType.ACTIVITY_CATEGORY_PHOTO) {
					//接收参数说明 userId：接收者ID，userName:接收者name,userHeadUrl
					Intent intent = new Intent(context, ChatActivity.class);
					intent.putExtra("userId", poster.getUid());
					intent.putExtra("userName", poster.getUserNickName());
					intent.putExtra("userHeadUrl", poster.getUserHeadUrl());
					context.startActivity(intent);
				} else if (activityBean_joinState.getCategory() == Constants.ActivityType.ACTIVITY_CATEGORY_ACT) {
					MobclickAgent.onEvent(context, "0506");
					serviceJoinAct((TextView) v, myJoinTag.getTv_num(),activityBean_joinState.getId(), activityBean_joinState.getActualPcount());
				}

			} else {
				new LoginDialog(context).show();
			}
			break;

		// The bean id is cast to int for the user-list extra, and the type extra selects the
		// joined-users list.
		case R.id.item_fragActivity_tv_actHasJoinNum:
			MobclickAgent.onEvent(context, "0507");
			ActivityBean activityBean_join = (ActivityBean) v.getTag();
			Intent intent_join = new Intent(context, UserListActivity.class);
			intent_join.putExtra("objId", (int) activityBean_join.getId());
			intent_join.putExtra("type", UserListActivity.TYPE_JOIN);
			context.startActivity(intent_join);
			break;

		case R.id.item_fragActivity_tv_likeNum:
			MobclickAgent.onEvent(context, "0509");
			ActivityBean activityBean = (ActivityBean) v.getTag();
			// 查看更多点赞用户
			Intent intent_like = new Intent(context, UserListActivity.class);
			intent_like.putExtra("objId", (int) activityBean.getId());
			intent_like.putExtra("type", UserListActivity.TYPE_LIKE);
			context.startActivity(intent_like);
			break;

		// Only the deleted branch of getView gives layout_others a listener and bean tag. The
		// alert text depends on the category.
		case R.id.item_fragActivity_layout_others:
			ActivityBean activityBean_other = (ActivityBean) v.getTag();
			if (activityBean_other.getChecked() == Constants.ActivityFlag.DEL.getValue()|| activityBean_other.getChecked() == Constants.ActivityFlag.CHECK_NOT.getValue()) {
				if (activityBean_other.getCategory() == Constants.ActivityType.ACTIVITY_CATEGORY_PHOTO) {
					AppMsgUtils.appMsgAlert(context, "该约拍已经被删除", AppMsgUtils.styleAlert);
				} else if (activityBean_other.getCategory() == Constants.ActivityType.ACTIVITY_CATEGORY_ACT) {
					AppMsgUtils.appMsgAlert(context, "该活动已经被删除", AppMsgUtils.styleAlert);
				}
			}
			break;

		// The like flow checks for a blocked poster, then checks likedList, then shows the liked
		// icon at once and finally calls the server. A server failure is only logged, so the icon
		// stays liked.
		case R.id.item_fragActivity_tv_totalLikeNum:
			MobclickAgent.onEvent(context, "0510");
			MyJoinTag myJoinTag = (MyJoinTag) v.getTag();
			ActivityBean activityBean_like = myJoinTag.getActivityBean();
			if (myJoinTag.getUserRelationType() == 4) {
				AppMsgUtils.appMsgAlert(context, "你已屏蔽该用户", AppMsgUtils.styleAlert);
				break;
			}

			// A row liked before sends nothing again.
			if (likedList.contains(myJoinTag.getCurrentPosition())) {
				break;
			}
			// The liked icon is set on the tapped view directly, so it shows without a rebind.
			drawable = context.getResources().getDrawable(R.drawable.icon_liked);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			((TextView) v).setCompoundDrawables(drawable, null,null, null);
			// Positions name rows, not items, so a position stays marked even if the list
			// underneath changes.
			likedList.add(myJoinTag.getCurrentPosition());
			serviceActivityPlusNum((int) activityBean_like.getId(), Constants.PlusNumsType.PLUS_NUM_TYPE_LIKE);
			break;

		// Opens the discussion screen for this bean's id.
		case R.id.item_fragActivity_tv_discussNum:
			MobclickAgent.onEvent(context, "0511");
			ActivityBean activityBean_discuss = (ActivityBean) v.getTag();
			Intent intentDiscuss = new Intent(context, DiscussActivity.class);
			// The activity category is mapped to a discussion type. A category other than the two
			// shown leaves 0.
			int category = 0;
			if (activityBean_discuss.getCategory() == Constants.ActivityType.ACTIVITY_CATEGORY_PHOTO) {
				category = Constants.DiscussType.PHOTO.getValue();
			}else if (activityBean_discuss.getCategory() == Constants.ActivityType.ACTIVITY_CATEGORY_ACT) {
				category = Constants.DiscussType.ACTIVITY.getValue();
			}
			intentDiscuss.putExtra("objId",activityBean_discuss.getId());
			intentDiscuss.putExtra("category",category);
			context.startActivity(intentDiscuss);
			break;

		// Sharing needs a login. Without one, only the login dialog is shown.
		case R.id.item_fragActivity_tv_shareNum:
			MobclickAgent.onEvent(context, "0512");
			if (AccountManager.getInstance(context).isLogin()) {
				MyJoinTag tag = (MyJoinTag) v.getTag();

				// The share count is sent to the server before the dialog appears, so it is
				// counted on each tap that reaches here.
				serviceActivityPlusNum((int) tag.getActivityBean().getId(), Constants.PlusNumsType.PLUS_NUM_TYPE_SHARE);
				
				ShareDialog shareDialog = null;
				if (tag.getActivityBean().getCategory() == Constants.ActivityType.ACTIVITY_CATEGORY_PHOTO) {
					shareDialog = new ShareDialog(context, Constants.ShareConstant.SHARE_TYPE_RENVELOR);
					shareDialog.setShareActivityInfo(tag.getUser().getUserNickName(),tag.getActivityBean().getId(),tag.getActivityBean().getTitle());
					
				}else if(tag.getActivityBean().getCategory() == Constants.ActivityType.ACTIVITY_CATEGORY_ACT){
					shareDialog = new ShareDialog(context, Constants.ShareConstant.SHARE_TYPE_ACTIVITY);
					shareDialog.setShareRenvelorInfo(tag.getUser().getUserNickName(),tag.getActivityBean().getId(),tag.getActivityBean().getTitle());
				}
				shareDialog.show();
			} else {
				new LoginDialog(context).show();
			}
			break;

		// The more menu needs a login. The dialog type is picked by category and replaced by
		// delete when the activity is the user's own.
		case R.id.item_fragActivity_tv_more:
			MobclickAgent.onEvent(context, "0513");
			if (AccountManager.getInstance(context).isLogin()) {
				final MyJoinTag myJoinMore = (MyJoinTag) v.getTag();
				final UserInfo  userMore = myJoinMore.getUser();
				final ActivityBean activityBean_more = myJoinMore.getActivityBean();
				//获取弹出dialog参数
				int type = 0;
				// Photo postings and activities get different report dialog types.
				if (myJoinMore.getActivityBean().getCategory() == Constants.ActivityType.ACTIVITY_CATEGORY_PHOTO) {
					type = BottomContentDialog.DIALOG_TYPE_REPORT_RENVELOR;
				}else if (myJoinMore.getActivityBean().getCategory() == Constants.ActivityType.ACTIVITY_CATEGORY_ACT) {
					type = BottomContentDialog.DIALOG_TYPE_REPORT_ACTIVITY;
				}
				//判断是否是自己发的活动  分为“删除” 和 “举报”
				final boolean isMine = activityBean_more.getUid() == AccountManager.getInstance(context).getUserId();
				if (isMine) {
					type = BottomContentDialog.DIALOG_TYPE_DELETE;
				}
				BottomContentDialog dialog = new BottomContentDialog(context, type, new BottomContentDialog.OnCustomDialogListener() {
					@Override
					public void back(int id) {
						// The dialog reports the chosen entry as an id. Id 1 deletes or reports,
						// depending on isMine, and id 2 does nothing.
						switch (id) {
						case 1:
							if (isMine) {
								serviceDel((int) activityBean_more.getId());
							}else {
								// Reports the poster's id with the activity as the source.
								report(userMore.getUid(), Constants.ReportType.REPORT_TYPE_RENVELOR, activityBean_more.getId());
							}
							break;
						case 2:
							break;

						}
					}
				});
				dialog.show();
			} else {
				new LoginDialog(context).show();
			}
			break;

		default:
			break;
		}

	}

	
	/**
	 * Sends a report of reportUserId, with category and objId, through the zone http member.
	 * Success shows a fixed alert and failure shows the server's message.
	 */
	public void report(long reportUserId, int category, long objId) {
		AccountManager.getInstance(context).zoneHttpImpl.report(reportUserId,category, objId, new IAsyncHttpResultCallback() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(Object data) {
				AppMsgUtils.appMsgAlert(context, "举报成功", AppMsgUtils.styleInfo);
			}

			@Override
			public void onFailure(String strMsg, int errorCode) {
				AppMsgUtils.appMsgAlert(context, strMsg, AppMsgUtils.styleAlert);
			}
		});
	}

	/**
	 * Asks the server to add one to a counter of the activity, chosen by plusType. It is used here
	 * for likes and shares, and its result is only logged, with no change to the views.
	 */
	public void serviceActivityPlusNum(int actId, int plusType) {
		AccountManager.getInstance(context).activityHttp.activityPlusNum(actId, plusType, new IAsyncHttpResultCallback() {

			@Override
			public void onSuccess(Object response) {
			LogUtil.e("serviceLike", "onSuccess");
		}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(String strMsg, int errorCode) {
				LogUtil.e("serviceLike", "onFailure:" + strMsg);
			}
		});
	}

	

	/**
	 * Holds the child views of one row, looked up once in getView and kept in the row's tag.
	 */
	class ViewHolder {
		ImageView img_userHead;
		RelativeLayout layout_userInfo;
		ImageView img_actImage;
		RelativeLayout layout_actImage;
		View view_line;
		TextView tv_nickName;
		TextView tv_userDesc;
		TextView tv_userType;
		
		TextView tv_title;
		TextView tv_personNum;
		TextView tv_joinNum;
		TextView tv_price;
		TextView tv_address;
		TextView tv_time;
		TextView tv_photoType;


		TextView tv_likeNum;
		TextView tv_actState;
		TextView tv_joinState;

		MyGridView gd_likeUsers;

		TextView tv_totalLikeNum;
		TextView tv_discussNum;
		TextView tv_shareNum;
		TextView tv_more;
		
		LinearLayout layout_others;

	}

	/**
	 * Grid adapter for the heads of the likers shown under a row. getView builds a new one over a
	 * trimmed list on every bind.
	 */
	private class MyAdapter extends BaseAdapter {
		ArrayList<LikeInfoBean> likeInfoBeans;
		/**
		 * This one field is reused across calls and reassigned on each getView, whether the row is
		 * fresh or recycled.
		 */
		ViewHolder holder;

		public MyAdapter(ArrayList<LikeInfoBean> likeInfoBeans) {
			this.likeInfoBeans = likeInfoBeans;
		}

		@Override
		public int getCount() {
			return likeInfoBeans.size();
		}

		@Override
		public LikeInfoBean getItem(int position) {
			return likeInfoBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id comes from the like record's objId rather than the position.
			return getItem(position).getUserLike().getObjId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_destishootlist_likeusers, null);
				holder = new ViewHolder();
				holder.img = (CircleImage) convertView
						.findViewById(R.id.item_destinshoot_likeUsers_head);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String imgUrl = getItem(position).getUserHeadUrl();
			// This small grid cell uses the "min" variant, so "a/head/1.jpg" becomes
			// "a/min/1.jpg".
			if (imgUrl.contains("head")) {
				imgUrl = imgUrl.replace("head", "min");
			}
			ImageLoader
					.getInstance()
					.displayImage(
							imgUrl,
							holder.img,
							ImageLoaderUtil.getInstance(context)
									.getDefaultOptionsImg());
			return convertView;
		}

		/**
		 * This nested ViewHolder hides the outer one inside MyAdapter, so holder refers to this
		 * single-image type.
		 */
		class ViewHolder {
			CircleImage img;
		}

	}
	

	/**
	 * 删除
	 */
	public void serviceDel(int objId) {
		// Asks the server to delete the activity with objId. A true result removes the matching
		// item and shows success, a false result shows a failure alert, and a failed call shows
		// the server's message.
		AccountManager.getInstance(context).activityHttp.delActivity(objId, new IAsyncHttpResultCallback() {

			@Override
			public void onSuccess(Object response) {
				BooleanBean booleanBean = (BooleanBean) response;
				if (booleanBean.isReturnTrue()) {// 成功
					// The deleted item leaves the list it holds, then the rows are redrawn.
					for (int i = 0; i < destinshoots.size(); i++) {
						// The break removes only the first item whose activity id matches, and it
						// stops the loop right after the removal shifts the list.
						if (destinshoots.get(i).getActivity().getId() == objId) {
							destinshoots.remove(i);
							break;
						}
					}
					// Redraws the rows from the shortened list. The positions in likedList are
					// kept as they were.
					notifyDataSetChanged();
					AppMsgUtils.appMsgAlert(context, "删除成功", AppMsgUtils.styleInfo);
				} else {// 失败
					AppMsgUtils.appMsgAlert(context, "删除失败", AppMsgUtils.styleAlert);
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(String strMsg, int errorCode) {
				AppMsgUtils.appMsgAlert(context, strMsg, AppMsgUtils.styleAlert);
			}
		});
	}
	
	/**
	 * 参与
	 */
	private void serviceJoinAct(final TextView tv,final TextView tv_num, long actId, final int hasJoinNum) {
		// Asks the server to join activity actId. Its callback updates only the views it was
		// given.
		AccountManager.getInstance(context).activityHttp.joinActivity((int)actId, new IAsyncHttpResultCallback() {

			@Override
			public void onSuccess(Object response) {

				BooleanBean booleanBean = (BooleanBean) response;
				// On success the label becomes a disabled joined label. The count view is
				// rewritten and made clickable, since it now counts at least one user.
				if (booleanBean.isReturnTrue()) {
					tv.setText("已参与");
					tv.setEnabled(false);
					tv.setTextColor(Color.parseColor("#999999"));
					// For hasJoinNum 3 this shows "4人已参与". The bean's count and the item's isJoin
					// are not changed, so a later rebind draws them again from the item.
					String strHasJoinNum = (hasJoinNum + 1) + "人已参与";
					TextViewUtil.setTextViewStyle(strHasJoinNum, tv_num, "#999999", strHasJoinNum.length()-3, strHasJoinNum.length());
					tv_num.setClickable(true);
				} else {

					AppMsgUtils.appMsgAlert(context, "参与失败", AppMsgUtils.styleAlert);
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(String strMsg, int errorCode) {

				AppMsgUtils.appMsgAlert(context, strMsg, AppMsgUtils.styleAlert);
			}
		});
	}

	/**
	 * The tag set in getView for the join label, like, share and more views. It is built anew on
	 * each bind and none of its fields change after construction.
	 */
	private class MyJoinTag{
		TextView tv_num;
		ActivityBean activityBean;
		UserInfo user;
		int userRelationType;
		/**
		 * The adapter position at bind time, which the like handler checks in likedList and adds
		 * to it.
		 */
		int currentPosition;
		
		public MyJoinTag(TextView tv_num, ActivityBean activityBean,UserInfo user, int userRelationType,int currentPosition) {
			super();
			this.tv_num = tv_num;
			this.activityBean = activityBean;
			this.user = user;
			this.userRelationType = userRelationType;
			this.currentPosition = currentPosition;
		}

		public TextView getTv_num() {
			return tv_num;
		}

		public ActivityBean getActivityBean() {
			return activityBean;
		}

		public UserInfo getUser() {
			return user;
		}

		public int getUserRelationType() {
			return userRelationType;
		}

		public int getCurrentPosition() {
			return currentPosition;
		}
		
		
	}
}
