/*
 * Response wrapper whose listItems holds MallOrder entries; null until filled.
 */
package com.raldeno.xiaozhi.mkbean;

import java.util.ArrayList;

public class OrderListInfoBean {
	private ArrayList<MallOrder> listItems;

	public ArrayList<MallOrder> getListItems() {
		return listItems;
	}
}
