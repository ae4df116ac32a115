/*
 * Version check result: an int statusType and a url string, both read-only.
 */
package com.raldeno.xiaozhi.mkbean;

public class VersionInfo {
	private int statusType;
	private String url;

	public int getStatusType() {
		return statusType;
	}

	public String getUrl() {
		return url;
	}
}
