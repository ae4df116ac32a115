/*
 * Settings screen of the personal center. The password and feedback rows open their screens only
 * when signed in, and otherwise show the sign-in dialog. The about and support rows open
 * MkWebStaticActivity with a page constant. The other rows show and clear the cache size, check
 * the app version against the server, and sign out.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.base.XiaoZhiApplication;
import com.raldeno.xiaozhi.hxim.about.HxLoginUtility;
import com.raldeno.xiaozhi.mkbean.SysUser;
import com.raldeno.xiaozhi.mkbean.VersionInfo;
import com.raldeno.xiaozhi.mkfile.MkVersionUtility;
import com.raldeno.xiaozhi.mkregister.MkWebStaticActivity;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.FileUtil;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.MkSignUtility;
import com.raldeno.xiaozhi.utility.Utility;

import java.util.HashMap;

/**
 * 
* @ClassName: MkPersonSetActivity
* @Description: 个人中心设置
 */
public class MkPersonSetActivity extends BaseActivity{

	private TextView vPass;       //密码
	private TextView vOpinion;    //意见
	private TextView vUs;         //关于我们
	private TextView vSupport;    //技术支持
	private TextView vVersion;    //检查版本
	private TextView vClear;      //清除缓存
	private Button   btnQuit;     //退出
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_person_set);
		initView();
		initInstance();
		initListener();
	}
	
	private void initView(){
		
		vPass = (TextView)findViewById(R.id.vPass);
		vOpinion = (TextView)findViewById(R.id.vOpinion);
		vUs = (TextView)findViewById(R.id.vUs);
		vSupport = (TextView)findViewById(R.id.vSupport);
		vVersion = (TextView)findViewById(R.id.vVersion);
		vClear = (TextView)findViewById(R.id.vClear);
		btnQuit = (Button)findViewById(R.id.btnQuit);
		
		// The label shows the size of the file directory as it is when the screen opens.
		vClear.setText("清除缓存（" + FileUtil.getAutoFileOrFilesSize(FileUtil.getFileDir(context)) + "）");
	}
	
	private void initInstance(){
		setTitleText("设置");
		
		// Visibility is set only here, so signing in or out while the screen is open does not
		// change it.
		if(!MkSignUtility.IsSignIn()){
			btnQuit.setVisibility(View.GONE);
		}

	}
	
	
	private void initListener(){
		
		vPass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(MkSignUtility.IsSignIn()){
					Intent intent = new Intent();
					intent.setClass(context, MkChangePassActivity.class);
					startActivity(intent);
					
				}else{
					MkSignUtility.showSignDialog(activity);
				}
				
			}
		});
		
		
		vOpinion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(MkSignUtility.IsSignIn()){
					Intent intent = new Intent();
					intent.setClass(context, MkSetSuggestActivity.class);
					startActivity(intent);
				}else{
					MkSignUtility.showSignDialog(activity);
				}
				
			}
		});
		
		
		vUs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MkWebStaticActivity.class);
				intent.putExtra("webStatic", MkWebStaticActivity.US);
				startActivity(intent);
			}
		});
		
		vSupport.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MkWebStaticActivity.class);
				intent.putExtra("webStatic", MkWebStaticActivity.TECHNOLOGY);
				startActivity(intent);
			}
		});
		
		vVersion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getHttpVersion();
			}
		});
		
		vClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FileUtil.deleteTempFile(context);
				FileUtil.getAutoFileOrFilesSize(FileUtil.getFileDir(context));
				// After clearing, the label shows the plain text without a size.
				vClear.setText(new StringBuffer("清除缓存").toString());
			}
		});
		
		btnQuit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(MkSignUtility.IsSignIn()){
					// Sign-out clears the token, logs out of the chat service, and replaces the
					// application's user with a fresh SysUser. Only belongId is copied from the
					// signed-in user.
					XiaoZhiApplication.getInstance().setToken("");

					SysUser sysUser = MkSignUtility.getClientBean();
					SysUser signedOutUser = new SysUser();
					signedOutUser.setBelongId(sysUser.getBelongId());
					HxLoginUtility.logOutToHxChat();
					XiaoZhiApplication.getInstance().setSysUser(signedOutUser);
					finish();
				}else{
					MkSignUtility.showSignDialog(activity);
				}
				
			
			}
		});
		
		
	}
	
	/**
	 * Sends the current version name, deviceType 1 and type "0". The statusType and url of the
	 * reply go to MkVersionUtility.showUpDialog.
	 */
	private void getHttpVersion(){
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String,Object>();
		map.put("curVersion",Utility.getVersionName(context));
		map.put("deviceType",1);
		map.put("type","0");
		httpTask.excutePosetRequest(ServerUrlEnum.VERSION_GETAPPVERSION,map, false,
			new HttpCallBack() {
				
				@Override
				public void callSuccess(String result) {
					VersionInfo versionInfo = JsonUtility.fromBean(result, "info", VersionInfo.class);
					MkVersionUtility.showUpDialog(activity,versionInfo.getStatusType(),versionInfo.getUrl(),true);
				}
				
				@Override
				public void callAll() {
					
				}
			});
	}

}
