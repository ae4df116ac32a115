/*
 * Handles payment results that the pay SDK delivers to this screen. onCreate creates the API
 * object and onNewIntent reuses it, and both pass the launching intent to handleIntent, which
 * calls back onResp. A success result broadcasts PAY_SUCCESS carrying the response's extData as
 * the order id, then opens the success screen for that order. Any other result shows a toast built
 * from the result's description. The activity finishes after every response.
 */
package com.raldeno.xiaozhi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.raldeno.xiaozhi.mkbroad.MkBroadIntent;
import com.raldeno.xiaozhi.mkbroad.MkBroadReceiver;
import com.raldeno.xiaozhi.mkbroad.MkBroadSend;
import com.raldeno.xiaozhi.mkmain.activity.MkPaySuccessActivity;
import com.raldeno.xiaozhi.utility.ToastUtility;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：成功时发送支付成功广播并打开该订单的支付成功页，否则提示失败或取消
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Created in onCreate; onNewIntent uses it, so it relies on onCreate having run first.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WXPayUtility.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the latest delivery before that delivery is
		// handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// Only the SUCCESS branch casts to PayResp to read extData, which is used both in the
		// broadcast and as the success screen's order id.
		WxPayEnum payEnum = WxPayEnum.getWxPay(resp.errCode);
		if (payEnum == WxPayEnum.SUCCESS) {
			Intent broad = new Intent();
			broad.putExtra(MkBroadReceiver.INTENT_NAME, ((PayResp) resp).extData);
			new MkBroadSend(this).SendBroad(MkBroadIntent.PAY_SUCCESS, broad);
			Intent intent = new Intent(this, MkPaySuccessActivity.class);
			intent.putExtra(MkPaySuccessActivity.ORDER_ID, ((PayResp) resp).extData);
			startActivity(intent);
		} else {
			ToastUtility.showToast(this, new StringBuffer("微信支付：").append(payEnum.getDescription()).toString());
		}
		// The finish call runs on both branches, so this screen leaves the back stack whether or
		// not the payment succeeded.
		finish();
	}
}
