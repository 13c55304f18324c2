package com.ralsadex.sevencommon.widget.wheel;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() or onScrollingFinished() method is called when wheel flinging is finished or start
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
