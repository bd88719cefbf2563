/*
 * Keeps one RongCloud connection per process and moves chat and notice data between it, the
 * message database and EventBus. Login looks for a token in memory, then in the account
 * preferences, then asks the server, and connects with it. Success and failure are handed to a
 * Handler, and each failure other than LOGOUT leads to another connect attempt while the network
 * is up. Incoming RenveLorMessage payloads are parsed and sent by push module and function to
 * handlers that store chats or post events. Outgoing chats are wrapped in the same JSON envelope
 * and sent as private messages. The static mRongIMClient, mConnectedState and mRCloudToken are
 * shared by all of these paths, and init() wraps RongIMClient.init, which the SDK expects before
 * any connect.
 */
package cn.renvelor.social.DataCenter.im;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.GDApplication;
import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.database.MessageDataBaseHelper;
import cn.renvelor.social.DataCenter.eventbus.EventBusMsgImSendOrRev;
import cn.renvelor.social.DataCenter.eventbus.NewActivityNotifyEventBus;
import cn.renvelor.social.DataCenter.eventbus.NewDiscussOrLikeEventBus;
import cn.renvelor.social.DataCenter.eventbus.NewFollowEventBus;
import de.greenrobot.event.EventBus;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.DataCenter.im.message.PushContent;
import cn.renvelor.social.DataCenter.im.message.SendIMPushContent;
import cn.renvelor.social.DataCenter.im.message.SendIMPushContentForChat;
import cn.renvelor.social.DataCenter.im.message.SystemKickContent;
import cn.renvelor.social.DataCenter.im.message.RenveLorIMConversation;
import cn.renvelor.social.DataCenter.im.message.RenveLorMessage;
import cn.renvelor.social.DataCenter.im.message.RenveLorMessageContent;
import cn.renvelor.social.DataCenter.system.DeviceInfo;
import cn.renvelor.social.bean.DiscussInfoBean;
import cn.renvelor.social.bean.FollowInfoBean;
import cn.renvelor.social.bean.LikeInfoBean;
import cn.renvelor.social.utils.CommonUtils;
import cn.renvelor.social.utils.LogUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import io.rong.notification.PushNotificationMessage;

/**
 * Singleton that holds the RongCloud connection and caches its token in account preferences. It
 * routes incoming RenveLorMessage payloads by push module and function, and stores chat messages
 * and conversations in the message database.
 */
public class XmppServiceImpl {

    private static final String TAG = "XmppServiceImpl";

    /**
     * Retry delay in seconds. postConnectionFailed multiplies it by 1000, so the default of 5
     * becomes a 5000 ms wait.
     */
    private static final int RECONNECT_AFTER = 5;

    /**
     * Built by the first getInstance call and reused after that, so only the context of that first
     * call is kept.
     */
    private static XmppServiceImpl mInstance = null;
    /**
     * Account preferences, which hold the RongCloud token under
     * SHARED_PREFERENCES_KEY_RONG_CLOUD_TOKEN.
     */
    private final SharedPreferences mSharedPreferences;


    /**
     * A Handler built without a Looper binds to the looper of the thread that creates the
     * singleton. That thread must have a Looper, and all posted success and failure work runs on
     * it.
     */
    private Handler mMainHandler = new Handler();
    /**
     * Starts as DISCONNECTED. isAuthenticated reports true only after this becomes CONNECTED.
     */
    private ConnectState mConnectedState = ConnectState.DISCONNECTED;
    /**
     * Current retry delay in seconds. A successful connect resets it to RECONNECT_AFTER, and
     * DISCONNECTED_WITHOUT_WARNING lowers it to 1.
     */
    private int mReconnectTimeout = RECONNECT_AFTER;
    /**
     * Null until it is read from preferences or fetched. Clearing it through removeRongCloudToken
     * makes the next reconnect go back to storage and then to the server.
     */
    public String mRCloudToken;
    /**
     * Null means no connect is under way. connectRcloud starts a new connect only while this is
     * null, and Login, the error callbacks and logout clear it for that reason.
     */
    public static RongIMClient mRongIMClient;

    private Context mContext;

    private XmppServiceImpl(Context context) {
        mContext = context;

        mSharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME_ACCOUNT, Context.MODE_PRIVATE);
        getLocalRongcloudToken();
    }

    /**
     * The context is used only when the instance is first created. Later calls return the existing
     * instance unchanged.
     */
    public static XmppServiceImpl getInstance(Context context, String action) {
        if (mInstance == null) {
            mInstance = new XmppServiceImpl(context);
        }
        return mInstance;
    }

    public void init() {
        RongIMClient.init(mContext);
    }

    /**
     * 断线重连服务
     */
    public void reconnect() {
        // Does nothing while already authenticated or when no account is logged in, so repeated
        // calls do not stack connect attempts.
        if (!isAuthenticated()
                && AccountManager.getInstance(mContext).isLogin()) {
            LogUtil.d(TAG, "reconnect!!!");
            Login();
        }
    }

    /**
     * 登录融云服务
     */
    public void Login() {
        // Clearing the client first lets connectRcloud start a fresh connect even if an older
        // client object is still held.
        mRongIMClient = null;
        LogUtil.d(TAG, "invoke Login...");
        int networkState = DeviceInfo.getNetworkState(mContext);

        // With no network the failure is handled at once rather than delayed. connectionFailed
        // records NETWORK_UNAVAILABLE and, since the network is still down, starts no retry.
        if (networkState == DeviceInfo.NETWORK_NONE) {
            connectionFailed(ConnectState.NETWORK_UNAVAILABLE);
        } else {
            reconnecting();
        }
    }

    /**
     * 执行重连
     */
    private void reconnecting() {
        // An empty or null in-memory token sends the flow through the stored token and then the
        // server. Otherwise the cached token is used directly.
        if (TextUtils.isEmpty(mRCloudToken)) {
            LogUtil.e(TAG, "connectRcloud... mRCloudToken=null");
            getRcloudTokenFromServer();

        } else {
            LogUtil.e(TAG, "connectRcloud... mRCloudToke is not null");
            connectRcloud(mRCloudToken);
        }
    }

    private void getRcloudTokenFromServer() {
        // The stored token is read again first and used to connect. The server is asked only when
        // nothing is stored and a user is logged in with an id other than -1.
        mRCloudToken = getLocalRongcloudToken();
        if (mRCloudToken != null) {
            connectRcloud(mRCloudToken);
        } else if ((AccountManager.getInstance(mContext).getUserId() != -1 && AccountManager.getInstance(mContext).isLogin())) {
            // onFailure and onStart do nothing. A failed fetch therefore leaves mRCloudToken null
            // and schedules no retry from here.
            AccountManager.getInstance(mContext).messageHttp.getRCtoken(new IAsyncHttpResultCallback() {
                @Override
                public void onSuccess(Object response) {
                    // The token is saved before connecting, so later starts can read it from
                    // preferences without asking the server again.
                    mRCloudToken = (String) response;
                    saveRongCloudToken(mRCloudToken);
                    connectRcloud(mRCloudToken);
                }

                @Override
                public void onFailure(String errMsg, int statusCode) {

                }

                @Override
                public void onStart() {

                }
            });
        }
    }

    /**
     * 连接融云服务器
     *
     * @param rCloudToken
     */
    private void connectRcloud(String rCloudToken) {
        LogUtil.e(TAG, "--Rcloud connect--");
        // Returns without acting if a client is already set or the token is empty. An exception
        // thrown by connect is printed and leaves mRongIMClient null.
        if (mRongIMClient == null) {
            try {
                if (!TextUtils.isEmpty(rCloudToken)) {
                    mRongIMClient = RongIMClient.connect(rCloudToken,
                            new RongIMClient.ConnectCallback() {
                                @Override
                                public void onSuccess(String userId) {
                                    LogUtil.e(TAG, "连接融云成功");
                                    onConnected();
                                }

                                @Override
                                public void onTokenIncorrect() {
                                    LogUtil.e(TAG, "连接融云失败：onTokenIncorrect");
                                    // The rejected token is dropped, so the retry fetches a new
                                    // one from the server.
                                    removeRongCloudToken();
                                    mRongIMClient = null;
                                    postConnectionFailed(ConnectState.LOGIN_FAILED);
                                }

                                @Override
                                public void onError(final RongIMClient.ErrorCode errorCode) {
                                    LogUtil.e(TAG, "--Rcloud connect--errorCode-------" + errorCode.getValue());
                                    // The failed client is cleared so that connectRcloud starts a
                                    // new one. Posting the failure to the handler moves the retry
                                    // off the SDK callback thread. There it reconnects if the
                                    // network is up.
                                    mRongIMClient = null;
                                    postConnectionFailed(ConnectState.LOGIN_FAILED);
                                }
                            });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 连接成功
     */
    private void onConnected() {
        // Registering TextMessage and RenveLorMessage lets the SDK decode those types. The
        // receive, push and status listeners are set here as well, so they are bound only after a
        // successful connect. The success step is posted even when the client is null.
        if (mRongIMClient != null) {
            try {
                RongIMClient.registerMessageType(TextMessage.class);
                RongIMClient.registerMessageType(RenveLorMessage.class);
            } catch (AnnotationNotFoundException e) {
                e.printStackTrace();
            }
            RongIMClient.setOnReceiveMessageListener(receiveMessageListener);
            RongIMClient.setOnReceivePushMessageListener(pushMessageListener);
            setConnectStateListener();
        }

        postConnectionSucceeded();
    }

    private void postConnectionSucceeded() {

        // Moves the state update from the SDK callback onto the Handler thread, which is also
        // where failure handling runs.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                connectionSucceeded();
            }
        });
    }

    private void connectionSucceeded() {
        mConnectedState = ConnectState.CONNECTED;
        mReconnectTimeout = RECONNECT_AFTER;
        LogUtil.e(TAG, "connectedState=" + mConnectedState);

        // Only the process named cn.renvelor.social repeats the token and connect step. Other
        // processes stop after recording the state.
        if (CommonUtils.getProcessName(mContext).equals("cn.renvelor.social")) {
            // While mRongIMClient is non-null, connectRcloud returns at once, so this branch only
            // acts when the client has been cleared.
            if (TextUtils.isEmpty(mRCloudToken)) {
                getRcloudTokenFromServer();
            } else {
                LogUtil.e(TAG, "connectRcloud gogogo...");
                connectRcloud(mRCloudToken);
            }
        }
    }

    /**
     * The retry waits mReconnectTimeout seconds, so a server that keeps failing is not asked again
     * at once.
     */
    public void postConnectionFailed(final ConnectState reason) {
        // The delay is read when the task is posted. For example, after a
        // DISCONNECTED_WITHOUT_WARNING failure set it to 1, the next post waits 1000 ms instead of
        // 5000.
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectionFailed(reason);
            }
        }, mReconnectTimeout * 1000L);
    }

    /**
     * Records the reason as the new state. LOGOUT closes and clears the client with no retry. Any
     * other reason reconnects at once if the network is up, so the delay only comes from
     * postConnectionFailed.
     */
    private void connectionFailed(ConnectState connectedState) {
        LogUtil.e(TAG, "connectionFailed: " + connectedState);

        mConnectedState = connectedState;
        if (connectedState == ConnectState.LOGOUT) {

            if (null != mRongIMClient) {
                mRongIMClient.logout();
                mRongIMClient.disconnect();
                mRongIMClient = null;
            }
        } else {
            if (connectedState == ConnectState.DISCONNECTED_WITHOUT_WARNING) {
                // Only changes the delay used by later postConnectionFailed calls. The reconnect
                // below still starts without waiting.
                mReconnectTimeout = 1;
            }

            int networkState = DeviceInfo.getNetworkState(mContext);
            if (networkState != DeviceInfo.NETWORK_NONE) {
                LogUtil.e(TAG, "connectionFailed,  自动重连。。。");
                reconnecting();
            }
        }
    }

    private void parseFaceMessage(Message messageInfo) {
        String fromUserId = messageInfo.getSenderUserId();
        long time = messageInfo.getSentTime();
        // The sender id is parsed as an int and widened to long. A non-numeric id or one beyond
        // int range throws NumberFormatException.
        long uid = Integer.valueOf(fromUserId);

        RenveLorMessage messageContent = (RenveLorMessage) messageInfo.getContent();

        String contentJson = messageContent.getContent();
        LogUtil.d(TAG, "parseFaceMessage senderUserId = "
                + fromUserId + ",contentJson=" + contentJson);

        // The message body is a JSON envelope of push module, function and inner content. Each
        // module needs both the module and the function to match. Any other combination is dropped
        // without action.
        RenveLorMessageContent facePushContent = JSON.parseObject(contentJson, RenveLorMessageContent.class);
        String pushModule = facePushContent.getPushModule();
        String pushFunction = facePushContent.getPushFunction();
        long timestamp = facePushContent.getTimestamp();
        if (TextUtils.equals("chat", pushModule)) {//聊天

            if (TextUtils.equals("sendIMContent", pushFunction)) {
                LogUtil.d(TAG, "聊天消息...");

                //It's chat message
                parseImMessage(uid, time, facePushContent);
            }

        } else if (TextUtils.equals("discuss", pushModule)) {//评论

            if (TextUtils.equals("newDiscuss", pushFunction)) {
                LogUtil.d(TAG, "新的评论...");
                parseNewDiscuss(facePushContent);
            }
        } else if (TextUtils.equals("like", pushModule)) {
            if (TextUtils.equals("newLike", pushFunction)) {
                LogUtil.d(TAG, "新的赞...");
                parseNewLike(facePushContent);
            }
        } else if (TextUtils.equals("friend", pushModule)) {
            // Follow and unfollow share one handler, which passes pushFunction on so receivers can
            // tell the two apart.
            if (TextUtils.equals("newFollow", pushFunction) || TextUtils.equals("canceledFollow", pushFunction)) {
                LogUtil.d(TAG, "新的粉丝...");
                parseNewFollow(facePushContent);
            }
        } else if (TextUtils.equals("activity", pushModule)) {

            if (TextUtils.equals("activtityApprove", pushFunction)) {
                LogUtil.d(TAG, "新的通知...");
                parseActivityNotify(facePushContent);
            }

        }

    }

    /**
     * 解析单人聊天消息
     *
     * @param targetUserId
     * @param time
     * @param content
     */
    private void parseImMessage(long targetUserId, long time, RenveLorMessageContent content) {
        // The message is stored first and only then counted, so the unread count includes it. For
        // example, with currChatUserId equal to 42, a message from 42 gets a count of 0 because
        // that chat is open. The conversation, the new-chat flag and the EventBus post come after.
        long hostUserId = AccountManager.getInstance(mContext).getUserId();
        LogUtil.e(TAG, "Rong cloud Receive Message --- targetUserId: " + targetUserId);

        String jsonContent = content.getContent();
        SendIMPushContent sendIMPushContent = JSON.parseObject(jsonContent,
                SendIMPushContent.class);

        // Looks up the conversation with this sender, or creates and inserts it.
        RenveLorIMConversation faceIMConversation = getFaceConversation(targetUserId);

        LogUtil.e(TAG, "Rong cloud Receive Message --- HostUserId: " + hostUserId);
        //保存聊天内容
        sendIMPushContent.setHostUserId(hostUserId);
        sendIMPushContent.setTargetUserId(targetUserId);
        sendIMPushContent.setTime(time);
        sendIMPushContent.setDirection(Constants.Xmpp.INCOMING);
        sendIMPushContent.setDeliveryState(Constants.Xmpp.DS_NEW);
        sendIMPushContent.setConversation(faceIMConversation);
        sendIMPushContent.setTime(sendIMPushContent.getTime());

        // In the sender's payload the host fields describe the sender, so they become the target
        // head and nickname of the local conversation.
        faceIMConversation.setTargetUserHeadUrl(sendIMPushContent.getHostUserHeadUrl());
        faceIMConversation.setTargetUserNickName(sendIMPushContent.getHostUserNickName());
        faceIMConversation.setLastChatContent(sendIMPushContent);
        MessageDataBaseHelper.getHelper(mContext).insertSendIMPushContent(sendIMPushContent);

        //未读消息
        int newMsgCount = 0;
        if (GDApplication.currChatUserId != targetUserId) {
            newMsgCount = MessageDataBaseHelper.getHelper(mContext)
                    .querySizeNewSendIMPushContents(hostUserId,
                            targetUserId);
        }

        faceIMConversation.setNewMsgCount(newMsgCount);
        LogUtil.e(TAG, "未读消息=" + newMsgCount + ", targetUserId = " + targetUserId);
        MessageController.getInstance(mContext)
                .setHasNewChatMessage(true);
        MessageDataBaseHelper.getHelper(mContext)
                .updateConversation(faceIMConversation);

        EventBusMsgImSendOrRev msgImSendOrRev = new EventBusMsgImSendOrRev(
                sendIMPushContent);

        EventBus.getDefault().post(msgImSendOrRev);
    }

    private void parseNewDiscuss(RenveLorMessageContent content) {

        String strContent = content.getContent();

        // The inner content must be JSON with a userDiscussDTO field. Discussions written by the
        // logged-in user set no flag and post no event.
        JSONObject object = JSON.parseObject(strContent);
        String discussJson = object.getString("userDiscussDTO");

        DiscussInfoBean discuss = JSON.parseObject(discussJson,DiscussInfoBean.class);

        if (discuss.getUserDiscuss().getUid() != AccountManager.getInstance(mContext).getUserId()) {
            MessageController.getInstance(mContext)
                    .setHasNewDiscuss(true);
            EventBus.getDefault().post(
                    new NewDiscussOrLikeEventBus("newDiscuss",
                            discuss.getUserDiscuss().getId(),
                            discuss.getUserNickName(),
                            content.getShowTitle()));
        }
    }


    /**
     * 解析活动通知消息
     *
     * @param content
     */
    private void parseActivityNotify(RenveLorMessageContent content) {
        // Activity notices are stored as incoming chats from user id 1 under a fixed nickname.
        // They take the payload timestamp as their time and set the notify flag, not the chat
        // flag.
        long targetUserId = 1;
        long hostUserId = AccountManager.getInstance(mContext).getUserId();

        SendIMPushContent sendIMPushContent = new SendIMPushContent();

        RenveLorIMConversation faceIMConversation = getFaceConversation(targetUserId);

        //保存聊天内容
        sendIMPushContent.setHostUserId(hostUserId);
        sendIMPushContent.setTargetUserId(targetUserId);
        sendIMPushContent.setTime(content.getTimestamp());
        sendIMPushContent.setDirection(Constants.Xmpp.INCOMING);
        sendIMPushContent.setDeliveryState(Constants.Xmpp.DS_NEW);
        sendIMPushContent.setConversation(faceIMConversation);
        sendIMPushContent.setContent(content.getContent());

        faceIMConversation.setTargetUserNickName("官方账号");
        faceIMConversation.setLastChatContent(sendIMPushContent);
        MessageDataBaseHelper.getHelper(mContext).insertSendIMPushContent(sendIMPushContent);
        MessageDataBaseHelper.getHelper(mContext).updateConversation(faceIMConversation);
        MessageController.getInstance(mContext)
                .setHasNewNotify(true);

        EventBus.getDefault().post(
                new NewActivityNotifyEventBus(content.getShowTitle(),content.getContent(),content.getTimestamp()));
    }

    private void parseNewLike(RenveLorMessageContent content) {

        String strContent = content.getContent();

        // The inner content must carry userLikeDTO. Likes from the logged-in user are skipped, and
        // the event carries the liker's uid where a discussion event carries the discussion id.
        JSONObject object = JSON.parseObject(strContent);
        String likeJson = object.getString("userLikeDTO");

        LikeInfoBean like = JSON.parseObject(likeJson,LikeInfoBean.class);

        if (like.getUid() != AccountManager.getInstance(mContext).getUserId()) {
            MessageController.getInstance(mContext)
                    .setHasNewLike(true);
            EventBus.getDefault().post(
                    new NewDiscussOrLikeEventBus("newLike",
                            like.getUid(),
                            like.getUserNickName(),
                            content.getShowTitle()));
        }

    }

    private void parseNewFollow(RenveLorMessageContent content) {

        String strContent = content.getContent();

        // The inner content must carry userInfo. Unlike discussions and likes, follows set no
        // MessageController flag and only post an event.
        JSONObject object = JSON.parseObject(strContent);
        String followJson = object.getString("userInfo");

        FollowInfoBean follow = JSON.parseObject(followJson,FollowInfoBean.class);

        if (follow.getUserId() != AccountManager.getInstance(mContext).getUserId()) {
            EventBus.getDefault().post(new NewFollowEventBus(follow,content.getShowTitle(),content.getPushFunction()));
        }
    }

    /**
     * 监听断线、连接中、连接等状态
     */
    private void setConnectStateListener() {

        // Maps SDK statuses onto ConnectState. Only CONNECTED takes further action: it reruns
        // onConnected, which registers again and posts success. KICKED_OFFLINE_BY_OTHER_CLIENT
        // posts SystemKickContent. The other statuses are only recorded and do not start a
        // reconnect.
        RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatusListener.ConnectionStatus connectionStatus) {
                LogUtil.d(TAG, "RongIMClient ConnectionStatus onChanged=" + connectionStatus);
                switch (connectionStatus) {

                    case DISCONNECTED:
                        mConnectedState = ConnectState.DISCONNECTED;
                        break;
                    case CONNECTED:
                        mConnectedState = ConnectState.CONNECTED;
                        onConnected();
                        break;
                    case CONNECTING:
                        mConnectedState = ConnectState.CONNECTING;
                        break;
                    case NETWORK_UNAVAILABLE:
                        mConnectedState = ConnectState.NETWORK_UNAVAILABLE;
                        break;
                    case KICKED_OFFLINE_BY_OTHER_CLIENT:
                        mConnectedState = ConnectState.KICKED_OFFLINE_BY_OTHER_CLIENT;
                        EventBus.getDefault().post(new SystemKickContent());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 返回本地保存的融云token
     *
     * @return
     */
    private String getLocalRongcloudToken() {
        // Returns null when no token is stored. getRcloudTokenFromServer uses that null to decide
        // whether to ask the server.
        return mSharedPreferences.getString(Constants.SHARED_PREFERENCES_KEY_RONG_CLOUD_TOKEN, null);
    }

    private void saveRongCloudToken(String token) {
        // apply writes to disk in the background. The in-memory mRCloudToken is set by the caller.
        mSharedPreferences.edit().putString(Constants.SHARED_PREFERENCES_KEY_RONG_CLOUD_TOKEN, token).apply();
    }

    private void removeRongCloudToken() {
        // Clears both the memory copy and the stored copy, so the next reconnect has to fetch a
        // token from the server.
        mRCloudToken = null;
        mSharedPreferences.edit().remove(Constants.SHARED_PREFERENCES_KEY_RONG_CLOUD_TOKEN).apply();
    }

    public void logout() {
        // The client is logged out and disconnected first, then the token is removed. The state
        // stays LOGOUT, so isAuthenticated returns false until a new connect succeeds.
        connectionFailed(ConnectState.LOGOUT);

        removeRongCloudToken();
    }

    public boolean isAuthenticated() {

        LogUtil.d(TAG, "mRongIMClient=" + mRongIMClient);
        // Both a client object and the CONNECTED state are required. A client with any other state
        // counts as not authenticated.
        if (mRongIMClient == null || mConnectedState == null || mConnectedState != ConnectState.CONNECTED)
            return false;
        else {
            return true;
        }
    }

    /**
     * 更新或者保存聊天消息
     */
    public void updateMessage(long targetUserId, PushContent content, int state) {

        // Only SendIMPushContent is handled. Any other PushContent is ignored.
        if (content instanceof SendIMPushContent) {
            SendIMPushContent pushContent = (SendIMPushContent) content;

            RenveLorIMConversation renveLorIMConversation = getFaceConversation(targetUserId);

            pushContent.setTargetUserId(targetUserId);
            pushContent.setDeliveryState(state);
            pushContent.setConversation(renveLorIMConversation);

            // A head URL or nickname already stored on the conversation is kept. The values from
            // the message fill only empty fields.
            if (!TextUtils.isEmpty(renveLorIMConversation.getTargetUserHeadUrl()))
                renveLorIMConversation.setTargetUserHeadUrl(renveLorIMConversation.getTargetUserHeadUrl());
            else
                renveLorIMConversation.setTargetUserHeadUrl(pushContent.getTargetUserHeadUrl());

            if (!TextUtils.isEmpty(renveLorIMConversation.getTargetUserNickName()))
                renveLorIMConversation.setTargetUserNickName(renveLorIMConversation.getTargetUserNickName());
            else
                renveLorIMConversation.setTargetUserNickName(pushContent.getTargetUserNickName());

            renveLorIMConversation.setLastChatContent(pushContent);
            MessageDataBaseHelper.getHelper(mContext).updateConversation(renveLorIMConversation);


            int rowCount = 0;
            // An _id of 0 means the row was never stored, so it is inserted. Any other id updates
            // the existing row.
            if (pushContent.get_id() != 0) {
                rowCount = MessageDataBaseHelper.getHelper(mContext)
                        .updateSendIMPushContent(pushContent);
                LogUtil.e(TAG, "update sendIMPushContent!");
            } else {
                rowCount = MessageDataBaseHelper.getHelper(mContext)
                        .insertSendIMPushContent(pushContent);
                LogUtil.e(TAG, "insert sendIMPushContent!");
            }
            // The event is posted only when exactly one row was written. Any other count is logged
            // and no event is sent.
            if (rowCount == 1) {
                EventBus.getDefault().post(new EventBusMsgImSendOrRev(pushContent));
            } else {
                LogUtil.d(TAG, "insertSendIMPushContent faile...");
            }
        }
    }

    public void updateMessage(long targetUserId,PushContent pushContent) {
        // Stores or updates the message with delivery state DS_NEW.
        updateMessage(targetUserId,pushContent,Constants.Xmpp.DS_NEW);
    }

    /**
     * 获取会话
     *
     * @param targetUserId
     * @return
     */
    private RenveLorIMConversation getFaceConversation(long targetUserId) {
        long hostUserId = AccountManager.getInstance(mContext)
                .getUserId();
        RenveLorIMConversation faceIMConversation;
        // Conversations are keyed by the host and target user pair. A missing one is created with
        // just those ids and inserted at once, so later lookups find it.
        if (MessageDataBaseHelper.getHelper(mContext).isConversationExist(
                hostUserId, targetUserId)) {

            faceIMConversation = MessageDataBaseHelper.getHelper(mContext)
                    .queryConversation(hostUserId, targetUserId);

        } else {
            faceIMConversation = new RenveLorIMConversation();
            faceIMConversation.setHostUserId(hostUserId);
            faceIMConversation.setTargetUserId(targetUserId);

            MessageDataBaseHelper.getHelper(mContext).insertConversation(faceIMConversation);
        }
        return faceIMConversation;
    }

    public void sendIMMessage(long targetUserId, String pushModule, String pushFunction, PushContent pushContent) {

        // When not connected, connectionFailed is called with the current state, which starts a
        // reconnect if the network is up. The message returns without being sent or stored.
        if (!isAuthenticated() || mRongIMClient == null) {
            connectionFailed(mConnectedState);
            LogUtil.e("sendIMMessage", "连接失败");
            return;
        }

        LogUtil.e(TAG, "发消息啦......");

        String jsoncontent = null;
        SendIMPushContent sendIMcontent = null;
        if (pushContent instanceof SendIMPushContent) {

            sendIMcontent = (SendIMPushContent) pushContent;

            // Only the listed fields are copied, so the database id and the conversation object
            // are left out of the sent JSON.
            SendIMPushContentForChat chatForToSend = new SendIMPushContentForChat();
            chatForToSend.setContent(sendIMcontent.getContent());
            chatForToSend.setHostUserId(sendIMcontent.getHostUserId());
            chatForToSend.setHostUserHeadUrl(sendIMcontent.getHostUserHeadUrl());
            chatForToSend.setHostUserNickName(sendIMcontent.getHostUserNickName());
            chatForToSend.setSendType(sendIMcontent.getSendType());
            chatForToSend.setTargetUserId(sendIMcontent.getTargetUserId());
            chatForToSend.setDirection(sendIMcontent.getDirection());
            chatForToSend.setTime(sendIMcontent.getTime());

            jsoncontent = JSON.toJSONString(chatForToSend);

            LogUtil.d(TAG,"jsoncontent = " + jsoncontent);
        }

        RenveLorMessageContent facePushContent = new RenveLorMessageContent();
        facePushContent.setPushModule(pushModule);
        facePushContent.setPushFunction(pushFunction);
        // If pushContent is not a SendIMPushContent, the envelope is sent with null content.
        facePushContent.setContent(jsoncontent);

        String content = JSON.toJSONString(facePushContent);
        RenveLorMessage sendMessage = new RenveLorMessage(content);

        if (mRongIMClient != null) {
            rongIMSendMessage(sendMessage, targetUserId, pushContent);
        }
    }

    /**
     * 发送消息
     *
     * @param targetUserId
     * @param pushModule
     * @param pushFunction
     * @param pushContent
     */
    private void sendMessage(long targetUserId, String pushModule, String pushFunction, PushContent pushContent) {
        String jsoncontent = null;
        SendIMPushContent sendIMcontent = null;
        if (pushContent instanceof SendIMPushContent) {

            // The JSON is taken before the target id and time are set below, so it carries the
            // values the caller passed in.
            jsoncontent = JSON.toJSONString(pushContent);
            sendIMcontent = (SendIMPushContent) pushContent;

            RenveLorIMConversation renveLorIMConversation = getFaceConversation(targetUserId);

            sendIMcontent.setTargetUserId(targetUserId);
            renveLorIMConversation.setTargetUserHeadUrl(renveLorIMConversation.getTargetUserHeadUrl());
            renveLorIMConversation.setTargetUserNickName(renveLorIMConversation.getTargetUserNickName());
            sendIMcontent.setConversation(renveLorIMConversation);
            sendIMcontent.setTime(System.currentTimeMillis());

            renveLorIMConversation.setLastChatContent(sendIMcontent);
            MessageDataBaseHelper.getHelper(mContext).updateConversation(
                    renveLorIMConversation);

            int rowCount = 0;
            // As in updateMessage, an _id of 0 inserts and any other id updates. The message is
            // stored before it is sent.
            if (sendIMcontent.get_id() != 0) {
                rowCount = MessageDataBaseHelper.getHelper(mContext)
                        .updateSendIMPushContent(sendIMcontent);
            } else {
                rowCount = MessageDataBaseHelper.getHelper(mContext)
                        .insertSendIMPushContent(sendIMcontent);
            }
            if (rowCount == 1) {
                LogUtil.e(TAG, "发送离线消息成功");
            } else {
                LogUtil.d(TAG, "insertSendIMPushContent failure...");
            }
        }

        RenveLorMessageContent facePushContent = new RenveLorMessageContent();
        facePushContent.setPushModule(pushModule);
        facePushContent.setPushFunction(pushFunction);
        facePushContent.setContent(jsoncontent);

        String content = JSON.toJSONString(facePushContent);

        RenveLorMessage sendMessage = new RenveLorMessage(content);

        // A MSG_TYPE_FACE_TIME send gets no push text.
        if (sendIMcontent != null && sendIMcontent.getSendType() != Constants.Xmpp.MSG_TYPE_FACE_TIME) {
            String pushcontent = buildPushContent(sendIMcontent.getSendType());
        }
        rongIMSendMessage(sendMessage, targetUserId, pushContent);
    }

    /**
     * 构建一户推送消息
     *
     * @param type
     * @return
     */
    private String buildPushContent(int type) {
        // Returns null when the logged-in user or their nickname is missing. Otherwise the result
        // is the nickname followed by a phrase for text or short-video types. For other types it
        // is the nickname alone.
        String pushcontent = null;
        AccountManager accountManager = AccountManager.getInstance(mContext);
        if (accountManager.getHostUser() != null
                && accountManager.getHostUser().getUserInfo() != null
                && accountManager.getHostUser()
                .getUserInfo()
                .getUserNickName() != null) {
            StringBuffer pushcontentstr = new StringBuffer();
            pushcontentstr.append(accountManager.getHostUser()
                    .getUserInfo().getUserNickName());

            if (type == Constants.Xmpp.MSG_TYPE_TXT)
                pushcontentstr.append("给您发送一条消息");
            else if (type == Constants.Xmpp.MSG_TYPE_VIDEO)
                pushcontentstr.append("给您发送一个短视频");
            pushcontent = pushcontentstr.toString();
        }
        return pushcontent;
    }

    private void rongIMSendMessage(RenveLorMessage content, long targetUserId, final PushContent pushContent) {

        // Same guard as sendIMMessage. The message is not sent and a reconnect is started if the
        // network is up.
        if (!isAuthenticated() || mRongIMClient == null) {
            connectionFailed(mConnectedState);
            LogUtil.e("rongIMSendMessage", "连接失败");
            return;
        }

        // Sent as a private conversation to the target id as a string, with empty push content and
        // push data. Both callbacks only log, so delivery state is not updated from here.
        mRongIMClient.sendMessage(Conversation.ConversationType.PRIVATE,
                String.valueOf(targetUserId), content, "", "", new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                        LogUtil.d(TAG, "sendMessage onError....");
                    }

                    @Override
                    public void onSuccess(Integer messageId) {
                        LogUtil.d(TAG, "sendMessage onSuccess....");
                    }
                });
    }

    //-----------------------------------------------------------------------------------------
    //-----------------------------消息接收监听-------------------------------------------------
    private RongIMClient.OnReceiveMessageListener receiveMessageListener = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(Message message, int i) {
            // Only RenveLorMessage content is parsed. Other message types are passed over.
            if (message.getContent() instanceof RenveLorMessage) {
                parseFaceMessage(message);
            }
            // The SDK listener contract gives this return value its meaning. The parsing above
            // runs the same way either way.
            return false;
        }
    };

    private RongIMClient.OnReceivePushMessageListener pushMessageListener = new RongIMClient.OnReceivePushMessageListener() {

        @Override
        public boolean onReceivePushMessage(PushNotificationMessage pushMessage) {
            // Push notifications are only logged and are not parsed or stored.
            LogUtil.e(TAG, "pushMessageListener: " + pushMessage.getPushContent());
            return true;
        }
    };
}
