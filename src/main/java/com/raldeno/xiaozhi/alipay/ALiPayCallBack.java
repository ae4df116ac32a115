/*
 * Receives the outcome of one Alipay payment as success, failure or pending.
 */
package com.raldeno.xiaozhi.alipay;

/**
 * 支付宝支付结果回调（主线程）
 */
public interface ALiPayCallBack {
	void ALiPaySuccess(String resultInfo);

	void ALiPayFail(String resultInfo);

	/** 支付结果确认中（resultStatus 8000） */
	void ALiPayDuring(String resultInfo);
}
