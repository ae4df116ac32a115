/*
 * Builds an image carousel in a ViewPager. The constructor creates one ImageView and one indicator
 * dot per URL, loads each image asynchronously and keeps each loaded bitmap for click callbacks.
 * Auto-advance is a main-thread Runnable that reposts itself every interval milliseconds.
 * startTrans or continueTrans arms it, and setAdvClear stops it. Every page change, swiped or
 * automatic, recolors the dots, restarts the delay and notifies the callback.
 */
package com.raldeno.xiaozhi.utility;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.raldeno.xiaozhi.base.BaseVPLayoutAdapter;

import java.util.ArrayList;

/**
 * 横向图片轮播，带圆点指示，按间隔自动翻页
 */
public class AdvertHorizontalUtil {
	private final Activity activity;
	private final ViewPager vp;
	private final LinearLayout linPoint;
	private final int interval;
	private final AdvertisCallBack callBack;
	/**
	 * Each slot is filled when its image finishes loading and stays null until then, so a click
	 * before the load completes passes null.
	 */
	private final Bitmap[] bitmaps;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * True while auto-advance is armed. The page listener reads it to decide whether to restart
	 * the delay.
	 */
	private boolean running;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// Ends the loop once the activity is finishing, so it stops posting against a closing
			// screen.
			if (activity.isFinishing()) {
				running = false;
				return;
			}
			// Wraps to the first page after the last: with three images, page 2 advances to
			// (2+1)%3 = 0.
			vp.setCurrentItem((vp.getCurrentItem() + 1) % bitmaps.length, true);
			handler.postDelayed(this, interval);
		}
	};

	public interface AdvertisCallBack {
		void AdvertisClick(int position, Bitmap bit);

		void AdvertisChage(int position);
	}

	public AdvertHorizontalUtil(Activity activity, ViewPager vp, LinearLayout linPoint,
			ArrayList<String> imageUrls, int interval, AdvertisCallBack callBack) {
		this.activity = activity;
		this.vp = vp;
		this.linPoint = linPoint;
		this.interval = interval;
		this.callBack = callBack;
		bitmaps = new Bitmap[imageUrls.size()];
		ArrayList<View> views = new ArrayList<View>();
		// The dot size is 8 dp in pixels, e.g. 16 px at density 2.0. The margins further down give
		// half of that, 8 px, on each side.
		int dot = (int) (8 * activity.getResources().getDisplayMetrics().density);
		// Removes dots left from an earlier build, so the indicator count matches this URL list.
		linPoint.removeAllViews();
		for (int i = 0; i < imageUrls.size(); i++) {
			// Copied to a final local so both listeners capture this iteration's index.
			final int position = i;
			ImageView imageView = new ImageView(activity);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(imageUrls.get(i), imageView,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							bitmaps[position] = loadedImage;
						}
					});
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AdvertHorizontalUtil.this.callBack.AdvertisClick(position, bitmaps[position]);
				}
			});
			views.add(imageView);
			View point = new View(activity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dot, dot);
			params.setMargins(dot / 2, 0, dot / 2, 0);
			linPoint.addView(point, params);
		}
		vp.setAdapter(new BaseVPLayoutAdapter(views));
		vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setPoint(position);
				if (running) {
					// Restarting the delay on every selection gives a manually swiped page a full
					// interval on screen, instead of letting the old pending post fire early.
					handler.removeCallbacks(next);
					handler.postDelayed(next, AdvertHorizontalUtil.this.interval);
				}
				AdvertHorizontalUtil.this.callBack.AdvertisChage(position);
			}
		});
		// Highlights the first dot before any page event arrives.
		setPoint(0);
	}

	/**
	 * Recolors every dot with a fresh oval drawable: white for the selected index,
	 * half-transparent gray for the rest.
	 */
	private void setPoint(int position) {
		for (int i = 0; i < linPoint.getChildCount(); i++) {
			GradientDrawable drawable = new GradientDrawable();
			drawable.setShape(GradientDrawable.OVAL);
			drawable.setColor(i == position ? Color.WHITE : 0x80888888);
			linPoint.getChildAt(i).setBackgroundDrawable(drawable);
		}
	}

	public void startTrans() {
		continueTrans();
	}

	public void continueTrans() {
		// Arms only when there is more than one image. With zero or one image nothing is posted,
		// which also keeps the modulo in the runnable from dividing by zero.
		running = bitmaps.length > 1;
		// Removing first means repeated calls leave at most one pending post.
		handler.removeCallbacks(next);
		if (running) {
			handler.postDelayed(next, interval);
		}
	}

	/**
	 * Disarms auto-advance and drops the pending post; continueTrans re-arms it.
	 */
	public void setAdvClear() {
		running = false;
		handler.removeCallbacks(next);
	}
}
