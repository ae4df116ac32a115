/*
 * Helpers for push registration: a connectivity check handed to NetAvailable, and a test of
 * whether a push alias or tag is valid.
 */
package com.raldeno.xiaozhi.push;

import android.content.Context;

import com.raldeno.xiaozhi.network.NetAvailable;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

public class ExampleUtil {
	// 极光推送的别名和标签：字母、数字、下划线、汉字和 @!#$&*+=.|，最长 40 字节
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_@!#$&*+=.|]+$");

	public static boolean isConnected(Context context) {
		return NetAvailable.isInternetAvailable(context);
	}

	public static boolean isValidTagAndAlias(String s) {
		// The string must match the character pattern and also fit in 40 UTF-8 bytes. A Chinese
		// character takes three bytes, so 14 of them (42 bytes) fail even though each one matches.
		return TAG_ALIAS.matcher(s).matches() && s.getBytes(Charset.forName("UTF-8")).length <= 40;
	}
}
