/*
 * Reads the login state held by the application object and prompts for sign-in. A user counts as
 * signed in only with a non-empty token and a stored user that has a non-empty ucode. The default
 * prompt opens MkSignRegistActivity from its left-button handler.
 */
package com.raldeno.xiaozhi.utility;

import android.app.Activity;
import android.content.Intent;

import com.raldeno.xiaozhi.base.SMAleartDialog;
import com.raldeno.xiaozhi.base.XiaoZhiApplication;
import com.raldeno.xiaozhi.mkbean.SysUser;
import com.raldeno.xiaozhi.mkregister.MkSignRegistActivity;

/**
 * 登录状态
 */
public class MkSignUtility {

	/**
	 * 有token且用户有ucode时为已登录
	 */
	public static boolean IsSignIn() {
		String token = getClientToken();
		String ucode = getClientId();
		// Null and empty strings both count as signed out, so a token without a user record is
		// still signed out.
		return token != null && token.length() > 0 && ucode != null && ucode.length() > 0;
	}

	public static String getClientId() {
		SysUser sysUser = getClientBean();
		// Null when the application holds no user.
		return sysUser == null ? null : sysUser.getUcode();
	}

	public static String getClientToken() {
		return XiaoZhiApplication.getInstance().getToken();
	}

	public static SysUser getClientBean() {
		return XiaoZhiApplication.getInstance().getSysUser();
	}

	/**
	 * 提示登录，确定后进入登录界面
	 */
	public static void showSignDialog(final Activity activity) {
		// The left handler opens the sign-in screen. The right handler is empty.
		showSignDialog(activity, new SMAleartDialog.SMAleartDialogClick() {
			@Override
			public void leftClick() {
				Intent intent = new Intent();
				intent.setClass(activity, MkSignRegistActivity.class);
				activity.startActivity(intent);
			}

			@Override
			public void rightClick() {
			}
		});
	}

	public static void showSignDialog(Activity activity, SMAleartDialog.SMAleartDialogClick click) {
		// Title, message and button labels are fixed, with the confirm label passed before the
		// cancel label. Callers supply only the click handlers.
		SMAleartDialog.showSMAleartDialog(activity, "登录提示", "您还没有登录，是否现在登录？", "确定", "取消", click);
	}
}
