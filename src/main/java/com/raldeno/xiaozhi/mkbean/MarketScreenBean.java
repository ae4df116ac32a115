/*
 * Per-screen list state kept together: the current page number, the loaded goods and the adapter
 * that shows them. All three are set by callers, and the class does no loading itself.
 */
package com.raldeno.xiaozhi.mkbean;

import android.widget.BaseAdapter;
import java.util.ArrayList;

public class MarketScreenBean {
	private int page;
	private ArrayList<MallGoods> listBean;
	private BaseAdapter goodsAdapter;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public ArrayList<MallGoods> getListBean() {
		return listBean;
	}

	public void setListBean(ArrayList<MallGoods> listBean) {
		this.listBean = listBean;
	}

	public BaseAdapter getGoodsAdapter() {
		return goodsAdapter;
	}

	public void setGoodsAdapter(BaseAdapter goodsAdapter) {
		this.goodsAdapter = goodsAdapter;
	}
}
