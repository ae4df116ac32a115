/*
 * Exposes an inclusive integer range to the wheel; for 1 to 12 the count is 12 - 1 + 1 = 12 and
 * index 3 shows 4. A maxValue below minValue makes the count zero or negative.
 */
package com.raldeno.xiaozhi.mkview.wheel;

import android.content.Context;

/**
 * 数字滚轮适配器，第i项为 minValue+i，共 maxValue-minValue+1 项
 */
public class NumericWheelAdapter extends WheelTextAdapter {
	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	protected String getItemText(int index) {
		return String.valueOf(minValue + index);
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}
}
