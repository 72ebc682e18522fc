/*
 * Bundles the three crash-report levels into one Serializable object. Each level is set separately
 * and stays null if its setter is never called. The class has no getters.
 */
package com.tortemex.news2.bean.report;

import java.io.Serializable;

/**
 * 崩溃信息拼接bean
 * 
 */
public class CrashReportBean implements Serializable {

	private static final long serialVersionUID = -478827173451084060L;
	/**
	 * 内部信息，按优先级来获取，可自行定义新的优先等级
	 */
	private ALevelInfo aLevelInfo;

	/**
	 * 内部信息，按优先级来获取，可自行定义新的优先等级
	 */
	private BLevelInfo bLevelInfo;

	/**
	 * 内部信息，按优先级来获取，可自行定义新的优先等级
	 */
	private CLevelInfo cLevelInfo;

	public CrashReportBean() {

	}

	public void setaLevelInfo(ALevelInfo aLevelInfo) {
		this.aLevelInfo = aLevelInfo;
	}

	public void setbLevelInfo(BLevelInfo bLevelInfo) {
		this.bLevelInfo = bLevelInfo;
	}

	public void setcLevelInfo(CLevelInfo cLevelInfo) {
		this.cLevelInfo = cLevelInfo;
	}

}
