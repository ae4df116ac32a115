/*
 * Runs the shop's tab screen and the pages reached from it under Robolectric, with one account
 * signed in against the test server before each test. Static helpers open the tab screen with its
 * first page loaded, read the next started intent and the latest toast, hold back a page load so a
 * sort tab can switch midway, and read a countdown as seconds. Most tests tap views, wait for
 * shown text, then check either new activities through TestSupport.next or intents the shadow
 * activity recorded without running them. Some tests also post to the server directly to check
 * stored results such as points and orders.
 */
package com.raldeno.xiaozhi.jobs;

import static com.raldeno.xiaozhi.TestSupport.dialog;
import static com.raldeno.xiaozhi.TestSupport.find;
import static com.raldeno.xiaozhi.TestSupport.pull;
import static com.raldeno.xiaozhi.TestSupport.tap;
import static com.raldeno.xiaozhi.TestSupport.tapDialog;
import static com.raldeno.xiaozhi.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.TestSupport;
import com.raldeno.xiaozhi.base.XiaoZhiApplication;
import com.raldeno.xiaozhi.mkbean.MallCategory;
import com.raldeno.xiaozhi.mkbean.SysUser;
import com.raldeno.xiaozhi.mkmain.activity.MkActivityAllActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkClassScanActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkHeadNewsActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkHotPreciousActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkNewsDetailActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkPicActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkPreciousDetailActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkScreenScanActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkSearchHistoryActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkTabMainActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkTimeLimitActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkTurnableInfoActivity;
import com.raldeno.xiaozhi.mkregister.MkSignRegistActivity;
import com.raldeno.xiaozhi.network.ServerUrlEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.umeng.socialize.ShareAction;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** The home page and browsing the shop, as a user runs them against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	/**
	 * Kept from signIn so direct posts can send its ucode as clientId.
	 */
	private SysUser user;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		TestSupport.register("13800000006", "123456");
		// The order matters: server first, then register, then signIn with the same phone and
		// password.
		user = TestSupport.signIn("13800000006", "123456");
	}

	/** The tab screen with its first page loaded. */
	static Activity home() {
		Activity a = Robolectric.buildActivity(MkTabMainActivity.class).setup().get();
		// Waits for a goods name from page one, so callers see every section filled.
		TestSupport.waitUntil(() -> TestSupport.texts(a).contains("英语四级真题"));
		return a;
	}

	static Intent started(Activity a) {
		// Consumes the next recorded intent, so a second call returns the one after it, or null
		// when nothing more was started.
		return shadowOf(a).getNextStartedActivity();
	}

	static String toast() {
		// Text of the latest toast, or null if none was shown.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Pulls up for the next page and taps another sort tab before that page arrives. */
	static void pullThenSwitch(PullToRefreshBase<?> ptf, View tab) {
		List<Runnable> held = new ArrayList<>();
		// From here AsyncTasks are queued in held instead of running, so the page request started
		// by the pull-up is captured.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the grid lays out the tab's goods
		pull(ptf, true);
		TestSupport.waitUntil(() -> !held.isEmpty());
		// The executor is restored before the touch, so the new sort load runs at once; the held
		// page then runs after it, arriving stale, and the wait ends when refreshing stops.
		ShadowPausedAsyncTask.overrideExecutor(null);
		touch(tab);
		held.forEach(Runnable::run);
		TestSupport.waitUntil(() -> !ptf.isRefreshing());
	}

	@Test
	public void tabsSwitchAndKeepTheirState() {
		Activity a = home();
		TextView title = a.findViewById(R.id.vTitle);
		View sign = a.findViewById(R.id.btnTitleBack);
		TextView other = a.findViewById(R.id.btnTitleOther);
		assertEquals("首页", title.getText().toString());
		// On the home tab both title buttons show; the shop tab hides the sign-in button.
		assertTrue(sign.isShown() && other.isShown());
		a.findViewById(R.id.limMarketShop).performClick();
		TestSupport.waitUntil(() -> TestSupport.texts(a).contains("饼干糕点"));
		assertEquals("分类", title.getText().toString());
		assertFalse(sign.isShown());
		tap(a, "数码配件");
		tap(a, "零食饮料"); // back before 数码配件's children arrive: they stay with 数码配件
		// Waits for the loading dialog to close, so the check below sees whether the first
		// category's children landed under the second.
		TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(TestSupport.texts(a).contains("充电数据线"));
		tap(a, "数码配件");
		TestSupport.waitUntil(() -> TestSupport.texts(a).contains("充电数据线"));
		a.findViewById(R.id.linShopCar).performClick();
		// The cart tab turns the right title button into 编辑.
		TestSupport.waitUntil(() -> "编辑".equals(other.getText().toString()));
		assertEquals("购物车", title.getText().toString());
		a.findViewById(R.id.linAboutMine).performClick();
		// The mine tab hides the whole title bar.
		assertFalse(a.findViewById(R.id.relTitle).isShown());
		a.findViewById(R.id.limMarketShop).performClick();
		// Returning to the shop tab still shows the children loaded before; its right button then
		// opens the search history screen.
		TestSupport.waitUntil(() -> TestSupport.texts(a).contains("充电数据线"));
		other.performClick();
		assertEquals(MkSearchHistoryActivity.class.getName(), started(a).getComponent().getClassName());
		a.findViewById(R.id.linFirstPage).performClick();
		TestSupport.waitUntil(() -> TestSupport.texts(a).contains("英语四级真题"));
		assertEquals("首页", title.getText().toString());
		assertTrue(sign.isShown());
	}

	@Test
	public void firstPageFillsEverySectionAndPages() {
		Activity a = home();
		String texts = TestSupport.texts(a);
		// Sections appear in this order: categories, the notice, hot goods with prices, then
		// recommendations.
		assertTrue(texts, texts.contains("零食饮料 | 日用百货 | 数码配件 | 文具书籍 | 服饰鞋包"));
		assertTrue(texts, texts.contains("校园店开业啦，新用户签到送积分"));
		assertTrue(texts, texts.contains("热销推荐 | ￥9.90 | ￥3.50 | ￥39.00 | ￥15.00 | 为你推荐"));
		ViewGroup ads = a.findViewById(R.id.vpAd);
		// Three ads are laid out; the first opens goods 5001 through the goodsId extra.
		assertEquals(3, ads.getChildCount());
		ads.getChildAt(0).performClick();
		assertEquals("5001", started(a).getStringExtra("goodsId"));
		tap(a, "文具书籍");
		Intent intent = started(a);
		assertEquals(MkClassScanActivity.class.getName(), intent.getComponent().getClassName());
		// The tapped category is passed as the serializable extra categoryGet.
		assertEquals("14", ((MallCategory) intent.getSerializableExtra("categoryGet")).getCategoryId());
		tap(a, "夹心饼干 116g");
		intent = started(a);
		assertEquals(MkPreciousDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("5001", intent.getStringExtra("goodsId"));
		((ViewGroup) a.findViewById(R.id.linLimit)).getChildAt(0).performClick();
		// The first limited-sale entry opens the limited sale list.
		assertEquals(MkTimeLimitActivity.class.getName(), started(a).getComponent().getClassName());
		((ViewGroup) a.findViewById(R.id.linTurn)).getChildAt(0).performClick();
		intent = started(a);
		assertEquals(MkTurnableInfoActivity.class.getName(), intent.getComponent().getClassName());
		// The turntable page gets its address through intentUrl.
		assertTrue(intent.getStringExtra("intentUrl").endsWith("/turnable/index.do"));

		PullToRefreshBase<?> ptf = a.findViewById(R.id.ptfAll);
		TestSupport.pullUpRefused(ptf); // a refused pull-up gives its page back
		// After the refused pull-up, one pull-up loads page two; the next toasts and leaves only
		// pull-from-start.
		pull(ptf, true);
		TestSupport.waitUntil(() -> TestSupport.texts(a).contains("移动电源 10000mAh"));
		pull(ptf, true);
		TestSupport.waitUntil(() -> "已经是最后一页了".equals(toast()));
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, ptf.getMode());
		// A pull-down reloads page one alone, dropping page two's goods, and turns both directions
		// back on.
		pull(ptf, false);
		TestSupport.waitUntil(() -> !TestSupport.texts(a).contains("移动电源 10000mAh"));
		TestSupport.waitUntil(() -> TestSupport.texts(a).contains("英语四级真题"));
		assertEquals(PullToRefreshBase.Mode.BOTH, ptf.getMode());
	}

	@Test
	public void dailySignInAddsPointsOnceADay() throws Exception {
		Activity a = home();
		// The first tap signs in for the day, and the score list then holds 5 points.
		a.findViewById(R.id.btnTitleBack).performClick();
		TestSupport.waitUntil(() -> "签到成功".equals(toast()));
		assertTrue(TestSupport.post(ServerUrlEnum.MY_LISTMYSCORE, "clientId", user.getUcode(), "token",
				XiaoZhiApplication.getInstance().getToken()).contains("\"myScore\":5"));
		// A second tap on the same day only toasts that sign-in is done.
		a.findViewById(R.id.btnTitleBack).performClick();
		TestSupport.waitUntil(() -> "今天已经签到过了".equals(toast()));
	}

	@Test
	public void categoriesOpenSortedPagedGoodsAndFilterThem() {
		Activity a = home();
		a.findViewById(R.id.limMarketShop).performClick();
		TestSupport.waitUntil(() -> TestSupport.texts(a).contains("饼干糕点"));
		tap(a, "数码配件");
		TestSupport.waitUntil(() -> TestSupport.texts(a).contains("充电数据线"));
		tap(a, "充电数据线");
		Activity scan = TestSupport.next(a);
		TestSupport.waitUntil(() -> TestSupport.texts(scan).contains("移动电源 10000mAh"));
		String t = TestSupport.texts(scan);
		// The default order lists Type-C before 移动电源; touching pvHeight reverses it.
		assertTrue(t, t.startsWith("充电数据线") && t.indexOf("Type-C") < t.indexOf("移动电源"));
		touch(scan.findViewById(R.id.pvHeight));
		TestSupport.waitUntil(() -> TestSupport.texts(scan).indexOf("移动电源") < TestSupport.texts(scan).indexOf("Type-C"));
		PullToRefreshBase<?> ptf = scan.findViewById(R.id.ptfTreasure);
		// Sales is chosen first, and its pulled page is held while pvHeight is touched; after the
		// stale page runs, the height-sorted goods are still shown.
		touch(scan.findViewById(R.id.pvSales));
		pullThenSwitch(ptf, scan.findViewById(R.id.pvHeight));
		assertTrue(TestSupport.texts(scan).contains("移动电源"));
		pull(ptf, true);
		TestSupport.waitUntil(() -> "已经是最后一页了".equals(toast()));
		// Searching from the category screen finishes the search screen and filters the same list
		// to matches.
		scan.findViewById(R.id.btnTitleOther).performClick();
		Activity search = TestSupport.next(scan);
		((EditText) search.findViewById(R.id.edSearch)).setText("移动");
		search.findViewById(R.id.btnText).performClick();
		assertTrue(search.isFinishing());
		TestSupport.back(scan, search);
		TestSupport.waitUntil(() -> !TestSupport.texts(scan).contains("Type-C")
				&& TestSupport.texts(scan).contains("移动电源 10000mAh"));
	}

	@Test
	public void searchKeepsItsHistoryAndListsResults() {
		Activity a = home();
		a.findViewById(R.id.btnTitleOther).performClick();
		Activity search = TestSupport.next(a);
		((EditText) search.findViewById(R.id.edSearch)).setText("饼干");
		search.findViewById(R.id.btnText).performClick();
		Activity result = TestSupport.next(search);
		TestSupport.waitUntil(() -> TestSupport.texts(result).contains("夹心饼干 116g"));
		assertFalse(TestSupport.texts(result).contains("柠檬茶"));
		PullToRefreshBase<?> ptf = result.findViewById(R.id.ptfTreasure);
		AdapterView<?> grid = (AdapterView<?>) ptf.getRefreshableView();
		touch(result.findViewById(R.id.pvLow));
		// After touching pvLow the grid holds one item.
		TestSupport.waitUntil(() -> grid.getCount() == 1);
		touch(result.findViewById(R.id.pvSales));
		// The stale sales page must not add to the pvLow result, so the count stays 1.
		pullThenSwitch(ptf, result.findViewById(R.id.pvLow));
		assertEquals(1, grid.getCount());
		((EditText) result.findViewById(R.id.edSearch)).setText("面包");
		// A new word typed on the result screen replaces the list with its matches.
		result.findViewById(R.id.btnText).performClick();
		TestSupport.waitUntil(() -> TestSupport.texts(result).contains("手撕面包 1kg"));
		assertFalse(TestSupport.texts(result).contains("夹心饼干"));
		a.findViewById(R.id.btnTitleOther).performClick();
		Activity again = TestSupport.next(a);
		// A history entry opens MkScreenScanActivity with the word under SEARCH_STRING.
		tap(again, "饼干");
		Intent intent = started(again);
		assertEquals(MkScreenScanActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("饼干", intent.getStringExtra(MkScreenScanActivity.SEARCH_STRING));
		// Clearing empties the history list at once.
		again.findViewById(R.id.btnClear).performClick();
		assertEquals(0, ((AdapterView<?>) again.findViewById(R.id.lvHistory)).getCount());
	}

	@Test
	public void hotGoodsAndTheActivityListTheirGoods() {
		Activity a = home();
		a.findViewById(R.id.linHot).performClick();
		Activity hot = TestSupport.next(a);
		assertTrue(hot instanceof MkHotPreciousActivity);
		TestSupport.waitUntil(() -> TestSupport.texts(hot).contains("Type-C 快充数据线 1m"));
		// The hot list does not hold every goods; this one is absent.
		assertFalse(TestSupport.texts(hot).contains("入耳式耳机"));
		tap(hot, "柠檬茶 500ml");
		Intent intent = started(hot);
		assertEquals(MkPreciousDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("5002", intent.getStringExtra("goodsId"));
		((ViewGroup) a.findViewById(R.id.vpAd)).getChildAt(1).performClick();
		// The second ad opens the activity page, titled first and listing its goods.
		Activity act = TestSupport.next(a);
		assertTrue(act instanceof MkActivityAllActivity);
		TestSupport.waitUntil(() -> TestSupport.texts(act).startsWith("开学季特惠"));
		assertTrue(TestSupport.texts(act).contains("双肩电脑背包"));
		tap(act, "双肩电脑背包");
		assertEquals("5010", started(act).getStringExtra("goodsId"));
	}

	@Test
	public void headlinesPageOpenAndShareTheNews() throws Exception {
		Activity a = home();
		a.findViewById(R.id.linNews).performClick();
		Activity list = TestSupport.next(a);
		assertTrue(list instanceof MkHeadNewsActivity);
		TestSupport.waitUntil(() -> TestSupport.texts(list).contains("宿舍配送时间调整通知"));
		pull(list.findViewById(R.id.ptfNews), true);
		TestSupport.waitUntil(() -> "已经是最后一页了".equals(toast()));
		tap(list, "四六级备考资料到货");
		Activity detail = TestSupport.next(list);
		assertTrue(detail instanceof MkNewsDetailActivity);
		// The detail web view loads NEWS_NEWSDETAIL with id n2.
		String url = shadowOf((WebView) detail.findViewById(R.id.webAll)).getLastLoadedUrl();
		assertEquals(ServerUrlEnum.NEWS_NEWSDETAIL.getMethod() + "?id=n2", url);
		// The same URL is fetched over the network; the \A delimiter reads the whole page in one
		// token, which must hold the article text.
		try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
			assertTrue(page.useDelimiter("\\A").next().contains("英语四级真题等备考资料已到货"));
		}
		detail.findViewById(R.id.btnTitleOther).performClick();
		// The share dialog's WX button builds a ShareAction, and ShareAction.last holds it for the
		// checks below.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnWX).performClick();
		ShareAction share = ShareAction.last;
		assertEquals("四六级备考资料到货", share.title);
		assertEquals("英语四级真题等备考资料已到货，数量有限。", share.text);
		assertEquals(url, share.targetUrl);
		assertTrue(share.media.image.endsWith("/img/newsn2.png"));
	}

	@Test
	public void limitedSaleCountsDownAndBuysAtTheSalePrice() throws Exception {
		Activity a = home();
		a.findViewById(R.id.linTime).performClick();
		Activity list = TestSupport.next(a);
		TestSupport.waitUntil(() -> TestSupport.texts(list).contains("纯棉圆领T恤"));
		assertTrue(TestSupport.texts(list), TestSupport.texts(list).contains("速溶咖啡 30条 | 型号：原味 | ￥20.00 | ￥35.00"));
		// Sold-out rows show a disabled button.
		assertFalse(find(list.getWindow().getDecorView(), "已售完").isEnabled());
		int left = left(list);
		// Idling the main looper for 3 seconds must lower the count, so the countdown runs on that
		// looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(left(list) < left);
		tap(list, "纯棉圆领T恤");
		Activity detail = TestSupport.next(list);
		TestSupport.waitUntil(() -> TestSupport.texts(detail).contains("￥19.90"));
		// Signing on the board and saving a receiver go straight to the server before buying, so
		// points and an address exist for the confirm screen.
		String[] auth = { "clientId", user.getUcode(), "token", XiaoZhiApplication.getInstance().getToken() };
		TestSupport.post(ServerUrlEnum.MY_SIGNBOARD, auth);
		TestSupport.post(ServerUrlEnum.RECEIVER_SAVERECEIVER, auth[0], auth[1], auth[2], auth[3], "name", "小智",
				"phone", "13800000006", "address", "3号楼", "provinceId", "1", "cityId", "101", "districtId", "1001");
		tap(detail, "立即购买");
		Activity confirm = TestSupport.next(detail);
		TestSupport.waitUntil(() -> TestSupport.texts(confirm).contains("合计"));
		String t = TestSupport.texts(confirm);
		// The confirm screen shows the sale price, the chosen model and 5 points to use.
		assertTrue(t, t.contains("纯棉圆领T恤 | 白色-M | ￥19.90 | ×1") && t.contains("+ 5积分"));
		tap(confirm, "提交订单");
		TestSupport.next(confirm);
		String order = TestSupport.post(ServerUrlEnum.ORDER_LISTORDER, auth);
		// The order stored on the server records the sale price as the goods amount and the 5
		// points used.
		assertTrue(order, order.contains("\"goodsAmount\":19.90") && order.contains("\"useScore\":5"));
	}

	@Test
	public void pictureAdOpensItsPicturePage() {
		Activity a = home();
		((ViewGroup) a.findViewById(R.id.vpAd)).getChildAt(2).performClick();
		// The third ad opens a picture page with one activity block.
		Activity pic = TestSupport.next(a);
		assertTrue(pic instanceof MkPicActivity);
		TestSupport.waitUntil(() -> TestSupport.texts(pic).startsWith("新店开业 全场包邮"));
		assertEquals(1, ((ViewGroup) pic.findViewById(R.id.linActivity)).getChildCount());
	}

	/** A visitor (only a school chosen) browses that school, but signing in for points or buying asks him to sign in. */
	@Test
	public void visitorBrowsesHisSchoolButMustSignInToCollectOrBuy() {
		// The visitor sees that school's goods but is asked to sign in before collecting points or
		// buying; confirming starts the sign-in screen.
		TestSupport.signOut("2");
		Activity a = Robolectric.buildActivity(MkTabMainActivity.class).setup().get();
		TestSupport.waitUntil(() -> TestSupport.texts(a).contains("苏打饼干"));
		a.findViewById(R.id.btnTitleBack).performClick();
		answerSignIn("确定");
		assertEquals(MkSignRegistActivity.class.getName(), started(a).getComponent().getClassName());
		a.findViewById(R.id.linTime).performClick();
		Activity limit = TestSupport.next(a);
		TestSupport.waitUntil(() -> TestSupport.texts(limit).contains("牙膏 120g"));
		tap(limit, "立即购买");
		answerSignIn("确定");
		assertEquals(MkSignRegistActivity.class.getName(), started(limit).getComponent().getClassName());
	}

	/** Ads linking to a shop or to an unknown kind only say so. */
	@Test
	public void shopOrUnknownAdsOpenNothing() {
		TestSupport.signOut("3");
		Activity a = Robolectric.buildActivity(MkTabMainActivity.class).setup().get();
		// Waits until the ads for this visitor have loaded, so the ad children exist.
		TestSupport.waitUntil(() -> TestSupport.texts(a).contains("蓝牙小音箱"));
		ViewGroup ads = a.findViewById(R.id.vpAd);
		ads.getChildAt(0).performClick();
		// A shop ad and an unknown ad only toast, and neither starts an activity.
		assertEquals("不存在的商铺类型", toast());
		ads.getChildAt(1).performClick();
		assertEquals("未知分类类型", toast());
		assertNull(started(a));
	}

	/** Offline, first-page taps warn instead of opening a screen. */
	@Test
	public void offlineFirstPageTapsOnlyWarn() {
		Activity a = home();
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app treat the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		((ViewGroup) a.findViewById(R.id.vpAd)).getChildAt(0).performClick();
		// Each of the four taps shows the same warning toast, counted below, and none starts a
		// screen.
		tap(a, "零食饮料");
		tap(a, "夹心饼干 116g");
		tap(a, "校园店开业啦，新用户签到送积分");
		assertEquals("网络连接不上，请检查网络连接", toast());
		assertEquals(4, ShadowToast.shownToastCount());
		assertNull(started(a));
	}

	/** Blank searches are not kept, a word is kept once, the newest first. */
	@Test
	public void searchHistoryKeepsEachWordOnceNewestFirst() {
		Activity a = Robolectric.buildActivity(MkSearchHistoryActivity.class).setup().get();
		EditText ed = a.findViewById(R.id.edSearch);
		// Whitespace is not kept, and the repeated word moves to the top, so two entries remain,
		// newest first.
		for (String word : new String[] { "饼干", "面包", "饼干", "  " }) {
			ed.setText(word);
			a.findViewById(R.id.btnText).performClick();
		}
		AdapterView<?> list = a.findViewById(R.id.lvHistory);
		assertEquals(2, list.getCount());
		assertEquals("面包", list.getItemAtPosition(0));
		assertEquals("饼干", list.getItemAtPosition(1));
	}

	/** The first row's remaining seconds as shown. */
	static int left(Activity a) {
		// Hours, minutes and seconds are read as base-60 digits: 1, 2 and 3 give (1×60+2)×60+3 =
		// 3723.
		int[] ids = { R.id.vHour, R.id.vMinute, R.id.vSecond };
		int sum = 0;
		for (int id : ids)
			sum = sum * 60 + Integer.parseInt(((TextView) a.findViewById(id)).getText().toString());
		return sum;
	}

	/** Answers the sign-in prompt. */
	static void answerSignIn(String text) {
		// The prompt must be showing before its button is tapped.
		assertTrue(dialog("您还没有登录，是否现在登录？") != null);
		tapDialog(text);
	}
}
