/*
 * Drives the sign-in paths end to end from the home screen against the test backend: mobile
 * registration with an SMS code followed by profile completion, password login, third-party
 * sign-in and password reset, plus the checks the login screen makes before it sends anything.
 * Each test gets a freshly launched app from setUp and is signed out in tearDown, so no test
 * depends on another's login state. The private helpers walk from the zone tab to the login dialog
 * and on to LoginMainActivity, and read views and in-window messages through AppHarness. Results
 * are checked both on screen and, where it matters, by asking the server directly.
 */
package cn.renvelor.social.ui;

import static cn.renvelor.social.server.TestBackend.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.renvelor.social.R;
import cn.renvelor.social.server.TestBackend;
import cn.renvelor.social.ui.activity.EditingInfoActivity;
import cn.renvelor.social.ui.activity.ForgotPasswordActivity;
import cn.renvelor.social.ui.activity.HomepageActivity;
import cn.renvelor.social.ui.activity.LoginMainActivity;
import cn.renvelor.social.ui.activity.UserProtocolActivity;
import cn.renvelor.social.ui.wight.LoginDialog;
import renvelor.backend.BackendServer;

/** Register, log in (mobile and third-party) and reset the password, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountSignInTest {
	/**
	 * The same backend instance the harness uses; tests read the SMS codes it recorded from it.
	 */
	private static final BackendServer SERVER = TestBackend.SERVER;
	/**
	 * A new home screen for every test, replaced in setUp.
	 */
	private HomepageActivity mHome;

	@Before
	public void setUp() throws Exception {
		// Every test starts from a full launch through the splash, with the app's singletons
		// reset.
		mHome = AppHarness.home();
	}

	@After
	public void tearDown() {
		// Leaves the app logged out so the next test's launch does not start signed in.
		TestBackend.signOut();
	}

	/** Zone tab → its login panel → LoginDialog. */
	private LoginDialog loginDialog() {
		// With no user logged in, the zone tab shows a login panel, and clicking it shows the
		// LoginDialog that latestDialog then returns as the newest dialog.
		AppHarness.click(mHome.findViewById(R.id.tab4));
		AppHarness.click(mHome.findViewById(R.id.fg_zone_login));
		return (LoginDialog) AppHarness.latestDialog();
	}

	private LoginMainActivity loginScreen() {
		// Choosing the mobile option makes the home activity start LoginMainActivity, which next
		// then opens; the screen opens on its register page.
		AppHarness.click(loginDialog().findViewById(R.id.dialog_login_mobile));
		return AppHarness.next(mHome);
	}

	private static void type(Activity activity, int id, String text) {
		AppHarness.type(activity.findViewById(id), text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String appMsg(Activity activity) {
		// Converted to String so assertEquals against a literal compares text; null means no
		// message is showing.
		CharSequence shown = AppHarness.appMsg(activity);
		return shown == null ? null : shown.toString();
	}

	/** Answers the activity's last startActivityForResult as the system would. */
	private static Intent answer(Activity activity, Intent data) {
		// Taking the request consumes it, so a second call answers the next
		// startActivityForResult, which lets one test answer a pick and then a crop in order.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertNotNull(request);
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
		AppHarness.idle();
		// Returned so the caller can check what was asked for, such as the ACTION_PICK action.
		return request.intent;
	}

	@Test
	public void registerWithSmsCodeThenCompleteTheProfile() throws Exception {
		LoginMainActivity login = loginScreen();
		assertEquals("手机号注册", text(login, R.id.act_login_main_bar_title));
		String mobile = TestBackend.newMobile();
		type(login, R.id.act_login_main_register_mobile, mobile);
		type(login, R.id.act_login_main_register_password, PASSWORD);
		View getCode = login.findViewById(R.id.act_login_main_register_getcode);
		AppHarness.click(getCode);
		// The code request is asynchronous; waiting until the server has recorded a code for this
		// mobile under type 1 means the request has been handled.
		AppHarness.waitUntil(() -> SERVER.authCode(mobile, 1) != null);
		assertFalse(getCode.isEnabled());
		// While counting down the label shows seconds such as "60s"; advancing the looper 61
		// seconds runs the countdown out, after which the label resets and the button is enabled
		// again.
		assertTrue(text(login, R.id.act_login_main_register_getcode).matches("\\d+s"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新获取", text(login, R.id.act_login_main_register_getcode));
		assertTrue(getCode.isEnabled());

		// Uses the very code the server recorded, so registration passes the server's check.
		type(login, R.id.act_login_main_register_code, SERVER.authCode(mobile, 1));
		AppHarness.click(login.findViewById(R.id.act_login_main_register_btn));
		// A successful registration finishes the login screen, and EditingInfoActivity is started
		// from it, not from home.
		AppHarness.waitUntil(login::isFinishing);
		EditingInfoActivity editing = AppHarness.next(login);

		AppHarness.click(editing.findViewById(R.id.act_editing_info_header));
		// The second item of the bottom dialog is the gallery choice, as the ACTION_PICK asserted
		// below confirms.
		AppHarness.click(AppHarness.latestDialog().findViewById(R.id.dialog_bottom_item2));
		// A real 400x300 PNG on disk, so the Uri handed back as the picked image points to a
		// readable file.
		File png = File.createTempFile("gallery", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Uri picked = Uri.fromFile(png);
		assertEquals(Intent.ACTION_PICK, answer(editing, new Intent().setData(picked)).getAction());
		// Answers the crop request that the pick result triggers with a 250x250 bitmap in the
		// "data" extra; the crop intent must carry the picked Uri.
		Intent crop = answer(editing, new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));
		assertEquals(picked, crop.getData());
		// The surrounding spaces check that the nickname is trimmed: both the zone screen and the
		// server are expected to hold "新人小李" without them.
		type(editing, R.id.act_editing_info_name, " 新人小李 ");
		View complete = editing.findViewById(R.id.act_editing_info_complite);
		// The complete button only becomes enabled once the form allows it, so the test waits
		// rather than clicking at once.
		AppHarness.waitUntil(complete::isEnabled);
		AppHarness.click(editing.findViewById(R.id.act_editing_info_group_sex_female));
		AppHarness.click(editing.findViewById(R.id.act_editing_info_group_card_modle));
		AppHarness.click(editing.findViewById(R.id.act_editing_info_protocol));
		UserProtocolActivity protocol = AppHarness.next(editing);
		AppHarness.click(protocol.findViewById(R.id.act_protocol_back));
		assertTrue(protocol.isFinishing());

		AppHarness.click(complete);
		AppHarness.waitUntil(editing::isFinishing);
		assertTrue(TestBackend.account().isLogin());
		assertEquals("新人小李", text(mHome, R.id.fg_zone_name));
		assertEquals(View.GONE, mHome.findViewById(R.id.fg_zone_nologin_relative).getVisibility());
		// Reads the profile back from the server rather than from the app, proving the update was
		// sent: the female choice is expected stored as 2, the card choice as uidentity 1, and the
		// avatar uploaded to this server.
		JSONObject user = TestBackend.content(TestBackend.post("user/userinfo", "getUserId",
				String.valueOf(TestBackend.account().getUserId()))).getJSONObject("userInfo");
		assertEquals("新人小李", user.getString("userNickName"));
		assertEquals(2, user.getIntValue("userSex"));
		assertEquals(1, user.getIntValue("uidentity"));
		assertTrue(user.getString("userHeadUrl").startsWith(SERVER.url()));
	}

	@Test
	public void logInByMobileAndPassword() {
		// newPeer's account uses PASSWORD, which is what the successful login below relies on.
		TestBackend.Peer user = TestBackend.newPeer("老朋友");
		LoginMainActivity login = loginScreen();
		// Switches the screen from its register page to its login page, which changes the title.
		AppHarness.click(login.findViewById(R.id.act_login_main_bar_login));
		assertEquals("手机号登录", text(login, R.id.act_login_main_bar_title));
		type(login, R.id.act_login_main_login_mobile, user.mobile);
		type(login, R.id.act_login_main_login_password, "wrong99");
		AppHarness.click(login.findViewById(R.id.act_login_main_login_btn));
		// Waits for both the progress overlay to be hidden and the message to show, so the failed
		// request has fully returned before the screen is checked.
		AppHarness.waitUntil(() -> login.findViewById(R.id.act_login_main_progress_relative).getVisibility() == View.GONE
				&& "密码错误".equals(appMsg(login)));
		assertFalse(login.isFinishing());

		type(login, R.id.act_login_main_login_password, PASSWORD);
		// a device in Turkish, where "WIFI" lower-cases to a dotless "wıfı", is still online
		Locale locale = Locale.getDefault();
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			AppHarness.click(login.findViewById(R.id.act_login_main_login_btn));
			AppHarness.waitUntil(login::isFinishing);
			assertTrue(TestBackend.account().isLogin());
			// Login also connects the IM client; the test waits until it has authenticated as
			// well.
			AppHarness.waitUntil(() -> TestBackend.im().isAuthenticated());
		} finally {
			Locale.setDefault(locale);
		}
		// The zone tab shows the nickname the peer was created with.
		assertEquals("老朋友", text(mHome, R.id.fg_zone_name));
	}

	@Test
	public void thirdPartySignInMakesANewUserCompleteTheProfileAndLogsAKnownOneIn() {
		// Weibo, QQ and WeChat in order, so loginType is expected as i + 2: 2, 3 and 4.
		int[] buttons = { R.id.dialog_login_weibo, R.id.dialog_login_qq, R.id.dialog_login_weixin };
		for (int i = 0; i < buttons.length; i++) {
			LoginDialog dialog = loginDialog();
			AppHarness.click(dialog.findViewById(buttons[i]));
			AppHarness.waitUntil(() -> !dialog.isShowing());
			// Consumes the started intent, so each pass of the loop sees only the activity its own
			// button started.
			Intent editing = shadowOf(mHome).getNextStartedActivity();
			assertEquals(EditingInfoActivity.class.getName(), editing.getComponent().getClassName());
			assertEquals(i + 2, editing.getIntExtra("loginType", 0));
			// A first-time third-party user is sent to complete the profile and is not yet logged
			// in.
			assertFalse(TestBackend.account().isLogin());
		}
		// The WeChat user completes the profile (as EditingInfoActivity would) and signs in again.
		TestBackend.content(TestBackend.post("user/updateUserinfo", "userId", String.valueOf(TestBackend.account().getUserId()),
				"userToken", TestBackend.account().getUserToken(), "nickName", "微信用户"));
		AppHarness.click(loginDialog().findViewById(R.id.dialog_login_weixin));
		AppHarness.waitUntil(() -> TestBackend.account().isLogin());
		// A user the server already knows is logged in directly, and no profile screen is started.
		assertNull(shadowOf(mHome).getNextStartedActivity());
		// Lets the zone fragment refresh before its name is read.
		AppHarness.idle();
		assertEquals("微信用户", text(mHome, R.id.fg_zone_name));
	}

	@Test
	public void forgotPasswordResetsItWithTheSmsCode() {
		TestBackend.Peer user = TestBackend.newPeer("健忘");
		LoginMainActivity login = loginScreen();
		AppHarness.click(login.findViewById(R.id.act_login_main_bar_login));
		AppHarness.click(login.findViewById(R.id.act_login_main_login_forgot_password));
		ForgotPasswordActivity forgot = AppHarness.next(login);
		assertEquals("忘记密码", text(forgot, R.id.act_forgot_pass_bar_title));
		type(forgot, R.id.act_forgot_pass_mobile, user.mobile);
		AppHarness.click(forgot.findViewById(R.id.act_forgot_pass_getcode));
		// The button is disabled as soon as it is clicked, before the server answers.
		assertFalse(forgot.findViewById(R.id.act_forgot_pass_getcode).isEnabled());
		AppHarness.waitUntil(() -> SERVER.authCode(user.mobile, 2) != null);
		String code = SERVER.authCode(user.mobile, 2);
		type(forgot, R.id.act_forgot_pass_password, "newpass66");
		// Picks a code that is certainly wrong: if the real code is "000000" it types "111111",
		// otherwise "000000".
		type(forgot, R.id.act_forgot_pass_code, code.equals("000000") ? "111111" : "000000");
		AppHarness.click(forgot.findViewById(R.id.act_forgot_pass_btn));
		// A rejected code clears the code field, which is what the test waits for before checking
		// the message.
		AppHarness.waitUntil(() -> text(forgot, R.id.act_forgot_pass_code).isEmpty());
		assertEquals("验证码错误", appMsg(forgot));
		// With the code field emptied the submit button is disabled again.
		assertFalse(forgot.findViewById(R.id.act_forgot_pass_btn).isEnabled());

		type(forgot, R.id.act_forgot_pass_code, code);
		AppHarness.click(forgot.findViewById(R.id.act_forgot_pass_btn));
		// A successful reset finishes the screen and returns to the same login screen, which is
		// driven below without being reopened.
		AppHarness.waitUntil(forgot::isFinishing);

		type(login, R.id.act_login_main_login_mobile, user.mobile);
		type(login, R.id.act_login_main_login_password, PASSWORD);
		AppHarness.click(login.findViewById(R.id.act_login_main_login_btn));
		// The old password no longer works after the reset.
		AppHarness.waitUntil(() -> "密码错误".equals(appMsg(login)));
		type(login, R.id.act_login_main_login_password, "newpass66");
		AppHarness.click(login.findViewById(R.id.act_login_main_login_btn));
		AppHarness.waitUntil(login::isFinishing);
		assertTrue(TestBackend.account().isLogin());
	}

	@Test
	public void loginScreenRefusesBadInputBeforeAnyRequest() {
		LoginMainActivity login = loginScreen();
		View getCode = login.findViewById(R.id.act_login_main_register_getcode);
		View register = login.findViewById(R.id.act_login_main_register_btn);
		// Empty mobile: no code is asked for and the label stays clickable.
		AppHarness.click(getCode);
		assertEquals("请输入正确的手机号", appMsg(login));
		// The label keeps its initial text, so no countdown was started.
		assertEquals("获取", text(login, R.id.act_login_main_register_getcode));
		assertTrue(getCode.isEnabled());
		// Missing code: register stays disabled; a code of the wrong form is refused.
		String mobile = TestBackend.newMobile();
		type(login, R.id.act_login_main_register_mobile, mobile);
		type(login, R.id.act_login_main_register_password, PASSWORD);
		assertFalse(register.isEnabled());
		// A two-digit code is refused on the register button's click.
		type(login, R.id.act_login_main_register_code, "12");
		AppHarness.click(register);
		assertEquals("验证码不合法", appMsg(login));
		// Short password and bad mobile on the login page.
		AppHarness.click(login.findViewById(R.id.act_login_main_bar_login));
		type(login, R.id.act_login_main_login_mobile, mobile);
		type(login, R.id.act_login_main_login_password, "abc");
		AppHarness.click(login.findViewById(R.id.act_login_main_login_btn));
		// A three-character password is refused before the mobile is checked.
		assertEquals("密码由6\u201416位的字母或数字组成", appMsg(login));
		// A number of the wrong form is refused even with a valid password.
		type(login, R.id.act_login_main_login_mobile, "2390000");
		type(login, R.id.act_login_main_login_password, PASSWORD);
		AppHarness.click(login.findViewById(R.id.act_login_main_login_btn));
		assertEquals("请输入正确的手机号", appMsg(login));
		assertEquals(View.GONE, login.findViewById(R.id.act_login_main_progress_relative).getVisibility());
		assertNull(SERVER.authCode(mobile, 1));
		assertFalse(login.isFinishing());
	}
}
