/*
 * Builds an Alipay order string, signs it with an RSA private key and runs the payment on a new
 * thread. The outcome is then reported through ALiPayCallBack on the UI thread. If signing fails,
 * ALiPayFail is called at once on the calling thread and no payment starts.
 */
package com.raldeno.xiaozhi.alipay;

import android.app.Activity;
import android.util.Base64;

import alipaystandin.PayTask;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝支付：拼订单串并用 RSA 私钥签名，在子线程调起支付，按 resultStatus 在主线程回调
 */
public class ALiPayUtility {
	private Activity activity;

	public ALiPayUtility(Activity activity) {
		this.activity = activity;
	}

	public void ALiPay(String partner, String pck, String subject, String totalFee, String outTradeNo,
			String notifyUrl, final ALiPayCallBack callBack) {
		// Each value is quoted, partner doubles as seller_id and subject doubles as body; the
		// signature covers exactly this string.
		String orderInfo = "partner=\"" + partner + "\"&seller_id=\"" + partner + "\"&out_trade_no=\""
				+ outTradeNo + "\"&subject=\"" + subject + "\"&body=\"" + subject + "\"&total_fee=\""
				+ totalFee + "\"&notify_url=\"" + notifyUrl
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		final String payInfo;
		try {
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(pck, Base64.DEFAULT))));
			signature.update(orderInfo.getBytes("UTF-8"));
			// NO_WRAP keeps the Base64 signature on one line before it is URL-encoded into the
			// sign field.
			String sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
			payInfo = orderInfo + "&sign=\"" + URLEncoder.encode(sign, "UTF-8") + "\"&sign_type=\"RSA\"";
		} catch (Exception e) {
			callBack.ALiPayFail("订单签名失败");
			return;
		}
		new Thread() {
			@Override
			public void run() {
				// PayTask.pay blocks until the payment ends, which is why it runs on a new thread.
				final String result = new PayTask(activity).pay(payInfo);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String status = getValue(result, "resultStatus");
						String info = getValue(result, "result");
						// 9000 means success and 8000 means pending. Any other status, including a
						// missing one that getValue returns as an empty string, counts as failure.
						if ("9000".equals(status)) {
							callBack.ALiPaySuccess(info);
						} else if ("8000".equals(status)) {
							callBack.ALiPayDuring(info);
						} else {
							callBack.ALiPayFail(info);
						}
					}
				});
			}
		}.start();
	}

	// "resultStatus={9000};memo={..};result={..}" 中取一项
	private static String getValue(String result, String key) {
		// Returns the text between the braces of the first segment that starts with key={. For
		// example, "resultStatus={9000}" with key resultStatus gives 9000. Returns an empty string
		// when no segment matches.
		for (String item : result.split(";")) {
			if (item.startsWith(key + "={")) {
				return item.substring(key.length() + 2, item.lastIndexOf("}"));
			}
		}
		return "";
	}
}
