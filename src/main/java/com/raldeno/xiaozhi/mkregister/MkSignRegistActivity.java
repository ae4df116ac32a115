/*
 * Runs a two-page sign-in and registration screen in which a ViewPager holding two inflated
 * layouts is kept in step with a RadioGroup in both directions. Sign-in checks the phone and
 * password, posts the login request, stores the returned user and token in the application object,
 * logs in to chat, opens the main tab screen and finishes. Registration first requests an SMS
 * code, which starts a 60-second countdown on the code button once sent, then verifies the code
 * and hands phone, password and code on to the school-info screen. Each request replaces the
 * inherited map field with fresh parameters. initView must run before initInstance and
 * initListener, because both use the views it looks up.
 */
package com.raldeno.xiaozhi.mkregister;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.base.BaseVPLayoutAdapter;
import com.raldeno.xiaozhi.base.XiaoZhiApplication;
import com.raldeno.xiaozhi.hxim.about.HxLoginUtility;
import com.raldeno.xiaozhi.mkbean.SysUser;
import com.raldeno.xiaozhi.mkbroad.MkBroadIntent;
import com.raldeno.xiaozhi.mkbroad.MkBroadSend;
import com.raldeno.xiaozhi.mkmain.activity.MkSchoolChoiceActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkSchoolInfoActivity;
import com.raldeno.xiaozhi.mkmain.activity.MkTabMainActivity;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.CountdownUtility;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.PhoneUtility;
import com.raldeno.xiaozhi.utility.RaldenoActivityManager;
import com.raldeno.xiaozhi.utility.ToastUtility;
import com.raldeno.xiaozhi.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 注册登录
 */
public class MkSignRegistActivity extends BaseActivity {

	/**
	 * btnTourist and btnSSign sit on the sign-in page and btnFinish on the registration page, so
	 * initView finds them inside the inflated page views rather than the activity layout.
	 */
	private Button btnClose, btnFinish, btnTourist,btnSSign;// 关闭，完成按钮
	private RadioGroup rgAll;// 登录注册
	private RadioButton rbSign, rbRegist;// 登录注册
	private CheckBox cbSLook,cbRLook;// 密码查看
	private ViewPager vpAll;// 登录注册总集
	/**
	 * Names with an S belong to the sign-in page and names with an R to the registration page.
	 */
	private EditText edSPhone, edSPass, edRPhone, edCode, edRPass;// 用户信息输入
	private TextView vSFroget,vClause;// 忘记密码
	private ImageView igSDelete, igRDelete;// 清空按钮
	private Button btnCode;// 验证码

	private BaseVPLayoutAdapter layoutAdapter;

	private ArrayList<View> listView;// 登录注册界面
	private View viSign, viRegist;// 登录注册界面
	private LayoutInflater inflater;// 填充器

	// 匹配
	private int countRStart, countSStart;

	/**
	 * Built in initInstance with 60 as its last argument, but started only after a code has
	 * actually been sent.
	 */
	private CountdownUtility countdownUtility;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_sign_regist);
		initView();
		initInstance();
		initListener();
	}

	private void initView() {
		btnClose = (Button) findViewById(R.id.btnClose);
		rgAll = (RadioGroup) findViewById(R.id.rgAll);
		rbSign = (RadioButton) findViewById(R.id.rbSign);
		rbRegist = (RadioButton) findViewById(R.id.rbRegist);
		vpAll = (ViewPager) findViewById(R.id.vpAll);

		// 中心视图
		listView = new ArrayList<View>();
		inflater = LayoutInflater.from(context);
		// The order of adding sets the page index: 0 is sign-in and 1 is registration, which the
		// radio and page listeners both rely on.
		viSign = inflater.inflate(R.layout.mk_view_sign, null);
		listView.add(viSign);
		viRegist = inflater.inflate(R.layout.mk_view_regist, null);
		listView.add(viRegist);

		// 登录
		edSPhone = (EditText) viSign.findViewById(R.id.edSPhone);
		edSPass = (EditText) viSign.findViewById(R.id.edSPass);
		igSDelete = (ImageView) viSign.findViewById(R.id.igSDelete);
		vSFroget = (TextView) viSign.findViewById(R.id.vSFroget);
		btnSSign = (Button) viSign.findViewById(R.id.btnSSign);
		cbSLook = (CheckBox) viSign.findViewById(R.id.cbSLook);
		btnTourist=(Button) viSign.findViewById(R.id.btnTourist);

		// 注册
		edRPhone = (EditText) viRegist.findViewById(R.id.edRPhone);
		igRDelete = (ImageView) viRegist.findViewById(R.id.igRDelete);
		edCode = (EditText) viRegist.findViewById(R.id.edCode);
		btnCode = (Button) viRegist.findViewById(R.id.btnCode);
		edRPass = (EditText) viRegist.findViewById(R.id.edRPass);
		vClause = (TextView) viRegist.findViewById(R.id.vClause);
		btnFinish = (Button) viRegist.findViewById(R.id.btnFinish);
		cbRLook = (CheckBox) viRegist.findViewById(R.id.cbRLook);

		// 输入限制
		Utility.setInputCount(edSPhone, 13);
		Utility.setInputCount(edRPhone, 13);
		Utility.setInputCount(edSPass, 20);
		Utility.setInputCount(edRPass, 20);
		Utility.setInputCount(edCode, 8);
	}

	private void initInstance() {
		countdownUtility = new CountdownUtility(activity, 0, 0, 60);
		// This runs before initListener attaches the radio listener, so it only marks the tab and
		// does not page the pager, which starts at page 0 anyway.
		rgAll.check(rbSign.getId());

		layoutAdapter = new BaseVPLayoutAdapter(listView);
		vpAll.setAdapter(layoutAdapter);
		// A limit equal to the page count (2) keeps both pages within the pager's retained range,
		// so typed input on the hidden page stays in place.
		vpAll.setOffscreenPageLimit(listView.size());
	}

	private void initListener() {
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 登录注册切换
		rgAll.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Radio to pager: selecting sign-in also moves focus to the sign-in phone field.
				// Selecting registration only switches the page.
				if (checkedId == rbSign.getId()) {
					rbSign.setChecked(true);
					vpAll.setCurrentItem(0, true);
					edSPhone.setFocusable(true);  
					edSPhone.setFocusableInTouchMode(true);  
					edSPhone.requestFocus();  
					edSPhone.findFocus();
				} else if (checkedId == rbRegist.getId()) {
					rbRegist.setChecked(true);
					vpAll.setCurrentItem(1, true);
				}
			}
		});

		vpAll.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				// Pager to radio: while the pager is settling, getCurrentItem already reports the
				// target page. The onCheckedChanged that follows calls setCurrentItem on that same
				// page.
				if (state == ViewPager.SCROLL_STATE_SETTLING) {
					if (vpAll.getCurrentItem() == 0) {
						rgAll.check(rbSign.getId());
					} else {
						rgAll.check(rbRegist.getId());
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {

			}
		});

		// 登录
		PhoneUtility.setInputPhone(edSPhone, new PhoneUtility.InputCallBack() {
			@Override
			public void onChange(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeChange(CharSequence arg0, int countStart,
					int countBefore, int arg3) {
			}

			@Override
			public void afterChange(Editable arg0) {
				// Whitespace-only text counts as empty here, so the clear icon hides until a
				// non-space character is typed.
				int countEnd = edSPhone.getText().toString().trim().length();
				if (countEnd == 0) {
					igSDelete.setVisibility(View.GONE);
				} else {
					igSDelete.setVisibility(View.VISIBLE);
				}
			}
		});

		// 清空手机号输入框
		igSDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				edSPhone.setText("");
			}
		});

		// 密码是否显示
		cbSLook.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isLook) {
				// Switching the transformation method resets the cursor, so it is placed back at
				// the trimmed text's length in both branches.
				if (isLook) {
					edSPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					edSPass.setSelection(edSPass.getText().toString().trim().length());
				} else {
					edSPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
					edSPass.setSelection(edSPass.getText().toString().trim().length());
				}
			}
		});

		// 忘记密码
		vSFroget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, MkFindPassActivity.class);
				startActivity(intent);
			}
		});

		btnSSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				inputReady();
			}
		});

		// 注册
		PhoneUtility.setInputPhone(edRPhone, new PhoneUtility.InputCallBack() {
			@Override
			public void onChange(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeChange(CharSequence arg0, int countStart,
					int countBefore, int arg3) {
			}

			@Override
			public void afterChange(Editable arg0) {
				int countEnd = edRPhone.getText().toString().trim().length();
				if (countEnd == 0) {
					igRDelete.setVisibility(View.GONE);
				} else {
					igRDelete.setVisibility(View.VISIBLE);
				}
			}
		});

		igRDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				edRPhone.setText("");
			}
		});

		btnCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getHttpCode();
			}
		});

		// 密码是否显示
		cbRLook.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isLook) {
				if (isLook) {
					edRPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					edRPass.setSelection(edRPass.getText().toString().trim().length());
				} else {
					edRPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
					edRPass.setSelection(edRPass.getText().toString().trim().length());
				}
			}
		});

		vClause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra(MkWebStaticActivity.INTENT_NAME,MkWebStaticActivity.CLAUSE);
				intent.setClass(context, MkWebStaticActivity.class);
				startActivity(intent);
			}
		});

		btnFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checkInputState();
			}
		});
		
		btnTourist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, MkSchoolChoiceActivity.class);
				// The key is sent exactly as spelled, "schooleChoice", so the receiving screen
				// must read the same spelling.
				intent.putExtra("schooleChoice", true);
				startActivity(intent);
			}
		});
	}

	/**
	 * 检测输入状态
	 */
	private void checkInputState() {
		// Nothing happens unless PhoneUtility.checkPhone yields non-empty text. Then code,
		// password presence and password length are checked in order, and the first failure shows
		// a toast and stops.
		String phone = PhoneUtility.checkPhone(context, edRPhone.getText()
				.toString().trim());
		if (!isNullText(phone)) {
			String code = edCode.getText().toString().trim();
			if (isNullText(code)) {
				ToastUtility.showToast(context, "验证码不能为空");
				return;
			}

			String pass = edRPass.getText().toString().trim();
			if (isNullText(pass)) {
				ToastUtility.showToast(context, "密码不能为空");
				return;
			}

			// The minimum is 6 characters after trimming: "abc12" (5) is rejected and "abc123"
			// passes.
			if (!isNullText(pass) && pass.length() < 6) {
				ToastUtility.showToast(context, "密码长度过短");
				return;
			}

			getHttpCheckCode(phone, pass, code);
		}
	}

	/**
	 * 准备登录，检测登录数据
	 */
	private void inputReady() {
		// Dashes are removed before format checking: "138-0013-8000" splits into "138", "0013" and
		// "8000", which join to "13800138000". The registration path passes checkPhone's text on
		// without this step.
		String sPhone = PhoneUtility.checkPhone(context, edSPhone.getText()
				.toString().trim());
		if (!isNullText(sPhone)) {
			String phone = "";
			String[] sPhoneAll = sPhone.split("-");
			if (sPhoneAll.length > 0) {
				for (int i = 0; i < sPhoneAll.length; i++) {
					phone = new StringBuffer(phone).append(sPhoneAll[i])
							.toString();
				}
			}
			if (!Utility.isPhoneNO(phone)) {
				ToastUtility.showToast(context, "手机号码格式错误");
				return;
			}

			String pass = edSPass.getText().toString().trim();
			if (isNullText(pass)) {
				ToastUtility.showToast(context, "密码不能为空");
				return;
			}

			getHttpSign(phone, pass);
		}
	}

	/**
	 * 获取验证码
	 */
	private void getHttpCode() {
		// If the phone does not pass the check, this returns without a request, and the countdown
		// starts only from callSuccess.
		String phone = PhoneUtility.checkPhone(context, edRPhone.getText()
				.toString().trim());
		if (isNullText(phone)) {
			return;
		}

		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		map.put("mobile", phone);

		httpTask.excutePosetRequest(ServerUrlEnum.CLIENT_GETNOTECODE, map,
				true, new HttpCallBack() {
					@Override
					public void callAll() {
					}

					@Override
					public void callSuccess(String result) {
						ToastUtility.showToast(context, "验证码已发送");
						setCoutDown();
					}
				});
	}

	/**
	 * 倒计时
	 */
	private void setCoutDown() {
		// Start disables the button, each tick shows the remaining seconds on the pressed
		// background, and finish re-enables it and restores the label and background.
		countdownUtility.starCountDown(new CountdownUtility.CountCallBack() {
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

			@Override
			public void CountDuring(String hour, String minute, String second) {
				btnCode.setText(second + "秒");
				btnCode.setBackgroundResource(R.drawable.mk_btn_regist_click);
			}
		});
	}
	
	/**
	 * Posts phone, password, device id, device type 1 and app version. On success it replaces the
	 * stored user and token, then picks a main-screen launch by comparing the previous user's
	 * belongId with the new one. It finishes this screen in either branch.
	 */
	public void getHttpSign(final String phone, final String pass) {
		// 请求登录
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		map.put("phone", phone);
		map.put("password", pass);
		map.put("deviceId", Utility.getUUID(context));
		map.put("deviceType", 1);
		map.put("loginVersion", Utility.getVersionName(context));

		httpTask.excutePosetRequest(ServerUrlEnum.CLIENT_LOGIN, map, true,
				new HttpCallBack() {
					@Override
					public void callAll() {

					}

					@Override
					public void callSuccess(String result) {
						// Read before setSysUser below replaces the user, so it holds the belongId
						// of whoever was signed in before this login.
						String belongId=null;
						if (XiaoZhiApplication.getInstance().getSysUser() != null) {
							belongId = XiaoZhiApplication.getInstance().getSysUser().getBelongId();
						}
						// The user bean is parsed from the "info" member of the response and the
						// token from the "token" member.
						SysUser sysUser = JsonUtility.fromBean(result,"info", SysUser.class);
						MkBroadSend broadSend = new MkBroadSend(activity);
						Intent intent = new Intent();
						broadSend.SendBroad(MkBroadIntent.CHANGE_DATA,intent);
						
						// The plain password is kept on the user object, taken from the final
						// parameter rather than the field.
						sysUser.setExpressPasword(pass);
						XiaoZhiApplication.getInstance().setSysUser(sysUser);
						String token = JsonUtility.fromString(result, "token");
						XiaoZhiApplication.getInstance().setToken(token);
						HxLoginUtility.LoginToHxChat(sysUser.getUcode());
						// No previous belongId, or an equal one (for example "A" and "A"), opens
						// the main screen only if it is not already running. A change (for example
						// "A" to "B") always starts it with newLogin=true.
						if(belongId==null||belongId.length()<=0||belongId.equals(sysUser.getBelongId())){
							if (RaldenoActivityManager.getActivityByClass(MkTabMainActivity.class) == null) {
								Intent intentMain = new Intent();
								intentMain.setClass(context,MkTabMainActivity.class);
								startActivity(intentMain);
							}
						}else{
							Intent intentTab = new Intent();
							intentTab.setClass(context, MkTabMainActivity.class);
							intentTab.putExtra("newLogin", true);
							startActivity(intentTab);
						}
						finish();
					}
				});
	}

	/**
	 * Only verifies the SMS code with the server. No account is created here: on success, phone,
	 * password and code travel as extras to MkSchoolInfoActivity.
	 */
	private void getHttpCheckCode(final String phone, final String pass,
			final String code) {
		// 校验验证码
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		map.put("mobile", phone);
		map.put("noteCode", code);

		httpTask.excutePosetRequest(ServerUrlEnum.CLIENT_CHECKNOTECODE, map,
				true, new HttpCallBack() {
					@Override
					public void callAll() {
					}

					@Override
					public void callSuccess(String result) {
						Intent intent = new Intent();
						intent.setClass(context,MkSchoolInfoActivity.class);
						intent.putExtra(MkSchoolInfoActivity.REGIST_PHONE, phone);
						intent.putExtra(MkSchoolInfoActivity.REGIST_PASS, pass);
						intent.putExtra(MkSchoolInfoActivity.REGIST_CODE, code);
						startActivity(intent);
					}
				});
	}
}
