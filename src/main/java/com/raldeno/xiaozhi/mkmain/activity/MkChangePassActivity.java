/*
 * Changes the account password. The user first confirms a phone number with an SMS code, then
 * gives the old and new passwords. Requesting a code requires being signed in. A successful send
 * starts a countdown that locks the code button until it finishes. Finishing validates the phone,
 * code and both passwords in order, stopping at the first failure with a toast. After that it
 * posts them with the client token. On success the new password is stored in the cached
 * application user and the screen closes.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.base.XiaoZhiApplication;
import com.raldeno.xiaozhi.mkbean.SysUser;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.CountdownUtility;
import com.raldeno.xiaozhi.utility.MkSignUtility;
import com.raldeno.xiaozhi.utility.PhoneUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;
import com.raldeno.xiaozhi.utility.Utility;

import java.util.HashMap;

/**
 * 修改密码
 *
 */
public class MkChangePassActivity extends BaseActivity {	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_change_pass);
        initView();
        initInstance();
        initListener();
	}

	private EditText edPhone;
	private EditText edCode;
	private Button btnCode;
	private EditText edBefore;
	private CheckBox cbBefore;
	private EditText edNow;
	private CheckBox cbNow;
	private Button btnFinish;

	private CountdownUtility countdownUtility;

	private void initView() {
		edPhone = (EditText) findViewById(R.id.edPhone);
		edCode = (EditText) findViewById(R.id.edCode);
		btnCode = (Button) findViewById(R.id.btnCode);
		edBefore = (EditText) findViewById(R.id.edBefore);
		cbBefore = (CheckBox) findViewById(R.id.cbBefore);
		edNow = (EditText) findViewById(R.id.edNow);
		cbNow = (CheckBox) findViewById(R.id.cbNow);
		btnFinish = (Button) findViewById(R.id.btnFinish);

		// Caps the phone, code and password fields through Utility.setInputCount.
		Utility.setInputCount(edPhone, 13);
		Utility.setInputCount(edCode, 8);
		Utility.setInputCount(edBefore, 20);
		Utility.setInputCount(edNow, 20);
	}

	private void initInstance() {
		// Countdown helper driven by setCoutDown once a code has been sent.
		countdownUtility = new CountdownUtility(context, 0, 0, 60);
		setTitleText("设置");
	}

	private void initListener() {
		// The input callbacks are empty; only PhoneUtility's own handling of the phone field
		// applies.
		PhoneUtility.setInputPhone(edPhone, new PhoneUtility.InputCallBack() {

			@Override
			public void onChange(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeChange(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterChange(Editable s) {

			}
		});

		btnCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Code requests are only allowed when signed in; otherwise the sign-in dialog is
				// shown instead.
				if (MkSignUtility.IsSignIn()) {
					getHttpCode();
				} else {
					MkSignUtility.showSignDialog(activity);
				}
			}
		});

		cbBefore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked shows the password as plain text and unchecked masks it; the cursor is
				// then moved to the length of the trimmed text so it stays after the input.
				if (isChecked) {
					edBefore.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					edBefore.setSelection(edBefore.getText().toString().trim()
							.length());
				} else {
					edBefore.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					edBefore.setSelection(edBefore.getText().toString().trim()
							.length());
				}
			}
		});
		cbNow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					edNow.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
					edNow.setSelection(edNow.getText().toString().trim()
							.length());
				} else {
					edNow.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
					edNow.setSelection(edNow.getText().toString().trim()
							.length());
				}
			}
		});
		btnFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getHttpChange();
			}
		});
	}

	private void setCoutDown() {
		// Start disables the button, each tick shows the remaining seconds on a pressed-style
		// background, and finish re-enables it and restores the label and background.
		countdownUtility.starCountDown(new CountdownUtility.CountCallBack() {

			@Override
			public void CountDuring(String hour, String minute, String second) {
				btnCode.setText(second + "秒");
				btnCode.setBackgroundResource(R.drawable.mk_btn_regist_click);
			}

			@Override
			public void CountStart() {
				btnCode.setEnabled(false);
			}

			@Override
			public void CountFinish() {
				btnCode.setEnabled(true);
				btnCode.setText("获取验证码");
				btnCode.setBackgroundResource(R.drawable.mk_btn_regist);
			}
		});
	}

	private void getHttpCode() {
		// Normalizes the phone with PhoneUtility.checkPhone before the empty and format checks;
		// getHttpChange repeats the same checks.
		String phone = PhoneUtility.checkPhone(context, edPhone.getText()
				.toString().trim());
		if (isNullText(phone)) {
			ToastUtility.showToast(context, "手机号码不能为空");
		} else if (!Utility.isPhoneNO(phone)) {
			ToastUtility.showToast(context, "手机号码格式错误");
		} else {
			HttpTask httpTask = new HttpTask(context);
			map = new HashMap<String, String>();
			map.put("mobile", phone);
			map.put("clientId", MkSignUtility.getClientId());
			httpTask.excutePosetRequest(ServerUrlEnum.CLIENT_GETCODEOFFINDPASS,
					map, false, new HttpCallBack() {

						@Override
						public void callAll() {

						}

						@Override
						public void callSuccess(String result) {
							ToastUtility.showToast(context, "验证码已发送");
							// The countdown starts only after a successful send, so a failed
							// request leaves the button usable.
							setCoutDown();
						}
					});
		}
	}

	private void getHttpChange() {
		String phone = PhoneUtility.checkPhone(context, edPhone.getText()
				.toString().trim());
		if (isNullText(phone)) {
			ToastUtility.showToast(context, "手机号码不能为空");
		} else if (!Utility.isPhoneNO(phone)) {
			ToastUtility.showToast(context, "手机号码格式错误");
		} else {
			// The code is only checked for being non-empty here; the server verifies it.
			final String code = edCode.getText().toString().trim();
			if (isNullText(code)) {
				ToastUtility.showToast(context, "请输入验证码");
			} else {
				final String passBefore = edBefore.getText().toString().trim();
				if (isNullText(passBefore)) {
					ToastUtility.showToast(context, "原密码不能为空");
				} else if (passBefore.length() < 6) {
					ToastUtility.showToast(context, "密码长度过短");
				} else {
					final String passNow = edNow.getText().toString().trim();
					if (isNullText(passNow)) {
						ToastUtility.showToast(context, "新密码不能为空");
					} else if (passNow.length() < 6) {
						ToastUtility.showToast(context, "新密码长度过短");
					} else {
						HttpTask httpTask = new HttpTask(context);
						map = new HashMap<String, String>();
						// Posts the phone, SMS code and both passwords together with clientId and
						// token.
						map.put("clientId", MkSignUtility.getClientId());
						map.put("phone", phone);
						map.put("noteCode", code);
						map.put("oldPassword", passBefore);
						map.put("newPassword", passNow);
						map.put("token", MkSignUtility.getClientToken());
						httpTask.excutePosetRequest(
								ServerUrlEnum.CLIENT_SAVEUSERPASSWORD, map,
								true, new HttpCallBack() {

									@Override
									public void callAll() {

									}

									@Override
									public void callSuccess(String result) {
										ToastUtility.showToast(context,
												"密码修改成功");
										// Updates the cached user's password and stores the user
										// back in the application before closing, so later reads
										// see the new value.
										SysUser sysUser = MkSignUtility
												.getClientBean();
										sysUser.setExpressPasword(passNow);
										XiaoZhiApplication.getInstance()
												.setSysUser(sysUser);
										finish();
									}
								});
					}
				}
			}

		}
	}
}
