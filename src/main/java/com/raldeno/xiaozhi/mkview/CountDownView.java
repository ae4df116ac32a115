package com.raldeno.xiaozhi.mkview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.raldeno.xiaozhi.utility.CountdownUtility;

/**
 * 倒计时显示，格式 时:分:秒，每秒减一，到 00:00:00 停止
 */
public class CountDownView extends TextView {
	private CountdownUtility countdownUtility;

	public CountDownView(Context context) {
		super(context);
	}

	public CountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void start(final int hour, final int minute, final int second) {
		cancel();
		countdownUtility = new CountdownUtility(getContext(), hour, minute, second);
		countdownUtility.starCountDown(new CountdownUtility.CountCallBack() {
			@Override
			public void CountStart() {
				setText(String.format("%02d:%02d:%02d", hour, minute, second));
			}

			@Override
			public void CountDuring(String hour, String minute, String second) {
				setText(new StringBuffer(hour).append(":").append(minute).append(":")
						.append(second));
			}

			@Override
			public void CountFinish() {
				setText("00:00:00");
			}
		});
	}

	public void cancel() {
		if (countdownUtility != null) {
			countdownUtility.cancelCountDown();
			countdownUtility = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		cancel();
		super.onDetachedFromWindow();
	}
}
