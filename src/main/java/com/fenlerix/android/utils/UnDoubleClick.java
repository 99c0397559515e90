/*
 * Throttles taps app-wide with one shared time: a tap within one second of the last accepted tap
 * is rejected and does not move that time.
 */
package com.fenlerix.android.utils;

/**
 * 防止连续点击
 */
public class UnDoubleClick {

	private static final long INTERVAL = 1000;
	private static long lastClickTime;

	/**
	 * 距上一次有效点击不到 INTERVAL 毫秒时返回 true；否则记下这次点击并返回 false
	 */
	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
