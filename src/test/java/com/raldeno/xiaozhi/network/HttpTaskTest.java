/*
 * Runs under Robolectric to check that each HttpCallBack method fires as the answer from the
 * server requires. The server is started by TestSupport.server(). Each test sends one post through
 * request(), which logs callback calls into a shared StringBuilder and waits until the request has
 * finished. Each test then asserts the full log. callAll must come first, followed by exactly one
 * of success, failed or unknown. The failure cases also check the text of the latest toast.
 */
package com.raldeno.xiaozhi.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.raldeno.xiaozhi.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** HttpTask routes the server's status "1", "0" and anything else to the matching callback. */
@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {
	/**
	 * JUnit builds a new test instance for each test method, so every test starts with an empty
	 * log. Entries are appended in call order, which lets the assertions check the order as well
	 * as the outcome.
	 */
	private final StringBuilder calls = new StringBuilder();

	@Before
	public void setUp() {
		TestSupport.server();
	}

	private void request(ServerUrlEnum url, HashMap<String, Object> map) {
		Context context = RuntimeEnvironment.getApplication();
		// Runs against the Robolectric application context. The third argument is passed as false
		// in every test.
		new HttpTask(context).excutePosetRequest(url, map, false, new HttpCallBack() {
			@Override
			public void callAll() {
				calls.append("all ");
			}

			@Override
			public void callSuccess(String result) {
				calls.append("success");
			}

			@Override
			public void callFiled(String result) {
				calls.append("failed");
			}

			@Override
			public void callUnKnown() {
				calls.append("unknown");
			}
		});
		// The request finishes asynchronously. The test waits until "all " is followed by a word,
		// that is, until callAll and one outcome callback have both run, and only then do the
		// assertions read the log.
		TestSupport.waitUntil(() -> calls.toString().matches("all \\w+"));
	}

	@Test
	public void statusOneIsSuccess() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// With schoolId "1" this endpoint is expected to answer status "1", so only callAll and
		// callSuccess may run.
		map.put("schoolId", "1");
		request(ServerUrlEnum.HOME_CATEGORY, map);
		assertEquals("all success", calls.toString());
	}

	@Test
	public void statusZeroIsFailureWithTheServersMessage() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("phone", "13900000000");
		// A wrong password for this phone should draw status "0". The test expects callFiled, plus
		// a toast that carries a non-empty message.
		map.put("password", "wrong1");
		request(ServerUrlEnum.CLIENT_LOGIN, map);
		assertEquals("all failed", calls.toString());
		assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
	}

	@Test
	public void anAnswerWithoutStatusIsUnknown() {
		// A null parameter map is passed. For this endpoint's answer the test expects callUnKnown
		// and the fixed toast "网络异常" rather than a message from the server.
		request(ServerUrlEnum.CLIENT_REGDECLARE, null);
		assertEquals("all unknown", calls.toString());
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
	}
}
