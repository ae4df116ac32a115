/*
 * Final registration step: collects a school, department and major plus an enrollment year and
 * month, then registers the user and logs in. Phone, password and verification code arrive as
 * intent extras from the previous screen. The school row opens MkSchoolChoiceActivity, and the
 * chosen school, department and major are delivered back through onNewIntent. The time row opens a
 * date picker that fills year and month. On finish, checkAllInfo validates and getHttpSaveUser
 * registers. After registration succeeds, getHttpSign logs in, stores the user and token in the
 * application, logs into chat, closes the registration screen and opens the main tabs.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.base.XiaoZhiApplication;
import com.raldeno.xiaozhi.hxim.about.HxLoginUtility;
import com.raldeno.xiaozhi.mkbean.MallSchool;
import com.raldeno.xiaozhi.mkbean.SysSchoolProfess;
import com.raldeno.xiaozhi.mkbean.SysUser;
import com.raldeno.xiaozhi.mkbroad.MkBroadIntent;
import com.raldeno.xiaozhi.mkbroad.MkBroadSend;
import com.raldeno.xiaozhi.mkregister.MkSignRegistActivity;
import com.raldeno.xiaozhi.mkview.DialogTimePick;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.RaldenoActivityManager;
import com.raldeno.xiaozhi.utility.ToastUtility;
import com.raldeno.xiaozhi.utility.Utility;

import java.util.HashMap;

/**
 * 
 * 补充学校信息
 * 
 */
public class MkSchoolInfoActivity extends BaseActivity {

	/**
	 * Keys for the three registration extras read in initInstance and the three selection extras
	 * read in onNewIntent.
	 */
	public static String REGIST_PHONE = "regisPhone";
	public static String REGIST_PASS = "regisPass";
	public static String REGIST_CODE = "regisCode";
	public static String SCHOOL_GET = "schoolGet";
	public static String INSTITUTE_GET = "instituteGet";
	public static String MAJOR_GET = "majorGet";

	private LinearLayout linSchool, linTime;
	private TextView vSchool, vTime;
	private Button btnFinish;

	/**
	 * 0 means not chosen yet; checkAllInfo refuses to register while either is 0, and only the
	 * picker callback sets them.
	 */
	private int year, month;
	private String registPhone, regisPass, regisCode;
	private MallSchool schoolBean;
	private SysSchoolProfess instituteBean, majorBean;
	private DialogTimePick timeDialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_school_info);
		initView();
		initInstance();
		initListener();
	}

	private void initView() {
		linSchool = (LinearLayout) findViewById(R.id.linSchool);
		vSchool = (TextView) findViewById(R.id.vSchool);
		linTime = (LinearLayout) findViewById(R.id.linTime);
		vTime = (TextView) findViewById(R.id.vTime);
		btnFinish = (Button) findViewById(R.id.btnFinish);
	}

	private void initInstance() {
		setTitleText("学校信息");

		registPhone = getIntent().getStringExtra(REGIST_PHONE);
		regisPass = getIntent().getStringExtra(REGIST_PASS);
		regisCode = getIntent().getStringExtra(REGIST_CODE);

		year = 0;
		month = 0;

	}

	private void initListener() {
		linSchool.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MkSchoolChoiceActivity.class);
				startActivity(intent);
			}
		});

		linTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimeDialog();
			}
		});

		btnFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkAllInfo();
			}
		});

	}

	private void showTimeDialog() {
		// The dialog is built once and reused, so every later open runs the same callback.
		if (timeDialog == null) {
			timeDialog = new DialogTimePick(activity,
					new DialogTimePick.DataChangeCallBack() {
						@Override
						public void DateChangeSure(int year, int month, int day) {
							String sMonth = null;
							// Zero-pads the month to two digits, e.g. month 3 becomes "03" while
							// month 11 stays "11".
							if (month < 10) {
								sMonth = new StringBuffer("0").append(
										String.valueOf(month)).toString();
							} else {
								sMonth = String.valueOf(month);
							}
							// This label text, not the year and month fields, is what
							// getHttpSaveUser sends as intendedTime.
							vTime.setText(new StringBuffer(String.valueOf(year))
									.append("-").append(sMonth).toString());

							// Qualified names are needed because the callback parameters shadow
							// these fields.
							MkSchoolInfoActivity.this.year = year;
							MkSchoolInfoActivity.this.month = month;
						}
					});
		}
		timeDialog.show();
	}

	private void checkAllInfo() {

		// Only the major's professId is checked, since it is the one selection value the register
		// request sends.
		if (majorBean == null
				|| majorBean.getProfessId() == null
				|| majorBean.getProfessId().length() == 0) {
			ToastUtility.showToast(context, "请选择学校、院系、专业");
		} else if (year == 0 || month == 0) {
			ToastUtility.showToast(context, "请选择入学时间");
		} else {
			getHttpSaveUser();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces all three selections at once with those carried by the incoming intent.
		schoolBean = (MallSchool) intent.getSerializableExtra(SCHOOL_GET);
		instituteBean = (SysSchoolProfess) intent
				.getSerializableExtra(INSTITUTE_GET);
		majorBean = (SysSchoolProfess) intent.getSerializableExtra(MAJOR_GET);

		// Shows the school, department and major names joined by single spaces.
		vSchool.setText(schoolBean.getName() + " "
				+ instituteBean.getName() + " "
				+ majorBean.getName());

	}

	/**
	 * 注册用户
	 */
	private void getHttpSaveUser() {
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		map.put("phone", registPhone);
		map.put("password", regisPass);
		// deviceType is sent as 1 by both the register and the login request.
		map.put("deviceType", 1);
		map.put("deviceId", Utility.getUUID(context));
		map.put("noteCode", regisCode);
		map.put("professId", majorBean.getProfessId());
		map.put("intendedTime", vTime.getText().toString());

		httpTask.excutePosetRequest(ServerUrlEnum.CLIENT_SAVEUSER, map, true,
				new HttpCallBack() {

					@Override
					public void callAll() {
					}

					@Override
					public void callSuccess(final String result) {
						// Logs in with the same phone and password only once registration has
						// succeeded.
						getHttpSign();
					}
				});

	}

	public void getHttpSign() {
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		map.put("phone", registPhone);
		map.put("password", regisPass);
		map.put("deviceId", Utility.getUUID(context));
		map.put("deviceType", 1);
		map.put("loginVersion", Utility.getVersionName(context));

		httpTask.excutePosetRequest(ServerUrlEnum.CLIENT_LOGIN, map, true,
				new HttpCallBack() {

					@Override
					public void callAll() {

					}

					@Override
					public void callSuccess(final String result) {
						SysUser sysUser = JsonUtility.fromBean(result, "info",
								SysUser.class);
						MkBroadSend broadSend = new MkBroadSend(activity);
						Intent intent = new Intent();
						// Broadcasts CHANGE_DATA with an empty intent before the new user is
						// stored in the application.
						broadSend.SendBroad(MkBroadIntent.CHANGE_DATA, intent);

						// Copies the registration password onto the user object before it is
						// stored in the application.
						sysUser.setExpressPasword(regisPass);
						XiaoZhiApplication.getInstance().setSysUser(sysUser);
						String token = JsonUtility
								.fromString(result, "token");
						XiaoZhiApplication.getInstance().setToken(token);
						// 环信登录
						HxLoginUtility.LoginToHxChat(sysUser.getUcode());

						// 关闭注册页
						MkSignRegistActivity mkSignRegistActivity = (MkSignRegistActivity) RaldenoActivityManager
								.getActivityByClass(MkSignRegistActivity.class);
						// The registration screen may already be gone, so it is finished only when
						// the manager still holds it.
						if (mkSignRegistActivity != null) {
							mkSignRegistActivity.finish();
						}

						Intent mainTab = new Intent();
						mainTab.setClass(context, MkTabMainActivity.class);
						startActivity(mainTab);
						// Finishing removes this screen from the back stack, so back from the main
						// tabs does not return here.
						finish();
					}
				});

	}

}
