/*
 * Holds a page number and a list of kept items together, set and read through plain accessors.
 */
package com.raldeno.xiaozhi.utility;

import java.util.ArrayList;

/**
 * 删除条目后保留的列表和需要重新加载的页码
 */
public class ItemRemove<T> {
	private int page;
	private ArrayList<T> listSave;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public ArrayList<T> getListSave() {
		return listSave;
	}

	public void setListSave(ArrayList<T> listSave) {
		this.listSave = listSave;
	}
}
