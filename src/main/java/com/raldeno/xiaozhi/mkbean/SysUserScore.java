/*
 * One points history entry: formatted time, description, an int flag and the score amount, all
 * read-only.
 */
package com.raldeno.xiaozhi.mkbean;

public class SysUserScore {
	private String formattedTime;
	private String content;
	private int flag;
	private int score;

	public String getFormattedTime() {
		return formattedTime;
	}

	public String getContent() {
		return content;
	}

	public int getFlag() {
		return flag;
	}

	public int getScore() {
		return score;
	}
}
