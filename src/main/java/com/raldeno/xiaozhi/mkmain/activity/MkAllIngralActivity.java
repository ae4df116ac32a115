/*
 * Shows the client's points: a header total plus a paged history of point records, and a sign-in
 * button that earns points. Pages are zero-based, ten records each. Pull-down resets to page 0 and
 * replaces the list, and pull-up asks for the next page and appends it. An empty later page ends
 * paging by switching off pull-up, and any failure steps the page counter back so the same page is
 * asked for again. Signing in adds the returned points to a locally cached score, then reloads
 * from page 0.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.mkbean.AllIntegralBean;
import com.raldeno.xiaozhi.mkbean.SysUserScore;
import com.raldeno.xiaozhi.mkmain.adapter.MkAllIntegralAdapter;
import com.raldeno.xiaozhi.mkregister.MkWebStaticActivity;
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
 * Project: XiaoZhi Description: 我的积分
 */
public class MkAllIngralActivity extends BaseActivity {
	private PullToRefreshListView ptfIntegral;
	private MkAllIntegralAdapter integralAdapter;
	private ArrayList<SysUserScore> listBean;

	private LinearLayout linIntegral;// 签到整个按钮
	private TextView vIntegral;// 积分
	/**
	 * Index of the last page requested; pull-up advances it before the request and the failure
	 * callbacks undo that step.
	 */
	private int page;
	/**
	 * Seeded once from the cached client bean; only a successful sign-in changes it here.
	 */
	private int score;//获取缓存的积分

	 private Button btnIntegral;// 积分规则
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_all_ingral);
		initView();
		initInstance();
		initListener();
	}

	private void initView() {		
		btnIntegral = getTitleOterButton("积分规则");		
		vIntegral = (TextView) findViewById(R.id.vIntegral);
		linIntegral = (LinearLayout) findViewById(R.id.linIntegral);
		ptfIntegral = (PullToRefreshListView) findViewById(R.id.ptfIntegral);
		// Both pull directions stay enabled until a request past the first page comes back empty.
		ptfIntegral.setMode(Mode.BOTH);
		ptfIntegral.setEmptyView(findViewById(R.id.linNodata));
	}

	private void initInstance() {
		score=MkSignUtility.getClientBean().getScore();
		page=0;
		listBean = new ArrayList<SysUserScore>();
		integralAdapter = new MkAllIntegralAdapter(context, listBean);
		ptfIntegral.setAdapter(integralAdapter);
		getListScoreRecord(true);
		setTitleText("我的积分");
	}

	private void initListener() {
		btnIntegral.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			 Intent intent = new Intent();
			 intent.setClass(context, MkWebStaticActivity.class);
			 intent.putExtra("webStatic", MkWebStaticActivity.EXPLAIN);
			 startActivity(intent);
			}
		});
		//签到按钮的点击
		linIntegral.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getHttpSignDay();
			}

		});
		ptfIntegral.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Restores pull-up in case an earlier empty page had switched the list to
				// pull-down only.
				ptfIntegral.setMode(Mode.BOTH);
				page = 0;
				getListScoreRecord(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Example: after page 1 has loaded, pull-up sets page to 2 and asks for records 20
				// to 29.
				page++;
				getListScoreRecord(false);
			}
		});
	}

	// 请求数据
	private void getListScoreRecord(boolean showWaiting) {
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		map.put("clientId", MkSignUtility.getClientId());
		map.put("token", MkSignUtility.getClientToken());
		map.put("page", page);
		map.put("pageSize", 10);
		httpTask.excutePosetRequest(ServerUrlEnum.MY_LISTMYSCORE, map, showWaiting,
				new HttpCallBack() {
					@Override							
					public void callSuccess(String result) {
						AllIntegralBean integralBean = JsonUtility.fromBean(result, "info", AllIntegralBean.class);
						ArrayList<SysUserScore> listResult=integralBean.getListItems();
						// The header is rewritten from the server's myScore on every successful
						// page, which replaces any locally computed total.
						vIntegral.setText(new StringBuffer("积分共计：").append(integralBean.getMyScore()).toString());
						// Page 0 replaces the list and any later page appends to it.
						if (page == 0) {
							listBean.clear();
						}
						listBean.addAll(listResult);
						integralAdapter.notifyDataSetChanged();
						ptfIntegral.onRefreshComplete();// 收起刷新
						// Example with 23 records: pages 0, 1 and 2 bring 10, 10 and 3 rows, so
						// one more pull-up asks for page 3, gets none, shows the last-page toast
						// and leaves pull-down only.
						if (listResult.size() <= 0 && page != 0) {
							ToastUtility.showToast(context, "已经是最后一页了");
							ptfIntegral.setMode(Mode.PULL_FROM_START);
						}
					}

					// Example: pull-up moves page from 1 to 2 and fails, page goes back to 1, and
					// the next pull-up asks for 2 again; the guard keeps a failed page 0 at 0.
					@Override
					public void callFiled(String result) {
						// 上拉失败时页码退回
						if (page > 0) page--;
					}

					@Override
					public void callUnKnown() {
						if (page > 0) page--;
					}

					@Override
					public void callNoInternet() {
						if (page > 0) page--;
					}

					@Override
					public void callAll() {
						PullRefreshUtility pu = new PullRefreshUtility();
						pu.refreshFinish(ptfIntegral);
					}
				});
	}
	
	/**
	 * 签到被点击时访问签到接口
	 */
	protected void getHttpSignDay() {
		HttpTask httpTask = new HttpTask(context);
		map = new HashMap<String, Object>();
		map.put("clientId", MkSignUtility.getClientId());
		map.put("devicetype", 1);
		map.put("token", MkSignUtility.getClientToken());
		httpTask.excutePosetRequest(ServerUrlEnum.MY_SIGNBOARD,map, false,new HttpCallBack() {
			@Override
			public void callAll() {
			}
			@Override
			public void callSuccess(String result) {
				//获取增加的积分值
				int addScore=JsonUtility.formInteger(result, "info");
				//更新积分
				score=score+addScore;
				// Example: a cached score of 100 and an info value of 5 show 105 here until the
				// reload below brings the server's myScore.
				vIntegral.setText(new StringBuffer("积分共计：").append(String.valueOf(score)).toString());
				ToastUtility.showToast(context,"获得签到积分：+"+addScore);
				// Pull-up is turned back on and paging restarts at 0, so the new sign-in record
				// shows at the top without a waiting dialog.
				ptfIntegral.setMode(Mode.BOTH);
				page = 0;
				getListScoreRecord(false);//签到成功后从第一页刷新列表
			}
		});
	}
}
