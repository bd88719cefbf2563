/*
 * Robolectric tests for the discover tab: its photo grid with the photo browser it opens, and its
 * people list. The photos are seeded through the server, and results are read back with
 * PhotoFeedsTest.photo and with relation, which reports the server's relation code between two
 * peers. Rows are always looked up again after an action, because the list may rebind its views.
 * tearDown signs out after each test.
 */
package cn.renvelor.social.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.renvelor.social.R;
import cn.renvelor.social.bean.UserPhoto;
import cn.renvelor.social.server.TestBackend;
import cn.renvelor.social.server.TestBackend.Peer;
import cn.renvelor.social.ui.activity.DiscussActivity;
import cn.renvelor.social.ui.activity.HomepageActivity;
import cn.renvelor.social.ui.activity.MyDestinshootListAct;
import cn.renvelor.social.ui.activity.OtherZoneActivity;
import cn.renvelor.social.ui.activity.PicsBrowserActivity;
import cn.renvelor.social.ui.activity.UserListActivity;
import cn.renvelor.social.ui.wight.PromptDialog;

/** Job 3: the discover tab's photo grid with the photo browser, and its people list. */
@RunWith(RobolectricTestRunner.class)
public class PhotoDiscoverTest {

	@After
	public void tearDown() {
		TestBackend.signOut();
	}

	@Test
	public void photoGridPagesAndBrowserSwipesTogglesLikesCommentsSharesReportsLoadsMoreAndDeletes() throws Exception {
		Peer me = TestBackend.newPeer("我");
		Peer star = TestBackend.newPeer("明星");
		// The star posts eleven photos and then the user posts one, so the user's me0 is the
		// newest overall and the first page of ten ends before the star's two oldest.
		PhotoFeedsTest.postPhotos(star, 11, "star");
		PhotoFeedsTest.postPhotos(me, 1, "me");
		TestBackend.resetApp();
		TestBackend.signIn(me.mobile);
		HomepageActivity home = AppHarness.home();
		AppHarness.click(home.findViewById(R.id.tab2));
		PullToRefreshGridView pics = home.findViewById(R.id.pull_refresh_piclist);
		GridView grid = pics.getRefreshableView();
		AppHarness.later();
		AppHarness.waitUntil(() -> grid.getCount() == 10);

		// Position 0 holds me0, so position 1 opens the browser at star10.
		grid.performItemClick(AppHarness.row(grid, 1), 1, 1);
		PicsBrowserActivity browser = AppHarness.next(home);
		TextView desc = browser.findViewById(R.id.act_pics_browser_desc);
		assertEquals("star10", desc.getText().toString());
		ViewPager pager = browser.findViewById(R.id.act_pics_browser_viewpager);
		// One tap on the image hides the top bar, and a second tap brings the bars back.
		AppHarness.click(pager.findViewById(R.id.item_pager_image));
		assertEquals(View.GONE, browser.findViewById(R.id.act_pics_browser_bar).getVisibility());
		AppHarness.click(pager.findViewById(R.id.item_pager_image));
		assertEquals(View.VISIBLE, browser.findViewById(R.id.act_pics_browser_bottom).getVisibility());

		AppHarness.click(browser.findViewById(R.id.act_pics_browser_like_number));
		// photo(star, 1) is the star's newest photo, star10, so the like must have reached the
		// photo on show.
		AppHarness.waitUntil(() -> PhotoFeedsTest.photo(star, 1).getIntValue("plikeNum") == 1);
		AppHarness.click(browser.findViewById(R.id.act_pics_browser_comment_number));
		Intent discuss = shadowOf(browser).getNextStartedActivity();
		assertEquals(DiscussActivity.class.getName(), discuss.getComponent().getClassName());
		assertEquals(PhotoFeedsTest.photo(star, 1).getLongValue("id"), discuss.getLongExtra("objId", 0));
		AppHarness.click(browser.findViewById(R.id.act_pics_browser_share_number));
		AppHarness.click(AppHarness.latestDialog().findViewById(R.id.share_qqZone));
		AppHarness.waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		AppHarness.click(browser.findViewById(R.id.act_pics_browser_more));
		// On someone else's photo, the first menu item reports it.
		AppHarness.click(AppHarness.latestDialog().findViewById(R.id.dialog_bottom_item1));
		AppHarness.waitUntil(() -> "举报成功".equals(String.valueOf(AppHarness.appMsg(browser))));

		// The last loaded page asks for more; swiping on to page 11 shows the loaded photo.
		pager.setCurrentItem(9);
		// Pages 10 and 11 are set again on every poll, because page 11 exists only after the next
		// page has loaded; with 12 photos, page 11 is the oldest, star0.
		AppHarness.waitUntil(() -> {
			pager.setCurrentItem(10);
			pager.setCurrentItem(11);
			return "star0".equals(desc.getText().toString());
		});
		pager.setCurrentItem(0);
		assertEquals("me0", desc.getText().toString());
		// Page 0 is the user's own photo, so here the first menu item deletes it and the browser
		// closes.
		AppHarness.click(browser.findViewById(R.id.act_pics_browser_more));
		AppHarness.click(AppHarness.latestDialog().findViewById(R.id.dialog_bottom_item1));
		AppHarness.waitUntil(browser::isFinishing);
		// After the delete, the grid starts with star10, so the grid was updated without a
		// refresh.
		AppHarness.waitUntil(() -> "star10".equals(((UserPhoto) grid.getAdapter().getItem(0)).getRemark()));

		// The count is taken after the delete, so the pull-up must load more than what is left.
		int shown = grid.getCount();
		AppHarness.pullUp(pics);
		AppHarness.waitUntil(() -> grid.getCount() > shown);
	}

	@Test
	public void peopleFollowUnfollowCountsAndThumbnails() throws Exception {
		Peer me = TestBackend.newPeer("我");
		// A second peer with no photos gives the list a row after the star's, which the recycling
		// check at the end uses.
		TestBackend.newPeer("新人");
		Peer star = TestBackend.newPeer("明星");
		PhotoFeedsTest.postPhotos(star, 4, "star");
		TestBackend.resetApp();
		TestBackend.signIn(me.mobile);
		HomepageActivity home = AppHarness.home();
		AppHarness.click(home.findViewById(R.id.tab2));
		AppHarness.click(home.findViewById(R.id.fg_discover_person));
		PullToRefreshListView people = home.findViewById(R.id.pull_refresh_personlist);
		AppHarness.later();
		AppHarness.waitUntil(() -> PhotoFeedsTest.count(people) > 0);
		View row = AppHarness.row(people.getRefreshableView(), 0);
		assertEquals("明星", ((TextView) row.findViewById(R.id.discover_person_nickName)).getText().toString());
		// The people list writes one space here, where the zone screens write two.
		assertEquals("粉丝 0", ((TextView) row.findViewById(R.id.discover_person_fansNum)).getText().toString());

		AppHarness.click(row.findViewById(R.id.discover_person_focus));
		AppHarness.waitUntil(() -> "关注成功".equals(String.valueOf(AppHarness.appMsg(home))));
		// A follow from the list needs no confirmation.
		assertEquals(1, relation(me, star));
		// The row is fetched again, since the list may rebind its views after the follow.
		row = AppHarness.row(people.getRefreshableView(), 0);
		AppHarness.click(row.findViewById(R.id.discover_person_focus));
		assertTrue(AppHarness.latestDialog() instanceof PromptDialog);
		AppHarness.click(AppHarness.latestDialog().findViewById(R.id.dialog_prompt_complete));
		AppHarness.waitUntil(() -> relation(me, star) == 0);

		// The two arrays run in parallel: tapping counts[i] in the star's row must open opens[i];
		// the expected type is 1 for fans, 2 for follows and 0 otherwise.
		int[] counts = { R.id.discover_person_picNum, R.id.discover_person_fansNum, R.id.discover_person_followNum,
				R.id.discover_person_conventionNum, R.id.discover_person_head };
		Class<?>[] opens = { OtherZoneActivity.class, UserListActivity.class, UserListActivity.class, MyDestinshootListAct.class,
				OtherZoneActivity.class };
		for (int i = 0; i < counts.length; i++) {
			AppHarness.click(AppHarness.row(people.getRefreshableView(), 0).findViewById(counts[i]));
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(opens[i].getName(), intent.getComponent().getClassName());
			assertEquals(star.id, intent.getLongExtra("userid", 0));
			assertEquals(i == 1 ? 1 : i == 2 ? 2 : 0, intent.getIntExtra("type", 0));
		}
		AppHarness.click(AppHarness.row(people.getRefreshableView(), 0).findViewById(R.id.discover_person_thirdPic));
		PicsBrowserActivity browser = AppHarness.next(home);
		// The star has four photos, star3 down to star0 newest first, so the third thumbnail is
		// star1.
		assertEquals("star1", ((TextView) browser.findViewById(R.id.act_pics_browser_desc)).getText().toString());

		// the star's row view, recycled for the next user, who has no photos, shows no thumbnails
		ListView list = people.getRefreshableView();
		// Casting to HeaderViewListAdapter holds because the pull-to-refresh list wraps its
		// adapter with a header; getView is called with row 0's view as the convertView to rebind.
		View recycled = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(1, AppHarness.row(list, 0), list);
		assertEquals(View.GONE, recycled.findViewById(R.id.discover_person_firstPic).getVisibility());
	}

	/**
	 * Reads the relation code as the viewer sees the user; in these tests 0 means none, 1
	 * following and 4 blocked.
	 */
	static int relation(Peer viewer, Peer user) {
		return TestBackend.content(viewer.post("user/userinfo", "getUserId", String.valueOf(user.id)))
				.getJSONObject("userInfo").getIntValue("userRelationType");
	}
}
