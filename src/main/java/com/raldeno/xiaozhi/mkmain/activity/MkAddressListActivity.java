/*
 * Lists the signed-in client's delivery addresses, fetched from the server with clientId and
 * token, and lets the user add, edit, delete or pick one. The list request has no paging, so each
 * reload replaces the whole list, whether it comes from a pull-down, a successful return from the
 * detail screen, or deleting the default address. Rows edit and delete through adapter callbacks.
 * A row tap either opens the address read-only or, when the caller passed ADDRESS_GET as true,
 * hands the address back as the result and closes.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.base.SMAleartDialog;
import com.raldeno.xiaozhi.base.SMAleartDialog.SMAleartDialogClick;
import com.raldeno.xiaozhi.mkbean.MallReceiver;
import com.raldeno.xiaozhi.mkmain.adapter.MkAddressListAdapter;
import com.raldeno.xiaozhi.mkmain.adapter.MkAddressListAdapter.ItemOperation;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.MkSignUtility;
import com.raldeno.xiaozhi.utility.PullRefreshUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Project: XiaoZhi Description: 收货地址管理
 */
public class MkAddressListActivity extends BaseActivity {
	// 按钮
	private Button btnAdd;
	// listview控件和适配器
	private PullToRefreshListView ptfAddress;
	/**
	 * The adapter is built on the same listBean instance the activity fills, so every change to
	 * listBean must be followed by notifyDataSetChanged to show on screen.
	 */
	private MkAddressListAdapter adapter;
	//传递数据
	public static final String ADDRESS_GET="addressGet";
	//数据
	private ArrayList<MallReceiver>listBean;
	/**
	 * True only when the launching intent carries ADDRESS_GET as true; it turns row taps from
	 * viewing an address into picking one.
	 */
	private boolean checkAddress;//地址选择
	/**
	 * EDIT and ADD are request codes for the detail screen; onActivityResult reloads for any code,
	 * so the two are handled alike.
	 */
	private final int EDIT=0;
	private final int ADD=1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_address_list);
		initView();
		initInstance();
		initListener();
	}

	private void initView() {
		btnAdd=getTitleOterButton("新增");
		ptfAddress = (PullToRefreshListView) findViewById(R.id.ptfAddress);
		ptfAddress.setEmptyView(findViewById(R.id.linNodata));
		// Pull-down only, because the list comes back in one request and there is nothing more to
		// load from the bottom.
		ptfAddress.setMode(Mode.PULL_FROM_START);
	}

	private void initInstance() {
		checkAddress  = getIntent().getBooleanExtra(ADDRESS_GET, false);
		setTitleText("收货地址管理");
		listBean = new ArrayList<MallReceiver>();
		// The adapter calls back with the row position and its MallReceiver when a row's edit or
		// delete action is used.
		adapter = new MkAddressListAdapter(activity, listBean, new ItemOperation() {
			@Override
			public void editItem(int position, MallReceiver mallReceiver) {
				Intent intent=new Intent();
				intent.putExtra("addressDetail", mallReceiver);
				// addressEdit true opens the detail screen editable; the row tap below passes
				// false to open it for viewing only.
				intent.putExtra("addressEdit", true);
				intent.setClass(context, MkAddressDetailActivity.class);
				startActivityForResult(intent,EDIT);
			}
			@Override
			public void deleteItem(final int position, final MallReceiver  mallReceiver) {
				getHttpDelete(position,mallReceiver);
			}
		});
		ptfAddress.setAdapter(adapter);
		getHttpData();
	}
	private void getHttpDelete(final int position, final MallReceiver mallReceiver) {
		// Only leftClick sends the delete; rightClick is empty, so that choice just closes the
		// dialog and leaves the list as it is.
		SMAleartDialog.showSMAleartDialog(activity,"地址删除", "您确实要删除此地址吗？","确定","取消",new SMAleartDialogClick() {
			@Override
			public void rightClick() {
			}
			@Override
			public void leftClick() {
				HttpTask httpTask=new HttpTask(activity);
				HashMap<String,Object>map=new HashMap<String,Object>();
				map.put("clientId",MkSignUtility.getClientId());
				// The ids parameter carries the single receiverId of the row being deleted.
				map.put("ids", mallReceiver.getReceiverId());
				map.put("token", MkSignUtility.getClientToken());
				httpTask.excutePosetRequest(ServerUrlEnum.RECEIVER_DELETERECEIVER,map, false,new HttpCallBack() {
					@Override
					public void callSuccess(String result) {
						ToastUtility.showToast(activity, "删除成功");
						// The row is dropped locally by the position captured when its delete was
						// tapped, rather than by reloading the list.
						listBean.remove(position);
						// Deleting the default address also reloads the list from the server so it
						// shows the server's state; other deletions rely on the local removal
						// alone.
						if (mallReceiver.getIsDefault()==1) {
							getHttpData();
						}
						// This refresh shows the local removal at once; a reload started just
						// above refreshes the list again when its reply arrives.
						adapter.notifyDataSetChanged();
					}
					@Override
					public void callAll() {
					}
				});				
			}
		});
	}
	
	private void initListener() {
		// 下拉刷新的设置
		ptfAddress.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getHttpData();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				
			}
		});
		ptfAddress.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				MallReceiver mallReceiver= (MallReceiver) parent
						.getItemAtPosition(position);
				// In picking mode the tapped address goes back under the ADDRESS_GET key with
				// RESULT_OK, and the activity finishes instead of opening details.
				if (!checkAddress) {
					Intent intent=new Intent();
					intent.putExtra("addressDetail", mallReceiver);
					intent.putExtra("addressEdit", false);
							 intent.setClass(context, MkAddressDetailActivity.class);
							startActivity(intent);
				} else {
					Intent intent=new Intent();
					intent.putExtra(ADDRESS_GET, mallReceiver);
					setResult(RESULT_OK, intent);
					finish();
				}

			}
		});
		btnAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("addressEdit", true);
				 intent.setClass(context, MkAddressDetailActivity.class);
				startActivityForResult(intent,ADD);
			}
		});
	}
	/**
	 * 获取收货地址列表
	 */
	private void getHttpData() {
		HttpTask httpTask = new HttpTask(context);
		 map = new HashMap<String, Object>();
		map.put("clientId", MkSignUtility.getClientId());
		map.put("token", MkSignUtility.getClientToken());
		httpTask.excutePosetRequest(ServerUrlEnum.RECEIVER_LISTRECEIVER,map, true,new HttpCallBack() {
			@Override
			public void callSuccess(String result) {
				ArrayList<MallReceiver> listResult=JsonUtility.fromList(result, "info", MallReceiver.class);
				// Clearing first makes a reload replace the rows instead of appending duplicates;
				// a null or empty result leaves the list empty, so the linNodata empty view shows.
				listBean.clear();
				if (listResult!=null&&listResult.size()>0) {
					listBean.addAll(listResult);
				}
				adapter.notifyDataSetChanged();
			}
			@Override
			public void callAll() {
				// The refresh is finished in callAll rather than in callSuccess, so ending the
				// pull indicator does not depend on the reply parsing.
				PullRefreshUtility pu=new PullRefreshUtility();
				pu.refreshFinish(ptfAddress);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code reloads on RESULT_OK; a cancelled detail screen triggers no request.
		if (resultCode==RESULT_OK) {
			getHttpData();
		}
	}
}
