/*
 * One line of an order: product id, name, thumbnail, chosen spec, unit price and quantity.
 * Serializable because MallOrder keeps a list of these and is itself passed between screens.
 */
package com.raldeno.xiaozhi.mkbean;

import java.io.Serializable;
import java.math.BigDecimal;

public class MallOrderItem implements Serializable {
	private String goodsId;
	private String goodsName;
	private String thumbnailUrl;
	private String spec;
	private BigDecimal price;
	private int quantity;

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getSpec() {
		return spec;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public int getQuantity() {
		return quantity;
	}
}
