/*
 * Pairs a shop id with a display name; only the shop id can be changed after loading.
 */
package com.raldeno.xiaozhi.mkbean;

import java.io.Serializable;

public class MallSchool implements Serializable {
	private String shopId;
	private String name;

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getName() {
		return name;
	}
}
