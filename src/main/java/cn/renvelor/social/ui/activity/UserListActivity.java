/*
 * Lists users for one of four views chosen by the "type" extra: a user's fans or follows, or the
 * people who liked or joined an activity identified by objId. onCreate reads the extras, builds
 * views, title and adapter, then schedules a refresh. Each pull, down or up, is routed by type to
 * a loader whose callback updates begin and isFinish and fills mData. For the viewer's own
 * follows, a search box filters queryData by nickname prefix into mData, and removeUser lets other
 * code drop a row. onNewIntent rereads only userid and starts over with a fresh adapter.
 */
package cn.renvelor.social.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.DataCenter.im.MessageController;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.JoinInfoBean;
import cn.renvelor.social.bean.JoinInfoList;
import cn.renvelor.social.bean.LikeInfoBean;
import cn.renvelor.social.bean.LikeInfoList;
import cn.renvelor.social.bean.UserInfo;
import cn.renvelor.social.bean.UserList;
import cn.renvelor.social.ui.adapter.UserListAdapter;
import cn.renvelor.social.utils.AppMsgUtils;
import cn.renvelor.social.utils.UIUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class UserListActivity extends BaseActivity implements View.OnClickListener {
	// 粉丝
	public static final int TYPE_FANS = 1;
	// 关注
	public static final int TYPE_FOLLOWS = 2;
	//赞
	public static final  int TYPE_LIKE=3;
	//参与
	public static final  int TYPE_JOIN=4;
	private final String TAG = "UserListActivity";

	private Context mContext;
	private PullToRefreshListView mListView;
	private List<UserInfo> mData;
	private UserListAdapter mAdapter;
	private UserList userList;
	private RelativeLayout defaultRelative;
	private TextView tvTitle;
	private long userId;
	/**
	 * Id of the activity whose likes or participants are listed; the fans and follows loaders do
	 * not use it.
	 */
	private int objId;
	/**
	 * Next page offset, taken from each response; 0 marks a fresh load that replaces the list.
	 */
	private int begin = 0;
	/**
	 * Set from each response; when true, pulling up only shows a toast and stops the spinner.
	 */
	private boolean isFinish = false;
	private int type;
	private ImageView imgBack;
	private EditText etSearch;

	/**
	 * Base for the nickname search: the latest follows page after filterHostUser, kept in step by
	 * removeUser.
	 */
	private List<UserInfo> queryData = new ArrayList<UserInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_list);
		mContext = this;
		Intent i = getIntent();
		// A missing userid gives -1; a missing type gives 0, which matches no TYPE_ value, so no
		// title is set and pulls load nothing.
		userId = i.getLongExtra("userid", -1);
		type = i.getIntExtra("type", 0);
		objId = i.getIntExtra("objId", 0);
		initViews();
		setListeners();
		setTitle();
		initAdapter();
		// The search box is shown only when the viewer looks at their own follows list.
		if (userId == AccountManager.getInstance(mContext).getUserId()&&type==TYPE_FOLLOWS) {
			etSearch.setVisibility(View.VISIBLE);
		}
		// The refresh starts 300 ms later and goes through the pull-down listener, which loads the
		// first page for the current type.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mListView.setRefreshing();

			}
		}, 300);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only userid is reread; type and objId keep the values from the first intent, and the new
		// adapter drops the old rows before reloading.
		userId = intent.getLongExtra("userid", -1);
		if (userId == AccountManager.getInstance(mContext).getUserId()&&type==TYPE_FOLLOWS) {
			etSearch.setVisibility(View.VISIBLE);
		}
		initAdapter();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mListView.setRefreshing();

			}
		}, 300);
	}

	@Override
	public void initViews() {
		super.initViews();
		mListView = (PullToRefreshListView) findViewById(R.id.act_userlist_listview);
		// getLoadingLayoutProxy(false, true) addresses only the pull-up end, so these labels apply
		// to loading more, not to reloading.
		mListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
		mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("白兔正在为您加载...");
		mListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载...");
		imgBack = (ImageView) findViewById(R.id.act_userlist_close);
		tvTitle = (TextView) findViewById(R.id.act_userlist_title);
		etSearch = (EditText) findViewById(R.id.act_suerlist_search);
		etSearch.clearFocus();
		defaultRelative = (RelativeLayout) findViewById(R.id.default_layout_relative);
	}

	@Override
	public void setListeners() {
		super.setListeners();
		imgBack.setOnClickListener(this);
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Matching is a case-sensitive prefix test: for the query "ab", "abc" gives
				// substring "ab" and is kept, "xab" gives "xa" and is dropped, and "a" is skipped
				// as too short. An empty query restores all of queryData.
				String searchStr = etSearch.getText().toString().trim();
				if (searchStr != null) {
					int size = searchStr.length();
					if (size > 0) {
						mData.clear();
						for (UserInfo u : queryData) {
							// nickname shorter than the query cannot match its prefix
							if (searchStr.length() > u.getUserNickName()
									.length()) {
								continue;
							}
							String userStr = u.getUserNickName().substring(0,
									size);
							if (searchStr.equals(userStr)) {
								mData.add(u);
							}
						}
					} else {
						mData.clear();
						mData.addAll(queryData);
					}
				}
				// The adapter is told of the change on every keystroke, whatever branch ran.
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pulling down restarts from offset 0; for the viewer's own fans it also
						// clears the new-follow state in MessageController before loading.
						begin = 0;
						if (type == TYPE_FANS) {
							if (userId == AccountManager.getInstance(
									UserListActivity.this).getUserId()) {
								MessageController.getInstance(
										UserListActivity.this).clearNewFollow();
							}
							getFansList();
						} else if (type == TYPE_FOLLOWS) {
							getFollowsList();
						}else if (type == TYPE_LIKE) {
							getActivityLikeList();
						}else if (type == TYPE_JOIN) {
							getActivityJoinList();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (isFinish) {
							Toast.makeText(mContext, "没有更多了", Toast.LENGTH_SHORT)
									.show();
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									mListView.onRefreshComplete();
								}
							}, 300);
						} else {
							if (type == TYPE_FANS) {
								getFansList();
							} else if (type == TYPE_FOLLOWS) {
								getFollowsList();
							} else if (type == TYPE_LIKE) {
								getActivityLikeList();
							} else if (type == TYPE_JOIN) {
								getActivityJoinList();
							}
						}
					}
				});
	}

	private void setTitle() {
		if (type == TYPE_FANS) {
			tvTitle.setText("粉丝");
		} else if (type == TYPE_FOLLOWS) {
			tvTitle.setText("关注");
		}else if (type == TYPE_LIKE) {
			tvTitle.setText("赞");
		}else if (type == TYPE_JOIN) {
			tvTitle.setText("参与");
		}
	}

	/**
	 * Builds a new mData and adapter each call, so rows loaded before are dropped; loaders and
	 * removeUser then work on the newest mData.
	 */
	private void initAdapter() {
		mData = new ArrayList<UserInfo>();
		mAdapter = new UserListAdapter(mData, mContext, type);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Removes from the given list itself, and returns it, each entry whose uid equals the profile
	 * owner's: in both branches the id compared against is userId, so the owner is kept out of
	 * their own fans or follows list.
	 */
	private List<UserInfo> filterHostUser(List<UserInfo> list) {
		UserInfo user;
		for (int i = 0; i < list.size(); i++) {
			user = list.get(i);
			if (userId == AccountManager.getInstance(mContext).getUserId()) {
				if (user.getUid() == AccountManager.getInstance(mContext)
						.getUserId()) {
					list.remove(i);
				}
			} else {
				if (userId == user.getUid()) {
					list.remove(i);
				}
			}
		}
		return list;
	}

	/**
	 * Only acts on the viewer's own follows list. Removing the last row switches to the empty
	 * follow placeholder; otherwise pulling both ways stays enabled.
	 */
	public void removeUser(int position) {
		if (type == TYPE_FOLLOWS
				&& AccountManager.getInstance(mContext).getUserId() == userId) {
			// mData.remove(position) returns the removed user, which is then taken out of
			// queryData too, so clearing the search does not bring the row back.
			queryData.remove(mData.remove(position));
			if (mData.size() == 0) {
				mListView.setMode(PullToRefreshBase.Mode.DISABLED);
				defaultRelative.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.default_layout_text))
						.setText(mContext.getResources().getString(
								R.string.text_default_userlist_follow));
			} else {
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				defaultRelative.setVisibility(View.GONE);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Called only for a first page. An empty page disables pulling and picks a placeholder by
	 * owner. Every type other than fans uses the follow texts. A non-empty page allows pulling
	 * down to reload and up for the next page.
	 */
	private void isNullData(List<UserInfo> userList) {
		if (userList.size() == 0) {
			mListView.setMode(PullToRefreshBase.Mode.DISABLED);
			defaultRelative.setVisibility(View.VISIBLE);
			if (type == TYPE_FANS) {
				if (userId == AccountManager.getInstance(mContext).getUserId()) {
					((TextView) findViewById(R.id.default_layout_text))
							.setText(mContext.getResources().getString(
									R.string.text_default_userlist_fans));
				} else {
					((TextView) findViewById(R.id.default_layout_text))
							.setText(mContext.getResources().getString(
									R.string.text_default_other_zone_fans));
				}
			} else {
				if (userId == AccountManager.getInstance(mContext)
						.getUserId()) {
					((TextView) findViewById(R.id.default_layout_text))
							.setText(mContext.getResources().getString(
									R.string.text_default_userlist_follow));
				} else {
					((TextView) findViewById(R.id.default_layout_text))
							.setText(mContext.getResources().getString(
									R.string.text_default_other_zone_follow));
				}
			}
		} else {
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			defaultRelative.setVisibility(View.GONE);
		}
	}

	private void getFansList() {
		AccountManager accountManager = AccountManager.getInstance(mContext);
		accountManager.actionHttpImpl.getFansList(begin, userId,
				new IAsyncHttpResultCallback() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(Object response) {
						mListView.onRefreshComplete();
						userList = (UserList) response;
						List<UserInfo> filterList = filterHostUser(userList
								.getUsers());
						// On a first page the list is cleared and the placeholder chosen from the
						// filtered page, so a page that held only the owner counts as empty.
						if (begin == 0) {
							mData.clear();
							isNullData(filterList);
						}
						// Offset and finish flag come from the response and drive the next
						// pull-up.
						begin = userList.getBegin();
						isFinish = userList.isFinish();
						mData.addAll(filterList);
						mAdapter.notifyDataSetChanged();

						// Cancels the follow notification for every user now listed, including
						// those from earlier pages.
						for (UserInfo userInfo : mData)
							UIUtil.cancelNotification(UserListActivity.this,
									userInfo.getUid(),
									Constants.NotificationType.TYPE_FOLLOW);
					}

					@Override
					public void onFailure(String errMsg, int statusCode) {
						mListView.onRefreshComplete();
						AppMsgUtils.appMsgAlert(mContext, errMsg, AppMsgUtils.styleAlert);
					}
				});
	}

	private void getFollowsList() {
		AccountManager accountManager = AccountManager.getInstance(mContext);
		accountManager.actionHttpImpl.getFollows(begin, userId,
				new IAsyncHttpResultCallback() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(Object response) {
						mListView.onRefreshComplete();
						userList = (UserList) response;
						// queryData is replaced by each page, so the search covers only the most
						// recent follows page.
						queryData = filterHostUser(userList.getUsers());
						if (begin == 0) {
							mData.clear();
							// getUsers() is the same list filterHostUser just trimmed, so
							// emptiness is judged after the owner is removed.
							isNullData(userList.getUsers());
						}
						begin = userList.getBegin();
						isFinish = userList.isFinish();
						mData.addAll(queryData);
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(String errMsg, int statusCode) {
						mListView.onRefreshComplete();
						AppMsgUtils.appMsgAlert(mContext, errMsg, AppMsgUtils.styleAlert);
					}
				});
	}

	/**
	 * 获取活动赞列表
	 */
	private void getActivityLikeList() {
		AccountManager accountManager = AccountManager.getInstance(mContext);
		accountManager.activityHttp.getLikeList(objId, begin,
				new IAsyncHttpResultCallback() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(Object response) {
						mListView.onRefreshComplete();
						LikeInfoList likeInfoList = (LikeInfoList) response;

						// Unlike fans and follows, this loader leaves the pull mode and
						// placeholder as they are.
						if (begin == 0) {
							mData.clear();
						}
						begin = likeInfoList.getBegin();
						isFinish = likeInfoList.isFinish();
						if (likeInfoList != null) {
							ArrayList<LikeInfoBean> likeInfoBeans = likeInfoList
									.getUserLikeList();
							if (likeInfoBeans != null) {
								// Each like becomes a UserInfo carrying uid, head url, nickname
								// and relation type, the fields UserListAdapter is given for every
								// view.
								for (LikeInfoBean likeInfoBean : likeInfoBeans) {
									UserInfo userInfo = new UserInfo();
									userInfo.setUid(likeInfoBean.getUid());
									userInfo.setUserHeadUrl(likeInfoBean
											.getUserHeadUrl());
									userInfo.setUserNickName(likeInfoBean
											.getUserNickName());
									userInfo.setUserRelationType(likeInfoBean
											.getUserRelationType());
									mData.add(userInfo);

								}
							}

							mAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(String errMsg, int statusCode) {
						mListView.onRefreshComplete();
						AppMsgUtils.appMsgAlert(mContext, errMsg, AppMsgUtils.styleAlert);
					}
				});
	}
	/**
	 * 获取活动参与列表
	 */
	private void getActivityJoinList() {
		AccountManager accountManager = AccountManager.getInstance(mContext);
		accountManager.activityHttp.getJoinList(objId, begin,
				new IAsyncHttpResultCallback() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(Object response) {
						mListView.onRefreshComplete();
						JoinInfoList joinInfoList = (JoinInfoList) response;
						
						// As with likes, a first page only clears the rows; the pull mode and
						// placeholder are not changed.
						if (begin == 0) {
							mData.clear();
						}
						begin = joinInfoList.getBegin();
						isFinish = joinInfoList.isFinish();
						if (joinInfoList != null) {
							ArrayList<JoinInfoBean> joinInfoBeans = joinInfoList
									.getUserJoinList();
							if (joinInfoBeans != null) {
								for (JoinInfoBean joinInfoBean : joinInfoBeans) {
									UserInfo userInfo = new UserInfo();
									// The uid comes from the nested activity-join record, while
									// head url, nickname and relation type come from the join bean
									// itself.
									userInfo.setUid(joinInfoBean.getActivityJoin().getUid());
									userInfo.setUserHeadUrl(joinInfoBean
											.getUserHeadUrl());
									userInfo.setUserNickName(joinInfoBean
											.getUserNickName());
									userInfo.setUserRelationType(joinInfoBean
											.getUserRelationType());
									mData.add(userInfo);
									
								}
							}
							
							mAdapter.notifyDataSetChanged();
						}
					}
					
					@Override
					public void onFailure(String errMsg, int statusCode) {
						mListView.onRefreshComplete();
						AppMsgUtils.appMsgAlert(mContext, errMsg, AppMsgUtils.styleAlert);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only the close button is registered with this listener; tapping it finishes the
		// activity.
		switch (v.getId()) {
		case R.id.act_userlist_close:
			finish();
			break;

		default:
			break;
		}
	}
}
