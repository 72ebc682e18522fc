/*
 * Holds the third group of crash-report values, the running-process count and a log excerpt. Both
 * are strings written through setters only.
 */
package com.tortemex.news2.bean.report;

import java.io.Serializable;

public class CLevelInfo implements Serializable {

	private static final long serialVersionUID = 4413449470578720819L;
	/**
	 * 在崩溃的时间附近，当前运行的正在跑的APP数目
	 */
	private String runningProcess;
	/**
	 * 在崩溃时间附近，APP中Z级别的log
	 */
	private String zLogcat;

	public CLevelInfo() {
	}

	public void setRunningProcess(String runningProcess) {
		this.runningProcess = runningProcess;
	}

	public void setzLogcat(String zLogcat) {
		this.zLogcat = zLogcat;
	}

}
