/*
 * A plain TextView subclass that adds no behavior and defines only the inflation constructor.
 */
package com.raldeno.xiaozhi.mkview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时显示
 */
public class CountDownView extends TextView {

	public CountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
