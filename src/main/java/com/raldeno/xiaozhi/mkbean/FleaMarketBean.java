/*
 * Pairs the flea-market categories with a goods list; this class exposes both only through
 * getters.
 */
package com.raldeno.xiaozhi.mkbean;

import java.util.ArrayList;

public class FleaMarketBean {
	private ArrayList<MallFleaCategory> category;
	private ArrayList<MallFleaGoods> goodsList;

	public ArrayList<MallFleaCategory> getCategory() {
		return category;
	}

	public ArrayList<MallFleaGoods> getGoodsList() {
		return goodsList;
	}
}
