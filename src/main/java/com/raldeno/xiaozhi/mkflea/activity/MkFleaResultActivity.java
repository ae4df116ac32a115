/*
 * Lists flea-market goods matching a category and a name filter in a pull-to-refresh grid. The
 * category id and search text come from the intent and fall back to empty strings; every request
 * sends both with the current page and school id to the goods-list endpoint. page is shared by the
 * listeners and initGoodsList: a new search or pull-down resets it to 0 and replaces the list, a
 * pull-up raises it and appends, and an empty later page ends paging by limiting the grid to
 * pull-down. getHttpData's flag is passed as the request's dialog flag and also marks the pull-ups
 * whose failure rolls page back.
 */
package com.raldeno.xiaozhi.mkflea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.mkbean.FleaGoodsBean;
import com.raldeno.xiaozhi.mkbean.MallFleaCategory;
import com.raldeno.xiaozhi.mkbean.MallFleaGoods;
import com.raldeno.xiaozhi.mkbean.MarketScreenBean;
import com.raldeno.xiaozhi.mkflea.adapter.MkFleaGoodsAdapter;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.MkSignUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 跳蚤市场筛选结果页面
 */
public class MkFleaResultActivity extends BaseActivity {
	/** 结果数据 */
	public static final String RESULT_DATA = "resultData";
	/** 搜索字符串 */
	public static final String SEARCH_STRING = "searchString";

	private EditText edSearch;
	private Button btnDelete, btnText;
	private PullToRefreshGridView ptfTreasure;
	private ArrayList<MallFleaGoods> listBean;
	private MkFleaGoodsAdapter goodsAdapter;
	private int page;
	private ArrayList<MarketScreenBean> listScreen;
	private String nameChoice;
	private String resultId;
	private MallFleaCategory resultData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_flea_result);
		initView();
		initInstance();
		initListener();
	}

	private void initView() {
		ptfTreasure = (PullToRefreshGridView) findViewById(R.id.ptfTreasure);
		// The grid shows linNodata when the adapter has no items.
		ptfTreasure.setEmptyView(findViewById(R.id.linNodata));
		ptfTreasure.setMode(PullToRefreshBase.Mode.BOTH);
		edSearch = (EditText) findViewById(R.id.edSearch);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnText = (Button) findViewById(R.id.btnText);
	}

	private void initInstance() {
		page = 0;
		resultData = (MallFleaCategory) getIntent().getSerializableExtra(
				RESULT_DATA);
		if (resultData != null) {
			resultId = resultData.getFleaCategoryId();
		} else {
			// With no category, the request sends an empty categoryId.
			resultId = "";
		}
		nameChoice = getIntent().getStringExtra(SEARCH_STRING);
		if (nameChoice == null) {
			// A missing search string becomes "", so the search button's equals check and the name
			// parameter never see null.
			nameChoice = "";
		}
		edSearch.setText(nameChoice);
		listBean = new ArrayList<MallFleaGoods>();
		goodsAdapter = new MkFleaGoodsAdapter(context, listBean);
		ptfTreasure.setAdapter(goodsAdapter);
		getHttpData(true);
	}

	private void initListener() {
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text sends no request; only btnText searches.
				edSearch.setText("");
			}
		});
		btnText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 搜索内容有变化时才重新请求
				if (!edSearch.getText().toString().trim().equals(nameChoice)) {
					// A new search pages from its start again, as a pull-down does.
					ptfTreasure.setMode(PullToRefreshBase.Mode.BOTH);
					page = 0;
					nameChoice = edSearch.getText().toString().trim();
					getHttpData(true);
				}
			}
		});
		ptfTreasure.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				ptfTreasure.setMode(PullToRefreshBase.Mode.BOTH);
				page = 0;
				getHttpData(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Raised before the request; a failure lowers it again in callUnKnown.
				page++;
				getHttpData(false);
			}
		});
		ptfTreasure.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from the grid's own adapter at the tapped position.
				MallFleaGoods bean = (MallFleaGoods) parent
						.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.setClass(context, MkFleaDetailActivity.class);
				intent.putExtra(MkFleaDetailActivity.GOODS_ID,
						bean.getFleaGoodsId());
				startActivity(intent);
			}
		});
	}

	/** 根据商品数据初始商品 */
	private void initGoodsList(ArrayList<MallFleaGoods> goodsList) {
		// Same end rule as the market page: only a later page coming back null or empty ends
		// paging, and an empty page 0 clears the list so the empty view appears.
		if ((page != 0 && goodsList == null)
				|| (page != 0 && goodsList.size() == 0)) {
			ToastUtility.showToast(context, "已经是最后一页了");
			ptfTreasure.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			if (page == 0)
				listBean.clear();
			listBean.addAll(goodsList);
			goodsAdapter.notifyDataSetChanged();
		}
	}

	/** 请求后台结果数据 */
	private void getHttpData(boolean showDialog) {
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		// All four parameters go out on every request, empty strings included.
		map.put("name", nameChoice);
		map.put("page", page);
		map.put("schoolId", MkSignUtility.getClientBean().getBelongId());
		map.put("categoryId", resultId);
		httpTask.excutePosetRequest(ServerUrlEnum.FLEA_GOODSLIST, map,
				showDialog, new HttpCallBack() {
					@Override
					public void callAll() {
						// Ends the grid's refresh indicator.
						ptfTreasure.onRefreshComplete();
					}

					@Override
					public void callSuccess(String result) {
						FleaGoodsBean resultBean = JsonUtility.fromBean(result,
								"info", FleaGoodsBean.class);
						initGoodsList(resultBean.getListItems());
					}

					@Override
					public void callUnKnown() {
						// A failed pull-up gives its page back, so the next pull-up asks for it again.
						if (!showDialog) page--;
					}

					@Override
					public void callNoInternet() {
						// No connection and failed responses share the same rollback.
						callUnKnown();
					}

					@Override
					public void callFiled(String result) {
						callUnKnown();
					}
				});
	}
}
