/*
 * Holds the first group of crash-report values: device, ids, error time, foreground state, running
 * totals, thread info, label and stack. Every value is a string, so callers must format numbers
 * and times before setting them. The class has setters and a no-arg constructor but no getters, so
 * no method of the class reads these fields back.
 */
package com.tortemex.news2.bean.report;

import java.io.Serializable;

public class ALevelInfo implements Serializable {

	private static final long serialVersionUID = 6605925099816030226L;
	/**
	 * 设备型号
	 */
	private String device;
	/**
	 * 设备唯一ID
	 */
	private String deviceID;
	/**
	 * 错误发生的时间
	 */
	private String errorTime;
	/**
	 * 崩溃时是在前台还是后台
	 */
	private String foreground;
	/**
	 * 当前userId
	 */
	private String guid;
	/**
	 * 总运行时长（总体打开次数）
	 */
	private String totalRunningTime;
	/**
	 * 只是记录异常日志附近的线程信息
	 */
	private String processThreadInfo;

	/**
	 * 上次崩溃的标签，可能对应页面
	 */
	private String appLabel;
	/**
	 * Activity stack?
	 */
	private String appStack;

	/**
	 * Explicit no-arg constructor; every field starts as null.
	 */
	public ALevelInfo() {

	}

	public void setErrorTime(String errorTime) {
		this.errorTime = errorTime;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public void setForeground(String foreground) {
		this.foreground = foreground;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setTotalRunningTime(String totalRunningTime) {
		this.totalRunningTime = totalRunningTime;
	}

	public void setProcessThreadInfo(String processThreadInfo) {
		this.processThreadInfo = processThreadInfo;
	}

	public void setAppLabel(String appLabel) {
		this.appLabel = appLabel;
	}

	public void setAppStack(String appStack) {
		this.appStack = appStack;
	}

}
