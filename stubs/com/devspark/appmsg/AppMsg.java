/*
 * Stand-in for com.devspark.appmsg.AppMsg (in-window message library, with the app's own
 * STYLE_CHAT_REMINDER). show() puts the text in a coloured bar at the top of the activity's
 * content frame and takes it away after the style's duration.
 */
package com.devspark.appmsg;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AppMsg {

	public static final Style STYLE_ALERT = new Style(5000, 0xffd32f2f);
	public static final Style STYLE_CONFIRM = new Style(3000, 0xfff57c00);
	public static final Style STYLE_INFO = new Style(3000, 0xff388e3c);
	public static final Style STYLE_CHAT_REMINDER = new Style(3000, 0xff1976d2);

	public static class Style {

		private final int mDuration;
		private final int mBackground;

		public Style(int duration, int background) {
			mDuration = duration;
			mBackground = background;
		}
	}

	private final Activity mActivity;
	private final TextView mView;
	private final int mDuration;

	private AppMsg(Activity activity, CharSequence text, Style style) {
		mActivity = activity;
		mDuration = style.mDuration;
		mView = new TextView(activity);
		mView.setText(text);
		mView.setTextColor(Color.WHITE);
		mView.setBackgroundColor(style.mBackground);
		mView.setGravity(Gravity.CENTER);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				activity.getResources().getDisplayMetrics());
		mView.setPadding(pad, pad, pad, pad);
	}

	public static AppMsg makeText(Activity context, CharSequence text, Style style) {
		return new AppMsg(context, text, style);
	}

	/**
	 * Shows at once with no animation and no queue, so several messages can overlap in the frame,
	 * while AppMsg queues messages and shows them one at a time.
	 */
	public void show() {
		final ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
		if (content == null || mView.getParent() != null) {
			return;
		}
		content.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				content.removeView(mView);
			}
		}, mDuration);
	}
}
