/*
 * Shows the user's orders in five tabs, each backed by its own OrderListBean that owns a
 * PullToRefreshListView stacked in frmOrder, an order list and a MkOrderListAdapter; showTab only
 * changes which list is visible. Loading is lazy: onResume and tab clicks call loadIfNeeded, which
 * fetches page 0 only while the current bean is not marked loaded, and a successful response sets
 * that mark. Pull-down resets to page 0 and replaces the list, while pull-up requests the next
 * page and appends. An empty page after the first switches the list to PULL_FROM_START so pull-up
 * stops until the next pull-down.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.mkbean.MallOrder;
import com.raldeno.xiaozhi.mkbean.OrderListBean;
import com.raldeno.xiaozhi.mkbean.OrderListInfoBean;
import com.raldeno.xiaozhi.mkmain.adapter.MkOrderListAdapter;
import com.raldeno.xiaozhi.mksenum.MkOrderReviewEnum;
import com.raldeno.xiaozhi.mksenum.MkOrderStateEnum;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.MkSignUtility;
import com.raldeno.xiaozhi.utility.PullRefreshUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的订单：每个状态一页（OrderListBean），页面显示时未加载则加载第0页。
 * 点击订单、按钮由MkOrderListAdapter处理；订单详情会把各页标为未加载
 */
public class MkOrderListActivity extends BaseActivity {
	/** 全部、待付款、待发货、待收货、待评价 */
	private static final MkOrderStateEnum[] TAB_STATE = { null, MkOrderStateEnum.PAY,
			MkOrderStateEnum.SEND, MkOrderStateEnum.RECEIVE, MkOrderStateEnum.FINISH };
	/**
	 * Index i of vTab, TAB_STATE and listState all refer to the same tab.
	 */
	private TextView[] vTab;
	private FrameLayout frmOrder;

	public ArrayList<OrderListBean> listState;
	/**
	 * Index of the visible tab, read by loadIfNeeded.
	 */
	private int nowTab;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_order_list);
		// initInstance needs frmOrder from initView, and initListener needs the beans built in
		// initInstance.
		initView();
		initInstance();
		initListener();
	}

	private void initView() {
		vTab = new TextView[] { (TextView) findViewById(R.id.vAll), (TextView) findViewById(R.id.vPay),
				(TextView) findViewById(R.id.vSend), (TextView) findViewById(R.id.vReceive),
				(TextView) findViewById(R.id.vReview) };
		frmOrder = (FrameLayout) findViewById(R.id.frmOrder);
		setTitleText("我的订单");
	}

	private void initInstance() {
		listState = new ArrayList<OrderListBean>();
		// TAB_STATE[0] is null, so the "all" bean has no page enum and its requests carry no
		// status filter.
		for (int i = 0; i < TAB_STATE.length; i++) {
			OrderListBean bean = new OrderListBean();
			bean.setPageEnum(TAB_STATE[i]);
			bean.setListBean(new ArrayList<MallOrder>());
			PullToRefreshListView ptfOrder = new PullToRefreshListView(context);
			ptfOrder.setMode(PullToRefreshBase.Mode.BOTH);
			// Every list starts hidden; showTab makes exactly one of them visible.
			ptfOrder.setVisibility(View.GONE);
			frmOrder.addView(ptfOrder);
			bean.setPtfOrder(ptfOrder);
			bean.setOrderAdapter(new MkOrderListAdapter(activity, bean));
			ptfOrder.setAdapter(bean.getOrderAdapter());
			listState.add(bean);
		}
		// Only shows the first tab; its first request comes from onResume, which runs after
		// onCreate.
		showTab(0);
	}

	private void initListener() {
		for (int i = 0; i < vTab.length; i++) {
			// Copied into a final local so the anonymous listener can use this loop's index.
			final int index = i;
			vTab[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
					loadIfNeeded();
				}
			});
			final OrderListBean bean = listState.get(i);
			bean.getPtfOrder().setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Restores pull-up in case an earlier empty last page switched this list to
					// PULL_FROM_START.
					bean.getPtfOrder().setMode(PullToRefreshBase.Mode.BOTH);
					bean.setPage(0);
					getHttpListOrder(bean, true);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// The page number is raised before the request, and the success handler reads
					// it back to decide whether to append.
					bean.setPage(bean.getPage() + 1);
					getHttpListOrder(bean, false);
				}
			});
		}
	}

	/** 选中的标签变色，只显示它的列表 */
	private void showTab(int index) {
		nowTab = index;
		for (int i = 0; i < vTab.length; i++) {
			vTab[i].setTextColor(getResources().getColor(
					i == index ? R.color.mk_title_back : R.color.mk_grey_text));
			listState.get(i).getPtfOrder().setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
	}

	private void loadIfNeeded() {
		OrderListBean bean = listState.get(nowTab);
		// True only after a successful response for this bean, so a failed first request is
		// retried on the next resume or tab click.
		if (!bean.isLoad()) {
			bean.getPtfOrder().setMode(PullToRefreshBase.Mode.BOTH);
			bean.setPage(0);
			getHttpListOrder(bean, true);
		}
	}

	/** 回到本页时，被订单详情或评价标为未加载的当前页重新加载 */
	@Override
	protected void onResume() {
		super.onResume();
		// Also serves as the first load after onCreate.
		loadIfNeeded();
	}

	/** 同订单详情中的列表请求：待付款、待收货、待评价只取未评价的订单 */
	private void getHttpListOrder(final OrderListBean beanNow, boolean showDialog) {
		MkOrderStateEnum orderStateEnum = beanNow.getPageEnum();
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		map.put("clientId", MkSignUtility.getClientId());
		map.put("token", MkSignUtility.getClientToken());
		// Example: "all" sends neither filter, SEND sends only orderStatus, and PAY, RECEIVE and
		// FINISH send orderStatus plus the not-reviewed reviewStatus.
		if (orderStateEnum != null) {
			map.put("orderStatus", orderStateEnum.getState());
			if (orderStateEnum != MkOrderStateEnum.SEND) {
				map.put("reviewStatus", MkOrderReviewEnum.REVIEW_NOT.getState());
			}
		}
		map.put("page", beanNow.getPage());
		// Ten orders per page.
		map.put("pageSize", 10);
		httpTask.excutePosetRequest(ServerUrlEnum.ORDER_LISTORDER, map, showDialog,
				new HttpCallBack() {
					@Override
					public void callSuccess(String result) {
						// Marked loaded even when the result is empty, so an empty tab is not
						// requested again until the mark is cleared elsewhere.
						beanNow.setLoad(true);
						ArrayList<MallOrder> listResult = JsonUtility.fromBean(result, "info",
								OrderListInfoBean.class).getListItems();
						// Example: page 2 returns no orders, so the toast appears, pull-up is
						// turned off, and the list keeps its earlier rows; an empty page 0 instead
						// goes to the else branch and clears the list.
						if (beanNow.getPage() != 0 && listResult.size() == 0) {
							ToastUtility.showToast(context, "已经是最后一页了");
							beanNow.getPtfOrder().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							// Page 0 replaces the list, so pull-down and reloads never duplicate
							// rows.
							if (beanNow.getPage() == 0) {
								beanNow.getListBean().clear();
							}
							beanNow.getListBean().addAll(listResult);
							beanNow.getOrderAdapter().notifyDataSetChanged();
						}
					}

					@Override
					public void callAll() {
						// Stops the refresh indicator of this bean's own list.
						new PullRefreshUtility().refreshFinish(beanNow.getPtfOrder());
					}
				});
	}
}
