/*
 * Runs the phone-number sign-in screen, which holds a login form and a registration form in one
 * layout and swaps between them with fade animations. Text watchers copy each field into a string
 * field and re-check whether that form's submit button may be enabled. Login, registration and
 * verification-code requests go through the account manager's HTTP helper, with callbacks that
 * show and hide a progress overlay. The code countdown is tied to mHandler, which rewrites the
 * get-code label; the countdown is cancelled when leaving the register page, after registering and
 * on destroy.
 */
package cn.renvelor.social.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.renvelor.social.DataCenter.Constants;
import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.eventbus.LoginLogoutEventBus;
import de.greenrobot.event.EventBus;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.DataCenter.im.XmppServiceImpl;
import cn.renvelor.social.R;
import cn.renvelor.social.timer.MyCountDown;
import cn.renvelor.social.utils.AppMsgUtils;
import cn.renvelor.social.utils.CommonUtils;
import cn.renvelor.social.utils.UIUtil;

import com.umeng.analytics.MobclickAgent;

public class LoginMainActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG="LoginMainActivity";
	
	private final String TITLE_LOGIN="手机号登录";
	private final String TITLE_REGISTER="手机号注册";
	/**
	 * Page ids stored in currentPage; setActivityTitle and startAnimation branch on them, treating
	 * any value other than CURRENT_LOGIN as the register page.
	 */
	private final int CURRENT_LOGIN=0;
	private final int CURRENT_REGISTER=1;
	
	/**
	 * Read from the launching intent's "from" extra; -1 means none was given, which makes onCreate
	 * switch to the register page.
	 */
	private int from=-1;

	private Context mContext;
	
	private LinearLayout mLinearLogin;
	
	private LinearLayout mLinearRegister;
	
	private ImageView mBarCloseImg;
	
	private TextView mBarTitle;
	
	private EditText etLoginMobile;
	private EditText etLoginPassword;
	
	private EditText etRegisterMobile;
	private EditText etRegisterPassword;
	private EditText etRegisterCode;
	private TextView mRegisterGetCode;
	private RelativeLayout mProgressRelative;
	private Button mRegisterBtn;
	
	private Button mLoginBtn;
	
	private TextView mBarLoginText;
	
	private TextView mForgotPassword;
	
	private AlphaAnimation alphaShow;
	private AlphaAnimation alphaDismiss;
	
    private int currentPage;
    
    private boolean mButtonEnabled=false;
    
    /**
     * Mirrors of the form fields, updated by the text watchers; they stay null until the user
     * first edits a field, and the enable checks treat null the same as empty.
     */
    private String mLoginMobileStr;
    private String mLoginPasswordStr;
    
    private String mRegisterMobileStr;
    private String mRegisterPasswordStr;
    private String mRegisterAuthCodeStr;
    
    /**
     * Countdown for the get-code view, built in initTimer with mHandler.
     */
    private MyCountDown mTimer;
    
	/**
	 * 注册timer的个数的值
	 */
	private String showTimer;
	private static final int REGISTER_MSG_TIMER_START = 1;
	private static final int REGISTER_MSG_TIMER_END = 2;
	private static final int REGISTER_MSG_TIMER_RESET=3;
	/**
	 * Created without a looper argument, so it runs on the thread that builds the activity; it is
	 * where the get-code label is rewritten for each countdown message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REGISTER_MSG_TIMER_START:
				// 注册的handler
				showTimer = Long.parseLong(msg.obj.toString()) / 1000 +"";
				mRegisterGetCode.setText(showTimer + "s");
				break;
			case REGISTER_MSG_TIMER_END:
				// Countdown finished: the view was disabled when the code was requested, so it is
				// re-enabled here for another request.
				mRegisterGetCode.setText("重新获取");
				mRegisterGetCode.setEnabled(true);
				break;
				
			case REGISTER_MSG_TIMER_RESET:
				// Only the label is reset; the enabled state is left as it is.
				mRegisterGetCode.setText("获取");
				break;
			default:
				break;
			}
		}
	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_main);
		mContext=LoginMainActivity.this;
		// Set before setActivityTitle so the title starts with the login text.
		currentPage=CURRENT_LOGIN;
		initViews();
		setActivityTitle();
        setListeners();
        initAnimation();
        initTimer();
        // With no "from" extra, setCurrentPage flips the just-set CURRENT_LOGIN to
        // CURRENT_REGISTER, so the screen opens on the register form.
        from=getIntent().getIntExtra("from", -1);
        if(from==-1){
        	setCurrentPage();
        }
	}


	private void initTimer() {
		// 60*1000L gives 60000 ms in total, in steps of 1000 ms, so a fresh countdown covers 60
		// seconds.
		mTimer = new MyCountDown(60*1000L, 1000L, mHandler);
	}
	
	@Override
	public void initViews() {
		super.initViews();
		mLinearLogin=(LinearLayout)findViewById(R.id.act_login_main_login);
		mLinearRegister=(LinearLayout)findViewById(R.id.act_login_main_register);
		mBarCloseImg=(ImageView)findViewById(R.id.act_login_main_bar_close);
		mBarTitle=(TextView)findViewById(R.id.act_login_main_bar_title);
		mBarLoginText=(TextView)findViewById(R.id.act_login_main_bar_login);
		
		etLoginMobile=(EditText)findViewById(R.id.act_login_main_login_mobile);
		etLoginPassword=(EditText)findViewById(R.id.act_login_main_login_password);
		mForgotPassword=(TextView)findViewById(R.id.act_login_main_login_forgot_password);
		mLoginBtn=(Button)findViewById(R.id.act_login_main_login_btn);
		// Both submit buttons start disabled; the text watchers enable them once every field of
		// their form is non-empty.
		mLoginBtn.setEnabled(false);
		
		etRegisterMobile=(EditText)findViewById(R.id.act_login_main_register_mobile);
		etRegisterPassword=(EditText)findViewById(R.id.act_login_main_register_password);
		etRegisterCode=(EditText)findViewById(R.id.act_login_main_register_code);
		mRegisterGetCode=(TextView)findViewById(R.id.act_login_main_register_getcode);
		mRegisterBtn=(Button)findViewById(R.id.act_login_main_register_btn);
		mRegisterBtn.setEnabled(false);
		
		mProgressRelative=(RelativeLayout)findViewById(R.id.act_login_main_progress_relative);
		
	}
	
    @Override
    public void setListeners() {
    	super.setListeners();
    	mLoginBtn.setOnClickListener(this);
    	mRegisterBtn.setOnClickListener(this);
    	
    	mBarCloseImg.setOnClickListener(this);
    	mBarLoginText.setOnClickListener(this);
    	mForgotPassword.setOnClickListener(this);
    	
    	mRegisterGetCode.setOnClickListener(this);
    	
    	// Each watcher copies the whole field text rather than the changed slice, then recomputes
    	// the button state for its own form only.
    	etLoginMobile.addTextChangedListener(new TextWatcher() {
    		@Override
    		public void onTextChanged(CharSequence s, int start, int before,int count) {
    			mLoginMobileStr=etLoginMobile.getText().toString();
    			changeLoginBNState();
    		}
    		@Override
    		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
    		@Override
    		public void afterTextChanged(Editable s) {}
    	});
    	
    	etLoginPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mLoginPasswordStr=etLoginPassword.getText().toString();
				changeLoginBNState();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
    	});
    	
    	etRegisterMobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mRegisterMobileStr=etRegisterMobile.getText().toString();
				changeRegisterBNState();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
    	
    	etRegisterPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mRegisterPasswordStr=etRegisterPassword.getText().toString();
				changeRegisterBNState();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
    	
    	etRegisterCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mRegisterAuthCodeStr=etRegisterCode.getText().toString();
				changeRegisterBNState();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
    }
    
    @Override
	public void setActivityTitle() {
		super.setActivityTitle();
		// Any page other than CURRENT_LOGIN gets the register title.
		if(currentPage==CURRENT_LOGIN){
			mBarTitle.setText(TITLE_LOGIN);
		}else{
			mBarTitle.setText(TITLE_REGISTER);
		}
	}
    
    private void initAnimation() {
    	alphaShow=new AlphaAnimation(0, 1);
    	alphaShow.setDuration(500);
    	
    	alphaDismiss=new AlphaAnimation(1, 0);
    	alphaDismiss.setDuration(500);
    	
    	// While a form fades (500 ms) both mobile fields are disabled, and they are re-enabled
    	// when the fade ends.
    	alphaDismiss.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				etLoginMobile.setEnabled(false);
				etRegisterMobile.setEnabled(false);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				//nothing to do;
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				etLoginMobile.setEnabled(true);
				etRegisterMobile.setEnabled(true);
			}
    	});
    	
	}
    // OnClickListener 监听方法
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.act_login_main_bar_close:{
    		// A running countdown is cancelled when the screen is destroyed.
    		finish();
    		break;
    	}
    	case R.id.act_login_main_bar_login:{
    		// Toggles between the two forms; the bar text then names the other page.
    		setCurrentPage();
    		break;
    	}
    	case R.id.act_login_main_login_forgot_password:{
    		// 统计事件: 0709    ===> 忘记密码
    		MobclickAgent.onEvent(mContext, "0709");
    		Intent intentPass=new Intent(mContext,ForgotPasswordActivity.class);
    		intentPass.putExtra("fromTag", ForgotPasswordActivity.FORGET_PASSWORD);
    		startActivity(intentPass);
    		break;
    	}
    	case R.id.act_login_main_login_btn:{
    		// 统计事件: 0708    ===> 登录
			MobclickAgent.onEvent(mContext, "0708");
    		onToLogin();
    		break;
    	}
    	case R.id.act_login_main_register_getcode:{
    		// 统计事件: 0705    ===> 注册获取验证码
			MobclickAgent.onEvent(mContext, "0705");
			getRegisterCode();
    		break;
    	}
    	case R.id.act_login_main_register_btn:{
    		// 统计事件: 0706    ===> 注册---下一步
			MobclickAgent.onEvent(mContext, "0706");
			registerByMobile();
    		break;
    	}
    	}
    }
    
	private void setCurrentPage() {
		// Called with the page being left, so that page fades out and the other fades in, before
		// currentPage is changed below.
		startAnimation(currentPage);
		// 切换为注册页面
		if (currentPage == CURRENT_LOGIN) {
			// 统计事件: 0711 ===>点击注册
			MobclickAgent.onEvent(mContext, "0711");
			mLinearLogin.setVisibility(View.GONE);
			mLinearRegister.setVisibility(View.VISIBLE);
			mBarLoginText.setText("登录");
			currentPage = CURRENT_REGISTER;
			// Recomputed on each switch so the button reflects text typed before the switch.
			changeRegisterBNState();
		} else {
			// Leaving the register page stops any running countdown and makes the get-code view
			// usable again.
			reSetTimer();
			// 切换为登录页面
			// 统计事件: 0707 ===> 点击登录
			MobclickAgent.onEvent(mContext, "0707");
			mLinearLogin.setVisibility(View.VISIBLE);
			mLinearRegister.setVisibility(View.GONE);
			mBarLoginText.setText("注册");
			currentPage = CURRENT_LOGIN;
			changeLoginBNState();
		}
		setActivityTitle();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTimer.cancel();
	}

	private void reSetTimer() {
		// Cancels the countdown and restores the label and enabled state that getRegisterCode
		// changed; used when switching to the login page and after a successful registration.
		mTimer.cancel();
		mRegisterGetCode.setText("获取");
		mRegisterGetCode.setEnabled(true);
	}
	
    private void startAnimation(int index) {
    	if(index==CURRENT_LOGIN){
    		mLinearLogin.startAnimation(alphaDismiss);
    		mLinearRegister.startAnimation(alphaShow);
    	}else{
    		mLinearLogin.startAnimation(alphaShow);
    		mLinearRegister.startAnimation(alphaDismiss);
    	}
	}
    
    private void changeLoginBNState() {
    	// Both fields must be non-null and non-empty; their format is checked only later in
    	// onToLogin. For example, mobile typed but password never edited (null) gives false.
    	if((mLoginMobileStr!=null)&&mLoginMobileStr.length()>0&&(mLoginPasswordStr!=null)&&mLoginPasswordStr.length()>0){
    		mButtonEnabled=true;
    	}else{
    		mButtonEnabled=false;
    	}
    	// mButtonEnabled is shared with changeRegisterBNState, so it holds only the result of whichever
    	// check ran last.
    	if(mButtonEnabled){
    		mLoginBtn.setEnabled(true);
    		mLoginBtn.setTextColor(getResources().getColor(R.color.color_f3405d));
    	}else{
    		mLoginBtn.setEnabled(false);
    		mLoginBtn.setTextColor(getResources().getColor(R.color.color_cccccc));
    	}
    }
    
    private void changeRegisterBNState() {
    	// All three register fields must be non-empty; an empty code, such as after a failed
    	// registration clears it, keeps the button disabled.
    	if((mRegisterMobileStr!=null)&&mRegisterMobileStr.length()>0&&(mRegisterPasswordStr!=null)&&mRegisterPasswordStr.length()>0
    			&&(mRegisterAuthCodeStr!=null)&& mRegisterAuthCodeStr.length()>0){
    		mButtonEnabled=true;
    	}else{
    		mButtonEnabled=false;
    	}
    	if(mButtonEnabled){
    		mRegisterBtn.setEnabled(true);
    		mRegisterBtn.setTextColor(getResources().getColor(R.color.color_f3405d));
    	}else{
    		mRegisterBtn.setEnabled(false);
    		mRegisterBtn.setTextColor(getResources().getColor(R.color.color_cccccc));
    	}
    }
    
    // 发起手机号登录
    private void onToLogin() {
		// Checks run in order and only the first failure is shown; the request is sent only when
		// both pass.
		if(!CommonUtils.checkMobile(mLoginMobileStr)){
			AppMsgUtils.appMsgAlert(mContext, "请输入正确的手机号", AppMsgUtils.styleAlert);
		}else if(!CommonUtils.checkPassword(mLoginPasswordStr)){
			AppMsgUtils.appMsgAlert(mContext, "密码由6\u201416位的字母或数字组成", AppMsgUtils.styleAlert);
		}else{
			// onStart shows the progress overlay, and both onSuccess and onFailure hide it again.
			AccountManager.getInstance(mContext).loginHttpImpl.loginByMobile(mLoginMobileStr, mLoginPasswordStr, new IAsyncHttpResultCallback() {
				
				@Override
				public void onSuccess(Object response) {
					mProgressRelative.setVisibility(View.GONE);
					// An info-full flag of 0 sends the user to profile editing; any other value
					// posts a login event on the default EventBus instead.
					int isFull=AccountManager.getInstance(mContext).getHostUser().getIsInfoFull();
			        if(isFull==0){
			        	startActivity(new Intent(mContext,EditingInfoActivity.class));
			        }else{
			        	EventBus.getDefault().post(new LoginLogoutEventBus(true));
			        }
			        // 手动调一次再登录xmpp
			        XmppServiceImpl.getInstance(LoginMainActivity.this, "com.wee.action.LOGOUT").init();
			        finish();
				}
				
				@Override
				public void onStart() {
					mProgressRelative.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onFailure(String errMsg, int statusCode) {
					mProgressRelative.setVisibility(View.GONE);
					AppMsgUtils.appMsgAlert(mContext, errMsg, AppMsgUtils.styleAlert);
				}
			});
		}
	}

	// 根据手机号注册
	private void registerByMobile() {
		if(!CommonUtils.checkMobile(mRegisterMobileStr)){
			AppMsgUtils.appMsgAlert(mContext, "请输入正确的手机号", AppMsgUtils.styleAlert);
		}else if(!CommonUtils.checkPassword(mRegisterPasswordStr)){
			AppMsgUtils.appMsgAlert(mContext, "密码由6\u201416位的字母或数字组成", AppMsgUtils.styleAlert);
		}else if(!CommonUtils.checkAuthCode(mRegisterAuthCodeStr)){
			AppMsgUtils.appMsgAlert(mContext, "验证码不合法", AppMsgUtils.styleAlert);
		}else{
			// Sent only after mobile, password and code all pass their checks.
			AccountManager.getInstance(mContext).loginHttpImpl.registerByMobile(Constants.LoginType.REGISTER_CODE_TYPE_GET,mRegisterMobileStr, mRegisterPasswordStr,mRegisterAuthCodeStr, new IAsyncHttpResultCallback() {
				@Override
				public void onSuccess(Object response) {
					mProgressRelative.setVisibility(View.GONE);
					// Clears the countdown before leaving so the get-code view is not left
					// disabled.
					reSetTimer();
					Intent intent=new Intent(mContext,EditingInfoActivity.class);
					startActivity(intent);
					finish();
				}
				@Override
				public void onStart() {
					mProgressRelative.setVisibility(View.VISIBLE);
				}
				@Override
				public void onFailure(String errMsg, int statusCode) {
					mProgressRelative.setVisibility(View.GONE);
					AppMsgUtils.appMsgAlert(mContext, errMsg, AppMsgUtils.styleAlert);
					// Clearing the code fires its text watcher, which sets mRegisterAuthCodeStr to
					// empty and disables the register button until a new code is typed.
					etRegisterCode.setText("");
				}
			});
		}
	}

	// 注册时获取验证码
	private void getRegisterCode() {
		if(!CommonUtils.checkMobile(mRegisterMobileStr)){
			AppMsgUtils.appMsgAlert(mContext, "请输入正确的手机号", AppMsgUtils.styleAlert);
		}else{
			// Without network the countdown is not started and the view stays enabled, so the user
			// can tap again; only the label changes.
			if(!UIUtil.checkNetWork(this)){
				mRegisterGetCode.setText("重新获取");
				return;
			}
			etRegisterCode.requestFocus();// 让验证码获取到焦点
			// The countdown starts and the view is disabled before the request is sent, which
			// blocks repeat taps while it is in flight.
			mTimer.start();
			mRegisterGetCode.setEnabled(false);
			AccountManager.getInstance(mContext).loginHttpImpl.requestSendAuthCode(mRegisterMobileStr, Constants.LoginType.REGISTER_CODE_TYPE_GET, new IAsyncHttpResultCallback() {
				
				// Success changes nothing here; the view stays disabled while the countdown runs.
				@Override
				public void onSuccess(Object response) {
					
				}
				
				@Override
				public void onStart() {
					
				}
				
				@Override
				public void onFailure(String errMsg, int statusCode) {
					// On failure the countdown is stopped and the view re-enabled at once so a new
					// code can be requested.
					mTimer.cancel();
					mRegisterGetCode.setText("重新获取");
					mRegisterGetCode.setEnabled(true);
					AppMsgUtils.appMsgAlert(mContext, errMsg, AppMsgUtils.styleAlert);
				}
			});
		}
	}
	
}
