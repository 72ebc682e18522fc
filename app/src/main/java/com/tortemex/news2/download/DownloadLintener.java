/*
 * Listener interface that is handed a DownloadInfo when a download's state changes.
 */
package com.tortemex.news2.download;

public interface DownloadLintener {

	void onChange(DownloadInfo info);
	
}
