/*
 * Shows a pull-to-refresh list of recommended users' photos, loaded page by page through
 * getRecommendList. begin is the offset sent with each request: pulling down resets it to 0 and
 * replaces the list, and pulling up takes the next offset from the last response and appends. The
 * fragment is registered with EventBus from onAttach to onDestroy, and a login or logout event
 * clears the list and reloads from offset 0. The first load starts from a programmatic refresh 300
 * ms after the activity is created.
 */
package cn.renvelor.social.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.eventbus.LoginLogoutEventBus;
import de.greenrobot.event.EventBus;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.UserPhotos;
import cn.renvelor.social.bean.UserPhotosList;
import cn.renvelor.social.ui.adapter.DiscoverPersonAdapter;
import cn.renvelor.social.utils.AppMsgUtils;
import cn.renvelor.social.utils.LogUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 首页 or 发现 页面-> 觅人游艺 页面
 * 
 */
public class DiscoverPersonFragment extends Fragment {
	private final String TAG = "DiscoverPersonFragment";
	private Activity mContext;
	private PullToRefreshListView mListView;
	private DiscoverPersonAdapter mPersonAdapter;
	/**
	 * The same instance is given to the adapter and is only changed in place, each change followed
	 * by notifyDataSetChanged.
	 */
	private List<UserPhotos> mData;
	private int begin = 0;
	/**
	 * Last accepted response; null until the first page arrives, which pull-up checks before
	 * paging.
	 */
	private UserPhotosList mUserPhotosList;
	Handler handler = new Handler();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		// Paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_discover_person, null);
		initViews(view);
		setListeners();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Nothing else loads data when the screen first shows, so the first page comes only from
		// this refresh reaching the pull-down listener.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.setRefreshing();
			}
		}, 300);
	}

	private void initViews(View view) {
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_personlist);
		// The (false, true) arguments pick only the end loading layout, so these labels apply to
		// the pull-up footer and not the pull-down header.
		mListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"白兔正在为您加载...");
		mListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载...");
		mData = new ArrayList<UserPhotos>();
		mPersonAdapter = new DiscoverPersonAdapter(mContext, mData);
		mListView.setAdapter(mPersonAdapter);
	}

	private void setListeners() {
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down is always a full reload from the first offset.
						begin = 0;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// No page has been accepted yet, so there is no next offset; the spinner
						// just stops.
						if (mUserPhotosList == null) {
							mListView.onRefreshComplete();
						} else {
							if (mUserPhotosList.isFinish()) {
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										mListView.onRefreshComplete();
									}
								}, 300);
								Toast.makeText(getActivity(), "没有更多了",
										Toast.LENGTH_SHORT).show();
							} else {
								// Example: if the last response reported begin 20, the next
								// request asks for offset 20, and because begin is not 0 its items
								// are appended.
								begin = mUserPhotosList.getBegin();
								getData();
							}
						}
					}
				});
	}

	/***
	 * 接口调用更新数据。
	 */
	private void getData() {
		// An answer for an offset that a reload has reset since is dropped.
		final int requestBegin = begin;
		AccountManager
				.getInstance(mContext)
				.actionHttpImpl
				.getRecommendList(begin, new IAsyncHttpResultCallback() {

					@Override
					public void onSuccess(Object response) {
						// The spinner stops even for an answer that the check below drops.
						mListView.onRefreshComplete();
						// Example: a pull-up sends offset 20, then a pull-down resets begin to 0
						// before that answer arrives; requestBegin 20 differs from 0, so the old
						// page is not appended.
						if (requestBegin != begin) {
							return;
						}
						mUserPhotosList = (UserPhotosList) response;
						// Offset 0 means a reload, so the old rows go; any other offset appends.
						if (begin == 0) {
							mData.clear();
						}
						mData.addAll(mUserPhotosList.getUserphotos());
						mPersonAdapter.notifyDataSetChanged();
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFailure(String errMsg, int statusCode) {
						// On failure mData and mUserPhotosList keep their previous values, so the
						// next pull-up retries from the same offset.
						mListView.onRefreshComplete();
						AppMsgUtils.appMsgAlert(mContext, errMsg, AppMsgUtils.styleAlert);
					}
				});
	}

	/**
	 * 登录退出的事件推送处理，刷新当前的fragment的内容。
	 */
	public void onEventMainThread(LoginLogoutEventBus msg) {
		LogUtil.e(TAG, "登陆成功");
		// Clearing before the request empties the list at once instead of leaving the other
		// account's rows on screen until the answer comes.
		mData.clear();
		mPersonAdapter.notifyDataSetChanged();
		begin = 0;
		getData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
