/*
 * Shows one web page, chosen by an int extra. Four codes load fixed server URLs from ServerUrlEnum
 * with matching titles, and TURNABLE loads a caller-supplied URL, adds sign-in parameters when
 * signed in and shows a rules button. SMWebViewClient shows a waiting dialog while a page loads.
 * Back, from the title button or the key, walks web history before finishing, and the cache is
 * cleared on destroy.
 */
package com.raldeno.xiaozhi.mkregister;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.network.WaitingDialogControll;
import com.raldeno.xiaozhi.utility.MkSignUtility;
import com.raldeno.xiaozhi.utility.SMWebViewClient;

/**
 * 静态页面
 */
public class MkWebStaticActivity extends BaseActivity {

	/**
	 * INTENT_NAME carries one of the int codes below; INTENT_URL is read only for TURNABLE.
	 */
	public static final String INTENT_NAME = "webStatic";
	public static final String INTENT_URL = "intentUrl";
	public static final int CLAUSE = 0;
	public static final int EXPLAIN = 1;
	public static final int US = 2;
	public static final int TECHNOLOGY = 3;
	public static final int TURNABLE = 4;

	private WebView webAll;
	private Button btnBack,btnOther;

	private SMWebViewClient webClient;
	private int getCode;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_web_static);

		initView();
		initInstance();
		initListener();
	}

	private void initView() {
		webAll = (WebView) findViewById(R.id.webAll);
		btnBack = (Button) findViewById(R.id.btnTitleBack);

		webAll.getSettings().setJavaScriptEnabled(true);
		// Cached content is used whenever present, even if expired, and the network is tried only
		// when nothing is cached.
		webAll.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存的内容
		webClient = new SMWebViewClient(new SMWebViewClient.WebViewCallBack() {
			@Override
			public void loadStart() {
				WaitingDialogControll.showWaitingDialog(context);
			}

			@Override
			public void loadFinish() {
				WaitingDialogControll.dismissWaitingDialog();
			}

			@Override
			public void loadError(int errorCode, String description) {
			}
		});
		webAll.setWebViewClient(webClient);
	}

	private void initInstance() {
		
	}

	private void initListener() {
		// A missing extra falls back to CLAUSE. Any other unlisted value leaves urlAll null.
		getCode = getIntent().getIntExtra(INTENT_NAME, CLAUSE);
		String urlAll = null;
		switch (getCode) {
		case CLAUSE:
			urlAll = ServerUrlEnum.CLIENT_REGDECLARE.getMethod().toString();
			setTitleText("服务条款");
			break;
		case EXPLAIN:
			urlAll = ServerUrlEnum.MY_SCORERULE.getMethod().toString();
			setTitleText("积分规则");
			break;
		case US:
			urlAll = ServerUrlEnum.MY_ABOUTUS.getMethod().toString();
			setTitleText("关于我们");
			break;
		case TECHNOLOGY:
			urlAll = ServerUrlEnum.MY_ABOUTDEVELOPER.getMethod().toString();
			setTitleText("技术支持");
			break;
		case TURNABLE:
			Intent intent = getIntent();
			urlAll=intent.getStringExtra(INTENT_URL);
			if(MkSignUtility.IsSignIn()){
				// The parameters are joined with "?", so the supplied URL must not already carry a
				// query: "/turn" becomes "/turn?clientId=<id>&token=<token>".
				urlAll+="?clientId="+MkSignUtility.getClientId()+"&token="+MkSignUtility.getClientToken();
			}
			setTitleText("幸运大转盘");
			btnOther=getTitleOterButton("抽奖规则");
			break;
		}
		webAll.loadUrl(urlAll);
		
		// 仅转盘页面有规则按钮，其它页面 btnOther 为空
		try {
			// On the other pages btnOther is never set, and the resulting NullPointerException is
			// caught below, so only the turntable page gets a rules click handler.
			btnOther.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(context, MkWebTurnableActivity.class);
					startActivity(intent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (webAll.canGoBack()) {
					webAll.goBack();
				} else {
					finish();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When history exists, the key steps back and is consumed. Otherwise the activity finishes
		// and the event still goes on to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webAll.canGoBack()) {
				webAll.goBack();
				return true;
			} else {
				finish();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Passing true clears the WebView's disk-cached files too, not just its memory cache.
		webAll.clearCache(true);
	};
}
