/*
 * Exercises the settings screen and the own-profile editor through the real UI, in an app launched
 * by AppHarness after a peer user has signed in. The first test toggles message reminders, checks
 * for updates against both the default and a newer server version, clears the image cache, opens
 * the profile editor and logs out. It then checks that the account, the stored user, the IM
 * connection, the follow badge, and the zone and follow screens all return to their logged-out
 * state. The second test edits the avatar, name, description, area and identity, then compares the
 * server's stored profile and the zone screen with what was entered.
 */
package cn.renvelor.social.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.renvelor.social.DataCenter.FileManager;
import cn.renvelor.social.DataCenter.database.HostUserDatabaseHelper;
import cn.renvelor.social.DataCenter.im.MessageController;
import cn.renvelor.social.R;
import cn.renvelor.social.server.TestBackend;
import cn.renvelor.social.ui.activity.HomepageActivity;
import cn.renvelor.social.ui.activity.SettingMainActivity;
import cn.renvelor.social.ui.activity.ShowInfoActivity;
import cn.renvelor.social.ui.wight.GAlertDialog;
import cn.renvelor.social.ui.wight.MyProgressDialog;
import cn.renvelor.social.ui.wight.PromptDialog;
import cn.renvelor.social.utils.UIUtil;
import renvelor.backend.BackendServer;

/** Settings and editing one's own profile, from the zone tab of an app started while logged in. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
	private static final BackendServer SERVER = TestBackend.SERVER;
	/**
	 * A peer made directly on the server and then signed into the app, so the test can also query
	 * the server as this user.
	 */
	private TestBackend.Peer mUser;
	private HomepageActivity mHome;

	@Before
	public void setUp() throws Exception {
		TestBackend.resetApp();
		mUser = TestBackend.newPeer("设置者");
		TestBackend.signIn(mUser.mobile);
		mHome = AppHarness.home();
		// Opens the zone tab, which holds the settings button and the user header both tests start
		// from.
		AppHarness.click(mHome.findViewById(R.id.tab4));
	}

	@After
	public void tearDown() {
		// The log-out test has already ended the session, so signing out again is skipped there.
		if (TestBackend.account().isLogin()) {
			TestBackend.signOut();
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private SettingMainActivity settings() {
		AppHarness.click(mHome.findViewById(R.id.fg_zone_bar_setting));
		return AppHarness.next(mHome);
	}

	private JSONObject serverUser() {
		// Asks the server for the user's own id, so the assertions check the server's copy rather
		// than the app's local one.
		return TestBackend.content(mUser.post("user/userinfo", "getUserId", String.valueOf(mUser.id))).getJSONObject("userInfo");
	}

	@Test
	public void settingsToggleRemindersCheckUpdatesClearCacheEditAndLogOut() throws Exception {
		// A third user follows the test user directly on the server; the resulting push sets the
		// follow badge that log-out must clear.
		TestBackend.content(TestBackend.newPeer("粉丝").post("user/follow", "followUserId", String.valueOf(mUser.id), "followType", "1"));
		AppHarness.waitUntil(() -> MessageController.getInstance(mHome).isHasNewFollow());
		// The follow feed is open while logged in, so the log-out event has to turn it back.
		AppHarness.click(mHome.findViewById(R.id.tab1));
		AppHarness.click(mHome.findViewById(R.id.fg_homepage_follow));
		View followLogin = mHome.findViewById(R.id.fg_follow_nologin_relative);
		// GONE means the follow feed shows its content rather than its log-in prompt.
		assertEquals(View.GONE, followLogin.getVisibility());
		AppHarness.click(mHome.findViewById(R.id.tab4));

		SettingMainActivity settings = settings();
		assertEquals(UIUtil.getAppVersionName(settings), text(settings, R.id.act_setting_tv_currentVersion));
		assertFalse(text(settings, R.id.act_setting_tv_currentVersion).isEmpty());
		View reminders = settings.findViewById(R.id.act_setting_img_messageKey);
		assertTrue(reminders.isEnabled());
		AppHarness.click(settings.findViewById(R.id.act_setting_message));
		// Tapping the row turns the reminder key off in the account. The freshly opened settings
		// screen below shows the switch disabled, which proves the state is read back rather than
		// kept only in the view.
		assertFalse(TestBackend.account().getMessageKey());
		AppHarness.click(settings.findViewById(R.id.act_setting_bar_back));
		settings = settings();
		assertFalse(settings.findViewById(R.id.act_setting_img_messageKey).isEnabled());

		AppHarness.click(settings.findViewById(R.id.act_setting_check_update));
		// With the server's default version, the check ends in the up-to-date toast.
		AppHarness.waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		SERVER.setLatestVersion("9.0", SERVER.url() + "files/app.apk", "修复问题", false);
		// The version is reset in finally, so later tests see no update even if an assertion here
		// fails.
		try {
			AppHarness.click(settings.findViewById(R.id.act_setting_check_update));
			AppHarness.waitUntil(() -> AppHarness.latestDialog() instanceof GAlertDialog);
			assertEquals("发现新版本9.0", ((TextView) AppHarness.latestDialog().findViewById(R.id.g_alert_dialog_title)).getText().toString());
			AppHarness.latestDialog().dismiss();
		} finally {
			SERVER.setLatestVersion("0", "", "", false);
		}
		// A file placed in the image download folder shows that clearing the cache deletes files,
		// not just that the toast appears.
		File cached = new File(FileManager.getInstance().getDownloadImagePath(), "photo.renvelor");
		assertTrue(cached.createNewFile());
		AppHarness.click(settings.findViewById(R.id.act_setting_clear_chache));
		AppHarness.waitUntil(() -> "缓存已清空".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cached.exists());
		AppHarness.click(settings.findViewById(R.id.act_setting_edit_info));
		// Edit info only starts ShowInfoActivity; that screen is driven in the other test.
		assertEquals(ShowInfoActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		AppHarness.click(settings.findViewById(R.id.act_setting_logout));
		PromptDialog prompt = (PromptDialog) AppHarness.latestDialog();
		assertEquals("您确定退出当前账号吗", ((TextView) prompt.findViewById(R.id.dialog_prompt_title)).getText().toString());
		// Confirming the prompt logs out, and the assertions below check each piece of state that
		// log-out clears.
		AppHarness.click(prompt.findViewById(R.id.dialog_prompt_complete));
		assertTrue(settings.isFinishing());
		assertFalse(TestBackend.account().isLogin());
		// -1 is the user id the account reports when no one is signed in.
		assertEquals(-1, TestBackend.account().getUserId());
		// signed in before this run of the app (setUp), and the stored user is gone too
		assertFalse(HostUserDatabaseHelper.getHelper(mHome).isHostUserExist());
		assertFalse(TestBackend.im().isAuthenticated());
		assertFalse(MessageController.getInstance(mHome).isHasNewFollow());
		assertEquals(View.VISIBLE, mHome.findViewById(R.id.fg_zone_nologin_relative).getVisibility());
		// The follow view captured while logged in is checked again: the log-out event must
		// restore its prompt without the tab being reopened.
		assertEquals(View.VISIBLE, followLogin.getVisibility());
	}

	@Test
	public void editOwnProfileSavesAvatarNameDescriptionAreaAndIdentity() throws Exception {
		AppHarness.click(mHome.findViewById(R.id.fg_zone_user_header));
		ShowInfoActivity edit = AppHarness.next(mHome);
		assertEquals("设置者", text(edit, R.id.act_show_info_name));

		AppHarness.click(edit.findViewById(R.id.act_show_info_header));
		// Item2 of the bottom dialog starts an activity for result, answered first with a 300x300
		// PNG file; a second request is then answered with a 250x250 bitmap in the data extra.
		AppHarness.click(AppHarness.latestDialog().findViewById(R.id.dialog_bottom_item2));
		File png = File.createTempFile("gallery", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		answer(edit, new Intent().setData(Uri.fromFile(png)));
		answer(edit, new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));
		// The upload shows a MyProgressDialog, and waiting until it is no longer showing ensures
		// the head URL checked later has been set.
		AppHarness.waitUntil(() -> AppHarness.latestDialog() instanceof MyProgressDialog && !AppHarness.latestDialog().isShowing());
		AppHarness.type(edit.findViewById(R.id.act_show_info_name), "新名字");
		AppHarness.type(edit.findViewById(R.id.act_show_info_desc), "爱拍照");

		AppHarness.click(edit.findViewById(R.id.act_show_info_area));
		android.app.Dialog city = AppHarness.latestDialog();
		// Positions 4 and then 1 in the province and city lists select the pair that the area text
		// is checked against.
		pick(city.findViewById(R.id.dialog_city_province), 4);
		pick(city.findViewById(R.id.dialog_city_city), 1);
		assertEquals("广东 深圳", text(edit, R.id.act_show_info_area));

		// The identity starts at 路人, and item1 of the bottom dialog switches it to 摄影师, which the
		// server stores as uidentity 2.
		assertEquals("路人", text(edit, R.id.act_show_info_type));
		AppHarness.click(edit.findViewById(R.id.act_show_info_type));
		AppHarness.click(AppHarness.latestDialog().findViewById(R.id.dialog_bottom_item1));
		assertEquals("摄影师", text(edit, R.id.act_show_info_type));

		AppHarness.click(edit.findViewById(R.id.act_show_info_complite));
		// The server copy is read only once the editor is finishing.
		AppHarness.waitUntil(edit::isFinishing);
		JSONObject user = serverUser();
		assertEquals("新名字", user.getString("userNickName"));
		assertEquals("爱拍照", user.getString("userDescript"));
		assertEquals("广东 深圳", user.getString("userArea"));
		assertEquals(2, user.getIntValue("uidentity"));
		// The avatar URL lies under the server's files/head/ path.
		assertTrue(user.getString("userHeadUrl").startsWith(SERVER.url() + "files/head/"));

		AppHarness.backTo(mHome);
		// The zone screen refreshes asynchronously after returning, so its name is polled.
		AppHarness.waitUntil(() -> "新名字".equals(text(mHome, R.id.fg_zone_name)));
		assertEquals("广东 深圳", text(mHome, R.id.fg_zone_user_area));
		assertEquals("摄影师", text(mHome, R.id.fg_zone_user_type));
		// The identity is fixed once it is no longer 路人.
		AppHarness.click(mHome.findViewById(R.id.fg_zone_user_header));
		ShowInfoActivity again = AppHarness.next(mHome);
		assertFalse(again.findViewById(R.id.act_show_info_type).hasOnClickListeners());
	}

	private static void pick(ListView list, int position) {
		// The row view comes from the adapter so the click carries a real view; position is passed
		// as both the position and the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppHarness.idle();
	}

	private static void answer(Activity activity, Intent data) {
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertNotNull(request);
		// Delivers RESULT_OK against the intent the activity asked with, then idles so the
		// activity's result handling runs.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
		AppHarness.idle();
	}
}
