/*
 * Node in a tree of flea-market categories: an id, name, level and image URL, with listCate
 * holding child categories of the same type. The child list can be replaced, and showItem is a
 * mutable display flag. Because the class is Serializable, serializing a node also serializes its
 * whole subtree.
 */
package com.raldeno.xiaozhi.mkbean;

import java.io.Serializable;
import java.util.ArrayList;

public class MallFleaCategory implements Serializable {
	private String fleaCategoryId;
	private String name;
	private int level;
	private String imgurl;
	private ArrayList<MallFleaCategory> listCate;
	private boolean showItem;

	public String getFleaCategoryId() {
		return fleaCategoryId;
	}

	public String getName() {
		return name;
	}

	public int getLevel() {
		return level;
	}

	public String getImgurl() {
		return imgurl;
	}

	public ArrayList<MallFleaCategory> getListCate() {
		return listCate;
	}

	public void setListCate(ArrayList<MallFleaCategory> listCate) {
		this.listCate = listCate;
	}

	public boolean isShowItem() {
		return showItem;
	}

	public void setShowItem(boolean showItem) {
		this.showItem = showItem;
	}
}
