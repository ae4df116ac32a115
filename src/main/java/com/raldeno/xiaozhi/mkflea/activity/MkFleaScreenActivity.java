/*
 * Shows the goods of one flea-market category in a pull-to-refresh grid, loaded page by page from
 * the server. The category arrives in the intent and supplies the title and the categoryId sent
 * with each request. It is also passed on to the search screen. getHttpData posts the current page
 * with the user's school and the category, and initGoodsList merges the reply into listBean, which
 * the adapter displays. Pull-down goes back to page 0 and replaces the list; pull-up asks for the
 * next page, appends it, and is switched off when a later page comes back empty.
 */
package com.raldeno.xiaozhi.mkflea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.mkbean.FleaGoodsBean;
import com.raldeno.xiaozhi.mkbean.MallFleaCategory;
import com.raldeno.xiaozhi.mkbean.MallFleaGoods;
import com.raldeno.xiaozhi.mkflea.adapter.MkFleaGoodsAdapter;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.MkSignUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class MkFleaScreenActivity extends BaseActivity {

	/**
	 * Intent extra key under which callers pass the MallFleaCategory; initData reads it at once
	 * for its name and id, so it has to be present and Serializable.
	 */
	public static String SCREEN_DATA = "screenData";

	private MallFleaCategory dataBean;// 跳蚤市场首页类目bean

	private LinearLayout linSearch;

	private PullToRefreshGridView ptfScreen;// 搜索过滤结果表

	private MkFleaGoodsAdapter goodsAdapter;

	private ArrayList<MallFleaGoods> listBean;

	/**
	 * Zero-based page index sent to the server. Pull-down sets it to 0, and each pull-up adds one
	 * before its request. initGoodsList treats 0 as "replace the list" and any other value as
	 * "append".
	 */
	private int page;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_flea_screen);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		linSearch = (LinearLayout) findViewById(R.id.linSearch);
		ptfScreen = (PullToRefreshGridView) findViewById(R.id.ptfScreen);
		// BOTH is narrowed to PULL_FROM_START once the last page is reached, and the pull-down
		// listener sets it back.
		ptfScreen.setMode(PullToRefreshBase.Mode.BOTH);// 设置下拉和上拉加载刷新
	}

	private void initData() {
		dataBean = (MallFleaCategory) getIntent().getSerializableExtra(SCREEN_DATA);
		setTitleText(dataBean.getName());
		page = 0;
		listBean = new ArrayList<MallFleaGoods>();
		goodsAdapter = new MkFleaGoodsAdapter(context, listBean);
		ptfScreen.setAdapter(goodsAdapter);
		// The first load passes true, which the callback also reads as "not a pull-up", so a
		// failed first load leaves page at 0.
		getHttpData(true);
	}

	private void initListener() {
		linSearch.setOnClickListener(new View.OnClickListener() { // 搜索

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MkFleaSearchActivity.class);
				// No SEARCH_TYPE extra is put, so the search screen falls back to its FIRST mode
				// and forwards this category to its result screen.
				intent.putExtra(MkFleaSearchActivity.SEARCH_BEAN, dataBean);
				startActivity(intent);
			}
		});
		ptfScreen.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Turns pull-up back on in case an earlier empty page had limited the grid to
				// pull-down only.
				ptfScreen.setMode(PullToRefreshBase.Mode.BOTH);
				page = 0;
				getHttpData(true);
			}

			// 上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// page rises before the request. For example, after pages 0 and 1 are shown the
				// next pull-up asks for 2, and if that fails callUnKnown puts page back to 1.
				page = page + 1;
				getHttpData(false);
			}
		});
		ptfScreen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MallFleaGoods bean = (MallFleaGoods) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.setClass(context, MkFleaDetailActivity.class);
				intent.putExtra(MkFleaDetailActivity.GOODS_ID, bean.getFleaGoodsId());
				startActivity(intent);
			}
		});
	}

	private void initGoodsList(ArrayList<MallFleaGoods> goodsList) {
		// && binds tighter than ||, so both halves need page != 0. An empty or null reply on a
		// later page marks the end, while on page 0 the else branch runs and clears the list.
		if (page != 0 && goodsList == null || page != 0 && goodsList.size() == 0) {
			ToastUtility.showToast(context, "已经是最后一页了");
			// Switching off pull-up stops further requests for pages past the end until a
			// pull-down restores BOTH.
			ptfScreen.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			// Page 0 replaces the shown goods, and later pages are appended behind them.
			if (page == 0) {
				listBean.clear();
			}
			listBean.addAll(goodsList);
			goodsAdapter.notifyDataSetChanged();
		}
	}

	// 搜索简单过滤结果集合
	private void getHttpData(boolean showDialog) {
		HttpTask httpTask = new HttpTask(context);
		// map is not declared in this class and is replaced with a fresh one on every request.
		map = new HashMap<String, Object>();
		map.put("page", page);
		map.put("schoolId", MkSignUtility.getClientBean().getBelongId());
		map.put("categoryId", dataBean.getFleaCategoryId());
		// showDialog doubles as the pull-up marker: only onPullUpToRefresh passes false.
		httpTask.excutePosetRequest(ServerUrlEnum.FLEA_GOODSLIST, map, showDialog, new HttpCallBack() {
			@Override
			public void callSuccess(String result) {
				// The goods list is read from the info field of the response.
				FleaGoodsBean resultBean = JsonUtility.fromBean(result, "info", FleaGoodsBean.class);
				initGoodsList(resultBean.getListItems());
			}

			@Override
			public void callUnKnown() {
				// A failed pull-up gives its page back, so the next pull-up asks for it again.
				if (!showDialog) page--;
			}

			@Override
			public void callNoInternet() {
				callUnKnown();
			}

			@Override
			public void callFiled(String result) {
				callUnKnown();
			}

			@Override
			public void callAll() {
				// Stops the pull indicator once the request has ended, so the grid can be pulled
				// again.
				ptfScreen.onRefreshComplete();
			}
		});

	}

}
