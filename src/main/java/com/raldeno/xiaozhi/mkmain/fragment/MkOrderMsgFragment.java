/*
 * Lists the signed-in client's order messages in a pull-to-refresh list that can only be pulled
 * from the top. initInstance gives the adapter the single list it shows; initData loads once, and
 * each pull-down sets page to 0 and loads again. A reply's "info" items replace the list when page
 * is 0 and are added to it otherwise. In this file page is only ever 0, so each reply replaces the
 * list.
 */
package com.raldeno.xiaozhi.mkmain.fragment;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseFragment;
import com.raldeno.xiaozhi.mkbean.MessageInfoBean;
import com.raldeno.xiaozhi.mkbean.SysNotice;
import com.raldeno.xiaozhi.mkmain.adapter.MkMessageAllAdapter;
import com.raldeno.xiaozhi.mksenum.MkMessageReceiveEnum;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.MkSignUtility;
import com.raldeno.xiaozhi.utility.PullRefreshUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class MkOrderMsgFragment extends BaseFragment{

	private PullToRefreshListView ptfList;
	
	/**
	 * The same instance held by the adapter; it is changed in place and then notified, so
	 * replacing this reference would leave the adapter showing the old list.
	 */
	private ArrayList<SysNotice> listBean;
	private MkMessageAllAdapter adapter;
	/**
	 * Starts at 0, so the first load also clears the list before filling it.
	 */
	private int page;

	public static MkOrderMsgFragment newInstance(boolean defultPage) {
		MkOrderMsgFragment fragment = new MkOrderMsgFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("defultPage", defultPage);
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_mk_message);
		super.onCreate(savedInstanceState);
	}


	@Override
	protected void initView() {
		ptfList=(PullToRefreshListView) findViewById(R.id.ptfList);
		// Only pull-down is enabled, so the pull-up callback below is not reached.
		ptfList.setMode(Mode.PULL_FROM_START);
		// linNodata is shown in place of the list while the adapter has no rows.
		ptfList.setEmptyView(findViewById(R.id.linNodata));
	}

	@Override
	protected void initInstance() {
		listBean=new ArrayList<SysNotice>();
		adapter=new MkMessageAllAdapter(context, listBean);
		ptfList.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		getHttpMessage();
	}

	@Override
	protected void setViewData() {
		
	}


	@Override
	protected void setListener() {
		ptfList.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page=0;
				getHttpMessage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
	}
	
	private void getHttpMessage(){
		HttpTask httpTask=new HttpTask(context);
		map=new HashMap<>();
		map.put("clientId", MkSignUtility.getClientId());
		map.put("token", MkSignUtility.getClientToken());
		// Limits the notice list to the order message type.
		map.put("type", MkMessageReceiveEnum.MSG_ORDER.getState());
		httpTask.excutePosetRequest(ServerUrlEnum.NOTICE_NOTICELIST, map, true, new HttpCallBack() {
			@Override
			public void callAll() {
				// Finishing the refresh here rather than in callSuccess keeps it separate from
				// handling the parsed reply.
				PullRefreshUtility pu=new PullRefreshUtility();
				pu.refreshFinish(ptfList);
			}
			@Override
			public void callSuccess(String result) {
				// Example: with page 0 and a reply with no items, the list is cleared, nothing is
				// added, and the empty view appears.
				ArrayList<SysNotice> listResult= JsonUtility.fromBean(result, "info",MessageInfoBean.class).getListItems();
				if(page==0){
					listBean.clear();
				}
				if(listResult!=null&&listResult.size()>0){
					listBean.addAll(listResult);
				}
				// Called even when nothing was added, so a cleared list is redrawn as empty.
				adapter.notifyDataSetChanged();
			}
		});
	}
}
