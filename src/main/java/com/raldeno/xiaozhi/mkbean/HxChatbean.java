/*
 * Chat peer profile: the ucode used to match conversations, plus a nickname and avatar URL for
 * display.
 */
package com.raldeno.xiaozhi.mkbean;

public class HxChatbean {
	private String ucode;
	private String nickName;
	private String avatar;

	public String getUcode() {
		return ucode;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAvatar() {
		return avatar;
	}
}
