/*
 * Builds a WeChat payment request from a server-supplied bean and hands it to the WeChat SDK. The
 * constructor creates and registers an API handle. WXPay then checks, in order, WeChat support, a
 * non-null bean and seven non-empty fields. It toasts the first failure only, and sends a filled
 * PayReq only when every check passes.
 */
package com.raldeno.xiaozhi.wxapi;

import android.content.Context;
import android.util.Log;

import com.raldeno.xiaozhi.utility.ToastUtility;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayUtility {

	/**
	 * The same id is registered by AppRegister when its broadcast arrives.
	 */
	public static final String APP_ID = "YOUR_WX_APP_ID";

	private Context context;

	private IWXAPI api;

	/**
	 * The context is kept only for showing toasts; the handle is registered here, before any WXPay
	 * call can use it.
	 */
	public WXPayUtility(Context context) {
		api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(APP_ID);
		this.context = context;
	}

	/**
	 * Nothing is returned and no exception is thrown. With both appid and sign empty, only the
	 * appid toast appears because checks stop at the first failure.
	 */
	public void WXPay(WxPay resultBean, String orderId) {
		// minimum WeChat API level that supports payment
		boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
		if (isPaySupported) {
			if (resultBean != null) {
				if (resultBean.getAppid() != null
						&& resultBean.getAppid().length() != 0) {
					if (resultBean.getPartnerid() != null
							&& resultBean.getPartnerid().length() != 0) {
						if (resultBean.getPrepayid() != null
								&& resultBean.getPrepayid().length() != 0) {
							if (resultBean.getNoncestr() != null
									&& resultBean.getNoncestr().length() != 0) {
								if (resultBean.getTimestamp() != null
										&& resultBean.getTimestamp().length() != 0) {
									if (resultBean.getPack() != null
											&& resultBean.getPack().length() != 0) {
										if (resultBean.getSign() != null
												&& resultBean.getSign()
														.length() != 0) {
											PayReq req = new PayReq();
											req.appId = resultBean.getAppid();
											req.partnerId = resultBean
													.getPartnerid();
											req.prepayId = resultBean
													.getPrepayid();
											req.nonceStr = resultBean
													.getNoncestr();
											req.timeStamp = resultBean
													.getTimestamp();
											req.packageValue = resultBean
													.getPack();
											req.sign = resultBean.getSign();
											// Unlike the bean fields, orderId is not checked; it
											// is passed through unchanged as extra data.
											req.extData = orderId;
											api.sendReq(req);
										} else {
											ToastUtility.showToast(context,
													"sign为空");
										}
									} else {
										ToastUtility.showToast(context,
												"packageValue为空");
									}
								} else {
									ToastUtility.showToast(context,
											"timeStamp为空");
								}
							} else {
								ToastUtility.showToast(context, "nonceStr为空");
							}
						} else {
							ToastUtility.showToast(context, "prepayId为空");
						}
					} else {
						ToastUtility.showToast(context, "partnerId为空");
					}
				} else {
					ToastUtility.showToast(context, "appId为空");
				}
			} else {
				// A null bean is treated as a failed server request, logged under PAY_GET and
				// toasted.
				Log.d("PAY_GET", "服务器请求错误");
				ToastUtility.showToast(context, "服务器请求错误");
			}
		} else {
			ToastUtility.showToast(context, "您当前的版本不支持微信支付");
		}
	}
}
