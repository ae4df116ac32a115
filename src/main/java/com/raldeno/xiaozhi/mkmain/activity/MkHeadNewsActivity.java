/*
 * Lists news items in a pull-to-refresh list, fetched page by page from the news list endpoint for
 * the user's school. The page field drives paging: pull-down resets it to 0 and reloads, pull-up
 * raises it and appends, and a failed request lowers it again. Tapping an item opens the news
 * detail screen with that item's title, id, content and logo.
 */
package com.raldeno.xiaozhi.mkmain.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.xiaozhi.R;
import com.raldeno.xiaozhi.base.BaseActivity;
import com.raldeno.xiaozhi.base.XiaoZhiApplication;
import com.raldeno.xiaozhi.mkbean.HeadNewsBean;
import com.raldeno.xiaozhi.mkbean.SysNews;
import com.raldeno.xiaozhi.mkmain.adapter.MkHeadNewsAdapter;
import com.raldeno.xiaozhi.network.HttpCallBack;
import com.raldeno.xiaozhi.network.HttpTask;
import com.raldeno.xiaozhi.network.ServerUrlEnum;
import com.raldeno.xiaozhi.utility.JsonUtility;
import com.raldeno.xiaozhi.utility.PullRefreshUtility;
import com.raldeno.xiaozhi.utility.ToastUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class MkHeadNewsActivity extends BaseActivity {

	private MkHeadNewsAdapter newsAdapter;
	private ArrayList<SysNews> listBean;
	private PullToRefreshListView ptfNews;
	/**
	 * Page to request; an int field starts at 0, the first page.
	 */
	private int page;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk_head_news);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		ptfNews = (PullToRefreshListView) findViewById(R.id.ptfNews);
		// BOTH allows refreshing from the top and loading more from the bottom until an empty page
		// narrows it.
		ptfNews.setMode(Mode.BOTH);
		setTitleText("头条");

	}

	private void initData() {
		listBean = new ArrayList<SysNews>();
		newsAdapter = new MkHeadNewsAdapter(context, listBean);
		ptfNews.setAdapter(newsAdapter);
		// Needs ptfNews from initView, and starts the first load with a progress dialog.
		getHttpData(true);
	}

	private void initListener() {
		ptfNews.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SysNews bean = (SysNews) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.setClass(context, MkNewsDetailActivity.class);
				intent.putExtra(MkNewsDetailActivity.TITLE_SHOW,
						bean.getTitle());
				// The WEB_URL extra carries the news id.
				intent.putExtra(MkNewsDetailActivity.WEB_URL, bean.getNewsId());
				intent.putExtra(MkNewsDetailActivity.WEB_CONTENT,
						bean.getContent());
				intent.putExtra(MkNewsDetailActivity.WEB_PICTURE,
						bean.getLogoUrl());
				startActivity(intent);
			}
		});

		ptfNews.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Restores BOTH after an empty page had switched to PULL_FROM_START, and restarts
				// from the first page.
				ptfNews.setMode(Mode.BOTH);
				page = 0;
				getHttpData(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// page is raised before the request, and lowered again if it fails. For example,
				// after pages 0 and 1 the next pull-up asks for page 2.
				page++;
				getHttpData(false);
			}
		});

	}

	private void getHttpData(boolean isShowProgress) {
		HttpTask task = new HttpTask(context);
		map = new HashMap<String, Object>();
		map.put("page", page);
		map.put("schoolId", XiaoZhiApplication.getInstance().getSysUser().getBelongId());
		task.excutePosetRequest(ServerUrlEnum.NEWS_NEWSLIST, map,
				isShowProgress, new HttpCallBack() {
					@Override
					public void callSuccess(String text) {

						ArrayList<SysNews> listResult = JsonUtility
								.fromBean(text, "info", HeadNewsBean.class)
								.getListItems();
						// Page 0 replaces the list and later pages append.
						if (page == 0) {
							listBean.clear();
						}
						listBean.addAll(listResult);
						newsAdapter.notifyDataSetChanged();

						// An empty page past the first ends paging: a toast is shown and pull-up
						// stays off until the next pull-down.
						if (listResult.size() <= 0 && page != 0) {
							ToastUtility.showToast(context, "已经是最后一页了");
							ptfNews.onRefreshComplete();
							ptfNews.setMode(Mode.PULL_FROM_START);
						}

					}
					
					@Override
					public void callAll() {
						// Finishes the list's refresh indicator through PullRefreshUtility.
						PullRefreshUtility pu = new PullRefreshUtility();
						pu.refreshFinish(ptfNews);						
					}

					@Override
					public void callFiled(String text) {
						// A failed pull-up gives its page back, so the next pull-up asks for it again.
						if (page > 0) page--;
					}

					@Override
					public void callUnKnown() {
						// Same page rollback as a failed request.
						if (page > 0) page--;
					}

					@Override
					public void callNoInternet() {
						if (page > 0) page--;
					}
				});
	}

}
