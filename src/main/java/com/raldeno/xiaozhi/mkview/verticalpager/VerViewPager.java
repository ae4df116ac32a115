/*
 * A ViewPager that pages vertically. It keeps the base class's horizontal layout and scrolling,
 * but translates each page so that its horizontal distance from the viewport becomes a
 * proportional vertical one. Touch events have their axes swapped and rescaled before the base
 * class sees them.
 */
package com.raldeno.xiaozhi.mkview.verticalpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直翻页的ViewPager：横向排好的页面被平移成上下排列，触摸的横纵坐标互换后交给ViewPager处理
 */
public class VerViewPager extends ViewPager {

	public VerViewPager(Context context) {
		this(context, null);
	}

	public VerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		transformPages();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		transformPages();
	}

	// 页面的横向偏移换算成同比例的纵向偏移
	private void transformPages() {
		if (getWidth() == 0) {
			return;
		}
		// Offsets scale by height / width: in a 400x800 view, a page one width (400) to the right
		// is moved back 400 and down 800.
		float ratio = (float) getHeight() / getWidth();
		for (int i = 0; i < getChildCount(); i++) {
			View page = getChildAt(i);
			int offset = page.getLeft() - getPaddingLeft() - getScrollX();
			page.setTranslationX(-offset);
			page.setTranslationY(offset * ratio);
		}
	}

	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// Swapping a second time restores the original coordinates, because the same event still
		// travels on to the child views after the intercept check.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}
}
