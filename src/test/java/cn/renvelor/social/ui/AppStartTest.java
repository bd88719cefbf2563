/*
 * Checks the app's start: the launcher opens the splash, which leads to the home screen after its
 * timed wait or at once on skip, and opens nothing later if the user backs out first. It also
 * checks that each home tab shows its fragment, and that the post button asks a logged-out user to
 * log in before it opens the gallery. Screenshots of the splash and every tab are written along
 * the way.
 */
package cn.renvelor.social.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import cn.renvelor.social.R;
import cn.renvelor.social.server.TestBackend;
import cn.renvelor.social.ui.activity.HomepageActivity;
import cn.renvelor.social.ui.activity.SelectPicActivity;
import cn.renvelor.social.ui.activity.SplashActivity;
import cn.renvelor.social.ui.adapter.FragmentTabAdapter;
import cn.renvelor.social.ui.fragment.DiscoverFragment;
import cn.renvelor.social.ui.fragment.HomepageFragment;
import cn.renvelor.social.ui.fragment.RenvelorFragment;
import cn.renvelor.social.ui.fragment.UserZoneFragment;
import cn.renvelor.social.ui.wight.LoginDialog;

/**
 * The start: `mvn test -Dtest=AppStartTest` opens the app from its launcher against the replacement
 * server and saves target/start-*.png, the splash and each home tab.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherSplashTimelineReachesHomeAndEachTabShowsItsFragment() throws Exception {
		Activity splash = AppHarness.launch();
		assertTrue(splash instanceof SplashActivity);
		AppHarness.screenshot(splash, "start-splash");
		// Four seconds of looper time lets the splash's timeline start the home screen.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
		HomepageActivity home = (HomepageActivity) AppHarness.next(splash);
		// The splash finishes itself when it hands over to the home screen.
		assertTrue(splash.isFinishing());

		int[] tabs = { R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4 };
		Class<?>[] fragments = { HomepageFragment.class, DiscoverFragment.class, RenvelorFragment.class, UserZoneFragment.class };
		String[] names = { "home", "discover", "renvelor", "zone" };
		for (int i = 0; i < tabs.length; i++) {
			AppHarness.click(home.findViewById(tabs[i]));
			// The tab adapter is a private field of the home activity, read by reflection to learn
			// which fragment is showing.
			FragmentTabAdapter adapter = ReflectionHelpers.getField(home, "tabAdapter");
			Fragment shown = adapter.getCurrentFragment();
			assertEquals(fragments[i], shown.getClass());
			assertTrue(shown.isVisible());
			AppHarness.screenshot(home, "start-" + names[i]);
		}
	}

	@Test
	public void skipOpensHome() throws Exception {
		Activity splash = AppHarness.launch();
		AppHarness.click(splash.findViewById(R.id.act_splash_btn_skip));
		assertTrue(AppHarness.next(splash) instanceof HomepageActivity);
	}

	@Test
	public void backOnTheSplashOpensNothingLater() throws Exception {
		Activity left = AppHarness.launch();
		// Backing out and then destroying the splash must cancel its timed start: after the same
		// four seconds it has started nothing.
		left.onBackPressed();
		AppHarness.close(left);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
		assertNull(shadowOf(left).getNextStartedActivity());
	}

	@Test
	public void postButtonAsksToLogInThenOpensTheGallery() throws Exception {
		HomepageActivity home = AppHarness.home();
		AppHarness.click(home.findViewById(R.id.tab5));
		// The post button shows the login dialog while no one is logged in, and the dialog is
		// dismissed before signing in.
		assertTrue(AppHarness.latestDialog() instanceof LoginDialog);
		AppHarness.latestDialog().dismiss();

		TestBackend.Peer user = TestBackend.newPeer("发布者");
		TestBackend.signIn(user.mobile);
		AppHarness.click(home.findViewById(R.id.tab5));
		// Once signed in, the same button opens the gallery instead.
		SelectPicActivity gallery = AppHarness.next(home);
		// this device's gallery has no photos: complete sends nothing
		AppHarness.click(gallery.findViewById(R.id.act_select_pic_complete));
		assertFalse(gallery.isFinishing());
	}
}
