/*
 * Shows the current client's posted flea-market goods in a pull-to-refresh list with paging, an
 * edit mode that exposes a select-all checkbox and a delete button, and links to the posting and
 * detail screens. Every load goes through getHttpData, whose success hands the page of items to
 * initGoodsList, which either replaces the list, appends to it or marks the last page. The page
 * counter, listBean and the edit and checkAll flags are read and written by the click listeners,
 * the adapter's check callback and the network callbacks, and each change to listBean is followed
 * by notifyDataSetChanged. Deleting posts every checked id, then rebuilds the list and reloads
 * from the page that ItemRemoveUtility returns.
 */
package com.raldeno.xiaozhi.mkflea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.base.SMAleartDialog;
import com.raldeno.xiaozhi.mkbean.FleaGoodsBean;
import com.raldeno.xiaozhi.mkbean.MallFleaGoods;
import com.raldeno.xiaozhi.mkflea.adapter.MkMySendAdapter;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.ItemRemove;
import com.raldeno.xiaozhi.utility.ItemRemoveUtility;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.MkSignUtility;
import com.raldeno.xiaozhi.utility.PullRefreshUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我发布的商品
 * 
 */
public class MkMySendActivity extends BaseActivity {
	private PullToRefreshListView ptfDetail;
	private Button btnEdit;// 编辑按钮
	private LinearLayout linDelete;// 删除内容，全选
	private CheckBox cbGoods;// 全选
	private Button btnDelete;// 删除
	private Button btnSend;// 立即发布
	/**
	 * Request code for the posting screen; onActivityResult reloads on any RESULT_OK without
	 * comparing the request code.
	 */
	private int activityStart = 241;
	/**
	 * Zero-based page sent to the server: 0 means a fresh load that replaces listBean, and higher
	 * values append to it.
	 */
	private int page;// 页数
	private ArrayList<MallFleaGoods> listBean;
	private MkMySendAdapter sendAdapter;
	private boolean edit;// 是否是编辑状态
	private boolean checkAll;// 是否全选

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_my_send);
		initView();
		initInstance();
		initListener();
	}

	private void initView() {
		ptfDetail = (PullToRefreshListView) findViewById(R.id.ptfDetail);
		btnSend = (Button) findViewById(R.id.btnSend);
		linDelete = (LinearLayout) findViewById(R.id.linDelete);
		cbGoods = (CheckBox) findViewById(R.id.cbGoods);
		btnDelete = (Button) findViewById(R.id.benDelete);
		btnEdit = getTitleOterButton("编辑");
		ptfDetail.setMode(PullToRefreshBase.Mode.BOTH);
		ptfDetail.setEmptyView(findViewById(R.id.linNodata));
		setTitleText("我发布的商品");
	}

	private void initInstance() {
		edit = false;
		checkAll = false;
		page = 0;
		listBean = new ArrayList<>();
		sendAdapter = new MkMySendAdapter(context, listBean,
				new MkMySendAdapter.ChickItem() {
					@Override
					public void itemCheck(int position, boolean isChecked) {
						// Recomputes select-all from scratch on each row toggle, so it stays true
						// only if no item is unchecked: with three items and one unchecked the
						// checkbox clears. An empty list leaves it checked.
						checkAll = true;
						for (int i = 0; i < listBean.size(); i++) {
							if (!listBean.get(i).isCheck()) {
								checkAll = false;
								break;
							}
						}
						if (checkAll) {
							cbGoods.setChecked(true);
						} else {
							cbGoods.setChecked(false);
						}
					}
				});
		ptfDetail.setAdapter(sendAdapter);
		// First load, page 0, with the progress dialog shown.
		getHttpData(true);
	}

	private void initListener() {
		ptfDetail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				/**
				 * 下拉刷新
				 * 
				 */
				ptfDetail.setMode(PullToRefreshBase.Mode.BOTH);
				// Restores mode BOTH because initGoodsList drops to PULL_FROM_START after an empty
				// later page, then reloads from page 0.
				page = 0;
				getHttpData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				/**
				 * 上拉加载更多
				 * 
				 */
				page++;
				// The page is advanced before the request, and passing false both hides the dialog
				// and tells callUnKnown to roll the page back on failure.
				getHttpData(false);
			}
		});
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MkFleaSendActivity.class);
				// When the posting screen returns RESULT_OK, onActivityResult reloads from page 0
				// so the new item appears.
				startActivityForResult(intent, activityStart);
			}
		});
		btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles edit mode, swaps the title button text and shows or hides the delete
				// bar, then copies the flag onto every loaded item so the rows redraw in the
				// matching state.
				edit = !edit;
				if (!edit) {
					btnEdit.setText("编辑");
					linDelete.setVisibility(View.GONE);
				} else {
					btnEdit.setText("完成");
					linDelete.setVisibility(View.VISIBLE);
				}
				for (int i = 0; i < listBean.size(); i++) {
					listBean.get(i).setEdit(edit);
				}
				sendAdapter.notifyDataSetChanged();
			}
		});
		cbGoods.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the checkAll field instead of reading the checkbox; the two stay in step
				// because itemCheck and initGoodsList always set both together.
				checkAll = !checkAll;
				if (checkAll) {
					for (int i = 0; i < listBean.size(); i++) {
						listBean.get(i).setCheck(true);
					}
				} else {
					for (int i = 0; i < listBean.size(); i++) {
						listBean.get(i).setCheck(false);
					}
				}
				sendAdapter.notifyDataSetChanged();

			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the first checked index is passed on, and only ItemRemoveUtility uses it
				// after a successful delete; deleteData itself collects the id of every checked
				// item.
				boolean oneCheck = false;
				int deletePosition = -1;
				for (int i = 0; i < listBean.size(); i++) {
					if (listBean.get(i).isCheck()) {
						oneCheck = true;
						deletePosition = i;
						break;
					}
				}
				if (oneCheck) {
					showDeleteDialg(deletePosition);
				} else {
					ToastUtility.showToast(context, "请至少选择一件商品删除");
				}

			}
		});
		ptfDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MallFleaGoods bean = (MallFleaGoods) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.putExtra(MkFleaDetailActivity.GOODS_ID, bean.getFleaGoodsId());
				intent.setClass(context, MkFleaDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 处理商品列表
	 * @param goodsList
	 */
	private void initGoodsList(ArrayList<MallFleaGoods> goodsList) {
		// A null or empty result for a later page means the end. For example, page 3 returning no
		// items shows the toast, disables pull-up and leaves listBean unchanged.
		if ((page != 0 && goodsList == null) || (page != 0 && goodsList.size() == 0)) {
			ToastUtility.showToast(context, "已经是最后一页了");
			ptfDetail.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			// Page 0 replaces the list, so a null page-0 result leaves it empty and the linNodata
			// empty view appears.
			if (page == 0) {
				listBean.clear();
			}
			if (goodsList != null) {
				// New items take the current edit flag, so a page loaded while editing matches the
				// rows already shown.
				for (int i = 0; i < goodsList.size(); i++) {
					goodsList.get(i).setEdit(edit);
				}
				listBean.addAll(goodsList);
			}
			// The new rows come unchecked, so select-all is off again.
			checkAll = false;
			cbGoods.setChecked(false);
			sendAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 显示是否删除商品提示框
	 */
	private void showDeleteDialg(final int deletePosition) {
		SMAleartDialog.showSMAleartDialog(activity, "商品删除", "您确实要删除这些商品吗？", "取消", "确定", new SMAleartDialog.SMAleartDialogClick() {

			@Override
			public void rightClick() {
				deleteData(deletePosition);
			}

			@Override
			public void leftClick() {
			}
		});
	}

	private void getHttpData(boolean showDialog) {
		HttpTask httpTask = new HttpTask(context);
		// The shared map field is replaced on every request, so this call and deleteData never
		// reuse each other's parameters.
		map = new HashMap<String, Object>();
		map.put("clientId", MkSignUtility.getClientId());
		map.put("page", page);
		httpTask.excutePosetRequest(ServerUrlEnum.FLEA_GOODSLIST, map, showDialog, new HttpCallBack() {
			@Override
			public void callAll() {
				PullRefreshUtility pu = new PullRefreshUtility();
				pu.refreshFinish(ptfDetail);
			}

			@Override
			public void callUnKnown() {
				// A failed pull-up gives its page back, so the next pull-up asks for it again.
				if (!showDialog) page--;
			}

			@Override
			public void callNoInternet() {
				// Having no network and a failed request both go through callUnKnown's page
				// rollback.
				callUnKnown();
			}

			@Override
			public void callFiled(String result) {
				callUnKnown();
			}

			@Override
			public void callSuccess(String result) {
				// Stops the refresh indicator as soon as data arrives; callAll also finishes it
				// through PullRefreshUtility.
				ptfDetail.onRefreshComplete();
				FleaGoodsBean resultBean = JsonUtility.fromBean(result, "info", FleaGoodsBean.class);
				initGoodsList(resultBean.getListItems());
			}
		});
	}

	/**
	 * 删除操作
	 */
	private void deleteData(final int deletePostion) {
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		// Joins the ids of all checked items with commas: checked items with ids 7 and 9 give
		// "7,9".
		String ids = "";
		for (int i = 0; i < listBean.size(); i++) {
			if (listBean.get(i).isCheck()) {
				if (ids.length() > 0) {
					ids = new StringBuffer(ids).append(",").toString();
				}
				ids = new StringBuffer(ids).append(listBean.get(i).getFleaGoodsId()).toString();
			}
		}
		map.put("ids", ids);
		map.put("clientId", MkSignUtility.getClientId());
		map.put("token", MkSignUtility.getClientToken());
		httpTask.excutePosetRequest(ServerUrlEnum.FLEA_DELETEGOODS, map, true, new HttpCallBack() {
			@Override
			public void callAll() {
			}

			@Override
			public void callSuccess(String result) {
				// Once the server has deleted the items, ItemRemoveUtility works out, from
				// listBean and the first checked position, which items to keep and which page to
				// reload from. Those replace listBean and page before the reload with the dialog.
				ItemRemove<MallFleaGoods> itemNow = ItemRemoveUtility
						.DeleteItem(listBean, deletePostion, 10, 0);
				listBean.clear();
				listBean.addAll(itemNow.getListSave());
				page=itemNow.getPage();
				getHttpData(true);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any successful result resets paging to page 0 and reloads the list.
		if (resultCode == RESULT_OK) {
			ptfDetail.setMode(PullToRefreshBase.Mode.BOTH);
			page = 0;
			getHttpData(true);
		}
	}
}
