/*
 * Runs one version check each time the service is started. It posts the current version name to
 * the version endpoint and parses the reply's info object into a VersionInfo. If
 * RaldenoActivityManager still holds a MkTabMainActivity, MkVersionUtility shows the update dialog
 * on it with the reply's status type and URL; otherwise the result is dropped. The callAll
 * callback stops the service, so it lives only for the duration of the request.
 */
package com.raldeno.xiaozhi.mkservice;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.raldeno.xiaozhi.mkbean.VersionInfo;
import com.raldeno.xiaozhi.mkfile.MkVersionUtility;
import com.raldeno.xiaozhi.mkmain.activity.MkTabMainActivity;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.RaldenoActivityManager;
import com.raldeno.xiaozhi.utility.Utility;

import java.util.HashMap;

/**
 * 启动主界面时检查新版本，有新版本时在主界面上提示升级
 */
public class MkUpVerssionService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		getHttpVersion();
		// START_NOT_STICKY means that if the process is killed during a check, the system does not
		// restart the service, so that check is simply skipped.
		return START_NOT_STICKY;
	}

	private void getHttpVersion() {
		HttpTask httpTask = new HttpTask(this);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("curVersion", Utility.getVersionName(this));
		map.put("deviceType", 1);
		map.put("type", "0");
		httpTask.excutePosetRequest(ServerUrlEnum.VERSION_GETAPPVERSION, map, false,
				new HttpCallBack() {
					@Override
					public void callSuccess(String result) {
						VersionInfo versionInfo = JsonUtility.fromBean(result, "info", VersionInfo.class);
						// 已是最新版本时不提示
						Activity activity = RaldenoActivityManager.getActivityByClass(MkTabMainActivity.class);
						if (activity != null) {
							MkVersionUtility.showUpDialog(activity, versionInfo.getStatusType(),
									versionInfo.getUrl(), false);
						}
					}

					@Override
					public void callAll() {
						stopSelf();
					}
				});
	}
}
