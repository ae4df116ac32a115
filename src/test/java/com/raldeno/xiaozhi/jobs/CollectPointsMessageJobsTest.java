/*
 * Robolectric tests that drive the collection, points, message, turntable and win-record screens
 * against server state. Each test first sets that state up through TestSupport.post with the
 * signed-in token, then builds the screen and waits on row counts, toasts, dialogs or loaded URLs.
 * The helpers all read the same token from the application instance, so they act for whichever
 * account is signed in. Turntable tests fetch the real page HTML, pull link targets out of it, and
 * either resolve them directly or hand them to the screen's WebViewClient.
 */
package com.raldeno.xiaozhi.jobs;

import static com.raldeno.xiaozhi.TestSupport.dialog;
import static com.raldeno.xiaozhi.TestSupport.list;
import static com.raldeno.xiaozhi.TestSupport.pull;
import static com.raldeno.xiaozhi.TestSupport.row;
import static com.raldeno.xiaozhi.TestSupport.tapDialog;
import static com.raldeno.xiaozhi.TestSupport.text;
import static com.raldeno.xiaozhi.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.TestSupport;
import com.raldeno.xiaozhi.base.XiaoZhiApplication;
import com.raldeno.xiaozhi.mkmain.activity.MkAllIngralActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkMyCollectActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkMyMessageActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkPreciousDetailActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkTurnableInfoActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkWinRecordActivity;
import com.raldeno.xiaozhi.mkregister.MkSignRegistActivity;
import com.raldeno.xiaozhi.mkregister.MkWebStaticActivity;
import com.raldeno.xiaozhi.mkregister.MkWebTurnableActivity;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Collection, points, messages, turntable and win records, run through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class CollectPointsMessageJobsTest {
	/**
	 * Runs before every test, so each test starts signed in with this one account; tests that need
	 * a signed-out state call signOut themselves.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		TestSupport.register("13800000010", "123456");
		TestSupport.signIn("13800000010", "123456");
	}

	@Test
	public void collectionPagesEditsDeletesRefillsAndOpensGoods() throws Exception {
		// Twelve goods fill one page of ten and leave two for the next page, so the counts go 10,
		// then 12, then a last-page toast.
		collect("5001", "5002", "5003", "5004", "5005", "5006", "5007", "5008", "5009", "5010", "5011", "5012");
		Activity a = Robolectric.buildActivity(MkMyCollectActivity.class).setup().get();
		ListView list = list(a, R.id.ptfCollect);
		TestSupport.waitUntil(() -> rows(list) == 10);
		// The refused pull-up must not move the page on; the next pull-up still has to bring in
		// rows 11 and 12.
		TestSupport.pullUpRefused(a.findViewById(R.id.ptfCollect));
		pull(a.findViewById(R.id.ptfCollect), true);
		TestSupport.waitUntil(() -> rows(list) == 12);
		pull(a.findViewById(R.id.ptfCollect), true);
		TestSupport.waitUntil(() -> "已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()));
		// The title button switches the list into edit mode, and its own label turns to cancel.
		click(a, R.id.btnTitleOther);
		assertEquals("取消", ((Button) a.findViewById(R.id.btnTitleOther)).getText().toString());
		// With nothing checked, delete only shows a toast and never asks the server.
		click(a, R.id.btnDelete);
		assertEquals("请选择要取消收藏的商品", ShadowToast.getTextOfLatestToast());
		row(list, "夹心饼干").findViewById(R.id.cbCheck).performClick();
		click(a, R.id.btnDelete);
		// Cancelling the confirmation must leave all twelve saved on the server, as counted by
		// listed.
		tapDialog("取消");
		assertEquals(12, listed(ServerUrlEnum.STORE_LISTGOODSSTORE));
		click(a, R.id.btnDelete);
		tapDialog("确定");
		// Confirming removes only the checked goods: the list goes from 12 to 11 rows, its
		// neighbours stay, and the server count drops to 11 as well.
		TestSupport.waitUntil(() -> rows(list) == 11 && row(list, "夹心饼干") == null);
		assertTrue(row(list, "柠檬茶") != null && row(list, "速溶咖啡") != null);
		assertEquals(11, listed(ServerUrlEnum.STORE_LISTGOODSSTORE));
		// The first data row sits just after the headers; it holds 5012, the last goods saved, so
		// the list shows the newest first.
		shadowOf(list).performItemClick(list.getHeaderViewsCount());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MkPreciousDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("5012", next.getStringExtra("goodsId"));
		// Check-all followed by delete clears the remaining 11, both on screen and on the server.
		click(a, R.id.cbAll);
		click(a, R.id.btnDelete);
		tapDialog("确定");
		TestSupport.waitUntil(() -> rows(list) == 0);
		assertEquals(0, listed(ServerUrlEnum.STORE_LISTGOODSSTORE));
	}

	/** A checked goods stays checked after scrolling hands its row to other goods. */
	@Test
	public void checkedCollectionStaysCheckedWhileScrolling() throws Exception {
		collect("5001", "5002", "5003", "5004", "5005", "5006", "5007", "5008", "5009", "5010");
		Activity a = Robolectric.buildActivity(MkMyCollectActivity.class).setup().get();
		ListView list = list(a, R.id.ptfCollect);
		TestSupport.waitUntil(() -> rows(list) == 10);
		click(a, R.id.btnTitleOther);
		// Checks the first data row, then scrolls half a screen ten times so its view is reused
		// for other goods. The confirmation dialog only appears when something is still checked,
		// because an empty selection gives a toast.
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.cbCheck).performClick();
		for (int i = 0; i < 10; i++) {
			list.scrollListBy(list.getHeight() / 2);
		}
		click(a, R.id.btnDelete);
		assertTrue(dialog("您确实要取消收藏这些商品吗？") != null);
	}

	@Test
	public void pointsShowSignInAndOrdersAndOpenTheRules() throws Exception {
		Activity a = Robolectric.buildActivity(MkAllIngralActivity.class).setup().get();
		ListView list = list(a, R.id.ptfIntegral);
		// With no history yet, the very first pull-up already reports the last page.
		pull(a.findViewById(R.id.ptfIntegral), true);
		TestSupport.toast("已经是最后一页了");
		// Tapping the sign-in area adds +5 points, raising the total to 5 and the list to one row.
		click(a, R.id.linIntegral);
		TestSupport.waitUntil(() -> rows(list) == 1);
		assertEquals("获得签到积分：+5", ShadowToast.getTextOfLatestToast());
		assertEquals("积分共计：5", text(a, R.id.vIntegral));
		// Placing the order spends 5 points and cancelling it refunds 5, so the total stays 5 and
		// the list grows to 3. The regex checks their order, newest first: refund, spend, sign-in.
		TestSupport.post(ServerUrlEnum.ORDER_CANCELORDER, "token", token(), "orderId", order("5003", "白色-M"));
		pull(a.findViewById(R.id.ptfIntegral), false);
		TestSupport.waitUntil(() -> rows(list) == 3);
		assertTrue(TestSupport.texts(a), TestSupport.texts(a).matches(
				".*积分共计：5.*取消订单退还积分 \\| [^|]+ \\| \\+5.*下单使用积分 \\| [^|]+ \\| -5.*每日签到 \\| [^|]+ \\| \\+5.*"));
		// The title button opens the points rules as a static web page at MY_SCORERULE.
		click(a, R.id.btnTitleOther);
		Activity rule = TestSupport.next(a);
		assertEquals(MkWebStaticActivity.class, rule.getClass());
		assertEquals(ServerUrlEnum.MY_SCORERULE.getMethod(), loaded(rule));
		assertTrue(TestSupport.texts(rule).contains("积分规则"));
		assertTrue(get(loaded(rule)).contains("每日签到可获得 5 积分"));
	}

	@Test
	public void aFailedPullUpOfPointsLoadsTheSamePageAgain() throws Exception {
		// One sign-in plus eleven placed and cancelled orders give 1 + 11 × 2 = 23 records. That
		// is a full first page of 10, and 20 after the second page arrives despite the refused
		// pull-up.
		TestSupport.post(ServerUrlEnum.MY_SIGNBOARD, "token", token());
		for (int i = 0; i < 11; i++) {
			TestSupport.post(ServerUrlEnum.ORDER_CANCELORDER, "token", token(), "orderId", order("5003", "白色-M"));
		}
		Activity a = Robolectric.buildActivity(MkAllIngralActivity.class).setup().get();
		ListView list = list(a, R.id.ptfIntegral);
		TestSupport.waitUntil(() -> rows(list) == 10);
		TestSupport.pullUpRefused(a.findViewById(R.id.ptfIntegral));
		pull(a.findViewById(R.id.ptfIntegral), true);
		TestSupport.waitUntil(() -> rows(list) == 20);
	}

	@Test
	public void messagesListOrderAndSystemNoticesShowDetailAndDelete() throws Exception {
		// Placing and cancelling an order leaves two order notices; the screen lists the cancel
		// notice above the submit notice.
		TestSupport.post(ServerUrlEnum.ORDER_CANCELORDER, "token", token(), "orderId", order("5001", "原味"));
		ActivityController<MkMyMessageActivity> c = Robolectric.buildActivity(MkMyMessageActivity.class).setup();
		Activity a = c.get();
		TestSupport.waitUntil(() -> TestSupport.texts(a).contains("订单已提交"));
		assertTrue(TestSupport.texts(a).matches(".*订单已取消.*订单已提交.*"));
		ListView list = list(a, R.id.ptfList);
		// Tapping a notice opens a detail dialog with a delete button; deleting it leaves one row
		// and a success toast.
		row(list, "订单已取消").performClick();
		TestSupport.waitUntil(() -> dialog("删除") != null);
		assertTrue(dialogText().contains("已取消。"));
		tapDialog("删除");
		TestSupport.waitUntil(() -> rows(list) == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		touch(a.findViewById(R.id.pvSystem));
		TestSupport.waitUntil(() -> TestSupport.texts(a).contains("欢迎来到校园小智"));
		assertFalse(TestSupport.texts(a).contains("订单已提交"));
		// Only the submit notice of type 1 is left on the server. The count is the number of
		// "noticeId" occurrences.
		assertEquals(1, TestSupport.post(ServerUrlEnum.NOTICE_NOTICELIST, "token", token(), "type", "1").split("noticeId").length - 1);
		// The system notice is deleted on the server while it is still shown; the second
		// fragment's pull-down must then switch to the no-data view.
		deleteNotice("2");
		View system = ((ViewGroup) a.findViewById(R.id.linFragment)).getChildAt(1);
		pull(system.findViewById(R.id.ptfList), false);
		TestSupport.waitUntil(() -> system.findViewById(R.id.linNodata).getVisibility() == View.VISIBLE);
		assertFalse(TestSupport.texts(a).contains("欢迎来到校园小智"));
		// After recreation the order tab shows again and the container still holds exactly two
		// fragments.
		c.recreate();
		TestSupport.waitUntil(() -> TestSupport.texts(c.get()).contains("订单已提交"));
		assertEquals(2, ((ViewGroup) c.get().findViewById(R.id.linFragment)).getChildCount());
	}

	@Test
	public void turntablePageRulesPopAndLinksLeadToRecords() throws Exception {
		Activity a = turntable();
		WebView web = a.findViewById(R.id.webAll);
		String url = loaded(a);
		// The screen appends the user's ucode as clientId and the token to the URL the home data
		// names.
		assertTrue(url, url.endsWith("/turnable/index.do?clientId=" + XiaoZhiApplication.getInstance().getSysUser().getUcode()
				+ "&token=" + token()));
		String page = get(url);
		// The rule link returns false, so the WebView loads it itself. The record link returns
		// true, because the app takes it and opens the win records.
		assertFalse(follow(web, url, link(page, "rule")));
		assertTrue(follow(web, url, link(page, "record")));
		assertEquals(MkWinRecordActivity.class, TestSupport.next(a).getClass());
		// The right title button opens a popup whose entries lead to the rules page and the win
		// records.
		click(a, R.id.btn_right);
		popText("活动规则").performClick();
		Activity rule = TestSupport.next(a);
		assertEquals(MkWebTurnableActivity.class, rule.getClass());
		assertEquals(ServerUrlEnum.TURNABLE_LOTTERYRULE.getMethod(), loaded(rule));
		assertTrue(get(loaded(rule)).contains("每次抽奖消耗 5 积分"));
		click(a, R.id.btn_right);
		popText("中奖记录").performClick();
		assertEquals(MkWinRecordActivity.class, TestSupport.next(a).getClass());
	}

	@Test
	public void winRecordsListTheDrawsOfTheTurntablePage() throws Exception {
		TestSupport.post(ServerUrlEnum.MY_SIGNBOARD, "token", token());
		Activity t = turntable();
		// The server sign-in gives 5 points, which is what one draw costs according to the rules
		// page. The draw link is resolved against the page URL and fetched, and the prize text is
		// captured for the records screen.
		String url = loaded(t), result = get(follow(url, link(get(url), "draw")));
		Matcher won = Pattern.compile("抽奖结果：([^<]+)").matcher(result);
		assertTrue(result, won.find());
		Activity a = Robolectric.buildActivity(MkWinRecordActivity.class).setup().get();
		ListView list = list(a, R.id.ptfRecord);
		TestSupport.waitUntil(() -> rows(list) == 1);
		assertTrue(TestSupport.texts(a).contains(won.group(1)));
		// One record fits one page, so pulling up only toasts and the count stays 1.
		pull(a.findViewById(R.id.ptfRecord), true);
		TestSupport.waitUntil(() -> "已经是最后一页了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows(list));
	}

	// ---- rules these jobs rest on

	@Test
	public void secondSignInADayIsRefusedAndLeavesThePoints() throws Exception {
		// The day's sign-in is already done on the server, so the screen's tap must be refused and
		// leave the total and the single row as they are.
		TestSupport.post(ServerUrlEnum.MY_SIGNBOARD, "token", token());
		Activity a = Robolectric.buildActivity(MkAllIngralActivity.class).setup().get();
		TestSupport.waitUntil(() -> "积分共计：5".equals(text(a, R.id.vIntegral)));
		click(a, R.id.linIntegral);
		TestSupport.waitUntil(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("积分共计：5", text(a, R.id.vIntegral));
		assertEquals(1, rows(list(a, R.id.ptfIntegral)));
	}

	@Test
	public void messagesNeedSignInAndANoticeGoneElsewhereIsRefused() throws Exception {
		order("5001", "原味");
		Activity a = Robolectric.buildActivity(MkMyMessageActivity.class).setup().get();
		TestSupport.waitUntil(() -> TestSupport.texts(a).contains("订单已提交"));
		// Removes the submit notice behind the screen's back, so tapping its stale row gets a
		// toast and no detail dialog.
		deleteNotice("1");
		row(list(a, R.id.ptfList), "订单已提交").performClick();
		TestSupport.waitUntil(() -> "消息不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(dialog("删除"));

		// Signed out, the message screen asks about signing in. Cancel finishes the screen, and
		// confirm opens MkSignRegistActivity.
		TestSupport.signOut("1");
		Activity out = Robolectric.buildActivity(MkMyMessageActivity.class).setup().get();
		tapDialog("取消");
		assertTrue(out.isFinishing());
		Activity again = Robolectric.buildActivity(MkMyMessageActivity.class).setup().get();
		tapDialog("确定");
		assertEquals(MkSignRegistActivity.class, TestSupport.next(again).getClass());
	}

	@Test
	public void signedOutTurntableLinksToSignInAndRecordsAskForIt() throws Exception {
		TestSupport.signOut("1");
		Activity a = turntable();
		String url = loaded(a), page = get(url);
		// A signed-out page has no draw control and no record link, only a login link that the app
		// takes over.
		assertFalse(page.contains("id=\"draw\""));
		assertNull(link(page, "record"));
		assertTrue(follow(a.findViewById(R.id.webAll), url, link(page, "login")));
		assertEquals(MkSignRegistActivity.class, TestSupport.next(a).getClass());
		click(a, R.id.btn_right);
		popText("中奖记录").performClick();
		assertTrue(dialogText().contains("您还没有登录"));
	}

	@Test
	public void drawWithoutEnoughPointsRecordsNothing() throws Exception {
		// With 0 points the draw is refused, and the records screen shows its no-data view with no
		// rows.
		Activity t = turntable();
		String url = loaded(t);
		assertTrue(get(follow(url, link(get(url), "draw"))).contains("积分不足，无法抽奖"));
		Activity a = Robolectric.buildActivity(MkWinRecordActivity.class).setup().get();
		TestSupport.waitUntil(() -> a.findViewById(R.id.linNodata).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(list(a, R.id.ptfRecord)));
	}

	// ---- helpers

	private static String token() {
		return XiaoZhiApplication.getInstance().getToken();
	}

	/** Deletes the one notice of this type on the server, as if done elsewhere. */
	private static void deleteNotice(String type) throws Exception {
		// The greedy pattern keeps the last noticeId in the info text, which is the right one only
		// because a single notice of that type exists. If nothing matches, replaceAll returns the
		// text unchanged.
		String id = JsonUtility.fromString(TestSupport.post(ServerUrlEnum.NOTICE_NOTICELIST, "token", token(), "type", type), "info")
				.replaceAll(".*\"noticeId\":\"(\\d+)\".*", "$1");
		TestSupport.post(ServerUrlEnum.NOTICE_DELETENOTICE, "token", token(), "noticeId", id);
	}

	private static void collect(String... goodsIds) throws Exception {
		for (String id : goodsIds) {
			TestSupport.post(ServerUrlEnum.STORE_SAVEGOODSSTORE, "token", token(), "goodsId", id);
		}
	}

	private static int listed(ServerUrlEnum url) throws Exception {
		// Counts the "goodsId" keys in the reply. A page size of 50 keeps every saved goods in one
		// reply for these tests.
		return TestSupport.post(url, "token", token(), "pageSize", "50").split("\"goodsId\"").length - 1;
	}

	/** An unpaid order (with a default address), as the buying screens would place it. */
	private static String order(String goodsId, String spec) throws Exception {
		// Saves a default receiver first, so the order has an address to go to.
		TestSupport.post(ServerUrlEnum.RECEIVER_SAVERECEIVER, "token", token(), "name", "张三", "phone", "13800000010",
				"address", "1号楼101", "provinceId", "1", "cityId", "101", "districtId", "1001", "isDefault", "1");
		String result = TestSupport.post(ServerUrlEnum.ORDER_ADDORDER, "token", token(), "goodsId", goodsId,
				"spec", spec, "quantity", "1");
		// The orderId sits inside the info object of the reply.
		return JsonUtility.fromString(JsonUtility.fromString(result, "info"), "orderId");
	}

	/** The turntable screen opened with the page URL the home data names. */
	private static Activity turntable() throws Exception {
		// Home data for school 1, first page; the turntable URL is nested under turnableInfo.
		String info = JsonUtility.fromString(TestSupport.post(ServerUrlEnum.HOME_INDEX, "schoolId", "1", "page", "0"), "info");
		String url = JsonUtility.fromString(JsonUtility.fromString(info, "turnableInfo"), "turnplate_url");
		return Robolectric.buildActivity(MkTurnableInfoActivity.class,
				new Intent().putExtra(MkTurnableInfoActivity.INTENT_URL, url)).setup().get();
	}

	private static String loaded(Activity a) {
		// This is the last URL handed to the WebView, not whatever a later link led to.
		return shadowOf((WebView) a.findViewById(R.id.webAll)).getLastLoadedUrl();
	}

	/** The page at url, fetched as the WebView would load it. */
	private static String get(String url) throws Exception {
		// The stream is closed even when reading fails, and the body is decoded as UTF-8.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String link(String page, String id) {
		// The id goes straight into the pattern, and the href is HTML-escaped, so &amp; is turned
		// back into &. Returns null when the page has no such link.
		Matcher m = Pattern.compile("<a id=\"" + id + "\" href=\"([^\"]+)\"").matcher(page);
		return m.find() ? m.group(1).replace("&amp;", "&") : null;
	}

	private static String follow(String pageUrl, String href) throws Exception {
		// Resolves a relative href against the page it came from.
		return new URL(new URL(pageUrl), href).toString();
	}

	/** A tap on a page link: the WebView asks the app's client whether the app takes the URL. */
	private static boolean follow(WebView web, String pageUrl, String href) throws Exception {
		// True means the app's client took the URL, false means the WebView would load it.
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, follow(pageUrl, href));
	}

	private static int rows(ListView list) {
		// The adapter count includes the pull list's header and footer views, so they are
		// subtracted to get the data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs the main-looper work the click posted, so dialogs, popups and started activities
		// exist before the next assertion.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static View popText(String text) {
		// Fails fast if the latest popup was already dismissed, instead of searching stale views.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		return TestSupport.find(pop.getContentView(), text);
	}

	private static String dialogText() {
		StringBuilder sb = new StringBuilder();
		// getShownDialogs also returns dismissed dialogs, so only those still showing contribute
		// text.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				texts(d.getWindow().getDecorView(), sb);
			}
		}
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append(" | ");
		}
		// Walks depth-first in child order, so the texts appear in layout order, each followed by
		// " | ".
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), sb);
		}
	}
}
