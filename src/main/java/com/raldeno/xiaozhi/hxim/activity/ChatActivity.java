/*
 * Shows a one-to-one text chat with the user named by the toChatUsername extra. On start it asks
 * the server for the peer's nickname and avatar, and from callAll loads the message history from
 * ImClient into map rows bound to the list. A send clears the input and reloads the whole history
 * instead of appending the new message.
 */
package com.raldeno.xiaozhi.hxim.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.mkbean.HxChatbean;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.MkIgUtility;
import com.raldeno.xiaozhi.utility.MkSignUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;

import java.util.ArrayList;
import java.util.HashMap;

import imstandin.ImClient;

/**
 * 与一个用户的文字聊天，对方的昵称和头像由服务器按ucode查询
 */
public class ChatActivity extends BaseActivity {
	private ListView lvMessage;
	private EditText edText;
	private Button btnSend;

	/**
	 * The peer's ucode: it keys the server lookup and every ImClient call, and decides which
	 * messages are from the peer.
	 */
	private String toChatUsername;
	/**
	 * Starts as the nickname passed in the intent and is replaced by the server nickname once the
	 * lookup succeeds.
	 */
	private String toChatUsernick;
	private String toChatAvatar;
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
		// The passed nickname is shown at once, so the title is not blank while the lookup runs.
		setTitleText(toChatUsernick);
		listMessage = new ArrayList<HashMap<String, String>>();
		messageAdapter = new SimpleAdapter(context, listMessage, R.layout.item_chat_message,
				new String[] { "avatar", "name", "text" }, new int[] { R.id.igHead, R.id.vName, R.id.vText });
		final MkIgUtility iu = new MkIgUtility(context);
		messageAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				if (view instanceof ImageView) {
					// Avatars load from their URL, with the default person image passed as the
					// fallback.
					iu.ShowHttpImage((ImageView) view, (String) data, R.mipmap.defult_person);
					return true;
				}
				return false;
			}
		});
		lvMessage.setAdapter(messageAdapter);
		// Must run after the adapter is set, because its completion fills listMessage and notifies
		// messageAdapter.
		getHttpChatClient();
	}

	private void getHttpChatClient() {
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		map.put("clientId", MkSignUtility.getClientId());
		map.put("token", MkSignUtility.getClientToken());
		map.put("ucode", toChatUsername);
		// The history load is started from callAll rather than callSuccess; after a successful
		// lookup, the rows use the server nickname and avatar.
		httpTask.excutePosetRequest(ServerUrlEnum.CLIENT_CHATCLIENT, map, false, new HttpCallBack() {
			@Override
			public void callSuccess(String result) {
				HxChatbean chatbean = JsonUtility.fromBean(result, "info", HxChatbean.class);
				toChatUsernick = chatbean.getNickName();
				toChatAvatar = chatbean.getAvatar();
				setTitleText(toChatUsernick);
			}

			@Override
			public void callAll() {
				getMessageList();
			}
		});
	}

	private void initListener() {
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed before the empty check, so input made only of whitespace is
				// refused.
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
				// The input is cleared only on success, so after a failed send the text remains
				// for another try.
				edText.setText("");
				getMessageList();
			}

			@Override
			public void onError(String msg) {
				ToastUtility.showToast(context, "发送失败");
			}
		});
	}

	/** 自己发的消息显示为“我”和自己的头像，对方的显示昵称和头像 */
	private void getMessageList() {
		ImClient.getMessages(toChatUsername, new ImClient.Callback<ArrayList<ImClient.Message>>() {
			@Override
			public void onSuccess(ArrayList<ImClient.Message> result) {
				// The rows are rebuilt from scratch on every load.
				listMessage.clear();
				if (result != null) {
					for (ImClient.Message message : result) {
						HashMap<String, String> item = new HashMap<String, String>();
						// Any message not from the peer is shown as the user's own.
						boolean peer = toChatUsername.equals(message.from);
						item.put("avatar", peer ? toChatAvatar : MkSignUtility.getClientBean().getAvatar());
						item.put("name", peer ? toChatUsernick : "我");
						item.put("text", message.text);
						listMessage.add(item);
					}
				}
				messageAdapter.notifyDataSetChanged();
				// Scrolls to the newest message at the bottom.
				lvMessage.setSelection(listMessage.size() - 1);
			}

			@Override
			public void onError(String msg) {
				ToastUtility.showToast(context, "网络异常");
			}
		});
	}
}
