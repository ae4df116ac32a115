/*
 * A thin wrapper over one private SharedPreferences file chosen by name, with int and string
 * getters and setters.
 */
package com.raldeno.xiaozhi.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写：整数未设置时为-1，字符串未设置时为""
 */
public class PreferencesUtility {
	private SharedPreferences preferences;

	public PreferencesUtility(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public int getPreferencesAsInt(String key) {
		// A stored -1 cannot be told apart from a missing key.
		return preferences.getInt(key, -1);
	}

	public String getPreferencesAsString(String key) {
		return preferences.getString(key, "");
	}

	public void setPreferencesField(String key, int value) {
		// commit writes to disk before returning, so it blocks the calling thread.
		preferences.edit().putInt(key, value).commit();
	}

	public void setPreferencesField(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
