/*
 * A static map from fragment class to the fragment last registered for that class.
 */
package com.raldeno.xiaozhi.utility;

import android.support.v4.app.Fragment;

import java.util.HashMap;

/**
 * 按类记录主界面的Fragment，同一类只保留最新的一个
 */
public class RaldenoFragmentManager {
	private static HashMap<Class<?>, Fragment> fragments = new HashMap<Class<?>, Fragment>();

	public static void add(Fragment fragment) {
		// A new instance of the same class replaces the earlier entry. Lookups for a class never
		// registered return null.
		fragments.put(fragment.getClass(), fragment);
	}

	public static Fragment getFragmentByClass(Class<?> c) {
		return fragments.get(c);
	}
}
