/*
 * Bundles the state of one order-list page: the order state it filters by, the page number, a load
 * flag, the orders loaded so far, the adapter that shows them and the pull-to-refresh list view.
 * Because it holds references to Android views and an adapter, it must not outlive the screen that
 * owns them. All values are set by callers through plain setters with no checks.
 */
package com.raldeno.xiaozhi.mkbean;

import android.widget.BaseAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.xiaozhi.mksenum.MkOrderStateEnum;
import java.util.ArrayList;

public class OrderListBean {
	private MkOrderStateEnum pageEnum;
	private int page;
	private boolean load;
	private ArrayList<MallOrder> listBean;
	private BaseAdapter orderAdapter;
	private PullToRefreshListView ptfOrder;

	public MkOrderStateEnum getPageEnum() {
		return pageEnum;
	}

	public void setPageEnum(MkOrderStateEnum pageEnum) {
		this.pageEnum = pageEnum;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public boolean isLoad() {
		return load;
	}

	public void setLoad(boolean load) {
		this.load = load;
	}

	public ArrayList<MallOrder> getListBean() {
		return listBean;
	}

	public void setListBean(ArrayList<MallOrder> listBean) {
		this.listBean = listBean;
	}

	public BaseAdapter getOrderAdapter() {
		return orderAdapter;
	}

	public void setOrderAdapter(BaseAdapter orderAdapter) {
		this.orderAdapter = orderAdapter;
	}

	public PullToRefreshListView getPtfOrder() {
		return ptfOrder;
	}

	public void setPtfOrder(PullToRefreshListView ptfOrder) {
		this.ptfOrder = ptfOrder;
	}
}
