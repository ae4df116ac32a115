package com.raldeno.xiaozhi.utility;

import android.content.Context;
import android.widget.Toast;

public class ToastUtility {
	public static void showToast(Context context, String msg) {
		if (msg != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
