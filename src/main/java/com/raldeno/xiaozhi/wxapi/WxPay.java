/*
 * Holds the seven string fields of a prepay order. It has getters but no setters or constructor,
 * so its values are set other than through this class's methods.
 */
package com.raldeno.xiaozhi.wxapi;

/**
 * 微信预支付订单信息（pack 即微信的 package 字段）
 */
public class WxPay {
	private String appid;
	private String partnerid;
	private String prepayid;
	private String noncestr;
	private String timestamp;
	private String pack;
	private String sign;

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getPack() {
		return pack;
	}

	public String getSign() {
		return sign;
	}
}
