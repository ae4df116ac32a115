package com.raldeno.xiaozhi.hxim.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.utility.ToastUtility;

import java.util.ArrayList;
import java.util.HashMap;

import imstandin.ImClient;

/**
 * 与一个用户的文字聊天
 */
public class ChatActivity extends BaseActivity {
	private ListView lvMessage;
	private EditText edText;
	private Button btnSend;

	private String toChatUsername;
	private String toChatUsernick;
	private ArrayList<HashMap<String, String>> listMessage;
	private SimpleAdapter messageAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		initView();
		initInstance();
		initListener();
	}

	private void initView() {
		lvMessage = (ListView) findViewById(R.id.lvMessage);
		edText = (EditText) findViewById(R.id.edText);
		btnSend = (Button) findViewById(R.id.btnSend);
	}

	private void initInstance() {
		toChatUsername = getIntent().getStringExtra("toChatUsername");
		toChatUsernick = getIntent().getStringExtra("toChatUsernick");
		setTitleText(toChatUsernick);
		listMessage = new ArrayList<HashMap<String, String>>();
		messageAdapter = new SimpleAdapter(context, listMessage, R.layout.item_chat_message,
				new String[] { "name", "text" }, new int[] { R.id.vName, R.id.vText });
		lvMessage.setAdapter(messageAdapter);
		getMessageList();
	}

	private void initListener() {
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = edText.getText().toString().trim();
				if (isNullText(text)) {
					ToastUtility.showToast(context, "请输入消息内容");
				} else {
					sendMessage(text);
				}
			}
		});
	}

	private void sendMessage(String text) {
		ImClient.sendText(toChatUsername, text, new ImClient.Callback<Object>() {
			@Override
			public void onSuccess(Object result) {
				edText.setText("");
				getMessageList();
			}

			@Override
			public void onError(String msg) {
				ToastUtility.showToast(context, "发送失败");
			}
		});
	}

	/** 自己发的消息显示为“我”，对方的显示昵称 */
	private void getMessageList() {
		ImClient.getMessages(toChatUsername, new ImClient.Callback<ArrayList<ImClient.Message>>() {
			@Override
			public void onSuccess(ArrayList<ImClient.Message> result) {
				listMessage.clear();
				if (result != null) {
					for (ImClient.Message message : result) {
						HashMap<String, String> item = new HashMap<String, String>();
						item.put("name", toChatUsername.equals(message.from) ? toChatUsernick : "我");
						item.put("text", message.text);
						listMessage.add(item);
					}
				}
				messageAdapter.notifyDataSetChanged();
				lvMessage.setSelection(listMessage.size() - 1);
			}

			@Override
			public void onError(String msg) {
				ToastUtility.showToast(context, "网络异常");
			}
		});
	}
}
