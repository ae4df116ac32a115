package com.raldeno.xiaozhi.mkbean;

import java.util.ArrayList;

/**
 * Holds a list of user score entries together with one's own score; both are read-only.
 */
public class AllIntegralBean {
	private ArrayList<SysUserScore> listItems;
	private int myScore;

	public ArrayList<SysUserScore> getListItems() {
		return listItems;
	}

	public int getMyScore() {
		return myScore;
	}
}
