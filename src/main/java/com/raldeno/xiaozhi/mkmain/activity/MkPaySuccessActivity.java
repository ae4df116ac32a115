/*
 * Confirms a completed payment and closes the screens of the payment flow. On creation it reads
 * the order id and finishes any MkPayChoiceActivity and MkOrderConfirmActivity that
 * RaldenoActivityManager still holds. One button repeats that cleanup and closes this screen, and
 * the other opens the order detail screen for the same id.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.mksenum.MkIntentEnum;
import com.raldeno.xiaozhi.utility.RaldenoActivityManager;

/**
 * 
* @ClassName: MkPaySuccessActivity
* @Description:支付成功
 */
public class MkPaySuccessActivity extends BaseActivity{
	
	public final static String ORDER_ID = "orderId";   //传参-订单Id
	
	private String orderId;
	
	private Button btnTab;
	private Button btnDetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_pay_success);
		initView();
		initInstance();
		initListener();
	}
	
	private void initView(){
		btnTab = (Button)findViewById(R.id.btnTab);
		btnDetail = (Button)findViewById(R.id.btnDetail);
		setTitleText("支付成功");
	}
	
	private void initInstance(){
		orderId = getIntent().getStringExtra(ORDER_ID);
		// Either lookup can return null if that screen has already been closed, hence the checks
		// below.
		Activity payActivity = RaldenoActivityManager.getActivityByClass(MkPayChoiceActivity.class);
		Activity orderConfirmActivity = RaldenoActivityManager.getActivityByClass(MkOrderConfirmActivity.class);
		if(payActivity != null){ payActivity.finish();}
		if(orderConfirmActivity != null){ orderConfirmActivity.finish();}
	}
	
	private void initListener(){
		
		btnTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Looked up again at click time, because either screen may have been closed since
				// onCreate.
				Activity orderConfirmActivity = RaldenoActivityManager.getActivityByClass(MkOrderConfirmActivity.class);
				Activity payActivity = RaldenoActivityManager.getActivityByClass(MkPayChoiceActivity.class);
				if(orderConfirmActivity != null){orderConfirmActivity.finish();}
				if(payActivity != null){payActivity.finish();}
				finish();
			}
		});
		
		btnDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Parameters travel through the shared ORDER_SOURCE enum constant. additional gets
				// the order id, and additional2 is cleared so a value set elsewhere does not carry
				// over.
				MkIntentEnum.ORDER_SOURCE.setAdditional(orderId);
				MkIntentEnum.ORDER_SOURCE.setAdditional2(null);
				Intent intent = new Intent();
				intent.putExtra("sourceGet", MkIntentEnum.ORDER_SOURCE);
				intent.setClass(context, MkOrderSourceActivity.class);
				startActivityForResult(intent, MkIntentEnum.ORDER_SOURCE.getCode());
				// Finishes right after starting, so this screen never receives the requested
				// result.
				finish();
			}
		});
		
	}

}
