package com.raldeno.xiaozhi.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtility {
	public static void showToast(final Context context, final String msg) {
		if (msg != null) {
			// Called from a worker thread, the toast is handed to the main thread.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						showToast(context, msg);
					}
				});
				return;
			}
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
