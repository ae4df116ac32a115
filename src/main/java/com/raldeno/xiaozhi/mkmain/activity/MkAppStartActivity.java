/*
 * Full-screen splash that fades in an image and, when the fade ends, picks the next screen from a
 * launch counter and the stored user. A counter of -1 counts as the first launch and always goes
 * to sign-in/registration. On later launches a stored user with a phone is logged in
 * automatically, and the main tabs open only on success. Every other outcome, including each
 * failed login callback, opens sign-in/registration and finishes the splash. Resume and pause are
 * also forwarded to JPush.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.base.XiaoZhiApplication;
import com.raldeno.xiaozhi.hxim.about.HxLoginUtility;
import com.raldeno.xiaozhi.mkbean.SysUser;
import com.raldeno.xiaozhi.mkregister.MkSignRegistActivity;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.PreferencesUtility;
import com.raldeno.xiaozhi.utility.Utility;

import java.util.HashMap;

/**
 * Project: XiaoZhi Description:进入app的启动页
 */
public class MkAppStartActivity extends BaseActivity {

	// 视图
	private ImageView igPicture;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏显示
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_mk_app_start);
		initView();
		initInstance();
		initListener();
	}

	private void initView() {
		igPicture= (ImageView) findViewById(R.id.igPicture);
		
	}

	private void initInstance() {
		
	}

	// ===================app启动效果
	private void initListener() {
		// The image fades from invisible to opaque over 3000 ms; no navigation happens until the
		// animation ends.
		AlphaAnimation anim = new AlphaAnimation(0F, 1F);
		anim.setDuration(3000);// 设置动画显示时间
		igPicture.startAnimation(anim);
		anim.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The launch counter is kept under key "times" in the preferences named
				// "TimesOfLogin".
				PreferencesUtility preferencesUtility=new PreferencesUtility(context, "TimesOfLogin");
				int times=preferencesUtility.getPreferencesAsInt("times");
				// Example: a reading of -1 stores 0 and goes straight to sign-in without checking
				// for a stored user; the next launch reads 0, stores 1 and goes on to the
				// stored-user check.
				if (times==-1) {
					preferencesUtility.setPreferencesField("times", times+1);
					Intent intent = new Intent();
					intent.setClass(context, MkSignRegistActivity.class);
					startActivity(intent);
					finish();
				} else {
					times++;
					preferencesUtility.setPreferencesField("times",times);
					SysUser sysUser = XiaoZhiApplication.getInstance().getSysUser();
					// With no stored user, or a stored user whose phone is empty, there is nothing
					// to log in with, so the user signs in by hand.
					if (sysUser == null || isNullText(sysUser.getPhone())) {
						Intent intent = new Intent();
						intent.setClass(context, MkSignRegistActivity.class);
						startActivity(intent);
						finish();
					} else {
						getHttpLogin(sysUser);
					}
				}
			}
		});
	}

	// =================================================
	@Override
	protected void onResume() {
		super.onResume();
		// JPush is told when this activity resumes and pauses, matching the Android lifecycle
		// calls.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	// ==========后台自动登录
	private void getHttpLogin(SysUser sysUser) {
		HttpTask httpTask = new HttpTask(context);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("phone", sysUser.getPhone());
		// The password is kept in a final local so the success callback can copy it onto the user
		// parsed from the reply.
		final String pass = sysUser.getExpressPasword();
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
						SysUser sysUser = JsonUtility.fromBean(result, "info",SysUser.class);// 从后台获取的用户
						// The user built from the reply gets the password that was sent, so the
						// stored user can feed the next automatic login.
						sysUser.setExpressPasword(pass);
						XiaoZhiApplication.getInstance().setSysUser(sysUser);// 本地存取
						String token = JsonUtility.fromString(result, "token");// 缓存用户的token
						XiaoZhiApplication.getInstance().setToken(token);
						// Chat login uses the returned user's ucode and is started before the main
						// tab screen opens.
						HxLoginUtility.LoginToHxChat(sysUser.getUcode());
						Intent intent = new Intent();
						intent.setClass(context, MkTabMainActivity.class);
						startActivity(intent);
						finish();
					}

					// Failure, no connection and unknown results all route to sign-in/registration
					// and finish, so the splash never stays open after a failed login.
					@Override
					public void callFiled(String result) {
						Intent intent = new Intent();
						intent.setClass(context, MkSignRegistActivity.class);
						startActivity(intent);
						finish();
					}

					@Override
					public void callNoInternet() {
						Intent intent = new Intent();
						intent.setClass(context, MkSignRegistActivity.class);
						startActivity(intent);
						finish();
					}

					@Override
					public void callUnKnown() {
						Intent intent = new Intent();
						intent.setClass(context, MkSignRegistActivity.class);
						startActivity(intent);
						finish();
					}
				});
	}
}
