/*
 * Sends a POST request to a ServerUrlEnum endpoint and reports the outcome through an
 * HttpCallBack. Form and file parameters are turned into strings and connectivity is checked
 * first. The request then runs on an AsyncTask, optionally behind the shared waiting dialog. The
 * JSON status field of the response chooses which callback fires, and callAll always fires before
 * it.
 */
package com.raldeno.xiaozhi.network;

import android.content.Context;
import android.os.AsyncTask;

import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;

import java.util.HashMap;
import java.util.Map;

public class HttpTask {
	private int count;
	private final Context context;
	private HashMap<String, String> map1;

	public HttpTask(Context context) {
		count = 0;
		this.context = context;
	}

	/**
	 * POST方式提交
	 * 
	 * @param urlEnum
	 * @param showWaitingDialog
	 *            是否显示等待框
	 * @param handler
	 *            回调函数
	 */
	public void excutePosetRequest(ServerUrlEnum urlEnum,
			boolean showWaitingDialog, HttpCallBack handler) {
		// Passes a null form map, which the full overload treats as having no fields.
		excutePosetRequest(urlEnum, null, showWaitingDialog, handler);
	}

	/**
	 * POST方式提交
	 * 
	 * @param urlEnum
	 * @param map
	 *            提交的数据
	 * @param showWaitingDialog
	 *            是否显示等待框
	 * @param handler
	 *            回调函数
	 */
	public void excutePosetRequest(ServerUrlEnum urlEnum, 
			HashMap<String, Object> map, boolean showWaitingDialog,
			HttpCallBack handler) {
		excutePosetRequest(urlEnum, map, null, showWaitingDialog, handler);
	}

	/**
	 * POST方式提交
	 * 
	 * @param urlEnum
	 * @param map
	 *            提交的数据
	 * @param filemap
	 *            提交的文件
	 * @param showWaitingDialog
	 *            是否显示等待框
	 * @param handler
	 *            回调函数
	 */
	public void excutePosetRequest(ServerUrlEnum urlEnum,
			HashMap<String, Object> map, HashMap<String, Object> filemap,
			boolean showWaitingDialog, HttpCallBack handler) {
		// Each value is converted with String.valueOf, so a null value is sent as the text "null"
		// and an Integer 5 is sent as "5".
		final HashMap<String, String> hasMap = new HashMap<String, String>();
		if (map != null) {
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				String key = entry.getKey();
				String value = String.valueOf(entry.getValue());
				hasMap.put(key, value);
			}
		}

		final HashMap<String, String> fileHasMap = new HashMap<String, String>();
		if (filemap != null) {
			for (Map.Entry<String, Object> entry : filemap.entrySet()) {
				String key = entry.getKey();
				String value = String.valueOf(entry.getValue());
				fileHasMap.put(key, value);
			}
		}

		// When there is no connection, callAll fires before callNoInternet, and neither the
		// request nor the dialog is started.
		if (!NetAvailable.isInternetAvailable(context)) {
			handler.callAll();
			handler.callNoInternet();
			ToastUtility.showToast(context, "网络连接不上，请检查网络连接");
		} else {
			handler.callStart();
			if (showWaitingDialog) {
				WaitingDialogControll.showWaitingDialog(context);
			}
			new AsyncTask<Void, Void, String>() {
				@Override
				protected String doInBackground(Void... params) {
					// Runs on the background thread, so an implementation must not touch views
					// here.
					handler.callDuring();
					String s = null;
					try {
						// An empty file map selects the plain form POST, and any file entry
						// switches to the sender that includes files.
						if (fileHasMap.size() <= 0) {// 表明提交的数据中没有文件
							s = HttpUtil.sendPOSTForString(urlEnum.getMethod(),
									hasMap, RaldenoConfig.ENCODING);						
						} else {
							s = HttpUtil.sendPOSTWithFilesForString(
									urlEnum.getMethod(), fileHasMap, hasMap,
									RaldenoConfig.ENCODING);
						}
					} catch (HttpException e) {
					}
					// If an HttpException is thrown, s stays null and that null is what reaches
					// onPostExecute.
					return s;
				}

				@Override
				protected void onPostExecute(String result) {
					// Runs on the main thread, and callAll fires before the dialog is dismissed
					// and before the outcome callback.
					handler.callAll();
					if (showWaitingDialog) {
						WaitingDialogControll.dismissWaitingDialog();
					}
					
					String status = JsonUtility.fromString(result, "status");
					HttpResultEnum resultEnum = 
							HttpResultEnum.getHttpResultEnum(status);
					// Status "1" calls callSuccess with the raw JSON. Status "0" shows the
					// server's msg field as a toast and calls callFiled. Any other status shows a
					// toast and calls callUnKnown.
					switch (resultEnum)	
					{
					case HTTP_UNKNOWN:
						ToastUtility.showToast(context, "网络异常");
						handler.callUnKnown();
						break;
					case HTTP_TRUE:
						handler.callSuccess(result);
						break;
					case HTTP_FALSE:
						String msg = JsonUtility.fromString(result, "msg");
						ToastUtility.showToast(context,	msg);
						handler.callFiled(result);
						break;
					default:
						break;
					}
				}
			}.execute();
		}
	}
}
