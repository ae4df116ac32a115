/*
 * Response wrapper whose listItems holds MallGoodsStore entries; null until filled.
 */
package com.raldeno.xiaozhi.mkbean;

import java.util.ArrayList;

public class MallStoreBean {
	private ArrayList<MallGoodsStore> listItems;

	public ArrayList<MallGoodsStore> getListItems() {
		return listItems;
	}
}
