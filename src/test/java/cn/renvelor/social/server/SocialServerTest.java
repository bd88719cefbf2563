/*
 * Checks two social paths that end in pushes to the other user. In the follow test, A follows B
 * through the app; B then signs in, receives the follow push and finds A among its fans. A cancel
 * that A posts directly then yields a second push. In the chat test, A sends through send(), which
 * stores the message locally, asks the server's filter, and sends over IM only if the filter
 * allows it. B finds the message in its local database and blocks A, after which A's next message
 * is refused.
 */
package cn.renvelor.social.server;

import static cn.renvelor.social.server.TestBackend.account;
import static cn.renvelor.social.server.TestBackend.content;
import static cn.renvelor.social.server.TestBackend.im;
import static cn.renvelor.social.server.TestBackend.ok;
import static cn.renvelor.social.server.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.renvelor.social.DataCenter.database.MessageDataBaseHelper;
import cn.renvelor.social.DataCenter.eventbus.NewFollowEventBus;
import cn.renvelor.social.DataCenter.im.message.SendIMPushContent;
import cn.renvelor.social.bean.FilterIMContent;
import cn.renvelor.social.bean.UserInfo;
import cn.renvelor.social.bean.UserList;
import renvelor.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SocialServerTest {
	private static final BackendServer SERVER = TestBackend.SERVER;
	private TestBackend.Inbox mInbox;

	@Before
	public void setUp() throws Exception {
		TestBackend.resetApp();
		mInbox = TestBackend.Inbox.register();
	}

	@After
	public void tearDown() {
		mInbox.unregister();
		TestBackend.signOut();
	}

	@Test
	public void followIsPushedToTheFollowedUserAndListedAmongItsFans() {
		TestBackend.Peer a = TestBackend.newPeer("阿强");
		TestBackend.Peer b = TestBackend.newPeer("小美");
		TestBackend.signIn(a.mobile);
		UserInfo followed = ok(cb -> account().zoneHttpImpl.follow(b.id, 1, cb));
		assertEquals(1, followed.getUserRelationType());
		// The single app process plays both phones in turn, so A signs out before B signs in to
		// receive what was sent to B.
		TestBackend.signOut();

		TestBackend.signIn(b.mobile);
		// The push may arrive after sign-in has returned, so the inbox is polled rather than
		// checked at once.
		waitUntil(() -> mInbox.of(NewFollowEventBus.class).size() == 1);
		NewFollowEventBus push = mInbox.of(NewFollowEventBus.class).get(0);
		assertEquals("newFollow", push.getPushFunction());
		assertEquals(a.id, push.getFollowInfo().getUserId());
		UserList fans = ok(cb -> account().actionHttpImpl.getFansList(0, b.id, cb));
		assertEquals(a.id, fans.getUsers().get(0).getUid());

		// followType 0 undoes the follow. A posts it directly, so B stays signed in and receives
		// canceledFollow as the second follow event.
		content(a.post("user/follow", "followUserId", String.valueOf(b.id), "followType", "0"));
		waitUntil(() -> mInbox.of(NewFollowEventBus.class).size() == 2);
		assertEquals("canceledFollow", mInbox.of(NewFollowEventBus.class).get(1).getPushFunction());
	}

	@Test
	public void chatReachesTheReceiversDatabaseUntilTheReceiverBlocks() {
		TestBackend.Peer a = TestBackend.newPeer("阿强");
		TestBackend.Peer b = TestBackend.newPeer("小美");
		TestBackend.signIn(a.mobile);
		FilterIMContent allowed = send(b.id, "周末拍照吗");
		// allowSend 0 is the value for which send() goes on to send over IM.
		assertEquals(0, allowed.getAllowSend());
		TestBackend.signOut();

		TestBackend.signIn(b.mobile);
		// Reads B's local message database for its conversation with A, which fills as the IM
		// message arrives.
		waitUntil(() -> !messages(b.id, a.id).isEmpty());
		assertEquals("周末拍照吗", messages(b.id, a.id).get(0).getContent());
		// Direction 0 marks a received message; send() stores outgoing ones with 1.
		assertEquals(0, messages(b.id, a.id).get(0).getDirection());
		// After this block, the server's filter answers 1 for A's next message, and send() then
		// skips the IM send.
		ok(cb -> account().zoneHttpImpl.defriend(a.id, 1, cb));
		TestBackend.signOut();

		TestBackend.signIn(a.mobile);
		assertEquals(1, send(b.id, "在吗").getAllowSend());
	}

	/** What the chat screen does with a typed text. */
	private static FilterIMContent send(long target, String text) {
		SendIMPushContent message = new SendIMPushContent();
		message.setHostUserId(account().getUserId());
		message.setHostUserNickName(account().getHostUser().getUserInfo().getUserNickName());
		message.setTargetUserId(target);
		message.setContent(text);
		message.setDirection(1);
		message.setTime(System.currentTimeMillis());
		// The message is stored locally as outgoing before the server decides whether it may go.
		im().updateMessage(target, message);
		FilterIMContent filtered = ok(cb -> account().chatHttpImpl.filterAndBackupChatMessage(0, target, text, cb));
		if (filtered.getAllowSend() == 0) {
			// Only an allowed message is stored again with the extra argument 4 and then sent over
			// IM; a refused one stays as first written.
			im().updateMessage(target, message, 4);
			im().sendIMMessage(target, "chat", "sendIMContent", message);
		}
		return filtered;
	}

	private static List<SendIMPushContent> messages(long host, long target) {
		// Both ids are taken as given, so messages(b, a) reads what B's database holds for its
		// conversation with A.
		return MessageDataBaseHelper.getHelper(TestBackend.context()).querySendIMPushContents(host, target);
	}
}
