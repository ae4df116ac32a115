// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory), a billing stand-in: there is
// no WeChat here, so every pay request comes back unpaid (errCode -2, cancelled) to the app's
// <package>.wxapi.WXPayEntryActivity, started the way WeChat starts it; IWXAPI.handleIntent turns that
// Intent into a PayResp. Test hook, never touched by app code: payErrCode (a test may set 0 = paid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	public static int payErrCode = -2;

	private static final String ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String EXT_DATA = "_wxapi_payresp_extdata";

	public static IWXAPI createWXAPI(Context context, String appId) {
		final Context app = context.getApplicationContext();
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public int getWXAppSupportAPI() {
				return 0x22000001;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				final Intent intent = new Intent()
						.setClassName(app, app.getPackageName() + ".wxapi.WXPayEntryActivity")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra(ERR_CODE, payErrCode)
						.putExtra(EXT_DATA, ((PayReq) req).extData);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						app.startActivity(intent);
					}
				});
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra(ERR_CODE)) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(ERR_CODE, -1);
				resp.extData = intent.getStringExtra(EXT_DATA);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
