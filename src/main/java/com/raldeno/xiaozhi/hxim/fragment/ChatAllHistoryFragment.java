/*
 * Lists chat conversations and opens ChatActivity for the one tapped. On every resume it fetches
 * conversations from ImClient and sends all peer ucodes to the server in one request. It then
 * builds one row per conversation, using the server nickname and avatar where a match exists and
 * the bare ucode otherwise. An empty conversation list clears the rows without calling the server.
 */
package com.raldeno.xiaozhi.hxim.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseFragment;
import com.raldeno.xiaozhi.hxim.activity.ChatActivity;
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
 * 聊天会话列表，昵称和头像由服务器按ucode查询
 */
public class ChatAllHistoryFragment extends BaseFragment {
	private ListView lvChat;
	private ArrayList<HashMap<String, String>> listChat;
	private SimpleAdapter chatAdapter;
	private MkIgUtility iu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout id is stored before super.onCreate, as BaseFragment requires, so onCreateView
		// can inflate it.
		setContentView(R.layout.fragment_chat_all_history);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		lvChat = (ListView) findViewById(R.id.lvChat);
		// The no-data view shows whenever the adapter is empty.
		lvChat.setEmptyView(findViewById(R.id.vNodata));
	}

	@Override
	protected void initInstance() {
		iu = new MkIgUtility(context);
		listChat = new ArrayList<HashMap<String, String>>();
		chatAdapter = new SimpleAdapter(context, listChat, R.layout.item_chat_history,
				new String[] { "avatar", "name", "text" },
				new int[] { R.id.igHead, R.id.vName, R.id.vText });
		chatAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				if (view instanceof ImageView) {
					iu.ShowHttpImage((ImageView) view, (String) data, R.mipmap.defult_person);
					return true;
				}
				return false;
			}
		});
		lvChat.setAdapter(chatAdapter);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setViewData() {
	}

	@Override
	protected void setListener() {
		lvChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> item = listChat.get(position);
				Intent intent = new Intent();
				intent.setClass(context, ChatActivity.class);
				// The row's peer value is used only to start the chat and is not bound to any
				// view. The shown name goes along as well, so ChatActivity has a title before its
				// own lookup finishes.
				intent.putExtra("toChatUsername", item.get("peer"));
				intent.putExtra("toChatUsernick", item.get("name"));
				startActivity(intent);
			}
		});
	}

	/** 每次回到界面都刷新会话 */
	@Override
	public void onResume() {
		super.onResume();
		getChatList();
	}

	private void getChatList() {
		ImClient.getConversations(new ImClient.Callback<ArrayList<ImClient.Conversation>>() {
			@Override
			public void onSuccess(ArrayList<ImClient.Conversation> result) {
				// Null or empty results clear the rows here, so no request is sent with an empty
				// ucodes string.
				if (result == null || result.size() == 0) {
					listChat.clear();
					chatAdapter.notifyDataSetChanged();
				} else {
					getHttpChatClient(result);
				}
			}

			@Override
			public void onError(String msg) {
				ToastUtility.showToast(context, "网络异常");
			}
		});
	}

	private void getHttpChatClient(final ArrayList<ImClient.Conversation> listConversation) {
		// ucodes 以逗号连接，如 "u1,u2"
		StringBuffer ucodes = new StringBuffer();
		for (ImClient.Conversation conversation : listConversation) {
			if (ucodes.length() > 0) {
				ucodes.append(",");
			}
			ucodes.append(conversation.peer);
		}
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		map.put("clientId", MkSignUtility.getClientId());
		map.put("token", MkSignUtility.getClientToken());
		map.put("ucodes", ucodes.toString());
		httpTask.excutePosetRequest(ServerUrlEnum.CLIENT_CHATCLIENTLIST, map, false,
				new HttpCallBack() {
					@Override
					public void callSuccess(String result) {
						ArrayList<HxChatbean> listUser = JsonUtility.fromList(result, "info",
								HxChatbean.class);
						// Rows are rebuilt in conversation order; the server list is only searched
						// for matches.
						listChat.clear();
						for (ImClient.Conversation conversation : listConversation) {
							HashMap<String, String> item = new HashMap<String, String>();
							item.put("peer", conversation.peer);
							// The ucode serves as the name until a matching server user replaces
							// it; without a match, no avatar key is set.
							item.put("name", conversation.peer);
							item.put("text", conversation.lastText);
							// Every server user is compared, so if two share a ucode, the later
							// one's details win.
							for (HxChatbean user : listUser) {
								if (conversation.peer.equals(user.getUcode())) {
									item.put("name", user.getNickName());
									item.put("avatar", user.getAvatar());
								}
							}
							listChat.add(item);
						}
						chatAdapter.notifyDataSetChanged();
					}

					@Override
					public void callAll() {
					}
				});
	}
}
