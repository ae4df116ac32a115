/*
 * Checks the launch path. With no kept user, a launch ends on the sign-in screen; after an account
 * is registered and signed in, the next launch ends on the tabs screen.
 */
package com.raldeno.xiaozhi;

import static org.junit.Assert.assertTrue;

import com.raldeno.xiaozhi.mkmain.activity.MkTabMainActivity;
import com.raldeno.xiaozhi.mkregister.MkSignRegistActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Resets the server data and the app's static state before the test, so the first launch
	 * starts from a clean slate.
	 */
	@Before
	public void setUp() {
		TestSupport.server();
	}

	@Test
	public void startReachesSignInThenTabsWithSavedUser() throws Exception {
		assertTrue(TestSupport.launch() instanceof MkSignRegistActivity);
		TestSupport.register("13800000001", "123456");
		TestSupport.signIn("13800000001", "123456");
		assertTrue(TestSupport.launch() instanceof MkTabMainActivity);
	}
}
