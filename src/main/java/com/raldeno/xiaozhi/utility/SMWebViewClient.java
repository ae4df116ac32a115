package com.raldeno.xiaozhi.utility;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页加载开始、结束和出错的回调；链接在当前WebView中打开
 */
public class SMWebViewClient extends WebViewClient {
	private WebViewCallBack callBack;

	public interface WebViewCallBack {
		void loadStart();

		void loadFinish();

		void loadError(int errorCode, String description);
	}

	public SMWebViewClient(WebViewCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		callBack.loadStart();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		callBack.loadFinish();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		callBack.loadError(errorCode, description);
	}
}
