/*
 * Runs the app's main screen: four bottom tab views switch which of four fragments fills the
 * content area, and the shared title bar is set up again for that tab. Each switch, whether from a
 * tab click, onNewIntent or checkMarketClass, resets the tabs with clearAllSelect, marks the
 * chosen tab, sets tabMainEnum and then calls setFragmentSelect, which commits one fragment
 * transaction. On the first page the title's left button posts a sign board request. Back presses
 * go through a three-second double-press exit, and onCreate also starts the update-check service.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.base.XiaoZhiApplication;
import com.raldeno.xiaozhi.hxim.about.HxLoginUtility;
import com.raldeno.xiaozhi.mkmain.fragment.MkFirstPageFragment;
import com.raldeno.xiaozhi.mkmain.fragment.MkMarketClassFragment;
import com.raldeno.xiaozhi.mkmain.fragment.MkMineDataFragment;
import com.raldeno.xiaozhi.mkmain.fragment.MkShopCarFragment;
import com.raldeno.xiaozhi.mksenum.MkTabMainEnum;
import com.raldeno.xiaozhi.mkservice.MkUpVerssionService;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.MkSignUtility;
import com.raldeno.xiaozhi.utility.RaldenoActivityManager;
import com.raldeno.xiaozhi.utility.RaldenoFragmentManager;
import com.raldeno.xiaozhi.utility.ToastUtility;
import com.raldeno.xiaozhi.utility.Utility;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Hosts the four bottom tabs. Each tab's fragment is created on first selection, registered with
 * RaldenoFragmentManager, and afterwards only hidden or shown, so it keeps its state between
 * switches.
 */
public class MkTabMainActivity extends BaseActivity
{

	/**
	 * Bottom tab views; each click handler disables the tab it selects, so tapping the active tab
	 * again does nothing until clearAllSelect re-enables all four.
	 */
	private LinearLayout linFirstPage, linMarketShop, linShopCar, linAboutMine;
	/** 所有Fragment界面 **/
	private LinearLayout linAllFragment;
	/**
	 * These stay null until their tab is first shown or the fragment is restored by tag;
	 * setDataChange, onNewIntent and the cart click check for null before using them.
	 */
	private MkFirstPageFragment mkFirstFragment;
	private MkMarketClassFragment mkClassFragment;
	private MkShopCarFragment mkCarFragment;
	private MkMineDataFragment mkMineFragment;
	/** 管理fragment **/
	private FragmentManager fragmentManager;

	/**
	 * btnCheck is the title's left button. btnSearch is fetched again from getTitleOterButton on
	 * every selection except ABOUT_MINE, which reuses the last one, so the FIRST_PAGE selection in
	 * initInstance is what first sets it.
	 */
	private Button btnCheck, btnSearch;

	/**
	 * The current tab; setFragmentSelect and the btnCheck and btnSearch handlers all read it, so
	 * it must be set before setFragmentSelect is called.
	 */
	private MkTabMainEnum tabMainEnum;
	private boolean fromSource;
	private boolean newLogin;

	private RelativeLayout relTitle;

	/**
	 * Intent extra keys read in onNewIntent: FORMSOURCE set to true jumps to the cart tab, and
	 * NEWLOGIN set to true reloads first-page data.
	 */
	public static final String FORMSOURCE = "fromSource";

	public static final String NEWLOGIN = "newLogin";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// initInstance uses the views found in initView and initListener sets listeners on them,
		// so these three calls must run in this order.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_tab_main);
		initView();
		initInstance();
		initListener();

		/**
		 * 开启检查更新的服务
		 */
		Intent intent = new Intent(activity, MkUpVerssionService.class);
		startService(intent);
	}

	private void initView()
	{
		relTitle = (RelativeLayout) findViewById(R.id.relTitle);
		linAllFragment = (LinearLayout) findViewById(R.id.linAllFragment);
		linFirstPage = (LinearLayout) findViewById(R.id.linFirstPage);
		linMarketShop = (LinearLayout) findViewById(R.id.limMarketShop);
		linShopCar = (LinearLayout) findViewById(R.id.linShopCar);
		linAboutMine = (LinearLayout) findViewById(R.id.linAboutMine);

		// The left title button is reused for signing, with its look replaced by the sign icon.
		btnCheck = (Button) findViewById(R.id.btnTitleBack);
		btnCheck.setBackgroundResource(R.mipmap.sign);
	}

	private void initInstance()
	{
		fragmentManager = getSupportFragmentManager();
		// On recreation the fragment manager restores the earlier fragments; they are taken up
		// by tag and registered again, so they are hidden or shown and not added a second time.
		mkFirstFragment = (MkFirstPageFragment) fragmentManager.findFragmentByTag("first");
		mkClassFragment = (MkMarketClassFragment) fragmentManager.findFragmentByTag("class");
		mkCarFragment = (MkShopCarFragment) fragmentManager.findFragmentByTag("car");
		mkMineFragment = (MkMineDataFragment) fragmentManager.findFragmentByTag("mine");
		for (Fragment restored : new Fragment[] { mkFirstFragment, mkClassFragment, mkCarFragment, mkMineFragment })
		{
			if (restored != null)
				RaldenoFragmentManager.add(restored);
		}

		linFirstPage.setEnabled(false);
		tabMainEnum = MkTabMainEnum.FIRST_PAGE;
		linFirstPage.setSelected(true);
		// setFragmentSelect must run before initBtnSearch because btnSearch is only assigned
		// inside setFragmentSelect; in the other order the listener would be set on a null field.
		setFragmentSelect();
		initBtnSearch();
	}

	private void initListener()
	{
		linFirstPage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				clearAllSelect();
				initBtnSearch();
				linFirstPage.setSelected(true);
				tabMainEnum = MkTabMainEnum.FIRST_PAGE;
				setFragmentSelect();
				linFirstPage.setEnabled(false);
			}
		});
		linMarketShop.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				clearAllSelect();
				linMarketShop.setSelected(true);
				initBtnSearch();
				tabMainEnum = MkTabMainEnum.MARKET_ClASS;
				setFragmentSelect();
				linMarketShop.setEnabled(false);

			}
		});
		linShopCar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				clearAllSelect();
				linShopCar.setSelected(true);
				tabMainEnum = MkTabMainEnum.SHOP_CAR;
				setFragmentSelect();
				linShopCar.setEnabled(false);
				// setFragmentSelect has just fetched btnSearch again; an existing cart fragment
				// receives the current button here, while a newly created one already got it
				// inside setFragmentSelect.
				if (mkCarFragment != null)
					mkCarFragment.setEditButton(btnSearch);
			}
		});
		linAboutMine.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				clearAllSelect();
				linAboutMine.setSelected(true);
				tabMainEnum = MkTabMainEnum.ABOUT_MINE;
				setFragmentSelect();
				linAboutMine.setEnabled(false);

			}
		});
		btnCheck.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// btnCheck is only visible on the first page; there it posts the sign board
				// request when MkSignUtility.IsSignIn() is true and otherwise opens the sign
				// dialog.
				switch (tabMainEnum)
				{
					case FIRST_PAGE:
						if (MkSignUtility.IsSignIn())
							getHttpBoard();
						else
							MkSignUtility.showSignDialog(activity);
						break;
					default:
						break;
				}

			}
		});

	}

	private void initBtnSearch()
	{
		btnSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// On SHOP_CAR the same button shows the edit text and is handed to the cart
				// fragment through setEditButton, so the search history screen opens only on the
				// other tabs.
				if (tabMainEnum != MkTabMainEnum.SHOP_CAR)
				{
					Intent intent = new Intent();
					intent.setClass(activity, MkSearchHistoryActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	private void setFragmentSelect()
	{
		// A single transaction first hides every registered tab fragment and then adds or shows
		// the chosen one, so after the commit the chosen fragment is the only one of the four left
		// visible.
		setTitleText(tabMainEnum.getDescription());
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		hideAllFragment(fragmentTransaction);
		switch (tabMainEnum)
		{
			case FIRST_PAGE:
				// On both the first page and the market tab, the search button is made square at
				// the title_backbutton size.
				btnSearch = getTitleOterButton("");
				int size = Utility.getPixelSize(context, R.dimen.title_backbutton);
				ViewGroup.LayoutParams params = btnSearch.getLayoutParams();
				params.width = size;
				params.height = size;
				btnSearch.setBackgroundResource(R.mipmap.search);
				btnCheck.setVisibility(View.VISIBLE);
				btnSearch.setVisibility(View.VISIBLE);
				relTitle.setVisibility(View.VISIBLE);
				if (mkFirstFragment == null)
				{
					mkFirstFragment = MkFirstPageFragment.newInstance(true);
					fragmentTransaction.add(linAllFragment.getId(), mkFirstFragment, "first");
					RaldenoFragmentManager.add(mkFirstFragment);
				}
				else
				{
					// The fragment is looked up by class in RaldenoFragmentManager; it was
					// registered there when created, so the lookup matches the field.
					fragmentTransaction.show(RaldenoFragmentManager.getFragmentByClass(MkFirstPageFragment.class));
				}
				// refrshData runs on every selection of the first page, for a newly added fragment
				// as well as one that is only shown again.
				mkFirstFragment.refrshData();
				break;
			case MARKET_ClASS:
				btnSearch = getTitleOterButton("");
				btnSearch.setBackgroundResource(R.mipmap.search);
				int size2 = Utility.getPixelSize(context, R.dimen.title_backbutton);
				ViewGroup.LayoutParams params2 = btnSearch.getLayoutParams();
				params2.width = size2;
				params2.height = size2;
				relTitle.setVisibility(View.VISIBLE);
				btnCheck.setVisibility(View.GONE);
				btnSearch.setVisibility(View.VISIBLE);
				if (mkClassFragment == null)
				{
					mkClassFragment = MkMarketClassFragment.newInstance(true);
					fragmentTransaction.add(linAllFragment.getId(), mkClassFragment, "class");
					RaldenoFragmentManager.add(mkClassFragment);
				}
				else
				{
					fragmentTransaction.show(RaldenoFragmentManager.getFragmentByClass(MkMarketClassFragment.class));

				}
				break;
			case SHOP_CAR:
				btnSearch = getTitleOterButton("编辑");
				// The cart button shows text instead of an icon, so its background is removed and
				// its width is fixed at 100 pixels, while the height keeps the title button size.
				btnSearch.setBackgroundDrawable(null);
				int size3 = Utility.getPixelSize(context, R.dimen.title_backbutton);
				ViewGroup.LayoutParams params3 = btnSearch.getLayoutParams();
				params3.width = 100;
				params3.height = size3;
				relTitle.setVisibility(View.VISIBLE);
				btnCheck.setVisibility(View.GONE);
				btnSearch.setVisibility(View.VISIBLE);
				if (mkCarFragment == null)
				{
					mkCarFragment = MkShopCarFragment.newInstance(true);
					// The edit button is handed over before the add, so a new cart fragment
					// already has it when the transaction commits.
					mkCarFragment.setEditButton(btnSearch);
					fragmentTransaction.add(linAllFragment.getId(), mkCarFragment, "car");
					RaldenoFragmentManager.add(mkCarFragment);
				}
				else
				{
					fragmentTransaction.show(RaldenoFragmentManager.getFragmentByClass(MkShopCarFragment.class));
				}
				break;
			case ABOUT_MINE:
				// The mine tab hides the whole title bar; btnSearch is not fetched again and keeps
				// the button from the previous selection.
				relTitle.setVisibility(View.GONE);
				btnCheck.setVisibility(View.GONE);
				btnSearch.setVisibility(View.GONE);
				if (mkMineFragment == null)
				{
					mkMineFragment = MkMineDataFragment.newInstance(true);
					fragmentTransaction.add(linAllFragment.getId(), mkMineFragment, "mine");
					RaldenoFragmentManager.add(mkMineFragment);
				}
				else
				{
					fragmentTransaction.show(RaldenoFragmentManager.getFragmentByClass(MkMineDataFragment.class));
				}
				break;
		}
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		fragmentTransaction.commit();
	}

	private void hideAllFragment(FragmentTransaction fragmentTransaction)
	{
		// Lookups go through RaldenoFragmentManager, so only fragments registered there are
		// hidden; a null result is skipped, which keeps a tab that was never opened out of the
		// transaction.
		Fragment firstPageFragment = RaldenoFragmentManager.getFragmentByClass(MkFirstPageFragment.class);
		if (firstPageFragment != null)
			fragmentTransaction.hide(firstPageFragment);
		Fragment marketClassFragment = RaldenoFragmentManager.getFragmentByClass(MkMarketClassFragment.class);
		if (marketClassFragment != null)
			fragmentTransaction.hide(marketClassFragment);
		Fragment shopCarFragment = RaldenoFragmentManager.getFragmentByClass(MkShopCarFragment.class);
		if (shopCarFragment != null)
			fragmentTransaction.hide(shopCarFragment);
		Fragment mineDataFragment = RaldenoFragmentManager.getFragmentByClass(MkMineDataFragment.class);
		if (mineDataFragment != null)
			fragmentTransaction.hide(mineDataFragment);
	}

	private void clearAllSelect()
	{
		linFirstPage.setSelected(false);
		linFirstPage.setEnabled(true);
		linMarketShop.setSelected(false);
		linMarketShop.setEnabled(true);
		linShopCar.setSelected(false);
		linShopCar.setEnabled(true);
		linAboutMine.setSelected(false);
		linAboutMine.setEnabled(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Every back press is routed to exitDoubleClick, and the method returns false for all
		// keys.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			exitDoubleClick();
		return false;
	}

	// 退出
	private static Boolean isExit = false;

	/**
	 * isExit is static and shared by every instance. The first press sets it, shows the prompt and
	 * schedules a Timer that clears it after 3000 ms. A second press while it is still set logs
	 * out of the chat service, finishes all tracked activities, clears that list and ends the
	 * process. Example: presses at 0 s and 2 s exit; presses at 0 s and 4 s only show the prompt
	 * twice.
	 */
	private void exitDoubleClick()
	{
		if (!isExit)
		{
			isExit = true;
			ToastUtility.showToast(context, "再按一次退出程序");
			Timer exitTime = new Timer();
			exitTime.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					isExit = false;
					exitTime.cancel();
				}
			}, 3000);
		}
		else
		{
			HxLoginUtility.logOutToHxChat();
			RaldenoActivityManager.finishAll();
			RaldenoActivityManager.mActivities.clear();
			System.exit(0);
		}

	}

	/**
	 * Switches to the market tab from outside the tab bar, using the same reset, mark and select
	 * steps as a tab click.
	 */
	public void checkMarketClass()
	{
		clearAllSelect();
		linMarketShop.setSelected(true);
		tabMainEnum = MkTabMainEnum.MARKET_ClASS;
		setFragmentSelect();
	}

	/**
	 * Forwards a data change only to fragments that have already been created; a tab that was
	 * never opened has no fragment to notify.
	 */
	public void setDataChange()
	{
		if (mkMineFragment != null)
			mkMineFragment.setDataChange();
		if (mkFirstFragment != null)
		{
			mkFirstFragment.setNewData();
		}

	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// Both extras default to false, so an intent without them leaves the screen unchanged.
		fromSource = intent.getBooleanExtra(FORMSOURCE, false);
		if (fromSource)
		{
			clearAllSelect();
			linShopCar.setSelected(true);
			if (mkCarFragment != null)
				mkCarFragment.setEditButton(btnSearch);
			tabMainEnum = MkTabMainEnum.SHOP_CAR;
			setFragmentSelect();
		}
		newLogin = intent.getBooleanExtra(NEWLOGIN, false);
		if (newLogin)
		{
			// When the first page is the selected tab, its fragment reloads at once through
			// refrshData; otherwise only setNewData is called on it.
			if (linFirstPage.isSelected())
			{
				if (mkFirstFragment != null)
					mkFirstFragment.refrshData();
			}
			else
			{
				if (mkFirstFragment != null)
					mkFirstFragment.setNewData();
			}
		}
	}
	
	/************************* http *************************/
	private void getHttpBoard(){
		// Posts the token, the user's ucode as clientId, and deviceType 1 to MY_SIGNBOARD. map is
		// not declared in this class and is replaced with a new HashMap on each call. Only success
		// shows a toast; callAll does nothing.
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<>();
		map.put("token", XiaoZhiApplication.getInstance().getToken());
		map.put("clientId", XiaoZhiApplication.getInstance().getSysUser().getUcode());
		map.put("deviceType", 1);
		httpTask.excutePosetRequest(ServerUrlEnum.MY_SIGNBOARD, map, false, new HttpCallBack()
		{

			@Override
			public void callSuccess(String result)
			{
				ToastUtility.showToast(context, "签到成功");
			}

			@Override
			public void callAll()
			{
			}
		});
	}
}
