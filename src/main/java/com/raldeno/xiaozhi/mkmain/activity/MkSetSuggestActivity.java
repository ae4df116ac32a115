/*
 * Sends the user's feedback text to the server. The title bar's "提交" button shows a toast for
 * blank text and opens the sign-in dialog when the user is not signed in. Otherwise it posts the
 * client id, the text and the token. On success it shows a toast and closes the screen.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.MkSignUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;
import com.raldeno.xiaozhi.utility.Utility;

import java.util.HashMap;

public class MkSetSuggestActivity extends BaseActivity {
	private EditText edSuggest;
	private Button btnUp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_set_suggest);
		
		initView();
		initInstance();
		initListener();
	}

	private void initView() {
		edSuggest=(EditText) findViewById(R.id.edSuggest);
		// The submit button is taken from the title bar rather than the layout.
		btnUp=getTitleOterButton("提交");
	}
	private void initInstance() {
		edSuggest=(EditText) findViewById(R.id.edSuggest);
		// The feedback field is given a count of 400.
		Utility.setInputCount(edSuggest, 400);
		setTitleText("意见反馈");
		
	}
	private void initListener() {
		btnUp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String suggest=edSuggest.getText().toString().trim();
				if(isNullText(suggest)){
					ToastUtility.showToast(context, "请输入建议");
				}else{
					// The sign-in check runs only after the text check, so blank text never opens
					// the dialog.
					if(MkSignUtility.IsSignIn()){
						getHttpClientAdvice(suggest);
					}else{
						MkSignUtility.showSignDialog(activity);
					}
				}
			}
		});
		
	}
	
	/**意见反馈*/
	protected void getHttpClientAdvice(String suggest) {
		HttpTask httpTask=new HttpTask(context);
		map=new HashMap<String,Object>();
		
		// The client id and token both come from MkSignUtility, which the click handler has just
		// checked for sign-in.
		map.put("clientId", MkSignUtility.getClientId());
		map.put("content", suggest);
		map.put("token", MkSignUtility.getClientToken());
		
		httpTask.excutePosetRequest(ServerUrlEnum.CLIENT_ADVICE, map,true, new HttpCallBack() {
			
			@Override
			public void callSuccess(String result) {
				ToastUtility.showToast(context, "您的建议已经提交");
				// The screen closes only on success, so the text is still there after a failed
				// send.
				finish();
			}
			
			@Override
			public void callAll() {
				
			}
		});
	}
	
}
