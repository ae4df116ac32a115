/*
 * Response wrapper whose listItems holds UserTurnplateRecord entries; null until filled.
 */
package com.raldeno.xiaozhi.mkbean;

import java.util.ArrayList;

public class TurnableListBean {
	private ArrayList<UserTurnplateRecord> listItems;

	public ArrayList<UserTurnplateRecord> getListItems() {
		return listItems;
	}
}
