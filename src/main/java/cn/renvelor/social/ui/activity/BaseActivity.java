/*
 * Every subclass is registered on the default EventBus in onCreate and unregistered in onDestroy,
 * and on each resume it records itself with GDApplication as the current screen. That record
 * decides which single screen reacts when the account is kicked: that screen clears the login,
 * posts a logout event and shows a toast. The empty initViews, setListeners, getData and
 * setActivityTitle are hooks that a subclass overrides and calls itself.
 */
package cn.renvelor.social.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import cn.renvelor.social.DataCenter.GDApplication;
import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.eventbus.LoginLogoutEventBus;
import cn.renvelor.social.DataCenter.im.MessageController;
import cn.renvelor.social.DataCenter.im.message.SystemKickContent;
import cn.renvelor.social.utils.UIUtil;
import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens: the set-up hooks that subclasses fill, a main-thread handler, and
 * the EventBus registration that their onEventMainThread methods rely on.
 */
public class BaseActivity extends FragmentActivity {

	protected Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here lets a subclass's onEventMainThread handlers receive events from
		// creation onward.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The screen resumed last wins, and onEventMainThread compares against it.
		GDApplication.getInstance().setBaseActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Unregistering comes before super.onDestroy, so no event is delivered to a screen that is
		// being destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void initViews() {
	}

	public void setListeners() {
	}

	public void getData() {
	}

	public void setActivityTitle() {
	}

	protected void checkNetwork() {
		UIUtil.checkNetWork(this);
	}

	/**
	 * 清除本地的登录数据（退出登录）
	 */
	public void clearUserData() {
		AccountManager.getInstance(this).loginHttpImpl.logout();
		MessageController.getInstance(this).clearNewMessageFlag();
	}

	/**
	 * 账号在其他设备登录：只由当前显示的页面处理一次
	 */
	public void onEventMainThread(SystemKickContent kick) {
		// Every registered screen receives the event, but only the one resumed last passes this
		// test, so the logout, the event and the toast happen once.
		if (GDApplication.getInstance().getBaseActivity() == this) {
			clearUserData();
			EventBus.getDefault().post(new LoginLogoutEventBus(false));
			Toast.makeText(this, "你的账号在其他设备登录", Toast.LENGTH_LONG).show();
		}
	}
}
