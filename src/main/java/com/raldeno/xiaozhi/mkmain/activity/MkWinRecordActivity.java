/*
 * Lists the user's lucky-wheel win records in a pull-to-refresh list, fetched page by page from
 * HOME_MYLOTTERY. page holds the index of the last requested page: pull-down resets it to 0 and
 * reloads, and pull-up adds one and appends. Each response is parsed from its "info" field and
 * handed to initRecordList. That method either replaces the list (page 0), appends to it, or, on
 * an empty later page, reports the end and turns off pull-up. The list instance is shared with the
 * adapter, so it is changed in place and followed by notifyDataSetChanged.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.mkbean.TurnableListBean;
import com.raldeno.xiaozhi.mkbean.UserTurnplateRecord;
import com.raldeno.xiaozhi.mkmain.adapter.MkWinRecordAdapter;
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
 * @Description:中奖记录
 */
public class MkWinRecordActivity extends BaseActivity {
	private PullToRefreshListView ptfRecord;

	/**
	 * Zero-based page index sent as the "page" parameter; 0 means the list is being rebuilt from
	 * scratch.
	 */
	private int page;
	private ArrayList<UserTurnplateRecord> listBean;
	private MkWinRecordAdapter recordAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_win_record);
		initView();
		initInstance();
		initListener();
	}

	private void initView() {
		ptfRecord = (PullToRefreshListView) findViewById(R.id.ptfRecord);
		ptfRecord.setMode(PullToRefreshBase.Mode.BOTH);
		// linNodata is shown whenever the adapter has no rows, for example after page 0 returns
		// nothing.
		ptfRecord.setEmptyView(findViewById(R.id.linNodata));

		setTitleText("中奖记录");
	}

	private void initInstance() {
		page = 0;
		listBean = new ArrayList<UserTurnplateRecord>();
		recordAdapter = new MkWinRecordAdapter(context, listBean);
		ptfRecord.setAdapter(recordAdapter);

		// The first load shows the waiting dialog; pull-up loads do not.
		this.getHttpData(true);
	}

	private void initListener() {
		ptfRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Restores pull-up, which initRecordList switches off once the last page has been
				// reached.
				ptfRecord.setMode(PullToRefreshBase.Mode.BOTH);
				page = 0;
				MkWinRecordActivity.this.getHttpData(true);

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page += 1;
				MkWinRecordActivity.this.getHttpData(false);
			}
		});
	}

	private void initRecordList(ArrayList<UserTurnplateRecord> listResult) {
		// Example: page 2 comes back empty, so the toast shows and the mode drops to pull-down
		// only, while page stays 2 until the next pull-down sets it to 0. An empty page 0 instead
		// falls through, clears the list and leaves it empty.
		if ((page != 0 && listResult == null)
				|| (page != 0 && listResult.size() == 0)) {
			ToastUtility.showToast(context, "已经是最后一页了");
			ptfRecord.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			if (page == 0) {
				listBean.clear();
			}
			if (listResult != null) {
				listBean.addAll(listResult);
			}
			recordAdapter.notifyDataSetChanged();
		}
	}

	private void getHttpData(boolean showDialog) {
		HttpTask httpTask = new HttpTask(context);
		// The request map is rebuilt on each call so it carries the current page value.
		map = new HashMap<>();
		map.put("clientId", MkSignUtility.getClientId());
		map.put("token", MkSignUtility.getClientToken());
		map.put("page", page);
		httpTask.excutePosetRequest(ServerUrlEnum.HOME_MYLOTTERY, map,
				showDialog, new HttpCallBack() {

					@Override
					public void callAll() {
						PullRefreshUtility pu = new PullRefreshUtility();
						// Ends the pull-to-refresh indicator for this request.
						pu.refreshFinish(ptfRecord);
					}

					@Override
					public void callSuccess(String result) {
						TurnableListBean resultBean = JsonUtility.fromBean(
								result, "info",
								TurnableListBean.class);
						initRecordList(resultBean.getListItems());
					}

					@Override
					public void callFiled(String result) {
						// A failed pull-up gives its page back, so the next pull-up asks for it again.
						if (page > 0) page--;
					}

					@Override
					public void callUnKnown() {
						// Handled the same way as a failed response; the guard keeps page from
						// going below 0.
						if (page > 0) page--;
					}

					@Override
					public void callNoInternet() {
						if (page > 0) page--;
					}
				});
	}
}
