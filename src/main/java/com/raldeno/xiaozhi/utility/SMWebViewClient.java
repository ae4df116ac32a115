/*
 * A WebViewClient that passes page start, finish and error events to a WebViewCallBack. It also
 * checks each link against two ServerUrlEnum prefixes and opens a native screen instead of loading
 * a matching link.
 */
package com.raldeno.xiaozhi.utility;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raldeno.xiaozhi.mkmain.activity.MkWinRecordActivity;
import com.raldeno.xiaozhi.mkregister.MkSignRegistActivity;
import com.raldeno.xiaozhi.network.ServerUrlEnum;

/**
 * 网页加载开始、结束和出错的回调；中奖记录和登录链接打开对应界面，其它链接在当前WebView中打开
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
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Context context = view.getContext();
		// A prefix match against each enum entry's method string; the win-record prefix is checked
		// first.
		if (url.startsWith(ServerUrlEnum.HOME_MYLOTTERY.getMethod())) {
			context.startActivity(new Intent(context, MkWinRecordActivity.class));
		} else if (url.startsWith(ServerUrlEnum.CLIENT_LOGIN.getMethod())) {
			context.startActivity(new Intent(context, MkSignRegistActivity.class));
		} else {
			// Returning false lets the WebView load the URL itself. Returning true marks the link
			// as handled, so the page does not navigate.
			return false;
		}
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// The superclass runs first. The callback is called without a null check, so the
		// constructor must receive a non-null callback.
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
		// Only the code and description reach the callback; the failing URL is not passed on.
		callBack.loadError(errorCode, description);
	}
}
