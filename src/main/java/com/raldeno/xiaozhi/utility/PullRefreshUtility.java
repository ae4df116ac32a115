/*
 * Ends a pull-to-refresh by posting onRefreshComplete to the view's message queue instead of
 * calling it directly.
 */
package com.raldeno.xiaozhi.utility;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 结束下拉刷新；延后执行，刷新回调中同步调用时头部也能复位
 */
public class PullRefreshUtility {
	public void refreshFinish(final PullToRefreshBase<?> view) {
		view.post(new Runnable() {
			@Override
			public void run() {
				view.onRefreshComplete();
			}
		});
	}
}
