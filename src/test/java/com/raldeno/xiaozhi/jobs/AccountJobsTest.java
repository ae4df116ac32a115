/*
 * Drives the account screens end to end under Robolectric against the test server. It covers
 * registration with a code, school and year; the refusal toasts for bad input; sign-in with push
 * alias and chat; automatic sign-in after a password change elsewhere; visitor browsing followed
 * by sign-in; and forgotten and changed passwords. setUp resets the server before each test, and
 * server.lastCode supplies the code the server sent to a phone. Screens are either built directly
 * or followed from the intents the previous screen started. The main looper is idled after each
 * click so posted UI work runs before the checks.
 */
package com.raldeno.xiaozhi.jobs;

import static org.junit.Assert.assertEquals;
import static com.raldeno.xiaozhi.TestSupport.dialog;
import static com.raldeno.xiaozhi.TestSupport.launch;
import static com.raldeno.xiaozhi.TestSupport.tap;
import static com.raldeno.xiaozhi.TestSupport.text;
import static com.raldeno.xiaozhi.TestSupport.toast;
import static com.raldeno.xiaozhi.TestSupport.type;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;
import imstandin.ImClient;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.TestSupport;
import com.raldeno.xiaozhi.base.XiaoZhiApplication;
import com.raldeno.xiaozhi.mkbean.SysUser;
import com.raldeno.xiaozhi.mkmain.activity.MkChangePassActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkPersonSetActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkSchoolInfoActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkTabMainActivity;
import com.raldeno.xiaozhi.mkregister.MkFindPassActivity;
import com.raldeno.xiaozhi.mkregister.MkSignRegistActivity;
import com.raldeno.xiaozhi.mkregister.MkWebStaticActivity;
import com.raldeno.xiaozhi.network.ServerUrlEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubserver.StubServer;

/** Register, sign in, automatic sign-in, visitor, forgot and change password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * The phone most tests register; the taken-number case registers 13800000006 separately.
	 */
	private static final String PHONE = "13800000005";
	/**
	 * Kept from setUp to read the verification codes sent to a phone.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = TestSupport.server();
	}

	/**
	 * Walks through a full registration: the terms page, a code request with its countdown, the
	 * account fields, then school, faculty and major picked on three list screens before the tabs
	 * open.
	 */
	@Test
	public void registerWithCodeSchoolAndYearSignsInOnTabs() {
		Activity sign = Robolectric.buildActivity(MkSignRegistActivity.class).setup().get();
		click(sign, R.id.rbRegist);
		click(sign, R.id.vClause);
		// The terms link starts a web screen, which must load the declaration address.
		Activity terms = TestSupport.next(sign);
		assertTrue(terms instanceof MkWebStaticActivity);
		assertEquals(ServerUrlEnum.CLIENT_REGDECLARE.getMethod(),
				shadowOf((WebView) terms.findViewById(R.id.webAll)).getLastLoadedUrl());
		type(sign, R.id.edRPhone, PHONE);
		click(sign, R.id.btnCode);
		toast("验证码已发送");
		assertFalse(sign.findViewById(R.id.btnCode).isEnabled());
		// One second of looper time moves the disabled button's countdown text to 59秒.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59秒", text(sign, R.id.btnCode));
		type(sign, R.id.edCode, server.lastCode(PHONE));
		type(sign, R.id.edRPass, "123456");
		click(sign, R.id.btnFinish);
		// follow keeps the controller so the info screen can later be handed the pick result as a
		// new intent.
		ActivityController<MkSchoolInfoActivity> info = follow();

		click(info.get(), R.id.linSchool);
		// pick returns the same screen, whose next started activity is the following picker: the
		// first school, then the first faculty, then the second major.
		Activity school = pick(TestSupport.next(info.get()), R.id.lvSchool, 0);
		Activity faculty = pick(TestSupport.next(school), R.id.lvInstitute, 0);
		Activity major = pick(TestSupport.next(faculty), R.id.lvInstitute, 1);
		// The major screen's started intent is delivered to the info screen through newIntent,
		// which fills the school line.
		info.newIntent(shadowOf(major).getNextStartedActivity());
		assertEquals("东川大学 计算机学院 网络工程", text(info.get(), R.id.vSchool));
		click(info.get(), R.id.linTime);
		// Confirming the time dialog keeps whatever it shows, so the final check compares the
		// user's intended time with the displayed text rather than with a fixed value.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		click(info.get(), R.id.btnFinish);

		assertTrue(TestSupport.next(info.get()) instanceof MkTabMainActivity);
		SysUser user = XiaoZhiApplication.getInstance().getSysUser();
		assertEquals(PHONE, user.getPhone());
		assertEquals("1", user.getBelongId());
		assertEquals("网络工程", user.getProfessName());
		assertEquals(text(info.get(), R.id.vTime), user.getIntendedTime());
		assertTrue(sign.isFinishing());
	}

	/**
	 * Checks each refusal in turn on one screen. A taken phone keeps the code button enabled, a
	 * five-character password is refused before any request, and a wrong code is refused by the
	 * server without starting a screen.
	 */
	@Test
	public void registerRefusesTakenPhoneShortPasswordWrongCodeAndMissingSchool() throws Exception {
		TestSupport.register("13800000006", "123456");
		Activity sign = Robolectric.buildActivity(MkSignRegistActivity.class).setup().get();
		type(sign, R.id.edRPhone, "13800000006");
		click(sign, R.id.btnCode);
		toast("该手机号已注册");
		assertTrue(sign.findViewById(R.id.btnCode).isEnabled());

		type(sign, R.id.edRPhone, PHONE);
		click(sign, R.id.btnCode);
		toast("验证码已发送");
		type(sign, R.id.edCode, "000000");
		type(sign, R.id.edRPass, "12345");
		click(sign, R.id.btnFinish);
		// This refusal happens before any request, so the toast is already there and is asserted
		// without waiting.
		assertEquals("密码长度过短", ShadowToast.getTextOfLatestToast());
		type(sign, R.id.edRPass, "123456");
		click(sign, R.id.btnFinish);
		toast("验证码错误或已过期");
		assertNull(shadowOf(sign).getNextStartedActivity());

		// An info screen built on its own has nothing chosen, so finishing asks for school,
		// faculty and major.
		Activity info = Robolectric.buildActivity(MkSchoolInfoActivity.class).setup().get();
		click(info, R.id.btnFinish);
		assertEquals("请选择学校、院系、专业", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Signing in through the screen keeps a token and sets the push alias and the chat user to the
	 * signed-in user's ucode.
	 */
	@Test
	public void signInKeepsUserSetsPushAliasAndChat() throws Exception {
		TestSupport.register(PHONE, "123456");
		Activity sign = Robolectric.buildActivity(MkSignRegistActivity.class).setup().get();
		type(sign, R.id.edSPhone, PHONE);
		type(sign, R.id.edSPass, "123456");
		click(sign, R.id.btnSSign);
		assertTrue(TestSupport.next(sign) instanceof MkTabMainActivity);
		String ucode = XiaoZhiApplication.getInstance().getSysUser().getUcode();
		assertFalse(XiaoZhiApplication.getInstance().getToken().isEmpty());
		// The alias is polled for rather than asserted at once, as it can be set after the tabs
		// open.
		TestSupport.waitUntil(() -> ucode.equals(JPushInterface.alias));
		assertEquals(ucode, ImClient.getCurrentUser());
	}

	/**
	 * A malformed phone is refused before any request. A wrong password reaches the server and
	 * leaves no token, no chat user and no started screen.
	 */
	@Test
	public void signInRefusesBadPhoneAndWrongPassword() throws Exception {
		TestSupport.register(PHONE, "123456");
		Activity sign = Robolectric.buildActivity(MkSignRegistActivity.class).setup().get();
		type(sign, R.id.edSPhone, "1230000");
		type(sign, R.id.edSPass, "123456");
		click(sign, R.id.btnSSign);
		assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
		type(sign, R.id.edSPhone, PHONE);
		type(sign, R.id.edSPass, "654321");
		click(sign, R.id.btnSSign);
		toast("手机号或密码错误");
		assertNull(shadowOf(sign).getNextStartedActivity());
		assertEquals("", XiaoZhiApplication.getInstance().getToken());
		assertNull(ImClient.getCurrentUser());
	}

	/**
	 * Another device changes the password after sign-in, so the kept password no longer works. The
	 * next launch then falls back to the sign-in screen with the server's error toast.
	 */
	@Test
	public void startWithPasswordChangedElsewhereLandsOnSignIn() throws Exception {
		TestSupport.register(PHONE, "123456");
		TestSupport.signIn(PHONE, "123456");
		launch(); // the first start always opens the sign-in screen
		changeElsewhere("abcdef");
		assertTrue(launch() instanceof MkSignRegistActivity);
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A visitor picks the second school and sees its goods. Asked to sign in from the tabs, the
	 * visitor signs in, and the same tabs reload with school 1, the registered user's school.
	 */
	@Test
	public void visitorBrowsesChosenSchoolThenSignsInWhereAskedAndSeesOwnSchool() throws Exception {
		Activity sign = Robolectric.buildActivity(MkSignRegistActivity.class).setup().get();
		click(sign, R.id.btnTourist);
		Activity schools = TestSupport.next(sign);
		TestSupport.waitUntil(() -> ((ListView) schools.findViewById(R.id.lvSchool)).getCount() > 0);
		type(schools, R.id.edSearch, "无此学校");
		ListView lv = schools.findViewById(R.id.lvSchool);
		schools.findViewById(R.id.btnText).performClick();
		while (lv.getAdapter().getCount() > 0) { // the answer's tasks one by one until the list changes
			shadowOf(Looper.getMainLooper()).runOneTask();
			Thread.sleep(5);
		}
		ReflectionHelpers.callInstanceMethod(lv, "layoutChildren"); // a frame lays the list out then
		toast("暂时没有数据");
		TestSupport.waitUntil(() -> schools.findViewById(R.id.linNodata).getVisibility() == View.VISIBLE);
		// Clearing the search and searching again restores the full list so the second school can
		// be picked.
		type(schools, R.id.edSearch, "");
		click(schools, R.id.btnText);
		pick(schools, R.id.lvSchool, 1);
		ActivityController<MkTabMainActivity> tabs = follow();
		// The second row's school id is 2; the tabs must show its goods and not those of school 1.
		assertEquals("2", XiaoZhiApplication.getInstance().getSysUser().getBelongId());
		TestSupport.waitUntil(() -> TestSupport.texts(tabs.get()).contains("苏打饼干"));
		assertFalse(TestSupport.texts(tabs.get()).contains("夹心饼干"));
		click(tabs.get(), R.id.btnTitleBack);
		// Going back as a visitor asks to sign in; confirming opens the sign-in screen.
		tap(dialog("您还没有登录，是否现在登录？"), "确定");
		Activity signAgain = TestSupport.next(tabs.get());
		assertTrue(signAgain instanceof MkSignRegistActivity);

		TestSupport.register(PHONE, "123456");
		type(signAgain, R.id.edSPhone, PHONE);
		type(signAgain, R.id.edSPass, "123456");
		click(signAgain, R.id.btnSSign);
		// started reads the tabs intent from the application's queue; it must carry NEWLOGIN set
		// to true.
		Intent back = started();
		assertTrue(back.getBooleanExtra(MkTabMainActivity.NEWLOGIN, false));
		// Handing that intent to the existing tabs makes them reload for the signed-in user's
		// school.
		tabs.newIntent(back);
		TestSupport.waitUntil(() -> TestSupport.texts(tabs.get()).contains("夹心饼干"));
		assertFalse(TestSupport.texts(tabs.get()).contains("苏打饼干"));
	}

	/**
	 * Resetting the password through the forgot screen finishes that screen; afterwards the old
	 * password is refused and the new one signs in.
	 */
	@Test
	public void forgotPasswordSetsNewOneAndOldOneNoLongerSignsIn() throws Exception {
		TestSupport.register(PHONE, "123456");
		Activity sign = Robolectric.buildActivity(MkSignRegistActivity.class).setup().get();
		click(sign, R.id.vSFroget);
		Activity find = TestSupport.next(sign);
		assertTrue(find instanceof MkFindPassActivity);
		type(find, R.id.edPhone, PHONE);
		click(find, R.id.btnCode);
		toast("验证码已发送");
		type(find, R.id.edCode, server.lastCode(PHONE));
		type(find, R.id.edPass, "abcdef");
		click(find, R.id.btnFinish);
		toast("密码重置成功");
		assertTrue(find.isFinishing());

		type(sign, R.id.edSPhone, PHONE);
		type(sign, R.id.edSPass, "123456");
		click(sign, R.id.btnSSign);
		toast("手机号或密码错误");
		type(sign, R.id.edSPass, "abcdef");
		click(sign, R.id.btnSSign);
		assertTrue(TestSupport.next(sign) instanceof MkTabMainActivity);
	}

	/**
	 * The forgot screen refuses a malformed phone before any request, and the server refuses an
	 * unregistered phone and a wrong code; the screen stays open.
	 */
	@Test
	public void forgotPasswordRefusesBadOrUnknownPhoneAndWrongCode() throws Exception {
		TestSupport.register(PHONE, "123456");
		Activity find = Robolectric.buildActivity(MkFindPassActivity.class).setup().get();
		type(find, R.id.edPhone, "1230000");
		click(find, R.id.btnCode);
		assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
		type(find, R.id.edPhone, "13900000000");
		click(find, R.id.btnCode);
		toast("该手机号未注册");
		type(find, R.id.edPhone, PHONE);
		type(find, R.id.edCode, "000000");
		type(find, R.id.edPass, "abcdef");
		click(find, R.id.btnFinish);
		toast("验证码错误或已过期");
		assertFalse(find.isFinishing());
		TestSupport.signIn(PHONE, "123456"); // the old password still holds
	}

	/**
	 * Changing the password from settings updates the kept user's password, so the next launch
	 * signs in by itself and opens the tabs.
	 */
	@Test
	public void changePasswordFromSettingsAndAutomaticSignInFollows() throws Exception {
		TestSupport.register(PHONE, "123456");
		launch(); // the first start always opens the sign-in screen
		TestSupport.signIn(PHONE, "123456");
		Activity settings = Robolectric.buildActivity(MkPersonSetActivity.class).setup().get();
		click(settings, R.id.vPass);
		Activity change = TestSupport.next(settings);
		type(change, R.id.edPhone, PHONE);
		click(change, R.id.btnCode);
		toast("验证码已发送");
		type(change, R.id.edCode, server.lastCode(PHONE));
		type(change, R.id.edBefore, "123456");
		type(change, R.id.edNow, "abcdef");
		click(change, R.id.btnFinish);
		toast("密码修改成功");
		assertTrue(change.isFinishing());
		// The kept password must follow the change, because the next launch depends on it.
		assertEquals("abcdef", XiaoZhiApplication.getInstance().getSysUser().getExpressPasword());
		assertTrue(launch() instanceof MkTabMainActivity);
	}

	/**
	 * Without a signed-in user, settings starts no screen and shows a sign-in prompt. Once signed
	 * in, a wrong old password is refused and the kept password is unchanged.
	 */
	@Test
	public void changePasswordRefusesWrongOldPasswordAndAsksSignedOutUserToSignIn() throws Exception {
		Activity settings = Robolectric.buildActivity(MkPersonSetActivity.class).setup().get();
		click(settings, R.id.vPass);
		assertNull(shadowOf(settings).getNextStartedActivity());
		assertNotNull(dialog("您还没有登录，是否现在登录？"));

		TestSupport.register(PHONE, "123456");
		TestSupport.signIn(PHONE, "123456");
		Activity change = Robolectric.buildActivity(MkChangePassActivity.class).setup().get();
		type(change, R.id.edPhone, PHONE);
		click(change, R.id.btnCode);
		toast("验证码已发送");
		type(change, R.id.edCode, server.lastCode(PHONE));
		type(change, R.id.edBefore, "999999");
		type(change, R.id.edNow, "abcdef");
		click(change, R.id.btnFinish);
		toast("原密码错误");
		assertFalse(change.isFinishing());
		assertEquals("123456", XiaoZhiApplication.getInstance().getSysUser().getExpressPasword());
	}

	// ---- helpers

	private void changeElsewhere(String password) throws Exception {
		// Requests a forgot-password code and posts it with the new password straight to the
		// server, so the app's kept password goes stale.
		TestSupport.post(ServerUrlEnum.CLIENT_GETCODEOFFINDPASS, "mobile", PHONE);
		TestSupport.post(ServerUrlEnum.CLIENT_UPDATEPASSWORD, "phone", PHONE, "noteCode", server.lastCode(PHONE),
				"newPassword", password);
	}

	/**
	 * Polls the started-activity queue on the application rather than on one screen, so it catches
	 * the intent whichever screen started it, and consumes that intent.
	 */
	private static Intent started() {
		Intent[] intent = new Intent[1];
		// The one-element array lets the lambda hand the polled intent out.
		TestSupport.waitUntil(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null);
		return intent[0];
	}

	/** Like TestSupport.next, keeping the controller to hand the screen new intents. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> ActivityController<T> follow() {
		Intent intent = started();
		try {
			return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()),
					intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Waits until the adapter has more rows than position, clicks that row with no row view and
	 * with the position as its id, and returns the same screen so the caller can follow what it
	 * starts.
	 */
	private static Activity pick(Activity screen, int listId, int position) {
		ListView list = screen.findViewById(listId);
		TestSupport.waitUntil(() -> list.getAdapter().getCount() > position);
		list.performItemClick(null, position, position);
		return screen;
	}

	/**
	 * Idling after the click runs the work the click posted before the caller checks the screen.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
