/*
 * Forwards messages to android.util.Log only while Config.LOG is true. Each level method writes
 * under one shared tag and puts the caller's tag in brackets at the front of the message, so all
 * output can be filtered on a single tag.
 */
package cn.renvelor.social.utils;

import android.util.Log;

import cn.renvelor.social.DataCenter.Config;

public class LogUtil {
	/**
	 * Every level method passes this as the real Log tag; the caller's tag only appears inside the
	 * message text.
	 */
	private static final String TAG = "cn.renvelor.social.log";

	// 获取Log日志
	public static void d(String tag, String msg) {
		if (Config.LOG) {
			// For example, d("Chat", "sent") logs "[Chat] - sent" under the shared tag at debug
			// level.
			Log.d(TAG, "[" + tag + "]" + " - " + msg);
		}
	}

	// 获取Log日志
	public static void e(String tag, String msg) {
		if (Config.LOG) {
			Log.e(TAG, "[" + tag + "]" + " - " + msg);
		}
	}

	// 获取Log日志
	public static void i(String tag, String msg) {
		if (Config.LOG) {
			Log.i(TAG, "[" + tag + "]" + " - " + msg);
		}
	}

	// 获取Log日志
	public static void v(String tag, String msg) {
		if (Config.LOG) {
			Log.v(TAG, "[" + tag + "]" + " - " + msg);
		}
	}

	// 获取Log日志
	public static void w(String tag, String msg) {
		if (Config.LOG) {
			Log.w(TAG, "[" + tag + "]" + " - " + msg);
		}
	}

	// 获取Log日志
	public static void w(String tag, String msg, Throwable tr) {
		if (Config.LOG) {
			Log.w(TAG, "[" + tag + "]" + " - " + msg, tr);
		}
	}

	// 获取Log日志
	public static void e(String tag, String msg, Throwable tr) {
		if (Config.LOG) {
			Log.e(TAG, "[" + tag + "]" + " - " + msg, tr);
		}
	}

	// 获取Log日志
	public static void i(String tag, String msg, Throwable tr) {
		if (Config.LOG) {
			Log.i(TAG, "[" + tag + "]" + " - " + msg, tr);
		}
	}

	// 获取Log日志
	public static void d(String tag, String msg, Throwable tr) {
		if (Config.LOG) {
			Log.d(TAG, "[" + tag + "]" + " - " + msg, tr);
		}
	}

	// 获取Log日志
	public static void println(int priority, String tag, String msg) {
		if (Config.LOG) {
			// Unlike the level methods, this uses the bracketed caller tag as the Log tag itself,
			// so its output does not appear under the shared tag.
			Log.println(priority, "[" + tag + "]", msg);
		}
	}

	// 获取Log日志
	public static void println(String tag, int priority) {
		if (Config.LOG) {
			Log.isLoggable("[" + tag + "]", priority);
		}
	}

}
