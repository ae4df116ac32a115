/*
 * Runs password recovery in three server steps: request an SMS code for the phone, check the code,
 * then submit the new password with the same phone and code. The code button calls getHttpCode
 * and, on success, starts a countdown that keeps the button disabled. The finish button validates
 * the input and chains getHttpCheckCode into getHttpUpdatePass, closing the page when the reset
 * succeeds. Each request replaces the inherited map field.
 */
package com.raldeno.xiaozhi.mkregister;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.CountdownUtility;
import com.raldeno.xiaozhi.utility.PhoneUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;
import com.raldeno.xiaozhi.utility.Utility;

import java.util.HashMap;

/**
 * 找回密码：手机验证码校验通过后重置密码
 */
public class MkFindPassActivity extends BaseActivity {
	private EditText edPhone;
	private EditText edCode;
	private Button btnCode;
	private EditText edPass;
	private Button btnFinish;

	/**
	 * Created in initInstance and cancelled in onDestroy. setCoutDown starts it again after each
	 * successful code request.
	 */
	private CountdownUtility countdownUtility;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_find_pass);
		// initView must run before initListener, which attaches listeners to the buttons initView
		// looks up.
		initView();
		initInstance();
		initListener();
	}

	private void initView() {
		edPhone = (EditText) findViewById(R.id.edPhone);
		edCode = (EditText) findViewById(R.id.edCode);
		btnCode = (Button) findViewById(R.id.btnCode);
		edPass = (EditText) findViewById(R.id.edPass);
		btnFinish = (Button) findViewById(R.id.btnFinish);
		Utility.setInputCount(edPhone, 13);
		Utility.setInputCount(edCode, 8);
		Utility.setInputCount(edPass, 20);
	}

	private void initInstance() {
		countdownUtility = new CountdownUtility(context, 0, 0, 60);
		setTitleText("找回密码");
	}

	private void initListener() {
		PhoneUtility.setInputPhone(edPhone, null);
		btnCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = checkPhone();
				if (phone != null) {
					getHttpCode(phone);
				}
			}
		});
		btnFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = checkPhone();
				if (phone != null) {
					String code = edCode.getText().toString().trim();
					String pass = edPass.getText().toString().trim();
					// Checks run in order and stop at the first failure: empty code, empty
					// password, then a trimmed password shorter than six characters. So 12345 is
					// refused and 123456 passes.
					if (isNullText(code)) {
						ToastUtility.showToast(context, "请输入验证码");
					} else if (isNullText(pass)) {
						ToastUtility.showToast(context, "新密码不能为空");
					} else if (pass.length() < 6) {
						ToastUtility.showToast(context, "新密码长度过短");
					} else {
						getHttpCheckCode(phone, code, pass);
					}
				}
			}
		});
	}

	/** 返回校验后的手机号，不合格时PhoneUtility已提示并返回null */
	private String checkPhone() {
		return PhoneUtility.checkPhone(context, edPhone.getText().toString().trim());
	}

	private void setCoutDown() {
		countdownUtility.starCountDown(new CountdownUtility.CountCallBack() {
			@Override
			public void CountStart() {
				// Disabling the button at the start blocks a second code request while the
				// countdown runs. CountFinish enables it again and restores the label and
				// background.
				btnCode.setEnabled(false);
			}

			@Override
			public void CountDuring(String hour, String minute, String second) {
				// Only the seconds value is shown, with 秒 appended. Hour and minute are ignored.
				btnCode.setText(second + "秒");
				btnCode.setBackgroundResource(R.drawable.mk_btn_regist_click);
			}

			@Override
			public void CountFinish() {
				btnCode.setEnabled(true);
				btnCode.setText("获取验证码");
				btnCode.setBackgroundResource(R.drawable.mk_btn_regist);
			}
		});
	}

	private void getHttpCode(String phone) {
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		map.put("mobile", phone);
		httpTask.excutePosetRequest(ServerUrlEnum.CLIENT_GETCODEOFFINDPASS, map, false,
				new HttpCallBack() {
					@Override
					public void callSuccess(String result) {
						ToastUtility.showToast(context, "验证码已发送");
						// The countdown starts only after the server accepts the request, so a
						// failed send leaves the button usable at once.
						setCoutDown();
					}

					@Override
					public void callAll() {
					}
				});
	}

	private void getHttpCheckCode(final String phone, final String code, final String pass) {
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		map.put("mobile", phone);
		map.put("noteCode", code);
		httpTask.excutePosetRequest(ServerUrlEnum.CLIENT_CHECKNOTECODE, map, true,
				new HttpCallBack() {
					@Override
					public void callSuccess(String result) {
						// The password update runs only after the code check succeeds, and it
						// sends the code again together with the new password.
						getHttpUpdatePass(phone, code, pass);
					}

					@Override
					public void callAll() {
					}
				});
	}

	private void getHttpUpdatePass(String phone, String code, String pass) {
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		// This endpoint takes the number under the key phone, while the two earlier requests use
		// mobile.
		map.put("phone", phone);
		map.put("noteCode", code);
		map.put("newPassword", pass);
		httpTask.excutePosetRequest(ServerUrlEnum.CLIENT_UPDATEPASSWORD, map, true,
				new HttpCallBack() {
					@Override
					public void callSuccess(String result) {
						ToastUtility.showToast(context, "密码重置成功");
						finish();
					}

					@Override
					public void callAll() {
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown so its callbacks stop once the page is gone.
		countdownUtility.cancelCountDown();
	}
}
