/*
 * Shows the goods of one category, passed in through the intent, as a pull-to-refresh grid with
 * three sort tabs and an optional keyword that comes back from a search screen. Each tab owns a
 * MarketScreenBean that holds its own page number, goods list and adapter, and nowBeam points at
 * the bean of the tab on screen. Switching tabs only swaps the grid's adapter, and it fetches only
 * when that bean's list is still empty. getHttpData posts the keyword, page, category, sort type
 * and the user's school id, and its callbacks fill the bean that was current when the request
 * began. A new keyword replaces all three beans, so every tab starts again at page 0.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.base.XiaoZhiApplication;
import com.raldeno.xiaozhi.mkbean.MallCategory;
import com.raldeno.xiaozhi.mkbean.MallGoods;
import com.raldeno.xiaozhi.mkbean.MallGoodsBean;
import com.raldeno.xiaozhi.mkbean.MarketScreenBean;
import com.raldeno.xiaozhi.mkmain.adapter.MkMallGoodsAdapter;
import com.raldeno.xiaozhi.mksenum.MkScreenEnum;
import com.raldeno.xiaozhi.mksenum.MkSearchEnum;
import com.raldeno.xiaozhi.mkview.ParallelView;
import com.raldeno.xiaozhi.mkview.ParallelView.ParalleClickView;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;
import com.raldeno.xiaozhi.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * @description 分类的浏览界面
 */
public class MkClassScanActivity extends BaseActivity {

	/** 上一个界面传递过来的category */
	public static final String CATEGORY_GET = "categoryGet";

	/** 按销量排序 */
	private MarketScreenBean salesBean;

	/** 按价格由高到底排序 */
	private MarketScreenBean heightBean;

	/** 按价格由低到高排序 */
	private MarketScreenBean lowBean;

	/** 记录现在的bean */
	private MarketScreenBean nowBeam;

	/** 保存Bean的队列 */
	private ArrayList<MarketScreenBean> listScreen;

	/** 上一个搜索的关键字 */
	private String nameChoice;

	/** 获取到的分类 */
	private MallCategory categoryGet;

	/** 最近一次获取的商品 */
	private ArrayList<MallGoods> goodsModelList;

	/**
	 * Sort tabs: the chosen one gets the mk_title_back colour and is disabled, and setViewStart
	 * turns all of them back to grey and enabled before the next choice.
	 */
	private ParallelView pvSales, pvHeight, pvLow;
	private PullToRefreshGridView ptfTreasure;
	private Button btnSearch;
	/**
	 * Sort type of the shown tab; it is sent as sortCols, and initSearch uses it to pick the
	 * matching bean after the beans are rebuilt.
	 */
	private MkScreenEnum screenEnum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_class_scan);
		// initInstance reads the views that initView looks up and starts the first request, so
		// this order must hold.
		initView();
		initInstance();
		initListener();
	}

	private void initView() {
		pvSales = (ParallelView) findViewById(R.id.pvSales);
		pvHeight = (ParallelView) findViewById(R.id.pvHeight);
		pvLow = (ParallelView) findViewById(R.id.pvLow);
		ptfTreasure = (PullToRefreshGridView) findViewById(R.id.ptfTreasure);
		// While the shown adapter has no items, the grid shows the linNodata view instead.
		ptfTreasure.setEmptyView(findViewById(R.id.linNodata));
		btnSearch = (Button) findViewById(R.id.btnDelete);
		ptfTreasure.setMode(Mode.BOTH);

		// btnSearch ends up as the title bar's extra button, given a search icon and a square size
		// from the title_backbutton dimension.
		btnSearch = getTitleOterButton("");
		btnSearch.setBackgroundResource(R.mipmap.search_white);
		int size = Utility.getPixelSize(context, R.dimen.title_backbutton);
		ViewGroup.LayoutParams para = btnSearch.getLayoutParams();
		para.width = size;
		para.height = size;
	}

	private void initInstance() {
		// The caller must supply this extra, because its name is read at once and its id goes into
		// every request.
		categoryGet = (MallCategory) getIntent().getSerializableExtra(
				CATEGORY_GET);
		setTitleText(categoryGet.getName());
		// Starts with an empty keyword, which initSearch compares against to decide whether the
		// beans must be rebuilt.
		nameChoice = "";
		pvSales.changeTextColor(R.color.mk_title_back);
		screenEnum = MkScreenEnum.SCREEN_SALES;
		goodsModelList = new ArrayList<MallGoods>();
		setBeanStart();
		// The sales bean is shown first, matching the nowBeam set in setBeanStart and the
		// screenEnum set above.
		ptfTreasure.setAdapter(salesBean.getGoodsAdapter());
		getHttpData(true);
	}

	private void initListener() {

		btnSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MkSearchHistoryActivity.class);
				intent.putExtra("searchType", MkSearchEnum.CLASS.getState());
				// The search screen is started for a result, and its searchString comes back
				// through onActivityResult.
				startActivityForResult(intent, 0);
			}
		});

		pvSales.setClickView(new ParalleClickView() {

			@Override
			public void ClickView() {
				// Each tab handler resets all three tabs, marks itself, records its sort type and
				// bean, then shows that bean's kept list.
				setViewStart();
				pvSales.changeTextColor(R.color.mk_title_back);
				screenEnum = MkScreenEnum.SCREEN_SALES;
				nowBeam = salesBean;
				pvSales.setEnabled(false);
				initViewData();
			}
		});

		pvHeight.setClickView(new ParalleClickView() {

			@Override
			public void ClickView() {
				setViewStart();
				pvHeight.changeTextColor(R.color.mk_title_back);
				screenEnum = MkScreenEnum.SCREEN_HEIGHT;
				nowBeam = heightBean;
				pvHeight.setEnabled(false);
				initViewData();
			}
		});

		pvLow.setClickView(new ParalleClickView() {

			@Override
			public void ClickView() {
				setViewStart();
				pvLow.changeTextColor(R.color.mk_title_back);
				screenEnum = MkScreenEnum.SCREEN_LOW;
				nowBeam = lowBean;
				pvLow.setEnabled(false);
				initViewData();
			}
		});

		ptfTreasure
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Restores BOTH in case an empty last page had switched to
						// PULL_FROM_START, and restarts this tab at page 0, so the callback clears
						// its list.
						ptfTreasure.setMode(Mode.BOTH);
						nowBeam.setPage(0);
						getHttpData(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// The page is raised before the request, and the request reads it back
						// from nowBeam. A failed request lowers it again.
						int page = nowBeam.getPage();
						nowBeam.setPage(++page);
						getHttpData(false);

					}

				});

		ptfTreasure.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 得到这个商品的信息
				MallGoods mallGoods = (MallGoods) parent
						.getItemAtPosition(position);
				Intent intent = new Intent();
				// The detail screen receives only the goods id of the tapped item.
				intent.putExtra("goodsId", mallGoods.getGoodsId());
				intent.setClass(context, MkPreciousDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 设置默认的框
	 */
	private void setBeanStart() {
		salesBean = new MarketScreenBean();
		heightBean = new MarketScreenBean();
		lowBean = new MarketScreenBean();

		// 将Bean放进列表中
		listScreen = new ArrayList<MarketScreenBean>();
		listScreen.add(salesBean);
		listScreen.add(heightBean);
		listScreen.add(lowBean);

		// Each bean gets page 0, an empty list and an adapter built on that list, so adding to
		// getListBean and calling notifyDataSetChanged updates its grid.
		for (int i = 0; i < listScreen.size(); i++) {
			listScreen.get(i).setPage(0);
			listScreen.get(i).setListBean(new ArrayList<MallGoods>());
			listScreen.get(i).setGoodsAdapter(
					new MkMallGoodsAdapter(context, listScreen.get(i)
							.getListBean()));
		}

		// Sales is the default tab.
		nowBeam = salesBean;
	}

	/**
	 * 设置框框的默认
	 */
	private void setViewStart() {

		pvSales.changeTextColor(R.color.mk_grey_text);
		pvSales.setEnabled(true);

		pvHeight.changeTextColor(R.color.mk_grey_text);
		pvHeight.setEnabled(true);

		pvLow.changeTextColor(R.color.mk_grey_text);
		pvLow.setEnabled(true);
	}

	private void initViewData() {
		ptfTreasure.setMode(Mode.BOTH);
		ptfTreasure.setAdapter(nowBeam.getGoodsAdapter());
		// A tab that already holds items keeps them and its page, so going back to it makes no
		// request; only an empty list leads to a fetch from the bean's current page, with the
		// progress dialog.
		if (nowBeam.getListBean() == null || nowBeam.getListBean().size() == 0) {
			getHttpData(true);
		}
	}

	private void initSearch(String edInput) {
		// A changed keyword drops all three beans, so no tab keeps goods from the old keyword; the
		// same keyword keeps them as they are.
		if (!nameChoice.equals(edInput)) {
			salesBean = new MarketScreenBean();
			heightBean = new MarketScreenBean();
			lowBean = new MarketScreenBean();

			// 将Bean放进列表中
			listScreen.clear();
			listScreen.add(salesBean);
			listScreen.add(heightBean);
			listScreen.add(lowBean);

			for (int i = 0; i < listScreen.size(); i++) {
				listScreen.get(i).setPage(0);
				listScreen.get(i).setListBean(new ArrayList<MallGoods>());
				listScreen.get(i).setGoodsAdapter(
						new MkMallGoodsAdapter(context, listScreen.get(i)
								.getListBean()));
			}
		}

		// nowBeam is pointed again from screenEnum, because the bean it held may have just been
		// replaced.
		switch (screenEnum) {
		case SCREEN_SALES:
			nowBeam = salesBean;
			break;
		case SCREEN_HEIGHT:
			nowBeam = heightBean;
			break;
		case SCREEN_LOW:
			nowBeam = lowBean;
			break;
		}
		nameChoice = edInput;
		// After a rebuild the new bean's list is empty, so this fetches page 0 for the shown tab.
		initViewData();
	}

	/**
	 * 获取网络数据
	 * 
	 */
	private void getHttpData(boolean isShowDialog) {
		// The response goes to the bean of the tab that asked for it, even after a tab switch.
		final MarketScreenBean bean = nowBeam;
		HttpTask task = new HttpTask(context);
		map = new HashMap<String, Object>();
		map.put("name", nameChoice);
		// nowBeam is the same object as bean at this point, so the page sent is the one this
		// callback will adjust.
		map.put("page", nowBeam.getPage());
		map.put("categoryId", categoryGet.getCategoryId());
		map.put("sortCols", screenEnum.getType());
		// schoolId comes from the logged-in user held by the application object.
		map.put("schoolId", XiaoZhiApplication.getInstance().getSysUser().getBelongId());
		task.excutePosetRequest(ServerUrlEnum.GOODS_GOODSLIST, map,
				isShowDialog, new HttpCallBack() {

					@Override
					public void callSuccess(String text) {

						ArrayList<MallGoods> listResult = JsonUtility
								.fromBean(text, "info", MallGoodsBean.class)
								.getListItems();
						// Page 0 replaces the tab's list and later pages append: page 0 with 20
						// items, then page 1 with 8, leaves 28.
						if (bean.getPage() == 0) {
							bean.getListBean().clear();
						}
						// goodsModelList keeps only the latest response, whichever tab it was for.
						goodsModelList.clear();
						goodsModelList.addAll(listResult);
						bean.getListBean().addAll(listResult);
						bean.getGoodsAdapter().notifyDataSetChanged();

						// An empty page after the first switches the shown tab to PULL_FROM_START,
						// which stops further pull-up. Pull-down restores BOTH.
						if (listResult.size() <= 0 && bean.getPage() != 0 && bean == nowBeam) {
							ToastUtility.showToast(context, "已经是最后一页了");
							ptfTreasure.setMode(Mode.PULL_FROM_START);
						}
					}

					@Override
					public void callAll() {
						// Stops the grid's refresh indicator.
						ptfTreasure.onRefreshComplete();
					}

					@Override
					public void callFiled(String text) {
						// A failed pull-up gives its page back, so the next pull-up asks for it again.
						if (bean.getPage() > 0) bean.setPage(bean.getPage() - 1);
					}

					@Override
					public void callUnKnown() {
						// Same page rollback as a failed request.
						if (bean.getPage() > 0) bean.setPage(bean.getPage() - 1);
					}

					@Override
					public void callNoInternet() {
						if (bean.getPage() > 0) bean.setPage(bean.getPage() - 1);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent changes nothing; a returned intent starts a search, with a missing
		// searchString treated as an empty keyword.
		if (data != null) {
			String searchString = data.getStringExtra("searchString");
			if (searchString == null)
				searchString = "";
			initSearch(searchString);
		}
	}

}
