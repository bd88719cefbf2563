/*
 * Keeps one process-wide list of weak references to activities. getInstance creates the single
 * instance on its first call, and add appends an entry to the list.
 */
package cn.renvelor.social.DataCenter;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's stack of opened activities. Entries are weak, so a finished activity is not kept
 * alive by it.
 */
public class ActivityManager {

	private static ActivityManager instance;
	/**
	 * Only add writes to this list, and nothing shown removes entries, so references whose
	 * activity was collected stay in it as cleared entries.
	 */
	private final List<WeakReference<Activity>> mActivities = new ArrayList<WeakReference<Activity>>();

	private ActivityManager() {
	}

	/**
	 * The context is not read, so every call returns the same instance whatever is passed.
	 */
	public static ActivityManager getInstance(Context context) {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void add(Activity activity) {
		mActivities.add(new WeakReference<Activity>(activity));
	}
}
