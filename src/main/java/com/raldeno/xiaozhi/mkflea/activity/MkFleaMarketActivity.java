/*
 * Home screen of the flea market: a category grid above a waterfall of goods, both inside one
 * pull-to-refresh scroll view. The first load and each pull-down call the index endpoint, which
 * returns the categories together with page 0 of goods; each pull-up calls the goods-list endpoint
 * for the next page. page is the cursor shared by the listeners and initGoodsList: reset to 0
 * before a reload, raised before a pull-up, and read to choose between replacing and appending and
 * to spot the last page. Taps open search, category screens, item details, or the user's own goods
 * when signed in.
 */
package com.raldeno.xiaozhi.mkflea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.mkbean.FleaGoodsBean;
import com.raldeno.xiaozhi.mkbean.FleaMarketBean;
import com.raldeno.xiaozhi.mkbean.MallFleaCategory;
import com.raldeno.xiaozhi.mkbean.MallFleaGoods;
import com.raldeno.xiaozhi.mkflea.adapter.MkFleaCategoryAdapter;
import com.raldeno.xiaozhi.mkflea.adapter.MkFleaGoodsAdapter;
import com.raldeno.xiaozhi.mkview.UnSlideGridView;
import com.raldeno.xiaozhi.mkview.WaterfallView;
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
 * 功能: 跳蚤市场首页面
 */
public class MkFleaMarketActivity extends BaseActivity {
	/**
	 * Starts in BOTH mode; drops to PULL_FROM_START at the last page and is set back to BOTH on
	 * pull-down.
	 */
	private PullToRefreshScrollView svAll;
	private UnSlideGridView gvClass;
	private LinearLayout linSearch;
	private MkFleaCategoryAdapter categoryAdapter;
	private ArrayList<MallFleaCategory> listClass;

	private MkFleaGoodsAdapter goodsAdapter;
	private ArrayList<MallFleaGoods> listGoods;
	/**
	 * Zero-based page index sent with every goods request.
	 */
	private int page;
	private Button btnMy;
	private WaterfallView wfView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_flea_market);
		initView();
		initInstance();
		initListener();
	}

	private void initView() {
		svAll = (PullToRefreshScrollView) findViewById(R.id.svAll);
		svAll.setMode(PullToRefreshBase.Mode.BOTH);
		linSearch = (LinearLayout) findViewById(R.id.linSearch);
		gvClass = (UnSlideGridView) findViewById(R.id.gvClass);
		wfView = (WaterfallView) findViewById(R.id.wfView);
		btnMy = getTitleOterButton("我的商品");
	}

	private void initInstance() {
		listClass = new ArrayList<MallFleaCategory>();
		categoryAdapter = new MkFleaCategoryAdapter(context, listClass);
		gvClass.setAdapter(categoryAdapter);
		listGoods = new ArrayList<MallFleaGoods>();
		goodsAdapter = new MkFleaGoodsAdapter(context, listGoods);
		wfView.setAdapter(goodsAdapter);
		wfView.setImgPath(R.dimen.mk_margin_small, R.mipmap.recommend,
		        new WaterfallView.ImageClick() {
                    @Override
                    public void ImageClick() {
                        
                    }
                });
		setTitleText("跳蚤市场");
		// Set before the first request, which sends it.
		page = 0;
		// 请求数据
		getHttpFleaData();
	}

	private void initListener() {
		linSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MkFleaSearchActivity.class);
				startActivity(intent);
			}
		});
		svAll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
			        PullToRefreshBase<ScrollView> refreshView) {
				// Categories are cleared here because initCategory only appends; goods are cleared
				// later, in initGoodsList, once page 0 comes back.
				listClass.clear();
				// Turns pull-up back on after a last page switched it off.
				svAll.setMode(PullToRefreshBase.Mode.BOTH);
				page = 0;
				getHttpFleaData();
			}

			@Override
			public void onPullUpToRefresh(
			        PullToRefreshBase<ScrollView> refreshView) {
				// The page is raised before the request and is kept even when that page comes back
				// empty; a failed request gives it back.
				page++;
				getHttpGoodsList();
			}
		});
		gvClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			        int position, long id) {
				MallFleaCategory bean = (MallFleaCategory) parent
				        .getItemAtPosition(position);
				// 如果是顶层分类
				if (bean.getLevel() == 0) {
					// A top-level category opens the class picker with itself as parent; any other
					// opens the screen page directly.
					Intent intent = new Intent();
					intent.setClass(context, MkFleaClassActivity.class);
					intent.putExtra(MkFleaClassActivity.FLEA_CLASS, bean);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(context, MkFleaScreenActivity.class);
					intent.putExtra(MkFleaScreenActivity.SCREEN_DATA, bean);
					context.startActivity(intent);
				}
			}
		});
		wfView.setOnItemClickListener(new WaterfallView.OnItemClickListener() {
			@Override
			public void OnItemClickListener(View v, int position) {
				// position indexes listGoods, the list the waterfall's adapter was built on.
				MallFleaGoods bean = listGoods.get(position);
				Intent intent = new Intent();
				intent.setClass(context, MkFleaDetailActivity.class);
				intent.putExtra(MkFleaDetailActivity.GOODS_ID,
				        bean.getFleaGoodsId());
				startActivity(intent);
			}
		});
		btnMy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only signed-in users reach their own goods; others get the sign-in dialog.
				if (MkSignUtility.IsSignIn()) {
					Intent intent = new Intent();
					intent.setClass(context, MkMySendActivity.class);
					startActivity(intent);
				} else {
					MkSignUtility.showSignDialog(activity);
				}
			}
		});
	}

	/** 根据返回的分类数据，显示 */
	private void initCategory(ArrayList<MallFleaCategory> category) {
		// Appends, so it relies on the pull-down clearing listClass first.
		listClass.addAll(category);
		categoryAdapter.notifyDataSetChanged();
	}

	/** 根据商品数据初始商品 */
	private void initGoodsList(ArrayList<MallFleaGoods> goodsList) {
		// Only a page after the first counts as past the end, e.g. page 3 coming back empty shows
		// the toast and stops pull-up, while an empty page 0 clears the goods list.
		if ((page != 0 && goodsList == null)
		        || (page != 0 && goodsList.size() == 0)) {
			ToastUtility.showToast(context, "已经是最后一页了");
			svAll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			// Page 0 replaces the list; later pages append to it.
			if (page == 0)
				listGoods.clear();
			listGoods.addAll(goodsList);
			goodsAdapter.notifyDataSetChanged();
			// notifyData only appends new positions, so a reloaded page 0 rebuilds the columns.
			if (page == 0)
				wfView.notifyDataSetChanged();
			else
				wfView.notifyData();
		}
	}

	/** 获取分类及首页商品信息 */
	private void getHttpFleaData() {
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		// School id comes from the signed-in client's belongId.
		map.put("schoolId", MkSignUtility.getClientBean().getBelongId());
		map.put("page", page);
		// The flag is true for this full load and false for pull-ups in getHttpGoodsList.
		httpTask.excutePosetRequest(ServerUrlEnum.FLEA_INDEX, map, true,
		        new HttpCallBack() {
			        @Override
			        public void callAll() {
				        PullRefreshUtility pu = new PullRefreshUtility();
				        // Ends the refresh indicator on svAll through PullRefreshUtility.
				        pu.refreshFinish(svAll);
			        }

			        @Override
			        public void callSuccess(String result) {
				        FleaMarketBean resultBean = JsonUtility.fromBean(result,
				                "info", FleaMarketBean.class);
				        // Categories are applied before goods from the same "info" object.
				        initCategory(resultBean.getCategory());
				        initGoodsList(resultBean.getGoodsList());
			        }
		        });
	}

	/** 获取商品列表 */
	private void getHttpGoodsList() {
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		map.put("page", page);
		map.put("schoolId", MkSignUtility.getClientBean().getBelongId());
		httpTask.excutePosetRequest(ServerUrlEnum.FLEA_GOODSLIST, map, false,
		        new HttpCallBack() {
			        @Override
			        public void callAll() {
				        PullRefreshUtility pu = new PullRefreshUtility();
				        pu.refreshFinish(svAll);
			        }

			        @Override
			        public void callUnKnown() {
				        // A failed pull-up gives its page back, so the next pull-up asks for it again.
				        if (page > 0) page--;
			        }

			        @Override
			        public void callNoInternet() {
				        // No connection takes the same rollback as an unknown error.
				        callUnKnown();
			        }

			        @Override
			        public void callFiled(String result) {
				        // A failed response takes the same rollback as well.
				        callUnKnown();
			        }

			        @Override
			        public void callSuccess(String result) {
				        FleaGoodsBean resultBean = JsonUtility.fromBean(result,
				                "info", FleaGoodsBean.class);
				        // Appended by initGoodsList, since page is above 0 on a pull-up.
				        initGoodsList(resultBean.getListItems());
			        }
		        });
	}
}
