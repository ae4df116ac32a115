/*
 * Read-only pair of a name and an image URL.
 */
package com.raldeno.xiaozhi.mkbean;

public class MallAdImg {
	private String name;
	private String imgurl;

	public String getName() {
		return name;
	}

	public String getImgurl() {
		return imgurl;
	}
}
