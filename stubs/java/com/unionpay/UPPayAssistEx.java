// Stand-in for the UnionPay payment plugin entry com.unionpay.UPPayAssistEx: starts the given pay
// activity for a result with the transaction number ("tn") and mode ("mode"); the answer comes from
// com.unionpay.uppay.PayActivity (a billing stand-in: cancelled).
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	private static final int REQUEST_CODE = 10;

	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId,
			String sysProvider, String orderInfo, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", orderInfo);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return 0;
	}
}
