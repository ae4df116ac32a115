/*
 * Response wrapper whose listItems holds MallGoodsReview entries; null until filled.
 */
package com.raldeno.xiaozhi.mkbean;

import java.util.ArrayList;

public class MarketEvalutionBean {
	private ArrayList<MallGoodsReview> listItems;

	public ArrayList<MallGoodsReview> getListItems() {
		return listItems;
	}
}
