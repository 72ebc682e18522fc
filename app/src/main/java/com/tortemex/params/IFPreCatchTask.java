package com.tortemex.params;

import java.io.Serializable;

/**
 * 一个素材在两次扫描之间的请求次数，序列化后存在 SharedPreferences 里
 */
public class IFPreCatchTask implements Serializable {
	private static final long serialVersionUID = 1L;

	private String adid;// 素材的ID
	private String startTime;// 首次请求时间（秒）
	private int value;// 扫描间隔内的请求次数

	public String getAdid() {
		return adid;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
