/*
 * Drives the second-hand market screens under Robolectric. Before each test it starts the test
 * server, registers one account and signs it in. Each test then opens activities, taps views and
 * waits for shown text. Private helpers open an activity through its lifecycle, wait for text,
 * write PNG files for the picture picker, answer a start-for-result, and post goods straight over
 * HTTP so lists already hold them when a screen opens. Job tests walk whole flows from the market
 * home, and rule tests check refusals, limits and the signed-out case. Assertions match goods by
 * their shown names, so they depend on the data the server answers with.
 */
package com.raldeno.xiaozhi.jobs;

import static com.raldeno.xiaozhi.TestSupport.back;
import static com.raldeno.xiaozhi.TestSupport.child;
import static com.raldeno.xiaozhi.TestSupport.dialog;
import static com.raldeno.xiaozhi.TestSupport.find;
import static com.raldeno.xiaozhi.TestSupport.list;
import static com.raldeno.xiaozhi.TestSupport.pull;
import static com.raldeno.xiaozhi.TestSupport.row;
import static com.raldeno.xiaozhi.TestSupport.tap;
import static com.raldeno.xiaozhi.TestSupport.tapDialog;
import static com.raldeno.xiaozhi.TestSupport.toast;
import static com.raldeno.xiaozhi.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.TestSupport;
import com.raldeno.xiaozhi.base.XiaoZhiApplication;
import com.raldeno.xiaozhi.mkbean.FleaGoodsBean;
import com.raldeno.xiaozhi.mkbean.MallFleaCategory;
import com.raldeno.xiaozhi.mkflea.activity.MkFleaClassActivity;
import com.raldeno.xiaozhi.mkflea.activity.MkFleaDetailActivity;
import com.raldeno.xiaozhi.mkflea.activity.MkFleaMarketActivity;
import com.raldeno.xiaozhi.mkflea.activity.MkFleaResultActivity;
import com.raldeno.xiaozhi.mkflea.activity.MkFleaScreenActivity;
import com.raldeno.xiaozhi.mkflea.activity.MkFleaSearchActivity;
import com.raldeno.xiaozhi.mkflea.activity.MkFleaSendActivity;
import com.raldeno.xiaozhi.mkflea.activity.MkMySendActivity;
import com.raldeno.xiaozhi.mkregister.MkSignRegistActivity;
import com.raldeno.xiaozhi.network.HttpUtil;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.FileUtil;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.MkSignUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The second-hand market, run through its screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FleaJobsTest {
	/**
	 * Order matters: the server comes first, then register, then signIn with the same phone and
	 * password, so every test starts signed in as that account.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		TestSupport.register("13800000011", "123456");
		TestSupport.signIn("13800000011", "123456");
	}

	// ---- helpers ----

	private static <T extends Activity> T open(Class<T> c) {
		// setup() runs create, start, resume and visible, so the returned activity has its views
		// attached and anything loaded in those callbacks is already under way.
		return Robolectric.buildActivity(c).setup().get();
	}

	private static void see(Activity a, String text) {
		// Loads finish after the activity opens, so this polls through TestSupport.waitUntil until
		// the activity's shown texts include the wanted text.
		TestSupport.waitUntil(() -> TestSupport.texts(a).contains(text));
	}

	/** Small real pictures in the Pictures folder, where the picker looks. */
	private static void pictures(String... names) throws Exception {
		// mkdirs makes sure the folder exists before writing; each call only adds files and never
		// removes ones written earlier in the same test.
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		for (int i = 0; i < names.length; i++) {
			BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
			// Only pixel (0,0) is coloured, offset per index so the files differ: index 0 gives
			// 0x3366CC and index 1 gives 0x3366CC + 0x202020 = 0x5386EC.
			img.setRGB(0, 0, 0x3366CC + i * 0x202020);
			ImageIO.write(img, "png", new File(dir, names[i]));
		}
	}

	/** Taps a picture cell of the publish form and brings up the picker it opens. */
	private static Activity pick(Activity send, int cell) {
		ViewGroup grid = (ViewGroup) send.findViewById(R.id.gvPicture);
		// The grid fills after layout, so this waits until it has more children than cell; only
		// then is getChildAt(cell) non-null.
		TestSupport.waitUntil(() -> grid.getChildCount() > cell);
		grid.getChildAt(cell).findViewById(R.id.igPicture).performClick();
		return child(send);
	}

	/** Answers the screen {@code from} last started for a result with {@code data}, as the picker would. */
	private static void answer(Activity from, Intent data) {
		// This takes the next activity that from started for a result and returns data with
		// RESULT_OK, so onActivityResult runs without opening that screen; if nothing is pending,
		// r is null and the next line throws.
		ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).receiveResult(r.intent, Activity.RESULT_OK, data);
	}

	/** Publishes goods for the signed-in user straight to the server, as another device would. */
	private static void publish(String name) throws Exception {
		// A 20 by 20 black PNG in a temp file is the single upload, sent under the key image0.
		File png = File.createTempFile("flea", ".png");
		ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", png);
		HashMap<String, String> files = new HashMap<String, String>(), params = new HashMap<String, String>();
		files.put("image0", png.getPath());
		// The loop below reads this array as name/value pairs, so its length must stay even; the
		// token comes from the session signIn left.
		String[] kv = { "token", MkSignUtility.getClientToken(), "name", name, "price", "10", "categoryId", "f32",
				"linkman", "孙同学", "linkPhone", "13911112222" };
		for (int i = 0; i < kv.length; i += 2) {
			params.put(kv[i], kv[i + 1]);
		}
		// Files and params go in one POST encoded as UTF-8; the assertion needs the JSON status to
		// be "1" and prints the whole reply when it is not.
		String r = HttpUtil.sendPOSTWithFilesForString(ServerUrlEnum.FLEA_ADDFLEAGOODS.getMethod(), files, params, "UTF-8");
		assertEquals(r, "1", JsonUtility.fromString(r, "status"));
	}

	private static Activity market() {
		Activity a = open(MkFleaMarketActivity.class);
		// Waits for a goods name from page one, so callers start with the first page loaded.
		see(a, "九成新山地自行车");
		return a;
	}

	// ---- jobs ----

	@Test
	public void marketHomeShowsCategoriesNewestGoodsAndPagesUpToTheEnd() {
		// Page one shows the categories and the newest goods but not the two older ones checked
		// below.
		Activity a = market();
		String page0 = TestSupport.texts(a);
		assertTrue(page0, page0.contains("手机") && page0.contains("全部分类") && page0.contains("折叠自行车"));
		assertFalse(page0.contains("机械键盘") || page0.contains("小说合集"));
		PullToRefreshBase<?> sv = (PullToRefreshBase<?>) a.findViewById(R.id.svAll);
		// The first pull-up loads page two; the second finds nothing more, toasts the last-page
		// message and leaves only pull-from-start enabled.
		pull(sv, true);
		see(a, "线性代数教材");
		pull(sv, true);
		toast("已经是最后一页了");
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, sv.getMode());
	}

	@Test
	public void categoriesListTheGoodsOfTheChosenOneAndFilterThem() {
		Activity a = market();
		tap(a, "全部分类");
		Activity all = TestSupport.next(a);
		assertTrue(all instanceof MkFleaClassActivity);
		see(all, "生活用品");
		// The arrow sits in the same parent as the category name, so the name is found first and
		// the arrow is reached through its parent to expand the child categories.
		View row = find(all.getWindow().getDecorView(), "数码产品");
		((View) row.getParent()).findViewById(R.id.igArrow).performClick();
		see(all, "电脑");
		tap(all, "手机");
		Activity phones = TestSupport.next(all);
		assertTrue(phones instanceof MkFleaScreenActivity);
		see(phones, "备用老人机");
		String shown = TestSupport.texts(phones);
		// The text starts with the category name, so the title comes before the goods, and goods
		// of other categories are absent.
		assertTrue(shown, shown.startsWith("手机") && shown.contains("二手智能手机 32G") && !shown.contains("自行车"));
		PullToRefreshBase<?> grid = (PullToRefreshBase<?>) phones.findViewById(R.id.ptfScreen);
		// The phone list fits one page, so the pull-up only toasts; a pull-down refresh then puts
		// the mode back to BOTH once refreshing stops.
		pull(grid, true);
		toast("已经是最后一页了");
		pull(grid, false);
		TestSupport.waitUntil(() -> !grid.isRefreshing());
		assertEquals(PullToRefreshBase.Mode.BOTH, grid.getMode());
		phones.findViewById(R.id.linSearch).performClick();
		Activity search = TestSupport.next(phones);
		// A search started from the category list narrows the results to goods matching the typed
		// word.
		type(search, R.id.edSearch, "老人");
		search.findViewById(R.id.btnText).performClick();
		Activity result = TestSupport.next(search);
		see(result, "备用老人机");
		assertFalse(TestSupport.texts(result).contains("二手智能手机"));

		// The market home is still alive under the later screens, so a category tapped there opens
		// its own list holding both bikes.
		tap(a, "自行车");
		Activity bikes = TestSupport.next(a);
		see(bikes, "折叠自行车");
		assertTrue(TestSupport.texts(bikes).contains("九成新山地自行车"));
	}

	@Test
	public void searchListsMatchesAndKeepsHistoryUntilCleared() {
		Activity a = market();
		a.findViewById(R.id.linSearch).performClick();
		Activity search = TestSupport.next(a);
		type(search, R.id.edSearch, "自行车");
		search.findViewById(R.id.btnText).performClick();
		Activity result = TestSupport.next(search);
		// A search from the market opens the result screen with every goods whose name matches.
		assertTrue(result instanceof MkFleaResultActivity);
		see(result, "折叠自行车");
		assertTrue(TestSupport.texts(result).contains("九成新山地自行车"));
		PullToRefreshBase<?> grid = (PullToRefreshBase<?>) result.findViewById(R.id.ptfTreasure);
		pull(grid, true);
		toast("已经是最后一页了");
		// A new search from the result screen sets the grid back to BOTH at once, before its
		// results arrive, even though the last search had reached its final page.
		type(result, R.id.edSearch, "教材");
		result.findViewById(R.id.btnText).performClick();
		assertEquals(PullToRefreshBase.Mode.BOTH, grid.getMode());
		see(result, "线性代数教材");
		assertFalse(TestSupport.texts(result).contains("自行车"));

		// The search screen opened earlier is reused for a second term; a newly opened search
		// screen then lists the history with the newest term first.
		type(search, R.id.edSearch, "键盘");
		search.findViewById(R.id.btnText).performClick();
		see(TestSupport.next(search), "机械键盘");
		Activity again = open(MkFleaSearchActivity.class);
		assertTrue(TestSupport.texts(again), TestSupport.texts(again).contains("键盘 | 自行车"));
		tap(again, "自行车");
		see(TestSupport.next(again), "折叠自行车");
		// After clearing, the history stays empty in a newly opened screen too, so it is stored
		// outside the activity.
		again.findViewById(R.id.btnClear).performClick();
		TestSupport.waitUntil(() -> !TestSupport.texts(again).contains("自行车"));
		assertFalse(TestSupport.texts(open(MkFleaSearchActivity.class)).contains("键盘"));
	}

	@Test
	public void detailShowsPicturesPriceDescriptionAndCallsTheSeller() {
		Activity a = market();
		tap(a, "九成新山地自行车");
		Activity d = TestSupport.next(a);
		assertTrue(d instanceof MkFleaDetailActivity);
		// Waiting on the seller line confirms the detail has loaded before the other fields are
		// read.
		see(d, "张同学：13900000001");
		String shown = TestSupport.texts(d);
		assertTrue(shown, shown.contains("￥260.00") && shown.contains("毕业出，骑了一年，送车锁。")
				&& shown.contains("2016-09-05 12:00"));
		// The pager holds one page per picture, and the indicator row holds one point per page.
		assertEquals(2, ((ViewPager) d.findViewById(R.id.vpAd)).getAdapter().getCount());
		assertEquals(2, ((LinearLayout) d.findViewById(R.id.linPoint)).getChildCount());
		// The phone button starts a dial intent with a tel: URI, so nothing is called without the
		// user.
		d.findViewById(R.id.btnPhone).performClick();
		Intent dial = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000001", dial.getDataString());
	}

	@Test
	public void publishedGoodsShowInMyPostsAndTheMarket() throws Exception {
		// Exactly two pictures are written, so the picker grid below ends with two cells.
		pictures("a.png", "b.png");
		Activity a = market();
		tap(a, "我的商品");
		Activity mine = TestSupport.next(a);
		assertTrue(mine instanceof MkMySendActivity);
		see(mine, "还没有发布商品");
		mine.findViewById(R.id.btnSend).performClick();
		Activity send = child(mine);
		assertTrue(send instanceof MkFleaSendActivity);
		Activity pick = pick(send, 0);
		// With no picture chosen yet, the form lets the picker take three, passed as the
		// pictureNum extra.
		assertEquals(3, pick.getIntent().getIntExtra("pictureNum", 0));
		AdapterView<?> grid = (AdapterView<?>) pick.findViewById(R.id.gvPicture);
		TestSupport.waitUntil(() -> grid.getChildCount() == 2);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// After two picks the done button reads 完成(2/3); tapping it hands the paths back to the
		// form.
		tap(pick, "完成(2/3)");
		back(send, pick);
		AdapterView<?> shown = (AdapterView<?>) send.findViewById(R.id.gvPicture);
		// The two chosen pictures plus the trailing add cell make three items.
		assertEquals(3, shown.getAdapter().getCount());
		type(send, R.id.edTitle, "九成新电饭煲");
		type(send, R.id.edContent, "宿舍用，功能正常。");
		type(send, R.id.edPrice, "35.5");
		type(send, R.id.edName, "刘同学");
		type(send, R.id.edPhone, "13912345678");
		send.findViewById(R.id.linClass).performClick();
		Activity cls = child(send);
		// The class screen expands a parent row through its arrow, and tapping a child returns its
		// name to the form's vClass field.
		see(cls, "生活用品");
		((View) find(cls.getWindow().getDecorView(), "生活用品").getParent()).findViewById(R.id.igArrow).performClick();
		see(cls, "宿舍电器");
		tap(cls, "宿舍电器");
		back(send, cls);
		assertEquals("宿舍电器", ((TextView) send.findViewById(R.id.vClass)).getText().toString());
		// A valid form sends, finishes itself and toasts success; back then returns to my posts,
		// which reloads the new goods.
		send.findViewById(R.id.btnSend).performClick();
		TestSupport.waitUntil(send::isFinishing);
		toast("发布成功");
		back(mine, send);
		see(mine, "九成新电饭煲");
		tap(mine, "九成新电饭煲");
		Activity d = TestSupport.next(mine);
		see(d, "刘同学：13912345678");
		assertTrue(TestSupport.texts(d).contains("￥35.50"));
		// Two pictures uploaded means two pages in the detail pager.
		assertEquals(2, ((ViewPager) d.findViewById(R.id.vpAd)).getAdapter().getCount());

		PullToRefreshBase<?> sv = (PullToRefreshBase<?>) a.findViewById(R.id.svAll);
		// The market home is still open underneath, and a pull-down refresh brings the new goods
		// onto page one.
		pull(sv, false);
		see(a, "九成新电饭煲");
	}

	@Test
	public void myPostsDeleteTheChosenGoodsAfterConfirmation() throws Exception {
		// Both goods are posted before any screen opens, so my posts starts with both listed.
		publish("旧台灯");
		publish("旧风扇");
		Activity a = market();
		tap(a, "我的商品");
		Activity mine = TestSupport.next(a);
		see(mine, "旧台灯");
		// Edit mode shows the delete button; deleting with nothing checked only toasts.
		tap(mine, "编辑");
		TestSupport.waitUntil(() -> find(mine.getWindow().getDecorView(), "删除") != null);
		tap(mine, "删除");
		toast("请至少选择一件商品删除");
		row(list(mine, R.id.ptfDetail), "旧台灯").findViewById(R.id.cbChoice).performClick();
		tap(mine, "删除");
		// Cancel in the confirm dialog keeps the goods; the second delete, confirmed, removes only
		// the checked row.
		tapDialog("取消");
		tap(mine, "删除");
		tapDialog("确定");
		TestSupport.waitUntil(() -> !TestSupport.texts(mine).contains("旧台灯"));
		assertTrue(TestSupport.texts(mine).contains("旧风扇"));
		// A newly opened market lacks the deleted goods, while the older market home still lists
		// them, and opening that row toasts that the goods no longer exist.
		String left = TestSupport.texts(market());
		assertTrue(left.contains("旧风扇") && !left.contains("旧台灯"));
		tap(a, "旧台灯");
		TestSupport.next(a);
		toast("商品不存在");
		// Select all then a confirmed delete empties the list and brings back the empty message.
		tap(mine, "全选");
		tap(mine, "删除");
		tapDialog("确定");
		see(mine, "还没有发布商品");
	}

	// ---- rules ----

	@Test
	public void publishFormRefusesMissingPictureTitleOrPriceAndALapsedSignIn() throws Exception {
		pictures("a.png");
		Activity send = open(MkFleaSendActivity.class);
		View btn = send.findViewById(R.id.btnSend);
		// Each click fails on the first field still missing: picture, then title, then price, then
		// the phone format, then sign-in.
		btn.performClick();
		toast("请选择商品图片");
		((ViewGroup) send.findViewById(R.id.gvPicture)).getChildAt(0).findViewById(R.id.igPicture).performClick();
		// The picker is skipped: the click only records a start for result, and answer returns the
		// path under choicePicture as the picker would.
		File png = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles()[0];
		answer(send, new Intent().putStringArrayListExtra("choicePicture", new ArrayList<String>(List.of(png.getPath()))));
		btn.performClick();
		toast("标题不能为空");
		type(send, R.id.edTitle, "台灯");
		type(send, R.id.edContent, "好用");
		send.findViewById(R.id.linClass).performClick();
		// The class screen is answered the same way, with a MallFleaCategory built from JSON under
		// the extra fleaClass.
		answer(send, new Intent().putExtra("fleaClass",
				JsonUtility.fromBean("{\"fleaCategoryId\":\"f32\",\"name\":\"宿舍电器\"}", MallFleaCategory.class)));
		btn.performClick();
		toast("请输入商品价格");
		type(send, R.id.edPrice, "5");
		type(send, R.id.edName, "刘同学");
		// A five-digit phone number fails the format check.
		type(send, R.id.edPhone, "12345");
		btn.performClick();
		assertTrue(ShadowToast.showedToast("手机号码格式错误"));
		type(send, R.id.edPhone, "13912345678");
		// With a token the server does not accept, sending fails with the sign-in-lapsed toast and
		// the form stays open.
		XiaoZhiApplication.getInstance().setToken("lapsed");
		btn.performClick();
		toast("登录已失效，请重新登录");
		assertFalse(send.isFinishing());
		// The refused send keeps the chosen picture first and the trailing add cell whose item is
		// null.
		Adapter shown = ((AdapterView<?>) send.findViewById(R.id.gvPicture)).getAdapter();
		assertEquals(Arrays.asList(png.getPath(), null), Arrays.asList(shown.getItem(0), shown.getItem(shown.getCount() - 1)));
		// The image folder under FileUtil.getFileDir must exist and be empty after the refused
		// send, or list() gives null and this throws.
		assertEquals(0, new File(FileUtil.getFileDir(send), "image").list().length);
		// Asking the server directly for this client's goods, page 0, confirms that none of the
		// refused clicks reached it.
		String mine = TestSupport.post(ServerUrlEnum.FLEA_GOODSLIST, "clientId", MkSignUtility.getClientId(), "page", "0");
		assertEquals(0, JsonUtility.fromBean(mine, "info", FleaGoodsBean.class).getListItems().size());
	}

	@Test
	public void pickerLimitsTheChoiceAndAFullGridReplacesTheTappedPicture() throws Exception {
		// Four pictures are written, one more than the picker allows.
		pictures("a.png", "b.png", "c.png", "d.png");
		Activity send = open(MkFleaSendActivity.class);
		Activity pick = pick(send, 0);
		AdapterView<?> grid = (AdapterView<?>) pick.findViewById(R.id.gvPicture);
		TestSupport.waitUntil(() -> grid.getChildCount() == 4);
		// Finishing with nothing chosen only toasts.
		tap(pick, "完成(0/3)");
		toast("请选择图片");
		// Clicking all four cells: the fourth is refused with the three-picture limit toast,
		// leaving 3/3.
		for (int i = 0; i < 4; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
		}
		toast("最多只能选择3张图片");
		tap(pick, "完成(3/3)");
		back(send, pick);
		AdapterView<?> shown = (AdapterView<?>) send.findViewById(R.id.gvPicture);
		Object first = shown.getAdapter().getItem(0), third = shown.getAdapter().getItem(2);
		// With three pictures the grid has no add cell, so item 2 is a picture and not null.
		assertEquals(3, shown.getAdapter().getCount());
		assertNotNull(third);

		// Tapping a picture in a full grid opens the picker with pictureNum 1, to replace just
		// that picture.
		Activity one = pick(send, 1);
		assertEquals(1, one.getIntent().getIntExtra("pictureNum", 0));
		AdapterView<?> grid1 = (AdapterView<?>) one.findViewById(R.id.gvPicture);
		TestSupport.waitUntil(() -> grid1.getChildCount() == 4);
		grid1.performItemClick(grid1.getChildAt(3), 3, 3);
		tap(one, "完成(1/1)");
		back(send, one);
		// The fourth file's path comes from the first picker's grid, whose items are maps with a
		// path key; choosing it replaced only item 1.
		Object fourth = ((Map<?, ?>) grid.getAdapter().getItem(3)).get("path");
		assertEquals(List.of(first, fourth, third), List.of(shown.getAdapter().getItem(0),
				shown.getAdapter().getItem(1), shown.getAdapter().getItem(2)));

		TestSupport.waitUntil(() -> shown.getChildCount() == 3);
		// Deleting item 0 shifts the others up, and a null add cell comes back at the end.
		shown.getChildAt(0).findViewById(R.id.btnDelete).performClick();
		assertEquals(Arrays.asList(fourth, third, null), Arrays.asList(shown.getAdapter().getItem(0),
				shown.getAdapter().getItem(1), shown.getAdapter().getItem(2)));
	}

	@Test
	public void visitorBrowsesTheirSchoolButMyGoodsAsksToSignIn() {
		// After signOut("2") the market shows different goods, and the bike seen when signed in is
		// absent.
		TestSupport.signOut("2");
		Activity a = open(MkFleaMarketActivity.class);
		see(a, "小说合集 5 本");
		assertFalse(TestSupport.texts(a).contains("九成新山地自行车"));
		tap(a, "我的商品");
		// My goods first asks the visitor to sign in and starts nothing; confirming starts the
		// sign-in and register screen.
		assertNotNull(dialog("您还没有登录，是否现在登录？"));
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		tapDialog("确定");
		assertEquals(MkSignRegistActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchHistoryKeepsEachTermOnceAndNoEmptyOne() {
		Activity search = open(MkFleaSearchActivity.class);
		// An empty search still opens results with all goods.
		search.findViewById(R.id.btnText).performClick();
		see(TestSupport.next(search), "九成新山地自行车");
		// Searching the same word twice and the empty search leave a single history entry between
		// them.
		for (int i = 0; i < 2; i++) {
			type(search, R.id.edSearch, "车");
			search.findViewById(R.id.btnText).performClick();
			TestSupport.next(search);
		}
		assertEquals(1, ((AdapterView<?>) search.findViewById(R.id.lvHistory)).getAdapter().getCount());
	}
}
