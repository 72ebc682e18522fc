package com.tortemex.news2.commons.upgrade.download;

import android.app.Notification;

/**
 * 下载线程更新状态封装
 * 
 * 
 */
public interface DownloadUpdater {
	/**
	 * 更新下载进度
	 * 
	 * @param downloadPrecent
	 * @param notification
	 */
	public void update(int downloadPrecent, Notification notification);
}
