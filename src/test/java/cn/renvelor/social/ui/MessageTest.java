/*
 * Exercises the inbox and the screens it opens, with one signed-in user and peers that act through
 * TestBackend's server and IM. setUp opens the home screen first, then creates two peers and signs
 * the first one in; tearDown signs out. Each test causes server or IM events and waits for
 * MessageController's new-item flags, rows in the local message database, or posted notifications.
 * It then checks dots, counts and the screen each tap or notification opens. Static helpers build
 * notification lookups, simulate SideBar touches, list a photo's comments and create events and
 * photos on the server.
 */
package cn.renvelor.social.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.database.MessageDataBaseHelper;
import cn.renvelor.social.DataCenter.im.MessageController;
import cn.renvelor.social.DataCenter.im.message.SendIMPushContent;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.SortModel;
import cn.renvelor.social.server.TestBackend;
import cn.renvelor.social.server.TestBackend.Peer;
import cn.renvelor.social.ui.activity.ChatActivity;
import cn.renvelor.social.ui.activity.ContactListActivity;
import cn.renvelor.social.ui.activity.HomepageActivity;
import cn.renvelor.social.ui.activity.MessageActivity;
import cn.renvelor.social.ui.activity.UserDiscussListActivity;
import cn.renvelor.social.ui.activity.UserLikeListActivity;
import cn.renvelor.social.ui.activity.UserListActivity;
import cn.renvelor.social.ui.wight.SideBar;
import cn.renvelor.social.utils.UIUtil;

/** The inbox and the screens it opens, for a signed-in user and peers driven through the server. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
	/**
	 * Shared by every test: the home screen opened in setUp, the signed-in user, and a second peer
	 * who sends to them.
	 */
	private HomepageActivity mHome;
	private Peer mMe;
	private Peer mPeer;

	@Before
	public void setUp() throws Exception {
		mHome = AppHarness.home();
		mMe = TestBackend.newPeer("甲");
		mPeer = TestBackend.newPeer("乙");
		TestBackend.signIn(mMe.mobile);
	}

	@After
	public void tearDown() {
		TestBackend.signOut();
	}

	@Test
	public void conversationsShowUnreadOpenTheLast200AndSwipeDeletesWhileRowsOpenNoticesCommentsLikes() {
		// Writes 200 older messages from the peer straight into the IM store with increasing times
		// 0 to 199, without going through the server. This gives the chat more history than it
		// shows.
		for (int i = 0; i < 200; i++) {
			SendIMPushContent sent = new SendIMPushContent();
			sent.setHostUserId(mMe.id);
			sent.setContent("旧" + i);
			sent.setDirection(1);
			sent.setTime(i);
			TestBackend.im().updateMessage(mPeer.id, sent, Constants.Xmpp.DS_FILTERED);
		}
		ChatTest.imSend(ChatTest.imSession(mPeer), mPeer, mMe.id, "新消息");
		addEvent(mMe, "外拍");
		// Waits for the notice flag raised by adding the event and for 201 stored messages: the
		// 200 seeded ones plus the one just sent.
		AppHarness.waitUntil(() -> MessageController.getInstance(mHome).isHasNewNotify() && messages(mPeer.id) == 201);

		AppHarness.click(mHome.findViewById(R.id.fg_homepage_bar_message));
		MessageActivity inbox = AppHarness.next(mHome);
		ListView list = inbox.findViewById(R.id.message_lv_conversationList);
		// One conversation row holds all 201 messages, and its unread count of 1 counts only the
		// message sent through IM, not the seeded ones.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals("乙", ((TextView) row.findViewById(R.id.conversation_nickname)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.conversation_unRead)).getText().toString());
		assertEquals(View.VISIBLE, inbox.findViewById(R.id.act_message_img_notifyDot).getVisibility());
		assertEquals(View.GONE, inbox.findViewById(R.id.act_message_img_likeDot).getVisibility());

		list.performItemClick(row, 0, 0);
		ChatActivity chat = AppHarness.next(inbox);
		// The chat shows 200 of the 201 stored messages, so it loads only the most recent 200.
		assertEquals(200, ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getCount());
		assertEquals("乙", ((TextView) chat.findViewById(R.id.chat_username)).getText().toString());

		Peer third = TestBackend.newPeer("丙");
		ChatTest.imSend(ChatTest.imSession(third), third, mMe.id, "你好");
		// The inbox is still alive under the chat and refreshes itself to two rows when the third
		// peer's message arrives.
		AppHarness.waitUntil(() -> list.getAdapter().getCount() == 2);
		// both rows deleted before the first removal runs
		AppHarness.click(AppHarness.row(list, 0).findViewById(R.id.item_right));
		AppHarness.click(AppHarness.row(list, 1).findViewById(R.id.item_right));
		// Advances 400 ms so both delayed row removals run before the adapter and database are
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(0, list.getAdapter().getCount());
		// A zero sum proves the messages themselves were deleted from the database, not just the
		// rows hidden from the list.
		assertEquals(0, messages(mPeer.id) + messages(third.id));
		assertNull(MessageDataBaseHelper.getHelper(inbox).queryConversation(mMe.id, mPeer.id));

		// The notice row opens ChatActivity in notice mode: notice title, no keyboard, and the
		// single notice from the event added earlier. Opening it clears the notify flag.
		AppHarness.click(inbox.findViewById(R.id.message_notice));
		ChatActivity notices = AppHarness.next(inbox);
		assertEquals("通知", ((TextView) notices.findViewById(R.id.chat_username)).getText().toString());
		assertEquals(View.GONE, notices.findViewById(R.id.input_text_keyboard).getVisibility());
		assertEquals(1, ((ListView) notices.findViewById(R.id.chat_list)).getAdapter().getCount());
		assertFalse(MessageController.getInstance(inbox).isHasNewNotify());
		// The notice conversation is stored against user id 1 with the official nickname.
		assertEquals("官方账号", MessageDataBaseHelper.getHelper(inbox).queryConversation(mMe.id, 1).getTargetUserNickName());
		// Delivers a normal chat intent to the same notice screen; the title and keyboard must
		// switch back, so the activity resets its mode on a new intent.
		AppHarness.newIntent(notices, new Intent(inbox, ChatActivity.class).putExtra("userId", mPeer.id).putExtra("userName", "乙"));
		assertEquals("乙", ((TextView) notices.findViewById(R.id.chat_username)).getText().toString());
		assertEquals(View.VISIBLE, notices.findViewById(R.id.input_text_keyboard).getVisibility());

		String photo = uploadPhoto(mMe);
		mPeer.post("photo/plusNum", "objId", photo, "category", "2");
		// A like on the user's photo lights the like dot on the already open inbox without
		// reopening it.
		AppHarness.waitUntil(() -> inbox.findViewById(R.id.act_message_img_likeDot).getVisibility() == View.VISIBLE);
		AppHarness.click(inbox.findViewById(R.id.message_comment));
		assertTrue(AppHarness.next(inbox) instanceof UserDiscussListActivity);
		AppHarness.click(inbox.findViewById(R.id.message_like));
		assertTrue(AppHarness.next(inbox) instanceof UserLikeListActivity);
	}

	@Test
	public void receivedCommentsLoadByPagesTakeARepliesAndSwipeDeletes() {
		String photo = uploadPhoto(mMe);
		for (int i = 0; i < 11; i++) {
			// Eleven comments give a first page of ten and one more for the pull-up.
			TestBackend.content(mPeer.post("user/discuss", "objId", photo, "category", "1", "content", "评论" + i));
		}
		AppHarness.waitUntil(() -> MessageController.getInstance(mHome).isHasNewDiscuss());
		UserDiscussListActivity comments = openFromInbox(R.id.message_comment, R.id.act_message_img_disscussDot);
		// Opening the list from the inbox clears the new-comment flag.
		assertFalse(MessageController.getInstance(comments).isHasNewDiscuss());

		PullToRefreshSwipeListView pull = comments.findViewById(R.id.act_userDiscussList_lv);
		ListView list = pull.getRefreshableView();
		// Advances 300 ms so the list's delayed first load is issued before waiting on the count.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		AppHarness.waitUntil(() -> list.getAdapter().getCount() == 1 + 10);
		AppHarness.pullUp(pull);
		AppHarness.waitUntil(() -> list.getAdapter().getCount() == 1 + 11);

		// Position 1 is row 0 past the leading item. Clicking it shows the reply input addressed
		// to the commenting peer.
		list.performItemClick(AppHarness.row(list, 0), 1, 1);
		assertEquals(View.VISIBLE, comments.findViewById(R.id.act_userDiscussList_layout_input).getVisibility());
		TextView input = comments.findViewById(R.id.include_editSend_edt_input);
		assertEquals("回复乙:", input.getHint().toString());
		AppHarness.type(input, "谢谢");
		AppHarness.click(comments.findViewById(R.id.include_editSend_btn_send));
		AppHarness.waitUntil(() -> "回复评论成功".equals(String.valueOf(AppHarness.appMsg(comments))));
		// The server's newest comment on the photo is the reply, with the peer's id as duid.
		JSONObject reply = discusses(photo).getJSONObject(0).getJSONObject("userDiscuss");
		assertEquals("谢谢", reply.getString("content"));
		assertEquals(mPeer.id, reply.getLongValue("duid"));

		AppHarness.click(AppHarness.row(list, 0).findViewById(R.id.item_right));
		AppHarness.waitUntil(() -> "删除成功".equals(String.valueOf(AppHarness.appMsg(comments))));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(1 + 10, list.getAdapter().getCount());
		// The photo's talk count is 11 peer comments plus 1 reply minus the 1 deleted, which
		// equals 11.
		assertEquals(11, TestBackend.content(mMe.post("user/getPhotoById", "photoId", photo)).getJSONObject("photo").getIntValue("ptalkNum"));
	}

	@Test
	public void receivedLikesListAndSwipeDelete() {
		String photo = uploadPhoto(mMe);
		mPeer.post("photo/plusNum", "objId", photo, "category", "2");
		AppHarness.waitUntil(() -> MessageController.getInstance(mHome).isHasNewLike());
		UserLikeListActivity likes = openFromInbox(R.id.message_like, R.id.act_message_img_likeDot);
		assertFalse(MessageController.getInstance(likes).isHasNewLike());

		ListView list = ((PullToRefreshSwipeListView) likes.findViewById(R.id.act_likeList_lv)).getRefreshableView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// One like plus the leading item; after the swipe delete only the leading item remains,
		// and the server's like list is empty.
		AppHarness.waitUntil(() -> list.getAdapter().getCount() == 1 + 1);
		assertEquals("乙", ((TextView) AppHarness.row(list, 0).findViewById(R.id.item_tv_userName)).getText().toString());
		AppHarness.click(AppHarness.row(list, 0).findViewById(R.id.item_right));
		AppHarness.waitUntil(() -> "删除成功".equals(String.valueOf(AppHarness.appMsg(likes))));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(0, TestBackend.content(mMe.post("user/like/list", "begin", "0")).getJSONObject("list").getJSONArray("userLikeList").size());
	}

	@Test
	public void contactsListMutualFollowsByPinyinInitialJumpByLetterAndOpenChat() {
		AppHarness.click(mHome.findViewById(R.id.fg_homepage_bar_message));
		MessageActivity inbox = AppHarness.next(mHome);
		AppHarness.click(inbox.findViewById(R.id.message_callchat));
		ContactListActivity none = AppHarness.next(inbox);
		// With no mutual follows yet, the contact screen shows its default layout and default text
		// instead of a list.
		AppHarness.waitUntil(() -> none.findViewById(R.id.default_layout_relative).getVisibility() == View.VISIBLE);
		assertEquals(none.getString(R.string.text_default_contact),
				((TextView) none.findViewById(R.id.default_layout_text)).getText().toString());

		// Mixes Latin names, Chinese names and a name starting with a digit to check the sort
		// order.
		String[] names = { "张三", "9号", "Bob", "李四", "陈一", "丁二", "方三", "郭四", "何五", "马六", "王五", "alice" };
		Peer zhang = null;
		for (String name : names) {
			Peer friend = TestBackend.newPeer(name);
			friend.post("user/follow", "followUserId", String.valueOf(mMe.id), "followType", "1");
			mMe.post("user/follow", "followUserId", String.valueOf(friend.id), "followType", "1");
			// Keeps the first peer created, the one expected at position 10 later.
			zhang = zhang == null ? friend : zhang;
		}
		// This peer follows one way only, so it must not appear among contacts, which hold mutual
		// follows only.
		TestBackend.newPeer("粉丝").post("user/follow", "followUserId", String.valueOf(mMe.id), "followType", "1");
		AppHarness.click(inbox.findViewById(R.id.message_callchat));
		ContactListActivity contacts = AppHarness.next(inbox);
		ListView list = contacts.findViewById(R.id.contact_list);
		AppHarness.waitUntil(() -> list.getAdapter() != null);
		StringBuilder order = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			order.append(((SortModel) list.getAdapter().getItem(i)).getMyContact().getUserNickName()).append(' ');
		}
		// Latin names come first, ignoring case, then Chinese names by pinyin initial, and the
		// name starting with a digit comes last.
		assertEquals("alice Bob 陈一 丁二 方三 郭四 何五 李四 马六 王五 张三 9号 ", order.toString());

		SideBar bar = contacts.findViewById(R.id.sidrbar);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Band 26 is the last of the 27 bands, which scrolls the list off the top; band 0 brings
		// it back to position 0.
		touchLetter(bar, 26);
		AppHarness.idle();
		assertTrue(list.getFirstVisiblePosition() > 0);
		touchLetter(bar, 0);
		AppHarness.idle();
		assertEquals(0, list.getFirstVisiblePosition());
		touchLetter(bar, 25);
		AppHarness.idle();

		// getChildAt takes an index among the visible rows only, so the adapter position 10 is
		// shifted by the first visible position. Position 10 is the first peer in the sorted
		// order.
		list.performItemClick(list.getChildAt(10 - list.getFirstVisiblePosition()), 10, 10);
		ChatActivity chat = AppHarness.next(contacts);
		assertEquals("张三", ((TextView) chat.findViewById(R.id.chat_username)).getText().toString());
		assertEquals(zhang.id, chat.getIntent().getLongExtra("userId", 0));
	}

	@Test
	public void pushesSetDotsAndFlagsAndShowNotificationsThatOpenTheirScreens() {
		AppHarness.click(mHome.findViewById(R.id.tab4));
		View fansDot = mHome.findViewById(R.id.fg_zone_fans_dot);

		mPeer.post("user/follow", "followUserId", String.valueOf(mMe.id), "followType", "1");
		// A follow's notification is keyed by the follower's id and TYPE_FOLLOW, and its content
		// intent opens the fans list with type 1.
		Notification follow = notification(mPeer.id, Constants.NotificationType.TYPE_FOLLOW);
		assertEquals("乙关注了你", shadowOf(follow).getContentText().toString());
		assertTrue(MessageController.getInstance(mHome).isHasNewFollow());
		assertEquals(View.VISIBLE, fansDot.getVisibility());
		UserListActivity fansList = AppHarness.open(shadowOf(follow.contentIntent).getSavedIntent());
		assertEquals(1, fansList.getIntent().getIntExtra("type", 0));
		mPeer.post("user/follow", "followUserId", String.valueOf(mMe.id), "followType", "0");
		// Following again with followType 0 clears the fans dot and removes that same
		// notification.
		AppHarness.waitUntil(() -> fansDot.getVisibility() == View.GONE);
		assertNull(shadowOf(notifications()).getNotification(UIUtil.getNotificationId(mPeer.id, Constants.NotificationType.TYPE_FOLLOW)));

		String photo = uploadPhoto(mMe);
		mPeer.post("photo/plusNum", "objId", photo, "category", "2");
		// A like's notification is keyed by the liker's id with TYPE_COMMENT.
		Notification like = notification(mPeer.id, Constants.NotificationType.TYPE_COMMENT);
		assertTrue(MessageController.getInstance(mHome).isHasNewLike());
		assertEquals(View.VISIBLE, mHome.findViewById(R.id.fg_zone_bar_dot).getVisibility());
		// reading a chat leaves the like new
		AppHarness.open(new Intent(mHome, ChatActivity.class).putExtra("userId", mPeer.id));
		assertTrue(MessageController.getInstance(mHome).isHasNewMessage());
		assertTrue(AppHarness.open(shadowOf(like.contentIntent).getSavedIntent()) instanceof UserLikeListActivity);

		TestBackend.content(mPeer.post("user/discuss", "objId", photo, "category", "1", "content", "好看"));
		long discussId = discusses(photo).getJSONObject(0).getJSONObject("userDiscuss").getLongValue("id");
		// A comment's notification is keyed by the comment's own id rather than the commenter's,
		// so the id is fetched from the server first.
		Notification discuss = notification(discussId, Constants.NotificationType.TYPE_COMMENT);
		assertEquals("乙评论了你", shadowOf(discuss).getContentText().toString());
		assertTrue(AppHarness.open(shadowOf(discuss.contentIntent).getSavedIntent()) instanceof UserDiscussListActivity);

		addEvent(mMe, "外拍");
		// Adding an event brings an official notice keyed by user id 1 and TYPE_SESSION, whose
		// intent opens the notice chat.
		Notification approved = notification(1, Constants.NotificationType.TYPE_SESSION);
		assertEquals("官方通知", shadowOf(approved).getContentTitle().toString());
		assertTrue(MessageController.getInstance(mHome).isHasNewNotify());
		ChatActivity notices = AppHarness.open(shadowOf(approved.contentIntent).getSavedIntent());
		assertEquals("通知", ((TextView) notices.findViewById(R.id.chat_username)).getText().toString());

		// With the message key off, a new like still sets the flag but posts no notification.
		TestBackend.account().setMessageKey(false);
		Peer other = TestBackend.newPeer("丙");
		other.post("photo/plusNum", "objId", photo, "category", "2");
		AppHarness.waitUntil(() -> MessageController.getInstance(mHome).isHasNewLike());
		assertNull(shadowOf(notifications()).getNotification(UIUtil.getNotificationId(other.id, Constants.NotificationType.TYPE_COMMENT)));
	}

	@Test
	public void aLoginOfTheSameUserElsewhereLogsOutHere() {
		// Fetching the user's IM token and connecting with it from the backend plays a second
		// login of the same account. That logs this session out, drops IM authentication and shows
		// a toast.
		String token = TestBackend.content(mMe.post("back/getRcloudToken")).getString("rcloudToken");
		TestBackend.content(TestBackend.post("im/connect", "token", token));
		AppHarness.waitUntil(() -> !TestBackend.account().isLogin());
		assertFalse(TestBackend.im().isAuthenticated());
		assertEquals("你的账号在其他设备登录", ShadowToast.getTextOfLatestToast());
	}

	private static NotificationManager notifications() {
		return (NotificationManager) TestBackend.context().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static Notification notification(long id, int type) {
		int notificationId = UIUtil.getNotificationId(id, type);
		// Waits until the notification is posted, since pushes arrive asynchronously, and then
		// returns it.
		AppHarness.waitUntil(() -> shadowOf(notifications()).getNotification(notificationId) != null);
		return shadowOf(notifications()).getNotification(notificationId);
	}

	private static void touchLetter(SideBar bar, int index) {
		long t = android.os.SystemClock.uptimeMillis();
		// Targets the vertical centre of band index out of 27 equal bands. For example, with a
		// height of 540, index 0 gives y = 10 and index 26 gives y = 530.
		float y = bar.getHeight() * (index + 0.5f) / 27;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
		// A down followed by an up 10 ms later at the same point, so the bar sees a complete tap.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
	}

	private static JSONArray discusses(String photo) {
		// Posts without a user session, and the tests read entry 0 as the newest comment.
		return TestBackend.content(TestBackend.post("object/discuss/list", "objId", photo, "category", "1", "begin", "0"))
				.getJSONObject("list").getJSONArray("userDiscussList");
	}

	/** Opens the inbox from the home tab's message button, sees the row's dot, and opens the row. */
	private <T extends android.app.Activity> T openFromInbox(int row, int dot) {
		AppHarness.click(mHome.findViewById(R.id.fg_homepage_bar_message));
		MessageActivity inbox = AppHarness.next(mHome);
		// The dot is checked before the tap because opening the row clears its flag.
		assertEquals(View.VISIBLE, inbox.findViewById(dot).getVisibility());
		AppHarness.click(inbox.findViewById(row));
		return AppHarness.next(inbox);
	}

	private int messages(long peer) {
		// Counts the messages stored locally between the signed-in user and the given peer.
		return MessageDataBaseHelper.getHelper(TestBackend.context()).querySendIMPushContents(mMe.id, peer).size();
	}

	static void addEvent(Peer owner, String title) {
		// Uses fixed future dates so the event is not already over. In these tests, adding an
		// event is what produces the official notice.
		TestBackend.content(owner.post("activity/add", "title", title, "category", "3", "uidentity", "3", "pCount", "-1",
				"start_date", "2030-01-01", "end_date", "2030-01-02", "pflag", "1"));
	}

	static String uploadPhoto(Peer owner) {
		// The photo URL points at a file on the test server, and the new photo's id is returned as
		// a string.
		return TestBackend.content(owner.post("user/uploadPhoto", "photoUrl", TestBackend.SERVER.url() + "files/pic/x.jpg", "albumId", "0"))
				.getJSONObject("photo").getString("id");
	}
}
