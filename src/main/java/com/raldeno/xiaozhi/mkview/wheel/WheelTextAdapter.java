/*
 * Base for wheel adapters that render each item, and the blank filler item, as a single reused
 * TextView. Subclasses supply only the item count and the text for an index.
 */
package com.raldeno.xiaozhi.mkview.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮的文字项：每项一个居中的TextView，子类给出第index项的文字
 */
abstract class WheelTextAdapter implements WheelViewAdapter {
	private Context context;

	WheelTextAdapter(Context context) {
		this.context = context;
	}

	protected abstract String getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView textView = getTextView(convertView);
		textView.setText(getItemText(index));
		return textView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView textView = getTextView(convertView);
		textView.setText(null);
		return textView;
	}

	private TextView getTextView(View convertView) {
		// A recycled view is reused only when it is already a TextView; otherwise a new one is
		// built with the shared style.
		if (convertView instanceof TextView) {
			return (TextView) convertView;
		}
		TextView textView = new TextView(context);
		// Eight density-independent pixels of vertical padding plus the 18sp text set the item
		// height that WheelView measures.
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		textView.setPadding(0, padding, 0, padding);
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine();
		textView.setTextSize(18);
		textView.setTextColor(0xFF333333);
		return textView;
	}

	// 各项在创建后不再变化，没有需要通知的观察者
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
