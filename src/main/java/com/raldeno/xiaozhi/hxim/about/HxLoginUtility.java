package com.raldeno.xiaozhi.hxim.about;

import imstandin.ImClient;

/**
 * 聊天账号的登录与退出，账号为用户的ucode
 */
public class HxLoginUtility {

	public static void LoginToHxChat(String ucode) {
		ImClient.login(ucode);
	}

	public static void logOutToHxChat() {
		ImClient.logout();
	}
}
