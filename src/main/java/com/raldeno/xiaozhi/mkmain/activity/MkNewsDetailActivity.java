/*
 * Shows a news article in a WebView and lets the user share it. The article id comes in as an
 * intent extra and is appended to the NEWS_NEWSDETAIL address. The share data comes from other
 * extras, and SMWebViewClient shows a waiting dialog while a page loads and dismisses it when
 * loading finishes. The title back button and the hardware back key both step back through web
 * history before they close the screen.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.mkview.MkShareDialog;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.network.WaitingDialogControll;
import com.raldeno.xiaozhi.utility.SMWebViewClient;
import com.raldeno.xiaozhi.utility.SMWebViewClient.WebViewCallBack;
import com.raldeno.xiaozhi.utility.Utility;

public class MkNewsDetailActivity extends BaseActivity {

	/**
	 * Intent extra keys; WEB_URL carries the article id, which is turned into the full address in
	 * initInstance.
	 */
	public static String WEB_URL = "webUrl";

	public static String TITLE_SHOW = "titleShow";
	public static String WEB_CONTENT = "webContent";
	public static String WEB_PICTURE = "webPicture";

	private WebView webAll;
	private Button btnShare;

	private MkShareDialog mkShareDialog;

	private SMWebViewClient webClient;
	private String webUrl;

	// 分享数据
	private String titleShow, webContent, webPicture;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_news_detail);

		initView();
		initInstance();
		initListener();
	}

	private void initView() {
		webAll = (WebView) findViewById(R.id.webAll);
		// JavaScript is enabled, and with LOAD_DEFAULT the WebView uses cached content when it is
		// still valid.
		webAll.getSettings().setJavaScriptEnabled(true);
		webAll.getSettings().setAppCacheEnabled(true);
		webAll.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webClient = new SMWebViewClient(new WebViewCallBack() {

			@Override
			public void loadStart() {
				WaitingDialogControll.showWaitingDialog(context);
			}

			@Override
			public void loadError(int errorCode, String description) {

			}

			@Override
			public void loadFinish() {
				WaitingDialogControll.dismissWaitingDialog();
			}
		});
		webAll.setWebViewClient(webClient);
		btnShare = getTitleOterButton("");
		btnShare.setBackgroundResource(R.mipmap.share);
		// The share button is made square, with both sides set to the title back-button dimension
		// in pixels.
		int width = Utility.getPixelSize(context, R.dimen.title_backbutton);
		ViewGroup.LayoutParams params = btnShare.getLayoutParams();
		params.width = width;
		params.height = width;
	}

	private void initInstance() {
		mkShareDialog = new MkShareDialog(activity);

		// 处理加载网页数据
		webUrl = getIntent().getStringExtra(WEB_URL);
		// E.g. an extra of "42" gives the method address followed by "?id=42"; a missing extra
		// becomes "?id=null" through string concatenation.
		webUrl = ServerUrlEnum.NEWS_NEWSDETAIL.getMethod() + "?id=" + webUrl;
		webAll.loadUrl(webUrl);

		titleShow = getIntent().getStringExtra(TITLE_SHOW);
		webContent = getIntent().getStringExtra(WEB_CONTENT);
		webPicture = getIntent().getStringExtra(WEB_PICTURE);

		setTitleText("头条");
	}

	private void initListener() {
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares the title, text and picture taken from the extras, together with the full
				// article address built above.
				mkShareDialog.setShareDialogData(titleShow, webContent,
						webPicture, webUrl);
				mkShareDialog.show();
			}
		});

		findViewById(R.id.btnTitleBack).setOnClickListener(
				new View.OnClickListener() {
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
		// When the web history can go back, the key is consumed by returning true; otherwise
		// finish is called and the event still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回键退回
			if (webAll.canGoBack()) {
				webAll.goBack();
				return true;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
