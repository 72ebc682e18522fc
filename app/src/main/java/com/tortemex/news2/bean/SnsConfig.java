/*
 * Holds one string setting, dynLimitShare, with a plain getter and setter and no parsing or
 * checks.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

public class SnsConfig implements Serializable  {
	
	private static final long serialVersionUID = 3151871697528417299L;
	private String dynLimitShare;

	public String getDynLimitShare() {
		return dynLimitShare;
	}

	public void setDynLimitShare(String dynLimitShare) {
		this.dynLimitShare = dynLimitShare;
	}
}
