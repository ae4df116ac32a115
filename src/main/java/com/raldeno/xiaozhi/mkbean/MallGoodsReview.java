/*
 * One product review: the reviewer's nickname and avatar, the review text, its add time as a
 * string and the spec bought. All fields are read-only.
 */
package com.raldeno.xiaozhi.mkbean;

public class MallGoodsReview {
	private String nickName;
	private String avatar;
	private String content;
	private String fAddtime;
	private String spec;

	public String getNickName() {
		return nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getfAddtime() {
		return fAddtime;
	}

	public String getSpec() {
		return spec;
	}
}
