/*
 * A static list of open activities that callers register and unregister, with lookup by exact
 * class and a pass that finishes them all.
 */
package com.raldeno.xiaozhi.utility;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录所有打开的界面
 */
public class RaldenoActivityManager {
	public static List<Activity> mActivities = new ArrayList<Activity>();

	public static void add(Activity activity) {
		mActivities.add(activity);
	}

	public static void remove(Activity activity) {
		mActivities.remove(activity);
	}

	public static Activity getActivityByClass(Class<?> c) {
		for (Activity activity : mActivities) {
			// Matches the exact class, so subclasses do not match; the first registered instance
			// wins.
			if (activity.getClass() == c) {
				return activity;
			}
		}
		return null;
	}

	public static void finishAll() {
		// Iterates over a copy, so the list can change during the loop without breaking the
		// iteration.
		for (Activity activity : new ArrayList<Activity>(mActivities)) {
			activity.finish();
		}
	}
}
