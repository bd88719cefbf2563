/*
 * Robolectric tests for the home tab's follow and recommend feeds, and for what a feed row offers.
 * postPhotos, count and photo are also used by the other UI tests to seed photos, count the rows a
 * list shows and read one photo back from the server. The test starts signed out, then signs in
 * through the backend and posts the same login event the login screens post, so that the feeds
 * reload. tearDown signs out afterwards.
 */
package cn.renvelor.social.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;


import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.renvelor.social.DataCenter.eventbus.LoginLogoutEventBus;
import cn.renvelor.social.R;
import cn.renvelor.social.server.TestBackend;
import cn.renvelor.social.server.TestBackend.Peer;
import cn.renvelor.social.ui.activity.DiscussActivity;
import cn.renvelor.social.ui.activity.HomepageActivity;
import cn.renvelor.social.ui.wight.BottomContentDialog;
import cn.renvelor.social.ui.wight.LoginDialog;
import cn.renvelor.social.ui.wight.ShareDialog;
import de.greenrobot.event.EventBus;

/** Job 2: the home tab's follow and recommend feeds, and what a row offers. */
@RunWith(RobolectricTestRunner.class)
public class PhotoFeedsTest {

	@After
	public void tearDown() {
		TestBackend.signOut();
	}

	/** Photos posted through the server, remarks prefix0, prefix1, ... (newest last). */
	static void postPhotos(Peer peer, int count, String prefix) {
		// The uploads run one after another, so the last one, with the highest number, is the
		// newest; each URL points at a file on the test server.
		for (int i = 0; i < count; i++) {
			TestBackend.content(peer.post("user/uploadPhoto", "photoUrl", AppHarness.SERVER.url() + "files/pic/p" + i + ".jpg",
					"albumId", "0", "remark", prefix + i));
		}
	}

	@Test
	public void feedsLoadPageAndRowsLikeCommentShareFollowReportAndDelete() throws Exception {
		Peer me = TestBackend.newPeer("我");
		Peer star = TestBackend.newPeer("明星");
		postPhotos(star, 11, "star");
		postPhotos(me, 1, "me");
		// No reset and no sign-in come first, so the follow tab opens in its signed-out state.
		HomepageActivity home = AppHarness.home();
		AppHarness.click(home.findViewById(R.id.fg_homepage_follow));
		assertEquals(View.VISIBLE, home.findViewById(R.id.fg_follow_nologin_relative).getVisibility());
		AppHarness.click(home.findViewById(R.id.fg_follow_login));
		assertTrue(AppHarness.latestDialog() instanceof LoginDialog);
		// The login dialog is only checked for and then closed; the sign-in itself goes through
		// the backend and the event below.
		AppHarness.latestDialog().dismiss();

		TestBackend.signIn(me.mobile);
		EventBus.getDefault().post(new LoginLogoutEventBus(true));
		AppHarness.later();
		PullToRefreshListView follow = home.findViewById(R.id.fg_follow_listview);
		// Following nobody yet, the follow feed holds only the user's own photo.
		AppHarness.waitUntil(() -> count(follow) == 1);

		AppHarness.click(home.findViewById(R.id.fg_homepage_recommend));
		PullToRefreshListView recommend = home.findViewById(R.id.fg_recommend_listview);
		AppHarness.waitUntil(() -> count(recommend) == 10);
		AppHarness.pullUp(recommend);
		AppHarness.waitUntil(() -> count(recommend) > 10);
		// The count after the second page is kept for the delete check at the end.
		int shown = count(recommend);

		// Row 0 is the user's own me0, the newest overall, so row 1 is the star's star10.
		View starRow = AppHarness.row(recommend.getRefreshableView(), 1);
		// Tapping the head on a recommend row follows that user: the follow feed then shows ten
		// rows, and the row hides its follow icon.
		AppHarness.click(starRow.findViewById(R.id.item_recommend_info_head));
		AppHarness.waitUntil(() -> count(follow) == 10);
		assertEquals(View.GONE, AppHarness.row(recommend.getRefreshableView(), 1).findViewById(R.id.item_recommend_follow_img).getVisibility());
		AppHarness.click(home.findViewById(R.id.fg_homepage_follow));
		AppHarness.pullUp(follow);
		// Twelve rows are the star's eleven photos plus the user's own one.
		AppHarness.waitUntil(() -> count(follow) == 12);

		starRow = AppHarness.row(follow.getRefreshableView(), 1);
		AppHarness.click(starRow.findViewById(R.id.item_recommend_like_number));
		AppHarness.waitUntil(() -> photo(star, 1).getIntValue("plikeNum") == 1);
		AppHarness.click(starRow.findViewById(R.id.item_recommend_comment_number));
		Intent discuss = shadowOf(home).getNextStartedActivity();
		assertEquals(DiscussActivity.class.getName(), discuss.getComponent().getClassName());
		assertEquals(photo(star, 1).getLongValue("id"), discuss.getLongExtra("objId", 0));
		AppHarness.click(starRow.findViewById(R.id.item_recommend_share_number));
		assertTrue(AppHarness.latestDialog() instanceof ShareDialog);
		AppHarness.click(AppHarness.latestDialog().findViewById(R.id.share_friends));
		AppHarness.waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		AppHarness.click(starRow.findViewById(R.id.item_recommend_more));
		AppHarness.click(AppHarness.latestDialog().findViewById(R.id.dialog_bottom_item1));
		AppHarness.waitUntil(() -> "举报成功".equals(String.valueOf(AppHarness.appMsg(home))));
		// In the follow feed, the same head tap opens the star's zone instead.
		AppHarness.click(starRow.findViewById(R.id.item_recommend_info_head));
		assertEquals(star.id, shadowOf(home).getNextStartedActivity().getLongExtra("userid", 0));

		AppHarness.click(home.findViewById(R.id.fg_homepage_recommend));
		// Row 0 of the recommend feed is the user's own photo, so the first menu item deletes it.
		AppHarness.click(AppHarness.row(recommend.getRefreshableView(), 0).findViewById(R.id.item_recommend_more));
		assertTrue(AppHarness.latestDialog() instanceof BottomContentDialog);
		AppHarness.click(AppHarness.latestDialog().findViewById(R.id.dialog_bottom_item1));
		// The delete removes the row from both feeds at once: the recommend feed loses one row,
		// and the follow feed drops from 12 to 11.
		AppHarness.waitUntil(() -> count(recommend) == shown - 1 && count(follow) == 11);
		assertEquals(0, TestBackend.content(me.post("user/photoList", "getUserId", String.valueOf(me.id), "begin", "0"))
				.getJSONObject("list").getJSONArray("photos").size());
	}

	static int count(PullToRefreshListView list) {
		ListView view = list.getRefreshableView();
		// Header views are subtracted because the pull-to-refresh list counts its header rows in
		// the adapter; a list that has not loaded yet counts 0.
		return view.getAdapter() == null ? 0 : view.getAdapter().getCount() - view.getHeaderViewsCount();
	}

	/** The n-th newest photo of a user, as the server holds it. */
	static com.alibaba.fastjson.JSONObject photo(Peer owner, int n) {
		// n counts from 1 on the first page (begin 0), so n beyond that page throws.
		return TestBackend.content(owner.post("user/photoList", "getUserId", String.valueOf(owner.id), "begin", "0"))
				.getJSONObject("list").getJSONArray("photos").getJSONObject(n - 1);
	}
}
