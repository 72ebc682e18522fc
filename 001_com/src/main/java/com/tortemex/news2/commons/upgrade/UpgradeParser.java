package com.tortemex.news2.commons.upgrade;

import unnamed.UpgradeSource;

public interface UpgradeParser {
	/**
	 * Builds an UpgradeResult from raw data and both versions; detail selects fuller parsing.
	 */
	UpgradeResult parse(String rawData, UpgradeSource currVersion, UpgradeSource remoteVersion, boolean detail) throws HandlerException;
}
