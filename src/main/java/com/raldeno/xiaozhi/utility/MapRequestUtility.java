/*
 * Logs every map entry at error level, using the key as the tag and the value's toString as the
 * message, or "null" when the value is null.
 */
package com.raldeno.xiaozhi.utility;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MapRequestUtility {
	public static void LogOutPut(HashMap<String, Object> map){
		for (Map.Entry<String,Object> mapNow : map.entrySet()){
			if(mapNow.getValue()!=null){
				Log.e(mapNow.getKey(), mapNow.getValue().toString());
			}else{
				Log.e(mapNow.getKey(), "null");
			}
		}
	}
}
