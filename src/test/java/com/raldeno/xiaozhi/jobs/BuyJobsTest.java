/*
 * Drives the shopping screens under Robolectric on a 360×640dp configuration: goods detail, the
 * spec and quantity dialog, the cart tab, order confirmation, the address list and editor, and
 * payment choice. Each test starts with a reset server and a newly registered, signed-in user.
 * Set-up data is created by posting straight to the server with that user's token, and results are
 * checked both on screen and by reading orders, cart lines or addresses back from the server. The
 * payment libraries' results are static fields that tests change, so tearDown restores them and
 * drops any async task executor override, keeping one test's choices out of the next.
 */
package com.raldeno.xiaozhi.jobs;

import static com.raldeno.xiaozhi.TestSupport.back;
import static com.raldeno.xiaozhi.TestSupport.child;
import static com.raldeno.xiaozhi.TestSupport.find;
import static com.raldeno.xiaozhi.TestSupport.list;
import static com.raldeno.xiaozhi.TestSupport.pull;
import static com.raldeno.xiaozhi.TestSupport.row;
import static com.raldeno.xiaozhi.TestSupport.tapDialog;
import static com.raldeno.xiaozhi.TestSupport.text;
import static com.raldeno.xiaozhi.TestSupport.toast;
import static com.raldeno.xiaozhi.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.TestSupport;
import com.raldeno.xiaozhi.base.XiaoZhiApplication;
import com.raldeno.xiaozhi.mkbean.MallCart;
import com.raldeno.xiaozhi.mkbean.MallOrder;
import com.raldeno.xiaozhi.mkbean.ShopCart;
import com.raldeno.xiaozhi.mkmain.activity.MkAddressDetailActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkAddressListActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkOrderConfirmActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkPayChoiceActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkPaySuccessActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkPreciousDetailActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkPreciousEvaluteActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkTabMainActivity;
import com.raldeno.xiaozhi.mkview.wheel.WheelView;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;

import alipaystandin.PayTask;

/** The goods detail, cart, checkout, addresses and payment, on a phone-sized screen (the buy dialog takes 60% of its height). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BuyJobsTest {
	/**
	 * Every test runs as this signed-in user, whose token post adds to each set-up request.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		TestSupport.register("13800000007", "123456");
		TestSupport.signIn("13800000007", "123456");
	}

	@After
	public void tearDown() {
		// These static result fields outlive a test in the same process, so each is set back to
		// the value the tests start from.
		PayTask.resultStatus = "6001";
		WXAPIFactory.payErrCode = -2;
		PayActivity.result = "cancel";
		// Drops the executor override a test may install to hold async tasks.
		ShadowPausedAsyncTask.reset();
	}

	/**
	 * Puts the token pair in front of the given pairs; for example, post(url, "orderId", "9")
	 * sends token, the token, orderId, 9.
	 */
	private static String post(ServerUrlEnum url, String... kv) throws Exception {
		String[] all = new String[kv.length + 2];
		all[0] = "token";
		all[1] = XiaoZhiApplication.getInstance().getToken();
		System.arraycopy(kv, 0, all, 2, kv.length);
		return TestSupport.post(url, all);
	}

	/** Set-up: an address (the first one becomes the default). */
	private static String address(String name) throws Exception {
		return JsonUtility.fromString(post(ServerUrlEnum.RECEIVER_SAVERECEIVER, "name", name, "phone", "13800000007",
				"address", "1号楼101", "provinceId", "1", "cityId", "101", "districtId", "1001"), "info");
	}

	/** Set-up: an unpaid order of two biscuits, 19.80 + 5.00 postage. */
	private static MallOrder order() throws Exception {
		address("张三");
		return JsonUtility.fromBean(post(ServerUrlEnum.ORDER_ADDORDER, "goodsId", "5001", "spec", "原味", "quantity", "2"),
				"info", MallOrder.class);
	}

	private static MallOrder serverOrder(String orderId) throws Exception {
		return JsonUtility.fromBean(post(ServerUrlEnum.ORDER_GETDETAIL, "orderId", orderId), "info", MallOrder.class);
	}

	/**
	 * Builds the goods screen for an id, then waits until the name text is filled, which shows the
	 * detail request has answered.
	 */
	private static Activity detail(String goodsId) {
		Activity a = Robolectric.buildActivity(MkPreciousDetailActivity.class,
				new Intent().putExtra(MkPreciousDetailActivity.GOODS_ID, goodsId)).setup().get();
		TestSupport.waitUntil(() -> text(a, R.id.vName).length() > 0);
		return a;
	}

	private static Activity payChoice(MallOrder order) {
		return Robolectric.buildActivity(MkPayChoiceActivity.class,
				new Intent().putExtra(MkPayChoiceActivity.PAY_CHOICE, order)).setup().get();
	}

	private static void click(View v) {
		v.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the cart back from the server as the goods list of the first shop entry in the answer.
	 */
	private static ArrayList<MallCart> cart() throws Exception {
		return JsonUtility.fromList(post(ServerUrlEnum.SHOPCART_LISTCART), "info", ShopCart.class).get(0).getGoodsList();
	}

	/**
	 * Builds the tabs screen and switches to the cart tab. One test builds it before adding goods,
	 * so the tab must pick up the change by itself.
	 */
	private static Activity cartTab() {
		Activity tabs = Robolectric.buildActivity(MkTabMainActivity.class).setup().get();
		click(tabs.findViewById(R.id.linShopCar));
		return tabs;
	}

	/** Opens the spec and quantity dialog with buy-now or add-to-cart and picks the given specs. */
	private static Dialog buy(Activity detail, int button, String... specs) {
		// Tapping the button opens the dialog; each spec is then tapped by its shown text in the
		// dialog's window.
		click(detail.findViewById(button));
		Dialog d = ShadowDialog.getLatestDialog();
		for (String spec : specs) {
			click(find(d.getWindow().getDecorView(), spec));
		}
		return d;
	}

	/** Lets the held requests answer, in order, with those their answers start. */
	private static void answer(ArrayList<Runnable> held) {
		// Runs held tasks first in, first out. A task that queues more tasks appends them to the
		// same list, so they also run before this returns.
		while (!held.isEmpty()) {
			held.remove(0).run();
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
	}

	private static void pick(ListView l, String text) {
		// The child index is the adapter position minus the first visible position; for example,
		// position 5 with 3 first visible is child 2.
		int at = l.getPositionForView(row(l, text));
		l.performItemClick(l.getChildAt(at - l.getFirstVisiblePosition()), at, l.getItemIdAtPosition(at));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	// ---- jobs

	@Test
	public void goodsDetailShowsCollectsSharesAndContacts() throws Exception {
		// The detail shows name, price, stock and spec lines. Collecting toggles both the button
		// text and the server's store list, sharing records the title and link passed to the share
		// library, and talk opens a chat with the service account.
		Activity a = detail("5003");
		String all = TestSupport.texts(a);
		assertTrue(all, all.contains("纯棉圆领T恤 | ￥39.00 | 库存：50") && all.contains("颜色：白色 黑色 \n尺码：M L XL"));
		click(a.findViewById(R.id.btnCollect));
		TestSupport.waitUntil(() -> text(a, R.id.btnCollect).equals("已收藏"));
		assertTrue(post(ServerUrlEnum.STORE_LISTGOODSSTORE).contains("\"goodsId\":\"5003\""));
		click(a.findViewById(R.id.btnCollect));
		TestSupport.waitUntil(() -> text(a, R.id.btnCollect).equals("收藏"));
		assertTrue(post(ServerUrlEnum.STORE_LISTGOODSSTORE).contains("\"listItems\":[]"));

		click(a.findViewById(R.id.btnTitleOther));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btnWX));
		// Sharing ends in the cancelled toast, yet the last share action still records its title
		// and link.
		toast("您已经取消分享");
		assertEquals("纯棉圆领T恤", com.umeng.socialize.ShareAction.last.title);
		assertTrue(com.umeng.socialize.ShareAction.last.targetUrl.endsWith("/share/goodsDetail.do?goodsId=5003"));

		click(a.findViewById(R.id.btnTalk));
		// The chat intent is polled from the detail screen's own started activities.
		Intent[] chat = new Intent[1];
		TestSupport.waitUntil(() -> (chat[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals("kf1", chat[0].getStringExtra("toChatUsername"));
	}

	/**
	 * With the starting pay result, the order stays at status 1 on the server. Once the result is
	 * switched, paying opens the success screen for the order, and the server records status 2 and
	 * the pay type name.
	 */
	@Test
	public void payLeavesOrderUnpaidUnlessTheProviderSaysPaid() throws Exception {
		MallOrder order = order();
		Activity pay = payChoice(order);
		// Two biscuits at 9.90 make 19.80; with 5.00 postage the total is 24.80.
		assertEquals("订单总价：￥24.80", text(pay, R.id.vMoney));
		click(pay.findViewById(R.id.linAli));
		click(pay.findViewById(R.id.btnSure));
		toast("支付宝支付未完成");
		assertEquals(1, serverOrder(order.getOrderId()).getOrderStatus());

		PayTask.resultStatus = "9000";
		click(pay.findViewById(R.id.btnSure));
		Activity done = TestSupport.next(pay);
		assertTrue(done instanceof MkPaySuccessActivity);
		assertEquals(order.getOrderId(), done.getIntent().getStringExtra(MkPaySuccessActivity.ORDER_ID));
		// btnTab finishes the success screen.
		click(done.findViewById(R.id.btnTab));
		assertTrue(done.isFinishing());
		MallOrder paid = serverOrder(order.getOrderId());
		assertEquals(2, paid.getOrderStatus());
		assertEquals("支付宝", paid.getPaymentTypeName());
	}

	/**
	 * The reviews screen loads the first page; one pull-up loads the second, and the next pull-up
	 * reports that the last page has been reached.
	 */
	@Test
	public void reviewsListPagesThroughTheGoodsReviews() throws Exception {
		Activity d = detail("5002");
		click(d.findViewById(R.id.vEvalution));
		Activity r = TestSupport.next(d);
		assertTrue(r instanceof MkPreciousEvaluteActivity);
		ListView list = list(r, R.id.ptfEvalution);
		TestSupport.waitUntil(() -> row(list, "很解渴，冰镇后更好喝") != null);
		assertTrue(TestSupport.texts(r).contains("小林 | 2016-09-20 12:00 | 很解渴，冰镇后更好喝 | 单瓶"));
		// Passing true drags from the list's end, which asks for the next page.
		pull(r.findViewById(R.id.ptfEvalution), true);
		TestSupport.waitUntil(() -> row(list, "第二次买了，还会再来") != null);
		pull(r.findViewById(R.id.ptfEvalution), true);
		toast("已经是最后一页了");
	}

	/**
	 * The tabs are built first, so the cart tab must refresh on its own after the add. White-M
	 * shows a stock of 10, and two plus taps from 1 make the quantity 3, shown as ×3 on the cart
	 * row.
	 */
	@Test
	public void addToCartPicksAStockAndTheCartTabShowsIt() throws Exception {
		Activity tabs = cartTab();
		Activity d = detail("5003");
		Dialog dialog = buy(d, R.id.btnAdd, "白色", "M");
		assertEquals("型号：白色-M", ((TextView) dialog.findViewById(R.id.vModle)).getText().toString());
		assertEquals("库存：10", ((TextView) dialog.findViewById(R.id.vStock)).getText().toString());
		click(dialog.findViewById(R.id.btnPlus));
		click(dialog.findViewById(R.id.btnPlus));
		click(dialog.findViewById(R.id.btnSure));
		toast("已加入购物车");
		ListView list = list(tabs, R.id.ptfShop);
		TestSupport.waitUntil(() -> row(list, "纯棉圆领T恤") != null);
		String all = TestSupport.texts(tabs);
		assertTrue(all, all.contains("纯棉圆领T恤 | 白色-M | 39.00 | ×3"));
	}

	/**
	 * Two lines: two biscuits at 9.90 (19.80) and one tea pack at 19.80, so selecting both gives
	 * 39.60.
	 */
	@Test
	public void cartSelectsChangesDeletesAndChecksOut() throws Exception {
		post(ServerUrlEnum.SHOPCART_ADDGOODS, "goodsId", "5001", "spec", "原味", "count", "2");
		post(ServerUrlEnum.SHOPCART_ADDGOODS, "goodsId", "5002", "spec", "6瓶装", "count", "1");
		Activity tabs = cartTab();
		ListView list = list(tabs, R.id.ptfShop);
		TestSupport.waitUntil(() -> row(list, "柠檬茶 500ml") != null);
		// Nothing is selected at first, so the total is zero and settling is refused.
		assertEquals("￥0.00", text(tabs, R.id.vTotal));
		click(tabs.findViewById(R.id.btnSettle));
		toast("请至少选择一种商品结算");
		click(row(list, "夹心饼干 116g").findViewById(R.id.cbGoods));
		assertEquals("￥19.80", text(tabs, R.id.vTotal));
		// The check box inside linMoney selects every line.
		click(tabs.findViewById(R.id.linMoney).findViewById(R.id.cbGoods));
		assertEquals("￥39.60", text(tabs, R.id.vTotal));

		// This button switches the rows to editing, where they show add and delete; pressing it
		// again turns the label back to 编辑.
		click(tabs.findViewById(R.id.btnTitleOther));
		click(row(list, "夹心饼干 116g").findViewById(R.id.btnAdd));
		// One more biscuit: 39.60 + 9.90 = 49.50.
		assertEquals("￥49.50", text(tabs, R.id.vTotal));
		click(row(list, "柠檬茶 500ml").findViewById(R.id.igDelete));
		tapDialog("确定");
		toast("删除成功");
		click(tabs.findViewById(R.id.btnTitleOther));
		assertEquals("编辑", text(tabs, R.id.btnTitleOther));
		// The server's cart is polled because count and delete changes answer in the background; a
		// single line with count 3 must remain.
		TestSupport.waitUntil(() -> {
			try {
				return cart().size() == 1 && cart().get(0).getCount() == 3;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});

		click(tabs.findViewById(R.id.btnSettle));
		Activity confirm = TestSupport.next(tabs);
		assertTrue(confirm instanceof MkOrderConfirmActivity);
		// Three biscuits at 9.90 make 29.70; with 5.00 postage the total is 34.70.
		TestSupport.waitUntil(() -> TestSupport.texts(confirm).contains("合计：￥34.70"));
	}

	/**
	 * With two addresses saved, the confirm screen starts with 张三, the first one and so the
	 * default. Choosing 李四 from the list, opened for a result, changes the receiver, and the
	 * created order keeps that name, the memo and status 1.
	 */
	@Test
	public void buyNowPicksAnAddressAndCreatesTheOrder() throws Exception {
		address("张三");
		address("李四");
		Activity d = detail("5003");
		click(buy(d, R.id.btnBuy, "白色", "L").findViewById(R.id.btnSure));
		Activity confirm = TestSupport.next(d);
		TestSupport.waitUntil(() -> TestSupport.texts(confirm).contains("收货人：张三"));
		String all = TestSupport.texts(confirm);
		// One shirt at 39.00 plus 8.00 postage gives 47.00.
		assertTrue(all, all.contains("纯棉圆领T恤") && all.contains("运费：￥8.00") && all.contains("合计：￥47.00"));

		click(confirm.findViewById(R.id.linAddress));
		// child also consumes the for-result record, so back can later deliver the picked address.
		Activity pick = child(confirm);
		assertTrue(pick.getIntent().getBooleanExtra(MkAddressListActivity.ADDRESS_GET, false));
		ListView list = list(pick, R.id.ptfAddress);
		TestSupport.waitUntil(() -> row(list, "李四") != null);
		pick(list, "李四");
		// back waits for the list to finish and delivers its result to the confirm screen.
		back(confirm, pick);
		assertTrue(TestSupport.texts(confirm).contains("收货人：李四"));
		type(confirm, R.id.edMessage, "放宿管处");
		click(confirm.findViewById(R.id.btnSure));
		Activity pay = TestSupport.next(confirm);
		assertTrue(pay instanceof MkPayChoiceActivity);
		assertEquals("订单总价：￥47.00", text(pay, R.id.vMoney));
		MallOrder order = (MallOrder) pay.getIntent().getSerializableExtra(MkPayChoiceActivity.PAY_CHOICE);
		MallOrder kept = serverOrder(order.getOrderId());
		assertEquals("李四 放宿管处 1", kept.getName() + " " + kept.getMemo() + " " + kept.getOrderStatus());
	}

	/**
	 * Adds, edits, sets as default and deletes addresses from the list screen. Editor screens open
	 * for a result, and handing that result back makes the list reload.
	 */
	@Test
	public void addressesAreAddedEditedMadeDefaultAndDeleted() throws Exception {
		address("赵六");
		Activity list = Robolectric.buildActivity(MkAddressListActivity.class).setup().get();
		ListView rows = list(list, R.id.ptfAddress);
		TestSupport.waitUntil(() -> row(rows, "赵六") != null);
		click(list.findViewById(R.id.btnTitleOther));
		Activity edit = child(list);
		type(edit, R.id.edName, "王五");
		type(edit, R.id.edPhone, "13912345678");
		type(edit, R.id.edAddress, "2号楼202");
		click(edit.findViewById(R.id.linArea));
		Dialog area = ShadowDialog.getLatestDialog();
		// Sure is clicked until the area dialog closes, because its wheels fill from requests that
		// may still be answering.
		TestSupport.waitUntil(() -> {
			click(area.findViewById(R.id.btnSure));
			return !area.isShowing();
		});
		assertEquals("东川大学计算机学院软件工程", text(edit, R.id.vAddress));
		click(edit.findViewById(R.id.btnTitleOther));
		back(list, edit);
		TestSupport.waitUntil(() -> row(rows, "王五") != null);

		click(row(rows, "王五").findViewById(R.id.linEdit));
		Activity change = child(list);
		type(change, R.id.edName, "王小五");
		click(change.findViewById(R.id.btnTitleOther));
		back(list, change);
		TestSupport.waitUntil(() -> row(rows, "王小五") != null);

		click(row(rows, "王小五").findViewById(R.id.linDefult));
		click(row(rows, "赵六").findViewById(R.id.linDelete));
		tapDialog("确定");
		toast("删除成功");
		String kept = post(ServerUrlEnum.RECEIVER_LISTRECEIVER);
		// The server list must show the renamed address as the default, no 赵六, and the district
		// name the area dialog chose.
		assertTrue(kept, kept.contains("\"name\":\"王小五\"") && kept.contains("\"isDefault\":1") && !kept.contains("赵六")
				&& kept.contains("\"districtName\":\"软件工程\""));
	}

	// ---- rules

	@Test
	public void quantityStaysWithinTheStock() throws Exception {
		// The white lamp's stock is 6. Six plus taps from 1 stop at 6 with a toast, a typed 9 is
		// saved as 6, and once the cart holds all 6, adding more is refused.
		Activity d = detail("5013");
		Dialog dialog = buy(d, R.id.btnAdd);
		// With no spec chosen, sure is refused; minus at quantity 1 is refused too.
		click(dialog.findViewById(R.id.btnSure));
		toast("请选择型号");
		click(dialog.findViewById(R.id.btnMinus));
		toast("数量不能小于1");
		click(find(dialog.getWindow().getDecorView(), "白色"));
		for (int i = 0; i < 6; i++) {
			click(dialog.findViewById(R.id.btnPlus));
		}
		toast("超过库存上限！");
		assertEquals("6", ((EditText) dialog.findViewById(R.id.edCount)).getText().toString());
		((EditText) dialog.findViewById(R.id.edCount)).setText("9");
		click(dialog.findViewById(R.id.btnSure));
		toast("已加入购物车");
		assertEquals(6, cart().get(0).getCount());
		click(buy(d, R.id.btnAdd, "白色").findViewById(R.id.btnSure));
		toast("库存不足");

		// For the black shirt, L is in stock and XL is disabled.
		Dialog shirt = buy(detail("5003"), R.id.btnAdd, "黑色");
		assertTrue(find(shirt.getWindow().getDecorView(), "L").isEnabled());
		assertFalse(find(shirt.getWindow().getDecorView(), "XL").isEnabled());
		EditText count = (EditText) shirt.findViewById(R.id.edCount);
		count.setText(""); // a cleared count is refused
		click(find(shirt.getWindow().getDecorView(), "L"));
		click(shirt.findViewById(R.id.btnSure));
		toast("请至少选择一件商品");
		// Tapping L again clears the choice, so the count typed next comes before any spec.
		click(find(shirt.getWindow().getDecorView(), "L"));
		count.setText("20"); // typed before the spec, then capped by its stock of 10
		click(find(shirt.getWindow().getDecorView(), "L"));
		click(shirt.findViewById(R.id.btnSure));
		toast("已加入购物车");
		// Index 1 is the shirt line, since the lamp line was added first.
		assertEquals("黑色-L 10", cart().get(1).getSpec() + " " + cart().get(1).getCount());

		Activity tabs = cartTab();
		ListView list = list(tabs, R.id.ptfShop);
		TestSupport.waitUntil(() -> row(list, "宿舍小台灯") != null);
		click(tabs.findViewById(R.id.btnTitleOther));
		// The lamp line already holds its full stock of 6, so add while editing is refused.
		click(row(list, "宿舍小台灯").findViewById(R.id.btnAdd));
		toast("已经是库存最大数量了");
	}

	/**
	 * Goods 5010 in black at 89.00. One item pays 10.00 postage for 99.00; two items make 178.00,
	 * which reaches free postage.
	 */
	@Test
	public void postageIsTheShopsUntilTheFreePostageAmount() throws Exception {
		address("张三");
		Activity d = detail("5010");
		click(buy(d, R.id.btnBuy, "黑色").findViewById(R.id.btnSure));
		Activity one = TestSupport.next(d);
		TestSupport.waitUntil(() -> TestSupport.texts(one).contains("运费：￥10.00 | 合计：￥99.00"));
		Dialog two = buy(d, R.id.btnBuy, "黑色");
		click(two.findViewById(R.id.btnPlus));
		click(two.findViewById(R.id.btnSure));
		Activity free = TestSupport.next(d);
		TestSupport.waitUntil(() -> TestSupport.texts(free).contains("运费：免运费 | 合计：￥178.00"));
	}

	/**
	 * Three lines are added, and the biscuit (9.90) and the white-L shirt (39.00) are settled:
	 * 48.90 + 8.00 postage = 56.90. After the order is made, the server cart keeps only the tea
	 * line and the tab drops the biscuit row.
	 */
	@Test
	public void checkoutFromTheCartTakesTheChosenLinesOutOfIt() throws Exception {
		address("张三");
		post(ServerUrlEnum.SHOPCART_ADDGOODS, "goodsId", "5001", "spec", "原味", "count", "1");
		post(ServerUrlEnum.SHOPCART_ADDGOODS, "goodsId", "5003", "spec", "白色-L", "count", "1");
		post(ServerUrlEnum.SHOPCART_ADDGOODS, "goodsId", "5002", "spec", "单瓶", "count", "1");
		Activity tabs = cartTab();
		ListView list = list(tabs, R.id.ptfShop);
		TestSupport.waitUntil(() -> row(list, "柠檬茶 500ml") != null);
		click(row(list, "夹心饼干 116g").findViewById(R.id.cbGoods));
		click(row(list, "纯棉圆领T恤").findViewById(R.id.cbGoods));
		click(tabs.findViewById(R.id.btnSettle));
		Activity confirm = TestSupport.next(tabs);
		TestSupport.waitUntil(() -> TestSupport.texts(confirm).contains("运费：￥8.00 | 合计：￥56.90"));
		click(confirm.findViewById(R.id.btnSure));
		assertTrue(TestSupport.next(confirm) instanceof MkPayChoiceActivity);
		ArrayList<MallCart> left = cart();
		assertEquals("5002", left.get(0).getGoodsId());
		assertEquals(1, left.size());
		TestSupport.waitUntil(() -> row(list, "夹心饼干 116g") == null);
	}

	/**
	 * Confirming with no address is refused. With an address, the order needs 5 points the user
	 * lacks; after the sign-board post it goes through at 27.90 and the score ends at 0.
	 */
	@Test
	public void confirmRefusesNoAddressAndTooFewPoints() throws Exception {
		Activity d = detail("5003");
		click(buy(d, R.id.btnBuy, "白色", "M").findViewById(R.id.btnSure));
		Activity confirm = TestSupport.next(d);
		TestSupport.waitUntil(() -> TestSupport.texts(confirm).contains("合计：￥27.90 + 5积分"));
		assertEquals("请选择收货地址", text(confirm, R.id.vName));
		click(confirm.findViewById(R.id.btnSure));
		toast("请选择收货地址");

		address("张三");
		click(buy(d, R.id.btnBuy, "白色", "M").findViewById(R.id.btnSure));
		Activity again = TestSupport.next(d);
		TestSupport.waitUntil(() -> TestSupport.texts(again).contains("收货人：张三"));
		click(again.findViewById(R.id.btnSure));
		toast("积分不足");
		post(ServerUrlEnum.MY_SIGNBOARD, "clientId", XiaoZhiApplication.getInstance().getSysUser().getUcode());
		click(again.findViewById(R.id.btnSure));
		assertEquals("订单总价：￥27.90", text(TestSupport.next(again), R.id.vMoney));
		assertTrue(post(ServerUrlEnum.CLIENT_GETUSERINFO).contains("\"score\":0"));
	}

	/**
	 * The editor refuses a missing name, a malformed phone and no chosen area, saving nothing. The
	 * area dialog is then driven with held async tasks, and finally a school with no faculties
	 * keeps the dialog open on sure.
	 */
	@Test
	public void addressScreenRefusesMissingNameBadPhoneAndNoArea() throws Exception {
		Activity edit = Robolectric.buildActivity(MkAddressDetailActivity.class,
				new Intent().putExtra(MkAddressDetailActivity.ADDRESS_EDIT, true)).setup().get();
		type(edit, R.id.edAddress, "2号楼202");
		click(edit.findViewById(R.id.btnTitleOther));
		toast("姓名不能为空");
		type(edit, R.id.edName, "王五");
		type(edit, R.id.edPhone, "12345");
		click(edit.findViewById(R.id.btnTitleOther));
		toast("手机号码格式错误");
		type(edit, R.id.edPhone, "13912345678");
		click(edit.findViewById(R.id.btnTitleOther));
		toast("请选择学院专业");
		assertTrue(post(ServerUrlEnum.RECEIVER_LISTRECEIVER).contains("\"info\":[]"));

		// the second faculty's majors answer late: not before, and not after scrolling back
		ArrayList<Runnable> held = new ArrayList<Runnable>();
		// Async tasks are queued in held instead of running, so the test decides when each request
		// answers.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		click(edit.findViewById(R.id.linArea));
		Dialog area = ShadowDialog.getLatestDialog();
		// Lets the dialog's first requests answer so its wheels are filled.
		answer(held);
		WheelView faculty = (WheelView) area.findViewById(R.id.wvSchool);
		// Moving the faculty wheel by one asks for that faculty's majors, and the answer stays
		// held, so sure has no major to take.
		faculty.scroll(1, 300);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		click(area.findViewById(R.id.btnSure));
		toast("请选择专业");
		faculty.scroll(-1, 300);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The held answer is released only after scrolling back, and it must not replace the first
		// faculty's majors.
		answer(held);
		click(area.findViewById(R.id.btnSure));
		assertEquals("东川大学计算机学院软件工程", text(edit, R.id.vAddress));

		// a school with no faculties listed
		XiaoZhiApplication.getInstance().getSysUser().setBelongId("4");
		Activity other = Robolectric.buildActivity(MkAddressDetailActivity.class,
				new Intent().putExtra(MkAddressDetailActivity.ADDRESS_EDIT, true)).setup().get();
		click(other.findViewById(R.id.linArea));
		answer(held);
		Dialog none = ShadowDialog.getLatestDialog();
		click(none.findViewById(R.id.btnSure));
		// Sure with empty wheels leaves the dialog showing.
		assertTrue(none.isShowing());
	}

	/**
	 * The first pay choice starts an entry screen that finishes after a cancel with a toast. Once
	 * the code is set to 0, it opens the success screen for the order. A fresh pay screen's
	 * default choice starts a child screen whose result comes back through back.
	 */
	@Test
	public void onlyAPaidStandInOpensTheSuccessScreen() throws Exception {
		MallOrder order = order();
		Activity pay = payChoice(order);
		click(pay.findViewById(R.id.linChat));
		click(pay.findViewById(R.id.btnSure));
		// The entry screen gets the cancelled result and finishes itself.
		assertTrue(TestSupport.next(pay).isFinishing());
		toast("微信支付：用户取消");
		WXAPIFactory.payErrCode = 0;
		click(pay.findViewById(R.id.btnSure));
		// The entry screen starts the success screen, so it is two starts away from the pay
		// screen.
		Activity done = TestSupport.next(TestSupport.next(pay));
		assertEquals(order.getOrderId(), done.getIntent().getStringExtra(MkPaySuccessActivity.ORDER_ID));

		pay = payChoice(order);
		click(pay.findViewById(R.id.btnSure));
		back(pay, child(pay));
		toast(" 你已取消了本次订单的支付！ ");
		PayActivity.result = "success";
		click(pay.findViewById(R.id.btnSure));
		back(pay, child(pay));
		assertTrue(TestSupport.next(pay) instanceof MkPaySuccessActivity);
	}
}
