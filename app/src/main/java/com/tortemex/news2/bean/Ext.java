/*
 * Serializable holder for two optional strings, sid and videoThumbnail, with plain accessors and
 * no checks.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

public class Ext implements Serializable {

	private static final long serialVersionUID = 3340810973751401849L;
	
	private String sid;
	private String videoThumbnail;
	
	
	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getVideoThumbnail() {
		return videoThumbnail;
	}
	public void setVideoThumbnail(String videoThumbnail) {
		this.videoThumbnail = videoThumbnail;
	}
	
}
