/*
 * Response wrapper whose listItems holds SysNotice entries; null until filled.
 */
package com.raldeno.xiaozhi.mkbean;

import java.util.ArrayList;

public class MessageInfoBean {
	private ArrayList<SysNotice> listItems;

	public ArrayList<SysNotice> getListItems() {
		return listItems;
	}
}
