/*
 * CountDownTimer subclass that forwards each tick and the finish to a Handler as messages, so the
 * work they trigger runs on that Handler's thread.
 */
package cn.renvelor.social.timer;

import android.os.CountDownTimer;
import android.os.Handler;

/**
 * Reports a countdown to a Handler: what=1 with the remaining milliseconds as obj on each tick,
 * what=2 when it ends.
 */
public class MyCountDown extends CountDownTimer {

	private Handler mHandler;

	public MyCountDown(long millisInFuture, long countDownInterval,
			Handler handler) {
		super(millisInFuture, countDownInterval);
		mHandler = handler;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// millisUntilFinished is boxed into a Long in obj, so the receiver must cast obj to Long
		// and not to Integer.
		mHandler.obtainMessage(1, millisUntilFinished).sendToTarget();
	}

	@Override
	public void onFinish() {
		mHandler.sendEmptyMessage(2);
	}
}
