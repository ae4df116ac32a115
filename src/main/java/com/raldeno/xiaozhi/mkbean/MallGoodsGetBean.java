/*
 * Response wrapper whose listItems holds MallGoods; null until something fills it.
 */
package com.raldeno.xiaozhi.mkbean;

import java.util.ArrayList;

public class MallGoodsGetBean {
	private ArrayList<MallGoods> listItems;

	public ArrayList<MallGoods> getListItems() {
		return listItems;
	}
}
