package com.raldeno.xiaozhi.mkview.wheel;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called to notify user that scrolling is started.
 * <p> The onScrollingFinished() method is called to notify user that scrolling is finished.
 */
public interface OnWheelScrollListener {
	
	/**
	 * Callback method to be invoked when scrolling started
	 * @param wheel the wheel view
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling is finished
	 * @param wheel the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
