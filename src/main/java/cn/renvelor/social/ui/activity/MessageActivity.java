/*
 * Shows the signed-in user's chat conversations from the local message database, along with three
 * dots that flag new likes, new discussions and new notifications. onResume, and the event
 * handlers below, reload the list and refresh the dots. mData is the list held by
 * ConversationAdapter, so each change to it is followed by an adapter notify. Tapping the right
 * view of a swiped row deletes that conversation's messages and its record from the database, then
 * drops it from mData. Header buttons open other screens or close this one.
 */
package cn.renvelor.social.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.database.MessageDataBaseHelper;
import cn.renvelor.social.DataCenter.eventbus.EventBusMsgImSendOrRev;
import cn.renvelor.social.DataCenter.eventbus.NewActivityNotifyEventBus;
import cn.renvelor.social.DataCenter.eventbus.NewDiscussOrLikeEventBus;
import cn.renvelor.social.DataCenter.im.MessageController;
import cn.renvelor.social.DataCenter.im.message.SendIMPushContent;
import cn.renvelor.social.DataCenter.im.message.RenveLorIMConversation;
import cn.renvelor.social.R;
import cn.renvelor.social.ui.adapter.ConversationAdapter;
import cn.renvelor.social.utils.UIUtil;

import com.handmark.pulltorefresh.library.SwipeListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 消息界面
 *
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 按钮
     */
    private TextView startChat;

    /**
     * 消息差异显示
     */
    private ImageView img_likeDot, img_discussDot, img_notify;

    /**
     * 消息列表
     */
    private SwipeListView mSwipeListView;
    /**
     * The adapter holds this same list, so updateView refills it in place and never replaces it;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<RenveLorIMConversation> mData = new ArrayList<RenveLorIMConversation>();
    private ConversationAdapter mAdapter;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message);
        mContext = this;

        initViews();

        setListeners();
    }

    @Override
    public void initViews() {
        super.initViews();

        mSwipeListView = (SwipeListView) findViewById(R.id.message_lv_conversationList);
        startChat = (TextView) findViewById(R.id.message_callchat);

        img_likeDot = (ImageView) findViewById(R.id.act_message_img_likeDot);
        img_discussDot = (ImageView) findViewById(R.id.act_message_img_disscussDot);
        img_notify = (ImageView) findViewById(R.id.act_message_img_notifyDot);

        // Open swiped rows are reset first. The removal runs 300 ms later on the handler, for the
        // conversation read at click time, since the list may be reloaded or shortened meanwhile.
        mAdapter = new ConversationAdapter(mContext, mData, new ConversationAdapter.IOnItemRightClickListener() {
            @Override
            public void onRightClick(View v, final int position) {
                mSwipeListView.resetItems();
                final RenveLorIMConversation conversation = mData.get(position);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deleteConversation(conversation);

                        mData.remove(conversation);
                        mAdapter.notifyDataSetInvalidated();
                    }
                }, 300);
            }
        });

        // The adapter is given the width read back from the list, so both use the same right-view
        // width.
        mSwipeListView.setRightViewWidth(140);
        mAdapter.setSwipeListWidth(mSwipeListView.getRightViewWidth());
        mSwipeListView.setAdapter(mAdapter);
    }

    private void deleteConversation(RenveLorIMConversation conversation) {
        // The host and target ids together pick out the messages of this one conversation.
        long hostUserId = AccountManager.getInstance(MessageActivity.this).getUserId();
        long targetUserId = conversation.getTargetUserId();

        // 清除通知
        UIUtil.cancelNotification(mContext, conversation.getTargetUserId(),
                Constants.NotificationType.TYPE_SESSION);

        // 查询该会话下的消息
        List<SendIMPushContent> allMessages = MessageDataBaseHelper.getHelper(mContext)
                .querySendIMPushContents(hostUserId, targetUserId);

        // 删除改会话下面的所有消息
        for (SendIMPushContent sendIMPushContent : allMessages) {
            // Messages are deleted one at a time. If the query returns no messages, the loop does
            // nothing and only the notification and the conversation record are cleared.
            MessageDataBaseHelper.getHelper(mContext).deleteSendIMPushContent(
                    sendIMPushContent);
        }

        // 检查是否有新消息
        if (MessageController.getInstance(MessageActivity.this).getNewSessionCounts() <= 0) {
            // The chat flag is cleared only when the controller reports zero or fewer new
            // sessions; otherwise it stays set.
            MessageController.getInstance(MessageActivity.this).setHasNewChatMessage(false);
        }

        // The conversation record is removed last, after its messages and the flag check.
        MessageDataBaseHelper.getHelper(MessageActivity.this).deleteConversation(
                conversation);
    }

    @Override
    public void setListeners() {
        super.setListeners();
        findViewById(R.id.message_back).setOnClickListener(this);
        findViewById(R.id.message_notice).setOnClickListener(this);
        findViewById(R.id.message_comment).setOnClickListener(this);
        findViewById(R.id.message_like).setOnClickListener(this);
        findViewById(R.id.message_content).setOnClickListener(this);

        startChat.setOnClickListener(this);

        mSwipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The click position is used directly as an index into mData, and a null entry
                // opens nothing. ChatActivity receives the target's id, nickname and head URL.
                RenveLorIMConversation conversation = mData.get(position);
                if (conversation != null) {
                    Intent it = new Intent(MessageActivity.this, ChatActivity.class);
                    it.putExtra("userId", conversation.getTargetUserId());
                    it.putExtra("userName", conversation.getTargetUserNickName());
                    it.putExtra("userHeadUrl", conversation.getTargetUserHeadUrl());
                    startActivity(it);
                }
            }
        });
    }

    private void updateView() {
        // Clearing first means repeated calls rebuild the list rather than append duplicate rows.
        mData.clear();

        List<RenveLorIMConversation> result = MessageDataBaseHelper.getHelper(
                MessageActivity.this).queryAllConversation(
                AccountManager.getInstance(MessageActivity.this).getUserId());

        for(RenveLorIMConversation conversation : result){
            // 去除掉ID为1的账号的会话
            if(conversation.getTargetUserId() != 1){
                mData.add(conversation);
            }
        }
        // Order comes from RenveLorIMConversation's own compareTo.
        Collections.sort(mData);
        // The sorted list is shown at once. Opening the list also counts as seeing new messages,
        // so the general new-message flag is cleared next.
        mAdapter.notifyDataSetChanged();

        /** 设置未读消息 */
        MessageController.getInstance(MessageActivity.this).setHasNewMessage(false);
    }

    /**
     * A chat message sent or received reloads the whole conversation list.
     */
    public void onEventMainThread(EventBusMsgImSendOrRev msg) {
        updateView();
    }

    /**
     * New likes, discussions or notifications only refresh the dots; the conversation list is left
     * as it is.
     */
    public void onEventMainThread(NewDiscussOrLikeEventBus msg) {
        checkNewMessage();
    }

    public void onEventMainThread(NewActivityNotifyEventBus msg) {
        checkNewMessage();
    }

    /**
     * Each dot is VISIBLE only while its controller flag is set and GONE otherwise, so the dots
     * follow the flags every time this runs.
     */
    private void checkNewMessage() {
        // 重置新消息数
        MessageController.getInstance(MessageActivity.this).setHasNewMessage(false);

        // 检查通知
        if (MessageController.getInstance(MessageActivity.this).isHasNewLike()) {
            img_likeDot.setVisibility(View.VISIBLE);
        } else {
            img_likeDot.setVisibility(View.GONE);
        }

        if (MessageController.getInstance(MessageActivity.this).isHasNewDiscuss()) {
            img_discussDot.setVisibility(View.VISIBLE);
        } else {
            img_discussDot.setVisibility(View.GONE);
        }

        if (MessageController.getInstance(MessageActivity.this).isHasNewNotify()) {
            img_notify.setVisibility(View.VISIBLE);
        } else {
            img_notify.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any row left swiped open is closed before the list is reloaded.
        mSwipeListView.resetItems();

        updateView();
        checkNewMessage();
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
            // Tapping the content area closes any row left swiped open.
            case R.id.message_content:
                if (mSwipeListView != null) {
                    mSwipeListView.resetItems();
                }
                break;
            case R.id.message_back:
                finish();
                break;
            case R.id.message_callchat:
                // Each header action records a MobclickAgent event before it starts its screen.
                MobclickAgent.onEvent(mContext, "0901");
                Intent contactIntent = new Intent(mContext, ContactListActivity.class);
                startActivity(contactIntent);
                break;
            case R.id.message_notice:
                MobclickAgent.onEvent(mContext, "0904");
                Intent noticeIntent = new Intent(mContext, ChatActivity.class);
                // ChatActivity is reused for notices: it is started with a "notice" flag instead
                // of a user id.
                noticeIntent.putExtra("notice", true);

                startActivity(noticeIntent);
                break;
            case R.id.message_comment:
                MobclickAgent.onEvent(mContext, "0902");
                Intent commentIntent = new Intent(mContext, UserDiscussListActivity.class);
                startActivity(commentIntent);
                break;
            case R.id.message_like:
                MobclickAgent.onEvent(mContext, "0903");
                Intent praiseIntent = new Intent(mContext, UserLikeListActivity.class);
                startActivity(praiseIntent);
                break;
            default:
                break;
        }
    }
}
