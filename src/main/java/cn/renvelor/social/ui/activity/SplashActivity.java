/*
 * Shows a splash screen, then an ad image, then fades it and opens the home page; a skip button
 * and a tap on the ad act as shortcuts. A Handler chains the steps by delayed messages: SHOW_AD at
 * 2000 ms, START_ANIMATION 1000 ms later, and HOME_PAGE 500 ms after that, about 3.5 s in all.
 * Alongside this, it reads the install channel from app metadata and reports the device to the
 * server through startApp, ignoring the result.
 */
package cn.renvelor.social.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import cn.renvelor.social.DataCenter.ActivityManager;
import cn.renvelor.social.DataCenter.account.AccountManager;
import cn.renvelor.social.DataCenter.http.IAsyncHttpResultCallback;
import cn.renvelor.social.DataCenter.system.DeviceInfo;
import cn.renvelor.social.R;

public class SplashActivity extends Activity {
	private static final String TAG = "SplashActivity";
	private static final int HOME_PAGE = 0;
	private static final int SHOW_AD = 1;
	private static final int START_ANIMATION = 2;
	private ImageView imageView;
	private Button btn_skip;
	/**
	 * Set by either shortcut, so a HOME_PAGE message that still arrives does not open the home
	 * page a second time.
	 */
	boolean isSkip = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityManager.getInstance(this).add(this);
		getActionBar().hide();
		setContentView(R.layout.activity_splash);
		imageView = (ImageView) findViewById(R.id.act_splash_img);
		btn_skip = (Button) findViewById(R.id.act_splash_btn_skip);

		btn_skip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isSkip = true;
				startActivity(new Intent(SplashActivity.this,
						HomepageActivity.class));
				finish();
			}
		});
		// Must run before startApp, which reads the channel through DeviceInfo.getChannel().
		this.loadConfigInfo();

		// Starts the timed chain; handleMessage queues each later step.
		mHandler.sendEmptyMessageDelayed(SHOW_AD, 2000);
		// Every callback is empty, so neither success nor failure of this report changes the
		// splash flow.
		AccountManager.getInstance(getApplicationContext()).loginHttpImpl
				.startApp(DeviceInfo.platform(this), DeviceInfo.getChannel(),
						DeviceInfo.screenWidth, DeviceInfo.screenHeight,
						DeviceInfo.getIMEI(this), DeviceInfo.getIMEI(this),
					new IAsyncHttpResultCallback() {

						@Override
						public void onStart() {

						}

						@Override
						public void onSuccess(Object response) {

						}

						@Override
						public void onFailure(String errMsg, int statusCode) {

						}
					});
	}

	/**
	 * Leaving the splash by back drops the pending steps, so the home page does not open later.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case HOME_PAGE:
				if (!isSkip) {
					startActivity(new Intent(SplashActivity.this,
							HomepageActivity.class));
					finish();
					overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
				}
				break;
			case SHOW_AD:
				showAd();
				break;
			case START_ANIMATION:
				startImageAnimation();
				// The home page opens 500 ms after the fade begins.
				mHandler.sendEmptyMessageDelayed(HOME_PAGE, 500);
				break;
			default:
				break;
			}
		}
	};

	private void showAd() {
		imageView.setImageResource(R.drawable.splash_ad);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isSkip = true;
				// Drops a queued HOME_PAGE; any other pending message is cleared by onDestroy
				// after finish.
				mHandler.removeMessages(HOME_PAGE);
				startActivity(new Intent(SplashActivity.this,
						HomepageActivity.class));
				finish();

			}
		});
		mHandler.sendEmptyMessageDelayed(START_ANIMATION, 1000);
	}

	private void startImageAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.alpha_out_3s);
		// Keeps the image at the animation's end state instead of snapping back.
		animation.setFillAfter(true);
		imageView.startAnimation(animation);
	}
	private void loadConfigInfo()
    {
		// Channel 1 stays when the lookup throws, for example when the app has no meta-data bundle
		// and metaData is null. A bundle without the key gives 0 from getInt instead.
		int channel = 1;
        PackageManager pm = getPackageManager();
        if (pm != null)
        {
            ApplicationInfo aInfo;
			try {
				aInfo = pm.getApplicationInfo(
				        getPackageName(), PackageManager.GET_META_DATA);
				channel = aInfo.metaData.getInt("UMENG_CHANNEL");
			} catch (Exception e) {
				e.printStackTrace();
			}
			DeviceInfo.setChannel(channel);
        }
  
    }
}
