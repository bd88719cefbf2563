/*
 * Reports whether a click came within 500 ms of the last accepted one, so repeated taps can be
 * ignored.
 */
package cn.renvelor.social.utils;

public class FastClickUtils {

	private static long lastClickTime;

	/**
	 * 避免连续点击
	 * 
	 * @return 快速点击 true
	 */
	public synchronized static boolean isFastClick() {
		long time = System.currentTimeMillis();
		// lastClickTime is only updated on accepted clicks, so calls at 0, 300 and 600 ms report
		// false, true, false: 600 is measured from 0. The first call always passes, because the
		// field starts at 0.
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
