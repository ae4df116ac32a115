// Stand-in for the Alipay SDK pay call (com.alipay.sdk.app.PayTask), a billing stand-in: no payment
// is made; pay() answers at once with resultStatus = resultStatus ("6001", cancelled by the user), in
// the SDK's "resultStatus={..};memo={..};result={..}" form. Test hook, never touched by app code: the
// static field resultStatus (a test may set "9000" = paid, or "8000" = pending).
package alipaystandin;

import android.app.Activity;

public class PayTask {
	public static String resultStatus = "6001";

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		return "resultStatus={" + resultStatus + "};memo={};result={}";
	}
}
