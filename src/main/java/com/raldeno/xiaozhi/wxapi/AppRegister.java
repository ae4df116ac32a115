/*
 * Whenever this broadcast receiver fires, it creates a WeChat API handle and registers the shared
 * payment app id with it.
 */
package com.raldeno.xiaozhi.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(WXPayUtility.APP_ID);
	}
}
