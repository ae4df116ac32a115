/*
 * Read-only holder for the Alipay partner id and signing key; it exposes only getters.
 */
package com.raldeno.xiaozhi.alipay;

/**
 * 支付宝初始化信息：商户号（partner）和签名用的 PKCS8 私钥（pck，Base64）
 */
public class ALiPayBean {
	private String partner;
	private String pck;

	public String getPartner() {
		return partner;
	}

	public String getPck() {
		return pck;
	}
}
