/*
 * Shows a pull-to-refresh grid of shared photos, loaded page by page through
 * getDiscoverPhotosList. Pulling down sets begin to 0 and replaces mData, and pulling up continues
 * from the offset in the last DiscoverPicList and appends. Tapping a cell opens
 * PicsBrowserActivity with all loaded photos, the last page response and the tapped position. The
 * fragment is registered with EventBus from onCreate to onDestroy, so a photo-deletion event
 * removes photos with the matching id from the grid.
 */
package cn.renvelor.social.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.eventbus.DeletePhotoEventBus;
import de.greenrobot.event.EventBus;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.DiscoverPicList;
import cn.renvelor.social.bean.UserPhoto;
import cn.renvelor.social.ui.activity.PicsBrowserActivity;
import cn.renvelor.social.ui.adapter.ImageAdapter;
import cn.renvelor.social.utils.AppMsgUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页 or 发现 页面-> 分享炫图 页面
 * 
 * 
 */
public class DiscoverPicFragment extends Fragment {
	private final String TAG = "DiscoverPicFragment";
	private PullToRefreshGridView mGridView;
	private ImageAdapter mAdapter;
	private Context mContext;
	/**
	 * Shared with ImageAdapter and changed only in place; the browser also receives this list, so
	 * grid positions index into it directly.
	 */
	private List<UserPhoto> mData = new ArrayList<UserPhoto>();
	/**
	 * Last page response; null until the first load succeeds, and pull-up then stops without a
	 * request.
	 */
	private DiscoverPicList list;

	public DiscoverPicFragment() {
	}

	private int begin = 0;
	Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is attached before onCreate, so getActivity is available here; initViews
		// later passes this context to ImageAdapter.
		mContext = getActivity();
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_discover_pic, null);
		initViews(view);
		setListeners();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first page is loaded only when this programmatic refresh reaches the pull-down
		// listener, 300 ms after the activity is created.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mGridView.setRefreshing();
			}
		}, 300);
	}

	private void setListeners() {
		mGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						begin = 0;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						if (list == null) {
							mGridView.onRefreshComplete();
						} else {
							// The server reported no more pages: the footer stops after 300 ms, a
							// toast is shown and begin is left unchanged.
							if (list.isFinish()) {
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										mGridView.onRefreshComplete();
									}
								}, 300);
								Toast.makeText(getActivity(), "没有更多了",
										Toast.LENGTH_SHORT).show();
							} else {
								// Example: a response that reported begin 30 makes the next
								// request ask for offset 30, and its photos are appended because
								// begin is not 0.
								begin = list.getBegin();
								getData();
							}
						}
					}
				});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MobclickAgent.onEvent(mContext, "0301");
				Intent intentImgBrowser = new Intent(mContext,
						PicsBrowserActivity.class);
				Bundle bundle = new Bundle();
				// The cast holds because mData is an ArrayList; passing every loaded photo keeps
				// the tapped position valid in the browser.
				bundle.putSerializable("photos", (Serializable) mData);
				bundle.putSerializable("list", list);
				intentImgBrowser.putExtras(bundle);
				intentImgBrowser.putExtra("position", position);
				intentImgBrowser.putExtra("type", PicsBrowserActivity.TYPE_LIST);
				mContext.startActivity(intentImgBrowser);
			}
		});
	}

	private void initViews(View view) {
		mGridView = (PullToRefreshGridView) view
				.findViewById(R.id.pull_refresh_piclist);
		mGridView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		mGridView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"白兔正在为您加载...");
		mGridView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载...");
		mAdapter = new ImageAdapter(mContext, mData);
		mGridView.setAdapter(mAdapter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus 删除相片数据
	 * 
	 * @param msg
	 *            删除的相片
	 */
	public void onEventMainThread(DeletePhotoEventBus msg) {
		// Photos are matched by id against the deleted photo carried by the event.
		for (int i = 0; i < mData.size(); i++) {
			UserPhoto photo = mData.get(i);
			if (photo.getId() == msg.getUserPhoto().getId()) {
				mData.remove(i);
			}
		}
		// One notify after the loop redraws the grid once for all removals.
		mAdapter.notifyDataSetChanged();
	}

	/***
	 * 接口调用更新数据。
	 */
	private void getData() {
		AccountManager.getInstance(getActivity()).actionHttpImpl
				.getDiscoverPhotosList(begin, new IAsyncHttpResultCallback() {
					@Override
					public void onSuccess(Object response) {
						mGridView.onRefreshComplete();
						// begin is read when the answer arrives, not when the request was sent, to
						// choose between replacing and appending.
						list = (DiscoverPicList) response;
						if (begin == 0) {
							mData.clear();
						}
						mData.addAll(list.getPhotos());
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(String errMsg, int statusCode) {
						// On failure mData and list are unchanged, so a later pull-up asks for the
						// same offset again.
						mGridView.onRefreshComplete();
						AppMsgUtils.appMsgAlert(mContext, errMsg, AppMsgUtils.styleAlert);
					}
				});
	}

}
