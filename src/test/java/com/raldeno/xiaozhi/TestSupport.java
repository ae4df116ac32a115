package com.raldeno.xiaozhi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import com.raldeno.xiaozhi.base.XiaoZhiApplication;
import com.raldeno.xiaozhi.mkbean.SysUser;
import com.raldeno.xiaozhi.network.HttpUtil;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Test helpers: the stand-in server, waiting for HTTP answers, following started screens. */
public final class TestSupport {
	private static StubServer server;

	private TestSupport() {
	}

	/** Starts the stand-in server once, points the app at it and resets its data. */
	public static StubServer server() {
		if (server == null) {
			server = StubServer.start(0);
		}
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
		return (Activity) Robolectric.buildActivity(intent[0].getComponent() == null ? null
				: classOf(intent[0]), intent[0]).setup().get();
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
}
