/*
 * Runs the app under Robolectric the way the device would: it resets the app, starts XmppService
 * from the intent the application sent, opens the launcher activity and advances the splash to the
 * home screen. Every activity opened through open is kept with its controller in sOpened, so that
 * backTo, newIntent and close can later drive its lifecycle; an activity not opened here cannot be
 * driven. Activities the app starts are followed by reading the last started intent from the
 * starting activity and opening it. The view helpers click, type, scroll, drag and read in-window
 * messages, and each action idles the main looper so posted work runs before the test looks.
 */
package cn.renvelor.social.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import cn.renvelor.social.DataCenter.service.XmppService;
import cn.renvelor.social.server.TestBackend;
import cn.renvelor.social.ui.activity.HomepageActivity;
import renvelor.backend.BackendServer;

/**
 * Starts the app as the host would: the manifest's launcher activity on the real GDApplication, the
 * started XmppService created from the intent the application sent, the splash timed through to the
 * home screen; then opens each activity the app starts, and drives views as a user would.
 */
public final class AppHarness {
	public static final BackendServer SERVER = TestBackend.SERVER;
	/**
	 * Controllers for every activity opened since the last launch, searched by identity in
	 * controller.
	 */
	private static final List<ActivityController<?>> sOpened = new ArrayList<>();
	/**
	 * Held so the started service stays referenced for the whole test.
	 */
	private static ServiceController<XmppService> sService;

	private AppHarness() {
	}

	/** Resets the app's singletons, creates the started XmppService and opens the launcher activity. */
	public static Activity launch() throws ReflectiveOperationException {
		TestBackend.resetApp();
		// Forgets the previous launch's controllers, so only this launch's activities can be
		// found.
		sOpened.clear();
		// Reads the start-service intent the application sent on creation; null means the
		// application did not start the service.
		Intent started = shadowOf((android.app.Application) TestBackend.context()).getNextStartedService();
		assertNotNull("GDApplication starts the XmppService", started);
		// Runs onCreate and then onStartCommand with flags 0 and start id 1, as the system does
		// for a started service.
		sService = Robolectric.buildService(XmppService.class, started).create().startCommand(0, 1);
		Intent launcher = TestBackend.context().getPackageManager()
				.getLaunchIntentForPackage(TestBackend.context().getPackageName());
		return open(launcher);
	}

	/** Launches and lets the splash run its timeline to the home screen. */
	public static HomepageActivity home() throws ReflectiveOperationException {
		Activity splash = launch();
		// Advances the main looper's clock four seconds so the splash's delayed move to the home
		// screen runs before next looks for it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		return (HomepageActivity) next(splash);
	}

	/** Opens an activity from an intent, resolving its class as the system does, and runs it to resumed. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T extends Activity> T open(Intent intent) {
		try {
			// Resolves the component with no flags, so an implicit launcher intent maps to its
			// activity class the same way an explicit one does.
			String name = TestBackend.context().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
			Class<T> type = (Class<T>) Class.forName(name);
			// setup takes the activity through create, start, resume and visible, so the returned
			// activity is on screen.
			ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
			sOpened.add(controller);
			idle();
			return controller.get();
		} catch (ClassNotFoundException e) {
			// A class the manifest names but the test classpath lacks fails the test rather than
			// returning null.
			throw new AssertionError(e);
		}
	}

	/** Opens the activity that the given one started last. */
	public static <T extends Activity> T next(Activity from) {
		// Consumes the intent, so calling next again returns the activity started after that one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started no activity", intent);
		return open(intent);
	}

	/** Brings an opened activity back to the front, as when the one above it finishes: stopped, then restarted and resumed. */
	public static void backTo(Activity activity) {
		// Pause and stop come first because the activity was covered; restart and resume then
		// bring it back as the system would.
		controller(activity).pause().stop().restart().resume();
		idle();
	}

	/** Hands an opened singleTop activity a new intent, as the system does when it is started again. */
	public static void newIntent(Activity activity, Intent intent) {
		controller(activity).newIntent(intent);
		idle();
	}

	/** Takes a finished activity through to destroyed, as the system does. */
	public static void close(Activity activity) {
		controller(activity).pause().stop().destroy();
		idle();
	}

	private static ActivityController<?> controller(Activity activity) {
		for (ActivityController<?> controller : sOpened) {
			// Compared by identity, as each controller belongs to exactly one activity instance.
			if (controller.get() == activity) {
				return controller;
			}
		}
		throw new AssertionError("not opened: " + activity);
	}

	/** Gives an activity that was started for a result the result it set, as the system does. */
	public static void returnResult(Activity started, Activity caller, int requestCode) {
		shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
				shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
		idle();
	}

	public static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Lets what the screens post for later run (their first loads come 300 ms after opening). */
	public static void later() {
		// 400 ms covers the 300 ms delay of the screens' first loads with room to spare.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(View view) {
		assertNotNull(view);
		view.performClick();
		idle();
	}

	public static void type(View field, String text) {
		((EditText) field).setText(text);
	}

	/** The row view that a list shows for an adapter position (after its header rows), scrolled into view. */
	public static View row(android.widget.AbsListView list, int position) {
		// Header rows come before adapter position 0 in a ListView: with one header, position 2 is
		// list row 3.
		int at = position + (list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0);
		list.setSelection(at);
		idle();
		// Child views exist only for visible rows, so the child index is the row minus the first
		// visible row.
		return list.getChildAt(at - list.getFirstVisiblePosition());
	}

	/** Scrolls a pull-to-refresh view's content to its end and drags it up past the release distance. */
	public static void pullUp(com.handmark.pulltorefresh.library.PullToRefreshBase<?> pull) {
		View inner = pull.getRefreshableView();
		// Scrolls one view height at a time until the content cannot scroll further down, stopping
		// after 200 steps.
		for (int i = 0; i < 200 && inner.canScrollVertically(1); i++) {
			if (inner instanceof android.widget.AbsListView) {
				((android.widget.AbsListView) inner).scrollListBy(inner.getHeight());
			} else {
				inner.scrollBy(0, inner.getHeight());
			}
			idle();
		}
		long now = android.os.SystemClock.uptimeMillis();
		float h = pull.getHeight();
		// A touch that is cancelled first stops a running scroll, as a finger does.
		float[] ys = { h * 3 / 4, h * 3 / 4, h * 3 / 4, h * 3 / 4 - 20, h / 4, h / 4 };
		int[] actions = { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_CANCEL,
				android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
				android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			// Events are 10 ms apart with the down time shared, so the view sees one continuous
			// gesture.
			android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now + i * 10, actions[i], pull.getWidth() / 2f, ys[i], 0);
			pull.dispatchTouchEvent(event);
			event.recycle();
		}
		idle();
	}

	/** The text of the in-window message (AppMsg) shown last on the activity, or null. */
	public static CharSequence appMsg(Activity activity) {
		android.view.ViewGroup content = activity.findViewById(android.R.id.content);
		View last = content.getChildAt(content.getChildCount() - 1);
		// The in-window message is added to the content view after the layout, so it is the last
		// child when there is more than one; with only the layout child, or a last child that is
		// not a TextView, the result is null.
		return content.getChildCount() > 1 && last instanceof android.widget.TextView ? ((android.widget.TextView) last).getText() : null;
	}

	/** Runs the main looper until the condition holds (HTTP answers land on it), ten seconds at most. */
	public static void waitUntil(java.util.function.BooleanSupplier condition) {
		TestBackend.waitUntil(condition);
	}

	/** Draws the activity's window and saves it as target/<name>.png. */
	public static void screenshot(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		// Measures and lays out the window at a fixed 480x800 so screenshots have the same size
		// whatever the test's display.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new java.io.File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
