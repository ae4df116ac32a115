/*
 * Formats phone input as the user types and checks the result. setInputPhone attaches a
 * TextWatcher that forwards events to an optional callback and rewrites the text into 3-4-4 digit
 * groups. checkPhone strips the separators, validates the number with Utility.isPhoneNO and shows
 * a toast on failure.
 */
package com.raldeno.xiaozhi.utility;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 手机号码输入：按 138-1234-5678 的形式分隔
 */
public class PhoneUtility {

	public interface InputCallBack {
		void onChange(CharSequence s, int start, int before, int count);

		void beforeChange(CharSequence s, int start, int count, int after);

		void afterChange(Editable s);
	}

	public static void setInputPhone(EditText editText, final InputCallBack callBack) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (callBack != null) {
					callBack.beforeChange(s, start, count, after);
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (callBack != null) {
					callBack.onChange(s, start, before, count);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				String format = formatPhone(s.toString());
				if (!format.equals(s.toString())) {
					// Replacing the text fires this watcher again, nested inside this call. The
					// second pass sees already formatted text, so afterChange runs once with the
					// final text and the loop ends.
					s.replace(0, s.length(), format);
					return;
				}
				if (callBack != null) {
					callBack.afterChange(s);
				}
			}
		});
	}

	private static String formatPhone(String text) {
		// Non-digits are dropped. For example, "1381234567899" is cut to 13812345678, then gets a
		// dash at 7 and another at 3, giving 138-1234-5678. Inserting at 7 first leaves index 3
		// unaffected.
		StringBuilder sb = new StringBuilder(text.replaceAll("\\D", ""));
		if (sb.length() > 11) {
			sb.setLength(11);
		}
		if (sb.length() > 7) {
			sb.insert(7, '-');
		}
		if (sb.length() > 3) {
			sb.insert(3, '-');
		}
		return sb.toString();
	}

	/**
	 * 去掉分隔符并检查号码，不合格时提示并返回null
	 */
	public static String checkPhone(Context context, String phone) {
		// Only dashes and spaces are removed. Any other character remains and fails the pattern
		// check.
		phone = phone.replace("-", "").replace(" ", "");
		if (phone.length() == 0) {
			ToastUtility.showToast(context, "手机号码不能为空");
			return null;
		}
		if (!Utility.isPhoneNO(phone)) {
			ToastUtility.showToast(context, "手机号码格式错误");
			return null;
		}
		return phone;
	}
}
