/*
 * Settings screen offering a back button, a message-notification toggle, cache clearing, an update
 * check, profile editing and login/logout. The login state in AccountManager decides whether the
 * logout label is shown, and whether the profile row opens ShowInfoActivity or the login dialog.
 * Logging out clears local user data, posts a logged-out LoginLogoutEventBus event, sends a server
 * logout with the device IMEI, and finishes the screen without waiting for a reply. A
 * login-success event received on the main thread sets the label text again.
 */
package cn.renvelor.social.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvelor.social.DataCenter.FileManager;
import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.eventbus.LoginLogoutEventBus;
import de.greenrobot.event.EventBus;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.DataCenter.system.DeviceInfo;
import cn.renvelor.social.R;
import cn.renvelor.social.ui.wight.LoginDialog;
import cn.renvelor.social.ui.wight.PromptDialog;
import cn.renvelor.social.utils.AppMsgUtils;
import cn.renvelor.social.utils.UIUtil;

/**
 * 设置页面
 */
public class SettingMainActivity extends BaseActivity implements
		View.OnClickListener {

	private final String TAG = "SettingMainActivity";

	// login dialog
	Dialog dialog;

	private ImageView mImgBack; // 返回button

	private RelativeLayout mMessageSet; // 信息设置
	// 消息提醒开关
	private ImageView img_messageKey;

	private RelativeLayout mClearCache; // 清除缓存

	private RelativeLayout mCheckUpdate; // 检查更新

	private RelativeLayout mEditUserInfo; // 编辑用户信息

	private TextView mLogout; // 退出登录

	private TextView tv_currentVersionName; // 当前版本

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_main);

		mContext = this;

		initViews();
		setListeners();

	}

	@Override
	public void initViews() {
		super.initViews();

		mImgBack = (ImageView) findViewById(R.id.act_setting_bar_back);
		mMessageSet = (RelativeLayout) findViewById(R.id.act_setting_message);
		img_messageKey = (ImageView) findViewById(R.id.act_setting_img_messageKey);
		// 设置开启或关闭
		img_messageKey.setEnabled(AccountManager.getInstance(SettingMainActivity.this)
				.getMessageKey());
		mClearCache = (RelativeLayout) findViewById(R.id.act_setting_clear_chache);
		mCheckUpdate = (RelativeLayout) findViewById(R.id.act_setting_check_update);
		mEditUserInfo = (RelativeLayout) findViewById(R.id.act_setting_edit_info);
		mLogout = (TextView) findViewById(R.id.act_setting_logout);
		tv_currentVersionName = (TextView) findViewById(R.id.act_setting_tv_currentVersion);
		tv_currentVersionName.setText(UIUtil.getAppVersionName(SettingMainActivity.this));

		// Logged-in users see the logout label. For everyone else the view is removed from the
		// layout with GONE.
		if (AccountManager.getInstance(SettingMainActivity.this).isLogin()){
			mLogout.setText("退出登录");
		} else {
			mLogout.setVisibility(View.GONE);
		}
		// One LoginDialog is built here and reused each time a logged-out user taps the profile
		// row.
		dialog = new LoginDialog(mContext);
	}

	@Override
	public void setListeners() {
		super.setListeners();
		mImgBack.setOnClickListener(this);
		mMessageSet.setOnClickListener(this);
		mClearCache.setOnClickListener(this);
		mCheckUpdate.setOnClickListener(this);
		mEditUserInfo.setOnClickListener(this);
		mLogout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_setting_bar_back:
			// 返回
			finish();
			break;
		case R.id.act_setting_edit_info:
			// 编辑用户信息
			if (AccountManager.getInstance(mContext).isLogin()) {
				Intent intentEdit = new Intent(mContext, ShowInfoActivity.class);
				startActivity(intentEdit);
			} else {
				dialog.show();
			}

			break;
		case R.id.act_setting_clear_chache:
			// 清除缓存
			clearCache();
			break;
		case R.id.act_setting_check_update:
			// 检查更新
			UIUtil.checkUpdate(SettingMainActivity.this);
			break;
		case R.id.act_setting_message:
			// 消息设置
			if (img_messageKey.isEnabled()) {
				img_messageKey.setEnabled(false);
			} else {
				img_messageKey.setEnabled(true);
			}
			AccountManager.getInstance(SettingMainActivity.this).setMessageKey(
					img_messageKey.isEnabled());
			break;
		case R.id.act_setting_logout:
			// 注销
			if (!AccountManager.getInstance(this).isLogin()) {
				Intent intent = new Intent(this, LoginMainActivity.class);
				intent.putExtra("from", 101);
				startActivity(intent);
			} else {
				new PromptDialog(mContext,
						PromptDialog.TYPE_LOGOUT,
						new PromptDialog.OnCustomDialogListener() {
							@Override
							public void back(int result) {
								if (result == 1) {
									mLogout.setVisibility(View.GONE);
									logout();
								}
							}
						}).show();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * set clear all chache in phone.
	 */
	private void clearCache() {
		// its own progress dialog: the field holds the login dialog
		final Dialog dialog = new Dialog(this, R.style.Transparent_ProgressDialog);
		dialog.setContentView(R.layout.progress_loading_view);
		dialog.setCancelable(false);
		
		// The cache is cleared off the main thread. The non-cancelable dialog is shown in
		// onPreExecute and stays up until onPostExecute shows the toast and dismisses it.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				dialog.show();
			};

			@Override
			protected Void doInBackground(Void... params) {
				FileManager.getInstance().clearCache();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				Toast.makeText(mContext, "缓存已清空", Toast.LENGTH_SHORT).show();
				if (dialog != null) {
					dialog.dismiss();
				}
			};
		}.execute();
	}
	
	/**
	 * 注销操作
	 */
	private void logout() {
		// Local data is cleared and the logged-out event is posted before the server request
		// starts. The callbacks are empty and finish() follows at once, so the server's outcome
		// changes nothing on this screen.
		clearUserData();
		AppMsgUtils.appMsgAlert(mContext, "退出登录成功", AppMsgUtils.styleInfo);
		EventBus.getDefault().post(new LoginLogoutEventBus(false));
		AccountManager.getInstance(SettingMainActivity.this).loginHttpImpl.logout(
				DeviceInfo.getIMEI(mContext),
				new IAsyncHttpResultCallback() {

					@Override
					public void onSuccess(Object response) {

					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFailure(String errMsg, int statusCode) {

					}
				});
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Only login-success events change the label's text here. A logged-out event leaves the screen
	 * as it is.
	 */
	public void onEventMainThread(LoginLogoutEventBus msg) {
		if (msg.isLoginSuccess()) {
			mLogout.setText("退出登录");
		}
	}

}
