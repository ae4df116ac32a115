/*
 * A bottom-anchored, full-width dialog offering two sex choices; tapping one reports MkSexEnum.MAN
 * or WOMAN through SexCheck, and every click, cancel included, closes the dialog.
 */
package com.raldeno.xiaozhi.mkview;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.mksenum.MkSexEnum;

/**
 * 选择性别对话框，底部弹出，选中后回调并关闭
 */
public class ChangeSexDialog extends Dialog implements View.OnClickListener {
	private SexCheck sexCheck;

	public ChangeSexDialog(Activity activity, SexCheck sexCheck) {
		super(activity, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		// Clears the theme's window background so that only the content layout is drawn.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.dialog_mk_sex);
		this.sexCheck = sexCheck;

		setCanceledOnTouchOutside(true);
		setCancelable(true);
		getWindow().setGravity(Gravity.BOTTOM);

		LinearLayout linAll = (LinearLayout) findViewById(R.id.linAll);
		ViewGroup.LayoutParams params = linAll.getLayoutParams();
		// Stretches the root layout to the full display width so the sheet spans the screen at the
		// bottom.
		params.width = activity.getWindowManager().getDefaultDisplay().getWidth();

		findViewById(R.id.vMan).setOnClickListener(this);
		findViewById(R.id.vWoman).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vMan:
			sexCheck.SexCheck(MkSexEnum.MAN);
			break;
		case R.id.vWoman:
			sexCheck.SexCheck(MkSexEnum.WOMAN);
			break;
		// Cancel, or any other view, fires no callback but still reaches the dismiss below.
		default:
			break;
		}
		dismiss();
	}

	public interface SexCheck {
		public void SexCheck(MkSexEnum mkSexenum);
	}
}
