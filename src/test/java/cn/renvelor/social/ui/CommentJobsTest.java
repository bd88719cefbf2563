/*
 * Drives the comment screen of a shoot event against TestBackend. A host posts eleven comments,
 * and a signed-out viewer opens the event detail from the shoots tab and then its comment list.
 * The test then checks paging, the login prompt on focus, adding and deleting expressions,
 * sending, and replying. The list adapter holds one leading item before the comments, so the
 * helpers offset positions by one. The server is then asked for the newest comment to confirm who
 * wrote it and whom it answers.
 */
package cn.renvelor.social.ui;

import static cn.renvelor.social.server.TestBackend.content;
import static cn.renvelor.social.ui.AppHarness.click;
import static cn.renvelor.social.ui.AppHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.renvelor.social.R;
import cn.renvelor.social.bean.DiscussInfoBean;
import cn.renvelor.social.server.TestBackend;
import cn.renvelor.social.server.TestBackend.Peer;
import cn.renvelor.social.ui.activity.DestinshootDetailAct;
import cn.renvelor.social.ui.activity.DiscussActivity;
import cn.renvelor.social.ui.activity.HomepageActivity;
import cn.renvelor.social.ui.widget.expression.ExpressionUtil;
import cn.renvelor.social.ui.wight.LoginDialog;

/** The comment job: from an event's detail to its comments, read, sent with expressions, and replied. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest {

	@After
	public void tearDown() {
		// The test signs in partway through, so signing out here keeps that session from carrying
		// into later tests.
		TestBackend.signOut();
	}

	/**
	 * Maps a zero-based comment index to adapter position index + 1, past the leading non-comment
	 * item. For example, index 0 reads item 1, the newest comment, which is why a page of ten
	 * shows a count of 1 + 10.
	 */
	static String comment(ListView list, int index) {
		return ((DiscussInfoBean) list.getAdapter().getItem(index + 1)).getUserDiscuss().getContent();
	}

	/** The first page of the expression keyboard (the grid whose first key is the first expression). */
	static GridView expressionPage(DiscussActivity screen) {
		// Every child is scanned instead of taking the first one, so the page is found by its
		// first key whatever order the pager keeps its children in.
		ViewGroup pager = screen.findViewById(R.id.expression_viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView page = (GridView) pager.getChildAt(i);
			if (ExpressionUtil.keyids[0].equals(page.getAdapter().getItem(0))) {
				return page;
			}
		}
		// Fails with a clear message here, rather than returning null and breaking on the next
		// click.
		throw new AssertionError("no first expression page");
	}

	/**
	 * Reads entry 0 of the first server page (begin 0), which the test treats as the most recent
	 * comment. It unwraps the userDiscuss object so uid and duid can be checked.
	 */
	static JSONObject newestComment(Peer viewer, long event) {
		return content(viewer.post("object/discuss/list", "objId", String.valueOf(event), "category", "3", "begin", "0"))
				.getJSONObject("list").getJSONArray("userDiscussList").getJSONObject(0).getJSONObject("userDiscuss");
	}

	@Test
	public void commentsPageAskForLoginSendWithExpressionsAndReply() throws Exception {
		Peer host = TestBackend.newPeer("摄影师甲");
		Peer me = TestBackend.newPeer("小明");
		long event = ShootJobsTest.add(host, "夜拍六", 3, "0");
		// Eleven comments is one more than the ten shown on the first page, so there is a second
		// page for the later pull-up to load.
		for (int i = 0; i < 11; i++) {
			content(host.post("user/discuss", "objId", String.valueOf(event), "category", "3", "content", "评论" + i, "duid", "0"));
		}
		HomepageActivity home = AppHarness.home();
		ShootJobsTest.tapRow(ShootJobsTest.shootsTab(home, null, "夜拍六"), 0);
		DestinshootDetailAct detail = AppHarness.next(home);
		// Waiting for the tab count to read 11 proves the detail has loaded its counts from the
		// server before the comment screen is opened.
		waitUntil(() -> "11".equals(ShootJobsTest.text(detail, R.id.act_destinshootDetail_tv_tabDiscussNum)));
		click(detail.findViewById(R.id.act_destinshootDetail_tv_discussNum));
		DiscussActivity discuss = AppHarness.next(detail);
		AppHarness.later();
		PullToRefreshListView pull = discuss.findViewById(R.id.act_photo_discuss_listview);
		ListView list = pull.getRefreshableView();
		// The first page holds ten of the eleven comments plus the leading item, newest first, so
		// position 0 is the last one posted.
		waitUntil(() -> list.getAdapter().getCount() == 1 + 10);
		assertEquals("评论10", comment(list, 0));

		EditText input = discuss.findViewById(R.id.include_editSend_edt_input);
		// Focusing the input while signed out opens a LoginDialog instead of taking text. The
		// dialog is dismissed and the user is signed in on the backend directly.
		input.requestFocus();
		AppHarness.idle();
		assertTrue(AppHarness.latestDialog() instanceof LoginDialog);
		AppHarness.latestDialog().dismiss();
		TestBackend.signIn(me.mobile);

		AppHarness.type(input, "七点集合");
		click(discuss.findViewById(R.id.include_editSend_img_smile));
		// Advances the main looper 250 ms so the delayed work that shows the expression panel runs
		// before its visibility is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertEquals(View.VISIBLE, discuss.findViewById(R.id.include_editSend_expression_view).getVisibility());
		GridView keys = expressionPage(discuss);
		// Key 0 appends the first expression's bracketed text after the typed words.
		keys.performItemClick(null, 0, 0);
		assertEquals("七点集合[微笑]", input.getText().toString());
		// The last key on the page deletes the whole bracketed expression just added, not a single
		// character, leaving the plain text. Key 1 then appends the second expression, giving the
		// asserted string.
		keys.performItemClick(null, keys.getAdapter().getCount() - 1, 0);
		keys.performItemClick(null, 1, 0);
		assertEquals("七点集合[大笑]", input.getText().toString());
		click(discuss.findViewById(R.id.include_editSend_btn_send));
		waitUntil(() -> "七点集合[大笑]".equals(comment(list, 0)));
		assertEquals(me.id, newestComment(host, event).getLongValue("uid"));
		// After the send there are twelve comments, so pulling up loads the rest and the adapter
		// reaches 1 + 12.
		AppHarness.pullUp(pull);
		waitUntil(() -> list.getAdapter().getCount() == 1 + 12);

		// Position 4 is comment index 3, which the host wrote because only the newest comment is
		// the viewer's. Clicking it turns the input into a reply to the host, as the hint shows.
		list.performItemClick(AppHarness.row(list, 3), 3 + 1, 0);
		assertEquals("回复摄影师甲:", input.getHint().toString());
		AppHarness.type(input, "好的");
		click(discuss.findViewById(R.id.include_editSend_btn_send));
		waitUntil(() -> "好的".equals(comment(list, 0)));
		// The reply is stored with duid set to the clicked comment's author, whereas the seeded
		// comments were posted with duid 0.
		assertEquals(host.id, newestComment(host, event).getLongValue("duid"));
	}
}
