/*
 * Holds one second-hand listing: id, name, price, add time, description, contact name and phone,
 * an image list and a thumbnail. Only check and edit have setters, so every other field is filled
 * by field-level mapping such as JSON parsing.
 */
package com.raldeno.xiaozhi.mkbean;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MallFleaGoods {
	private String fleaGoodsId;
	private String name;
	private BigDecimal price;
	private String fAddtime;
	private String descriptions;
	private String linkName;
	private String linkPhone;
	private ArrayList<String> list;
	private String thumbnailUrl;
	/**
	 * check and edit start false and are the only values callers can change after the listing is
	 * loaded.
	 */
	private boolean check;
	private boolean edit;

	public String getFleaGoodsId() {
		return fleaGoodsId;
	}

	public String getName() {
		return name;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public String getfAddtime() {
		return fAddtime;
	}

	public String getDescriptions() {
		return descriptions;
	}

	public String getLinkName() {
		return linkName;
	}

	public String getLinkPhone() {
		return linkPhone;
	}

	public ArrayList<String> getList() {
		return list;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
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
