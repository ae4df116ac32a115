/*
 * Draws one bar, the content width divided by the page count, under a ViewPager and positions it
 * from the current page plus the scroll offset. It registers itself as the pager's page change
 * listener and forwards every event to an optional outer listener. With fading on, the bar stays
 * opaque while the pager moves; once the pager rests on a page, a repeating runnable lowers its
 * alpha step by step until it is invisible. setCurrentItem needs a pager already set through
 * setViewPager.
 */
package com.raldeno.xiaozhi.mkview.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.raldeno.xiaozhi.R;

/**
 * 页面下划线指示器：宽度为 宽/页数 的线段，跟随ViewPager的滑动位置；
 * 开启淡出时，停止滑动一段时间后线段逐渐消失
 */
public class UnderlinePageIndicator extends View implements PageIndicator {
	private static final int FADE_DELAY = 300;
	private static final int FADE_STEP_TIME = 30;
	/**
	 * Alpha drop per step is 255 * 30 / 400 = 19 in integer math, so a full fade takes 14 steps,
	 * about 420 ms after the 300 ms delay.
	 */
	private static final int FADE_STEP_ALPHA = 0xFF * FADE_STEP_TIME / 400;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean fades = true;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int scrollState;
	private int currentPage;
	private float positionOffset;

	private final Runnable fadeRunnable = new Runnable() {
		@Override
		public void run() {
			if (!fades) {
				return;
			}
			// Clamping at 0 makes the last step land exactly on transparent and ends the
			// repetition.
			int alpha = Math.max(paint.getAlpha() - FADE_STEP_ALPHA, 0);
			paint.setAlpha(alpha);
			invalidate();
			if (alpha > 0) {
				postDelayed(this, FADE_STEP_TIME);
			}
		}
	};

	public UnderlinePageIndicator(Context context) {
		this(context, null);
	}

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(context.getResources().getColor(R.color.mk_title_back));
	}

	public void setFades(boolean fades) {
		this.fades = fades;
		removeCallbacks(fadeRunnable);
		if (fades) {
			postDelayed(fadeRunnable, FADE_DELAY);
		} else {
			paint.setAlpha(0xFF);
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
		// Clamping currentPage keeps the bar in range after the page count shrinks; with 4 pages
		// across 400 px, page 1 at offset 0.5 puts the bar's left edge at 100 * 1.5 = 150 px.
		float left = getPaddingLeft() + pageWidth * (Math.min(currentPage, count - 1) + positionOffset);
		canvas.drawRect(left, getPaddingTop(), left + pageWidth,
				getHeight() - getPaddingBottom(), paint);
	}

	@Override
	public void setViewPager(ViewPager view) {
		if (viewPager != null && viewPager != view) {
			viewPager.setOnPageChangeListener(null);
		}
		viewPager = view;
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		positionOffset = 0;
		setFades(fades);
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		currentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPage = position;
		this.positionOffset = positionOffset;
		if (fades) {
			// 滑动中保持显示，停止后延时淡出
			removeCallbacks(fadeRunnable);
			paint.setAlpha(0xFF);
			// A fade is scheduled only when the pager rests exactly on a page and the user is not
			// dragging it.
			if (positionOffsetPixels == 0 && scrollState != ViewPager.SCROLL_STATE_DRAGGING) {
				postDelayed(fadeRunnable, FADE_DELAY);
			}
		}
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// During a scroll, onPageScrolled already tracks the position, so a selection moves the
		// bar here only while the pager is idle.
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			currentPage = position;
			positionOffset = 0;
			invalidate();
		}
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}
}
