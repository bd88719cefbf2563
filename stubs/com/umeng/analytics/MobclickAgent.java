/*
 * Stand-in for com.umeng.analytics.MobclickAgent (Umeng analytics SDK). Analytics is an outside
 * service that is not rebuilt: events are only written to the debug log, nothing is sent.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId) {
		Log.d("MobclickAgent", "event " + eventId);
	}

	/**
	 * Empty; the SDK fetches online parameters here.
	 */
	public static void updateOnlineConfig(Context context) {
	}
}
