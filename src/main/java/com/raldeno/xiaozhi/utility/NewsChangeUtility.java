/*
 * Builds a single-line ticker that pages vertically. Each title becomes a one-line, end-ellipsized
 * TextView in a VerViewPager. A main-thread Runnable advances one page every interval milliseconds
 * and wraps to the first. start or continueTrans arms the loop and setNewsClear stops it. Each
 * page selection restarts the delay and reports the position to the callback.
 */
package com.raldeno.xiaozhi.utility;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.raldeno.xiaozhi.base.BaseVPLayoutAdapter;
import com.raldeno.xiaozhi.mkview.verticalpager.VerViewPager;

import java.util.ArrayList;

/**
 * 竖直滚动的单行消息，按间隔自动翻页
 */
public class NewsChangeUtility {
	private final Activity activity;
	private final VerViewPager vp;
	/**
	 * The title count is fixed at construction and used by both the wrap step and the arming
	 * check.
	 */
	private final int count;
	private final int interval;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean running;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// Ends the loop when the activity is finishing instead of reposting.
			if (activity.isFinishing()) {
				running = false;
				return;
			}
			// With four titles, item 3 moves to (3+1)%4 = 0.
			vp.setCurrentItem((vp.getCurrentItem() + 1) % count, true);
			handler.postDelayed(this, interval);
		}
	};

	public interface NewsCallBack {
		void NewsClick(int position, String content);

		void NewsChage(int position);
	}

	public NewsChangeUtility(Activity activity, VerViewPager vp, final ArrayList<String> titles,
			int interval, final NewsCallBack callBack) {
		this.activity = activity;
		this.vp = vp;
		this.interval = interval;
		count = titles.size();
		ArrayList<View> views = new ArrayList<View>();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView vNews = new TextView(activity);
			vNews.setText(titles.get(i));
			vNews.setSingleLine(true);
			vNews.setEllipsize(TextUtils.TruncateAt.END);
			vNews.setGravity(Gravity.CENTER_VERTICAL);
			vNews.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the title from the caller's list at click time, so later edits to that
					// list reach the callback but not the displayed text.
					callBack.NewsClick(position, titles.get(position));
				}
			});
			views.add(vNews);
		}
		vp.setAdapter(new BaseVPLayoutAdapter(views));
		vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (running) {
					// Restarting here gives every page, including one reached by a swipe, a full
					// interval on screen.
					handler.removeCallbacks(next);
					handler.postDelayed(next, NewsChangeUtility.this.interval);
				}
				callBack.NewsChage(position);
			}
		});
	}

	public void start() {
		continueTrans();
	}

	public void continueTrans() {
		// Arms only with two or more titles. With zero titles, the modulo by count would otherwise
		// divide by zero.
		running = count > 1;
		handler.removeCallbacks(next);
		if (running) {
			handler.postDelayed(next, interval);
		}
	}

	/**
	 * Disarms the loop and drops any pending step; continueTrans restarts it.
	 */
	public void setNewsClear() {
		running = false;
		handler.removeCallbacks(next);
	}
}
