/*
 * Drives the app's account and zone HTTP clients end to end against the test server. One test
 * registers a new mobile with the code the server issued, logs in, and sets a nickname to complete
 * the profile. It then uploads a file, posts it as a photo and reads the bytes back from the
 * listed URL. The other test checks that refused requests and unreadable bodies reach onFailure
 * with the server's message. Each test starts from a reset app and ends signed out, so the account
 * singleton carries no user between tests.
 */
package cn.renvelor.social.server;

import static cn.renvelor.social.server.TestBackend.PASSWORD;
import static cn.renvelor.social.server.TestBackend.account;
import static cn.renvelor.social.server.TestBackend.failure;
import static cn.renvelor.social.server.TestBackend.ok;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.bean.HostUser;
import cn.renvelor.social.bean.PhotosList;
import cn.renvelor.social.bean.UserInfo;
import cn.renvelor.social.bean.UserPhoto;
import renvelor.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountServerTest {
	private static final BackendServer SERVER = TestBackend.SERVER;

	@Before
	public void setUp() throws Exception {
		TestBackend.resetApp();
	}

	@After
	public void tearDown() {
		TestBackend.signOut();
	}

	@Test
	public void registerLogInFillProfileAndPostAPhoto() throws Exception {
		String mobile = TestBackend.newMobile();
		// The same operation type value is passed here, to registerByMobile and to authCode, so
		// the code looked up is the one this request issued.
		ok(cb -> account().loginHttpImpl.requestSendAuthCode(mobile, 1, cb));
		HostUser registered = ok(cb -> account().loginHttpImpl.registerByMobile(1, mobile, PASSWORD, SERVER.authCode(mobile, 1), cb));
		HostUser loggedIn = ok(cb -> account().loginHttpImpl.loginByMobile(mobile, PASSWORD, cb));
		assertEquals(registered.getUserId(), loggedIn.getUserId());
		// A freshly registered account is reported incomplete (0); setting the nickname below is
		// enough to turn it to 1.
		assertEquals(0, loggedIn.getIsInfoFull());

		UserInfo info = loggedIn.getUserInfo();
		info.setUserNickName("小王");
		HostUser filled = ok(cb -> account().loginHttpImpl.updateHostUserInfo(info, cb));
		assertEquals(1, filled.getIsInfoFull());
		// updateHostUserInfo also updates the host user the account holds locally, which the
		// nickname read back through getHostUser shows.
		assertTrue(account().isLogin());
		assertEquals("小王", account().getHostUser().getUserInfo().getUserNickName());

		File picture = File.createTempFile("shot", ".jpg");
		// The first two bytes are the JPEG start-of-image marker and the rest are arbitrary; the
		// exact array is compared after the round trip.
		byte[] bytes = {(byte) 0xff, (byte) 0xd8, 1, 2, 3};
		Files.write(picture.toPath(), bytes);
		// uploadFile answers the stored file's URL, and uploadPhoto then attaches that URL to a
		// new photo record; it is the account's only photo, so index 0 is that photo.
		String fileUrl = ok(cb -> account().zoneHttpImpl.uploadFile(picture, 2, cb));
		UserPhoto photo = ok(cb -> account().zoneHttpImpl.uploadPhoto(fileUrl, 0, "海边", cb));
		PhotosList photos = ok(cb -> account().zoneHttpImpl.getPhotoList(account().getUserId(), 0, cb));
		assertEquals(photo.getId(), photos.getPhotos().get(0).getId());
		assertArrayEquals(bytes, TestBackend.read(new URL(photos.getPhotos().get(0).getPpicUrl()).openStream()));
	}

	@Test
	public void refusalsReachOnFailure() {
		TestBackend.Peer other = TestBackend.newPeer("路人");
		// No one is signed in yet, so the follow is refused with the log-in-first message.
		assertEquals("请先登录", failure(cb -> account().zoneHttpImpl.follow(other.id, 1, cb)));

		String mobile = TestBackend.newMobile();
		ok(cb -> account().loginHttpImpl.requestSendAuthCode(mobile, 1, cb));
		// Picks a code that differs from the issued one whichever six digits the server chose.
		String wrongCode = "000000".equals(SERVER.authCode(mobile, 1)) ? "111111" : "000000";
		assertEquals("验证码错误", failure(cb -> account().loginHttpImpl.registerByMobile(1, mobile, PASSWORD, wrongCode, cb)));

		// The peer was registered with PASSWORD, so only the password is wrong here.
		assertEquals("密码错误", failure(cb -> account().loginHttpImpl.loginByMobile(other.mobile, "not-it", cb)));
		// a body that is empty or no JSON envelope, as a proxy's page, goes to onFailure too
		assertFalse(AccountManager.checkHttpResult(200, new byte[0]));
		// Both bodies come with status 200, which shows that the status alone does not make a
		// result count as success.
		assertFalse(AccountManager.checkHttpResult(200, "<html>".getBytes()));
	}
}
