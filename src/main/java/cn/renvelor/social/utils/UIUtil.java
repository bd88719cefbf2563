/*
 * Static UI helpers: notification ids and cancelling, a network check with a toast, the app's
 * version name, and an update check. checkUpdate sends the platform and current version through
 * the account's settings client. On success it either toasts that the app is current or shows a
 * dialog whose update button opens the download link. A required update makes the dialog
 * uncancelable and leaves out the later button.
 */
package cn.renvelor.social.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.DataCenter.system.DeviceInfo;
import cn.renvelor.social.bean.AppUpdateBean;
import cn.renvelor.social.ui.wight.GAlertDialog;

public class UIUtil {

	/**
	 * One id per user and notification type (Constants.NotificationType, 1 to 4).
	 */
	public static int getNotificationId(long id, int type) {
		// For example, id 123 and type 2 give 1232; types below 10 keep the ids of different users
		// apart. The long result is narrowed to int, keeping its low 32 bits.
		return (int) (id * 10 + type);
	}

	public static void cancelNotification(Context context, long id, int type) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The same id and type used when posting must be passed, since the notification id is
		// rebuilt from them.
		manager.cancel(getNotificationId(id, type));
	}

	/**
	 * 检查网络，没有网络时提示用户
	 */
	public static boolean checkNetWork(Activity activity) {
		if (DeviceInfo.isNetworkDisable(activity)) {
			Toast.makeText(activity, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty name is still sent to the update check rather than failing it.
			return "";
		}
	}

	/**
	 * 检查更新：服务器有新版本时提示下载，否则提示已是最新版本
	 */
	public static void checkUpdate(final Activity activity) {
		AccountManager accountManager = AccountManager.getInstance(activity);
		accountManager.settingsHttpImpl.appUpdate(accountManager.getDefaultRequestParams(), DeviceInfo.platform(activity),
				getAppVersionName(activity), new IAsyncHttpResultCallback() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(Object response) {
						final AppUpdateBean appUpdateBean = (AppUpdateBean) response;
						// A null response is treated the same as being on the newest version.
						if (appUpdateBean == null || appUpdateBean.isNewest()) {
							Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
							return;
						}
						boolean mustUpdate = appUpdateBean.isDownLinkMustUpdate();
						GAlertDialog.Builder builder = new GAlertDialog.Builder(activity)
								.setTitle("发现新版本" + appUpdateBean.getDownLinkVersion())
								.setMessage(appUpdateBean.getDownLinkRemark())
								.setCancelable(!mustUpdate)
								.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// ACTION_VIEW hands the link to whatever app handles that
										// URI, such as a browser.
										activity.startActivity(new Intent(Intent.ACTION_VIEW,
												Uri.parse(appUpdateBean.getDownLinkUrl())));
									}
								});
						if (!mustUpdate) {
							builder.setNegativeButton("以后再说", null);
						}
						builder.show();
					}

					@Override
					public void onFailure(String errMsg, int statusCode) {
						Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
					}
				});
	}
}
