/*
 * Robolectric tests that drive the app through its screens against TestBackend: first the
 * signed-in user's own zone tab, then another user's zone reached from the recommend feed. Each
 * test seeds peers, photos and follows through server calls before the app loads anything, then
 * signs in and waits for screens to show the seeded data. Results are checked both on screen and
 * on the server through helpers shared with PhotoFeedsTest and PhotoDiscoverTest. tearDown signs
 * out after every test so that no login carries into the next one.
 */
package cn.renvelor.social.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import cn.renvelor.social.DataCenter.im.MessageController;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.UserInfo;
import cn.renvelor.social.server.TestBackend;
import cn.renvelor.social.server.TestBackend.Peer;
import cn.renvelor.social.ui.activity.ChatActivity;
import cn.renvelor.social.ui.activity.HomepageActivity;
import cn.renvelor.social.ui.activity.MyDestinshootListAct;
import cn.renvelor.social.ui.activity.OtherZoneActivity;
import cn.renvelor.social.ui.activity.PicsBrowserActivity;
import cn.renvelor.social.ui.activity.UserListActivity;
import cn.renvelor.social.ui.wight.PromptDialog;

/** Job 4: the own zone tab, and another user's zone. */
@RunWith(RobolectricTestRunner.class)
public class PeopleZoneTest {

	@After
	public void tearDown() {
		TestBackend.signOut();
	}

	@Test
	public void ownZoneShowsProfileCountsPagedGridAndNewFansDot() throws Exception {
		Peer me = TestBackend.newPeer("我");
		Peer fan = TestBackend.newPeer("粉丝");
		// Eleven photos is one more than the first page of ten: the wait below sees 10, and the
		// pull-up loads the eleventh.
		PhotoFeedsTest.postPhotos(me, 11, "me");
		TestBackend.content(fan.post("user/follow", "followUserId", String.valueOf(me.id), "followType", "1"));
		// Seeding comes before the reset and sign-in, so everything the zone loads is already on
		// the server.
		TestBackend.resetApp();
		TestBackend.signIn(me.mobile);
		HomepageActivity home = AppHarness.home();
		AppHarness.click(home.findViewById(R.id.tab4));
		GridView grid = home.findViewById(R.id.fg_zone_user_gridview);
		AppHarness.waitUntil(() -> grid.getCount() == 10);
		assertEquals("我", text(home, R.id.fg_zone_name));
		// These labels are compared whole, spacing included, so a change in the app's formatting
		// fails them.
		assertEquals("照片 11", text(home, R.id.fg_zone_num_pic));
		assertEquals("粉丝  1", text(home, R.id.fg_zone_num_fans));
		assertEquals("关注0", text(home, R.id.fg_zone_num_follow));
		AppHarness.pullUp((PullToRefreshScrollView) home.findViewById(R.id.pull_refresh_scrollview));
		AppHarness.waitUntil(() -> grid.getCount() == 11);
		// Photos come newest first, and postPhotos posts me0 to me10 with me10 newest, so position
		// 10 holds me0.
		grid.performItemClick(AppHarness.row(grid, 10), 10, 10);
		assertEquals("me0", text(AppHarness.next(home), R.id.act_pics_browser_desc));

		// The second follow arrives while the zone is already open and nothing is refreshed, so
		// the dot and the count must update on their own.
		Peer newFan = TestBackend.newPeer("新粉丝");
		TestBackend.content(newFan.post("user/follow", "followUserId", String.valueOf(me.id), "followType", "1"));
		AppHarness.waitUntil(() -> home.findViewById(R.id.fg_zone_fans_dot).getVisibility() == View.VISIBLE);
		assertEquals("粉丝  2", text(home, R.id.fg_zone_num_fans));
		AppHarness.click(home.findViewById(R.id.fg_zone_num_fans));
		UserListActivity fans = AppHarness.next(home);
		AppHarness.later();
		AppHarness.waitUntil(() -> PhotoFeedsTest.count((PullToRefreshListView) fans.findViewById(R.id.act_userlist_listview)) == 2);
		// Opening the fans list must clear MessageController's new-follow flag.
		assertTrue(!MessageController.getInstance(home).isHasNewFollow());
	}

	@Test
	public void otherZoneProfileGridFollowBlockReportMessageAndCounts() throws Exception {
		Peer me = TestBackend.newPeer("我");
		Peer star = TestBackend.newPeer("明星");
		PhotoFeedsTest.postPhotos(star, 11, "star");
		TestBackend.resetApp();
		TestBackend.signIn(me.mobile);
		HomepageActivity home = AppHarness.home();
		PullToRefreshListView recommend = home.findViewById(R.id.fg_recommend_listview);
		AppHarness.later();
		AppHarness.waitUntil(() -> PhotoFeedsTest.count(recommend) > 0);
		AppHarness.click(AppHarness.row(recommend.getRefreshableView(), 0).findViewById(R.id.item_recommend_info));
		OtherZoneActivity zone = AppHarness.next(home);
		GridView grid = zone.findViewById(R.id.act_zone_gridview);
		// Both the first page and the title are awaited so that none of the count assertions runs
		// before the profile is shown.
		AppHarness.waitUntil(() -> grid.getCount() == 10 && "明星".equals(text(zone, R.id.act_zone_title)));
		assertEquals("照片 11", text(zone, R.id.act_zone_num_pic));
		assertEquals("粉丝  0", text(zone, R.id.act_zone_num_fans));
		AppHarness.pullUp((PullToRefreshScrollView) zone.findViewById(R.id.act_zone_scrollview));
		AppHarness.waitUntil(() -> grid.getCount() == 11);
		// Position 0 is the newest photo, star10.
		grid.performItemClick(AppHarness.row(grid, 0), 0, 0);
		assertEquals("star10", text(AppHarness.next(zone), R.id.act_pics_browser_desc));

		AppHarness.click(zone.findViewById(R.id.act_zone_icon_follow));
		AppHarness.waitUntil(() -> "粉丝  1".equals(text(zone, R.id.act_zone_num_fans)));
		// A second tap unfollows, but only after the PromptDialog is confirmed; the server
		// relation then drops to 0.
		AppHarness.click(zone.findViewById(R.id.act_zone_icon_follow));
		AppHarness.click(AppHarness.latestDialog().findViewById(R.id.dialog_prompt_complete));
		AppHarness.waitUntil(() -> PhotoDiscoverTest.relation(me, star) == 0);

		AppHarness.click(zone.findViewById(R.id.act_zone_send_message));
		// The chat screen gets its user under "userId", unlike the lists, which use "userid"; an
		// absent "type" extra reads as 0.
		assertStarted(zone, ChatActivity.class, "userId", star.id, 0);
		AppHarness.click(zone.findViewById(R.id.act_zone_more));
		AppHarness.click(AppHarness.latestDialog().findViewById(R.id.dialog_bottom_item1));
		// The first menu item blocks only after a PromptDialog is confirmed.
		assertTrue(AppHarness.latestDialog() instanceof PromptDialog);
		AppHarness.click(AppHarness.latestDialog().findViewById(R.id.dialog_prompt_complete));
		AppHarness.waitUntil(() -> PhotoDiscoverTest.relation(me, star) == 4 && "你已屏蔽该用户".equals(text(zone, R.id.act_zone_send_message)));
		assertTrue(!zone.findViewById(R.id.act_zone_send_message).isEnabled());
		// The activity's private userInfo is read by reflection; once it holds relation 4, the
		// next menu tap offers unblocking, which needs no confirmation.
		AppHarness.waitUntil(() -> ((UserInfo) ReflectionHelpers.getField(zone, "userInfo")).getUserRelationType() == 4);
		AppHarness.click(zone.findViewById(R.id.act_zone_more));
		AppHarness.click(AppHarness.latestDialog().findViewById(R.id.dialog_bottom_item1));
		AppHarness.waitUntil(() -> PhotoDiscoverTest.relation(me, star) == 0 && "发消息".equals(text(zone, R.id.act_zone_send_message)));
		AppHarness.click(zone.findViewById(R.id.act_zone_more));
		TextView report = AppHarness.latestDialog().findViewById(R.id.dialog_bottom_item2);
		assertTrue(report.getVisibility() == View.VISIBLE && "举报".contentEquals(report.getText()));
		AppHarness.click(report);
		AppHarness.waitUntil(() -> "举报成功".equals(String.valueOf(AppHarness.appMsg(zone))));
		// A report sent from a zone is recorded with reportFrom "2"; the same report from a shoot
		// detail records "1".
		assertEquals("2", TestBackend.lastReport().getString("reportFrom"));

		AppHarness.click(zone.findViewById(R.id.act_zone_num_renvelor));
		// Each count label opens its list with the star's id; type 0 is the shoot list, 1 fans and
		// 2 follows.
		assertStarted(zone, MyDestinshootListAct.class, "userid", star.id, 0);
		AppHarness.click(zone.findViewById(R.id.act_zone_num_fans));
		assertStarted(zone, UserListActivity.class, "userid", star.id, 1);
		AppHarness.click(zone.findViewById(R.id.act_zone_num_follow));
		assertStarted(zone, UserListActivity.class, "userid", star.id, 2);

		Peer other = TestBackend.newPeer("新人");
		PhotoFeedsTest.postPhotos(other, 1, "other");
		// The new intent is delivered to the same zone activity, and grid is still the view found
		// earlier, so the screen must reload in place for a user with one photo.
		AppHarness.newIntent(zone, new Intent(zone, OtherZoneActivity.class).putExtra("userid", other.id));
		AppHarness.waitUntil(() -> "新人".equals(text(zone, R.id.act_zone_title)) && grid.getAdapter().getCount() == 1);
	}

	/**
	 * Casts to TextView, so it throws ClassCastException if the id names some other kind of view.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call checks one launch, and
	 * calls must follow the click order; an absent "type" extra reads as 0.
	 */
	static void assertStarted(Activity from, Class<?> type, String idKey, long id, int listType) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getLongExtra(idKey, 0));
		assertEquals(listType, intent.getIntExtra("type", 0));
	}
}
