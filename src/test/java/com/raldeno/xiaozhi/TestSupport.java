package com.raldeno.xiaozhi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.xiaozhi.base.XiaoZhiApplication;
import com.raldeno.xiaozhi.hxim.about.HxLoginUtility;
import com.raldeno.xiaozhi.mkbean.SysUser;
import com.raldeno.xiaozhi.mkmain.activity.MkAppStartActivity;
import com.raldeno.xiaozhi.network.HttpUtil;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.RaldenoActivityManager;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.jpush.android.api.JPushInterface;
import imstandin.ImClient;
import stubserver.StubServer;

/** Test helpers: the stand-in server, waiting for HTTP answers, following started screens. */
public final class TestSupport {
	private static StubServer server;

	private TestSupport() {
	}

	/** Starts the stand-in server once, points the app at it and resets its data and the app's static state. */
	public static StubServer server() {
		if (server == null) {
			server = StubServer.start(0);
		}
		RaldenoActivityManager.mActivities.clear();
		JPushInterface.alias = null;
		ImClient.logout();
		System.setProperty("xiaozhi.server.url", server.baseUrl());
		server.reset();
		return server;
	}

	/** Registers an account on the server (school 1, major 1001), as another device would. */
	public static void register(String phone, String password) throws Exception {
		post(ServerUrlEnum.CLIENT_GETNOTECODE, "mobile", phone);
		post(ServerUrlEnum.CLIENT_SAVEUSER, "phone", phone, "password", password,
				"noteCode", server.lastCode(phone), "professId", "1001", "intendedTime", "2016-09");
	}

	/** Keeps the signed-in user and token as the app does after a sign-in. */
	public static SysUser signIn(String phone, String password) throws Exception {
		String result = post(ServerUrlEnum.CLIENT_LOGIN, "phone", phone, "password", password);
		SysUser user = JsonUtility.fromBean(result, "info", SysUser.class);
		user.setExpressPasword(password);
		XiaoZhiApplication.getInstance().setSysUser(user);
		XiaoZhiApplication.getInstance().setToken(JsonUtility.fromString(result, "token"));
		return user;
	}

	/** Signs the kept user in to chat and push, as the sign-in screen does after signing in. */
	public static void signInChat() {
		HxLoginUtility.LoginToHxChat(XiaoZhiApplication.getInstance().getSysUser().getUcode());
	}

	/** A visitor of the school, as signing out in the settings leaves the app: no token, a user with only the school. */
	public static void signOut(String school) {
		SysUser user = new SysUser();
		user.setBelongId(school);
		XiaoZhiApplication.getInstance().setSysUser(user);
		XiaoZhiApplication.getInstance().setToken("");
	}

	/** Launches the launcher activity, lets the splash animation end and brings up the screen it opens. */
	public static Activity launch() {
		Activity splash = Robolectric.buildActivity(MkAppStartActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		return next(splash);
	}

	/** A form POST to the server; fails unless it answers status 1. */
	public static String post(ServerUrlEnum url, String... keyValues) throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		String result = HttpUtil.sendPOSTForString(url.getMethod(), map, "UTF-8");
		if (!"1".equals(JsonUtility.fromString(result, "status"))) {
			throw new AssertionError(url + ": " + result);
		}
		return result;
	}

	/** Runs the main looper until the condition holds (answers arrive from background threads). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the screen that {@code from} starts and brings it up. */
	public static Activity next(Activity from) {
		Intent[] intent = new Intent[1];
		waitUntil(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(intent[0].getComponent() == null ? null
				: classOf(intent[0]), intent[0]).setup().get();
	}

	/** Brings up the screen {@code from} started for a result. */
	public static Activity child(Activity from) {
		Activity child = next(from);
		shadowOf(from).getNextStartedActivityForResult();
		return child;
	}

	/** Hands the finished child's result back to {@code from}, as Android does. */
	public static void back(Activity from, Activity child) {
		waitUntil(child::isFinishing);
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts of the shown text views, in layout order. */
	public static String texts(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString().trim();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits until the latest toast says the text. */
	public static void toast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The first shown text view with exactly this text, or null. */
	public static View find(View root, String text) {
		return first(root, text, false);
	}

	/** Taps the first shown text a tap reaches: the nearest view taking clicks, or the list row, holding it. */
	public static void tap(View root, String text) {
		View v = first(root, text, true);
		if (v == null) {
			throw new AssertionError("not shown: " + text);
		}
		if (v.hasOnClickListeners()) {
			v.performClick();
		} else {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int p = list.getPositionForView(v);
			list.performItemClick(v, p, list.getItemIdAtPosition(p));
		}
	}

	public static void tap(Activity a, String text) {
		tap(a.getWindow().getDecorView(), text);
	}

	private static View first(View root, String text, boolean tappable) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			for (View v = root; !tappable || v.getParent() instanceof View; v = (View) v.getParent()) {
				if (!tappable || v.hasOnClickListeners() || v.getParent() instanceof AdapterView) {
					return v;
				}
			}
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View f = first(((ViewGroup) root).getChildAt(i), text, tappable);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Taps the view at its centre with a finger's down and up (for views that read gestures). */
	public static void touch(View v) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The window of the newest showing dialog that shows this text, or null. */
	public static View dialog(String text) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			View root = shown.get(i).getWindow().getDecorView();
			if (shown.get(i).isShowing() && find(root, text) != null) {
				return root;
			}
		}
		return null;
	}

	/** Taps this text (a button) in a showing dialog. */
	public static void tapDialog(String text) {
		View root = dialog(text);
		if (root == null) {
			throw new AssertionError("no dialog shows " + text);
		}
		tap(root, text);
	}

	/** The list of a PullToRefreshListView. */
	public static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The list row that shows this text, or null. */
	public static View row(ListView list, String text) {
		shadowOf(list).populateItems();
		return shadowOf(list).findItemContainingText(text);
	}

	/** A finger's drag on a pull-to-refresh view from its end (up: next page) or its start (down: refresh). */
	public static void pull(PullToRefreshBase<?> v, boolean up) {
		View in = v.getRefreshableView();
		for (int i = 0; i < 50 && in instanceof AbsListView; i++) {
			((AbsListView) in).scrollListBy(up ? in.getHeight() / 2 : -in.getHeight() / 2);
		}
		if (!(in instanceof AbsListView)) {
			in.scrollTo(0, up ? 100000 : 0);
		}
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f, d = up ? -40 : 40;
		boolean dragging = false; // the view takes the drag over from the child touched, as its parent hands it on
		for (int i = 0; i <= 11; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i, action, x, y + d * Math.min(i, 10), 0);
			if (dragging) {
				v.onTouchEvent(e);
			} else {
				dragging = v.onInterceptTouchEvent(e);
			}
		}
	}

	/** A pull-up whose request the server refuses (an address it doesn't know); the app is pointed back afterwards. */
	public static void pullUpRefused(PullToRefreshBase<?> v) {
		String url = System.getProperty("xiaozhi.server.url");
		System.setProperty("xiaozhi.server.url", url + "/none");
		pull(v, true);
		toast("接口不存在");
		System.setProperty("xiaozhi.server.url", url);
	}
}
