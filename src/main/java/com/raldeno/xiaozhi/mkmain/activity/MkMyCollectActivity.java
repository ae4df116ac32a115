/*
 * Shows the user's collected goods in a pull-to-refresh list, ten per page, and lets them select
 * and batch-remove entries. getHttpListGoods loads the page held in page into listBean: page 0
 * replaces the list, a later page is appended, and failure callbacks step page back. The edit
 * button turns edit mode on and off, which sets a show flag on every item and shows or hides the
 * delete bar. The adapter's ChangeCheck callback and the select-all box keep cbAll and the
 * per-item check flags in step. After the user confirms, getHttpDeleteStore removes the checked
 * entries on the server, trims listBean through ItemRemoveUtility and reloads from the page that
 * utility returns.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.base.SMAleartDialog;
import com.raldeno.xiaozhi.base.SMAleartDialog.SMAleartDialogClick;
import com.raldeno.xiaozhi.mkbean.MallGoodsStore;
import com.raldeno.xiaozhi.mkbean.MallStoreBean;
import com.raldeno.xiaozhi.mkmain.adapter.MkCollectGoodsAdapter;
import com.raldeno.xiaozhi.mkmain.adapter.MkCollectGoodsAdapter.ItemCallBack;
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

public class MkMyCollectActivity extends BaseActivity {

	private PullToRefreshListView ptfCollect;
	private LinearLayout linDelete;
	private CheckBox cbAll;
	private Button btnEdit, btnDelete;

	/**
	 * Edit-mode flag; every item loaded later copies it, so new rows match the rows already shown.
	 */
	private boolean isShow;
	private MkCollectGoodsAdapter goodsAdapter;
	private ArrayList<MallGoodsStore> listBean;
	/**
	 * Zero-based page index sent to the server; 0 tells callSuccess to replace the list instead of
	 * appending.
	 */
	private int page;
	/**
	 * Index of the first checked item at removal time; it stays -1 until a removal is started.
	 */
	private int firstPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_my_collect);

		initView();
		initInstance();
		initListener();
	}

	private void initView() {
		ptfCollect = (PullToRefreshListView) findViewById(R.id.ptfCollect);
		// BOTH allows pull-down to reload and pull-up to fetch the next page; callSuccess narrows
		// this to PULL_FROM_START when a later page comes back empty.
		ptfCollect.setMode(Mode.BOTH);
		ptfCollect.setEmptyView(findViewById(R.id.linNodata));
		cbAll = (CheckBox) findViewById(R.id.cbAll);
		linDelete = (LinearLayout) findViewById(R.id.linDelete);
		btnEdit = getTitleOterButton("编辑");
		btnDelete = (Button) findViewById(R.id.btnDelete);
	}

	private void initInstance() {
		firstPosition = -1;
		isShow = false;
		page = 0;
		listBean = new ArrayList<MallGoodsStore>();
		goodsAdapter = new MkCollectGoodsAdapter(context, listBean,
				new ItemCallBack() {
					@Override
					public void ChangeCheck() {
						// The box is ticked only when no item is unchecked; on an empty list the
						// loop never runs, so checkAll stays true.
						boolean checkAll = true;
						for (int i = 0; i < listBean.size(); i++) {
							if (!listBean.get(i).isCheck()) {
								checkAll = false;
								break;
							}
						}
						cbAll.setChecked(checkAll);
					}
				});
		ptfCollect.setAdapter(goodsAdapter);
		// First load uses page 0, so the result replaces the empty list.
		getHttpListGoods(true);
		setTitleText("我的收藏");
	}

	private void initListener() {
		btnEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flipping the flag on every loaded item makes the adapter show or hide its check
				// controls.
				isShow = !isShow;
				for (int i = 0; i < listBean.size(); i++) {
					listBean.get(i).setShow(isShow);
				}
				goodsAdapter.notifyDataSetChanged();
				if (isShow) {
					btnEdit.setText("取消");
					linDelete.setVisibility(View.VISIBLE);
				} else {
					btnEdit.setText("编辑");
					linDelete.setVisibility(View.GONE);
				}
			}
		});

		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirm dialog opens only if at least one item is checked; otherwise a toast
				// asks for a selection.
				boolean isDelete = false;
				for (int i = 0; i < listBean.size(); i++) {
					if (listBean.get(i).isCheck()) {
						isDelete = true;
						break;
					}
				}
				if (isDelete) {
					SMAleartDialog.showSMAleartDialog(activity, "取消收藏",
							"您确实要取消收藏这些商品吗？", "确定", "取消",
							new SMAleartDialogClick() {

								// rightClick leaves everything as it is; only leftClick sends the
								// removal request.
								@Override
								public void rightClick() {
								}

								@Override
								public void leftClick() {
									getHttpDeleteStore();
								}
							});
				} else {
					ToastUtility.showToast(context, "请选择要取消收藏的商品");
				}
			}
		});

		ptfCollect.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Mode is reset to BOTH because the last-page case may have turned pull-up off;
				// page 0 makes the reply replace the list.
				ptfCollect.setMode(Mode.BOTH);
				page = 0;
				getHttpListGoods(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page advances before the request, so the result is appended, since page is
				// no longer 0. A failed request takes it back.
				page++;
				getHttpListGoods(true);
			}
		});

		ptfCollect.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The item is read through the list view's getItemAtPosition, so the view itself
				// maps the click position to its data; the goods id travels as a string extra.
				String goodsId = String.valueOf(((MallGoodsStore) parent.getItemAtPosition(position))
						.getGoodsId());
				Intent intent = new Intent();
				intent.putExtra("goodsId", goodsId);
				intent.setClass(context, MkPreciousDetailActivity.class);
				startActivity(intent);
			}
		});

		cbAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click has already toggled the box; flag and the setChecked call leave it in
				// that new state, and every item then takes that state.
				boolean flag = !cbAll.isChecked();
				cbAll.setChecked(!flag);
				for (int i = 0; i < listBean.size(); i++) {
					listBean.get(i).setCheck(cbAll.isChecked());
				}
				goodsAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Posts clientId, token, page and a page size of 10; showDialog is passed to HttpTask
	 * unchanged.
	 */
	private void getHttpListGoods(boolean showDialog) {
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		map.put("clientId", MkSignUtility.getClientId());
		map.put("token", MkSignUtility.getClientToken());
		map.put("page", page);
		map.put("pageSize", 10);

		httpTask.excutePosetRequest(ServerUrlEnum.STORE_LISTGOODSSTORE, map,
				showDialog, new HttpCallBack() {
					@Override
					public void callSuccess(String result) {
						MallStoreBean storeBean = JsonUtility.fromBean(result,
								"info", MallStoreBean.class);
						ArrayList<MallGoodsStore> listResult = storeBean
								.getListItems();
						// Only page 0 clears the list first, so a pull-down refresh replaces the
						// rows and a pull-up adds to them.
						if (page == 0) {
							listBean.clear();
						}
						// New rows take the current edit mode and always start unchecked, so the
						// select-all box is not affected by rows it never saw.
						for (int i = 0; i < listResult.size(); i++) {
							listResult.get(i).setShow(isShow);
							listResult.get(i).setCheck(false);
						}

						listBean.addAll(listResult);
						goodsAdapter.notifyDataSetChanged();
						ptfCollect.onRefreshComplete();

						// An empty reply on a later page, e.g. page 3 with no rows, shows the
						// last-page toast and turns pull-up off until a pull-down resets the mode;
						// an empty page 0 only shows the empty view.
						if (!(listResult.size() > 0)) {
							if (page != 0) {
								ToastUtility.showToast(context, "已经是最后一页了");
								ptfCollect.setMode(Mode.PULL_FROM_START);
							}

						}
					}

					@Override
					public void callAll() {
						// Closes the pull indicator through PullRefreshUtility; callSuccess also
						// calls onRefreshComplete directly.
						PullRefreshUtility pu = new PullRefreshUtility();
						pu.refreshFinish(ptfCollect);
					}

					@Override
					public void callFiled(String result) {
						// A failed pull-up gives its page back, so the next pull-up asks for it again.
						if (page > 0) page--;
					}

					// Unknown errors and lack of network undo the page advance the same way as
					// callFiled; page 0 never goes below 0.
					@Override
					public void callUnKnown() {
						if (page > 0) page--;
					}

					@Override
					public void callNoInternet() {
						if (page > 0) page--;
					}

				});
	}

	private void getHttpDeleteStore() {
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		map.put("clientId", MkSignUtility.getClientId());
		map.put("token", MkSignUtility.getClientToken());
		// Joins the goodsStoreId of each checked item with commas; e.g. checked ids 5 and 9 give
		// "5,9".
		String ids = "";
		for (int i = 0; i < listBean.size(); i++) {
			if (listBean.get(i).isCheck()) {
				if (ids.length() > 0) {
					ids = new StringBuffer(ids).append(",").toString();
				}
				ids = new StringBuffer(ids).append(listBean.get(i)
						.getGoodsStoreId()).toString();
			}
		}

		// Records the first checked index so ItemRemoveUtility knows where the removal begins.
		for (int i = 0; i < listBean.size(); i++) {
			if (listBean.get(i).isCheck()) {
				firstPosition = i;
				break;
			}
		}

		map.put("ids", ids);
		httpTask.excutePosetRequest(ServerUrlEnum.STORE_BATCHDELGOODSSTORE,
				map, true, new HttpCallBack() {
					@Override
					public void callSuccess(String result) {
						// The select-all box is cleared because the checked rows are being
						// removed.
						cbAll.setChecked(false);
						// DeleteItem is given the list, the first checked index and the page size
						// of 10; its kept items replace listBean and its page becomes the page for
						// the reload below.
						ItemRemove<MallGoodsStore> item = ItemRemoveUtility
								.DeleteItem(listBean, firstPosition, 10, 0);
						listBean.clear();
						listBean.addAll(item.getListSave());
						goodsAdapter.notifyDataSetChanged();

						page = item.getPage();
						// The reload replaces the list if the returned page is 0 and appends to
						// the kept items otherwise.
						getHttpListGoods(true);
					}

					@Override
					public void callAll() {
					}
				});
	}
}
