/*
 * Long-lived Android service that keeps the XMPP connection going and turns EventBus events into
 * system notifications. onCreate registers with EventBus and onDestroy unregisters. Each start
 * command asks XmppServiceImpl to reconnect. Each event type reaches its own onEventMainThread
 * handler, which may record state in MessageController and then calls a show method. Each show
 * method checks the account's message switch before posting, and uses the notification id both for
 * notify and as the PendingIntent request code. Ids come from UIUtil.getNotificationId with a user
 * or object id plus a type, so a newer event with the same key replaces the older notification.
 */
package cn.renvelor.social.DataCenter.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.GDApplication;
import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.eventbus.EventBusMsgImSendOrRev;
import cn.renvelor.social.DataCenter.eventbus.NewActivityNotifyEventBus;
import cn.renvelor.social.DataCenter.eventbus.NewDiscussOrLikeEventBus;
import cn.renvelor.social.DataCenter.eventbus.NewFollowEventBus;
import de.greenrobot.event.EventBus;
import cn.renvelor.social.DataCenter.im.MessageController;
import cn.renvelor.social.DataCenter.im.XmppServiceImpl;
import cn.renvelor.social.DataCenter.im.message.SendIMPushContent;
import cn.renvelor.social.R;
import cn.renvelor.social.bean.FollowInfoBean;
import cn.renvelor.social.ui.activity.ChatActivity;
import cn.renvelor.social.ui.activity.SplashActivity;
import cn.renvelor.social.ui.activity.UserDiscussListActivity;
import cn.renvelor.social.ui.activity.UserLikeListActivity;
import cn.renvelor.social.ui.activity.UserListActivity;
import cn.renvelor.social.utils.UIUtil;

public class XmppService extends Service {
	public final String TAG="XmppService";
	public XmppService() {}

	@Override
	public void onCreate() {
		super.onCreate();
		// Without registration EventBus delivers none of the onEventMainThread handlers below. The
		// matching unregister in onDestroy keeps the bus from holding a destroyed service.
		EventBus.getDefault().register(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// No binding is offered; the service only runs when started.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on every start, including the restart the system makes after killing a sticky
		// service.
		XmppServiceImpl.getInstance(XmppService.this, "com.wee.action.RELOGIN_ACTION").reconnect();
		// The system recreates the service after a kill and may pass a null intent; that intent is
		// not read here.
		return START_STICKY;
	}

	@Override public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	//监听发送消息事件
	public void onEventMainThread(EventBusMsgImSendOrRev imSendOrReceive) {
		// EventBus picks this handler by parameter type and calls it on the main thread, so the
		// notification work below runs there.
		SendIMPushContent sendIMPushContent = imSendOrReceive.getSendIMPushContent();
		if (sendIMPushContent.getDirection() != Constants.Xmpp.OUTGOING) {//接收到消息，作通知弹出
			long targetUserId = sendIMPushContent.getTargetUserId();
			// currChatUserId is the chat the user has open. A message for that chat gets no
			// notification.
			if (GDApplication.currChatUserId != targetUserId) {//不在当前聊天界面会话
				// Keyed by sender and TYPE_SESSION, so three messages from one user leave one
				// notification, showing the latest text.
				showMessageNotification(
						UIUtil.getNotificationId(targetUserId, Constants.NotificationType.TYPE_SESSION),
						sendIMPushContent);
			}
		}
	}

	//监听讨论和赞事件
	public void onEventMainThread(NewDiscussOrLikeEventBus discussOrLike) {
		// The show title becomes the notification text, while the nickname becomes its title.
		showNewDiscussOrLikeNotification(discussOrLike.getPushFunction(), discussOrLike.getObjId(), discussOrLike.getNickName(),
				discussOrLike.getShowTitle());
	}

	//监听关注事件
	public void onEventMainThread(NewFollowEventBus newFollowEventBus) {
		FollowInfoBean followInfoBean = newFollowEventBus.getFollowInfo();
		// Only "newFollow" and "canceledFollow" are acted on; other values of pushFunction do
		// nothing.
		if (TextUtils.equals("newFollow", newFollowEventBus.getPushFunction())) {
			// The follower is recorded before the notification check, so it is kept even when
			// notifications are off or the title is empty.
			MessageController
					.getInstance(XmppService.this)
					.addNewFollow(String.valueOf(followInfoBean.getUserId()));
			showNewFollowNotification(UIUtil.getNotificationId(followInfoBean.getUserId(), Constants.NotificationType.TYPE_FOLLOW),
					followInfoBean,
					newFollowEventBus.getShowTitle());
		} else if (TextUtils.equals("canceledFollow", newFollowEventBus.getPushFunction())) {
			MessageController.getInstance(XmppService.this).removeNewFollow(String.valueOf(followInfoBean.getUserId()));
			// Removes the notification posted for this follower, which uses the same user id and
			// TYPE_FOLLOW key.
			UIUtil.cancelNotification(XmppService.this, followInfoBean.getUserId(), Constants.NotificationType.TYPE_FOLLOW);
		}
	}

	//监听官方通知
	public void onEventMainThread(NewActivityNotifyEventBus newActivityNotifyEventBus) {
		// The notice is stored before the open-chat check, so it is kept even when no notification
		// is shown.
		MessageController.getInstance(XmppService.this).addNewActivityNotify(newActivityNotifyEventBus.getContent());
		// Notices share the session slot of user id 1, so the check and the notification id both
		// use 1L.
		if (GDApplication.currChatUserId != 1L) {
			showNewActivityNotification(UIUtil.getNotificationId(1L, Constants.NotificationType.TYPE_SESSION),
					newActivityNotifyEventBus.getShowTitle());
		}
	}

	private void showNewDiscussOrLikeNotification(String function, int objId, String nickName, String discussOrLikeContent) {
		// When the account's message switch is off, nothing is posted.
		if (AccountManager.getInstance(getApplicationContext()).getMessageKey()) {
			// The key uses only objId and TYPE_COMMENT, so a like and a discussion on the same
			// object replace each other's notification.
			int notificationId = UIUtil.getNotificationId(objId, Constants.NotificationType.TYPE_COMMENT);
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(XmppService.this);
			builder.setSmallIcon(R.drawable.app_logo);
			builder.setContentTitle(nickName);
			builder.setContentText(discussOrLikeContent);
			Intent intent;
			if (TextUtils.equals(function, "newLike")) {
				intent = new Intent(XmppService.this, UserLikeListActivity.class);
			} else if (TextUtils.equals(function, "newDiscuss")) {
				intent = new Intent(XmppService.this, UserDiscussListActivity.class);
			} else {
				// Any function other than the two known ones opens SplashActivity.
				intent = new Intent(XmppService.this, SplashActivity.class);
			}
			// An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The notification id serves as the request code, so each key gets its own
			// PendingIntent. FLAG_ONE_SHOT lets it fire once.
			PendingIntent contentIntent = PendingIntent.getActivity(XmppService.this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);
			builder.setContentIntent(contentIntent);
			Notification notification = builder.getNotification();
			// Assigning flags replaces any flags the builder set. FLAG_AUTO_CANCEL removes the
			// notification when tapped, and DEFAULT_ALL adds the default sound, vibration and
			// lights.
			notification.defaults = Notification.DEFAULT_ALL;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// A failure to post is printed and swallowed, so the event handler returns normally.
			try {
				mNotificationManager.notify(notificationId, notification);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void showMessageNotification(int notificationId, SendIMPushContent sendIMPushContent) {
		// A message whose target id equals the signed-in user's own id is not shown.
		if (AccountManager.getInstance(getApplicationContext()).getMessageKey()
				&& sendIMPushContent.getTargetUserId() != AccountManager.getInstance(getApplicationContext()).getUserId()) {
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(XmppService.this);
			String msgContent = sendIMPushContent.getContent();
			builder.setSmallIcon(R.drawable.app_logo);
			builder.setContentTitle(sendIMPushContent.getHostUserNickName());
			builder.setContentText(msgContent);
			Intent notificationIntent = new Intent(XmppService.this, ChatActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The partner id comes from targetUserId, while the name and head URL come from the
			// host fields.
			notificationIntent.putExtra("userId", sendIMPushContent.getTargetUserId());
			notificationIntent.putExtra("userName", sendIMPushContent.getHostUserNickName());
			notificationIntent.putExtra("userHeadUrl", sendIMPushContent.getHostUserHeadUrl());
			PendingIntent pending = PendingIntent.getActivity(XmppService.this, notificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
			builder.setContentIntent(pending);
			Notification notification = builder.getNotification();
			notification.defaults = Notification.DEFAULT_ALL;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			try {
				mNotificationManager.notify(notificationId, notification);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void showNewFollowNotification(int notificationId, FollowInfoBean followInfoBean, String contentText) {
		if (AccountManager.getInstance(getApplicationContext()).getMessageKey()
				&& !TextUtils.isEmpty(contentText)) {
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(XmppService.this);
			builder.setSmallIcon(R.drawable.app_logo);
			builder.setContentTitle("您增加了一个粉丝");
			builder.setContentText(contentText);
			Intent notificationIntent = new Intent(XmppService.this, UserListActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The tap opens the signed-in user's own fans list, not the new follower's profile.
			notificationIntent.putExtra("userid", AccountManager.getInstance(XmppService.this).getUserId());
			notificationIntent.putExtra("type", UserListActivity.TYPE_FANS);
			PendingIntent pending = PendingIntent.getActivity(XmppService.this, notificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
			builder.setContentIntent(pending);
			Notification notification = builder.getNotification();
			notification.defaults = Notification.DEFAULT_ALL;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			try {
				mNotificationManager.notify(notificationId, notification);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void showNewActivityNotification(int notificationId, String contentText) {
		if (AccountManager.getInstance(getApplicationContext()).getMessageKey()) {
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(XmppService.this);
			builder.setSmallIcon(R.drawable.app_logo);
			builder.setContentTitle("官方通知");
			builder.setContentText(contentText);
			Intent notificationIntent = new Intent(XmppService.this, ChatActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Only the notice flag goes to ChatActivity, with no user id.
			notificationIntent.putExtra("notice", true);
			PendingIntent pending = PendingIntent.getActivity(XmppService.this, notificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
			builder.setContentIntent(pending);
			Notification notification = builder.getNotification();
			notification.defaults = Notification.DEFAULT_ALL;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			try {
				mNotificationManager.notify(notificationId, notification);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
