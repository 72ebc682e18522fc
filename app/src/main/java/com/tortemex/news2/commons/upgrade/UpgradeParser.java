/*
 * Builds an upgrade result from raw text and two versions, and may throw HandlerException.
 */
package com.tortemex.news2.commons.upgrade;

import com.tortemex.news2.upgrade.UpgradeResult.Version;

public interface UpgradeParser {
	UpgradeResult parse(String rawData, Version currVersion, Version remoteVersion, boolean detail) throws HandlerException;
}
