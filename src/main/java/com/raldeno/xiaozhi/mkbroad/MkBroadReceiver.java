/*
 * Handles one broadcast and then unregisters itself, so each send needs a fresh registration. It
 * turns the action back into a MkBroadIntent and acts on it. FIRST_CLASS calls checkMarketClass on
 * the open main tab activity. CHANGE_DATA marks the data as changed and reloads the shop list, and
 * NEW_CART only reloads the shop list. PAY_SUCCESS reaches the default branch and does nothing.
 */
package com.raldeno.xiaozhi.mkbroad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.raldeno.xiaozhi.mkmain.activity.MkTabMainActivity;
import com.raldeno.xiaozhi.mkmain.fragment.MkShopCarFragment;
import com.raldeno.xiaozhi.utility.RaldenoActivityManager;

public class MkBroadReceiver extends BroadcastReceiver {
	private Context context;
	/**
	 * 广播发送的意图
	 */
	public static final String INTENT_NAME = "intentName";
	private static Intent intentGet;

	@Override
	public void onReceive(Context context, Intent intent) {
		// 每次发送都注册一个新的接收者，收到后即注销
		context.unregisterReceiver(this);
		// The field is static, so getIntent returns whichever intent was received most recently by
		// any instance.
		intentGet = intent;
		this.context = context;
		MkBroadIntent getBroad = MkBroadIntent.getBroadIntent(intent.getAction());
		switch (getBroad) {
		case NOT:
			// For an unknown action, the toast shows NOT's description text.
			Toast.makeText(context, getBroad.getDescription(), Toast.LENGTH_SHORT).show();
			break;
		case FIRST_CLASS:
			MkTabMainActivity tabMainActivity=(MkTabMainActivity) RaldenoActivityManager.getActivityByClass(MkTabMainActivity.class);
			if(tabMainActivity!=null){
				// Exceptions from checkMarketClass are printed and swallowed, so the receiver
				// still finishes normally.
				try {
					tabMainActivity.checkMarketClass();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case CHANGE_DATA:
			MkTabMainActivity tabActivity=(MkTabMainActivity) RaldenoActivityManager.getActivityByClass(MkTabMainActivity.class);
			if(tabActivity!=null){
				tabActivity.setDataChange();
			}
			MkShopCarFragment carFragments=MkShopCarFragment.getShopFragment();
			if(carFragments!=null){
				carFragments.getShopList();
			}
			break;
		case NEW_CART:
			MkShopCarFragment carFragment=MkShopCarFragment.getShopFragment();
			if(carFragment!=null){
				carFragment.getShopList();			
			}
			break;	
		default:
			break;
		}

	}

	public static Intent getIntent() {
		return intentGet;
	}

}
