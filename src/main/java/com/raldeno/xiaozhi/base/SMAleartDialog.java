/*
 * Builds a confirmation dialog with no title bar entirely in code: a centered title, a centered
 * message and two equal-width buttons in a row. The constructor is private, so instances are made
 * only through showSMAleartDialog, which builds and shows the dialog in one call. Each button
 * first dismisses the dialog and then calls its callback.
 */
package com.raldeno.xiaozhi.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框：左按钮回调leftClick，右按钮回调rightClick，点击后关闭
 */
public class SMAleartDialog extends Dialog {

	public interface SMAleartDialogClick {
		void leftClick();

		void rightClick();
	}

	private SMAleartDialog(Activity activity, String title, String message,
			String leftText, String rightText, final SMAleartDialogClick click) {
		super(activity);
		// This must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Converts 16dp to pixels, e.g. 32 px at density 2.0; the outer bottom padding is half of
		// that.
		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
		LinearLayout linAll = new LinearLayout(activity);
		linAll.setOrientation(LinearLayout.VERTICAL);
		linAll.setPadding(pad, pad, pad, pad / 2);
		TextView vTitle = new TextView(activity);
		vTitle.setText(title);
		vTitle.setTextSize(18);
		vTitle.setGravity(Gravity.CENTER);
		linAll.addView(vTitle);
		TextView vMessage = new TextView(activity);
		vMessage.setText(message);
		vMessage.setTextSize(15);
		vMessage.setPadding(0, pad, 0, pad);
		vMessage.setGravity(Gravity.CENTER);
		linAll.addView(vMessage);
		LinearLayout linButton = new LinearLayout(activity);
		Button btnLeft = new Button(activity);
		btnLeft.setText(leftText);
		Button btnRight = new Button(activity);
		btnRight.setText(rightText);
		// Both buttons have width 0 and weight 1, so they split the row evenly.
		linButton.addView(btnLeft, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		linButton.addView(btnRight, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		linAll.addView(linButton);
		setContentView(linAll);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				click.leftClick();
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				click.rightClick();
			}
		});
	}

	public static void showSMAleartDialog(Activity activity, String title,
			String message, String leftText, String rightText,
			SMAleartDialogClick click) {
		new SMAleartDialog(activity, title, message, leftText, rightText, click).show();
	}
}
