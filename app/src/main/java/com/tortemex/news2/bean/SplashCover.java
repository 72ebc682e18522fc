package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * 闪屏广告动态图
 * 
 * 
 */
public class SplashCover implements Serializable {

	private static final long serialVersionUID = 7619894524927772226L;

	/** 动态闪屏显示时长 */
	int duration = 0;

	/** 广告图链接 */
	String coverImage = "";

	/** 动态闪屏更新时间 */
	long updateTime;

	/**
	 * 
	 * @return String
	 */
	public String getCoverImage() {
		return coverImage;
	}

	/**
	 * 
	 * @return int
	 */
	public int getDuration() {
		// The value is stored in seconds but returned in milliseconds: 3 becomes 3000.
		return duration * 1000;
	}

	/**
	 * 
	 * @return long
	 */
	public long getUpdateTime() {
		return updateTime;
	}

	/**
	 * 
	 * @param coverImage
	 *            String
	 */
	public void setCoverImage(final String coverImage) {
		this.coverImage = coverImage;
	}

	/**
	 * 
	 * @param duration
	 *            int
	 */
	public void setDuration(final int duration) {
		this.duration = duration;
	}

	/**
	 * 
	 * @param updateTime
	 *            long
	 */
	public void setUpdateTime(final long updateTime) {
		this.updateTime = updateTime;
	}
}
