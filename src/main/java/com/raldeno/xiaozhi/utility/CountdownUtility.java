/*
 * Counts down from a fixed total of seconds. starCountDown resets the remainder and calls
 * CountStart, then a main-thread Runnable decrements once per second. Each tick reports
 * zero-padded hours, minutes and seconds until the count reaches zero, and then CountFinish is
 * called.
 */
package com.raldeno.xiaozhi.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 倒计时：每秒回调剩余的时、分、秒（两位数），到0时结束，回调在主线程
 */
public class CountdownUtility {
	private final int total;
	private int remain;
	private CountCallBack callBack;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			remain--;
			if (remain <= 0) {
				callBack.CountFinish();
			} else {
				// With 3725 seconds left: 3725/3600 = 1, 3725%3600/60 = 2 and 3725%60 = 5,
				// reported as 01, 02, 05.
				callBack.CountDuring(twoDigits(remain / 3600), twoDigits(remain % 3600 / 60),
						twoDigits(remain % 60));
				handler.postDelayed(this, 1000);
			}
		}
	};

	public interface CountCallBack {
		void CountStart();

		void CountDuring(String hour, String minute, String second);

		void CountFinish();
	}

	public CountdownUtility(Context context, int hour, int minute, int second) {
		total = hour * 3600 + minute * 60 + second;
	}

	public void starCountDown(CountCallBack callBack) {
		// Clearing any pending tick first lets a restart reset the count without two loops
		// running.
		handler.removeCallbacks(tick);
		this.callBack = callBack;
		remain = total;
		callBack.CountStart();
		handler.postDelayed(tick, 1000);
	}

	public void cancelCountDown() {
		handler.removeCallbacks(tick);
	}

	private static String twoDigits(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
