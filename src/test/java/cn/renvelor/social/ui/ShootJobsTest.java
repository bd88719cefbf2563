/*
 * Robolectric tests for the shoots and events tab, their detail screen, the add screen and a
 * user's own list, each started from the home screen against TestBackend. Static helpers seed
 * entries and read them back over the server API (add, newest, activity), and they work the UI the
 * way a user and the system would: pulling a list, tapping a row past its header, picking dates,
 * and answering camera, gallery and crop requests. The server's list is shared by every test, so
 * checks go by titles at the top rather than by total counts. Returning a result from a child
 * screen to home (code 1 or 2) is what makes the tab reload. tearDown signs out after each test.
 */
package cn.renvelor.social.ui;

import static cn.renvelor.social.server.TestBackend.content;
import static cn.renvelor.social.ui.AppHarness.click;
import static cn.renvelor.social.ui.AppHarness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import cn.renvelor.social.DataCenter.eventbus.LoginLogoutEventBus;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.Destinshoot;
import cn.renvelor.social.server.TestBackend;
import cn.renvelor.social.server.TestBackend.Peer;
import cn.renvelor.social.ui.activity.AddDetinshootAct;
import cn.renvelor.social.ui.activity.BigImageAct;
import cn.renvelor.social.ui.activity.ChatActivity;
import cn.renvelor.social.ui.activity.DestinshootDetailAct;
import cn.renvelor.social.ui.activity.HomepageActivity;
import cn.renvelor.social.ui.activity.MyDestinshootListAct;
import cn.renvelor.social.ui.activity.OtherZoneActivity;
import cn.renvelor.social.ui.activity.UserListActivity;

/** The shoots/events jobs, each from the app's start against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ShootJobsTest {

	@After
	public void tearDown() {
		TestBackend.signOut();
	}

	/** Adds a shoot (category 2) or an event (category 3) as the given user, through the server. */
	static long add(Peer user, String title, int category, String pCount) {
		// An empty urlArray adds the entry with no photos.
		return add(user, title, category, pCount, "");
	}

	static long add(Peer user, String title, int category, String pCount, String urls) {
		// Dates, address, remark and identity are fixed; pCount is passed through as given, such
		// as "0" for a shoot or "5" for an event limited to five.
		content(user.post("activity/add", "uId", String.valueOf(user.id), "title", title, "category", String.valueOf(category),
				"uidentity", "1", "pCount", pCount, "address", "外滩", "start_date", "2030-05-01", "end_date", "2030-05-02",
				"pflag", "1", "price", "", "pUrl", "", "remark", "带三脚架", "urlArray", urls));
		// The id is read back as the user's newest entry, so it is right only while nothing else
		// is added for that user in between.
		return newest(user).getLongValue("id");
	}

	/** The newest shoot or event of the user, as the server holds it. */
	static JSONObject newest(Peer user) {
		// Throws if the user has no entries, since it always takes element 0 of the first page.
		return content(user.post("destineshoot/list", "getUserId", String.valueOf(user.id), "aType", "0", "category", "0",
				"begin", "0")).getJSONObject("list").getJSONArray("destinshoots").getJSONObject(0).getJSONObject("activity");
	}

	/** Scrolls a list to its top and drags its top label down past the release distance (pull to refresh). */
	static void pullDown(PullToRefreshBase<?> view) {
		((ListView) view.getRefreshableView()).setSelection(0);
		// Idling lets the scroll to the top settle before the drag starts.
		AppHarness.idle();
		// The drag goes from y 100 to 300, 200 pixels in all; the last move and the lift stay at
		// 300.
		float[] ys = { 100, 140, 300, 300 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			// The events are 10 ms apart at x 100, and each is recycled once it has been
			// dispatched.
			MotionEvent event = MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		// Idling again lets the refresh that the release started get going.
		AppHarness.idle();
	}

	static JSONObject activity(Peer viewer, long id) {
		// The viewer's own id is sent with the request, so the server answers for that viewer;
		// likenum, sharenum and checked are read from the returned activity.
		return content(viewer.post("activity/getbyid", "objId", String.valueOf(id), "getUserId", String.valueOf(viewer.id)))
				.getJSONObject("activityDTO").getJSONObject("activity");
	}

	/** The title of the list's entry (the server's list is shared by all tests: newest first). */
	static String title(ListView list, int index) {
		// Adapter position 0 is the header, so entry index sits at index + 1; a missing entry
		// gives null, which keeps equals checks inside waitUntil false instead of throwing.
		return list.getAdapter().getCount() > index + 1 ? ((Destinshoot) list.getAdapter().getItem(index + 1)).getActivity().getTitle() : null;
	}

	/** Opens the shoots tab, signed in as the given user (if any), and waits until the newest entry is the given one. */
	static ListView shootsTab(HomepageActivity home, Peer me, String newest) {
		// With a null peer, the current sign-in is kept.
		if (me != null) {
			TestBackend.signIn(me.mobile);
		}
		click(home.findViewById(R.id.tab3));
		AppHarness.later();
		ListView inner = ((PullToRefreshListView) home.findViewById(R.id.pull_refresh_fragRenvelor)).getRefreshableView();
		// newest must not be null, since equals is called on it.
		waitUntil(() -> newest.equals(title(inner, 0)));
		return inner;
	}

	/** Taps the list's row for the given entry (after the header row). */
	static void tapRow(ListView list, int index) {
		// The position passed is index + 1 to skip the header; idling lets the detail screen
		// start.
		list.performItemClick(AppHarness.row(list, index), index + 1, 0);
		AppHarness.idle();
	}

	/** Picks a date in the DatePickerDialog that the given field opens. */
	static void pickDate(View field, int year, int month, int day) {
		click(field);
		// The cast holds only if the field's click opened a DatePickerDialog as the latest dialog.
		DatePickerDialog dialog = (DatePickerDialog) AppHarness.latestDialog();
		dialog.updateDate(year, month, day);
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/** Answers the last activity the screen started for a result as the system would. */
	static Intent answer(Activity screen, String action, Intent data) {
		// Takes the next request for a result off the queue, checks its action, answers RESULT_OK
		// and returns the request, so a caller can read its extras.
		Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(action, asked.getAction());
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, data);
		AppHarness.idle();
		return asked;
	}

	/** Takes a picture through the camera or the gallery (1 or 2 in the bottom dialog) and crops it. */
	static Intent takePicture(Activity screen, Runnable open, int source) throws IOException {
		open.run();
		AppHarness.idle();
		click(AppHarness.latestDialog().findViewById(source == 1 ? R.id.dialog_bottom_item1 : R.id.dialog_bottom_item2));
		if (source == 1) {
			// The camera request is only peeked at, so answer can still take it off the queue; the
			// test writes a 60 by 40 JPEG to the request's EXTRA_OUTPUT path before answering with
			// no data.
			Intent camera = shadowOf(screen).peekNextStartedActivityForResult().intent;
			try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
				Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			answer(screen, MediaStore.ACTION_IMAGE_CAPTURE, null);
		} else {
			// The gallery answer names media id 7, the id that PhotoPostTest.Gallery gives out.
			answer(screen, Intent.ACTION_PICK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		}
		Intent crop = shadowOf(screen).peekNextStartedActivityForResult().intent;
		// The cropped bitmap takes the outputX and outputY that the crop request asked for, and
		// goes back under "data".
		Bitmap cropped = Bitmap.createBitmap(crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0), Bitmap.Config.ARGB_8888);
		return answer(screen, "com.android.camera.action.CROP", new Intent().putExtra("data", cropped));
	}

	static int likeIcon(View row) {
		TextView like = row.findViewById(R.id.item_fragActivity_tv_totalLikeNum);
		// Reads which drawable resource the left compound drawable was made from, to tell liked
		// from not liked.
		return shadowOf(like.getCompoundDrawables()[0]).getCreatedFromResId();
	}

	static String text(Object at, int id) {
		// Accepts either an activity or a row view, and looks the id up in whichever it gets.
		View row = at instanceof Activity ? ((Activity) at).findViewById(id) : ((View) at).findViewById(id);
		return ((TextView) row).getText().toString();
	}

	@Test
	public void listPagesShowsStatesAndLikersRefreshesAndLightsTheDot() throws Exception {
		Peer host = TestBackend.newPeer("摄影师甲");
		Peer me = TestBackend.newPeer("小明");
		long shoot = 0;
		for (int i = 0; i < 10; i++) {
			// The last shoot added, 约拍9, is the one the user then likes, so it ends up in row 1
			// under the event.
			shoot = add(host, "约拍" + i, 2, "0");
		}
		content(me.post("activity/plusNum", "objId", String.valueOf(shoot), "category", "2"));
		long event = add(host, "夜拍一", 3, "5");
		// The host likes its own event, so the row shows one like while the user's own like icon
		// stays off.
		content(host.post("activity/plusNum", "objId", String.valueOf(event), "category", "2"));

		HomepageActivity home = AppHarness.home();
		ListView inner = shootsTab(home, me, "夜拍一");
		PullToRefreshListView list = home.findViewById(R.id.pull_refresh_fragRenvelor);
		// The first page is the header plus ten entries, even though more exist.
		assertEquals(1 + 10, inner.getAdapter().getCount());
		View top = AppHarness.row(inner, 0);
		assertEquals("参与", text(top, R.id.item_fragActivity_tv_actJoin));
		assertEquals("1人点赞", text(top, R.id.item_fragActivity_tv_likeNum));
		assertEquals(1, ((GridView) top.findViewById(R.id.item_fragActivity_gd_likeUserHead)).getAdapter().getCount());
		// Another user's shoot offers chat, while the event offers joining.
		assertEquals("聊天", text(AppHarness.row(inner, 1), R.id.item_fragActivity_tv_actJoin));
		assertEquals(R.drawable.icon_like, likeIcon(AppHarness.row(inner, 0)));
		assertEquals(R.drawable.icon_liked, likeIcon(AppHarness.row(inner, 1)));

		AppHarness.pullUp(list);
		// After the pull-up, entry 10 is the oldest of the ten shoots.
		waitUntil(() -> "约拍0".equals(title(inner, 10)));
		int twoPages = inner.getAdapter().getCount();
		tapRow(inner, 0);
		// Closing the detail without a change returns code 2 and must not reload the list.
		AppHarness.returnResult(AppHarness.next(home), home, 2);
		tapRow(inner, 0);
		DestinshootDetailAct detail = AppHarness.next(home);
		waitUntil(() -> "参与".equals(text(detail, R.id.act_destinshootDetail_tv_actJoin)));
		click(detail.findViewById(R.id.act_destinshootDetail_tv_actJoin));
		waitUntil(() -> "已参与".equals(text(detail, R.id.act_destinshootDetail_tv_actJoin)));
		// the detail closed with no change reloaded nothing; one closed after joining reloads page 1
		assertEquals(twoPages, inner.getAdapter().getCount());
		click(detail.findViewById(R.id.act_destinshootDetail_img_close));
		AppHarness.returnResult(detail, home, 2);
		// Back to one page of ten entries plus the header, with the event on top again.
		waitUntil(() -> inner.getAdapter().getCount() == 1 + 10 && "夜拍一".equals(title(inner, 0)));

		View dot = home.findViewById(R.id.fg_renvelor_bar_dot);
		assertEquals(View.GONE, dot.getVisibility());
		add(me, "我的约拍", 2, "0");
		// A shoot added on the server lights the tab's dot without any refresh in the app.
		waitUntil(() -> dot.getVisibility() == View.VISIBLE);
		pullDown(list);
		waitUntil(() -> "我的约拍".equals(title(inner, 0)));
		// Pulling down reloads a single page with the new shoot on top.
		assertEquals(1 + 10, inner.getAdapter().getCount());
	}

	@Test
	public void addEventWithCoverAndPhotosShowsItInTheList() throws Exception {
		Peer me = TestBackend.newPeer("小明");
		HomepageActivity home = AppHarness.home();
		TestBackend.signIn(me.mobile);
		click(home.findViewById(R.id.tab3));
		AppHarness.later();
		click(home.findViewById(R.id.fg_renvelor_bar_apply));
		AddDetinshootAct add = AppHarness.next(home);
		AppHarness.type(add.findViewById(R.id.act_addDestinshoot_edt_photoTitle), "周末外拍");
		click(add.findViewById(R.id.act_addDestinshoot_tv_barActivity));
		// Switching to the event tab clears the title typed into the shoot form.
		assertEquals("", text(add, R.id.act_addDestinshoot_edt_photoTitle));

		AppHarness.type(add.findViewById(R.id.act_addDestinshoot_edt_actTitle), "夜拍二");
		AppHarness.type(add.findViewById(R.id.act_addDestinshoot_edt_actAddress), "外滩");
		AppHarness.type(add.findViewById(R.id.act_addDestinshoot_edt_actDesc), "带三脚架");
		pickDate(add.findViewById(R.id.act_addDestinshoot_tv_actStartTime), 2030, 4, 1);
		pickDate(add.findViewById(R.id.act_addDestinshoot_tv_actEndTime), 2030, 4, 2);
		click(add.findViewById(R.id.act_addDestinshoot_rd_actPrice));
		AppHarness.type(add.findViewById(R.id.act_addDestinshoot_edt_actPrice), "50");
		click(add.findViewById(R.id.act_addDestinshoot_rd_actPersonLimit));
		AppHarness.type(add.findViewById(R.id.act_addDestinshoot_edt_actPersonNum), "20");

		// A camera and mounted external storage are set up before the camera option is chosen.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(add.findViewById(R.id.act_addDestinshoot_layout_actUploadCover));
		click(AppHarness.latestDialog().findViewById(R.id.dialog_bottom_item1));
		// The camera request is answered as cancelled, and no crop request may follow.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNotEquals("a cancelled camera leaves nothing to crop", "com.android.camera.action.CROP",
				shadowOf(add).peekNextStartedActivityForResult().intent.getAction());
		Intent crop = takePicture(add, add.findViewById(R.id.act_addDestinshoot_layout_actUploadCover)::performClick, 1);
		// The cover is cropped with an aspect width of 3.
		assertEquals(3, crop.getIntExtra("aspectX", 0));
		waitUntil(() -> add.findViewById(R.id.act_addDestinshoot_img_actCover).getVisibility() == View.VISIBLE);
		GridView photos = add.findViewById(R.id.act_addDestinshoot_gd_actPhoto);
		for (int i = 1; i <= 2; i++) {
			// The loop index is copied so the lambdas can capture it; the grid's last cell, at
			// count - 1, is the add cell, so the grid holds count photos plus that cell.
			int count = i;
			AppHarness.idle();
			takePicture(add, () -> photos.performItemClick(photos.getChildAt(count - 1), count - 1, 0), 2);
			waitUntil(() -> photos.getAdapter().getCount() == count + 1);
		}
		AppHarness.idle();
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		BigImageAct big = AppHarness.next(add);
		click(big.findViewById(R.id.act_bigImage_tv_del));
		// Deleting the first photo and returning code 5 leaves one photo plus the add cell, which
		// is why the server later holds one photo.
		AppHarness.returnResult(big, add, 5);
		assertEquals(2, photos.getAdapter().getCount());

		click(add.findViewById(R.id.act_addDestinshoot_tv_submit));
		waitUntil(add::isFinishing);
		// Code 1 back to home makes the list reload, which shows the new event.
		AppHarness.returnResult(add, home, 1);
		ListView inner = ((PullToRefreshListView) home.findViewById(R.id.pull_refresh_fragRenvelor)).getRefreshableView();
		waitUntil(() -> "夜拍二".equals(title(inner, 0)));
		View row = AppHarness.row(inner, 0);
		assertEquals("人数    限20人", text(row, R.id.item_fragActivity_tv_personNum));
		assertEquals("费用    ¥50", text(row, R.id.item_fragActivity_tv_price));
		JSONObject event = newest(me);
		assertEquals(1, event.getJSONArray("activityPhotoList").size());
		// The cover is stored as an uploaded URL, not as a local path.
		assertTrue(event.getString("purl").startsWith("http"));
	}

	@Test
	public void eventDetailJoinsLikesSharesReportsAndOpensPeople() throws Exception {
		Peer host = TestBackend.newPeer("摄影师甲");
		Peer me = TestBackend.newPeer("小明");
		String url = TestBackend.SERVER.url();
		// Two image URLs on the test server give the detail's image grid its two cells.
		long event = add(host, "夜拍三", 3, "5", url + "a.jpg," + url + "b.jpg");
		String id = String.valueOf(event);
		for (int i = 0; i < 5; i++) {
			// Five likes come from the host and four new peers, and five comments come from the
			// host.
			content((i == 0 ? host : TestBackend.newPeer("赞" + i)).post("activity/plusNum", "objId", id, "category", "2"));
		}
		for (int i = 0; i < 5; i++) {
			content(host.post("user/discuss", "objId", id, "category", "3", "content", "几点集合" + i, "duid", "0"));
		}
		HomepageActivity home = AppHarness.home();
		ListView list = shootsTab(home, me, "夜拍三");
		click(AppHarness.row(list, 0).findViewById(R.id.item_fragActivity_tv_likeNum));
		UserListActivity likers = AppHarness.next(home);
		// The likers list opens with type 3; the joiners list below uses type 4.
		assertEquals(3, likers.getIntent().getIntExtra("type", 0));

		tapRow(list, 0);
		DestinshootDetailAct detail = AppHarness.next(home);
		ListView comments = detail.findViewById(R.id.act_destinshootDetail_lv_discuss);
		waitUntil(() -> comments.getAdapter() != null && "摄影师甲".equals(text(detail, R.id.act_destinshootDetail_tv_nickName)));
		// Only four of the five comments show, plus one more row.
		assertEquals(4 + 1, comments.getAdapter().getCount());
		assertEquals("人数    限5人", text(detail, R.id.act_destinshootDetail_tv_personNum));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.act_destinshootDetail_layout_actImage).getVisibility());
		assertEquals(2, ((GridView) detail.findViewById(R.id.act_destinshootDetail_grid_images)).getAdapter().getCount());
		ListView likerList = detail.findViewById(R.id.act_destinshootDetail_lv_like);
		assertEquals(4 + 1, likerList.getAdapter().getCount());
		// a pull to refresh and a log-in (as the login screens post it) reload both lists with one "more" row each
		ListAdapter likersShown = likerList.getAdapter();
		ListAdapter commentsShown = comments.getAdapter();
		((PullToRefreshBase<?>) detail.findViewById(R.id.act_destinshootDetail_scrollView)).setRefreshing();
		EventBus.getDefault().post(new LoginLogoutEventBus(true));
		// The adapters are compared by identity because the counts are the same before and after
		// the reload.
		waitUntil(() -> likerList.getAdapter() != likersShown && comments.getAdapter() != commentsShown);
		assertEquals(4 + 1, likerList.getAdapter().getCount());
		assertEquals(4 + 1, comments.getAdapter().getCount());

		click(detail.findViewById(R.id.act_destinshootDetail_tv_actJoin));
		waitUntil(() -> "已参与".equals(text(detail, R.id.act_destinshootDetail_tv_actJoin)));
		assertEquals("1人已参与", text(detail, R.id.act_destinshootDetail_tv_actHasJoinNum));
		click(detail.findViewById(R.id.act_destinshootDetail_tv_actHasJoinNum));
		UserListActivity joiners = AppHarness.next(detail);
		assertEquals(4, joiners.getIntent().getIntExtra("type", 0));

		click(detail.findViewById(R.id.act_destinshootDetail_tv_totalLikeNum));
		// The user's like raises the five seeded likes to six.
		waitUntil(() -> activity(host, event).getIntValue("likenum") == 6);
		click(detail.findViewById(R.id.act_destinshootDetail_tv_shareNum));
		click(AppHarness.latestDialog().findViewById(R.id.share_qq));
		waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, activity(host, event).getIntValue("sharenum"));
		click(detail.findViewById(R.id.act_destinshootDetail_tv_more));
		click(AppHarness.latestDialog().findViewById(R.id.dialog_bottom_item1));
		waitUntil(() -> "举报成功".equals(String.valueOf(AppHarness.appMsg(detail))));
		// A report sent from a detail screen records reportFrom "1".
		assertEquals("1", TestBackend.lastReport().getString("reportFrom"));

		click(detail.findViewById(R.id.act_destinshootDetail_img_userHead));
		OtherZoneActivity zone = AppHarness.next(detail);
		assertEquals(host.id, zone.getIntent().getLongExtra("userid", 0));
	}

	@Test
	public void shootDetailChatsWithTheOwnerAndTheOwnerDeletes() throws Exception {
		Peer host = TestBackend.newPeer("摄影师甲");
		Peer me = TestBackend.newPeer("小明");
		add(host, "约拍模特", 2, "0");
		// The user's shoot is added last, so it is row 0 and the host's is row 1.
		long mine = add(me, "约拍摄影师", 2, "0");
		HomepageActivity home = AppHarness.home();
		ListView list = shootsTab(home, me, "约拍摄影师");

		tapRow(list, 1);
		DestinshootDetailAct detail = AppHarness.next(home);
		waitUntil(() -> "聊天".equals(text(detail, R.id.act_destinshootDetail_tv_actJoin)));
		click(detail.findViewById(R.id.act_destinshootDetail_tv_actJoin));
		ChatActivity chat = AppHarness.next(detail);
		assertEquals(host.id, chat.getIntent().getLongExtra("userId", 0));

		tapRow(list, 0);
		DestinshootDetailAct own = AppHarness.next(home);
		waitUntil(() -> "约拍摄影师".equals(text(own, R.id.act_destinshootDetail_tv_actTitle)));
		click(own.findViewById(R.id.act_destinshootDetail_tv_more));
		click(AppHarness.latestDialog().findViewById(R.id.dialog_bottom_item1));
		waitUntil(own::isFinishing);
		// A delete marks the entry with checked 3 on the server instead of removing it.
		assertEquals(3, activity(me, mine).getIntValue("checked"));
		// Code 2 back to home reloads the list, so the host's shoot comes to the top.
		AppHarness.returnResult(own, home, 2);
		waitUntil(() -> "约拍模特".equals(title(list, 0)));

		add(me, "再删一个", 2, "0");
		pullDown(home.findViewById(R.id.pull_refresh_fragRenvelor));
		waitUntil(() -> "再删一个".equals(title(list, 0)));
		click(AppHarness.row(list, 0).findViewById(R.id.item_fragActivity_tv_more));
		click(AppHarness.latestDialog().findViewById(R.id.dialog_bottom_item1));
		waitUntil(() -> "删除成功".equals(String.valueOf(AppHarness.appMsg(home))));
		// A delete from the list's own menu removes the row at once, with no reload.
		assertEquals("约拍模特", title(list, 0));
	}

	@Test
	public void myListTabsEachShowTheirOwnEmptyState() throws Exception {
		Peer host = TestBackend.newPeer("摄影师甲");
		Peer me = TestBackend.newPeer("小明");
		// The user only joins an event and owns none, so the mine tab starts empty.
		content(me.post("activity/join", "objId", String.valueOf(add(host, "夜拍五", 3, "0"))));
		AppHarness.home();
		TestBackend.signIn(me.mobile);
		MyDestinshootListAct my = AppHarness.open(new Intent(TestBackend.context(), MyDestinshootListAct.class).putExtra("userid", me.id));
		AppHarness.later();
		View empty = my.findViewById(R.id.default_layout_relative);
		waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		click(my.findViewById(R.id.act_myDestinshoot_tv_barJoin));
		AppHarness.later();
		ListView joined = ((PullToRefreshListView) my.findViewById(R.id.act_myDestinshoot_lv_join)).getRefreshableView();
		waitUntil(() -> "夜拍五".equals(title(joined, 0)));
		assertEquals(View.GONE, empty.getVisibility());
		click(my.findViewById(R.id.act_myDestinshoot_tv_barMine));
		// Going back to the mine tab shows the empty state again, with mine's own text.
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(my.getString(R.string.text_default_renvelor_up), text(my, R.id.default_layout_text));
	}

	@Test
	public void myListPagesMineShowsJoinedAndAlertsOnADeletedEntry() throws Exception {
		Peer host = TestBackend.newPeer("摄影师甲");
		Peer me = TestBackend.newPeer("小明");
		long old = add(me, "旧约拍", 2, "0");
		// The old shoot is deleted on the server before the ten new ones, so it is the oldest and
		// lands on the second page.
		content(me.post("activity/del", "objId", String.valueOf(old)));
		long shoot = 0;
		for (int i = 0; i < 10; i++) {
			shoot = add(me, "我的约拍" + i, 2, "0");
		}
		content(host.post("user/discuss", "objId", String.valueOf(shoot), "category", "2", "content", "我来", "duid", "0"));
		String event = String.valueOf(add(host, "夜拍四", 3, "0"));
		content(me.post("activity/join", "objId", event));
		HomepageActivity home = AppHarness.home();
		TestBackend.signIn(me.mobile);
		click(home.findViewById(R.id.tab4));
		TextView count = home.findViewById(R.id.fg_zone_num_renvelor);
		// The zone count leaves out the deleted shoot.
		waitUntil(() -> "约拍  10".equals(count.getText().toString()));
		click(count);
		MyDestinshootListAct my = AppHarness.next(home);
		AppHarness.later();
		PullToRefreshListView mine = my.findViewById(R.id.act_myDestinshoot_lv_mine);
		ListView mineList = mine.getRefreshableView();
		waitUntil(() -> "我的约拍9".equals(title(mineList, 0)));
		AppHarness.pullUp(mine);
		waitUntil(() -> "旧约拍".equals(title(mineList, 10)));
		// A deleted entry still shows on the list, with a deleted label in place of the join
		// action.
		assertEquals("已删除", text(AppHarness.row(mineList, 10), R.id.item_fragActivity_tv_actJoin));
		tapRow(mineList, 10);
		// Tapping a deleted entry shows an alert instead of opening the detail.
		assertEquals("该约拍已经被删除", String.valueOf(AppHarness.appMsg(my)));
		tapRow(mineList, 0);
		DestinshootDetailAct detail = AppHarness.next(my);
		ListView comments = detail.findViewById(R.id.act_destinshootDetail_lv_discuss);
		// The newest shoot shows the host's single comment.
		waitUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);

		click(my.findViewById(R.id.act_myDestinshoot_tv_barJoin));
		AppHarness.later();
		ListView joined = ((PullToRefreshListView) my.findViewById(R.id.act_myDestinshoot_lv_join)).getRefreshableView();
		waitUntil(() -> "夜拍四".equals(title(joined, 0)));
		// The header plus the one joined event.
		assertEquals(1 + 1, joined.getAdapter().getCount());
	}
}
