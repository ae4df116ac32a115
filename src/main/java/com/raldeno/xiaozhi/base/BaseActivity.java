/*
 * Base activity that registers itself with RaldenoActivityManager from onCreate to onDestroy. It
 * wires the title bar's back button to finish and offers helpers for the title text and the
 * right-hand title button. The title helpers look up views in the layout, so they work only after
 * setContentView.
 */
package com.raldeno.xiaozhi.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.utility.RaldenoActivityManager;

import java.util.HashMap;

/**
 * 所有界面的基类，处理标题栏
 */
@SuppressWarnings("rawtypes")
public class BaseActivity extends FragmentActivity {
	protected Context context;
	protected Activity activity;
	/**
	 * Request parameter map; subclasses assign a fresh map before each HTTP call.
	 */
	protected HashMap map;
	protected HashMap mfilemap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		RaldenoActivityManager.add(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Layouts without a title back button are allowed; no listener is set for them.
		View back = findViewById(R.id.btnTitleBack);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		RaldenoActivityManager.remove(this);
		super.onDestroy();
	}

	public void setTitleText(String title) {
		TextView vTitle = (TextView) findViewById(R.id.vTitle);
		if (vTitle != null) {
			vTitle.setText(title);
		}
	}

	/**
	 * 标题栏右边的按钮
	 */
	public Button getTitleOterButton(String text) {
		// Returns null when the layout has no right-hand title button, so callers must check
		// before using it.
		Button btnOther = (Button) findViewById(R.id.btnTitleOther);
		if (btnOther != null) {
			btnOther.setText(text);
			btnOther.setVisibility(View.VISIBLE);
		}
		return btnOther;
	}

	protected boolean isNullText(String text) {
		return text == null || text.length() == 0;
	}
}
