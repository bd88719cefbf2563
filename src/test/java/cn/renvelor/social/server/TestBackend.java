/*
 * Gives every server-backed test the same toolkit. It holds one server per JVM, accessors for the
 * app's singleton account and IM objects, and resetApp to drop state between tests. ok, failure
 * and call turn an asynchronous app call into a blocking one by pumping the main looper until the
 * callback fires. Peer and post reach server endpoints directly as another user, and Inbox
 * collects EventBus pushes so tests can wait on them. Tests call resetApp in setUp and signOut in
 * tearDown, and register an Inbox only after resetApp so that it lands on the fresh default bus.
 */
package cn.renvelor.social.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import cn.renvelor.social.DataCenter.GDApplication;
import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.database.HostUserDatabaseHelper;
import cn.renvelor.social.DataCenter.database.MessageDataBaseHelper;
import cn.renvelor.social.DataCenter.eventbus.NewActivityNotifyEventBus;
import cn.renvelor.social.DataCenter.eventbus.NewDiscussOrLikeEventBus;
import cn.renvelor.social.DataCenter.eventbus.NewFollowEventBus;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.DataCenter.im.MessageController;
import cn.renvelor.social.DataCenter.im.XmppServiceImpl;
import cn.renvelor.social.utils.CommonUtils;
import de.greenrobot.event.EventBus;
import renvelor.backend.BackendServer;

/**
 * Shared by every test that reaches the replacement server: one server per JVM, named in the
 * renvelor.server property before AsynHttpUrl first loads (its URLs are static final). Use
 * SERVER from a static field of the test class.
 */
public final class TestBackend {
	public static final BackendServer SERVER;
	public static final String PASSWORD = "secret88";
	/**
	 * The counter behind newMobile is never reset, so numbers stay unique across all tests sharing
	 * the one server in this JVM.
	 */
	private static int sMobiles;

	static {
		try {
			String configured = System.getProperty("renvelor.server");
			// A configured URL supplies only the port; with none configured, 0 is passed and the
			// URL actually used is read back from SERVER below.
			SERVER = BackendServer.start(configured == null ? 0 : java.net.URI.create(configured).getPort());
		} catch (IOException e) {
			// A checked exception cannot leave a static initializer, so it is wrapped; every later
			// use of TestBackend then fails with NoClassDefFoundError.
			throw new ExceptionInInitializerError(e);
		}
		// Written back after start, so the property holds the server's own URL before the app's
		// URL constants read it.
		System.setProperty("renvelor.server", SERVER.url());
	}

	private TestBackend() {
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	public static AccountManager account() {
		return AccountManager.getInstance(context());
	}

	public static XmppServiceImpl im() {
		return XmppServiceImpl.getInstance(context(), "");
	}

	/**
	 * Drops the app's singletons that still hold an earlier test's context and database, and gives
	 * the device a named Wi-Fi network (DeviceInfo reads the type name, which Robolectric leaves null).
	 */
	public static void resetApp() throws ReflectiveOperationException {
		ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		// The old IM client is disconnected before its static field is dropped, so its connection
		// does not outlive the test that opened it.
		AccountManager.release();
		if (XmppServiceImpl.mRongIMClient != null) {
			XmppServiceImpl.mRongIMClient.disconnect();
			XmppServiceImpl.mRongIMClient = null;
		}
		clear(XmppServiceImpl.class, "mInstance");
		clear(MessageController.class, "instance");
		clear(HostUserDatabaseHelper.class, "helper");
		clear(MessageDataBaseHelper.class, "helper");
		// an earlier test's activities, fragments and service would otherwise still get every event
		clear(EventBus.class, "defaultInstance");
		GDApplication.currChatUserId = -1;
	}

	/**
	 * Nulls a static field by reflection; null is passed as the target, so this works only for
	 * static fields.
	 */
	private static void clear(Class<?> type, String field) throws ReflectiveOperationException {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitUntil(BooleanSupplier condition) {
		// The condition is tested before any idling, so one that already holds returns at once;
		// otherwise the deadline is checked on each round.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out");
			}
			// Idling runs whatever has been posted to the main thread, where onEventMainThread
			// deliveries land; the short sleep lets background threads progress between rounds.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt fails the test rather than being swallowed.
				throw new AssertionError(e);
			}
		}
	}

	/** Makes one app call and waits for its callback. */
	public static Answer call(Consumer<IAsyncHttpResultCallback> request) {
		// Either outcome sets mDone, so call returns for success and failure alike and times out
		// only if neither arrives.
		Answer answer = new Answer();
		request.accept(answer);
		waitUntil(() -> answer.mDone);
		return answer;
	}

	@SuppressWarnings("unchecked")
	public static <T> T ok(Consumer<IAsyncHttpResultCallback> request) {
		Answer answer = call(request);
		// The failure message doubles as the assertion text, so an unexpected refusal shows the
		// server's reason.
		assertNull(answer.mFailure, answer.mFailure);
		// Unchecked cast to whatever type the caller assigns to; a wrong target type surfaces as a
		// ClassCastException at that assignment.
		return (T) answer.mValue;
	}

	public static String failure(Consumer<IAsyncHttpResultCallback> request) {
		Answer answer = call(request);
		assertNotNull("expected onFailure", answer.mFailure);
		return answer.mFailure;
	}

	public static String newMobile() {
		// Seven fixed digits followed by the counter padded to four, so the first call gives
		// 13900000001; past 9999 calls the number grows to twelve digits.
		return String.format("1390000%04d", ++sMobiles);
	}

	/** Logs the app in as the mobile login screen does, and waits for its IM connection. */
	public static void signIn(String mobile) {
		ok(cb -> account().loginHttpImpl.loginByMobile(mobile, PASSWORD, cb));
		// Login answers before IM authentication finishes, and tests that expect pushes need that
		// connection up.
		waitUntil(() -> im().isAuthenticated());
	}

	/** The local log-out of the settings screen; it also closes the IM connection. */
	public static void signOut() {
		account().loginHttpImpl.logout();
	}

	/** A user made and driven through the server's endpoints directly, as another phone would. */
	public static Peer newPeer(String nickName) {
		String mobile = newMobile();
		// A code is requested first so the server has one to return through authCode. Registration
		// sends the MD5 of PASSWORD, which lets the app later log in as this peer with the plain
		// PASSWORD.
		post("login/authcode", "mobile", mobile, "operationType", "1");
		JSONObject info = content(post("login/mobileReg", "mobile", mobile, "operationType", "1",
				"password", CommonUtils.MD5(PASSWORD), "authcode", SERVER.authCode(mobile, 1))).getJSONObject("userInfo");
		Peer peer = new Peer(info.getLongValue("uid"), info.getString("userToken"), mobile);
		// The nickname set here is what later screens and assertions read as the peer's name.
		content(peer.post("user/updateUserinfo", "nickName", nickName));
		return peer;
	}

	/** A form POST to the server; answers the whole envelope. */
	public static JSONObject post(String path, String... keyValues) {
		try {
			StringBuilder body = new StringBuilder();
			// keyValues alternate key and value, and an odd count throws
			// ArrayIndexOutOfBoundsException on the last key. Only the values are URL-encoded, so
			// keys must already be plain.
			for (int i = 0; i < keyValues.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
			}
			// path is appended to the server URL as it is, so callers pass it without a leading
			// slash.
			HttpURLConnection connection = (HttpURLConnection) new URL(SERVER.url() + path).openConnection();
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			// The response is read whole as UTF-8 JSON; an error status makes getInputStream
			// throw, which surfaces as an AssertionError.
			return JSON.parseObject(new String(read(connection.getInputStream()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The report that the server took last. */
	public static JSONObject lastReport() {
		// Reads the server's private report list by reflection; with no report taken yet, get(-1)
		// throws.
		List<JSONObject> reports = ReflectionHelpers.getField(SERVER, "mReports");
		return reports.get(reports.size() - 1);
	}

	public static JSONObject content(JSONObject envelope) {
		// stat 0 means success; otherwise the server's message becomes the failure text.
		assertEquals(envelope.getString("message"), 0, envelope.getIntValue("stat"));
		return envelope.getJSONObject("content");
	}

	public static byte[] read(InputStream in) throws IOException {
		try (InputStream stream = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Loops until read returns -1 at end of stream, and try-with-resources closes the
			// passed stream either way.
			for (int n; (n = stream.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}

	/**
	 * A callback that only records the outcome; its package-private fields are read by call, ok
	 * and failure.
	 */
	public static final class Answer implements IAsyncHttpResultCallback {
		Object mValue;
		String mFailure;
		boolean mDone;

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(Object response) {
			mValue = response;
			mDone = true;
		}

		@Override
		public void onFailure(String errMsg, int statusCode) {
			mFailure = errMsg;
			mDone = true;
		}
	}

	public static final class Peer {
		public final long id;
		public final String token;
		public final String mobile;

		Peer(long id, String token, String mobile) {
			this.id = id;
			this.token = token;
			this.mobile = mobile;
		}

		/** Posts as this user. */
		public JSONObject post(String path, String... keyValues) {
			// The credentials go first and the caller's pairs follow, so every peer request
			// carries this user's id and token.
			List<String> all = new ArrayList<>(List.of("userId", String.valueOf(id), "userToken", token));
			all.addAll(List.of(keyValues));
			return TestBackend.post(path, all.toArray(new String[0]));
		}
	}

	/** Records the events that XmppServiceImpl posts on the EventBus. */
	public static final class Inbox {
		/**
		 * Copy-on-write, so iterating in of() never meets a concurrent modification from a
		 * delivery.
		 */
		public final List<Object> events = new CopyOnWriteArrayList<>();

		public static Inbox register() {
			Inbox inbox = new Inbox();
			EventBus.getDefault().register(inbox);
			return inbox;
		}

		public void unregister() {
			EventBus.getDefault().unregister(this);
		}

		/**
		 * Filters by runtime type in arrival order, so index 0 is the first push of that type.
		 */
		public <T> List<T> of(Class<T> type) {
			List<T> found = new ArrayList<>();
			for (Object event : events) {
				if (type.isInstance(event)) {
					found.add(type.cast(event));
				}
			}
			return found;
		}

		/**
		 * EventBus finds these methods by the onEventMainThread name and calls them on the main
		 * thread, which waitUntil runs by idling the main looper.
		 */
		public void onEventMainThread(NewFollowEventBus event) {
			events.add(event);
		}

		public void onEventMainThread(NewDiscussOrLikeEventBus event) {
			events.add(event);
		}

		public void onEventMainThread(NewActivityNotifyEventBus event) {
			events.add(event);
		}
	}
}
