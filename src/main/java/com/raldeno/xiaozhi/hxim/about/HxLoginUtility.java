/*
 * Static entry points that tie chat login to the push alias; logout leaves the alias unchanged.
 */
package com.raldeno.xiaozhi.hxim.about;

import com.raldeno.xiaozhi.base.XiaoZhiApplication;
import com.raldeno.xiaozhi.push.PushSet;

import imstandin.ImClient;

/**
 * 聊天账号的登录与退出，账号为用户的ucode；登录时推送别名也设为ucode
 */
public class HxLoginUtility {

	public static void LoginToHxChat(String ucode) {
		ImClient.login(ucode);
		PushSet.setAlias(XiaoZhiApplication.getInstance(), ucode);
	}

	public static void logOutToHxChat() {
		ImClient.logout();
	}
}
