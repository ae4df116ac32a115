/*
 * Read-only wrapper around a list of flea-market goods.
 */
package com.raldeno.xiaozhi.mkbean;

import java.util.ArrayList;

public class FleaGoodsBean {
	private ArrayList<MallFleaGoods> listItems;

	public ArrayList<MallFleaGoods> getListItems() {
		return listItems;
	}
}
