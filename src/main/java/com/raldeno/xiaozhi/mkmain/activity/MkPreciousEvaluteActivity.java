/*
 * Shows a paged list of reviews for one goods item, whose id arrives as an intent extra under
 * GOODS_ID. Startup wires the pull-to-refresh list and loads page 0 with a progress dialog.
 * Pulling down resets page to 0 and reloads. Pulling up increments page and appends. Each
 * response's "info" field is parsed into MarketEvalutionBean: page 0 replaces the list, while
 * later pages add to it. An empty later page shows a last-page toast and turns off pulling up
 * until the next pull down.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.mkbean.MallGoodsReview;
import com.raldeno.xiaozhi.mkbean.MarketEvalutionBean;
import com.raldeno.xiaozhi.mkmain.adapter.MkPreciousEvalutionAdapter;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.PullRefreshUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品评价
 * 
 */
public class MkPreciousEvaluteActivity extends BaseActivity {
	/**
	 * Intent extra key the caller sets to the goods id; if it is absent, goodsId stays null and
	 * goes into the request map as null.
	 */
	public static final String GOODS_ID = "goodsId";

	private ArrayList<MallGoodsReview> listBean;
	private PullToRefreshListView ptfEvalution;
	private MkPreciousEvalutionAdapter evalutionAdapter;
	/**
	 * Zero-based page index shared by both pull handlers and the success callback, which reads it
	 * to choose between replacing and appending rows.
	 */
	private int page;
	private String goodsId;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_precious_evalution);
		initView();
		initInstance();
		initListener();
	}

	private void initView() {

		ptfEvalution = (PullToRefreshListView) findViewById(R.id.ptfEvalution);
		// BOTH enables pull-down refresh and pull-up loading; the success callback may narrow this
		// to PULL_FROM_START, and onPullDownToRefresh restores it.
		ptfEvalution.setMode(PullToRefreshBase.Mode.BOTH);
		ptfEvalution.setEmptyView(findViewById(R.id.linNodata));
	}

	private void initInstance() {
		setTitleText("评价");

		page = 0;
		goodsId = getIntent().getStringExtra(GOODS_ID);
		listBean = new ArrayList<MallGoodsReview>();
		evalutionAdapter = new MkPreciousEvalutionAdapter(context, listBean);
		ptfEvalution.setAdapter(evalutionAdapter);

		getHttpGoodsReviewList(true);
	}

	private void initListener() {

		ptfEvalution
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Restores pull-up after an earlier empty page switched it off.
						ptfEvalution.setMode(PullToRefreshBase.Mode.BOTH);
						page = 0;
						getHttpGoodsReviewList(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Advances before requesting, e.g. after page 0 is shown a pull-up asks
						// for page 1, which is appended without a dialog.
						page++;
						getHttpGoodsReviewList(false);
					}
				});

	}

	/**
	 * 商品评价列表
	 */
	private void getHttpGoodsReviewList(boolean showDialog) {
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		map.put("goodsId", goodsId);
		map.put("page", page);
		// Fixed page size of 10 items per request.
		map.put("pageSize", 10);
		httpTask.excutePosetRequest(ServerUrlEnum.GOODS_LISTGOODSREVIEWS, map,
				showDialog, new HttpCallBack() {

					@Override
					public void callAll() {
						// Ends the pull animation through the helper; callSuccess also calls
						// onRefreshComplete directly.
						PullRefreshUtility pu = new PullRefreshUtility();
						pu.refreshFinish(ptfEvalution);
					}

					@Override
					public void callSuccess(String result) {
						MarketEvalutionBean bean = JsonUtility.fromBean(result,
								"info", MarketEvalutionBean.class);
						ArrayList<MallGoodsReview> listResult = bean
								.getListItems();
						// Page 0 means a first load or a pull-down, so old rows are dropped before
						// the new ones are added.
						if (page == 0) {
							listBean.clear();
						}
						listBean.addAll(listResult);
						evalutionAdapter.notifyDataSetChanged();

						ptfEvalution.onRefreshComplete();

						// An empty page 0 just leaves the empty view set in initView; only an
						// empty later page is treated as the end of the list.
						if (listResult.size() <= 0 && page != 0) {
							ToastUtility.showToast(context, "已经是最后一页了");
							ptfEvalution.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}

					}
				});
	}
}
