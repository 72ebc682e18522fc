/*
 * Carries the default and more channel lists as ChannelUpload items; both start as empty lists,
 * getters return the live lists, and setters replace them, null included.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelUploadOnlineEntity implements Serializable{

	private static final long serialVersionUID = -2738779191858579031L;
	
	private ArrayList<ChannelUpload> defaultChannel = new ArrayList<ChannelUpload>();//默认频道列表
	private ArrayList<ChannelUpload> more = new ArrayList<ChannelUpload>();// 更多频道列表


	public ArrayList<ChannelUpload> getDefaultChannel() {
		return defaultChannel;
	}

	public ArrayList<ChannelUpload> getMore() {
		return more;
	}

	public void setDefaultChannel(ArrayList<ChannelUpload> defaultChannel) {
		this.defaultChannel = defaultChannel;
	}

	public void setMore(ArrayList<ChannelUpload> more) {
		this.more = more;
	}
	

}
