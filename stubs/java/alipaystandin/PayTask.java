// Stand-in for the Alipay SDK pay call (com.alipay.sdk.app.PayTask), a billing stand-in: no payment
// is made; pay() checks the order string's RSA sign with the merchant's public key (the public half
// of the stand-in server's pay.pck; bad sign: "4000") and answers with resultStatus = resultStatus
// ("6001", cancelled by the user), in the SDK's "resultStatus={..};memo={..};result={..}" form. Test
// hook, never touched by app code: the static field resultStatus (a test may set "9000" = paid, or
// "8000" = pending). On "9000" it first posts Alipay's trade notice (TRADE_SUCCESS), signed with
// Alipay's key (the server checks it with pay.alipayKey), to the order string's notify_url.
package alipaystandin;

import android.app.Activity;
import android.util.Base64;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {
	public static String resultStatus = "6001";

	private static final String MERCHANT_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC2WIGMUH3MtrsIVWhrnWz7FPIyMF606GIlfeDmjzddR+Z048ojckhz4BVN"
			+ "DU7w2QW6hfu0u2LnZOP/xjJsJNchv/eYoKYtc7ERdNvjJESu95yciNLMpMyj/dB1t5XxOf/K6t5z7Ak+6R4uqcif+byLWbhF"
			+ "cW5ndvA2NmxYWA5WgQIDAQAB";
	private static final String ALIPAY_PRIVATE = "MIICidLKDRQHLmklimgE5y3IHOPPLCZUPbNdrpOdDkZSUqQQDYw0oX+CAjgwdJF1BivcmBfLJceFA1ssHstYEe00tGxKt5M0"
			+ "ai+mh9QUL4aBAV+MrSGDZkYPlgfjBIS3bhBdWTfyOmy9EzLAFTPTw+CMFmt6GKnNxBLeE1yHsNgmtD32U6yPUb5A/Y4Yi+Ql"
			+ "Wj2A84kebKIxqQGfUDqfA3GSDgXoYyQUVPYKaUROxSv1U3gfNR4nJsJ6j9PjOd+WfKOC63XrwM5mQm2mTIj4BC9g8SX/mfJF"
			+ "HX1n2jG2l3oLda+KHwTf1EL0suYWM+c04oT45ysubI+Gkw/3PspHZ8sx49SxLbFeEPuF3qdRMdYIYLI2eKc9nIguQKG+GGTW"
			+ "I7uYQEFT9zPCqPJbeGTFYSC0L0W+8jzCGv/jtDVSOI72WqonyveMnvt9q3iv+LAG0O/LogibJ741VXXM439Hx2RasJSqVOwL"
			+ "G6jW/hJ3VE1zCiCK4OYsMf155u8ytkcLXT9o5YxWTpXaiTZ5N+cQDZjng3DK9yJy3F0eM3ps53rEMIt9EVTHKuIyKnRsCrUo"
			+ "kQi8RPWZUSkbj6PPqkKOapxhD/cV62sH/uwlhPUIjTXFLKnS0XW0ihlUZ30+v6m0Cy8VkAHssIQBuqCQBf6zGd/j6yEgBHWB"
			+ "QDhFl8tFqFq9eavYIL2owksCwgrfy5lcxhdnHd/ueWNsMe6vWpTx7ttScFJSTkH0cRI15wH2MH49MzJ4D6Wu+oQYQWZl3KrQ"
			+ "DJ+RBzP8KAYEcO9NxG2HxmsXzH46OV+0XOXpXCZeodZtu88SgOa9nh1sL8d+M7HZwx+DyrYmpM7bArr=";

	/**
	 * The activity is ignored. The Alipay SDK's PayTask uses it to show its payment screen.
	 */
	public PayTask(Activity activity) {
	}

	/**
	 * Returns at once and shows no screen. This differs from the SDK's pay, which blocks until the
	 * user leaves Alipay's payment flow.
	 */
	public String pay(String payInfo) {
		int cut = payInfo.indexOf("&sign=\"");
		Map<String, String> order = new TreeMap<String, String>();
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(payInfo);
		while (m.find()) {
			order.put(m.group(1), m.group(2));
		}
		String status = resultStatus;
		try {
			Signature s = Signature.getInstance("SHA1WithRSA");
			s.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(MERCHANT_PUBLIC, Base64.DEFAULT))));
			s.update(payInfo.substring(0, Math.max(cut, 0)).getBytes("UTF-8"));
			if (cut < 0 || !s.verify(Base64.decode(URLDecoder.decode(order.get("sign"), "UTF-8"), Base64.DEFAULT))) {
				status = "4000";
			} else if ("9000".equals(status)) {
				notifyPaid(order);
			}
		} catch (Exception e) {
			status = "4000";
		}
		return "resultStatus={" + status + "};memo={};result={}";
	}

	private static void notifyPaid(Map<String, String> order) throws Exception {
		Map<String, String> p = new TreeMap<String, String>();
		p.put("notify_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		p.put("notify_type", "trade_status_sync");
		p.put("notify_id", UUID.randomUUID().toString().replace("-", ""));
		p.put("out_trade_no", order.get("out_trade_no"));
		p.put("trade_no", "2016" + System.currentTimeMillis());
		p.put("subject", order.get("subject"));
		p.put("trade_status", "TRADE_SUCCESS");
		p.put("seller_id", order.get("seller_id"));
		p.put("total_fee", order.get("total_fee"));
		StringBuilder data = new StringBuilder(), body = new StringBuilder();
		for (Map.Entry<String, String> e : p.entrySet()) {
			data.append(data.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
			body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
		}
		Signature s = Signature.getInstance("SHA1WithRSA");
		s.initSign(KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.decode(ALIPAY_PRIVATE, Base64.DEFAULT))));
		s.update(data.toString().getBytes("UTF-8"));
		body.append("sign_type=RSA&sign=").append(URLEncoder.encode(Base64.encodeToString(s.sign(), Base64.NO_WRAP), "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		c.getInputStream().close();
	}
}
