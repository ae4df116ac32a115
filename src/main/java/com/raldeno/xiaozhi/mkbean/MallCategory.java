/*
 * Category with an id, a name, an image URL and a mutable check flag. It is Serializable, so it
 * can be put into an Intent or Bundle.
 */
package com.raldeno.xiaozhi.mkbean;

import java.io.Serializable;

public class MallCategory implements Serializable {
	private String categoryId;
	private String name;
	private String imgurl;
	private boolean check;

	public String getCategoryId() {
		return categoryId;
	}

	public String getName() {
		return name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
