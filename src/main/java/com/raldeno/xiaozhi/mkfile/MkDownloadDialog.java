/*
 * Shows a progress dialog that cannot be dismissed by the user while it downloads an APK. The
 * download runs on three threads and writes to a fixed path under the app's file directory.
 * Progress callbacks update the bar. On success the dialog opens the package installer for the
 * saved file. On stop it closes, and when the update is forced it also finishes every activity.
 */
package com.raldeno.xiaozhi.mkfile;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.utility.FileUtil;
import com.raldeno.xiaozhi.utility.RaldenoActivityManager;
import com.raldeno.xiaozhi.utility.ToastUtility;

import java.io.File;

public class MkDownloadDialog extends Dialog {
	private ProgressBar pb;
	
	private LinearLayout linAll;
	
	public MkDownloadDialog(final Context context,String path,final boolean forced) {
		super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.dialog_progress);
		setCanceledOnTouchOutside(false);
		// Both back-press and outside-touch cancellation are turned off, so only the download
		// callbacks close the dialog.
		setCancelable(false);
		getWindow().setGravity(Gravity.CENTER);
		pb=(ProgressBar) findViewById(R.id.pbDownload);	
		linAll=(LinearLayout) findViewById(R.id.linAll);
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams params = linAll.getLayoutParams();
		// Sets the dialog to 90% of the screen width, for example 1080 × 0.9 = 972 pixels.
		params.width=(int) (width*0.9);
		final String savePath=FileUtil.getFileDir(context)+"/xiaozhi/"+"xiaozhi.apk";
		// Deletes any earlier APK at the same path so the new download does not mix with an old
		// file.
		FileUtil.deleteFile(savePath);
		
		MkFileDownLoader download=new MkFileDownLoader(context, path, savePath);		
		download.setThreadCount(3);
		download.setDownLoadListener(new MkFileDownLoader.DownLoadListener() {
			
			@Override
			public void onSuccess(MkFileDownLoader load) {
				dismiss();
				File file=new File(savePath);
				// Starts the install only if the file is present; otherwise a toast reports that
				// the file does not exist.
				if(file.exists()){
					Intent intent = new Intent(Intent.ACTION_VIEW);
				    intent.setDataAndType(Uri.fromFile(new File(savePath)), "application/vnd.android.package-archive");
				    context.startActivity(intent);
				}
				else{
					ToastUtility.showToast(context, "文件不存在");
				}
			}
			
			@Override
			public void onStop(MkFileDownLoader load) {
				dismiss();
				if(forced){
					RaldenoActivityManager.finishAll();
				}
			}
			
			@Override
			public void onStart(MkFileDownLoader load) {
				
			}
			
			@Override
			public void onLoading(MkFileDownLoader load) {
				MkFileInfo info=load.getFileInfo();
				int curr=info.getCurrentLength();
				int cont=info.getContentLength();
				// Turns the byte counts into a percentage, for example 512 of 2048 gives 25. If
				// the content length is 0, the float division yields NaN or infinity, and the int
				// cast turns that into 0 or Integer.MAX_VALUE.
				int per=(int) ((float)curr/cont*100);
				if(pb!=null){
					pb.setProgress(per);
				}			
			}
			
			@Override
			public void onFailed(MkFileDownLoader load) {
				ToastUtility.showToast(context, "下载失败");
				dismiss();	
			}
		});
		download.start();
	}
}
