/*
 * Shows the turntable lottery rules in a WebView loaded from the TURNABLE_LOTTERYRULE URL, with a
 * waiting dialog while pages load. Both the title back button and the device back key first step
 * back through the WebView history, and leave the page only when there is none.
 */
package com.raldeno.xiaozhi.mkregister;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.network.WaitingDialogControll;
import com.raldeno.xiaozhi.utility.SMWebViewClient;

/**
 * 幸运大转盘的抽奖规则页面
 */
public class MkWebTurnableActivity extends BaseActivity {
	private WebView webAll;
	private Button btnBack;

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
		// JavaScript is enabled before the first load, because initView runs before initInstance
		// calls loadUrl.
		webAll.getSettings().setJavaScriptEnabled(true);
		webAll.setWebViewClient(new SMWebViewClient(new SMWebViewClient.WebViewCallBack() {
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
		}));
	}

	private void initInstance() {
		setTitleText("抽奖规则");
		webAll.loadUrl(ServerUrlEnum.TURNABLE_LOTTERYRULE.getMethod());
	}

	private void initListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		if (keyCode == KeyEvent.KEYCODE_BACK && webAll.canGoBack()) {
			webAll.goBack();
			// Returning true consumes the key, so the activity does not also close. Otherwise the
			// default handling applies.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
