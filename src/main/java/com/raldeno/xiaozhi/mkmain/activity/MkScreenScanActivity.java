/*
 * Shows goods search results in a pull-to-refresh grid with three sort tabs: sales, price high to
 * low and price low to high. Each tab has its own MarketScreenBean that holds its page number,
 * rows and adapter. Switching back to a tab that has rows restores them without a new request.
 * nowBeam and screenEnum mark the active tab, and getHttpData sends name, page, sortCols and
 * schoolId from them. A pull-down resets the page to 0 and replaces the rows, while a pull-up
 * advances the page and appends. initView must run before initInstance, because initInstance uses
 * the views and needs setBeanStart done before the first adapter is set.
 */
package com.raldeno.xiaozhi.mkmain.activity;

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
import com.raldeno.xiaozhi.base.XiaoZhiApplication;
import com.raldeno.xiaozhi.mkbean.MallGoods;
import com.raldeno.xiaozhi.mkbean.MallGoodsBean;
import com.raldeno.xiaozhi.mkbean.MarketScreenBean;
import com.raldeno.xiaozhi.mkmain.adapter.MkMallGoodsAdapter;
import com.raldeno.xiaozhi.mksenum.MkScreenEnum;
import com.raldeno.xiaozhi.mkview.ParallelView;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class MkScreenScanActivity extends BaseActivity {
	/**搜索的字段（String)*/
	public static final String SEARCH_STRING="searchString";
	
	private ParallelView pvSales;
	private ParallelView pvHeight;
	private ParallelView pvLow;
	private PullToRefreshGridView ptfTreasure;
	private Button btnDelete;
	private Button btnText;
	private EditText edSearch;
	/**
	 * Holds only the items of the most recent successful response; it is cleared and refilled on
	 * each success.
	 */
	private ArrayList<MallGoods> goodsModelList;
	
	
	/**
	 * Bean of the active tab. Paging and adapter swaps act on it; a response acts on the bean that
	 * was active when its request was sent.
	 */
	private MarketScreenBean nowBeam;
	/**MarketScreenBean 集合*/
	private ArrayList<MarketScreenBean> listScreen;
	/**上次搜索*/
	private String nameChoice;
	/**品牌*/
	private String brandId;
	/**搜索类别*/
	private MkScreenEnum screenEnum;
	/**
	 * One bean per tab; listScreen holds the same three so they can be set up in one loop.
	 */
	private MarketScreenBean salesBean;
	private MarketScreenBean heightBean;
	private MarketScreenBean lowBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_screen_scan);
		
		initView();
		initInstance();
		initListener();
	}

	private void initView() {
		pvSales=(ParallelView) findViewById(R.id.pvSales);
		pvHeight=(ParallelView) findViewById(R.id.pvHeight);
		pvLow=(ParallelView) findViewById(R.id.pvLow);
		ptfTreasure=(PullToRefreshGridView) findViewById(R.id.ptfTreasure);
		ptfTreasure.setEmptyView(findViewById(R.id.linNodata));
		// BOTH allows a pull-down to reload and a pull-up to load the next page.
		ptfTreasure.setMode(PullToRefreshBase.Mode.BOTH);
		
		edSearch=(EditText) findViewById(R.id.edSearch);
		btnDelete=(Button) findViewById(R.id.btnDelete);
        btnText=(Button) findViewById(R.id.btnText);
	}
	
	private void initInstance() {
		// The sales tab starts highlighted to match screenEnum being SCREEN_SALES.
		pvSales.changeTextColor(R.color.mk_title_back);
		
		nameChoice=getIntent().getStringExtra(SEARCH_STRING);
		// A missing extra becomes "", so initSearch can call equals on it and the request always
		// sends a name.
		if(nameChoice==null)nameChoice="";
		edSearch.setText(nameChoice);
		brandId="";
		screenEnum= MkScreenEnum.SCREEN_SALES;
		goodsModelList=new ArrayList<MallGoods>();
		
		setBeanStart();
		
		ptfTreasure.setAdapter(salesBean.getGoodsAdapter());
		// The first load shows a dialog; later pull-up loads pass false.
		getHttpData(true);
	}
	
	private void initListener(){
		/**销量排序*/
		pvSales.setClickView(new ParallelView.ParalleClickView() {
			
			@Override
			public void ClickView() {
				// Every tab is reset to grey and enabled first, then the clicked one is
				// highlighted and disabled; setViewStart re-enables it when another tab is picked.
				setViewStart();
				pvSales.changeTextColor(R.color.mk_title_back);
				screenEnum= MkScreenEnum.SCREEN_SALES;
				nowBeam=salesBean;
				pvSales.setEnabled(false);
				initViewData();
			}
		});
		/**价格从高到底*/
		pvHeight.setClickView(new ParallelView.ParalleClickView() {
			
			@Override
			public void ClickView() {
				setViewStart();
				pvHeight.changeTextColor(R.color.mk_title_back);
				screenEnum= MkScreenEnum.SCREEN_HEIGHT;
				nowBeam=heightBean;
				pvHeight.setEnabled(false);
				initViewData();
			}
		});
		/**价格从低到高*/
		pvLow.setClickView(new ParallelView.ParalleClickView() {
			
			@Override
			public void ClickView() {
				setViewStart();
				pvLow.changeTextColor(R.color.mk_title_back);
				screenEnum= MkScreenEnum.SCREEN_LOW;
				nowBeam=lowBean;
				pvLow.setEnabled(false);
				initViewData();
			}
		});
		
		btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edSearch.setText("");
			}
		});
		
		btnText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initSearch();
			}
		});
		
		ptfTreasure.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Restores BOTH in case an empty last page had limited the grid to
				// PULL_FROM_START.
				ptfTreasure.setMode(PullToRefreshBase.Mode.BOTH);
				// Page 0 makes callSuccess clear the bean's rows before adding the new ones.
				nowBeam.setPage(0);
				getHttpData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The page is advanced before the request, and a failed request takes it back. For
				// example, the second pull-up asks for page 2.
				int page=nowBeam.getPage();
				nowBeam.setPage(++page);
				
				getHttpData(false);
			}
		} );
		
		ptfTreasure.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's items are MallGoods; only goodsId is passed to the detail screen.
				MallGoods bean=(MallGoods) parent.getItemAtPosition(position);
				Intent intent=new Intent();
				intent.putExtra("goodsId", bean.getGoodsId());
				intent.setClass(context, MkPreciousDetailActivity.class);
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * Gives each bean page 0, a new empty list and an adapter built on that same list, so rows
	 * added to the list show after notifyDataSetChanged.
	 */
	private void setBeanStart() {
		salesBean=new MarketScreenBean();
		heightBean=new MarketScreenBean();
		lowBean=new MarketScreenBean();
		listScreen=new ArrayList<MarketScreenBean>();
		
		listScreen.add(salesBean);
		listScreen.add(heightBean);
		listScreen.add(lowBean);
		
		/**初始化数据*/
		for(int i=0;i<listScreen.size();i++){
			listScreen.get(i).setPage(0);
			listScreen.get(i).setListBean(new ArrayList<>());
			listScreen.get(i).setGoodsAdapter(new MkMallGoodsAdapter(context, listScreen.get(i).getListBean()));
		}

		nowBeam=salesBean;
	}
	
	private void setViewStart(){
		pvSales.changeTextColor(R.color.mk_grey_text);
		pvSales.setEnabled(true);
		
		pvHeight.changeTextColor(R.color.mk_grey_text);
		pvHeight.setEnabled(true);
		
		pvLow.changeTextColor(R.color.mk_grey_text);
		pvLow.setEnabled(true);
	}
	
	
	/**
	 * Swaps in the active bean's adapter and fetches only when that bean has no rows, so a loaded
	 * tab keeps its page and rows.
	 */
	private void initViewData() {
		ptfTreasure.setMode(PullToRefreshBase.Mode.BOTH);
		ptfTreasure.setAdapter(nowBeam.getGoodsAdapter());
		if(nowBeam.getListBean()==null || nowBeam.getListBean().size()==0){
			getHttpData(true);
		}
	}
	
	private void initSearch(){
		String edInput=edSearch.getText().toString().trim();

		// Changed text rebuilds all three beans, dropping every tab's rows and pages. The same
		// text keeps them, so a tab that already has rows is not fetched again. For example, going
		// from "" to "pen" empties all tabs, and the current tab then fetches page 0.
		if(!nameChoice.equals(edInput)){
			salesBean=new MarketScreenBean();
			heightBean=new MarketScreenBean();
			lowBean=new MarketScreenBean();
			listScreen.clear();
			listScreen.add(salesBean);
			listScreen.add(heightBean);
			listScreen.add(lowBean);
			/**初始化数据*/
			for(int i=0;i<listScreen.size();i++){
				listScreen.get(i).setPage(0);
				listScreen.get(i).setListBean(new ArrayList<>());
				listScreen.get(i).setGoodsAdapter(new MkMallGoodsAdapter(context, listScreen.get(i).getListBean()));
			}
		}
		
		// nowBeam has to be pointed again, because the beans may have just been replaced.
		switch (screenEnum) {
		case SCREEN_SALES:
			nowBeam=salesBean;
			break;
		case SCREEN_HEIGHT:
			nowBeam=heightBean;
			break;
		case SCREEN_LOW:
			nowBeam=lowBean;
			break;
		}
		
		// Stored before initViewData so that the request it may send carries the new text.
		nameChoice=edInput;
		
		initViewData();
	}

	private void getHttpData(boolean showDialog){
		// The response goes to the bean of the tab that asked for it, even after a tab switch.
		final MarketScreenBean bean=nowBeam;
		HttpTask httpTask=new HttpTask(context);
		map=new HashMap<String,Object>();
		map.put("name", nameChoice);
		// Same bean as the captured one, so the page sent is the page the response will be filed
		// under.
		map.put("page", nowBeam.getPage());
		// The sort sent is the one active when the request is made.
		map.put("sortCols", screenEnum.getType());
		// Scopes results to the signed-in user's belongId through the application's current user.
		map.put("schoolId", XiaoZhiApplication.getInstance().getSysUser().getBelongId());
		httpTask.excutePosetRequest(ServerUrlEnum.GOODS_GOODSLIST, map,showDialog, new HttpCallBack() {
			
			@Override
			public void callSuccess(String result) {
				
				ArrayList<MallGoods> listResult=JsonUtility.fromBean(result,"info", MallGoodsBean.class).getListItems(); 
				
				// Page 0 replaces the rows, and any other page appends. For example, after a
				// pull-down the old rows are cleared before page 0's items are added.
				if(bean.getPage()==0){
					bean.getListBean().clear();
				}
				/**设置少量的数据*/
				goodsModelList.clear();
				goodsModelList.addAll(listResult);
				
				bean.getListBean().addAll(listResult);
				bean.getGoodsAdapter().notifyDataSetChanged();

				// An empty page after the first, on the shown tab, shows a toast and disables pull-up
				// until a pull-down restores BOTH. An empty first page leaves the empty view showing.
				if(listResult.size()<=0 && bean.getPage()!=0 && bean==nowBeam){
					ToastUtility.showToast(context, "已经是最后一页了");
					ptfTreasure.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
			
			@Override
			public void callAll() {
				// Runs for every outcome and ends the pull-to-refresh animation.
				ptfTreasure.onRefreshComplete();
			}
			
			@Override
			public void callFiled(String result) {
				// A failed pull-up gives its page back, so the next pull-up asks for it again.
				if(bean.getPage()>0)bean.setPage(bean.getPage()-1);
			}
			
			@Override
			public void callUnKnown() {
				// Same page rollback as callFiled, for this outcome.
				if(bean.getPage()>0)bean.setPage(bean.getPage()-1);
			}
			
			@Override
			public void callNoInternet() {
				if(bean.getPage()>0)bean.setPage(bean.getPage()-1);
			}
		});
		
	}

}
