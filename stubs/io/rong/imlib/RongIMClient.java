/*
 * Stand-in for io.rong.imlib.RongIMClient (RongCloud IM library). It carries one-to-one messages
 * through the replacement backend server at the address in the system property renvelor.server:
 * connect() opens a session with the token from back/getRcloudToken (im/connect), sendMessage()
 * posts to im/send, logout() and disconnect() end it (im/close), and a background thread
 * long-polls im/poll and hands each message, decoded
 * with its registered class, to the OnReceiveMessageListener. The server names the sender (a
 * decimal user id) and the send time. Callbacks and listeners run on the main looper, the connect
 * callback always after connect() has returned. A connection that is lost is opened again by the
 * client itself (status CONNECTING, then CONNECTED); a login of the same user elsewhere ends it
 * with KICKED_OFFLINE_BY_OTHER_CLIENT. A message class needs no tag here: its simple class name
 * is sent as the type.
 */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imlib.ConnectionStatusScope.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.notification.PushNotificationMessage;

public class RongIMClient {
	private static final String TAG = "RongIMClient";
	/** The server's stat for a session taken over by a login elsewhere. */
	private static final int STAT_KICKED = 4;
	private static final long RETRY_MILLIS = 1000;

	private static final Map<String, Class<? extends MessageContent>> sMessageTypes = new ConcurrentHashMap<>();
	private static volatile OnReceiveMessageListener sReceiveMessageListener;
	private static volatile OnReceivePushMessageListener sReceivePushMessageListener;
	private static volatile ConnectionStatusListener sConnectionStatusListener;
	private static RongIMClient sCurrent;

	private final String mToken;
	private volatile String mUserId;
	private volatile String mSession;
	private volatile boolean mClosed;

	private RongIMClient(String token) {
		mToken = token;
	}

	/** Nothing to set up: the server address is read on each request. Can be called again. */
	public static void init(Context context) {
	}

	/** Opens a new session and closes the one before it, if any, without reporting a status. */
	public static RongIMClient connect(final String token, final ConnectCallback callback) {
		final RongIMClient client = new RongIMClient(token);
		synchronized (RongIMClient.class) {
			if (sCurrent != null) {
				sCurrent.close();
			}
			sCurrent = client;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject reply = client.request("im/connect", "token", token);
				postToMain(new Runnable() {
					@Override
					public void run() {
						if (client.mClosed) {
							return;
						}
						if (reply == null) {
							callback.onError(ErrorCode.NETWORK_ERROR);
						} else if (reply.getIntValue("stat") != 0) {
							callback.onTokenIncorrect();
						} else {
							client.openSession(reply.getJSONObject("content"));
							callback.onSuccess(client.mUserId);
							client.startPolling();
						}
					}
				});
			}
		}, "RongIMClient-connect").start();
		return client;
	}

	/**
	 * Only the (byte[]) constructor is checked; the library throws this exception when the
	 * MessageTag annotation is missing.
	 */
	public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
		try {
			type.getConstructor(byte[].class);
		} catch (NoSuchMethodException e) {
			throw new AnnotationNotFoundException(type.getName() + " has no public (byte[]) constructor");
		}
		sMessageTypes.put(type.getSimpleName(), type);
	}

	public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		sReceiveMessageListener = listener;
	}

	public static void setOnReceivePushMessageListener(OnReceivePushMessageListener listener) {
		// Never called in this stub, while the library calls it for push notifications.
		sReceivePushMessageListener = listener;
	}

	/** Only later changes are reported; the current status is not replayed. */
	public static void setConnectionStatusListener(ConnectionStatusListener listener) {
		sConnectionStatusListener = listener;
	}

	/**
	 * Same as disconnect() here; in the library logout() also stops push notifications, which
	 * disconnect() keeps.
	 */
	public void logout() {
		close();
	}

	public void disconnect() {
		close();
	}

	public Message sendMessage(Conversation.ConversationType type, final String targetId, final MessageContent content,
			String pushContent, String pushData, final SendMessageCallback callback) {
		// The type, pushContent and pushData arguments are ignored here, while the library uses
		// pushContent as the notification text for an offline receiver.
		final Message message = new Message(mUserId, System.currentTimeMillis(), content);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject reply = mSession == null ? null : request("im/send", "session", mSession, "targetId", targetId,
						"type", content.getClass().getSimpleName(), "data", Base64.getEncoder().encodeToString(content.encode()));
				if (callback == null) {
					return;
				}
				postToMain(new Runnable() {
					@Override
					public void run() {
						if (reply != null && reply.getIntValue("stat") == 0) {
							callback.onSuccess(reply.getJSONObject("content").getInteger("messageId"));
						} else {
							// The message id is always -1 here, not the failed message's id as in
							// the library.
							callback.onError(-1, reply == null ? ErrorCode.NETWORK_ERROR : ErrorCode.REJECTED);
						}
					}
				});
			}
		}, "RongIMClient-send").start();
		return message;
	}

	/**
	 * Also ends the session on the server, so a waiting poll returns without taking messages. Once
	 * only: the app's logout calls both logout() and disconnect().
	 */
	private void close() {
		if (mClosed) {
			return;
		}
		mClosed = true;
		synchronized (RongIMClient.class) {
			if (sCurrent == this) {
				sCurrent = null;
			}
		}
		final String session = mSession;
		if (session != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					request("im/close", "session", session);
				}
			}, "RongIMClient-close").start();
		}
	}

	private void openSession(JSONObject content) {
		mUserId = content.getString("userId");
		mSession = content.getString("session");
	}

	private void startPolling() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				poll();
			}
		}, "RongIMClient-poll").start();
	}

	/** Runs until the client is closed or kicked; each request waits at most about a second. */
	private void poll() {
		boolean connected = true;
		while (!mClosed) {
			JSONObject reply = connected ? request("im/poll", "session", mSession) : request("im/connect", "token", mToken);
			if (mClosed) {
				return;
			}
			int stat = reply == null ? -1 : reply.getIntValue("stat");
			if (stat == STAT_KICKED) {
				close();
				notifyStatus(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
				return;
			}
			if (stat != 0) {
				if (connected) {
					connected = false;
					notifyStatus(ConnectionStatus.NETWORK_UNAVAILABLE);
				}
				try {
					Thread.sleep(RETRY_MILLIS);
				} catch (InterruptedException e) {
					return;
				}
			} else if (!connected) {
				openSession(reply.getJSONObject("content"));
				connected = true;
				notifyStatus(ConnectionStatus.CONNECTING);
				notifyStatus(ConnectionStatus.CONNECTED);
			} else {
				deliver(reply.getJSONObject("content").getJSONArray("messages"));
			}
		}
	}

	private void deliver(JSONArray messages) {
		for (int i = 0; i < messages.size(); i++) {
			JSONObject item = messages.getJSONObject(i);
			Class<? extends MessageContent> type = sMessageTypes.get(item.getString("type"));
			if (type == null) {
				Log.w(TAG, "unregistered message type " + item.getString("type"));
				continue;
			}
			final Message message;
			try {
				byte[] data = Base64.getDecoder().decode(item.getString("data"));
				message = new Message(item.getString("senderUserId"), item.getLongValue("sentTime"),
						type.getConstructor(byte[].class).newInstance(data));
			} catch (ReflectiveOperationException | IllegalArgumentException e) {
				Log.w(TAG, "undecodable message", e);
				continue;
			}
			final int left = messages.size() - i - 1;
			postToMain(new Runnable() {
				@Override
				public void run() {
					OnReceiveMessageListener listener = sReceiveMessageListener;
					if (!mClosed && listener != null) {
						listener.onReceived(message, left);
					}
				}
			});
		}
	}

	private void notifyStatus(final ConnectionStatus status) {
		postToMain(new Runnable() {
			@Override
			public void run() {
				ConnectionStatusListener listener = sConnectionStatusListener;
				if (listener != null) {
					listener.onChanged(status);
				}
			}
		});
	}

	private static void postToMain(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/** A form POST to the server; null when it cannot be reached or does not answer JSON. */
	private JSONObject request(String path, String... keyValues) {
		String server = System.getProperty("renvelor.server");
		if (server == null) {
			return null;
		}
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < keyValues.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(15000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0; ) {
					answer.write(buffer, 0, n);
				}
			}
			return JSON.parseObject(answer.toString("UTF-8"));
		} catch (Exception e) {
			Log.w(TAG, path + " failed: " + e);
			return null;
		}
	}

	/**
	 * Two codes with this stub's own values; the library's ErrorCode has many, with the server's
	 * numbers.
	 */
	public enum ErrorCode {
		NETWORK_ERROR(1), REJECTED(2);

		private final int mValue;

		ErrorCode(int value) {
			mValue = value;
		}

		public int getValue() {
			return mValue;
		}
	}

	public interface ConnectCallback {
		void onSuccess(String userId);

		void onTokenIncorrect();

		void onError(ErrorCode errorCode);
	}

	public interface SendMessageCallback {
		void onError(Integer messageId, ErrorCode errorCode);

		void onSuccess(Integer messageId);
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	public interface OnReceivePushMessageListener {
		boolean onReceivePushMessage(PushNotificationMessage message);
	}

	public interface ConnectionStatusListener extends ConnectionStatusScope {
		void onChanged(ConnectionStatusScope.ConnectionStatusListener.ConnectionStatus status);
	}
}
