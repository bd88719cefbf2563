/*
 * Checks one-to-one chat from the app's side while a second user is played through the server's IM
 * HTTP endpoints. The static helpers open a peer's IM session with its token, send the app's chat
 * payload from it and poll what it received, so messages travel through the server exactly as from
 * another phone. Each test's assertions read the app's message database, its notifications and the
 * chat list, and tearDown signs out so the next test starts logged out.
 */
package cn.renvelor.social.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.database.MessageDataBaseHelper;
import cn.renvelor.social.DataCenter.im.message.SendIMPushContent;
import cn.renvelor.social.R;
import cn.renvelor.social.server.TestBackend;
import cn.renvelor.social.server.TestBackend.Peer;
import cn.renvelor.social.ui.activity.ChatActivity;
import cn.renvelor.social.utils.UIUtil;

/** One-to-one chat between the app's user and a peer driven through the server's IM relay. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * The user the app signs in as; the peer is the other side of the chat.
	 */
	private Peer mMe;
	private Peer mPeer;

	@Before
	public void setUp() {
		mMe = TestBackend.newPeer("甲");
		mPeer = TestBackend.newPeer("乙");
	}

	@After
	public void tearDown() {
		TestBackend.signOut();
	}

	@Test
	public void receivedMessageNotifiesOpensChatAndRepliesReachThePeerUntilBlocked() throws Exception {
		AppHarness.home();
		// Signs in after the home screen is up, so the app is already running when messages
		// arrive.
		TestBackend.signIn(mMe.mobile);
		String session = imSession(mPeer);
		imSend(session, mPeer, mMe.id, "在吗");
		NotificationManager manager = (NotificationManager) TestBackend.context().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is derived from the peer's id and the session type, so the same id
		// is checked again once the chat is open.
		int id = UIUtil.getNotificationId(mPeer.id, Constants.NotificationType.TYPE_SESSION);
		AppHarness.waitUntil(() -> shadowOf(manager).getNotification(id) != null);
		Notification notice = shadowOf(manager).getNotification(id);
		assertEquals("乙", shadowOf(notice).getContentTitle().toString());
		assertEquals(1, MessageDataBaseHelper.getHelper(TestBackend.context()).queryConversation(mMe.id, mPeer.id).getNewMsgCount());

		// Opens the intent wrapped in the notification's PendingIntent, as tapping the
		// notification would.
		ChatActivity chat = AppHarness.open(shadowOf(notice.contentIntent).getSavedIntent());
		ListView list = chat.findViewById(R.id.chat_list);
		assertEquals(1, list.getAdapter().getCount());
		// Opening the chat removes the notification and resets the unread count to zero.
		assertNull(shadowOf(manager).getNotification(id));
		assertEquals(0, MessageDataBaseHelper.getHelper(chat).queryConversation(mMe.id, mPeer.id).getNewMsgCount());
		assertEquals(1, messages().get(0).getDeliveryState());

		AppHarness.type(chat.findViewById(R.id.chat_input_text_content), "你好");
		AppHarness.click(chat.findViewById(R.id.chat_icon_smile));
		// 300 ms lets the expression pager appear before its first page is read.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		GridView emoji = (GridView) ((ViewGroup) chat.findViewById(R.id.expression_viewpager)).getChildAt(0);
		// Clicking the first cell of the first page appends an emoji after the typed text, making
		// the input longer than its two characters.
		emoji.performItemClick(emoji.getChildAt(0), 0, 0);
		String typed = ((TextView) chat.findViewById(R.id.chat_input_text_content)).getText().toString();
		assertTrue(typed, typed.startsWith("你好") && typed.length() > 2);
		AppHarness.click(chat.findViewById(R.id.chat_send_message));
		// Waits until the sent message is stored as the second one and has reached DS_FILTERED.
		AppHarness.waitUntil(() -> messages().size() == 2 && messages().get(1).getDeliveryState() == Constants.Xmpp.DS_FILTERED);
		JSONObject received = imReceive(session);
		// The content arrives nested: the chat JSON is a string inside the push message's own
		// "content".
		assertEquals(typed, JSON.parseObject(received.getString("content")).getString("content"));
		assertEquals(String.valueOf(mMe.id), received.getString("sender"));

		imSend(session, mPeer, mMe.id, "收到");
		// A reply while the chat is open lands in the list as its third row and raises no
		// notification.
		AppHarness.waitUntil(() -> list.getAdapter().getCount() == 3);
		assertNull(shadowOf(manager).getNotification(id));
		Peer third = TestBackend.newPeer("丙");
		imSend(imSession(third), third, mMe.id, "你好");
		// A message from a third user is counted as new in that user's own conversation, and the
		// open chat's list stays at three rows.
		AppHarness.waitUntil(() -> MessageDataBaseHelper.getHelper(chat).querySizeNewSendIMPushContents(mMe.id, third.id) == 1);
		assertEquals(3, list.getAdapter().getCount());

		// The peer blocks the app user through the server; the next message the app sends ends as
		// DS_ERROR with the message shown.
		mPeer.post("user/defriend", "defriendUserId", String.valueOf(mMe.id), "defriendType", "1");
		AppHarness.type(chat.findViewById(R.id.chat_input_text_content), "还在吗");
		AppHarness.click(chat.findViewById(R.id.chat_send_message));
		AppHarness.waitUntil(() -> messages().size() == 4 && messages().get(3).getDeliveryState() == Constants.Xmpp.DS_ERROR);
		assertEquals("你已被该用户屏蔽", AppHarness.appMsg(chat).toString());
	}

	@Test
	public void loggedInColdStartConnectsWithTheStoredTokenAndReceivesWhatCameAfterLogoutAtTheNextLogin() throws Exception {
		// Reset before signing in, so the app starts cold with a stored login and connects with
		// the stored token.
		TestBackend.resetApp();
		TestBackend.signIn(mMe.mobile);
		AppHarness.home();
		AppHarness.waitUntil(() -> TestBackend.im().isAuthenticated());
		String session = imSession(mPeer);
		imSend(session, mPeer, mMe.id, "早");
		AppHarness.waitUntil(() -> messages().size() == 1);

		TestBackend.signOut();
		// Reads the server's private map of online IM sessions; waiting until the app user has
		// left it means the next message cannot be delivered at once.
		Map<?, ?> online = ReflectionHelpers.getField(TestBackend.SERVER, "mUserSessions");
		AppHarness.waitUntil(() -> !online.containsKey(mMe.id));
		imSend(session, mPeer, mMe.id, "晚安");
		TestBackend.signIn(mMe.mobile);
		// The message sent while logged out is delivered at the next login, making two stored
		// messages.
		AppHarness.waitUntil(() -> messages().size() == 2);
	}

	@Test
	public void aStoredTokenThatTheServerRejectsIsFetchedAgain() throws Exception {
		SharedPreferences account = TestBackend.context().getSharedPreferences(Constants.SHARED_PREFERENCES_NAME_ACCOUNT, Context.MODE_PRIVATE);
		// An IM token the server will reject is stored before the app starts, so the login must
		// discard it.
		account.edit().putString(Constants.SHARED_PREFERENCES_KEY_RONG_CLOUD_TOKEN, "expired").commit();
		TestBackend.resetApp();
		TestBackend.ok(cb -> TestBackend.account().loginHttpImpl.loginByMobile(mMe.mobile, TestBackend.PASSWORD, cb));
		// The stored token is cleared once the server refuses it.
		AppHarness.waitUntil(() -> account.getString(Constants.SHARED_PREFERENCES_KEY_RONG_CLOUD_TOKEN, null) == null);
		// Advances the main looper five seconds so work the app posts with a delay can run before
		// the connection is awaited.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		AppHarness.waitUntil(() -> TestBackend.im().isAuthenticated());
	}

	private List<SendIMPushContent> messages() {
		// The stored conversation between the app user and the peer, indexed in send order by the
		// tests.
		return MessageDataBaseHelper.getHelper(TestBackend.context()).querySendIMPushContents(mMe.id, mPeer.id);
	}

	/** The peer's IM session, opened with the token the server gives it. */
	static String imSession(Peer peer) {
		// Fetches the token as the peer, then opens an IM session with it; the session string
		// names the peer in later calls.
		String token = TestBackend.content(peer.post("back/getRcloudToken")).getString("rcloudToken");
		return TestBackend.content(TestBackend.post("im/connect", "token", token)).getString("session");
	}

	/** Sends a chat message as the app's RenveLorMessage, the way another phone's app does. */
	static void imSend(String session, Peer from, long to, String text) {
		// The chat payload is JSON stored as a string in the push message's "content"; the whole
		// message is then sent as UTF-8 in Base64 under "data".
		String chat = new JSONObject().fluentPut("content", text).fluentPut("hostUserId", from.id).fluentPut("hostUserNickName", "乙")
				.fluentPut("hostUserHeadUrl", "").fluentPut("targetUserId", to).fluentPut("time", System.currentTimeMillis())
				.fluentPut("sendType", 0).fluentPut("direction", 1).toJSONString();
		String message = new JSONObject().fluentPut("pushModule", "chat").fluentPut("pushFunction", "sendIMContent")
				.fluentPut("content", chat).toJSONString();
		TestBackend.content(TestBackend.post("im/send", "session", session, "targetId", String.valueOf(to), "type", "RenveLorMessage",
				"data", Base64.getEncoder().encodeToString(message.getBytes(StandardCharsets.UTF_8))));
	}

	/** The next message waiting for the peer: its RenveLorMessageContent with the sender's id added. */
	static JSONObject imReceive(String session) {
		JSONArray messages = TestBackend.content(TestBackend.post("im/poll", "session", session)).getJSONArray("messages");
		// Exactly one message must be waiting for the peer.
		assertEquals(1, messages.size());
		JSONObject message = messages.getJSONObject(0);
		// Decodes the message's Base64 data and adds the sender id the server reported under
		// "sender".
		return JSON.parseObject(new String(Base64.getDecoder().decode(message.getString("data")), StandardCharsets.UTF_8))
				.fluentPut("sender", message.getString("senderUserId"));
	}
}
