// Stand-in for the WeChat SDK pay response com.tencent.mm.sdk.modelpay.PayResp (extData is the
// PayReq's extData, handed back as WeChat does).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
	public String extData;
}
