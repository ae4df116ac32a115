/*
 * Wraps the cart contents as a goodsList of MallCart entries; null until filled.
 */
package com.raldeno.xiaozhi.mkbean;

import java.util.ArrayList;

public class ShopCart {
	private ArrayList<MallCart> goodsList;

	public ArrayList<MallCart> getGoodsList() {
		return goodsList;
	}
}
