/*
 * Shows the signed-in user's received likes in a pull-to-refresh list whose rows swipe to reveal a
 * delete button, and loads them from the server one page at a time. onCreate clears the new-like
 * flag and builds the views. A delayed refresh then reaches the pull-down listener, which sets
 * begin to 0 and calls getData. getData's callback replaces or extends mData, the list the adapter
 * displays. Pull-up reads the finish flag and next offset from the last response kept in
 * likeInfoList. A swipe delete sends the like's id to the server and removes the row 300 ms after
 * the server confirms.
 */
package cn.renvelor.social.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.DataCenter.im.MessageController;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.BooleanBean;
import cn.renvelor.social.bean.LikeInfoBean;
import cn.renvelor.social.bean.LikeInfoList;
import cn.renvelor.social.ui.adapter.UserLikeListAdapter;
import cn.renvelor.social.ui.wight.MyProgressDialog;
import cn.renvelor.social.utils.AppMsgUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.handmark.pulltorefresh.library.SwipeListView;

import java.util.ArrayList;

public class UserLikeListActivity extends BaseActivity {

	private RelativeLayout defaultRelative;
	private Context mContext;
	private PullToRefreshSwipeListView mPullRefreshListView;
	private SwipeListView mSwipeListView;
	private UserLikeListAdapter adapter;
	/**
	 * Last page returned by the server, null until the first load succeeds; pull-up reads its
	 * finish flag and next offset from it.
	 */
	private LikeInfoList likeInfoList;
	/**
	 * The list the adapter was built with; it is only cleared, appended to or trimmed in place,
	 * never reassigned, so the adapter always sees the current rows.
	 */
	private ArrayList<LikeInfoBean> mData = new ArrayList<LikeInfoBean>();
	/**
	 * Offset sent with each request; 0 asks for the first page and makes the response replace the
	 * list instead of extending it.
	 */
	private int begin = 0;
	private ImageView img_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_userlike_list);
		mContext = this;

		// Opening the screen clears the new-like flag held by MessageController.
		MessageController.getInstance(this).setHasNewLike(false);

		initViews();
		setListeners();

	}

	@Override
	public void initViews() {
		super.initViews();
		img_back = (ImageView) findViewById(R.id.act_likeList_img_back);
		defaultRelative=(RelativeLayout)findViewById(R.id.default_layout_relative);
		((TextView) findViewById(R.id.default_layout_text)).setText(mContext.getResources().getString(R.string.text_default_userlist_like));
		// The right-click callback passes the row position, which serviceDelLike uses as an index
		// into mData.
		adapter = new UserLikeListAdapter(mContext, mData, new UserLikeListAdapter.IOnItemRightClickListener() {

			@Override
			public void onRightClick(View v, int position) {
				serviceDelLike(position);
			}
		});
		mPullRefreshListView = (PullToRefreshSwipeListView) findViewById(R.id.act_likeList_lv);
		mSwipeListView = mPullRefreshListView.getRefreshableView();
		// The swipe-revealed right view is 140 wide, and the adapter is given the same width so
		// row layout matches the list.
		mSwipeListView.setRightViewWidth(140);
		adapter.setSwipeListWidth(mSwipeListView.getRightViewWidth());
		mSwipeListView.setAdapter(adapter);
		// The refresh starts 300 ms after setup and goes through the pull-down listener, which
		// loads the first page.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mPullRefreshListView.setRefreshing();
				
			}
		}, 300);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only codes from RESULT_FIRST_USER (1) upward reload the list; RESULT_OK (-1) and
		// RESULT_CANCELED (0) leave it as is.
		if(resultCode>0){
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mPullRefreshListView.setRefreshing();
					
				}
			}, 300);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void setListeners() {
		super.setListeners();
		// Tapping the content area closes any row whose swipe view is open.
		findViewById(R.id.act_likeList_content).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mSwipeListView != null) {
							mSwipeListView.resetItems();
						}
					}
				});
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<SwipeListView> refreshView) {
						begin = 0;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<SwipeListView> refreshView) {
						// If the last page said it was finished, only a toast is shown and the
						// spinner stops 300 ms later; otherwise the next request starts from the
						// offset that response returned.
						if (likeInfoList.isFinish()) {
							Toast.makeText(UserLikeListActivity.this,
									"没有更多了", Toast.LENGTH_SHORT).show();
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									mPullRefreshListView.onRefreshComplete();
								}
							}, 300);
						} else {
							begin = likeInfoList.getBegin();
							getData();
						}
					}
				});

		mPullRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});
	}

	@Override
	public void getData() {
		super.getData();
		AccountManager manager = AccountManager.getInstance(this);
		// Requests likes for the signed-in user at the current begin; the callback decides between
		// replacing and appending by looking at begin.
		manager.messageHttp.getLikeUserList((int) manager.getUserId(), begin,
				new IAsyncHttpResultCallback() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(Object response) {
						mPullRefreshListView.onRefreshComplete();
						likeInfoList = (LikeInfoList) response;
						// A first page also picks the screen state: with no likes pulling is
						// turned off and the placeholder shown, otherwise both pull directions are
						// enabled and the placeholder hidden.
						if (begin == 0) {
							mData.clear();
							if(likeInfoList.getUserLikeList().size()==0){
								mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
								defaultRelative.setVisibility(View.VISIBLE);
							}else{
								mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
								defaultRelative.setVisibility(View.GONE);
							}
							
						}
						// For begin 0 this fills the list just cleared; for a later page it
						// appends after the rows already shown.
						mData.addAll(likeInfoList.getUserLikeList());
						adapter.notifyDataSetChanged();
						// A successful load clears the new-like flag again.
						MessageController.getInstance(UserLikeListActivity.this)
								.setHasNewLike(false);
					}

					@Override
					public void onFailure(String errMsg, int statusCode) {
						mPullRefreshListView.onRefreshComplete();
						AppMsgUtils.appMsgAlert(mContext, errMsg, AppMsgUtils.styleAlert);
					}

				});
	}

	/**
	 * Sends the like's likeId for deletion; the progress dialog shows from onStart until a result
	 * arrives, and the row goes only when the server answers true.
	 */
	private void serviceDelLike(final int position) {
		// position indexes mData, the same list the adapter displays. The like is kept, since the
		// list may change before the delayed removal.
		final LikeInfoBean like = mData.get(position);
		int id = like.getUserLike().getLikeId();
		final MyProgressDialog dialog = new MyProgressDialog(this);
		AccountManager.getInstance(this).messageHttp.delLike(id,
				new IAsyncHttpResultCallback() {

					@Override
					public void onStart() {
						dialog.show();
					}

					@Override
					public void onSuccess(Object response) {
						BooleanBean bean = (BooleanBean) response;
						if (bean.isReturnTrue()) {
							// The open swipe row is closed first. The like read when delete was tapped
							// is removed 300 ms later.
							mSwipeListView.resetItems();
							handler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									mData.remove(like);
									adapter.notifyDataSetChanged();
								}
							}, 300);
							AppMsgUtils.appMsgAlert(
									UserLikeListActivity.this, "删除成功", AppMsgUtils.styleInfo);
						} else {
							AppMsgUtils.appMsgAlert(
									UserLikeListActivity.this, "删除失败", AppMsgUtils.styleInfo);
						}
						// Reached on both the true and false answers, so the dialog always closes
						// after a reply.
						dialog.dismiss();
					}

					@Override
					public void onFailure(String errMsg, int statusCode) {
						// On a request failure the row stays and the same failure message as a
						// false answer is shown.
						AppMsgUtils.appMsgAlert(
								UserLikeListActivity.this, "删除失败", AppMsgUtils.styleInfo);
						dialog.dismiss();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
