/*
 * Reads the screen's width or height in pixels from the given context's display metrics.
 */
package com.raldeno.xiaozhi.utility;

import android.content.Context;

/**
 * 屏幕尺寸（像素）
 */
public class WindowSizeUtil {
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
