package com.raldeno.xiaozhi;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as a user would and prints the screens it reaches (README: "Start the app"). */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() throws Exception {
		System.out.println("stand-in server: " + TestSupport.server().baseUrl());
		print("first start, no saved user", TestSupport.launch());
		TestSupport.register("13800000001", "123456");
		TestSupport.signIn("13800000001", "123456");
		print("next start, saved user 13800000001", TestSupport.launch());
	}

	private static void print(String when, Activity screen) {
		System.out.println(when + " -> " + screen.getClass().getSimpleName());
		System.out.println("  shows: " + TestSupport.texts(screen));
	}
}
