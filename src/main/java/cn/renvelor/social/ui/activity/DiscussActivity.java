/*
 * Lists the comments on one post or photo, chosen by the objId and category extras, and lets the
 * user add a comment or reply to another user's comment. Comments load in pages: begin is 0 for
 * the first page and otherwise the offset the last DiscussList reported. updateViews clears the
 * adapter only for the first page before appending. The input bar switches between the soft
 * keyboard and an expression panel. A touch outside the input and panel, or the layout growing
 * back after the keyboard closes, drops the reply target held in duid. Sending posts the text with
 * duid and then reloads the first page.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.DiscussInfoBean;
import cn.renvelor.social.bean.DiscussList;
import cn.renvelor.social.ui.adapter.DiscussAdapter;
import cn.renvelor.social.ui.widget.expression.ExpressionUtil;
import cn.renvelor.social.ui.widget.expression.ExpressionView;
import cn.renvelor.social.ui.wight.LoginDialog;
import cn.renvelor.social.ui.wight.MyProgressDialog;
import cn.renvelor.social.utils.AppMsgUtils;
import cn.renvelor.social.utils.InputTools;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class DiscussActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener {
    private final String TAG = "PhotoDiscussActivity";
    private ImageView imgBack;
    private PullToRefreshListView mListView;
    private DiscussAdapter adapter;
    private EditText etContent;
    private TextView tvSend;//发送按钮；
    private String contentStr;
    private Context mContext;
    private MyProgressDialog progressDialog;
    /**
     * Last page returned by the server. Pull-up reads its finish flag and next offset from here.
     */
    private DiscussList discussList;
    /**
     * Read from the intent with -1 when absent, and narrowed to int when the list is requested.
     */
    private long objId;//动态ID或相册Id
    private int category;//操作类别：动态或相册
    private List<DiscussInfoBean> mData = new ArrayList<DiscussInfoBean>();
    private RelativeLayout defaultRelative;
    /**
     * Paging offset sent with each request. 0 means a fresh first page, which makes updateViews
     * clear the adapter first.
     */
    private int begin = 0;
    private ImageView mKeyBoardSmileChange;
    /**
     * Bound in initViews to the expression keyboard in this screen's layout.
     */
    private ExpressionView mExpressionView;//表情键盘
    private View layoutView;
    private int contentIndex = 0;
    /**
     * User id a new comment replies to. It is set by tapping another user's comment and reset to 0
     * when the input is dismissed or the keyboard closes, so 0 is sent for a plain comment.
     */
    private int duid;
    private long toObjId;
    /**
     * Minimum change in the root layout's bottom edge that counts as the soft keyboard opening or
     * closing. It is a third of the display height, so a 1920-pixel display gives 640.
     */
    private int keyHeight = 0;
    /**
     * Tracks whether a row tap opened the keyboard for a reply, so a second tap on a row hides it
     * instead.
     */
    private boolean isInputViewShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_discuss_list);
        // Computed before initViews so onLayoutChange already has its threshold when the first
        // layout passes arrive.
        keyHeight = getWindowManager().getDefaultDisplay().getHeight() / 3;
        mContext = this;
        Intent intent = getIntent();
        objId = intent.getLongExtra("objId", -1);
        category = intent.getIntExtra("category", -1);//记录点击动态还是点击相片
        // initViews must run before setListeners, which attaches listeners to the views bound
        // there.
        initViews();
        setListeners();
    }

    @Override
    public void initViews() {
        super.initViews();
        layoutView = findViewById(R.id.act_photo_discuss_layout);
        progressDialog = new MyProgressDialog(this);
        mExpressionView = (ExpressionView) findViewById(R.id.include_editSend_expression_view);
        mKeyBoardSmileChange = (ImageView) findViewById(R.id.include_editSend_img_smile);
        imgBack = (ImageView) findViewById(R.id.act_photo_discuss_close);
        defaultRelative = (RelativeLayout) findViewById(R.id.default_layout_relative);
        TextView tv = (TextView) findViewById(R.id.default_layout_text);
        tv.setText(mContext.getResources().getString(R.string.text_default_other_discuss));

        mListView = (PullToRefreshListView) findViewById(R.id.act_photo_discuss_listview);
        adapter = new DiscussAdapter(mContext);
        mListView.setAdapter(adapter);

        etContent = (EditText) findViewById(R.id.include_editSend_edt_input);

        tvSend = (TextView) findViewById(R.id.include_editSend_btn_send);
        // Disabled until the text watcher sees non-blank input.
        tvSend.setEnabled(false);
        // onCreate never calls getData; the first page is expected through the list's refresh
        // listener once it enters the refreshing state, 300 ms after setup.
        handler.postDelayed(new Runnable() {
            public void run() {
                mListView.setRefreshing();
            }
        }, 300);

    }

    @Override
    public void setListeners() {
        super.setListeners();
        layoutView.addOnLayoutChangeListener(this);
        layoutView.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        mKeyBoardSmileChange.setOnClickListener(this);
        etContent.setOnClickListener(this);

        etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // A user who is not logged in cannot keep focus in the input. Focus is cleared
                    // and the login dialog is shown instead.
                    if (!AccountManager.getInstance(mContext).isLogin()) {
                        etContent.clearFocus();
                        new LoginDialog(mContext).show();
                    }
                }
            }
        });
        //        给EditText添加文本监听器
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed before the check, so input of only spaces, such as "   ", becomes "" and
                // keeps Send disabled.
                contentStr = etContent.getText().toString().trim();
                if (contentStr != null && contentStr.length() > 0) {
                    tvSend.setEnabled(true);
                } else {
                    tvSend.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mExpressionView.setExpressionInputCallback(new ExpressionView.ExpressionInputCallback() {
            @Override
            public boolean inputOverLimit() {
                // The expression panel is told the input is full once it holds more than 1000
                // characters.
                return etContent.length() > 1000;
            }

            @Override
            public void expressionInputCallback(CharSequence expressionStr) {
                // Appends the expression text to the current content and then moves the cursor to
                // the end, so the next insert also lands at the end.
                DiscussActivity.this.etContent.setText(etContent.getText().append(expressionStr));
                DiscussActivity.this.etContent.setSelection(etContent.length());
            }

            @Override
            public void expressionDeleteCallback() {
                if (DiscussActivity.this.etContent.length() > 0) {
                    // When ExpressionUtil.expressionLast gives an index, everything from there to
                    // the end is removed in one step; otherwise only the last character goes. For
                    // example, with length 10, index 6 deletes characters 6 to 9, and -1 deletes
                    // only character 9.
                    int index = ExpressionUtil.expressionLast(etContent.getText().toString());
                    if (index != -1) {
                        DiscussActivity.this.etContent.setText(DiscussActivity.this.etContent.getText().delete(index, etContent.length()));
                    } else {
                        DiscussActivity.this.etContent.setText(DiscussActivity.this.etContent.getText().delete(etContent.length() - 1, etContent.length()));
                    }

                    DiscussActivity.this.etContent.setSelection(etContent.length());
                }
            }
        });

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down always restarts from the first page.
                begin = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When the server marks the list finished, no request is made. The refresh
                // animation is ended after 300 ms so the pull gesture still resolves.
                if (discussList.isFinish()) {
                    Toast.makeText(DiscussActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 300);
                } else {
                    // Continues from the offset the previous page reported.
                    begin = discussList.getBegin();
                    getData();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the list's header row, so 1 is subtracted to reach the adapter
                // index.
                DiscussInfoBean infoBean = (DiscussInfoBean) adapter.getItem(position - 1);
                int discussUserId = infoBean.getUserDiscuss().getUid();
                // Taps on the user's own comments are ignored. Tapping someone else's comment
                // either starts a reply to them or hides the keyboard if a reply input is already
                // up.
                if (discussUserId != AccountManager.getInstance(DiscussActivity.this).getUserId()) {
                    if (!isInputViewShow) {
                        duid = discussUserId;
                        etContent.setText("");
                        etContent.setHint("回复" + infoBean.getUserNickName() + ":");
                        etContent.requestFocus();
                        InputTools.ShowKeyboard(etContent);
                        isInputViewShow = true;
                    } else {
                        InputTools.HideKeyboard(etContent);
                        isInputViewShow = false;
                    }
                }
            }
        });
    }

    /**
     * 显示数据
     */
    private void updateViews() {
        // Only a first page decides the empty state. An empty first page disables both pull
        // directions and shows the default text, and later pages just append.
        if (begin == 0) {
            adapter.clearData();
            if (discussList.getUserDiscussList().size() ==0) {
                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                defaultRelative.setVisibility(View.VISIBLE);
            } else {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                defaultRelative.setVisibility(View.GONE);
            }
        }
        adapter.addData(discussList.getUserDiscussList());
        adapter.notifyDataSetChanged();
        // Ends the refresh animation started by either pull direction.
        mListView.onRefreshComplete();
    }

    @Override
    public void getData() {
        super.getData();
        // begin is read when the request is made, so callers set it before calling.
        AccountManager.getInstance(mContext).discussHttp.getObjectDiscussList((int) objId, category, begin, new IAsyncHttpResultCallback() {
            @Override
            public void onSuccess(Object object) {
                discussList = (DiscussList) object;
                // mData holds only the latest page, not every loaded comment.
                mData = discussList.getUserDiscussList();
                updateViews();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(String errMsg, int errorCode) {
                mListView.onRefreshComplete();
                AppMsgUtils.appMsgAlert(mContext, errMsg, AppMsgUtils.styleAlert);
            }
        });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //获取当前界面获得焦点的view
        View v = getCurrentFocus();
        //判断是否要隐藏键盘,表情键盘，清空回复内容，清空回复人id
        if (isShouldHideInput(v, ev)) {
            InputTools.HideKeyboard(etContent);
            mExpressionView.setVisibility(View.GONE);
            duid = 0;
            etContent.setHint("");
        }
        // The event is always passed on, whether or not the input was dismissed.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断点击位置是否在输入编辑框和表情键盘之外
     *
     * @return
     */
    protected boolean isShouldHideInput(View v, MotionEvent ev) {
        //初始化结果为false，即默认不隐藏键盘；
        boolean flag = false;

        //获取设备屏幕宽度
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        // Only applies while an EditText has focus; otherwise the result stays false and nothing
        // is hidden.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            //获得当前获得焦点view的位置，并存储在整形数组l中
            v.getLocationInWindow(l);
            //根据左上角x,y值计算右下角x,y值；
            //获得表情键盘的高度
            int expressionHeight = 0;
            // A visible expression panel extends the protected area downward by its height.
            if (mExpressionView != null && mExpressionView.getVisibility() == View.VISIBLE) {
                expressionHeight = mExpressionView.getHeight();
            }
            //编辑区域从输入框顶部一直延伸到表情键盘底部
            int left = 0, top = l[1], bottom = top + v.getHeight() + expressionHeight, right = screenWidth;
            // The area spans the full screen width and runs from the input's top to its bottom
            // plus the panel. For example, an input at y=1500 with height 100 and a 600-pixel
            // panel keeps 1500<y<2200; a touch at y=1000 returns true. The bounds are strict, so a
            // touch exactly on an edge counts as outside.
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                flag = false;
            } else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 显示表情键盘
     */
    private void showExpressionViewKeyboard() {
        //隐藏文字输入键盘并将表情符设置为选中
        InputTools.HideKeyboard(etContent);
        // The button shows the keyboard icon while the panel is up, so the next tap switches back.
        mKeyBoardSmileChange.setImageResource(R.drawable.icon_chat_input_keyboard);
        // The panel is shown 200 ms after the soft keyboard is asked to close, and focus returns
        // to the input so typing position is kept.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mExpressionView.setVisibility(View.VISIBLE);
                etContent.setVisibility(View.VISIBLE);
                etContent.requestFocus();
            }
        }, 200);
    }

    /**
     * 切换键盘
     */
    private void switchKeyboard() {
        // Toggles between the two inputs based on the panel's current visibility, and swaps the
        // button icon to match.
        if (mExpressionView.getVisibility() == View.VISIBLE) {
            mKeyBoardSmileChange.setImageResource(R.drawable.icon_chat_input_smile);
            mExpressionView.setVisibility(View.GONE);
            InputTools.ShowKeyboard(etContent);
        } else {
            showExpressionViewKeyboard();
        }
    }

    private void pullToBottom() {
        // Selects the last row of the most recently loaded page.
        mListView.getRefreshableView().setSelection(mData.size() - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_photo_discuss_layout:
                //收起输入法
                if (InputTools.isKeyboardActive(etContent)) {
                    InputTools.HideKeyboard(etContent);
                    isInputViewShow = false;
                }
                break;
            case R.id.act_photo_discuss_close:
                if (InputTools.isKeyboardActive(etContent)) {
                    InputTools.HideKeyboard(etContent);
                }
                finish();
                break;
            case R.id.include_editSend_img_smile:
                switchKeyboard();
                pullToBottom();
                break;
            case R.id.include_editSend_edt_input:
                //文字输入键盘可见，隐藏表情键盘，表情切换按钮切换为表情
                mKeyBoardSmileChange.setImageResource(R.drawable.icon_chat_input_smile);
                if (mExpressionView.isShown()) {
                    mExpressionView.setVisibility(View.GONE);
                }
                break;
            case R.id.include_editSend_btn_send:
                // The untrimmed text is sent; the trimmed copy only controls the Send button.
                String content = etContent.getText().toString();
                // duid is the reply target, or 0 for a plain comment.
                sendDiscuss(objId, category, content, duid);
                break;
        }
    }

    private void sendDiscuss(long objId, int category, String content, long toUserId) {
        AccountManager.getInstance(mContext).discussHttp.discuss(objId, category, content, toUserId, new IAsyncHttpResultCallback() {
            @Override
            public void onSuccess(Object object) {
                progressDialog.dismiss();
                // After a successful send, the input is cleared and the list reloads from the
                // first page so the new comment appears.
                InputTools.HideKeyboard(etContent);
                etContent.setText("");
                contentIndex = 0;
                begin = 0;
                getData();
            }

            @Override
            public void onStart() {
                // The progress dialog covers the send request only; list loading uses the
                // pull-to-refresh indicator.
                progressDialog.show();
            }

            @Override
            public void onFailure(String errMsg, int errorCode) {
                progressDialog.dismiss();
                AppMsgUtils.appMsgAlert(mContext, errMsg, AppMsgUtils.styleAlert);
            }
        });
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //监听界面layout变化事件，为判断键盘开或者关提供依据，当隐藏键盘后清空回复人id，重置输入提示
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            duid = 0;
            etContent.setHint("添加评论...");
            etContent.requestFocus();
        }

    }
}
