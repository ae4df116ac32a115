/*
 * Ad entry with an image URL plus a link type and link id, all read-only.
 */
package com.raldeno.xiaozhi.mkbean;

public class MallAd {
	private String imgurl;
	private int linkType;
	private String linkId;

	public String getImgurl() {
		return imgurl;
	}

	public int getLinkType() {
		return linkType;
	}

	public String getLinkId() {
		return linkId;
	}
}
