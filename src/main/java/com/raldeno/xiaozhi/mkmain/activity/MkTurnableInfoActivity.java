/*
 * Shows the lucky-wheel web page in a WebView, passing the signed-in client's id and token as
 * query parameters, and shows a waiting dialog from page-load start until load finish. onCreate
 * runs initView, initInstance and initListener in that order; initView must build webClient before
 * initInstance attaches it and loads the page. The right title-bar button opens a popup that is
 * built on first use. Its choice either opens MkWebTurnableActivity or, for a signed-in user,
 * MkWinRecordActivity; a user who is not signed in gets the sign-in dialog instead.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.mkregister.MkWebTurnableActivity;
import com.raldeno.xiaozhi.mkview.MkTurnablePop;
import com.raldeno.xiaozhi.network.WaitingDialogControll;
import com.raldeno.xiaozhi.utility.MkSignUtility;
import com.raldeno.xiaozhi.utility.SMWebViewClient;

/**
 * @Description:幸运转盘资讯
 */
public class MkTurnableInfoActivity extends BaseActivity {
	/**
	 * Extra key under which the caller passes the base page address; the query string is added
	 * here, not by the caller.
	 */
	public static final String INTENT_URL = "intentUrl";

	private WebView webAll;
	private ImageButton btnOther;

	private SMWebViewClient webClient;
	private MkTurnablePop turnablePop;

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
		btnOther = (ImageButton) findViewById(R.id.btn_right);
		btnOther.setVisibility(View.VISIBLE);
		btnOther.setImageResource(R.mipmap.webdote);

		// Load progress is tied to the shared waiting dialog: shown when a load starts, dismissed
		// when it finishes.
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
	}

	private void initInstance() {
		setTitleText("幸运大转盘");
		// 支持javascript
		webAll.getSettings().setJavaScriptEnabled(true);
		// 启用缓存
		webAll.getSettings().setAppCacheEnabled(true);
		webAll.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		webAll.setWebViewClient(webClient);

		// For a base address X, the loaded address is X?clientId=<id>&token=<token>, with both
		// values read from MkSignUtility at load time.
		String urlAll = getIntent().getStringExtra(INTENT_URL);
		urlAll += "?clientId=" + MkSignUtility.getClientId() + "&token="
				+ MkSignUtility.getClientToken();
		webAll.loadUrl(urlAll);
	}

	private void initListener() {
		btnOther.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopView();
			}
		});
	}

	private void showPopView() {
		// The popup is created on the first tap and reused afterwards, so its callback is fixed
		// from then on.
		if (turnablePop == null) {
			turnablePop = new MkTurnablePop(activity,
					new MkTurnablePop.SearchChoiceCallBack() {

						@Override
						public void ChoiceClick(int type) {
							// Type 1 opens the web wheel page without a sign-in check; any other
							// type needs a signed-in user.
							if (type == 1) {
								Intent intent = new Intent();
								intent.setClass(context,
										MkWebTurnableActivity.class);
								startActivity(intent);
							} else {
								if (MkSignUtility.IsSignIn()) {
									// 中奖记录
									Intent intent = new Intent();
									intent.setClass(context,
											MkWinRecordActivity.class);
									startActivity(intent);
								} else {
									MkSignUtility.showSignDialog(activity);
								}
							}
						}
					});
		}
		turnablePop.showPopSearchChoice(btnOther);
	}
}
