// Stand-in for the UnionPay payment screen com.unionpay.uppay.PayActivity, a billing stand-in: no
// payment is made; it finishes at once with "pay_result" = result ("cancel"). Test hook, never touched
// by app code: the static field result (a test may set "success" or "fail").
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	public static String result = "cancel";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
		finish();
	}
}
