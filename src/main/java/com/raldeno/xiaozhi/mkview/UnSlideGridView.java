/*
 * A GridView that measures to the full height of its content instead of scrolling, so it fits
 * inside other scrolling containers.
 */
package com.raldeno.xiaozhi.mkview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滑动的GridView，高度为全部内容的高度，用于ScrollView、列表项和对话框中
 */
public class UnSlideGridView extends GridView {

	public UnSlideGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with the largest size that fits the spec's size bits lets GridView
		// report the height of every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
