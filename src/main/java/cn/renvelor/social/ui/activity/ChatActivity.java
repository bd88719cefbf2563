/*
 * Runs a one-to-one chat screen, or a read-only notice feed when the intent sets "notice" and the
 * target id is fixed at 1. onCreate and onNewIntent read the target from the intent and call
 * initConversation, which loads stored messages, marks unread ones as read and binds at most the
 * latest 200 to the list. refreshMessageCounts then clears the conversation's unread count.
 * Tapping send builds a message, passes it to XmppServiceImpl, and runs it through the HTTP filter
 * in sendMessage before any XMPP send. EventBus callbacks update or append rows live.
 * GDApplication.currChatUserId holds the open conversation's target id and is reset to -1 in
 * onDestroy.
 */
package cn.renvelor.social.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.GDApplication;
import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.database.MessageDataBaseHelper;
import cn.renvelor.social.DataCenter.eventbus.EventBusMsgImSendOrRev;
import cn.renvelor.social.DataCenter.eventbus.NewActivityNotifyEventBus;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.DataCenter.im.MessageController;
import cn.renvelor.social.DataCenter.im.XmppServiceImpl;
import cn.renvelor.social.DataCenter.im.message.SendIMPushContent;
import cn.renvelor.social.DataCenter.im.message.RenveLorIMConversation;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.FilterIMContent;
import cn.renvelor.social.ui.adapter.ChatMessageAdapter;
import cn.renvelor.social.ui.widget.expression.ExpressionUtil;
import cn.renvelor.social.ui.widget.expression.ExpressionView;
import cn.renvelor.social.utils.AppMsgUtils;
import cn.renvelor.social.utils.InputTools;
import cn.renvelor.social.utils.LogUtil;
import cn.renvelor.social.utils.UIUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 会话界面
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
    public static String TAG = "ChatActivity";
    private ImageView backButton;
    private TextView titleUserNickName;
    private ListView mListView;
    private Context mContext;
    private EditText mInputText;  // 聊天输入框
    /**
     * Rows actually shown and handed to the adapter. Event handlers append to or replace entries
     * in this list, then notify the adapter.
     */
    private List<SendIMPushContent> mData = new ArrayList<SendIMPushContent>();
    /**
     * Full query result for the conversation. mData is filled from its tail.
     */
    private List<SendIMPushContent> mAllData;  // 所有数据
    private ChatMessageAdapter mChatMsgAdapter;
    private Button sendButton;

    /**
     * Read once in onCreate. It is used both as the sender of outgoing messages and to reject
     * chats with oneself in onNewIntent.
     */
    private long mHostUserId;
    private long targetUserId; // 目标用户id
    private String targetUserName; // 目标用户昵称
    private boolean isNotice;
    private String targetUserHeadUrl; // 目标用户头像

    private LinearLayout mKeyboardInputView;
    private ImageView mKeyBoardSmileChange;
    private ExpressionView mExpressionView;


    private AccountManager mAccountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Keeps the soft keyboard closed when the screen opens, so the list is visible first.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mContext = this;
        mAccountManager = AccountManager.getInstance(mContext);
        mHostUserId = mAccountManager.getUserId();
        Intent intent = getIntent();

        // A notice feed has no input bar and always uses target id 1. refreshMessageCounts still
        // handles it, since 1 is greater than 0.
        isNotice = intent.getBooleanExtra("notice", false);
        initViews();
        // 设置监听器
        setListeners();

        if (isNotice) {
            targetUserId = 1L;
            titleUserNickName.setText("通知");
            mKeyboardInputView.setVisibility(View.GONE);
            MessageController.getInstance(this).setHasNewNotify(false);
        } else {
            // A missing userId extra gives -1, and refreshMessageCounts then does nothing. Unlike
            // onNewIntent, this path does not close the screen for such an id.
            targetUserId = intent.getLongExtra("userId", -1);
            targetUserName = intent.getStringExtra("userName");
            targetUserHeadUrl = intent.getStringExtra("userHeadUrl");
            titleUserNickName.setText(targetUserName);
        }
        // 加载数据
        initConversation();
        // Builds the adapter over mData even when initConversation found no records. This keeps
        // mChatMsgAdapter non-null for the event handlers and addMsgOnUI.
        mChatMsgAdapter = new ChatMessageAdapter(this, targetUserHeadUrl, mData);
        mListView.setAdapter(mChatMsgAdapter);
        pullToBottom();
        refreshMessageCounts();
        //取消session通知
        UIUtil.cancelNotification(mContext, targetUserId, Constants.NotificationType.TYPE_SESSION);
    }

    //标记消息已读
    private void refreshMessageCounts() {
        // Only positive ids have a stored conversation to update. The -1 used for a missing userId
        // skips both steps.
        if (targetUserId > 0) {
            RenveLorIMConversation faceIMConversation = MessageDataBaseHelper.getHelper(mContext).queryConversation(
                    mHostUserId, targetUserId);
            // Writes to the database only when there is something to clear, so an already-read
            // conversation causes no update.
            if (faceIMConversation != null && faceIMConversation.getNewMsgCount() > 0) {
                faceIMConversation.setNewMsgCount(0);
                MessageDataBaseHelper.getHelper(mContext).updateConversation(faceIMConversation);
            }
            // The global chat-message flag is cleared only once MessageController reports no
            // sessions with new messages. Other unread chats keep it set.
            if (MessageController.getInstance(this).getNewSessionCounts() <= 0) {
                MessageController.getInstance(this).setHasNewChatMessage(false);
            }
        }
    }

    public void initViews() {
        super.initViews();
        mInputText = (EditText) findViewById(R.id.chat_input_text_content);
        backButton = (ImageView) findViewById(R.id.chat_back);
        titleUserNickName = (TextView) findViewById(R.id.chat_username);
        mListView = (ListView) findViewById(R.id.chat_list);
        sendButton = (Button) findViewById(R.id.chat_send_message);
        mKeyBoardSmileChange = (ImageView) findViewById(R.id.chat_icon_smile);
        mExpressionView = (ExpressionView) findViewById(R.id.expression_view);
        mKeyboardInputView = (LinearLayout) findViewById(R.id.input_text_keyboard);
    }

    public void setListeners() {
        super.setListeners();
        sendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        mKeyBoardSmileChange.setOnClickListener(this);
        mInputText.setOnClickListener(this);

        mExpressionView.setExpressionInputCallback(new ExpressionView.ExpressionInputCallback() {
            @Override
            public boolean inputOverLimit() {
                // For example, 1001 characters reports over the limit, while 1000 does not.
                return mInputText.length() > 1000;
            }

            @Override
            public void expressionInputCallback(CharSequence text) {
                // Appends the expression text and then moves the cursor to the end. Without the
                // setSelection call, setText would leave the cursor at the start.
                mInputText.setText(mInputText.getText().append(text));
                mInputText.setSelection(mInputText.length());
            }

            @Override
            public void expressionDeleteCallback() {
                if (mInputText.length() > 0) {
                    // When expressionLast gives an index, everything from that index to the end is
                    // removed in one step. At -1, only the last character is removed. For example,
                    // with length 10 and index 7, characters 7 to 9 go.
                    int index = ExpressionUtil.expressionLast(mInputText.getText().toString());
                    if (index != -1) {
                        mInputText.setText(mInputText.getText().delete(index, mInputText.length()));
                    } else {
                        mInputText.setText(mInputText.getText().delete(mInputText.length() - 1, mInputText.length()));
                    }
                    mInputText.setSelection(mInputText.length());
                }
            }
        });
    }

    private void initConversation() {
        // Any null result skips both the read-marking loop and the adapter setup below.
        mAllData = MessageDataBaseHelper.getHelper(mContext).querySendIMPushContents(mHostUserId, targetUserId);// 查询所有聊天记录
        // Every stored record with delivery state DS_NEW is rewritten as DS_SENT_OR_READ when the
        // conversation is loaded.
        if (mAllData != null)
        for(SendIMPushContent sendIMPushContent:mAllData)
         {
             if (sendIMPushContent.getDeliveryState()==Constants.Xmpp.DS_NEW)
             {
                 sendIMPushContent.setDeliveryState(Constants.Xmpp.DS_SENT_OR_READ);
                 MessageDataBaseHelper.getHelper(mContext).updateSendIMPushContent(sendIMPushContent);
             }
         }
        mData = new ArrayList<SendIMPushContent>();
        if (mAllData != null) {
            // For example, 250 records give subList(50, 250), which holds the last 200. The
            // elements are copied into the new mData list.
            if (mAllData.size() <= 200) {// 只显示最新200条记录
                mData.addAll(mAllData);
            } else {
                mData.addAll(mAllData.subList(mAllData.size() - 200, mAllData.size()));
            }

            mChatMsgAdapter = new ChatMessageAdapter(this, targetUserHeadUrl, mData); // 新消息，创建adapter
            mListView.setAdapter(mChatMsgAdapter);// 加载listview
            pullToBottom();
            // Set here only when the query returned a list. onNewIntent sets the field
            // unconditionally as well.
            GDApplication.currChatUserId = targetUserId;// 全局标识
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reuses this instance, so every piece of per-conversation state is
        // recomputed here instead of in onCreate.
        isNotice = intent.getBooleanExtra("notice", false);
        if (isNotice) {
            targetUserId = 1L;
            titleUserNickName.setText("通知");
            mKeyboardInputView.setVisibility(View.GONE);
            MessageController.getInstance(this).setHasNewNotify(false);
        } else {
            // Clears any draft so it does not carry over to the new conversation, and shows the
            // input bar that a notice conversation hides.
            mInputText.setText("");
            mKeyboardInputView.setVisibility(View.VISIBLE);
            targetUserId = intent.getLongExtra("userId", -1);
            targetUserName = intent.getStringExtra("userName");
            targetUserHeadUrl = intent.getStringExtra("userHeadUrl");

            // A missing userId (-1) or the user's own id closes the screen before any loading
            // takes place.
            if (targetUserId < 0 || targetUserId == mHostUserId) {
                finish();
                return;
            }
            titleUserNickName.setText(targetUserName);
        }
        // Set before initConversation so that events arriving during the reload already see the
        // new target.
        GDApplication.currChatUserId = targetUserId;
        // 加载数据
        initConversation();
        refreshMessageCounts();
        // Rebinds the list so it drops the rows of the previous conversation.
        mListView.setAdapter(mChatMsgAdapter);// 每次全新加载
        if (mData != null && mData.size() > 0) {
            LogUtil.d(TAG, "mData is not null");
            // 查询的是所有的数据，设置聊天的位置只需要传入列表的数量即可
            mListView.setSelection(mListView.getCount() - 1);
        } else {
            LogUtil.d(TAG, "mData is null");
        }
        //取消session通知
        UIUtil.cancelNotification(mContext, targetUserId, Constants.NotificationType.TYPE_SESSION);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a focused EditText can trigger hiding, as checked in isShouldHideInput.
        View v = getCurrentFocus();
        if (isShouldHideInput(v, event)) {
            InputTools.HideKeyboard(mInputText);
            if (mExpressionView.isShown()) {
                mExpressionView.setVisibility(View.GONE);
            }
        }
        // The event is always passed on, so a touch that hides the keyboard still reaches the view
        // under the finger.
        return super.dispatchTouchEvent(event);
    }

    /**
     * 软键盘关闭逻辑-先点击编辑框外的空白区域
     *
     * @param v
     * @param event
     * @return
     */
    protected boolean isShouldHideInput(View v, MotionEvent event) {
        boolean hide = false;

        // The hit area spans the whole screen width from x = 0, so only the vertical position
        // really decides the result.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // For example, an EditText at top 1500 with height 100, plus a visible 600-pixel
            // panel, gives a band from 1500 to 2200. A touch at y = 800 hides the keyboard, while
            // y = 1800 does not.
            int left = 0, top = l[1], right = left + screenWidth, bottom = top + v.getHeight();

            int expressViewHeight = 0;
            if (mExpressionView != null && mExpressionView.getVisibility() == View.VISIBLE) {
                expressViewHeight = mExpressionView.getHeight();
            }

			/*
             * 过滤掉EditText内部的点击Touch事件
			 */
            // 加上表情面板的高度，则不认为是点击输入框
            bottom += expressViewHeight;
            // The bounds are strict, so a touch exactly on top, bottom or x = 0 counts as outside
            // and hides the keyboard.
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                hide = false;
            } else {
                hide = true;
            }
        }
        return hide;
    }

    /**
     * 刷新聊天界面
     *
     * @param sendIMPushContent
     */
    private void addMsgOnUI(SendIMPushContent sendIMPushContent) {
        mData.add(sendIMPushContent);
        // Hands the adapter the same list object that was just appended to, then scrolls so the
        // new row is visible.
        mChatMsgAdapter.setData(mData);
        pullToBottom();
    }

    private void pullToBottom() {
        // Selects the last row by index. With 200 rows, that is index 199.
        mListView.setSelection(mData.size() - 1);
    }

    boolean isOpened = false;

    /** 点击表情面板的键盘 */
    private void showExpressionViewKeyboard() {
        InputTools.HideKeyboard(mInputText);
        mKeyBoardSmileChange.setImageResource(R.drawable.icon_chat_input_keyboard);
        // 软键盘隐藏需要一段时间，这里设置延迟
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mExpressionView.setVisibility(View.VISIBLE);
                mInputText.setVisibility(View.VISIBLE);
                // Keeping focus on the EditText leaves dispatchTouchEvent able to close the panel
                // on an outside tap.
                mInputText.requestFocus();
            }
        }, 200L);
    }

    // 键盘选择
    private void switchKeyboard() {
        // The icon always shows the mode a tap would switch to: a smile while the keyboard is up,
        // a keyboard while the panel is shown.
        if (mExpressionView.getVisibility() == View.VISIBLE) {
            mKeyBoardSmileChange.setImageResource(R.drawable.icon_chat_input_smile);
            mExpressionView.setVisibility(View.GONE);
            InputTools.ShowKeyboard(mInputText);
        } else {
            // 隐藏键盘
            showExpressionViewKeyboard();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击表情加号按钮切换
            case R.id.chat_icon_smile:
                switchKeyboard();
                pullToBottom();
                break;

            case R.id.chat_input_text_content:// 点击输入框
                mKeyBoardSmileChange.setImageResource(R.drawable.icon_chat_input_smile);
                // 如果表情显示，需要隐藏
                if (mExpressionView.isShown()) {
                    mExpressionView.setVisibility(View.GONE);
                }
                break;

            case R.id.chat_back:
                finish();
                break;

            case R.id.chat_send_message:
                // Logs an analytics event under a fixed id on every tap, before validation.
                MobclickAgent.onEvent(mContext, "1201");
                // Trimming makes whitespace-only input count as empty in isContentValid.
                String content = mInputText.getText().toString().trim();
                // 验证数据
                if (isContentValid(content)) {
                    mInputText.setText("");
                    SendIMPushContent sendIMPushContent = getSendIMPushContent(Constants.Xmpp.MSG_TYPE_TXT, targetUserId, content);
                    // The new message is handed to XmppServiceImpl before the filter request
                    // starts. sendMessage later passes it again with a delivery state.
                    XmppServiceImpl.getInstance(mContext, "").updateMessage(targetUserId, sendIMPushContent);
                    sendMessage(sendIMPushContent);
                }
                break;
        }
    }

    public void onEventMainThread(EventBusMsgImSendOrRev msg) {
        LogUtil.i(TAG, "接受消息");
        SendIMPushContent sendContent = msg.getSendIMPushContent();
        Log.e("onEventMainThread", sendContent.getDeliveryState() + "");
       // A new message arriving for the open conversation is marked read at once, because the user
       // is viewing it.
       if (sendContent.getDeliveryState()==Constants.Xmpp.DS_NEW && targetUserId == sendContent.getTargetUserId())
       {
           sendContent.setDeliveryState(Constants.Xmpp.DS_SENT_OR_READ);
           MessageDataBaseHelper.getHelper(mContext).updateSendIMPushContent(sendContent);
       }
        // 更新到当前信息聊天界面
        if (targetUserId == sendContent.getTargetUserId()) {
            LogUtil.e(TAG, "SendIMPushContent ID ------ " + sendContent.get_id());
            boolean isNewMessage = true;
            // Matching is done by record id. A status change for a row already shown replaces that
            // row in place instead of adding a duplicate.
            for (int i = 0; i < mData.size(); i++) {
                SendIMPushContent sendIMPushContent = mData.get(i);
                if (sendIMPushContent.get_id() == sendContent.get_id()) {
                    mData.set(i, sendContent);
                    LogUtil.d(TAG, "==重置消息状态 == " + mData.get(i).getDeliveryState());
                    isNewMessage = false;
                    break;
                }
            }

            // Ids not already in the list, such as a freshly received message, are appended to the
            // end.
            if (isNewMessage) {
                mData.add(msg.getSendIMPushContent());
            }

            mChatMsgAdapter.notifyDataSetChanged();
            pullToBottom();
        }
        // 刷新未读消息记录
        refreshMessageCounts();
    }

    /**
     * 更新通知
     *
     * @param msg
     */
    public void onEventMainThread(NewActivityNotifyEventBus msg) {
        // Only the notice feed, whose target id is 1, displays these events. In other chats they
        // are ignored here.
        if (targetUserId == 1L) {
            long noticeUserId = 1L;
            long hostUserId = AccountManager.getInstance(mContext).getUserId();
            SendIMPushContent sendIMPushContent = new SendIMPushContent();
            // Looks up the host-to-notice conversation, creating and inserting it if needed, so
            // the item can carry it.
            RenveLorIMConversation faceIMConversation = getFaceConversation(noticeUserId);
            sendIMPushContent.setHostUserId(hostUserId);
            sendIMPushContent.setTargetUserId(noticeUserId);
            sendIMPushContent.setTime(msg.getStamp());
            sendIMPushContent.setDirection(Constants.Xmpp.INCOMING);
            sendIMPushContent.setDeliveryState(Constants.Xmpp.DS_NEW);
            sendIMPushContent.setConversation(faceIMConversation);
            sendIMPushContent.setContent(msg.getContent());
            // The item is appended to mData only. This method writes no message record itself.
            mData.add(sendIMPushContent);
            mChatMsgAdapter.notifyDataSetChanged();
            pullToBottom();
            MessageController.getInstance(this).setHasNewNotify(false);
        }
    }

    private RenveLorIMConversation getFaceConversation(long targetUserId) {
        RenveLorIMConversation conversation;
        long hostUserId = AccountManager.getInstance(mContext).getUserId();
        // Reuses a stored conversation when one exists. Otherwise it inserts a new row with only
        // the host and target ids set, and returns that object.
        if (MessageDataBaseHelper.getHelper(mContext).isConversationExist(hostUserId, targetUserId)) {
            conversation = MessageDataBaseHelper.getHelper(mContext).queryConversation(hostUserId, targetUserId);
        } else {
            conversation = new RenveLorIMConversation();
            conversation.setHostUserId(hostUserId);
            conversation.setTargetUserId(targetUserId);
            MessageDataBaseHelper.getHelper(mContext).insertConversation(conversation);
        }
        return conversation;
    }

    /**
     * 发送聊天消息
     *
     * @param sendIMPushContent
     */
    public void sendMessage(final SendIMPushContent sendIMPushContent) {
        // The server decides whether sending is allowed and may return filtered text. The XMPP
        // send happens only inside onSuccess.
        AccountManager.getInstance(this).chatHttpImpl.filterAndBackupChatMessage(sendIMPushContent.getSendType(),
                targetUserId, sendIMPushContent.getContent(), new IAsyncHttpResultCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Object response) {
                        FilterIMContent content = (FilterIMContent) response;
                        // An allowSend of 0 means the server permits the message. Any other value
                        // is treated as a refusal.
                        if (content.getAllowSend() == 0) {
                            // 发送消息
                            if (sendIMPushContent.getSendType() == Constants.Xmpp.MSG_TYPE_TXT && content.getHasSensitive() == 1) {
                                LogUtil.e(TAG, "文字消息->有敏感词为" + sendIMPushContent.getContent());
                                // 敏感词不为空
                                sendIMPushContent.setContent(content.getContent());// 用过滤后的内容替换
                                // When the text message contains sensitive words, the filtered
                                // text replaces the original before the state update and the send.
                                // Both branches record DS_FILTERED.
                                XmppServiceImpl.getInstance(mContext, "").updateMessage(
                                        sendIMPushContent.getTargetUserId(), sendIMPushContent, Constants.Xmpp.DS_FILTERED);
                            } else {
                                XmppServiceImpl.getInstance(mContext, "").updateMessage(
                                        sendIMPushContent.getTargetUserId(), sendIMPushContent, Constants.Xmpp.DS_FILTERED);
                            }
                            // 发送
                            XmppServiceImpl.getInstance(mContext, "").sendIMMessage(sendIMPushContent.getTargetUserId(),
                                    "chat", "sendIMContent", sendIMPushContent);
                        } else {// 服务器不允许发送
                            LogUtil.e(TAG, "服务器不允许发送");
                            AppMsgUtils.appMsgAlert(mContext, "你已被该用户屏蔽", AppMsgUtils.styleAlert);
                            // A refusal by the server marks the message with DS_ERROR and is never
                            // sent.
                            XmppServiceImpl.getInstance(mContext, "").updateMessage(
                                    sendIMPushContent.getTargetUserId(), sendIMPushContent, Constants.Xmpp.DS_ERROR);
                        }
                    }

                    @Override
                    public void onFailure(String errMsg, int statusCode) {
                        // On failure the field targetUserId is used, not the message's own target,
                        // so the message is keyed to whichever chat is open when the callback
                        // runs.
                        LogUtil.e(TAG, "公司服务器发送失败" + statusCode + " - " + errMsg);
                        // A failed request also marks the message with DS_ERROR.
                        XmppServiceImpl.getInstance(mContext, "").updateMessage(targetUserId, sendIMPushContent, Constants.Xmpp.DS_ERROR);
                    }
                });
    }

    /**
     * Builds an outgoing message stamped with the current time in milliseconds. It sets no id and
     * no delivery state.
     */
    protected SendIMPushContent getSendIMPushContent(int sendType, long targetUserId, String textContent) {
        AccountManager accountManager = AccountManager.getInstance(this);
        SendIMPushContent sendIMPushContent = new SendIMPushContent();
        sendIMPushContent.setHostUserId(mHostUserId);
        sendIMPushContent.setHostUserHeadUrl(accountManager.getHostUser().getUserInfo().getUserHeadUrl());
        sendIMPushContent.setHostUserNickName(accountManager.getHostUser().getUserInfo().getUserNickName());
        sendIMPushContent.setTargetUserId(targetUserId);
        sendIMPushContent.setTargetUserHeadUrl(targetUserHeadUrl);
        sendIMPushContent.setTargetUserNickName(targetUserName);
        sendIMPushContent.setContent(textContent);
        sendIMPushContent.setSendType(sendType);
        sendIMPushContent.setDirection(Constants.Xmpp.OUTGOING);
        sendIMPushContent.setTime(System.currentTimeMillis());
        return sendIMPushContent;
    }


    private boolean isContentValid(String content) {
        boolean flag = true;
        // Because the content was trimmed first, input such as "   " arrives here as empty, shows
        // the toast and returns false.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(mContext, "发送内容不能为空！", Toast.LENGTH_LONG).show();
            flag = false;
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        // 不关注聊天信息
        super.onDestroy();
        // The value -1 means no conversation is open. It is set after super.onDestroy so every
        // exit path clears it.
        GDApplication.currChatUserId = -1;
    }

}
