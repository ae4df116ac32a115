package com.raldeno.xiaozhi.jobs;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import com.raldeno.xiaozhi.TestSupport;
import com.raldeno.xiaozhi.mkmain.activity.MkTimeLimitActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeProbeTest {
	@Test
	public void probe() throws Exception {
		TestSupport.server();
		TestSupport.register("13800000001", "123456");
		TestSupport.signIn("13800000001", "123456");
		Activity list = Robolectric.buildActivity(MkTimeLimitActivity.class).setup().get();
		TestSupport.waitUntil(() -> TestSupport.texts(list).contains("已售完"));
		System.out.println("P0 " + SystemClock.uptimeMillis() + " " + TestSupport.texts(list));
		long w = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		System.out.println("P1 " + SystemClock.uptimeMillis() + " " + TestSupport.texts(list) + " wall " + (System.currentTimeMillis() - w));
		System.out.println(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
