package com.raldeno.xiaozhi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.raldeno.xiaozhi.mkmain.activity.MkAppStartActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkTabMainActivity;
import com.raldeno.xiaozhi.mkregister.MkSignRegistActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() {
		TestSupport.server();
	}

	/** Launches the launcher activity, lets the splash animation end and brings up the screen it opens. */
	static Activity launch() {
		Activity splash = Robolectric.buildActivity(MkAppStartActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		return TestSupport.next(splash);
	}

	@Test
	public void startReachesSignInThenTabsWithSavedUser() throws Exception {
		assertTrue(launch() instanceof MkSignRegistActivity);
		TestSupport.register("13800000001", "123456");
		TestSupport.signIn("13800000001", "123456");
		assertTrue(launch() instanceof MkTabMainActivity);
	}
}
