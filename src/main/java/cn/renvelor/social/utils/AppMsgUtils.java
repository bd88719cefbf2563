/*
 * Shows a short in-window message through the AppMsg library, mapping this class's own style
 * numbers 1 to 4 onto the matching AppMsg styles.
 */
package cn.renvelor.social.utils;

import android.content.Context;

import cn.renvelor.social.ui.activity.BaseActivity;

import com.devspark.appmsg.AppMsg;

public class AppMsgUtils {

	public static final int styleInfo = 1;
	public static final int styleAlert = 2;
	public static final int styleConfirm = 3;
	/**
	 * 聊天通知
	 */
	public static final int styleChatReminder = 4;

	/**
	 * The context must be a BaseActivity, because each branch casts it. Any style value outside 1
	 * to 4 falls to the default branch and shows nothing.
	 */
	public static void appMsgAlert(Context mContext, String content, int style) {
		switch (style) {
		case styleInfo:
			AppMsg.makeText((BaseActivity) mContext, content, AppMsg.STYLE_INFO).show();
			break;
		case styleAlert:
			AppMsg.makeText((BaseActivity) mContext, content, AppMsg.STYLE_ALERT).show();
			break;
		case styleConfirm:
			AppMsg.makeText((BaseActivity) mContext, content, AppMsg.STYLE_CONFIRM).show();
			break;
		case styleChatReminder:
			AppMsg.makeText((BaseActivity) mContext, content, AppMsg.STYLE_CHAT_REMINDER).show();
			break;
		default:
			break;
		}
	}
}
