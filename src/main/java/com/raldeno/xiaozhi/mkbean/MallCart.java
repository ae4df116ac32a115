/*
 * Cart line item holding identifiers, display data, price and postage, quantity, stock, use_score
 * and two UI flags. Only id, count, check and edit can be set; the other fields have getters only.
 */
package com.raldeno.xiaozhi.mkbean;

import java.math.BigDecimal;

public class MallCart {
	private String id;
	private String cartId;
	private String goodsId;
	private String shopId;
	private String thumbnailUrl;
	private String goodsName;
	private String spec;
	/**
	 * BigDecimal keeps money amounts exact and avoids binary floating-point rounding in totals.
	 */
	private BigDecimal price;
	/**
	 * setCount stores any value it is given; stock is carried beside it and is not checked here.
	 */
	private int count;
	private int stock;
	private int use_score;
	private BigDecimal postPrice;
	/**
	 * check and edit are UI state rather than item data.
	 */
	private boolean check;
	private boolean edit;

	public void setId(String id) {
		this.id = id;
	}

	public String getCartId() {
		return cartId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getShopId() {
		return shopId;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getSpec() {
		return spec;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getStock() {
		return stock;
	}

	public int getUse_score() {
		return use_score;
	}

	public BigDecimal getPostPrice() {
		return postPrice;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}
}
