/*
 * One turntable result: the prize name and its formatted time, both read-only.
 */
package com.raldeno.xiaozhi.mkbean;

public class UserTurnplateRecord {
	private String prizeName;
	private String formattedTime;

	public String getPrizeName() {
		return prizeName;
	}

	public String getFormattedTime() {
		return formattedTime;
	}
}
