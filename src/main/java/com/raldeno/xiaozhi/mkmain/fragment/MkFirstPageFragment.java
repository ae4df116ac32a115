/*
 * Builds the market home screen inside a pull-to-refresh scroll view: an ad carousel, paged
 * category grids, a news ticker, a strip of hot goods, turntable and limited-time images, and a
 * waterfall of goods. getHttpData asks the server for the whole home payload and hands each
 * non-empty section to its own init method. getHttpList fetches further goods pages on pull-up and
 * appends them through initGoodsList. The page field ties these together: 0 means a full reload
 * that replaces the goods list, and any higher value appends. The limited-time image URL is kept
 * in preferences so initData can show it before any reply arrives.
 */
package com.raldeno.xiaozhi.mkmain.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseFragment;
import com.raldeno.xiaozhi.base.BaseVPLayoutAdapter;
import com.raldeno.xiaozhi.base.XiaoZhiApplication;
import com.raldeno.xiaozhi.mkbean.MallAd;
import com.raldeno.xiaozhi.mkbean.MallCategory;
import com.raldeno.xiaozhi.mkbean.MallGoods;
import com.raldeno.xiaozhi.mkbean.MallGoodsGetBean;
import com.raldeno.xiaozhi.mkbean.MkFirstPageBean;
import com.raldeno.xiaozhi.mkbean.SysNews;
import com.raldeno.xiaozhi.mkbean.TurnableInfoBean;
import com.raldeno.xiaozhi.mkflea.activity.MkFleaMarketActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkActivityAllActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkClassScanActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkHeadNewsActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkHotPreciousActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkPicActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkPreciousDetailActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkTimeLimitActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkTurnableInfoActivity;
import com.raldeno.xiaozhi.mkmain.adapter.MkFirstClassAdapter;
import com.raldeno.xiaozhi.mkmain.adapter.MkFirstPageHotAdapter;
import com.raldeno.xiaozhi.mkmain.adapter.MkMallGoodsAdapter;
import com.raldeno.xiaozhi.mksenum.MKFirstClassEnum;
import com.raldeno.xiaozhi.mkview.UnSlideGridView;
import com.raldeno.xiaozhi.mkview.WaterfallView;
import com.raldeno.xiaozhi.mkview.indicator.UnderlinePageIndicator;
import com.raldeno.xiaozhi.mkview.verticalpager.VerViewPager;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.NetAvailable;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.AdvertHorizontalUtil;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.MkIgUtility;
import com.raldeno.xiaozhi.utility.NewsChangeUtility;
import com.raldeno.xiaozhi.utility.PreferencesUtility;
import com.raldeno.xiaozhi.utility.PullRefreshUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;
import com.raldeno.xiaozhi.utility.Utility;
import com.raldeno.xiaozhi.utility.WindowSizeUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MkFirstPageFragment extends BaseFragment
{
	/**
	 * Its mode is switched between BOTH and PULL_FROM_START. The second mode is set once a goods
	 * page comes back empty, which stops further pull-up loading.
	 */
	private PullToRefreshScrollView ptfAll;
	private ViewPager vpAd, vpClass;
	private LinearLayout linPoint;
	private UnderlinePageIndicator piClass;
	private VerViewPager vpNews;
	private LinearLayout linNews, linFlea, linTime, linHot, linTurn, linLimit;
	
	private WaterfallView wfView;
	private GridView gdBuying;
	private AdvertHorizontalUtil advertisUtil;
	private MkFirstPageHotAdapter buyAdapter;
	private NewsChangeUtility newsUtil;
	private ArrayList<MallGoods> listBuy, listGoods;
	private MkMallGoodsAdapter moreAdapter;
	/**
	 * Zero-based goods page index, shared by both requests and by initGoodsList. Pull-down and
	 * refrshData reset it to 0, and pull-up raises it.
	 */
	private int page;
	
	/**
	 * Stale flag: setNewData raises it, and refrshData reloads only while it is set, clearing it
	 * as it does.
	 */
	private boolean newData;
	/**
	 * Preferences key, in the "LimitTime" file, under which initLimit stores the last limited-time
	 * image URL.
	 */
	private static final String LIMIT_TIME_URL = "LimitTimeUrl";
	private PreferencesUtility preferencesUtility;
	//图片查看类
	private MkIgUtility iu;

	/**
	 * Stores the flag in the arguments bundle under "defultPage"; nothing else in this class reads
	 * it.
	 */
	public static MkFirstPageFragment newInstance(boolean defultPage)
	{
		MkFirstPageFragment fragment = new MkFirstPageFragment();
		Bundle bundle = new Bundle();
		// 默认第一页
		bundle.putBoolean("defultPage", defultPage);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.fragment_mk_first);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView()
	{
		ptfAll = (PullToRefreshScrollView) findViewById(R.id.ptfAll);
		// BOTH enables pull-down, which reloads everything, and pull-up, which loads the next
		// goods page.
		ptfAll.setMode(PullToRefreshBase.Mode.BOTH);
		vpAd = (ViewPager) findViewById(R.id.vpAd);
		linPoint = (LinearLayout) findViewById(R.id.linPoint);
		vpClass = (ViewPager) findViewById(R.id.vpClass);
		piClass = (UnderlinePageIndicator) findViewById(R.id.piClass);
		linNews = (LinearLayout) findViewById(R.id.linNews);
		linFlea = (LinearLayout) findViewById(R.id.linFlea);
		linTime = (LinearLayout) findViewById(R.id.linTime);
		linHot = (LinearLayout) findViewById(R.id.linHot);
		wfView = (WaterfallView) findViewById(R.id.wfView);
		linTurn = (LinearLayout) findViewById(R.id.linTurn);
		linLimit = (LinearLayout) findViewById(R.id.linLimit);
		gdBuying = (GridView) findViewById(R.id.gdBuying);
		vpNews = (VerViewPager) findViewById(R.id.vpNews);
	}

	@Override
	protected void initInstance()
	{
		newData = false;
		preferencesUtility = new PreferencesUtility(activity, "LimitTime");
		iu = new MkIgUtility(context);
		page = 0;
		// listGoods is the same list instance the waterfall adapter holds, so initGoodsList
		// changes it in place and only notifies.
		listGoods = new ArrayList<MallGoods>();
		moreAdapter = new MkMallGoodsAdapter(context, listGoods);
		wfView.setAdapter(moreAdapter);
		wfView.setImgPath(R.dimen.mk_margin_small, R.mipmap.recommend, new WaterfallView.ImageClick()
		{
			
			@Override
			public void ImageClick()
			{
				
			}
		});
		// listBuy is likewise shared with the hot-goods adapter and is refilled in place by
		// initHot.
		listBuy = new ArrayList<MallGoods>();
		buyAdapter = new MkFirstPageHotAdapter(context, listBuy);
		gdBuying.setAdapter(buyAdapter);
	}

	@Override
	protected void initData()
	{
		// Shows the cached limited-time image at once. A stored value of length 0 skips it,
		// leaving linLimit empty until the server sends one.
		String limitPath = preferencesUtility.getPreferencesAsString(LIMIT_TIME_URL);
		if(limitPath.length() > 0){
			initLimit(limitPath);
		}
	}

	@Override
	protected void setViewData()
	{
		// The request's dialog and replace-or-append behaviour depend on page, which initInstance
		// sets to 0.
		getHttpData();
	}

	@Override
	protected void setListener()
	{
		ptfAll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>()
		{

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView)
			{
				// Restores BOTH because an empty last page may have left only pull-down enabled.
				// The list and waterfall are cleared before page is reset, so the reload starts
				// from an empty view.
				ptfAll.setMode(PullToRefreshBase.Mode.BOTH);
				listGoods.clear();
				wfView.notifyDataAll();
				page = 0;
				getHttpData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView)
			{
				// Page is incremented before the request and is not rolled back if the request
				// returns nothing, only if it fails. Only a pull-down resets it.
				page++;
				getHttpList();
			}
		});
		// The four entry tiles each open a fixed screen. Unlike the content clicks below, they do
		// no network check first.
		linNews.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(context, MkHeadNewsActivity.class);
				startActivity(intent);
			}
		});
		linFlea.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(context, MkFleaMarketActivity.class);
				startActivity(intent);
			}
		});
		linTime.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(context, MkTimeLimitActivity.class);
				startActivity(intent);
			}
		});
		linHot.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(context, MkHotPreciousActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 置为有变化
	 */
	public void setNewData(){
		// Only raises the flag. The reload itself happens when refrshData is called.
		newData = true;
	}
	/**
	 * 初始化首页广告
	 * @param adList
	 */
	private void initFirstAdv(final ArrayList<MallAd> adList)
	{
		// Image URLs are collected in ad order, so the position the carousel reports indexes
		// straight into adList.
		ArrayList<String> listPath = new ArrayList<String>();
		for (int i = 0; i < adList.size(); i++)
		{
			listPath.add(adList.get(i).getImgurl());
		}
		// The limit equals the ad count, so every carousel page stays created.
		vpAd.setOffscreenPageLimit(adList.size());
		// Any earlier carousel helper is cleared and dropped before one is built for the new list,
		// so repeated loads do not keep the old one around.
		if (advertisUtil != null)
		{
			advertisUtil.setAdvClear();
			advertisUtil = null;
		}
		ViewGroup.LayoutParams params = vpAd.getLayoutParams();
		params.width = WindowSizeUtil.getWidth(context);
		// The params object is changed in place to a 23:10 banner, using integer math: a
		// 1080px-wide screen gives a height of 10800 / 23 = 469.
		params.height = params.width * 10 / 23 ;
		advertisUtil = new AdvertHorizontalUtil(activity, vpAd, linPoint, listPath, 3000,
				new AdvertHorizontalUtil.AdvertisCallBack()
				{

					@Override
					public void AdvertisClick(int position,Bitmap bit)
					{
						if(!NetAvailable.isInternetAvailable(context)){
							ToastUtility.showToast(context, "网络连接不上，请检查网络连接");
						}else{
							Intent intent = new Intent();
							MallAd mallAd = adList.get(position);
							// The ad's link type decides the target screen, and linkId is sent
							// under a key that differs per screen. SHOP_DETAIL and UNKOWN only
							// show a toast and return without starting anything.
							MKFirstClassEnum classEnum = MKFirstClassEnum.getClassEnum(mallAd.getLinkType());
							switch (classEnum)
							{
								case PRECIOUS_DETAIL:
									intent.setClass(context, MkPreciousDetailActivity.class);
									intent.putExtra("goodsId", mallAd.getLinkId());
									break;
								case SHOP_DETAIL:
									ToastUtility.showToast(context, "不存在的商铺类型");
									return;
								case ACTIVITY_DETAIL:
									intent.setClass(context, MkActivityAllActivity.class);
									intent.putExtra("activityId", mallAd.getLinkId());
									break;
								case PIC_BIG:
									intent.setClass(context, MkPicActivity.class);
									intent.putExtra(MkPicActivity.PIC_ID, mallAd.getLinkId());
									break;
								case UNKOWN:
									ToastUtility.showToast(context, "未知分类类型");
									return;
								default:
									break;
							}
							startActivity(intent);
						}
					}

					@Override
					public void AdvertisChage(int position)
					{

					}
				});
		advertisUtil.startTrans();
	}

	/**
	 * 初始化轮播消息列表
	 * @param newsList
	 */
	private void initNewsList(final ArrayList<SysNews> newsList)
	{
		// Only titles are passed to the ticker. Clicking any title opens the news list, whatever
		// position was clicked.
		ArrayList<String> listNews = new ArrayList<String>();
		for (int i = 0; i < newsList.size(); i++)
		{
			listNews.add(newsList.get(i).getTitle());
		}
		vpNews.setOffscreenPageLimit(listNews.size());
		if (newsUtil != null)
		{
			newsUtil.setNewsClear();
			newsUtil = null;
		}
		newsUtil = new NewsChangeUtility(activity, vpNews, listNews, 3000,
				new NewsChangeUtility.NewsCallBack()
				{

					@Override
					public void NewsClick(int position,String content)
					{
						if(!NetAvailable.isInternetAvailable(context)){
							ToastUtility.showToast(context, "网络连接不上，请检查网络连接");
						}else{
							Intent intent = new Intent();
							intent.setClass(context, MkHeadNewsActivity.class);
							startActivity(intent);
						}
					}

					@Override
					public void NewsChage(int position)
					{

					}
				});
		newsUtil.start();
	}
	
	/**
	 * 初始化市场分类
	 * @param categoryList
	 */
	private void initMarketClass(final ArrayList<MallCategory> categoryList)
	{
		/*
		 * 首先将数据转换为多个列表由同一个适配器适配而成
		 */
		HashMap<Integer, ArrayList<MallCategory>> classMap = new HashMap<Integer, ArrayList<MallCategory>>();
		// Splits the categories into pages of 8 by rounding up: 16 items give 2 pages, and 19 give
		// 19 / 8 + 1 = 3 pages holding 8, 8 and 3.
		int allSize = categoryList.size();
		int classPage = 0;
		if (allSize % 8 == 0)
		{
			classPage = allSize / 8;
		}else{
			classPage = allSize / 8 + 1;
		}
		for (int i = 0; i < classPage; i++)
		{
			ArrayList<MallCategory> listCell = new ArrayList<MallCategory>();
			// Takes items from the head of categoryList and removes them, so the list passed in,
			// the response bean's own list, is empty afterwards. The inner break ends the short
			// last page.
			for (int index = 0; index < 8; index++){
				if (categoryList != null && categoryList.size() > 0)
				{
					listCell.add(categoryList.get(0));
					categoryList.remove(0);
				}else{
					break;
				}
			}
			classMap.put(i, listCell);
		}
		ArrayList<View> listView = new ArrayList<View>();
		for (int i = 0; i < classPage; i++)
		{
			// Each chunk gets its own inflated grid page with its own adapter. classMap is keyed
			// by page index, so classMap.get(i) matches page i.
			View addView = LayoutInflater.from(context).inflate(R.layout.view_firstpage_class, null);
			listView.add(addView);
			UnSlideGridView gvClass = (UnSlideGridView) addView.findViewById(R.id.gvClass);
			MkFirstClassAdapter classAdapter = new MkFirstClassAdapter(context, classMap.get(i));
			gvClass.setAdapter(classAdapter);
			gvClass.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(!NetAvailable.isInternetAvailable(context)){
						ToastUtility.showToast(context, "网络连接不上，请检查网络连接");
					}else{
						// The item is read through the clicked grid's adapter, so it always comes
						// from that page's chunk.
						MallCategory mallCategory = (MallCategory) parent.getItemAtPosition(position);
						Intent intent = new Intent();
						intent.putExtra("categoryGet", mallCategory);
						intent.setClass(context, MkClassScanActivity.class);
						startActivity(intent);
					}
				}
			});
		}
		BaseVPLayoutAdapter layoutAdapter = new BaseVPLayoutAdapter(listView);
		vpClass.setAdapter(layoutAdapter);
		// Keeps every category page alive, as the ad and news pagers do.
		vpClass.setOffscreenPageLimit(classPage);
		piClass.setViewPager(vpClass);
		piClass.setFades(false);
		// Ends the refresh animation here as well, besides the request's callAll.
		ptfAll.onRefreshComplete();
	}

	private void initGoodsList(ArrayList<MallGoods> goodsList)
	{
		// Page 0 replaces the goods, and any later page appends to what is already shown.
		if (page == 0)
		{
			listGoods.clear();
		}
		listGoods.addAll(goodsList);
		moreAdapter.notifyDataSetChanged();
		wfView.notifyData();
		// The click listener is set again on every call. It reads listGoods at click time, so it
		// always sees the current list.
		wfView.setOnItemClickListener(new WaterfallView.OnItemClickListener()
		{
			
			@Override
			public void OnItemClickListener(View v, int position)
			{
				if(!NetAvailable.isInternetAvailable(context)){
					ToastUtility.showToast(context, "网络连接不上，请检查网络连接");
				}else{
					Intent intent = new Intent();
					intent.setClass(context, MkPreciousDetailActivity.class);
					intent.putExtra("goodsId", listGoods.get(position).getGoodsId());
					startActivity(intent);
				}
			}
		});
		wfView.invalidate();
	}
	
	/**
	 * 初始化转盘
	 * @param turnableInfo
	 */
	private void initTurnable(final TurnableInfoBean turnableInfo)
	{
		// Views are removed first so that each reload shows one turntable image rather than
		// stacking them.
		linTurn.removeAllViews();
		ArrayList<String> list = new ArrayList<String>();
		list.add(turnableInfo.getTurnplate_image());
		iu.ShowImageListVertical(list, linTurn, new MkIgUtility.ImageCallBack()
		{
			
			@Override
			public void ImageClick(int position,ImageView imageView,
					Bitmap bitLoad,
					ArrayList<MkIgUtility.PictureAddBean> listAllPicture) {
				if(!NetAvailable.isInternetAvailable(context)){
					ToastUtility.showToast(context, "网络连接不上，请检查网络连接");
				}else{
					Intent intent = new Intent();
					intent.setClass(context, MkTurnableInfoActivity.class);
					intent.putExtra("intentUrl", turnableInfo.getTurnplate_url());
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * 初始化限时抢购
	 * @param limitPath
	 */
	private void initLimit(String limitPath)
	{
		// Saves the URL before showing it, so the next start's initData can show it from
		// preferences. When initData calls this, the same value is simply written back.
		preferencesUtility.setPreferencesField(LIMIT_TIME_URL, limitPath);
		linLimit.removeAllViews();
		ArrayList<String> listPath = new ArrayList<String>();
		listPath.add(limitPath);
		iu.ShowImageListVertical(listPath, linLimit, new MkIgUtility.ImageCallBack()
		{
			
			@Override
			public void ImageClick(int position,ImageView imageView,
					Bitmap bitLoad,
					ArrayList<MkIgUtility.PictureAddBean> listAllPicture) {
				if(!NetAvailable.isInternetAvailable(context)){
					ToastUtility.showToast(context, "网络连接不上，请检查网络连接");
				}else{
					Intent intent = new Intent();
					intent.setClass(context, MkTimeLimitActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * 初始化热销产品
	 * 
	 * @param hotList
	 */
	private void initHot(final ArrayList<MallGoods> hotList)
	{
		// The hot list is always replaced rather than appended, whatever the page. The page check
		// below has an empty body.
		listBuy.clear();
		if (page == 0)
		{

		}
		listBuy.addAll(hotList);
		buyAdapter.notifyDataSetChanged();
		int margin = Utility.getPixelSize(context, R.dimen.mk_margin_small);
		// Each item is two sevenths of the screen width minus three margins, and the grid is that
		// times the count. For example, with a 1080px screen, a 16px margin and 5 items: (1080 -
		// 48) * 2 / 7 = 294, and 294 * 5 = 1470.
		int width = (WindowSizeUtil.getWidth(context) - margin * 3) * 2 / 7 * listBuy.size();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.MATCH_PARENT);
		gdBuying.setLayoutParams(params);
		gdBuying.setColumnWidth(width);
		// One column per item makes the grid a single row, which can be wider than the screen.
		gdBuying.setNumColumns(listBuy.size());
		gdBuying.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!NetAvailable.isInternetAvailable(context)){
					ToastUtility.showToast(context, "网络连接不上，请检查网络连接");
				}else{
					Intent intent = new Intent();
					intent.setClass(context, MkPreciousDetailActivity.class);
					intent.putExtra("goodsId", listBuy.get(position).getGoodsId());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Both helpers exist only after the first successful load, hence the null checks before
		// resuming their rotation.
		if (advertisUtil != null)
		{
			advertisUtil.continueTrans();
		}
		if (newsUtil != null)
		{
			newsUtil.continueTrans();
		}
	}

	public void refrshData()
	{
		// Does nothing unless setNewData was called. Otherwise it resets mode, goods and page
		// exactly as a pull-down does.
		if (newData)
		{
			newData = false;
			ptfAll.setMode(PullToRefreshBase.Mode.BOTH);
			listGoods.clear();
			wfView.notifyDataAll();
			page = 0;
			getHttpData();
		}

	}

	public void getHttpData()
	{
		HttpTask httpTask = new HttpTask(context);
		boolean showDialog = false;
		// The blocking dialog is shown only for a full reload (page 0).
		if (page == 0)
		{
			showDialog = true;
		}
		// The map built here is reused by getHttpList, which only overwrites page and schoolId.
		map = new HashMap<String, Object>();
		map.put("page", page);
		map.put("schoolId", XiaoZhiApplication.getInstance().getSysUser().getBelongId());
		httpTask.excutePosetRequest(ServerUrlEnum.HOME_INDEX, map,
				showDialog, new HttpCallBack()
				{
					
					@Override
					public void callAll()
					{
						// callAll stops the pull-to-refresh animation.
						PullRefreshUtility pu = new PullRefreshUtility();
						pu.refreshFinish(ptfAll);
					}
					
					@Override
					public void callSuccess(String result)
					{
						// The payload sits under "info". If parsing gives null, nothing changes.
						// Each section is redrawn only when present and non-empty, so a missing
						// section keeps what it last showed.
						MkFirstPageBean resultBean = JsonUtility.fromBean(result, "info", MkFirstPageBean.class);
						if (resultBean != null)
						{
							if (resultBean.getAdList() != null
									&& resultBean.getAdList().size() > 0)
							{
								initFirstAdv(resultBean.getAdList());
							}
							if (resultBean.getCategory() != null
									&& resultBean.getCategory().size() > 0)
							{
								initMarketClass(resultBean.getCategory());
							}
							if (resultBean.getHotGoodsList() != null
									&& resultBean.getHotGoodsList().size() > 0)
							{
								initHot(resultBean.getHotGoodsList());
							}
							if (resultBean.getGoodsList() != null
									&& resultBean.getGoodsList().size() > 0)
							{
								initGoodsList(resultBean.getGoodsList());
							}
							if (resultBean.getTurnableInfo() != null)
							{
								initTurnable(resultBean.getTurnableInfo());
							}
							if (!isNullText(resultBean.getTimelimitInfo()))
							{
								initLimit(resultBean.getTimelimitInfo());
							}
							if (resultBean.getNewsList() != null
									&& resultBean.getNewsList().size() > 0)
							{
								initNewsList(resultBean.getNewsList());
							}
						}
					}
				});
	}
	

	public void getHttpList()
	{
		HttpTask httpTask = new HttpTask(context);
		// page already holds the value raised by the pull-up handler.
		map.put("page", page);
		map.put("schoolId", XiaoZhiApplication.getInstance().getSysUser().getBelongId());
		httpTask.excutePosetRequest(ServerUrlEnum.HOME_GOODSLIST,
				map, false, new HttpCallBack()
				{

					@Override
					public void callAll()
					{
						PullRefreshUtility pu = new PullRefreshUtility();
						pu.refreshFinish(ptfAll);
					}

					@Override
					public void callFiled(String result)
					{
						// A failed pull-up gives its page back.
						if (page > 0) page--;
					}

					@Override
					public void callUnKnown()
					{
						// Unknown errors and lack of network give the page back too. The guard
						// keeps page from going below 0.
						if (page > 0) page--;
					}

					@Override
					public void callNoInternet()
					{
						if (page > 0) page--;
					}

					@Override
					public void callSuccess(String result)
					{
						MallGoodsGetBean resultBean = JsonUtility.fromBean(result,
								"info", MallGoodsGetBean.class);
						// An unreadable reply adds nothing, as in getHttpData, and the page is
						// asked for again on the next pull-up.
						if (resultBean == null)
						{
							if (page > 0) page--;
							return;
						}
						ArrayList<MallGoods> listResult = resultBean
								.getListItems();
						if (listResult != null && listResult.size() > 0)
						{
							initGoodsList(listResult);
						} else
						{
							// An empty page is taken as the end of the list: pull-up is switched
							// off until a pull-down or refrshData restores BOTH.
							ToastUtility.showToast(context, "已经是最后一页了");
							ptfAll.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
				});
	}
}
