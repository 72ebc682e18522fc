/*
 * Callbacks that receive either an upgrade result or an exception, each with its downloader.
 */
package com.tortemex.news2.commons.upgrade;

import unnamed.UpgradeDownloader;

public interface UpgradeHandler {
	void handle(UpgradeResult ur, UpgradeDownloader utask);
	
	void handleError(UpgradeDownloader upgradeTask, Exception e);
}
