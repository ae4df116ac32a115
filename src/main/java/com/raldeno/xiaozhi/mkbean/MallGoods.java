/*
 * Describes one shop product: price, stock, spec groups, per-spec stock entries, image list,
 * owning shop and a collect value. It is Serializable so it can travel as an Intent extra;
 * MkLimitDetailActivity sends it as mallGet and MkOrderConfirmActivity reads its shopId for the
 * order request.
 */
package com.raldeno.xiaozhi.mkbean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class MallGoods implements Serializable {
	private String goodsId;
	private String name;
	private BigDecimal price;
	private String thumbnailUrl;
	private int stock;
	/**
	 * SpecModel and MallGoodsStock are Serializable too, which Java serialization of this object
	 * needs whenever these lists are non-null.
	 */
	private ArrayList<SpecModel> listSpecModel;
	private ArrayList<MallGoodsStock> stockList;
	private String shopId;
	private ArrayList<String> list;
	private int collect;

	public String getGoodsId() {
		return goodsId;
	}

	public String getName() {
		return name;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public int getStock() {
		return stock;
	}

	public ArrayList<SpecModel> getListSpecModel() {
		return listSpecModel;
	}

	public ArrayList<MallGoodsStock> getStockList() {
		return stockList;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public ArrayList<String> getList() {
		return list;
	}

	public int getCollect() {
		return collect;
	}

	public void setCollect(int collect) {
		this.collect = collect;
	}
}
