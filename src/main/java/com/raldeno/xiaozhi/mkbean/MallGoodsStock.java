/*
 * Price and stock for a single spec of a product, plus edit and check flags, which are the only
 * fields callers can change. Serializable because MallGoods holds a list of these.
 */
package com.raldeno.xiaozhi.mkbean;

import java.io.Serializable;
import java.math.BigDecimal;

public class MallGoodsStock implements Serializable {
	private BigDecimal price;
	private String spec;
	private int stock;
	private boolean edit;
	private boolean check;

	public BigDecimal getPrice() {
		return price;
	}

	public String getSpec() {
		return spec;
	}

	public int getStock() {
		return stock;
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
