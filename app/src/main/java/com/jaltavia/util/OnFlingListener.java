package com.jaltavia.util;

/**
 * 滑动监听
 * 
 */
public interface OnFlingListener {
	/**
	 * 向左滑动
	 */
	public static final int FLING_LEFT = 1;
	/**
	 * 向右滑动
	 */
	public static final int FLING_RIGHT = 2;

	/**
	 * 回调方法
	 */
	void onFling(int type);
}
