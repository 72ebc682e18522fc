/*
 * Callback registered with a header adapter to learn that layout data changed.
 */
package com.tortemex.news2.channel.header;

public interface HolderDataObserver {
	/**
	 * 通知布局数据发生变化
	 */
	void layoutDataChanged();
}
