/*
 * Turntable entry for the first page: an image address and a target address, both read-only.
 */
package com.raldeno.xiaozhi.mkbean;

public class TurnableInfoBean {
	private String turnplate_image;
	private String turnplate_url;

	public String getTurnplate_image() {
		return turnplate_image;
	}

	public String getTurnplate_url() {
		return turnplate_url;
	}
}
