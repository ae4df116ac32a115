/*
 * Shows the school's hot-selling goods in a plain grid, loaded once by a single request with no
 * paging or refresh. Tapping a cell opens the goods detail screen with that item's goods id.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.base.XiaoZhiApplication;
import com.raldeno.xiaozhi.mkbean.MallGoods;
import com.raldeno.xiaozhi.mkmain.adapter.MkMallGoodsAdapter;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class MkHotPreciousActivity extends BaseActivity {

	private ArrayList<MallGoods> listGoods;
	private GridView gvHot;
	private MkMallGoodsAdapter goodsAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_hot_precious);
		initView();
		initInstance();
		initListener();
	}

	private void initView() {
		setTitleText("热卖商品");
		gvHot = (GridView) findViewById(R.id.gvHot);
		// When the adapter holds no goods, the linNodata view is shown.
		gvHot.setEmptyView(findViewById(R.id.linNodata));
	}

	private void initInstance() {
		listGoods = new ArrayList<MallGoods>();
		goodsAdapter = new MkMallGoodsAdapter(context, listGoods);
		gvHot.setAdapter(goodsAdapter);
		// The only load happens here on creation, with the progress dialog.
		getHttpHotGoods();

	}

	private void initListener() {
		gvHot.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 得到这个商品的信息
				MallGoods mallGoods = (MallGoods) parent
						.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.setClass(context, MkPreciousDetailActivity.class);
				intent.putExtra("goodsId", mallGoods.getGoodsId());
				startActivity(intent);
			}
		});
	}

	private void getHttpHotGoods() {
		HttpTask task = new HttpTask(context);
		map = new HashMap<String, Object>();
		// The school id of the logged-in user is the only request parameter.
		map.put("schoolId", XiaoZhiApplication.getInstance().getSysUser().getBelongId());
		task.excutePosetRequest(ServerUrlEnum.HOME_HOTGOODSLIST, map, true,
				new HttpCallBack() {

					@Override
					public void callSuccess(String text) {
						ArrayList<MallGoods> listResult = JsonUtility
								.fromList(text, "info", MallGoods.class);
						// Results are appended to the list that is still empty; a null or empty
						// result shows a toast and leaves the empty view up.
						if (listResult != null && listResult.size() > 0) {
							listGoods.addAll(listResult);
							goodsAdapter.notifyDataSetChanged();
						} else {
							ToastUtility.showToast(context, "没有热卖商品");
						}
					}

					@Override
					public void callAll() {
					}
				});

	}

}
