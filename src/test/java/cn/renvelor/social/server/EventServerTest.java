/*
 * Takes one event through its life with two users. The host, signed into the app, creates the
 * event; the guest acts directly on server endpoints, as a second phone would. The test checks the
 * event list, the guest's join and like, a two-sided discussion and a second like from the host.
 * After each step it waits on the EventBus inbox for the pushes that step should trigger. The
 * inbox is registered after resetApp drops the old default bus, and it is unregistered before
 * sign-out.
 */
package cn.renvelor.social.server;

import static cn.renvelor.social.server.TestBackend.account;
import static cn.renvelor.social.server.TestBackend.content;
import static cn.renvelor.social.server.TestBackend.ok;
import static cn.renvelor.social.server.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.renvelor.social.DataCenter.eventbus.NewActivityNotifyEventBus;
import cn.renvelor.social.DataCenter.eventbus.NewDiscussOrLikeEventBus;
import cn.renvelor.social.bean.BooleanBean;
import cn.renvelor.social.bean.Destinshoot;
import cn.renvelor.social.bean.DestinshootList;
import cn.renvelor.social.bean.DiscussList;
import cn.renvelor.social.bean.JoinInfoList;
import cn.renvelor.social.bean.LikeInfoList;
import renvelor.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class EventServerTest {
	private static final BackendServer SERVER = TestBackend.SERVER;
	/**
	 * A new inbox per test counts pushes cumulatively, so the sizes 1 and 2 below mean one more
	 * push per step.
	 */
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
	public void eventIsListedJoinedLikedAndDiscussed() {
		TestBackend.Peer host = TestBackend.newPeer("组织者");
		TestBackend.Peer guest = TestBackend.newPeer("参加者");
		TestBackend.signIn(host.mobile);
		int hostId = (int) host.id;
		// hostId is the host's long id narrowed to int for these calls; the two picture names are
		// copied into a mutable ArrayList.
		BooleanBean added = ok(cb -> account().activityHttp.addActivity(hostId, "外滩夜拍", 3, 2, 5, "外滩", "2030-05-01",
				"2030-05-02", 1, "", "", "带三脚架", new ArrayList<>(Arrays.asList("a.jpg", "b.jpg")), cb));
		assertTrue(added.isReturnTrue());
		// Creating the event yields exactly one NewActivityNotifyEventBus in the signed-in app.
		waitUntil(() -> mInbox.of(NewActivityNotifyEventBus.class).size() == 1);

		DestinshootList all = ok(cb -> account().activityHttp.getDestinshootList(hostId, 2, 0, 0, cb));
		Destinshoot event = all.getDestinshoots().get(0);
		assertEquals("外滩夜拍", event.getActivity().getTitle());
		// The event id is narrowed to int for the activity and discuss calls, and its string form
		// is the objId the guest posts.
		int eventId = (int) event.getActivity().getId();

		String objId = String.valueOf(eventId);
		content(guest.post("activity/join", "objId", objId));
		// Category 2 on plusNum is what puts the guest into getLikeList below.
		content(guest.post("activity/plusNum", "objId", objId, "category", "2"));
		JoinInfoList joins = ok(cb -> account().activityHttp.getJoinList(eventId, 0, cb));
		assertEquals(guest.id, joins.getUserJoinList().get(0).getActivityJoin().getUid());
		LikeInfoList likes = ok(cb -> account().activityHttp.getLikeList(eventId, 0, cb));
		assertEquals(guest.id, likes.getUserLikeList().get(0).getUid());
		// Waits until one NewDiscussOrLikeEventBus has arrived after the guest's join and like.
		waitUntil(() -> mInbox.of(NewDiscussOrLikeEventBus.class).size() == 1);

		ok(cb -> account().discussHttp.discuss(eventId, 3, "几点集合？", 0, cb));
		// duid addresses the reply to the host. That is why this message, unlike the host's own
		// question, appears later in the host's received-discussion list.
		content(guest.post("user/discuss", "objId", objId, "category", "3", "content", "七点", "duid", String.valueOf(host.id)));
		DiscussList discussion = ok(cb -> account().discussHttp.getObjectDiscussList(eventId, 3, 0, cb));
		assertEquals(2, discussion.getUserDiscussList().size());
		// The guest's reply was posted last and sits at index 0, so the list comes back newest
		// first. Its dflag is 1, and disUserNickName names the host it was addressed to.
		assertEquals("七点", discussion.getUserDiscussList().get(0).getUserDiscuss().getContent());
		assertEquals(1, discussion.getUserDiscussList().get(0).getUserDiscuss().getDflag());
		assertEquals("组织者", discussion.getUserDiscussList().get(0).getDisUserNickName());
		waitUntil(() -> mInbox.of(NewDiscussOrLikeEventBus.class).size() == 2);
		DiscussList received = ok(cb -> account().discussHttp.getUserDiscussList(hostId, 0, cb));
		assertEquals("七点", received.getUserDiscussList().get(0).getUserDiscuss().getContent());
		// Only the guest's reply counts as received; the host's own question is not listed.
		assertEquals(1, received.getUserDiscussList().size());
		// The host likes its own event with the same category 2, which brings the like list to
		// two.
		ok(cb -> account().activityHttp.activityPlusNum(eventId, 2, cb));
		LikeInfoList liked = ok(cb -> account().activityHttp.getLikeList(eventId, 0, cb));
		assertEquals(2, liked.getUserLikeList().size());
	}
}
