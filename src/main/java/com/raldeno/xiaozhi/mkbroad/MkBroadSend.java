/*
 * Registers a new MkBroadReceiver on the activity and sends one broadcast whose action identifies
 * both the sending activity and the broadcast kind.
 */
package com.raldeno.xiaozhi.mkbroad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

public class MkBroadSend {
    private BroadcastReceiver broadcastReceiver;
    private Activity activity;
    
    public MkBroadSend(Activity activity) {
    	this.activity=activity;
	}
    
    public void SendBroad(MkBroadIntent boardIntent,Intent intent){
    	broadcastReceiver = new MkBroadReceiver();
    	if(intent==null){
    		intent=new Intent();
    	}
    	// Builds the action string, for example "com.x.MainActivity" with NEW_CART gives
    	// "com.x.MainActivity.NEW_CART". The string is stored on the shared enum constant so the
    	// receiver's lookup can match it.
    	boardIntent.setClassName(activity.getClass().getName() + "." + boardIntent.name());
    	IntentFilter filter = new IntentFilter();
		filter.addAction(boardIntent.getClassName());
		// The receiver is registered before the broadcast is sent, so it is already in place when
		// the broadcast arrives.
		activity.registerReceiver(broadcastReceiver, filter);
		intent.setAction(boardIntent.getClassName());
		activity.sendBroadcast(intent);
    }
}
