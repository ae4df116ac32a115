/*
 * Read-only wrapper around a list of SysNews items.
 */
package com.raldeno.xiaozhi.mkbean;

import java.util.ArrayList;

public class HeadNewsBean {
	private ArrayList<SysNews> listItems;

	public ArrayList<SysNews> getListItems() {
		return listItems;
	}
}
