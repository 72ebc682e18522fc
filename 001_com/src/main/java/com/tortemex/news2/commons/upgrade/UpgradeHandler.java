package com.tortemex.news2.commons.upgrade;

import unnamed.UpgradeTask;

/**
 * Receives the parsed upgrade result for a task, or the exception that stopped it.
 */
public interface UpgradeHandler {
	void handle(UpgradeResult ur, UpgradeTask utask);
	
	void handleError(UpgradeTask upgradeTask, Exception e);
}
