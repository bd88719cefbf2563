/*
 * Checks which follow-button branch each relation takes, on the recommend feed, a blocked user's
 * zone and the discover people list. The user follows two peers (one follows back), blocks a third
 * who posts a photo so it shows in the recommend feed, and leaves a fourth as a stranger. The
 * helper prompt() clicks a follow button and returns the dialog title it opened, or null when none
 * appeared. The test compares those titles per row and then reads the resulting relations from the
 * server.
 */
package cn.renvelor.social.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.renvelor.social.R;
import cn.renvelor.social.server.TestBackend;
import cn.renvelor.social.server.TestBackend.Peer;
import cn.renvelor.social.ui.activity.HomepageActivity;
import cn.renvelor.social.ui.activity.OtherZoneActivity;

/**
 * The follow/block relation branches: 1 and 3 (followed) ask before unfollowing, 4 (blocked)
 * answers "你已屏蔽该用户" or PromptDialog 104, anything else follows at once.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleRelationTest {

	/**
	 * The expected PromptDialog titles for the unfollow branch and the blocked branch.
	 */
	private static final String UNFOLLOW = "确定不再关注此人？", UNBLOCK_FIRST = "需要取消屏蔽才能加关注";

	@After
	public void tearDown() {
		TestBackend.signOut();
	}

	@Test
	public void followedAskToUnfollowBlockedRefuseOthersFollowAtOnce() throws Exception {
		Peer me = TestBackend.newPeer("我");
		Peer followed = TestBackend.newPeer("关注的");
		Peer mutual = TestBackend.newPeer("互关的");
		Peer blocked = TestBackend.newPeer("屏蔽的");
		Peer stranger = TestBackend.newPeer("陌生人");
		for (Peer peer : new Peer[] { followed, mutual }) {
			TestBackend.content(me.post("user/follow", "followUserId", String.valueOf(peer.id), "followType", "1"));
		}
		TestBackend.content(mutual.post("user/follow", "followUserId", String.valueOf(me.id), "followType", "1"));
		TestBackend.content(me.post("user/defriend", "defriendUserId", String.valueOf(blocked.id), "defriendType", "1"));
		PhotoFeedsTest.postPhotos(blocked, 1, "blocked");
		TestBackend.resetApp();
		TestBackend.signIn(me.mobile);
		HomepageActivity home = AppHarness.home();

		PullToRefreshListView recommend = home.findViewById(R.id.fg_recommend_listview);
		AppHarness.later();
		// Row 0 of the recommend feed is the blocked peer's photo. Tapping its head gives the
		// blocked message rather than a follow, and the relation stays 4.
		AppHarness.waitUntil(() -> PhotoFeedsTest.count(recommend) > 0);
		View row = AppHarness.row(recommend.getRefreshableView(), 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_recommend_follow_img).getVisibility());
		AppHarness.click(row.findViewById(R.id.item_recommend_info_head));
		AppHarness.waitUntil(() -> "你已屏蔽该用户".equals(String.valueOf(AppHarness.appMsg(home))));
		assertEquals(4, PhotoDiscoverTest.relation(me, blocked));

		AppHarness.click(row.findViewById(R.id.item_recommend_info));
		OtherZoneActivity zone = AppHarness.next(home);
		AppHarness.waitUntil(() -> "你已屏蔽该用户".equals(PeopleZoneTest.text(zone, R.id.act_zone_send_message)));
		assertFalse(zone.findViewById(R.id.act_zone_send_message).isEnabled());
		assertEquals(UNBLOCK_FIRST, prompt(zone.findViewById(R.id.act_zone_icon_follow)));
		// The unblock prompt has no cancel button, only the confirm.
		assertEquals(View.GONE, AppHarness.latestDialog().findViewById(R.id.dialog_prompt_cancle).getVisibility());

		AppHarness.click(home.findViewById(R.id.tab2));
		AppHarness.click(home.findViewById(R.id.fg_discover_person));
		PullToRefreshListView people = home.findViewById(R.id.pull_refresh_personlist);
		AppHarness.later();
		AppHarness.waitUntil(() -> PhotoFeedsTest.count(people) >= 4);
		// Row 0 gets no dialog and follows at once, row 1 asks to unblock, and rows 2 and 3 ask
		// before unfollowing.
		String[] expected = { null, UNBLOCK_FIRST, UNFOLLOW, UNFOLLOW };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], prompt(AppHarness.row(people.getRefreshableView(), i).findViewById(R.id.discover_person_focus)));
		}
		// The stranger's immediate follow reaches the server as relation 1. The mutual relation
		// stays 3 because its prompt was dismissed, not confirmed.
		AppHarness.waitUntil(() -> PhotoDiscoverTest.relation(me, stranger) == 1);
		assertEquals(3, PhotoDiscoverTest.relation(me, mutual));
	}

	/** Clicks the follow button and answers the title of the PromptDialog it opened, or null. */
	private static String prompt(View followButton) {
		Dialog before = ShadowDialog.getLatestDialog();
		AppHarness.click(followButton);
		Dialog shown = ShadowDialog.getLatestDialog();
		// The latest dialog is the same object as before when the click opened nothing, and a
		// dialog that is no longer showing did not stay up. Both cases count as no prompt.
		if (shown == before || !shown.isShowing()) {
			return null;
		}
		String title = ((TextView) shown.findViewById(R.id.dialog_prompt_title)).getText().toString();
		// Dismissing the dialog lets the next click start clean, so its before-and-after
		// comparison sees only its own dialog.
		shown.dismiss();
		return title;
	}
}
