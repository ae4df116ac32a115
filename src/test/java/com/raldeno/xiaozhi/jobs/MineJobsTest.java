/*
 * Drives the mine tab of the main screen under Robolectric against the stub server. Each test
 * opens MkTabMainActivity through mineTab, either signed in or as a visitor. It then clicks
 * through the screens the tab starts and checks two things: what the views show, and what the
 * server reports back through profile. The helpers share the tab controller field, so backToTab
 * can run the lifecycle the tab reacts to, and mine() reads the fragment's own view. Asynchronous
 * work is awaited with waitUntil or by idling the main looper. tearDown turns the server's
 * new-version answer off, so the update tests leave nothing behind for later tests.
 */
package com.raldeno.xiaozhi.jobs;

import static com.raldeno.xiaozhi.TestSupport.tapDialog;
import static com.raldeno.xiaozhi.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.TestSupport;
import com.raldeno.xiaozhi.base.XiaoZhiApplication;
import com.raldeno.xiaozhi.mkbroad.MkBroadReceiver;
import com.raldeno.xiaozhi.mkmain.activity.MkAddressListActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkAllIngralActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkChangeDataActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkChangePassActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkMyCollectActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkMyMessageActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkOrderListActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkPersonSetActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkSetSuggestActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkTabMainActivity;
import com.raldeno.xiaozhi.mkmain.fragment.MkMineDataFragment;
import com.raldeno.xiaozhi.mkregister.MkSignRegistActivity;
import com.raldeno.xiaozhi.mkservice.MkUpVerssionService;
import com.raldeno.xiaozhi.mkview.wheel.WheelView;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.MkSignUtility;
import com.raldeno.xiaozhi.utility.RaldenoFragmentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Calendar;

import imstandin.ImClient;
import stubserver.StubServer;

/** Mine tab, personal data, avatar and background, settings, app update. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
	/**
	 * Account phone used for registering and signing in; until a nickname is saved, it is also the
	 * name the tab shows, which is how mineTab knows the profile loaded.
	 */
	private static final String PHONE = "13800000009";
	/**
	 * Stub server from TestSupport; tests read its baseUrl and switch its new-version answer on
	 * and off.
	 */
	private StubServer server;
	/**
	 * Kept as a controller, not just an activity, because backToTab and visitorIsAskedToSignIn
	 * drive its lifecycle and recreate it.
	 */
	private ActivityController<MkTabMainActivity> tab;

	@Before
	public void setUp() {
		server = TestSupport.server();
	}

	@After
	public void tearDown() {
		// Turns off the new-version answer that newVersionIsDownloadedAndHandedToTheInstaller and
		// versionCheckAnswers switch on, so the next test's start-up check finds no update.
		server.setNewVersion(false);
	}

	/** Opens the main screen (signed in or not) and taps the mine tab. */
	private Activity mineTab(boolean signedIn) throws Exception {
		if (signedIn) {
			TestSupport.register(PHONE, "123456");
			TestSupport.signIn(PHONE, "123456");
		} else {
			TestSupport.signOut("1");
		}
		// setup() runs create, start and resume; the click then switches to the mine tab, and
		// idling the main looper runs the work posted by that switch before any view is read.
		tab = Robolectric.buildActivity(MkTabMainActivity.class).setup();
		tab.get().findViewById(R.id.linAboutMine).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A signed-in profile loads asynchronously, so the name showing the phone is the signal
		// that the load finished.
		if (signedIn) {
			waitUntil(() -> PHONE.equals(text(mine(), R.id.vName)));
		}
		return tab.get();
	}

	/** Back on the main screen after another screen: Android pauses and resumes it. */
	private void backToTab() {
		// Runs the full stop and restart sequence, not just pause and resume, as when another
		// activity covered the tab; the tests expect the tab to show fresh profile data after
		// this.
		tab.pause().stop().restart().start().resume();
	}

	/** The mine tab's own view (other tabs reuse its view ids). */
	private static View mine() {
		// Looks the fragment up by class, because findViewById on the activity could return a view
		// with the same id from another tab.
		return RaldenoFragmentManager.getFragmentByClass(MkMineDataFragment.class).getView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Taps a view and brings up the screen it starts. */
	private static Activity open(Activity from, View view) {
		view.performClick();
		return TestSupport.next(from);
	}

	private static void tapItem(AdapterView<?> list, int position) {
		// Builds the row view from the adapter and passes the position as both position and id, so
		// item-click listeners get the values a real tap on that row would give.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** True once the image view shows the bitmap the image loader fetched from that URL. */
	private static boolean shows(ImageView view, String url) {
		// A placeholder or resource drawable is not a BitmapDrawable, so the check stays false
		// until a loaded bitmap is set.
		if (!(view.getDrawable() instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// True only when the shown bitmap is among those the loader's memory cache holds for this
		// URL, so an image loaded from a different URL does not count.
		return MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache())
				.contains(shown);
	}

	private static String profile(String field) throws Exception {
		// Reads the profile straight from the server rather than from the UI, so tests check what
		// was actually saved; the fields sit inside the "info" object.
		String result = TestSupport.post(ServerUrlEnum.CLIENT_GETUSERINFO, "token", MkSignUtility.getClientToken(),
				"clientId", MkSignUtility.getClientId());
		return JsonUtility.fromString(JsonUtility.fromString(result, "info"), field);
	}

	private static byte[] fetch(String url) throws Exception {
		// Reads the whole body; try-with-resources closes the stream even if reading throws.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	// ---- jobs

	@Test
	public void mineTabShowsProfileAndOpensEntries() throws Exception {
		mineTab(true);
		// The small avatar and the large background load separately, so both are awaited in one
		// condition.
		waitUntil(() -> shows((ImageView) mine().findViewById(R.id.cigHead), MkSignUtility.getClientBean().getAvatar())
				&& shows((ImageView) mine().findViewById(R.id.igBack), MkSignUtility.getClientBean().getAvatarbig()));
		// Parallel arrays: entry i on the tab must start activity screens[i]; igSign leads to the
		// personal-data screen.
		int[] ids = { R.id.linMessage, R.id.linOrder, R.id.linCollect, R.id.linAddress, R.id.linScore, R.id.linSet,
				R.id.igSign };
		Class<?>[] screens = { MkMyMessageActivity.class, MkOrderListActivity.class, MkMyCollectActivity.class,
				MkAddressListActivity.class, MkAllIngralActivity.class, MkPersonSetActivity.class,
				MkChangeDataActivity.class };
		for (int i = 0; i < ids.length; i++) {
			mine().findViewById(ids[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent from its own click.
			Intent started = shadowOf(tab.get()).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void personalDataIsSavedAndShownOnTheMineTab() throws Exception {
		mineTab(true);
		mine().findViewById(R.id.igSign).performClick();
		// Built from the intent the tab started, so it gets the same extras; it is kept as a
		// controller so newIntent can later deliver the major list's result to it.
		ActivityController<MkChangeDataActivity> change = Robolectric
				.buildActivity(MkChangeDataActivity.class, shadowOf(tab.get()).getNextStartedActivity()).setup();
		Activity data = change.get();
		// Remembered so the last assertion can prove that the school really changed.
		String before = text(data, R.id.vSchool);
		((EditText) data.findViewById(R.id.edNick)).setText("小明");
		data.findViewById(R.id.linSex).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.vWoman).performClick();
		assertEquals("女", text(data, R.id.vSex));

		data.findViewById(R.id.linTime).performClick();
		Dialog time = ShadowDialog.getLatestDialog();
		((WheelView) time.findViewById(R.id.wvYear)).scroll(2, 300);
		((WheelView) time.findViewById(R.id.wnMonth)).scroll(8, 300);
		// Lets the wheel scroll animations settle before the choice is confirmed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		time.findViewById(R.id.btnSure).performClick();
		// The expected date is what these scrolls land on: two steps on the year wheel give seven
		// years before the current year, and eight steps on the month wheel give month 09.
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 7);
		assertEquals(year + "-09", text(data, R.id.vTime));

		// The school is picked in two steps: a faculty list, where row 1 is tapped once more than
		// one row has loaded, then a major list whose choice goes back to the edit screen.
		Activity faculties = open(data, data.findViewById(R.id.linSchool));
		AdapterView<?> list = (AdapterView<?>) faculties.findViewById(R.id.lvInstitute);
		waitUntil(() -> list.getAdapter().getCount() > 1);
		tapItem(list, 1);
		Activity majors = TestSupport.next(faculties);
		AdapterView<?> list2 = (AdapterView<?>) majors.findViewById(R.id.lvInstitute);
		waitUntil(() -> list2.getAdapter().getCount() > 0);
		tapItem(list2, 0);
		// Hands the intent started by the major screen to the edit screen that is already running,
		// through newIntent, which is how it receives the chosen school.
		change.newIntent(shadowOf(majors).getNextStartedActivity());
		String school = text(data, R.id.vSchool);

		// btnTitleOther saves the form; the success toast means the server accepted it.
		data.findViewById(R.id.btnTitleOther).performClick();
		waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		backToTab();
		waitUntil(() -> "小明".equals(text(mine(), R.id.vName)));
		// The woman icon on the tab confirms that the saved sex reached the tab's view.
		assertEquals(R.mipmap.my_sexwoman,
				shadowOf(((ImageView) mine().findViewById(R.id.igSex)).getDrawable()).getCreatedFromResId());
		// what was saved shows again on the edit screen
		Activity again = open(tab.get(), mine().findViewById(R.id.igSign));
		assertEquals("小明", text(again, R.id.edNick));
		assertEquals("女", text(again, R.id.vSex));
		assertEquals(year + "-09", text(again, R.id.vTime));
		assertEquals(school, text(again, R.id.vSchool));
		assertFalse(school.equals(before));
	}

	@Test
	public void avatarAndBackgroundArePickedUploadedAndShown() throws Exception {
		// Copies a PNG from the app's own resources into public Pictures, so the picker's grid has
		// an image at position 0.
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		Files.copy(Paths.get("src/main/res/mipmap-mdpi/my_sexwoman.png"), new File(pictures, "me.png").toPath());
		mineTab(true);
		Activity data = open(tab.get(), mine().findViewById(R.id.igSign));
		// Parallel arrays: the server profile field, and the row that opens the picker for it.
		String[] fields = { "avatar", "avatarbig" };
		int[] rows = { R.id.linHead, R.id.linBack };
		for (int i = 0; i < 2; i++) {
			// The old value is read before picking, so the wait below ends only once the upload
			// has changed it.
			String old = profile(fields[i]);
			data.findViewById(rows[i]).performClick();
			Activity picker = TestSupport.child(data);
			tapItem((AdapterView<?>) picker.findViewById(R.id.gvPicture), 0);
			picker.findViewById(R.id.btnTitleOther).performClick();
			assertTrue(picker.isFinishing());
			// Returns the picker's result to the data screen, which starts the upload.
			TestSupport.back(data, picker);
			// Copied into an effectively final local so the lambda can use it.
			String field = fields[i];
			waitUntil(() -> {
				try {
					return !old.equals(profile(field));
				} catch (Exception e) {
					// The wait condition can't throw checked exceptions, so a failed request is
					// rethrown as an assertion failure.
					throw new AssertionError(e);
				}
			});
			// The new value must point to a file the stub server hosts, and that file must not be
			// empty.
			assertTrue(profile(field).startsWith(server.baseUrl() + "/files/"));
			assertTrue(fetch(profile(field)).length > 0);
		}
		// each save's change broadcast was handled once, and its receiver is gone
		shadowOf(Looper.getMainLooper()).idle();
		// Once the looper is idle, no MkBroadReceiver may still be registered on the application.
		assertTrue(shadowOf(data.getApplication()).getRegisteredReceivers().stream()
				.noneMatch(w -> w.getBroadcastReceiver() instanceof MkBroadReceiver));
		// Both final URLs are read first, so the tab's images are compared against what the server
		// now holds.
		String avatar = profile("avatar"), bg = profile("avatarbig");
		backToTab();
		waitUntil(() -> shows((ImageView) mine().findViewById(R.id.cigHead), avatar)
				&& shows((ImageView) mine().findViewById(R.id.igBack), bg));
	}

	@Test
	public void settingsFeedbackPagesPasswordAndSignOut() throws Exception {
		mineTab(true);
		// Chat is signed in too, so the test can check that signing out clears the current chat
		// user.
		TestSupport.signInChat();
		Activity set = open(tab.get(), mine().findViewById(R.id.linSet));

		Activity suggest = open(set, set.findViewById(R.id.vOpinion));
		((EditText) suggest.findViewById(R.id.edSuggest)).setText("希望多上新品");
		suggest.findViewById(R.id.btnTitleOther).performClick();
		waitUntil(suggest::isFinishing);
		assertEquals("您的建议已经提交", ShadowToast.getTextOfLatestToast());

		// Parallel arrays: the settings entry, the title of the page it opens, and the server path
		// its web view loads.
		int[] ids = { R.id.vUs, R.id.vSupport };
		String[] titles = { "关于我们", "技术支持" };
		String[] paths = { "/my/aboutUs.do", "/my/aboutDeveloper.do" };
		for (int i = 0; i < 2; i++) {
			Activity page = open(set, set.findViewById(ids[i]));
			assertEquals(titles[i], text(page, R.id.vTitle));
			String url = shadowOf((WebView) page.findViewById(R.id.webAll)).getLastLoadedUrl();
			assertEquals(server.baseUrl() + paths[i], url);
			// Fetches the loaded URL to check that the server really serves an HTML page there.
			assertTrue(new String(fetch(url), "UTF-8").contains("<html"));
		}

		set.findViewById(R.id.vPass).performClick();
		// Only checks that the password screen is started; that screen itself is not run.
		assertEquals(MkChangePassActivity.class.getName(),
				shadowOf(set).getNextStartedActivity().getComponent().getClassName());

		// Captured before signing out, because sign-out is expected to keep belongId while
		// clearing the nickname and the sign-in state.
		String school = MkSignUtility.getClientBean().getBelongId();
		set.findViewById(R.id.btnQuit).performClick();
		assertTrue(set.isFinishing());
		assertFalse(MkSignUtility.IsSignIn());
		assertEquals(school, MkSignUtility.getClientBean().getBelongId());
		assertNull(MkSignUtility.getClientBean().getNickName());
		assertNull(ImClient.getCurrentUser());
		backToTab();
		// After signing out, the tab shows the placeholder name, and tapping it starts the sign-in
		// screen.
		assertEquals("点击登录", text(mine(), R.id.vName));
		mine().findViewById(R.id.vName).performClick();
		assertEquals(MkSignRegistActivity.class.getName(),
				shadowOf(tab.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		mineTab(false);
		// Switched on after the tab has started; the update check runs only when the service is
		// built below, so it sees a new version.
		server.setNewVersion(true);
		// The main screen queues the update service itself when it starts.
		Intent service = shadowOf(tab.get()).getNextStartedService();
		assertEquals(MkUpVerssionService.class.getName(), service.getComponent().getClassName());
		// Start command with no flags and start id 1.
		Robolectric.buildService(MkUpVerssionService.class, service).create().startCommand(0, 1);
		// The offer dialog appears asynchronously, after the service gets the server's answer.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		tapDialog("确定");
		// Read as soon as the download starts, while the download dialog is still the latest one.
		ProgressBar bar = (ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.pbDownload);
		// A one-element array lets the lambda keep the intent it found.
		Intent[] install = new Intent[1];
		waitUntil(() -> (install[0] = shadowOf(tab.get()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(bar.getProgress() > 0);
		// Asks the version endpoint directly for the download URL that the app was given.
		String url = JsonUtility.fromString(JsonUtility.fromString(TestSupport.post(ServerUrlEnum.VERSION_GETAPPVERSION,
				"curVersion", "1.0", "deviceType", "1", "type", "0"), "info"), "url");
		// The APK handed to the installer must match, byte for byte, what the server serves at
		// that URL.
		assertArrayEquals(fetch(url), Files.readAllBytes(new File(Uri.parse(install[0].getDataString()).getPath()).toPath()));
	}

	// ---- rules

	/**
	 * A visitor sees the placeholders; entries ask to sign in first; settings opens, without sign-out;
	 * after signing in from the tab, the tab shows the profile.
	 */
	@Test
	public void visitorIsAskedToSignIn() throws Exception {
		mineTab(false);
		assertEquals("点击登录", text(mine(), R.id.vName));
		// The sex icon is hidden for a visitor.
		assertEquals(View.GONE, mine().findViewById(R.id.igSex).getVisibility());
		mine().findViewById(R.id.linOrder).performClick();
		// No screen starts straight away; a dialog asks first, and its 确定 leads to sign-in.
		assertNull(shadowOf(tab.get()).getNextStartedActivity());
		tapDialog("确定");
		assertEquals(MkSignRegistActivity.class.getName(),
				shadowOf(tab.get()).getNextStartedActivity().getComponent().getClassName());
		Activity set = open(tab.get(), mine().findViewById(R.id.linSet));
		// A visitor can open settings, but the sign-out button is hidden.
		assertEquals(View.GONE, set.findViewById(R.id.btnQuit).getVisibility());
		set.findViewById(R.id.vOpinion).performClick();
		assertNull(shadowOf(set).getNextStartedActivity());
		// Feedback is refused the same way: nothing starts and a dialog is showing.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// signed in on the sign-in screen, back on the tab: the profile shows
		TestSupport.register(PHONE, "123456");
		TestSupport.signIn(PHONE, "123456");
		backToTab();
		waitUntil(() -> PHONE.equals(text(mine(), R.id.vName)));
		tab.recreate(); // as on rotation: the restored tabs are taken up, none is added twice
		shadowOf(Looper.getMainLooper()).idle();
		// After recreation the container still holds two children; a restored tab added again
		// would raise the count.
		assertEquals(2, ((ViewGroup) tab.get().findViewById(R.id.linAllFragment)).getChildCount());
	}

	/** Empty nickname and empty feedback stay on their screens; a stale sign-in is refused by the server. */
	@Test
	public void refusedInputsAndStaleSignIn() throws Exception {
		mineTab(true);
		Activity data = open(tab.get(), mine().findViewById(R.id.igSign));
		EditText nick = (EditText) data.findViewById(R.id.edNick);
		// A nickname of only a space is refused like an empty one.
		nick.setText(" ");
		data.findViewById(R.id.btnTitleOther).performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

		// The feedback screen is built directly, and submitting it empty shows a toast and keeps
		// the screen open.
		Activity suggest = Robolectric.buildActivity(MkSetSuggestActivity.class)
				.setup().get();
		suggest.findViewById(R.id.btnTitleOther).performClick();
		assertEquals("请输入建议", ShadowToast.getTextOfLatestToast());
		assertFalse(suggest.isFinishing());

		// The real token is kept so it can be put back after the stale one.
		String token = MkSignUtility.getClientToken();
		// An unknown token makes the server refuse the save.
		XiaoZhiApplication.getInstance().setToken("stale");
		nick.setText("小红");
		data.findViewById(R.id.btnTitleOther).performClick();
		waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		XiaoZhiApplication.getInstance().setToken(token);
		// With the token back, the server still holds the phone as the nickname, which shows the
		// refused save changed nothing.
		assertEquals(PHONE, profile("nickName"));
	}

	/** Coming back from the picker without a picture uploads nothing. */
	@Test
	public void pickerCancelUploadsNothing() throws Exception {
		mineTab(true);
		Activity data = open(tab.get(), mine().findViewById(R.id.igSign));
		data.findViewById(R.id.linHead).performClick();
		// The picker's intent is taken but never run; receiveResult with RESULT_CANCELED and no
		// data acts like backing out.
		Intent pick = shadowOf(data).getNextStartedActivity();
		String avatar = profile("avatar");
		shadowOf(data).receiveResult(pick, Activity.RESULT_CANCELED, null);
		// Idles for a second so that any upload started by the result would have time to happen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(avatar, profile("avatar"));
	}

	/** Up to date: settings says so, the start check stays silent; declining the offer downloads nothing. */
	@Test
	public void versionCheckAnswers() throws Exception {
		mineTab(false);
		Activity set = open(tab.get(), mine().findViewById(R.id.linSet));
		set.findViewById(R.id.vVersion).performClick();
		// With the server up to date, the settings check says so in a toast.
		waitUntil(() -> "已经是最新版本啦".equals(ShadowToast.getTextOfLatestToast()));

		// The latest dialog before the start-up check, used to show that the check opens no dialog
		// of its own.
		Dialog before = ShadowDialog.getLatestDialog();
		MkUpVerssionService service = Robolectric.buildService(MkUpVerssionService.class).create().startCommand(0, 1)
				.get();
		// With no update, the service stops itself.
		waitUntil(() -> shadowOf(service).isStoppedBySelf());
		assertEquals(before, ShadowDialog.getLatestDialog());

		// With an update on offer, the settings check shows a dialog; 取消 closes it, and no later
		// dialog, such as a download one, follows.
		server.setNewVersion(true);
		set.findViewById(R.id.vVersion).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog offer = ShadowDialog.getLatestDialog();
		tapDialog("取消");
		assertFalse(offer.isShowing());
		assertEquals(offer, ShadowDialog.getLatestDialog());
	}
}
