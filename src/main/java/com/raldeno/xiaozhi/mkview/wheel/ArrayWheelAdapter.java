/*
 * A wheel adapter over a fixed array: the item count is the array length and each label is the
 * element's toString, so no element may be null.
 */
package com.raldeno.xiaozhi.mkview.wheel;

import android.content.Context;

/**
 * 数组滚轮适配器，第i项显示 items[i].toString()
 */
public class ArrayWheelAdapter<T> extends WheelTextAdapter {
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	protected String getItemText(int index) {
		return items[index].toString();
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
