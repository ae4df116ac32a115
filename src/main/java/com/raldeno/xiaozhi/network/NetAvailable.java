/*
 * Reports whether the device has an active, connected network. It returns false when there is no
 * active network or when any exception is thrown while querying ConnectivityManager.
 */
package com.raldeno.xiaozhi.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 判断当前网络是否可用
 */
public class NetAvailable {

	public static boolean isInternetAvailable(Context context) {
		boolean ret = false;
		try {
			ConnectivityManager manger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manger.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				ret = true;
			}
		} catch (Exception e) {
			
		}
		
		return ret;
	}
}
