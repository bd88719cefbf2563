/*
 * Lets a user reset or change a password using a phone number, a new password and an SMS code. The
 * intent's fromTag picks the title, and for a password change it also prefills the host user's
 * mobile. Text watchers cache each field and enable the complete button once all three are
 * non-empty; full format checks run only on tap. Requesting a code starts a 60-second countdown
 * whose handler messages drive the code label. The same code type is used both to request the code
 * and to submit the new password.
 */
package cn.renvelor.social.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.R;
import cn.renvelor.social.timer.MyCountDown;
import cn.renvelor.social.utils.AppMsgUtils;
import cn.renvelor.social.utils.CommonUtils;
import cn.renvelor.social.utils.UIUtil;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "ForgotPasswordActivity";

	private ImageView mBackBtn;
	private TextView mTitle;
	private EditText etMobile;
	private EditText etPassword;
	private EditText etCode;
	private TextView mGetCode;
	private Button mCompleteBtn;

	private Context mContext;
	private String mMobileStr;
	private String mPasswordStr;
	private String mAuthCodeStr;
	/**
	 * Read from the "fromTag" extra; any value other than the two constants keeps the title from
	 * the layout.
	 */
	private int fromTag;
	private boolean mCompleteIsClick;
	private MyCountDown mTimer;
	/**
	 * Seconds value last shown on the code label.
	 */
	private String showTimer;
	
	/**
	 * Public so callers can pass it as the fromTag extra.
	 */
	public static final int FORGET_PASSWORD = 0x65;
	private static final int UPDATE_PASSWORD = 0x66;
	
	private static final int REGISTER_MSG_TIMER_START = 1;// 定时器开始提示信息
	private static final int REGISTER_MSG_TIMER_END = 2;// 定时器结束提示信息
	private static final int REGISTER_MSG_TIMER_RESET = 3;// 重置定时器提示信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		mContext = this;
		fromTag = getIntent().getIntExtra("fromTag", 0);
		initViews();
		setListeners();
		initTimer();
		// The mobile is set after setListeners, so the watcher fires and fills mMobileStr without
		// the user typing.
		if(fromTag == UPDATE_PASSWORD){
			mTitle.setText("修改密码");
			String mobileStr = AccountManager.getInstance(mContext).getHostUser().getUserInfo().getUserMobile();
			etMobile.setText(mobileStr);
		}else if(fromTag == FORGET_PASSWORD){
			mTitle.setText("忘记密码");
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		mTitle = (TextView) findViewById(R.id.act_forgot_pass_bar_title);
		mBackBtn = (ImageView) findViewById(R.id.act_forgot_pass_bar_close);
		etMobile = (EditText) findViewById(R.id.act_forgot_pass_mobile);
		etPassword = (EditText) findViewById(R.id.act_forgot_pass_password);
		etCode = (EditText) findViewById(R.id.act_forgot_pass_code);
		mGetCode = (TextView) findViewById(R.id.act_forgot_pass_getcode);
		mCompleteBtn = (Button) findViewById(R.id.act_forgot_pass_btn);
		mCompleteBtn.setEnabled(false);
	}

	@Override
	public void setListeners() {
		super.setListeners();
		mBackBtn.setOnClickListener(this);
		mGetCode.setOnClickListener(this);
		mCompleteBtn.setOnClickListener(this);
		etMobile.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Not trimmed here; CommonUtils.checkMobile judges the raw text on submit.
				mMobileStr = etMobile.getText().toString();
				changeBNState();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		etPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mPasswordStr = etPassword.getText().toString();
				changeBNState();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		etCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mAuthCodeStr = etCode.getText().toString();
				changeBNState();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initTimer() {
		// 60 seconds in 1-second ticks, reporting through mHandler.
		mTimer = new MyCountDown(60 * 1000L, 1000L, mHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown along with the screen.
		mTimer.cancel();
	}

	private void reSetTimer() {
		mTimer.cancel();
		mGetCode.setText("获取");
	}

	private void changeBNState() {
		// Checks presence only: a one-digit mobile still enables the button and is rejected later
		// in registerByMobile.
		if (mMobileStr != null && mMobileStr.length() > 0
				&& mPasswordStr != null && mPasswordStr.length() > 0
				&& mAuthCodeStr != null && mAuthCodeStr.length() > 0) {
			mCompleteIsClick = true;
		} else {
			mCompleteIsClick = false;
		}
		if (mCompleteIsClick == true) {
			mCompleteBtn.setEnabled(true);
			mCompleteBtn.setTextColor(getResources().getColor(R.color.color_f3405d));
		} else {
			mCompleteBtn.setEnabled(false);
			mCompleteBtn.setTextColor(getResources().getColor(R.color.color_cccccc));
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REGISTER_MSG_TIMER_START:

				// msg.obj is read as milliseconds left and cut down to whole seconds, so 59400
				// shows "59s".
				showTimer = (Long.parseLong(msg.obj.toString()) / 1000) + "";
				mGetCode.setText(showTimer + "s");

				break;
			case REGISTER_MSG_TIMER_END:

				mGetCode.setText("重新获取");
				// The label was disabled when the countdown started, and this end message is what
				// re-enables it.
				mGetCode.setEnabled(true);

				break;
			case REGISTER_MSG_TIMER_RESET:

				mGetCode.setText("获取");

				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_forgot_pass_bar_close:
			finish();
			break;
		case R.id.act_forgot_pass_getcode:// 点击获取验证码
			getRegisterCode();
			break;
		case R.id.act_forgot_pass_btn:
			registerByMobile();
			break;
		}

	}
	
	/**
	 * Checks mobile, password and code in that order and shows only the first failure; the request
	 * is sent only when all three pass.
	 */
	private void registerByMobile(){
		if (!CommonUtils.checkMobile(mMobileStr)) {
			AppMsgUtils.appMsgAlert(mContext, "请输入正确的手机号", AppMsgUtils.styleAlert);
		} else if (!CommonUtils.checkPassword(mPasswordStr)) {
			AppMsgUtils.appMsgAlert(mContext, "密码由6—16位的字母或数字组成", AppMsgUtils.styleAlert);
		} else if (!CommonUtils.checkAuthCode(mAuthCodeStr)) {
			AppMsgUtils.appMsgAlert(mContext, "验证码不合法", AppMsgUtils.styleAlert);
		} else {
			AccountManager.getInstance(mContext).loginHttpImpl.registerByMobile(Constants.LoginType.REGISTER_CODE_TYPE_RETN_PASS, mMobileStr, mPasswordStr, mAuthCodeStr, new IAsyncHttpResultCallback() {

				@Override
				public void onSuccess(Object response) {
					// Stops the countdown and restores the code label before leaving.
					reSetTimer();
					finish();
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onFailure(String errMsg, int statusCode) {
					AppMsgUtils.appMsgAlert(mContext, errMsg, AppMsgUtils.styleAlert);
					// Clearing the code fires its watcher, which disables the button until a new
					// code is typed.
					etCode.setText("");
				}
			});
		}
	}
	
	private void getRegisterCode(){
		if (!CommonUtils.checkMobile(mMobileStr)) {
			AppMsgUtils.appMsgAlert(mContext, "请输入正确的手机号", AppMsgUtils.styleAlert);
		} else {
			// Without a network no request is sent and no countdown starts; the label only shows
			// the retry text.
			if (!UIUtil.checkNetWork(ForgotPasswordActivity.this)) {
				mGetCode.setText("重新获取");
			} else {
				etCode.requestFocus();
				// The countdown starts before the request returns, and the label takes no taps until
				// it ends. A failure cancels it and restores the retry label.
				mTimer.start();
				mGetCode.setEnabled(false);
				AccountManager.getInstance(mContext).loginHttpImpl.requestSendAuthCode(mMobileStr, Constants.LoginType.REGISTER_CODE_TYPE_RETN_PASS, new IAsyncHttpResultCallback() {
					
					@Override
					public void onSuccess(Object response) {
					}
					
					@Override
					public void onStart() {
					}
					
					@Override
					public void onFailure(String errMsg, int statusCode) {
						mTimer.cancel();
						mGetCode.setText("重新获取");
						mGetCode.setEnabled(true);
						AppMsgUtils.appMsgAlert(mContext, errMsg, AppMsgUtils.styleAlert);
					}
				});
				
			}
		}
	}
}
