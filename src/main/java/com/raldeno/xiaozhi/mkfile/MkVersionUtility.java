/*
 * Turns a version-update code into the matching action for the user. NOT shows a toast only when
 * needToast is set. YES asks first and downloads only after the confirmation callback. FORCE
 * starts a forced download at once, so stopping that download closes the app.
 */
package com.raldeno.xiaozhi.mkfile;

import android.app.Activity;

import com.raldeno.xiaozhi.base.SMAleartDialog;
import com.raldeno.xiaozhi.base.XiaoZhiApplication;
import com.raldeno.xiaozhi.mksenum.MkVersionUpdateEnum;
import com.raldeno.xiaozhi.utility.ToastUtility;

public class MkVersionUtility {
	public static void showUpDialog(final Activity activity, int versionUpdate,final String upUrl,boolean needToast){
		MkVersionUpdateEnum updateEnum=MkVersionUpdateEnum.getVersionUpdate(versionUpdate);
		switch (updateEnum) {
		case NOT:
			if(needToast){
				// Uses the application context, so the toast does not depend on the state of the
				// calling activity.
				ToastUtility.showToast(XiaoZhiApplication.getInstance().getApplicationContext(), "已经是最新版本啦");
			}			
			break;
		case YES:
			SMAleartDialog.showSMAleartDialog(activity, "检测新版本", "检测到新版本，是否需要升级？", "确定", "取消", new SMAleartDialog.SMAleartDialogClick() {
				
				@Override
				public void rightClick() {					
					
				}
				
				// The left button starts an optional download; if that download stops, the app
				// keeps running.
				@Override
				public void leftClick() {
					
					showProgressDownloadDialog(activity,upUrl,false);
				}
			});
			break;
		case FORCE:
			showProgressDownloadDialog(activity,upUrl,true);
			break;
		default:
			break;
		}		
	}
	
	/**
	 * Creating the dialog deletes the old file and starts the download right away, before show is
	 * called.
	 */
	private static void showProgressDownloadDialog(Activity activity, String path, boolean forced){
		MkDownloadDialog dDialog=new MkDownloadDialog(activity, path, forced);
		dDialog.show();
	}
}
