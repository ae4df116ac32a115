/*
 * Exercises ordering, paying, order states, reviews and shop chat against the stub server. Set-up
 * signs in a new account and saves one delivery address. The helpers create, pay, ship and confirm
 * orders through server endpoints or the pay screen. The tests then drive the order list, detail,
 * pay, review and chat screens, reading their visible texts and buttons. The server moves each
 * order through unpaid, cancelled, paid, shipped, received and reviewed, and the tests check what
 * the screens offer in each state. PayTask.resultStatus is static and shared: payByAlipay sets it
 * and tearDown resets it.
 */
package com.raldeno.xiaozhi.jobs;

import static com.raldeno.xiaozhi.TestSupport.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.TestSupport;
import com.raldeno.xiaozhi.base.XiaoZhiApplication;
import com.raldeno.xiaozhi.hxim.activity.ChatActivity;
import com.raldeno.xiaozhi.mkbean.MallOrder;
import com.raldeno.xiaozhi.mkmain.activity.MkMyMessageActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkOrderEvalutionActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkOrderListActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkOrderSourceActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkPayChoiceActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkPaySuccessActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkPreciousEvaluteActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkTabMainActivity;
import com.raldeno.xiaozhi.mksenum.MkIntentEnum;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import alipaystandin.PayTask;

import java.util.ArrayList;

import imstandin.ImClient;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		// A fresh account is signed in and given one saved delivery address, whose details the
		// detail screen later shows.
		TestSupport.register("13800000008", "123456");
		TestSupport.signIn("13800000008", "123456");
		TestSupport.post(ServerUrlEnum.RECEIVER_SAVERECEIVER, "token", token(), "name", "张三", "phone",
				"13800000008", "address", "1号楼101", "provinceId", "1", "cityId", "101", "districtId", "1001");
	}

	@After
	public void tearDown() {
		// Resets the static pay result that payByAlipay changes, so every test starts with the
		// same value.
		PayTask.resultStatus = "6001";
	}

	private static String token() {
		// Read from the application each time, so it always matches the current sign-in.
		return XiaoZhiApplication.getInstance().getToken();
	}

	/** Set-up only: an unpaid order of two biscuits (19.80 + 5.00 post), made through the server's order endpoint. */
	private static String order() throws Exception {
		// The created order's id is read from the bean in the "info" object of the answer.
		return JsonUtility.fromBean(TestSupport.post(ServerUrlEnum.ORDER_ADDORDER, "token", token(), "goodsId", "5001",
				"spec", "原味", "quantity", "2"), "info", MallOrder.class).getOrderId();
	}

	/** Pays on the pay screen by Alipay, its stand-in set to paid by this test; returns the pay-success screen. */
	private static Activity payByAlipay(Activity pay) {
		// Set before the taps, so the payment they start gets this result.
		PayTask.resultStatus = "9000";
		tap(pay, "支付宝");
		tap(pay, "确认支付");
		return TestSupport.next(pay);
	}

	/** Set-up only: pays an order on the pay screen, as the list's "立即付款" opens it; returns the pay-success screen. */
	private static Activity pay(String orderId) throws Exception {
		// Reads the order back as a MallOrder bean, the extra the pay screen takes under
		// "payChoice".
		MallOrder o = JsonUtility.fromBean(TestSupport.post(ServerUrlEnum.ORDER_GETDETAIL, "token", token(), "orderId",
				orderId), "info", MallOrder.class);
		return payByAlipay(Robolectric.buildActivity(MkPayChoiceActivity.class, new Intent().putExtra("payChoice", o)).setup().get());
	}

	/** Set-up only: an order paid, shipped and received. */
	private void received() throws Exception {
		String id = order();
		pay(id);
		// Shipping is a server-side step the app cannot trigger.
		server.ship(id);
		TestSupport.post(ServerUrlEnum.ORDER_CONFIRMORDER, "token", token(), "orderId", id);
	}

	/** The order list, reached from the mine tab. */
	private static Activity orderList() {
		// Builds a new main screen on each call; the wait covers the mine tab's views appearing
		// after the tab switch.
		Activity tabs = Robolectric.buildActivity(MkTabMainActivity.class).setup().get();
		tabs.findViewById(R.id.linAboutMine).performClick();
		TestSupport.waitUntil(() -> tabs.findViewById(R.id.linOrder) != null);
		tabs.findViewById(R.id.linOrder).performClick();
		return TestSupport.next(tabs);
	}

	/** Taps the shown view with this text, once it shows. */
	private static void tap(Activity activity, String text) {
		// Lists and details load asynchronously, so the tap waits for the text to appear.
		TestSupport.waitUntil(() -> TestSupport.find(activity.getWindow().getDecorView(), text) != null);
		TestSupport.tap(activity, text);
	}

	private static void waitShows(Activity activity, String text) {
		TestSupport.waitUntil(() -> TestSupport.texts(activity).contains(text));
	}

	@Test
	public void orderListShowsOrdersByStateTab() throws Exception {
		// One unpaid order and one cancelled one: the all tab shows both, and the 待付款 tab must
		// leave out the cancelled one.
		order();
		TestSupport.post(ServerUrlEnum.ORDER_CANCELORDER, "token", token(), "orderId", order());
		Activity list = orderList();
		assertTrue(list instanceof MkOrderListActivity);
		waitShows(list, "已取消");
		String all = TestSupport.texts(list);
		// The row total is the two items plus the 5.00 post, 24.80 in all.
		assertTrue(all, all.contains("立即付款") && all.contains("夹心饼干 116g") && all.contains("共2件商品 合计：￥24.80（含运费：￥5.00）"));
		tap(list, "待付款");
		waitShows(list, "立即付款");
		assertFalse(TestSupport.texts(list).contains("已取消"));
	}

	@Test
	public void orderDetailShowsLinesAddressTotalsAndState() throws Exception {
		order();
		Activity list = orderList();
		tap(list, "夹心饼干 116g");
		Activity detail = TestSupport.next(list);
		assertTrue(detail instanceof MkOrderSourceActivity);
		waitShows(detail, "张三");
		String shown = TestSupport.texts(detail);
		// Address fields from set-up, the shop, the state, the goods line with its spec and count,
		// the totals, and the two actions of an unpaid order.
		for (String s : new String[] { "13800000008", "东川大学", "1号楼101", "东川大学校园店", "待付款", "夹心饼干 116g", "原味",
				"×2", "共2件商品", "￥24.80", "含邮费：￥5.00", "付款时间：您还没有付款", "取消订单", "立即付款" }) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
	}

	@Test
	public void cancelThenDeleteFromTheList() throws Exception {
		order();
		Activity list = orderList();
		// Cancel and delete each need their confirm dialog answered with 确定.
		tap(list, "取消订单");
		tapDialog("确定");
		waitShows(list, "已取消");
		tap(list, "删除订单");
		tapDialog("确定");
		TestSupport.waitUntil(() -> !TestSupport.texts(list).contains("夹心饼干"));
	}

	@Test
	public void payConfirmReceiptAndDeleteFromTheDetail() throws Exception {
		String id = order();
		Activity list = orderList();
		tap(list, "夹心饼干 116g");
		Activity detail = TestSupport.next(list);
		tap(detail, "立即付款");
		Activity success = payByAlipay(TestSupport.next(detail));
		assertTrue(success instanceof MkPaySuccessActivity);
		tap(success, "查看订单");
		// the detail screen is singleTask: the running one gets the intent
		ReflectionHelpers.callInstanceMethod(detail, "onNewIntent",
				ReflectionHelpers.ClassParameter.from(Intent.class, Shadows.shadowOf(success).getNextStartedActivity()));
		// After paying, the detail shows 待发货 and the pay method, and no longer says it is unpaid.
		waitShows(detail, "待发货");
		assertTrue(TestSupport.texts(detail).contains("支付宝"));
		assertFalse(TestSupport.texts(detail).contains("您还没有付款"));
		// LinRight, the receipt action, stays disabled until the order is shipped.
		assertFalse(detail.findViewById(R.id.LinRight).isEnabled());
		// The list still open below refreshes to the paid state too.
		waitShows(list, "确认收货");

		server.ship(id);
		// The detail is closed and the list rebuilt, so the shipped state is read fresh from the
		// server.
		detail.finish();
		Activity again = orderList();
		tap(again, "待收货");
		tap(again, "夹心饼干 116g");
		Activity shipped = TestSupport.next(again);
		waitShows(shipped, "派送人：校园店配送员");
		assertTrue(TestSupport.texts(shipped).contains("电话：02088880001"));
		// There is no deal time before receipt is confirmed.
		assertFalse(TestSupport.texts(shipped).contains("成交时间"));
		tap(shipped, "确认收货");
		tapDialog("确定");
		waitShows(shipped, "已完成");
		tap(shipped, "评价商品");
		// The review screen is closed without posting; the detail should then show the deal time
		// and still offer 评价商品.
		Activity review = TestSupport.child(shipped);
		review.finish();
		TestSupport.back(shipped, review);
		waitShows(shipped, "成交时间：20");
		assertTrue(TestSupport.texts(shipped).contains("评价商品"));
		tap(shipped, "删除订单");
		tapDialog("确定");
		// Deleting from the detail closes it, and the row disappears from the list.
		TestSupport.waitUntil(shipped::isFinishing);
		TestSupport.waitUntil(() -> !TestSupport.texts(again).contains("夹心饼干"));
	}

	@Test
	public void payAndConfirmFromTheListCancelFromTheDetail() throws Exception {
		// One order paid and shipped, one unpaid, so the list shows both sets of row actions.
		String shipped = order();
		pay(shipped);
		server.ship(shipped);
		order();
		Activity list = orderList();
		tap(list, "取消订单");
		// Answering 取消 in the dialog keeps the order.
		tapDialog("取消");
		tap(list, "立即付款");
		Activity pay = TestSupport.next(list);
		assertTrue(pay instanceof MkPayChoiceActivity);
		waitShows(pay, "订单总价：￥24.80");
		// The list is tapped again while the pay screen is open above it.
		tap(list, "夹心饼干 116g");
		Activity detail = TestSupport.next(list);
		tap(detail, "取消订单");
		tapDialog("确定");
		// Cancelling from the detail closes it, and the list shows the order as cancelled.
		TestSupport.waitUntil(detail::isFinishing);
		waitShows(list, "已取消");
		// Only the shipped order offers 确认收货, which completes it and offers a review.
		tap(list, "确认收货");
		tapDialog("确定");
		waitShows(list, "已完成");
		assertTrue(TestSupport.texts(list).contains("评价商品"));
	}

	@Test
	public void reviewAReceivedOrder() throws Exception {
		received();
		Activity list = orderList();
		tap(list, "待评价");
		tap(list, "评价商品");
		Activity review = TestSupport.next(list);
		waitShows(review, "型号：原味");
		((EditText) review.findViewById(R.id.edContent)).setText("很好吃，发货快");
		tap(review, "发表评价");
		TestSupport.waitUntil(review::isFinishing);
		// Once reviewed, the row drops 评价商品 and keeps 删除订单.
		TestSupport.waitUntil(() -> !TestSupport.texts(list).contains("评价商品"));
		assertTrue(TestSupport.texts(list).contains("删除订单"));

		// The goods' review page lists the new text.
		Activity reviews = Robolectric.buildActivity(MkPreciousEvaluteActivity.class,
				new Intent().putExtra(MkPreciousEvaluteActivity.GOODS_ID, "5001")).setup().get();
		waitShows(reviews, "很好吃，发货快");
	}

	@Test
	public void aReviewNeedsTextAndTheDetailThenOffersOnlyDelete() throws Exception {
		received();
		Activity list = orderList();
		tap(list, "夹心饼干 116g");
		Activity detail = TestSupport.next(list);
		tap(detail, "评价商品");
		Activity review = TestSupport.child(detail);
		assertTrue(review instanceof MkOrderEvalutionActivity);
		// Posting with no text is refused with a toast, and the screen stays open.
		tap(review, "发表评价");
		assertEquals("请填写每件商品的评价", ShadowToast.getTextOfLatestToast());
		assertFalse(review.isFinishing());
		((EditText) review.findViewById(R.id.edContent)).setText("不错");
		tap(review, "发表评价");
		TestSupport.back(detail, review);
		TestSupport.waitUntil(() -> !TestSupport.texts(list).contains("评价商品"));
		// Once reviewed, the detail hides its left action and offers only delete.
		assertEquals(View.GONE, detail.findViewById(R.id.linLeft).getVisibility());
		assertTrue(TestSupport.texts(detail).contains("删除订单"));
	}

	@Test
	public void theDetailOpenedAfterPayingReviewsAndShowsTheNextPaidOrder() throws Exception {
		String id = order();
		Activity paid = pay(id);
		server.ship(id);
		TestSupport.post(ServerUrlEnum.ORDER_CONFIRMORDER, "token", token(), "orderId", id);
		tap(paid, "查看订单");
		Activity detail = TestSupport.next(paid);
		tap(detail, "评价商品");
		Activity review = TestSupport.child(detail);
		((EditText) review.findViewById(R.id.edContent)).setText("好");
		tap(review, "发表评价");
		TestSupport.back(detail, review);
		Activity next = pay(order());
		tap(next, "查看订单");
		// The second order's 查看订单 intent goes to the detail that is already open, which must
		// switch to that paid order instead of keeping the reviewed one.
		ReflectionHelpers.callInstanceMethod(detail, "onNewIntent",
				ReflectionHelpers.ClassParameter.from(Intent.class, Shadows.shadowOf(next).getNextStartedActivity()));
		waitShows(detail, "待发货");
	}

	@Test
	public void anEmptyMessageIsNotSent() throws Exception {
		// Chat sign-in is needed before ChatActivity or ImClient can be used.
		TestSupport.signInChat();
		Activity chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("toChatUsername", "kf1").putExtra("toChatUsernick", "东川大学店客服")).setup().get();
		tap(chat, "发送");
		assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
		ArrayList<?>[] kept = new ArrayList<?>[1];
		// Reads the stored conversations through the callback into a one-element array; an empty
		// list shows the empty message was not kept.
		ImClient.getConversations(new ImClient.Callback<ArrayList<ImClient.Conversation>>() {
			@Override
			public void onSuccess(ArrayList<ImClient.Conversation> result) {
				kept[0] = result;
			}

			@Override
			public void onError(String msg) {
			}
		});
		TestSupport.waitUntil(() -> kept[0] != null);
		assertTrue(kept[0].isEmpty());
	}

	@Test
	public void chatWithTheShopIsKeptAndListed() throws Exception {
		TestSupport.signInChat();
		order();
		Activity list = orderList();
		tap(list, "夹心饼干 116g");
		Activity detail = TestSupport.next(list);
		waitShows(detail, "张三");
		// 联系卖家 on the detail opens a chat with the shop's service account.
		tap(detail, "联系卖家");
		Activity chat = TestSupport.next(detail);
		assertTrue(chat instanceof ChatActivity);
		waitShows(chat, "东川大学店客服");
		((EditText) chat.findViewById(R.id.edText)).setText("请问什么时候发货？");
		tap(chat, "发送");
		waitShows(chat, "请问什么时候发货？");

		Activity messages = Robolectric.buildActivity(MkMyMessageActivity.class).setup().get();
		// Touching pvShop makes the messages screen show its shop conversations, where the sent
		// text must appear.
		TestSupport.touch(messages.findViewById(R.id.pvShop));
		waitShows(messages, "请问什么时候发货？");
		tap(messages, "东川大学店客服");
		Activity again = TestSupport.next(messages);
		waitShows(again, "请问什么时候发货？");
		assertEquals("东川大学店客服", ((TextView) again.findViewById(R.id.vTitle)).getText().toString());
	}

	/** The actions an order offers in its list row, then on its detail screen ("(停用)" = shown disabled). */
	private static String actions(String id) {
		Activity list = Robolectric.buildActivity(MkOrderListActivity.class).setup().get();
		TestSupport.waitUntil(() -> list.findViewById(R.id.btnRight) != null);
		// MkIntentEnum values are shared statics: the order id goes in additional, and additional2
		// is cleared so nothing set elsewhere carries over.
		MkIntentEnum.ORDER_SOURCE.setAdditional(id);
		MkIntentEnum.ORDER_SOURCE.setAdditional2(null);
		Activity detail = Robolectric.buildActivity(MkOrderSourceActivity.class,
				new Intent().putExtra("sourceGet", MkIntentEnum.ORDER_SOURCE)).setup().get();
		waitShows(detail, "订单编号");
		// The list row uses btnLeft and btnRight for both state and text, while the detail has
		// separate containers and labels; for an unpaid order this gives "取消订单 立即付款 / 取消订单 立即付款 ".
		return shown(list, R.id.btnLeft, R.id.btnLeft, R.id.btnRight, R.id.btnRight) + "/ "
				+ shown(detail, R.id.linLeft, R.id.vLeft, R.id.LinRight, R.id.vRight);
	}

	private static String shown(Activity a, int... buttonAndText) {
		StringBuilder sb = new StringBuilder();
		// Walks the ids in pairs: the first is the view whose visibility and enabled state count,
		// the second the TextView whose text is written; a visible, enabled btnLeft reading 取消订单
		// adds "取消订单 ", and a hidden one adds nothing.
		for (int i = 0; i < buttonAndText.length; i += 2) {
			View button = a.findViewById(buttonAndText[i]);
			if (button.getVisibility() == View.VISIBLE) {
				sb.append(((TextView) a.findViewById(buttonAndText[i + 1])).getText())
						.append(button.isEnabled() ? " " : "(停用) ");
			}
		}
		return sb.toString();
	}

	@Test
	public void eachOrderStateOffersItsActions() throws Exception {
		String id = order();
		assertEquals("取消订单 立即付款 / 取消订单 立即付款 ", actions(id));
		TestSupport.post(ServerUrlEnum.ORDER_CANCELORDER, "token", token(), "orderId", id);
		assertEquals("删除订单 / 删除订单 ", actions(id));
		// The cancelled order is deleted, then a new order goes through the paid path.
		TestSupport.post(ServerUrlEnum.ORDER_DELETEORDER, "token", token(), "orderId", id);

		id = order();
		pay(id);
		// Paid but not shipped: receipt is shown, but disabled.
		assertEquals("确认收货(停用) / 确认收货(停用) ", actions(id));
		server.ship(id);
		assertEquals("确认收货 / 确认收货 ", actions(id));
		TestSupport.post(ServerUrlEnum.ORDER_CONFIRMORDER, "token", token(), "orderId", id);
		assertEquals("评价商品 删除订单 / 评价商品 删除订单 ", actions(id));
		TestSupport.post(ServerUrlEnum.ORDER_SAVEORDERREVIEW, "token", token(), "orderId", id, "content", "好");
		assertEquals("删除订单 / 删除订单 ", actions(id));
	}

	@Test
	public void aStaleListActionIsRefusedAndTheOrderStays() throws Exception {
		String id = order();
		Activity list = Robolectric.buildActivity(MkOrderListActivity.class).setup().get();
		waitShows(list, "立即付款");
		// Paying outside the list leaves it showing the unpaid actions; the cancel it then sends
		// is refused by the server, and the order stays paid.
		pay(id);
		tap(list, "取消订单");
		tapDialog("确定");
		TestSupport.waitUntil(() -> "只有待付款的订单可以取消".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(TestSupport.texts(list).contains("立即付款"));
		assertEquals("待发货", JsonUtility.fromBean(TestSupport.post(ServerUrlEnum.ORDER_GETDETAIL, "token", token(),
				"orderId", id), "info", MallOrder.class).getOrderStatusName());
	}

	@Test
	public void theListLoadsTenOrdersAPage() throws Exception {
		for (int i = 0; i < 11; i++) {
			order();
		}
		MkOrderListActivity list = Robolectric.buildActivity(MkOrderListActivity.class).setup().get();
		// Eleven orders: the first tab's list loads ten, pulling once adds the eleventh, and a
		// second pull only reports the last page.
		TestSupport.waitUntil(() -> list.listState.get(0).getListBean().size() == 10);
		TestSupport.pull(list.listState.get(0).getPtfOrder(), true);
		TestSupport.waitUntil(() -> list.listState.get(0).getListBean().size() == 11);
		TestSupport.pull(list.listState.get(0).getPtfOrder(), true);
		TestSupport.waitUntil(() -> "已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, list.listState.get(0).getListBean().size());
	}
}
