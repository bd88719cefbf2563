/*
 * Shows the comments that other users left for the signed-in user, with pull-down refresh, pull-up
 * paging, swipe-to-delete rows and a reply box with an emoji panel. getData asks the server for a
 * page starting at begin, drops the user's own comments, and either replaces or extends mData,
 * which the adapter reads directly. A row click stores the reply target in objId and duid, which
 * the send button later passes to sendDiscuss. initViews must run before setListeners, because
 * setListeners uses mSwipeListView, which is only assigned in initViews.
 */
package cn.renvelor.social.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.DataCenter.im.MessageController;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.BooleanBean;
import cn.renvelor.social.bean.DiscussInfoBean;
import cn.renvelor.social.bean.DiscussList;
import cn.renvelor.social.ui.adapter.UserDiscussListAdapter;
import cn.renvelor.social.ui.widget.expression.ExpressionUtil;
import cn.renvelor.social.ui.widget.expression.ExpressionView;
import cn.renvelor.social.ui.wight.LoginDialog;
import cn.renvelor.social.ui.wight.MyProgressDialog;
import cn.renvelor.social.utils.AppMsgUtils;
import cn.renvelor.social.utils.InputTools;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;
import com.handmark.pulltorefresh.library.SwipeListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

// 用户评论列表页
public class UserDiscussListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set to the activity itself in onCreate before initViews runs, since initViews already reads
	 * resources through it.
	 */
	private Context mContext;
	private ImageView img_back;
	private PullToRefreshSwipeListView mPullRefreshListView;
	private SwipeListView mSwipeListView;
	private UserDiscussListAdapter adapter;

	private RelativeLayout layout_input;
	private EditText edt_input;
	private TextView tv_send;
	private RelativeLayout defaultRelative;

	private ExpressionView mExpressionView;
	private ImageView mKeyBoardSmileChange;// 切换键盘图标

	private MyProgressDialog progressDialog;

	/**
	 * The adapter is built over this same list, so changes show after notifyDataSetChanged.
	 */
	private ArrayList<DiscussInfoBean> mData = new ArrayList<DiscussInfoBean>();

	/**
	 * Last page returned by the server; paging reads isFinish and getBegin from it, and it stays
	 * null until the first load succeeds.
	 */
	private DiscussList discussList;

	/**
	 * Offset sent to getDiscussList; 0 means the first page, whose result replaces mData instead
	 * of being appended.
	 */
	private int begin = 0;

	/**
	 * Trimmed input text, rewritten by the text watcher on every change.
	 */
	private String contentStr;
	private int contentIndex = 0;

	/**
	 * objId and duid hold the reply target chosen by the last row click; dispatchTouchEvent resets
	 * duid to 0 when the input is dismissed.
	 */
	private long objId;
	private int category;
	private int duid;

	/**
	 * Flipped by each row click: the first click opens the reply box, the next only hides the
	 * keyboard.
	 */
	private boolean isInputViewShow = false;

	private int keyHeight = 0; // 屏幕高度的三分之一

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_userdiscuss_list);
		mContext = this;
		keyHeight = getWindowManager().getDefaultDisplay().getHeight() / 3;
		// 清除新评论标记
		MessageController.getInstance(this).setHasNewDiscuss(false);

		initViews();
		setListeners();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any positive result code starts a refresh 300 ms later, which runs onPullDownToRefresh
		// and reloads from offset 0.
		if (resultCode > 0) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mPullRefreshListView.setRefreshing();
				}
			}, 300L);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initViews() {
		super.initViews();
		progressDialog = new MyProgressDialog(this);
		img_back = (ImageView) findViewById(R.id.act_userDiscussList_img_back);
		mPullRefreshListView = (PullToRefreshSwipeListView) findViewById(R.id.act_userDiscussList_lv);
		layout_input = (RelativeLayout) findViewById(R.id.act_userDiscussList_layout_input);
		edt_input = (EditText) findViewById(R.id.include_editSend_edt_input);
		tv_send = (TextView) findViewById(R.id.include_editSend_btn_send);
		defaultRelative = (RelativeLayout) findViewById(R.id.default_layout_relative);
		((TextView) findViewById(R.id.default_layout_text)).setText(mContext.getResources().getString(R.string.text_default_discusslist));
		mExpressionView = (ExpressionView) findViewById(R.id.include_editSend_expression_view);
		mKeyBoardSmileChange = (ImageView) findViewById(R.id.include_editSend_img_smile);

		// 刷新
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullRefreshListView.setRefreshing();
			}
		}, 300L);

		// adapter
		adapter = new UserDiscussListAdapter(mContext, mData, new UserDiscussListAdapter.IOnItemRightClickListener() {

			@Override
			public void onRightClick(View v, int position) {
				serviceDelDiscuss(position);
			}
		});

		// listview
		mSwipeListView = mPullRefreshListView.getRefreshableView();
		// The swipe width is read back and passed to the adapter so the row's right-hand button
		// matches the swipe distance.
		mSwipeListView.setRightViewWidth(140);

		adapter.setSwipeListWidth(mSwipeListView.getRightViewWidth());
		mSwipeListView.setAdapter(adapter);
	}

	@Override
	public void setListeners() {
		super.setListeners();
		findViewById(R.id.act_userDiscussList_layout).setOnClickListener(this);
		img_back.setOnClickListener(this);
		mKeyBoardSmileChange.setOnClickListener(this);
		edt_input.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		// 编辑框获取焦点时，未登录则弹出登录框
		edt_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (!AccountManager.getInstance(mContext).isLogin()) {
						edt_input.clearFocus();
						new LoginDialog(mContext).show();
					}
				}
			}
		});
		// 输入框监听
		edt_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Because the text is trimmed, input made only of spaces leaves the send button
				// disabled.
				contentStr = edt_input.getText().toString().trim();
				if (contentStr != null && contentStr.length() > 0) {
					tv_send.setEnabled(true);
				} else {
					tv_send.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mExpressionView.setExpressionInputCallback(new ExpressionView.ExpressionInputCallback() {

			@Override
			public void expressionInputCallback(CharSequence text) {
				// The emoji text is appended at the end, and the cursor is moved after it.
				edt_input.setText(edt_input.getText().append(text));
				// 设置新的光标所在位置
				edt_input.setSelection(edt_input.length());
			}

			@Override
			public boolean inputOverLimit() {
				// The limit is reported only once the box holds more than 1000 characters.
				return (edt_input.length() > 1000);
			}

			@Override
			public void expressionDeleteCallback() {
				if (edt_input.length() > 0) {
					// When expressionLast returns an index other than -1, everything from that
					// index to the end is removed in one step; otherwise only the last character
					// is removed.
					int index = ExpressionUtil.expressionLast(edt_input.getText().toString());
					if (index != -1) {
						edt_input.setText(edt_input.getText().delete(index, edt_input.length()));

					} else {
						edt_input.setText(edt_input.getText().delete(edt_input.length() - 1, edt_input.length()));
					}

					edt_input.setSelection(edt_input.length());
				}
			}
		});

		// 列表刷新、加载
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
				// Resetting begin makes onSuccess clear mData and re-check the empty state.
				begin = 0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
				// If the last loaded page reports no more data, a toast is shown and the spinner
				// is stopped after 300 ms without a request.
				if (discussList.isFinish()) {
					Toast.makeText(UserDiscussListActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							mPullRefreshListView.onRefreshComplete();
						}
					}, 300L);
				} else {
					// The next offset comes from the server's last page.
					begin = discussList.getBegin();
					getData();
				}
			}
		});

		// listview item 监听
		mSwipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions are one higher than mData indexes here, so position 1 reads
				// mData[0].
				DiscussInfoBean discussInfo = mData.get(position - 1);
				int userId = discussInfo.getUserDiscuss().getUid();
				// 自己的评论不回复
				if (userId != AccountManager.getInstance(UserDiscussListActivity.this).getUserId()) {
					if (!isInputViewShow) {
						duid = userId;
						objId = discussInfo.getUserDiscuss().getObjId();
						edt_input.setText("");
						edt_input.setHint("回复" + discussInfo.getUserNickName() + ":");
						edt_input.requestFocus();
						layout_input.setVisibility(View.VISIBLE);
						InputTools.ShowKeyboard(edt_input);
						isInputViewShow = true;
					} else {
						InputTools.HideKeyboard(edt_input);
						isInputViewShow = false;
					}

				}
			}
		});
	}

	@Override
	public void getData() {
		super.getData();
		AccountManager accountManager = AccountManager.getInstance(this);
		accountManager.messageHttp.getDiscussList(begin, new IAsyncHttpResultCallback() {

			@Override
			public void onSuccess(Object response) {
				// The refresh indicator is stopped before the list is rebuilt.
				mPullRefreshListView.onRefreshComplete();
				discussList = (DiscussList) response;
				ArrayList<DiscussInfoBean> filterList = filterData(discussList.getUserDiscussList());
				// Only the first page decides the empty state: if no entries remain after
				// filtering, pulling is disabled and the default layout is shown; otherwise both
				// pull directions are enabled.
				if (begin == 0) {
					mData.clear();
					if (filterList.size() == 0) {
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
						defaultRelative.setVisibility(View.VISIBLE);
					} else {
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
						defaultRelative.setVisibility(View.GONE);
					}
				}

				// Later pages are appended to what is already shown.
				mData.addAll(filterList);
				adapter.notifyDataSetChanged();

				// 设置已经查看过消息
				MessageController.getInstance(UserDiscussListActivity.this).setHasNewDiscuss(false);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(String errMsg, int statusCode) {
				mPullRefreshListView.onRefreshComplete();
				AppMsgUtils.appMsgAlert(mContext, errMsg, AppMsgUtils.styleAlert);
			}
		});
	}

	/**
	 * Removes entries whose author uid equals the current user id, changing the passed list in
	 * place and returning it. For example, [mine, B, C] becomes [B, C]. A page can end up empty
	 * even when the server sent rows.
	 */
	private ArrayList<DiscussInfoBean> filterData(ArrayList<DiscussInfoBean> filterList) {
		ArrayList<DiscussInfoBean> removeList = new ArrayList<DiscussInfoBean>();
		for (int i = 0; i < filterList.size(); i++) {
			DiscussInfoBean disBean = filterList.get(i);
			if (disBean.getUserDiscuss().getUid() == AccountManager.getInstance(mContext).getUserId()) {
				removeList.add(disBean);
			}
		}
		filterList.removeAll(removeList);
		return filterList;
	}

	/**
	 * Here position indexes mData directly, without the offset used by item clicks. The comment at
	 * that position is read when the swipe button is pressed, and that comment is removed when the
	 * delete succeeds.
	 */
	private void serviceDelDiscuss(final int position) {
		// The bean is captured, so the later removal goes by object rather than by index.
		final DiscussInfoBean discuss = mData.get(position);
		int id = discuss.getUserDiscuss().getId();
		// This local dialog hides the field of the same name for the length of this call.
		final MyProgressDialog progressDialog = new MyProgressDialog(this);
		AccountManager.getInstance(this).discussHttp.discussDel(id, new IAsyncHttpResultCallback() {
			
			@Override
			public void onSuccess(Object response) {
				BooleanBean booleanBean = (BooleanBean) response;
				if (booleanBean.isReturnTrue()) {
					// Open swipe rows are closed first, and the row is removed 300 ms later.
					mSwipeListView.resetItems();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							mData.remove(discuss);
							adapter.notifyDataSetChanged();
						}
					}, 300L);
					AppMsgUtils.appMsgAlert(UserDiscussListActivity.this, "删除成功", AppMsgUtils.styleInfo);
				} else {
					AppMsgUtils.appMsgAlert(UserDiscussListActivity.this, "删除失败", AppMsgUtils.styleAlert);
				}
				progressDialog.dismiss();
			}
			
			@Override
			public void onStart() {
				progressDialog.show();
			}
			
			@Override
			public void onFailure(String errMsg, int statusCode) {
				AppMsgUtils.appMsgAlert(UserDiscussListActivity.this, "删除失败", AppMsgUtils.styleAlert);
				progressDialog.dismiss();
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Runs before normal dispatch for every touch in the activity.
		View v = getCurrentFocus();
		if (isShouldHideInput(v, event)) {
			InputTools.HideKeyboard(edt_input);
			mExpressionView.setVisibility(View.GONE);
			// A touch outside the input area closes the whole reply state: keyboard, emoji panel,
			// target user, hint and input layout.
			duid = 0;
			edt_input.setHint("");
			mKeyBoardSmileChange.setImageResource(R.drawable.icon_chat_input_smile);
			layout_input.setVisibility(View.GONE);
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 判断是否应隐藏键盘（点击位置在输入区域之外）
	 */
	protected boolean isShouldHideInput(View v, MotionEvent event) {
		boolean shouldHide = false;
		int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		// Only a focused EditText can trigger hiding; any other focus, or none, returns false.
		if (v != null && (v instanceof EditText)) {
			int[] location = { 0, 0 };
			v.getLocationInWindow(location);
			int expressViewHeight = 0;
			if (mExpressionView != null && mExpressionView.getVisibility() == View.VISIBLE) {
				expressViewHeight = mExpressionView.getHeight();
			}
			// The kept area spans the full screen width, from the top of the edit box down past
			// the emoji panel when it is visible. For example, top 1500, box height 100 and panel
			// height 600 give bottom 2200, so a touch at y 1800 keeps the keyboard.
			int left = 0, top = location[1], bottom = top + v.getHeight()
					+ expressViewHeight, right = screenWidth;
			if (event.getX() > left && event.getX() < right && event.getY() > top
					&& event.getY() < bottom) {
				// 点击输入框，不隐藏
				shouldHide = false;
			} else {
				shouldHide = true;
			}
		}
		return shouldHide;
	}

	private void showExpressionViewKeyboard() {
		// The soft keyboard is hidden first, and the panel appears 200 ms later so the two are not
		// shown together.
		InputTools.HideKeyboard(edt_input);
		mKeyBoardSmileChange.setImageResource(R.drawable.icon_chat_input_keyboard);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mExpressionView.setVisibility(View.VISIBLE);
				edt_input.setVisibility(View.VISIBLE);
				edt_input.requestFocus();
			}
		}, 200);
	}

	private void switchKeyboard() {
		// Toggles between the emoji panel and the soft keyboard, swapping the icon to match.
		if (mExpressionView.getVisibility() == View.VISIBLE) {
			mKeyBoardSmileChange.setImageResource(R.drawable.icon_chat_input_smile);
			mExpressionView.setVisibility(View.GONE);
			// 显示软键盘
			InputTools.ShowKeyboard(edt_input);
		} else {
			showExpressionViewKeyboard();
		}
	}

	// 滑到ListView底部
	private void pullToBottom() {
		// Scrolls to the last loaded comment; with an empty list the index passed is -1.
		mPullRefreshListView.getRefreshableView().setSelection(mData.size() - 1);
	}

	/**
	 * onStart hides the keyboard and input layout and shows the shared progress dialog; on success
	 * the text and contentIndex are reset.
	 */
	private void sendDiscuss(final long objId, final int category, String content, final long toUserId) {
		AccountManager.getInstance(mContext).discussHttp.discuss(objId, category, content, toUserId, new IAsyncHttpResultCallback() {

			@Override
			public void onSuccess(Object response) {
				progressDialog.dismiss();
				edt_input.setText("");
				contentIndex = 0;

				AppMsgUtils.appMsgAlert(mContext, "回复评论成功", AppMsgUtils.styleInfo);
			}

			@Override
			public void onStart() {
				InputTools.HideKeyboard(edt_input);
				layout_input.setVisibility(View.GONE);
				progressDialog.show();
			}

			@Override
			public void onFailure(String errMsg, int statusCode) {
				progressDialog.dismiss();
				AppMsgUtils.appMsgAlert(mContext, errMsg, AppMsgUtils.styleAlert);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// A tap on the page background closes any swiped-open rows.
			case R.id.act_userDiscussList_layout:
				if (mSwipeListView != null) {
					mSwipeListView.resetItems();
				}
				break;
			case R.id.act_userDiscussList_img_back:
				// The keyboard is hidden before finishing if it is still open.
				if (InputTools.isKeyboardActive(edt_input)) {
					InputTools.HideKeyboard(edt_input);
				}
				finish();

				break;
			// After switching input mode, the list scrolls to its end.
			case R.id.include_editSend_img_smile:
				switchKeyboard();
				pullToBottom();
				break;
			case R.id.include_editSend_edt_input:
				mKeyBoardSmileChange.setImageResource(R.drawable.icon_chat_input_smile);
				// Tapping the text box brings the keyboard back, so the emoji panel is hidden and
				// the smile icon is restored.
				if (mExpressionView.isShown()) {
					mExpressionView.setVisibility(View.GONE);
				}
				break;
			case R.id.include_editSend_btn_send:
				// The untrimmed text is sent, using objId and duid from the last row click.
				String content = edt_input.getText().toString();
				// An analytics event is recorded through MobclickAgent before each send.
				MobclickAgent.onEvent(mContext, "0906");
				sendDiscuss(objId, Constants.DiscussType.PIC.getValue(), content, duid);
				break;
			default:
				break;
		}
	}
}
