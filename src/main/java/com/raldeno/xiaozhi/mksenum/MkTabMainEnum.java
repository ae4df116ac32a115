/*
 * Four main tabs in declaration order, each carrying the Chinese label returned by getDescription.
 */
package com.raldeno.xiaozhi.mksenum;

public enum MkTabMainEnum {
	FIRST_PAGE("首页"), MARKET_ClASS("分类"), SHOP_CAR("购物车"), ABOUT_MINE("我的");

	private String description;

	private MkTabMainEnum(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
