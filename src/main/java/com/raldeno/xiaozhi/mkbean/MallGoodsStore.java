/*
 * One saved product entry: its own entry id, the product id, name, image and price. Only check and
 * show can be changed after loading; the product fields have no setters, and both flags start
 * false.
 */
package com.raldeno.xiaozhi.mkbean;

import java.math.BigDecimal;

public class MallGoodsStore {
	private String goodsStoreId;
	private String goodsId;
	private String goodsName;
	private String goodsImg;
	private BigDecimal goodsPrice;
	private boolean check;
	private boolean show;

	public String getGoodsStoreId() {
		return goodsStoreId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsImg() {
		return goodsImg;
	}

	public BigDecimal getGoodsPrice() {
		return goodsPrice;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}
}
