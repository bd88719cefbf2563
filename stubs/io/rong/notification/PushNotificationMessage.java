/*
 * Stand-in for io.rong.notification.PushNotificationMessage (RongCloud IM library): the text of a
 * system push notification. The stand-in receives everything as IM messages, so it creates none.
 */
package io.rong.notification;

public class PushNotificationMessage {
	private String mPushContent;

	public String getPushContent() {
		// Always null, unlike the library's.
		return mPushContent;
	}
}
