package com.tortemex.news2.commons.upgrade.download;

import android.content.Context;

/**
 * 下载完成回调
 * 
 * 
 */
public interface Callback {
	/**
	 * 下载完成
	 * 
	 * @param isFinish
	 */
	public void onDownloadDone(boolean isFinish, Context ctx);
}
