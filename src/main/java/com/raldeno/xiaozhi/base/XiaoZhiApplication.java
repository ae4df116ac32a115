/*
 * Application object that exposes itself through a static instance and initializes the image
 * loader with memory and disk caching. It keeps the logged-in user as JSON and the token in
 * private SharedPreferences. The user is cached in memory after the first successful read, and
 * setSysUser updates the cache and the stored copy together.
 */
package com.raldeno.xiaozhi.base;

import android.app.Application;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.raldeno.xiaozhi.mkbean.SysUser;
import com.raldeno.xiaozhi.utility.JsonUtility;

/**
 * 应用入口：保存登录用户和token（本地存取）
 */
public class XiaoZhiApplication extends Application {
	private static final String USER_FILE = "XiaoZhiUser";
	private static final String KEY_USER = "sysUser";
	private static final String KEY_TOKEN = "token";
	/**
	 * Set in onCreate, so getInstance returns null before the application has been created.
	 */
	private static XiaoZhiApplication instance;
	private SharedPreferences preferences;
	private SysUser sysUser;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		preferences = getSharedPreferences(USER_FILE, MODE_PRIVATE);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());
	}

	public static XiaoZhiApplication getInstance() {
		return instance;
	}

	public SysUser getSysUser() {
		if (sysUser == null) {
			// Parsed from the stored JSON on first use; while the cached value is null, the read
			// is repeated on each call.
			sysUser = JsonUtility.fromBean(preferences.getString(KEY_USER, null), SysUser.class);
		}
		return sysUser;
	}

	public void setSysUser(SysUser sysUser) {
		this.sysUser = sysUser;
		// commit writes synchronously, so the stored user is saved by the time this returns.
		preferences.edit().putString(KEY_USER, JsonUtility.BeanToJson(sysUser)).commit();
	}

	public String getToken() {
		// Returns an empty string when no token has been stored.
		return preferences.getString(KEY_TOKEN, "");
	}

	public void setToken(String token) {
		preferences.edit().putString(KEY_TOKEN, token).commit();
	}
}
