// Stand-in for the WeChat SDK response base class com.tencent.mm.sdk.modelbase.BaseResp.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
}
