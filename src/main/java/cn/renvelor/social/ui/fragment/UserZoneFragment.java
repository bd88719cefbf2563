package cn.renvelor.social.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.eventbus.DeletePhotoEventBus;
import cn.renvelor.social.DataCenter.eventbus.EventBusMsgImSendOrRev;
import cn.renvelor.social.DataCenter.eventbus.EventBusUpdateUser;
import cn.renvelor.social.DataCenter.eventbus.LoginLogoutEventBus;
import cn.renvelor.social.DataCenter.eventbus.NewActivityNotifyEventBus;
import cn.renvelor.social.DataCenter.eventbus.NewDiscussOrLikeEventBus;
import cn.renvelor.social.DataCenter.eventbus.NewFollowEventBus;
import cn.renvelor.social.DataCenter.eventbus.UpLoadPhotoEventBus;
import de.greenrobot.event.EventBus;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.DataCenter.im.MessageController;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.HostUser;
import cn.renvelor.social.bean.PhotosList;
import cn.renvelor.social.bean.UserInfo;
import cn.renvelor.social.bean.UserPhoto;
import cn.renvelor.social.bean.UserPhotos;
import cn.renvelor.social.ui.activity.MessageActivity;
import cn.renvelor.social.ui.activity.MyDestinshootListAct;
import cn.renvelor.social.ui.activity.PicsBrowserActivity;
import cn.renvelor.social.ui.activity.SettingMainActivity;
import cn.renvelor.social.ui.activity.ShowInfoActivity;
import cn.renvelor.social.ui.activity.UserListActivity;
import cn.renvelor.social.ui.adapter.ImageAdapter;
import cn.renvelor.social.ui.wight.CircleImage;
import cn.renvelor.social.ui.wight.LoginDialog;
import cn.renvelor.social.ui.wight.MyGridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserZoneFragment extends Fragment implements OnClickListener {
	private final String TAG = "UserZoneFragment";

	private Context mContext;

	private TextView mTitleName;
	private TextView mTvSetting;
	private TextView mMessage;
	private TextView userType;
	private TextView userArea;
	private TextView userDesc;
	private TextView picNum;
	private TextView renvelorNum;
	private TextView fansNum;
	private TextView followsNum;
	private TextView mLoginText;
	private CircleImage imgHeader;

	private ImageView imgEdit;
	private ImageView userSex;
	private ImageView img_dot,img_fansDot;
	private MyGridView mGridView;
	private RelativeLayout userInfoRelative;
	private RelativeLayout noLoginRelative;
	private RelativeLayout defaultRelative;
	private ImageAdapter mAdapter;
	private List<UserPhoto> mPhotoList = new ArrayList<UserPhoto>();
	private UserInfo userInfo;
	private PhotosList photoList;
	private LoginDialog dialog;
	private PullToRefreshScrollView mScrollView;
	private DisplayImageOptions optionsImg;
	private boolean isFirst = true;
	
	/**
	 * Paging offset for getPhotoList; 0 requests the first page.
	 */
	int begin = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Registered here and unregistered in onDestroy; the two must stay paired, or events reach
		// a destroyed fragment or stop arriving.
		EventBus.getDefault().register(this);
		optionsImg = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defualt9)
				.showImageForEmptyUri(R.drawable.defualt9)
				.showImageOnFail(R.drawable.defualt9).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_zone, null);
		initViews(view);
		setListeners();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, because initData needs the views that initViews looked up.
		initData();
	}

	private void initViews(View view) {
		img_dot = (ImageView) view.findViewById(R.id.fg_zone_bar_dot);
		img_fansDot=(ImageView) view.findViewById(R.id.fg_zone_fans_dot);
		mTvSetting = (TextView) view.findViewById(R.id.fg_zone_bar_setting);
		mMessage = (TextView) view.findViewById(R.id.fg_zone_bar_message);

		mTitleName = (TextView) view.findViewById(R.id.fg_zone_name);
		imgHeader = (CircleImage) view.findViewById(R.id.fg_zone_user_header);
		imgEdit = (ImageView) view.findViewById(R.id.fg_zone_user_header_edit);

		userInfoRelative = (RelativeLayout) view
				.findViewById(R.id.fg_zone_user_info);
		userSex = (ImageView) view.findViewById(R.id.fg_zone_user_sex);
		userType = (TextView) view.findViewById(R.id.fg_zone_user_type);
		userArea = (TextView) view.findViewById(R.id.fg_zone_user_area);
		userDesc = (TextView) view.findViewById(R.id.fg_zone_user_decs);

		picNum = (TextView) view.findViewById(R.id.fg_zone_num_pic);
		renvelorNum = (TextView) view.findViewById(R.id.fg_zone_num_renvelor);
		fansNum = (TextView) view.findViewById(R.id.fg_zone_num_fans);
		followsNum = (TextView) view.findViewById(R.id.fg_zone_num_follow);

		noLoginRelative = (RelativeLayout) view
				.findViewById(R.id.fg_zone_nologin_relative);
		mLoginText = (TextView) view.findViewById(R.id.fg_zone_login);

		mGridView = (MyGridView) view.findViewById(R.id.fg_zone_user_gridview);

		dialog = new LoginDialog(mContext);

		mAdapter = new ImageAdapter(mContext, mPhotoList);
		mGridView.setAdapter(mAdapter);

		mScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.pull_refresh_scrollview);
		mScrollView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		mScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"白兔正在为您加载...");
		mScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开加载...");
		mScrollView.getRefreshableView().smoothScrollTo(0, 20);
		// Without this the grid can take focus, and the enclosing ScrollView would scroll to it on
		// layout.
		mGridView.setFocusable(false);
		defaultRelative = (RelativeLayout) view
				.findViewById(R.id.default_layout_relative);
		TextView text = (TextView) view
				.findViewById(R.id.default_layout_text);
		text.setText(mContext.getResources().getString(R.string.text_default_zone));
	}

	private void setListeners() {

		mMessage.setOnClickListener(this);
		mTvSetting.setOnClickListener(this);
		imgHeader.setOnClickListener(this);
		mLoginText.setOnClickListener(this);
		renvelorNum.setOnClickListener(this);
		fansNum.setOnClickListener(this);
		followsNum.setOnClickListener(this);

		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intentImgBrowser = new Intent(mContext,
						PicsBrowserActivity.class);
				Bundle bundle = new Bundle();
				UserPhotos userPhotos = new UserPhotos();
				userPhotos.setUser(AccountManager.getInstance(mContext)
						.getHostUser().getUserInfo());
				userPhotos.setUserPhotos(mPhotoList);
				bundle.putSerializable("userphotos", userPhotos);
				bundle.putSerializable("photoList", photoList);
				intentImgBrowser.putExtras(bundle);
				// "position" indexes mPhotoList, the same list passed as "userphotos".
				intentImgBrowser.putExtra("position", position);
				mContext.startActivity(intentImgBrowser);
			}
		});

		mScrollView
				.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if(photoList == null){
							// Ending the refresh is posted 300 ms later instead of inside this
							// pull callback, so the pull-to-refresh view leaves its refreshing
							// state after the callback returns.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									mScrollView.onRefreshComplete();
								}
							}, 300);
						}else if (photoList.isFinish()) {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									mScrollView.onRefreshComplete();
								}
							}, 300);
							Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
						}else{
							// The next request starts from the offset the last response reported,
							// not from the local list size.
							begin = photoList.getBegin();
							getPhotoList();
						}
					}
				});
	}

	Handler handler = new Handler();

	private void initData() {
		HostUser hostUser = AccountManager.getInstance(mContext).getHostUser();
		// When logged out, or when there is no host user, the zone resets to placeholder texts and
		// the app logo. Pulling is disabled, and the count labels are disabled so their click
		// handlers, which read userInfo, do not fire.
		if (!AccountManager.getInstance(mContext).isLogin() || hostUser == null) {
			mScrollView.setMode(Mode.DISABLED);
			userInfoRelative.setVisibility(View.VISIBLE);
			imgEdit.setVisibility(View.GONE);
			mGridView.setVisibility(View.GONE);
			noLoginRelative.setVisibility(View.VISIBLE);
			defaultRelative.setVisibility(View.GONE);
			picNum.setEnabled(false);
			renvelorNum.setEnabled(false);
			fansNum.setEnabled(false);
			followsNum.setEnabled(false);
			picNum.setText("照片");
			renvelorNum.setText("约拍 ");
			fansNum.setText("粉丝 ");
			followsNum.setText("关注");
			mTitleName.setText("");
			userType.setText("");
			userArea.setText("");
			userDesc.setText("");
			userSex.setImageBitmap(null);
			imgHeader.setImageResource(R.drawable.app_logo);
		} else {
			mScrollView.setMode(Mode.PULL_FROM_END);
			userInfoRelative.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.VISIBLE);
			noLoginRelative.setVisibility(View.GONE);
			imgEdit.setVisibility(View.VISIBLE);
			userInfo = hostUser.getUserInfo();
			// With a null userInfo the logged-in layout stays visible, but no data is filled in
			// and no photos are fetched.
			if (userInfo != null) {
				picNum.setEnabled(true);
				renvelorNum.setEnabled(true);
				fansNum.setEnabled(true);
				followsNum.setEnabled(true);
				setData();
				begin = 0;
				getPhotoList();
			}
		}
	}

	private void getPhotoList() {
		AccountManager.getInstance(mContext).zoneHttpImpl.getPhotoList(userInfo.getUid(),
				begin, new IAsyncHttpResultCallback() {
					@Override
					public void onSuccess(Object response) {
						mScrollView.onRefreshComplete();
						photoList = (PhotosList) response;
						// begin == 0 marks a first page. Only then is the list cleared and the
						// empty placeholder and pull mode decided. Later pages only append.
						if (begin == 0) {
							mPhotoList.clear();
							if(photoList.getPhotos().size()==0){
								mScrollView.setMode(Mode.DISABLED);
								defaultRelative.setVisibility(View.VISIBLE);
							}else{
								mScrollView.setMode(Mode.PULL_FROM_END);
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
						// On failure neither begin nor photoList changes, so the next pull-up asks
						// for the same page again.
						mScrollView.onRefreshComplete();
					}
				});
	}

	private void setData() {
		mTitleName
				.setText(userInfo.getUserNickName() == null ? "" : userInfo
						.getUserNickName());
		String imgUrl = userInfo.getUserHeadUrl();
		// Every "head" in the URL becomes "mid", so ".../head/a.jpg" loads ".../mid/a.jpg". A null
		// URL is passed on as is and gets the placeholder image.
		if(imgUrl != null && imgUrl.contains("head")){
			imgUrl = imgUrl.replace("head", "mid");
		}
		ImageLoader.getInstance().displayImage(imgUrl ,imgHeader, optionsImg);
		if (userInfo.getUserSex() == 1) {
			userSex.setImageResource(R.drawable.icon_male);
		} else {
			userSex.setImageResource(R.drawable.icon_female);
		}
		userType.setText(Constants.Uidentity.getNameByValue(userInfo
				.getUidentity()));
		userArea.setText(userInfo.getUserArea());
		userDesc.setText(userInfo.getUserDescript());
		picNum.setText("照片 " + String.valueOf(userInfo.getUserPicNum()));
		renvelorNum.setText("约拍  " + String.valueOf(userInfo.getUserMovNum()));
		// Fans and follow counts are shown one less than the stored value; a stored fans count of
		// 5 is shown as "粉丝  4". updateNewFollowNum parses this shown value back, not the stored
		// one.
		fansNum.setText("粉丝  " + String.valueOf((userInfo.getUserFansNum()-1)));
		followsNum.setText("关注" + String.valueOf((userInfo.getUserFollowNum()-1)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fg_zone_bar_setting:
			MobclickAgent.onEvent(mContext, "0603");
			Intent intentSetting = new Intent(mContext,
					SettingMainActivity.class);
			startActivity(intentSetting);
			break;
		case R.id.fg_zone_bar_message:
			MobclickAgent.onEvent(mContext, "0602");
			// Opening messages clears the new-message flag first, so checkNewMessage hides the dot
			// on return. Logged-out users get the login dialog instead.
			if (AccountManager.getInstance(mContext).isLogin()) {
				MessageController.getInstance(getActivity()).setHasNewMessage(false);
				Intent intent = new Intent(mContext, MessageActivity.class);
				startActivity(intent);
			} else {
				dialog.show();
			}
			break;
		case R.id.fg_zone_user_header:
			if (AccountManager.getInstance(mContext).isLogin()) {
				MobclickAgent.onEvent(mContext, "0604");
				Intent intentEdit = new Intent(mContext, ShowInfoActivity.class);
				startActivity(intentEdit);
			} else {
				dialog.show();
			}
			break;
		case R.id.fg_zone_num_renvelor:
			MobclickAgent.onEvent(mContext, "0605");
			Intent it_destinshoot=new Intent(getActivity(),MyDestinshootListAct.class);
			// userInfo is set here, because this label is only enabled when initData found user
			// info.
			it_destinshoot.putExtra("userid", userInfo.getUid());
			
			
			startActivity(it_destinshoot);
			break;
		case R.id.fg_zone_num_fans:
			MobclickAgent.onEvent(mContext, "0606");
			Intent intentFans = new Intent(mContext, UserListActivity.class);
			intentFans.putExtra("userid", userInfo.getUid());
			intentFans.putExtra("type", UserListActivity.TYPE_FANS);
			startActivity(intentFans);
			break;
		case R.id.fg_zone_num_follow:
			MobclickAgent.onEvent(mContext, "0607");
			Intent intentFollows = new Intent(mContext, UserListActivity.class);
			intentFollows.putExtra("userid", userInfo.getUid());
			intentFollows.putExtra("type", UserListActivity.TYPE_FOLLOWS);
			startActivity(intentFollows);
			break;
		case R.id.fg_zone_login:
			MobclickAgent.onEvent(mContext, "0601");
			dialog.show();
			break;

		default:
			break;
		}
	}

	private void getUserInfo() {
		AccountManager.getInstance(mContext).zoneHttpImpl.getUserInfo(AccountManager
				.getInstance(mContext).getUserId(),
				new IAsyncHttpResultCallback() {

					@Override
					public void onSuccess(Object response) {
						userInfo = (UserInfo) response;
						setData();
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(String errMsg, int statusCode) {
						// The cached info is used only when a host user still exists; otherwise
						// the last shown data stays.
						if (AccountManager.getInstance(mContext).getHostUser() != null) {
							userInfo = AccountManager.getInstance(mContext).getHostUser()
									.getUserInfo();
							setData();
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// User info is fetched again on every resume. On failure the cached host user's info is
		// shown instead.
		if (AccountManager.getInstance(mContext).isLogin()) {
			getUserInfo();
		}
		checkNewMessage();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * An empty list shows the default placeholder and disables pulling; otherwise pulling from the
	 * end is allowed.
	 */
	private void isNullData(){
		if (mPhotoList.size() == 0) {
			mScrollView.setMode(Mode.DISABLED);
			defaultRelative.setVisibility(View.VISIBLE);
		} else {
			mScrollView.setMode(Mode.PULL_FROM_END);
			defaultRelative.setVisibility(View.GONE);
		}
	}
	
	public void onEventMainThread(LoginLogoutEventBus msg) {
		initData();
	}

	public void onEventMainThread(UpLoadPhotoEventBus msg) {
		if (msg.getUserPhoto() != null) {
			UserPhoto userphoto = msg.getUserPhoto();
			// The uploaded photo gets the current user's head URL so it matches the other grid
			// items.
			userphoto.setUserHeadUrl(userInfo.getUserHeadUrl());
			mPhotoList.add(userphoto);
			isNullData();
			// This relies on UserPhoto being Comparable, so the new photo takes its sorted place
			// rather than staying at the end.
			Collections.sort(mPhotoList);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void onEventMainThread(DeletePhotoEventBus msg) {
		for (int i = 0; i < mPhotoList.size(); i++) {
			UserPhoto photo = mPhotoList.get(i);
			// Ids are compared with ==, so this relies on getId returning a primitive.
			if (photo.getId() == msg.getUserPhoto().getId()) {
				mPhotoList.remove(i);
			}
		}
		isNullData();
		mAdapter.notifyDataSetChanged();
	}
	
	public void onEventMainThread(EventBusMsgImSendOrRev msg) {
		checkNewMessage();
	}
	
	public void onEventMainThread(NewDiscussOrLikeEventBus msg) {
		checkNewMessage();
	}
	
	public void onEventMainThread(NewFollowEventBus msg) {
		// The fans label is adjusted before the dots are refreshed, and both happen on the main
		// thread.
		updateNewFollowNum(msg.getPushFunction());
		checkNewMessage();
	}
	
	public void onEventMainThread(NewActivityNotifyEventBus msg) {
		checkNewMessage();
	}
	
	public void onEventMainThread(EventBusUpdateUser event){
		String headUrl = AccountManager.getInstance(mContext).getHostUser().getUserInfo().getUserHeadUrl();
		// Only the cached items change here; the adapter is not notified, so the grid shows the
		// new head after its next redraw.
		for(UserPhoto photo : mPhotoList){
			photo.setUserHeadUrl(headUrl);
		}
	}
	
	private void checkNewMessage(){
		if(MessageController.getInstance(getActivity()).isHasNewMessage()){
			img_dot.setVisibility(View.VISIBLE);
		}else{
			img_dot.setVisibility(View.GONE);
		}
		
		if(MessageController.getInstance(getActivity()).isHasNewFollow()){
			img_fansDot.setVisibility(View.VISIBLE);
		}else{
			img_fansDot.setVisibility(View.GONE);
		}
	}
	
	private void updateNewFollowNum(String pushFunction){
		// The fans label keeps a four-character prefix, "粉丝" plus two spaces, as setData writes
		// it, and the rest parses as an int. For example "粉丝  12" gives "12", so 12 becomes 13 on
		// "newFollow" and 11 on "canceledFollow". Any other pushFunction leaves the label
		// unchanged, and so does a label with no count (logged out, or not filled in yet).
		int followNum;
		try {
			followNum = Integer.parseInt(fansNum.getText().toString().substring(4));
		} catch (IndexOutOfBoundsException | NumberFormatException e) {
			return;
		}
		if(TextUtils.equals("newFollow", pushFunction)){
			fansNum.setText("粉丝  "+(followNum+1));
		}else if(TextUtils.equals("canceledFollow", pushFunction)){
			fansNum.setText("粉丝  "+(followNum-1));
		}
	}
}
