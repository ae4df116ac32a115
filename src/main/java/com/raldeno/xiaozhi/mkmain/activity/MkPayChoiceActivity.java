/*
 * Lets the user pick one of three payment channels (UnionPay, Alipay or WeChat Pay) for the order
 * passed in the intent, then starts that channel's payment. onCreate binds the views, reads the
 * order and shows its formatted total, then attaches the listeners. Listeners on the three check
 * boxes keep at most one of them checked, and clicking a row toggles that row's box. The confirm
 * button sends a server request for the checked channel, and the success callback hands the
 * returned data to that channel's payment SDK. A successful Alipay or UnionPay result opens
 * MkPaySuccessActivity with the order id, while the WeChat path sends a PAY_SUCCESS broadcast
 * right after starting the payment.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.alipay.ALiPayBean;
import com.raldeno.xiaozhi.alipay.ALiPayCallBack;
import com.raldeno.xiaozhi.alipay.ALiPayUtility;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.mkbean.MallOrder;
import com.raldeno.xiaozhi.mkbroad.MkBroadIntent;
import com.raldeno.xiaozhi.mkbroad.MkBroadSend;
import com.raldeno.xiaozhi.mkmain.adapter.MkOrderListAdapter;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.MkSignUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;
import com.raldeno.xiaozhi.utility.Utility;
import com.raldeno.xiaozhi.wxapi.WXPayUtility;
import com.raldeno.xiaozhi.wxapi.WxPay;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;

/**
 * 
* @ClassName: MkPayChoiceActivity
* @Description: 支付选择
 */
public class MkPayChoiceActivity extends BaseActivity{
	
	/**
	 * Read from the PAY_CHOICE extra in initInstance. Every payment path takes its order id from
	 * here, and the Alipay path also takes its total amount.
	 */
	private MallOrder orderBean;
	/**
	 * Used only for the total label. The Alipay request sends the raw total through
	 * String.valueOf, not this formatted string.
	 */
	private String moneyAll;
	
	/**
	 * Extra key under which callers must put the MallOrder as a Serializable.
	 */
	public final static String PAY_CHOICE = "payChoice";  //传参--支付选择

	private TextView vMoney;           //总价
	private LinearLayout linBank;
	private CheckBox cbBank;     //银联
	private LinearLayout linAli;
	private CheckBox cbAli;      //支付宝
	private LinearLayout linChat;
	private CheckBox cbChat;      //微信
	private Button btnSure;       //确定
	
	private IWXAPI api;
	
	private MkOrderListAdapter orderAdapter; //订单适配器
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_pay_choice);
		// initView must run before initInstance, which writes the total into vMoney.
		initView();
		initInstance();
		initListener();
	}
	
	private void initView(){
		vMoney = (TextView)findViewById(R.id.vMoney);
		linBank = (LinearLayout)findViewById(R.id.linBank);
		cbBank = (CheckBox)findViewById(R.id.cbBank);
		linAli = (LinearLayout)findViewById(R.id.linAli);
		cbAli = (CheckBox)findViewById(R.id.cbAli);
		linChat = (LinearLayout)findViewById(R.id.linChat);
		cbChat = (CheckBox)findViewById(R.id.cbChat);
		btnSure = (Button)findViewById(R.id.btnSure);
		// UnionPay starts preselected so that confirm works without a choice. The change listeners
		// are not attached yet, so this call triggers none of them.
		cbBank.setChecked(true);
	}
	
	private void initInstance(){
		
		// If the extra is missing this is null, and the next line throws.
		orderBean = (MallOrder) getIntent().getSerializableExtra(PAY_CHOICE);
		moneyAll = Utility.formatMoney(orderBean.getTotalAmount());
		vMoney.setText(new StringBuffer("订单总价：").append(moneyAll).toString());
		setTitleText("确认支付");
	}
	
	private void initListener(){
		// The other boxes are cleared only when this one becomes checked. Unchecking leaves the
		// others alone, so "none checked" is a reachable state, and confirm handles it.
		cbBank.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					cbAli.setChecked(false);
					cbChat.setChecked(false);
				}
			}
		});
		
		cbAli.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					cbBank.setChecked(false);
					cbChat.setChecked(false);
				}
			}
		});
		
		cbChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					cbBank.setChecked(false);
					cbAli.setChecked(false);
				}
			}
		});
		
		linBank.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The row toggles its box: remember the current state, clear all three, then set
				// the inverse. Example: UnionPay checked, its row tapped gives isCheck true, all
				// boxes clear, and it is set false, so nothing is checked. Tapping the Alipay row
				// instead clears UnionPay and checks Alipay.
				boolean isCheck = false;
				if(cbBank.isChecked()){
					isCheck = true;
				}
				clearAllCheck();
				cbBank.setChecked(!isCheck);
			}
		});

		linAli.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isCheck = false;
				if(cbAli.isChecked()){
					isCheck = true;
				}
				clearAllCheck();
				cbAli.setChecked(!isCheck);
			}
		});

		
		linChat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isCheck = false;
				if(cbChat.isChecked()){
					isCheck = true;
				}
				clearAllCheck();
				cbChat.setChecked(!isCheck);			}
		});
		
		btnSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// At most one box is checked, so the order of the tests does not change the
				// outcome.
				if(cbBank.isChecked()){
					getHttpBank(); //银联
				}else if(cbAli.isChecked()){
					prepareALiPay(); //支付宝
				}else if(cbChat.isChecked()){
					getHttpWx();//微信
				}else{
					ToastUtility.showToast(context, "请选择支付方式");
				}
			}
		});
		
	}
	
	//(微信)
	private void getHttpWx(){
		// Posts the order id as "ucode". The "info" part of the reply is parsed into WxPay prepay
		// data.
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String,Object>();
		map.put("ucode", orderBean.getOrderId());
		httpTask.excutePosetRequest(ServerUrlEnum.PAY_GETPREORDERKEY, map, true,
			new HttpCallBack() {
				
				@Override
				public void callSuccess(String result) {
					WxPay resultBean = JsonUtility.fromBean(result, "info", WxPay.class);
					//进行微信支付
					WXPayUtility wxPay = new WXPayUtility(context);
					wxPay.WXPay(resultBean, orderBean.getOrderId());
					
					//发送广播
					MkBroadSend broadSend = new MkBroadSend(activity);
					// The broadcast is sent in the same callback, right after the WXPay call
					// returns, and carries the order id under "intentName".
					Intent intent = new Intent();
					intent.putExtra("intentName", orderBean.getOrderId());
					broadSend.SendBroad(MkBroadIntent.PAY_SUCCESS, intent);
					
				}
				
				@Override
				public void callAll() {
					
				}
			});
	}
	
	
	
	
	
	//清空所有选择
	private void clearAllCheck(){
		// Each setChecked(false) fires a listener with isChecked false, and those listeners do
		// nothing, so there is no cascade.
		cbBank.setChecked(false);
		cbAli.setChecked(false);
		cbChat.setChecked(false);
	}
	
	//支付宝
	private void prepareALiPay(){
		// First step of Alipay: fetch the merchant parameters with the client id and token, then
		// pay in getHttpALi. If the "info" part parses to null, nothing further happens.
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String,Object>();
		map.put("clientId",MkSignUtility.getClientId());
		map.put("token",MkSignUtility.getClientToken());
		httpTask.excutePosetRequest(ServerUrlEnum.PAY_ALIPAYINIT, map, true,
			new HttpCallBack() {
				
				@Override
				public void callSuccess(String result) {
					ALiPayBean resultBean = JsonUtility.fromBean(result, "info", ALiPayBean.class);
					if(resultBean != null){
						getHttpALi(resultBean);
					}
					
				}
				
				@Override
				public void callAll() {
					
				}
			});
	}
	
	
	//支付宝-支付
	private void getHttpALi(ALiPayBean resultBean){
		ALiPayUtility alipay = new ALiPayUtility(activity);
	    // Passes the partner and pck from the server, a fixed subject, the raw order total, the
	    // order id and the notify address held by PAY_ALIPAY_NOTIFY.
	    alipay.ALiPay(resultBean.getPartner(), resultBean.getPck(),"购买商品付款",String.valueOf(orderBean.getTotalAmount()),orderBean.getOrderId(), ServerUrlEnum.PAY_ALIPAY_NOTIFY.getMethod(),new ALiPayCallBack() {
			
			@Override
			public void ALiPaySuccess(String resultInfo) {
				//支付成功，进行跳转
				ToastUtility.showToast(context, "购买成功");
				Intent intent = new Intent();
				intent.setClass(context, MkPaySuccessActivity.class);
				intent.putExtra(MkPaySuccessActivity.ORDER_ID, orderBean.getOrderId());
				startActivity(intent);
				// Closes this screen after the success screen starts; MkPaySuccessActivity also
				// finishes this activity if it is still registered.
				finish();
			}
			
			@Override
			public void ALiPayFail(String resultInfo) {
				// The screen stays open, so the user can choose again and retry.
				ToastUtility.showToast(context, "支付宝支付未完成");
			}
			
			@Override
			public void ALiPayDuring(String resultInfo) {
				
			}
		});
	}
	
	   //银联
		private void getHttpBank(){
			// Requests the UnionPay transaction number for the order. The plugin started with that
			// number reports back through onActivityResult.
			HttpTask httpTask = new HttpTask(context);
			map = new HashMap<String,Object>();
			map.put("ucode", orderBean.getOrderId());
			httpTask.excutePosetRequest(ServerUrlEnum.PAY_GETTN, map, true,
				new HttpCallBack() {
					
					@Override
					public void callSuccess(String result) {
						String tn = JsonUtility.fromString(result, "info");
						ToastUtility.showToast(context, "正在开启银联支付");
						UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, "00"); // 02是测试环境，00 是正式发布环境


					}
					
					@Override
					public void callAll() {
						
					}
				});
		}
		
		
		/*
		 * 银行卡支付回调
		 */
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        /*************************************************
	         * 步骤3：处理银联手机支付控件返回的支付结果
	         ************************************************/
	        if (data == null) {
	            // With no result intent, nothing is shown.
	            return;
	        }
	 
	        String msg = "";
	 
	        // Expects extras carrying "pay_result"; values other than success, fail or cancel show
	        // nothing.
	        String str = data.getExtras().getString("pay_result");
	        // Success follows the same path as Alipay: open the success screen with the order id,
	        // then finish.
	        if (str.equalsIgnoreCase("success")) {
	        	ToastUtility.showToast(context, " 支付成功！ ");
				Intent intent = new Intent();
				intent.setClass(context, MkPaySuccessActivity.class);
				intent.putExtra(MkPaySuccessActivity.ORDER_ID, orderBean.getOrderId());
				startActivity(intent);
				finish();
	     
	        } else if (str.equalsIgnoreCase("fail")) {
	            msg = " 支付失败！ ";
	            ToastUtility.showToast(context, msg);

	        } else if (str.equalsIgnoreCase("cancel")) {
	            msg = " 你已取消了本次订单的支付！ ";
	            ToastUtility.showToast(context, msg);

	        }

	    }
	
	

}
