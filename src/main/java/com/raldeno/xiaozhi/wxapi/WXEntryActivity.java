/*
 * Activity that shows a share-success toast on every resume and closes itself at once; its request
 * and response callbacks do nothing.
 */
package com.raldeno.xiaozhi.wxapi;

import android.app.Activity;

import com.raldeno.xiaozhi.utility.ToastUtility;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onResume() {
		super.onResume();
		ToastUtility.showToast(this, "分享成功");
		finish();
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {

	}
}
