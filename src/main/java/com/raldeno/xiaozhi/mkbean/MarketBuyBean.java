/*
 * One line of goods to order, which MkOrderConfirmActivity sends to the server as JSON. It has
 * setters but only one getter, cartid, so outside callers read only cartid; the rest reaches the
 * server through JsonUtility.ArrayToJson. A non-empty cartid marks the line as coming from the
 * cart.
 */
package com.raldeno.xiaozhi.mkbean;

import java.io.Serializable;
import java.math.BigDecimal;

public class MarketBuyBean implements Serializable {
	/**
	 * Field names matter: MkLimitDetailActivity copies same-named fields into this class through
	 * JSON, so renaming one changes what is copied.
	 */
	private String goodsId;
	private String cartid;
	private String thumbnailUrl;
	private String name;
	private String spec;
	private BigDecimal price;
	private int quantity;
	private int use_score;
	private BigDecimal postPrice;

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getCartid() {
		return cartid;
	}

	public void setCartid(String cartid) {
		this.cartid = cartid;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setUse_score(int use_score) {
		this.use_score = use_score;
	}

	public void setPostPrice(BigDecimal postPrice) {
		this.postPrice = postPrice;
	}
}
