/*
 * Assorted static helpers: money formatting, pixel sizes from dimension resources, input length
 * limits, a phone-number pattern, a per-install identifier, the version name, grid cell width,
 * dialing and strike-through text.
 */
package com.raldeno.xiaozhi.utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.UUID;

public class Utility {
	/**
	 * 金额显示，如￥12.50
	 */
	public static String formatMoney(BigDecimal money) {
		if (money == null) {
			money = BigDecimal.ZERO;
		}
		// Rounds HALF_UP to two places, so 12.345 becomes ￥12.35 and null shows as ￥0.00.
		// toPlainString avoids exponent notation.
		return "￥" + money.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	public static int getPixelSize(Context context, int dimenRes) {
		return context.getResources().getDimensionPixelSize(dimenRes);
	}

	/**
	 * 限制输入长度
	 */
	public static void setInputCount(EditText editText, int max) {
		// Replaces any filters already set on the field.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max) });
	}

	/**
	 * 手机号码格式
	 */
	public static boolean isPhoneNO(String phone) {
		// Eleven digits, starting with 1 and then a digit from 3 to 9: 13812345678 passes and
		// 12812345678 fails.
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 本机标识，安装后不变
	 */
	public static String getUUID(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("XiaoZhiDevice", Context.MODE_PRIVATE);
		String uuid = preferences.getString("uuid", null);
		// Generated once and stored, so later calls return the same value for as long as the app's
		// stored data is kept.
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			preferences.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 网格单元宽度：屏幕宽度减去两边边距和列间距后平分
	 */
	public static int getItemWidth(Context context, int marginRes, int spaceRes, int count) {
		// Example: a 1080 px screen with 30 px margins and 20 px spacing over 3 columns gives
		// 1080-60-40 = 980, and 980/3 = 326 px. Integer division drops the remainder.
		int width = WindowSizeUtil.getWidth(context) - getPixelSize(context, marginRes) * 2
				- getPixelSize(context, spaceRes) * (count - 1);
		return width / count;
	}

	public static void makePhone(Context context, String phone) {
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/**
	 * 中划线
	 */
	public static void setTextViewMiddleLine(TextView textView) {
		// ORing the flag keeps the existing paint flags.
		textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}
}
