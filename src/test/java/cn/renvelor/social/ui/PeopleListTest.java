/*
 * Exercises the follows and fans lists opened from the user's own zone counts. The user follows
 * eleven peers, five with one name prefix and six with another, gains one plain fan, and is
 * followed back by the first peer followed. The app is reset and signed in again so the zone loads
 * these counts fresh. The test then checks paging, local search, unfollowing through a
 * confirmation dialog, opening a zone from a row, and following a fan back without any prompt.
 */
package cn.renvelor.social.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.renvelor.social.R;
import cn.renvelor.social.server.TestBackend;
import cn.renvelor.social.server.TestBackend.Peer;
import cn.renvelor.social.ui.activity.HomepageActivity;
import cn.renvelor.social.ui.activity.OtherZoneActivity;
import cn.renvelor.social.ui.activity.UserListActivity;
import cn.renvelor.social.ui.wight.PromptDialog;

/** Job 5: the fans and follows lists opened from the own zone's counts. */
@RunWith(RobolectricTestRunner.class)
public class PeopleListTest {

	@After
	public void tearDown() {
		TestBackend.signOut();
	}

	@Test
	public void followsPageSearchUnfollowAndFansFollowBackAndOpenZone() throws Exception {
		Peer me = TestBackend.newPeer("我");
		List<Peer> followed = new ArrayList<>();
		for (int i = 1; i <= 11; i++) {
			Peer peer = TestBackend.newPeer((i < 6 ? "摄影" : "模特") + i);
			TestBackend.content(me.post("user/follow", "followUserId", String.valueOf(peer.id), "followType", "1"));
			followed.add(peer);
		}
		Peer fan = TestBackend.newPeer("粉丝");
		TestBackend.content(fan.post("user/follow", "followUserId", String.valueOf(me.id), "followType", "1"));
		TestBackend.content(followed.get(0).post("user/follow", "followUserId", String.valueOf(me.id), "followType", "1"));
		// Clears app state so the zone and lists load the server data above instead of anything
		// cached.
		TestBackend.resetApp();
		TestBackend.signIn(me.mobile);
		HomepageActivity home = AppHarness.home();
		AppHarness.click(home.findViewById(R.id.tab4));
		AppHarness.waitUntil(() -> "关注11".equals(PeopleZoneTest.text(home, R.id.fg_zone_num_follow)));

		AppHarness.click(home.findViewById(R.id.fg_zone_num_follow));
		UserListActivity follows = AppHarness.next(home);
		PullToRefreshListView list = follows.findViewById(R.id.act_userlist_listview);
		// a search typed before the first page arrives
		AppHarness.type(follows.findViewById(R.id.act_suerlist_search), "摄影");
		AppHarness.type(follows.findViewById(R.id.act_suerlist_search), "");
		// The search is typed and cleared before the first page arrives, so the page must still
		// load unfiltered.
		AppHarness.later();
		AppHarness.waitUntil(() -> PhotoFeedsTest.count(list) == 10);
		assertEquals("关注", PeopleZoneTest.text(follows, R.id.act_userlist_title));
		assertEquals(View.VISIBLE, follows.findViewById(R.id.act_suerlist_search).getVisibility());
		AppHarness.type(follows.findViewById(R.id.act_suerlist_search), "摄影");
		// The first page holds the ten newest follows: six with the second prefix and four with
		// the first prefix. The search matches those four, while the oldest follow waits on the
		// second page.
		assertEquals(4, PhotoFeedsTest.count(list));
		AppHarness.type(follows.findViewById(R.id.act_suerlist_search), "");
		AppHarness.pullUp(list);
		AppHarness.waitUntil(() -> PhotoFeedsTest.count(list) == 11);

		assertEquals("模特11", name(list, 0));
		AppHarness.click(AppHarness.row(list.getRefreshableView(), 0).findViewById(R.id.item_userlist_follow));
		assertTrue(AppHarness.latestDialog() instanceof PromptDialog);
		AppHarness.click(AppHarness.latestDialog().findViewById(R.id.dialog_prompt_complete));
		// Confirming the dialog removes the row and sets the server relation to 0.
		AppHarness.waitUntil(() -> PhotoFeedsTest.count(list) == 10);
		assertEquals("模特10", name(list, 0));
		assertEquals(0, PhotoDiscoverTest.relation(me, followed.get(10)));
		AppHarness.click(AppHarness.row(list.getRefreshableView(), 0));
		OtherZoneActivity zone = AppHarness.next(follows);
		// Row 0 is now the tenth peer followed, and its zone is opened with that peer's id.
		assertEquals(followed.get(9).id, zone.getIntent().getLongExtra("userid", 0));
		assertEquals("摄影1", name(list, 9));
		AppHarness.click(AppHarness.row(list.getRefreshableView(), 9).findViewById(R.id.item_userlist_follow));
		AppHarness.click(AppHarness.latestDialog().findViewById(R.id.dialog_prompt_complete));
		AppHarness.waitUntil(() -> PhotoFeedsTest.count(list) == 9);
		AppHarness.type(follows.findViewById(R.id.act_suerlist_search), "摄影1");
		// The first peer followed was the only one matching this search, so unfollowing it leaves
		// none.
		assertEquals(0, PhotoFeedsTest.count(list));

		AppHarness.click(home.findViewById(R.id.fg_zone_num_fans));
		UserListActivity fans = AppHarness.next(home);
		PullToRefreshListView fanList = fans.findViewById(R.id.act_userlist_listview);
		AppHarness.later();
		// The fans are the plain fan and the first peer followed, which still follows the user
		// even after being unfollowed.
		AppHarness.waitUntil(() -> PhotoFeedsTest.count(fanList) == 2);
		assertEquals("粉丝", PeopleZoneTest.text(fans, R.id.act_userlist_title));
		assertEquals(View.GONE, fans.findViewById(R.id.act_suerlist_search).getVisibility());
		assertEquals("粉丝", name(fanList, 1));
		AppHarness.click(AppHarness.row(fanList.getRefreshableView(), 1).findViewById(R.id.item_userlist_follow));
		// A fan's follow button follows back at once with no dialog, making the relation mutual
		// (3), and the row stays in the list.
		AppHarness.waitUntil(() -> PhotoDiscoverTest.relation(me, fan) == 3);
		assertEquals(2, PhotoFeedsTest.count(fanList));
	}

	static String name(PullToRefreshListView list, int position) {
		// Reads the name from the row view at this position.
		return ((TextView) AppHarness.row(list.getRefreshableView(), position).findViewById(R.id.item_userlist_name)).getText().toString();
	}
}
