/*
 * Holds the server's channel configuration: a version, how many channels the more section shows,
 * lists of default, more, recommended and short-video tag channels, and string lists for offline,
 * up-down image browsing and focus-algorithm channels. Every list starts empty rather than null on
 * construction, but setters store whatever reference they get, null included. Getters return the
 * live lists, so a caller that changes one changes this object.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.AdditionalInfo;

/**
 * 更多频道网络数据bean
 * 
 */
public class ChannelOnlineEntity implements Serializable{

	/**
	 * A fixed id keeps serialized copies readable after compatible class changes.
	 */
	private static final long serialVersionUID = 1642971541912074480L;
	private int version=0;//频道版本号
	private int moreShowNum=0;//更多刊中显示数量
	private ArrayList<Channel> defaultChannel = new ArrayList<Channel>();//默认频道列表
	private ArrayList<Channel> more = new ArrayList<Channel>();// 更多频道列表
	private ArrayList<Channel> recomChannel = new ArrayList<Channel>();// 刊内频道
	private ArrayList<Channel> videoTag= new ArrayList<Channel>();//短视频栏目标签列表
	private ArrayList<String> offlineChannel = new ArrayList<String>();//需离线频道列表
	private ArrayList<String> updownsupportlist = new ArrayList<String>();//需上下滑动浏览图片的频道列表
	/**
	 * A string list with no comment of its own; Channel has an isFocusAlgor int under a similar
	 * name.
	 */
	private ArrayList<String> focusAlgorChannel = new ArrayList<String>();
	/**
	 * Unlike the lists, this is null until it is set.
	 */
	private AdditionalInfo additional;

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getMoreShowNum() {
		return moreShowNum;
	}

	public void setMoreShowNum(int moreShowNum) {
		this.moreShowNum = moreShowNum;
	}

	/**
	 * Returns the live list, not a copy; the other list getters behave the same way.
	 */
	public ArrayList<Channel> getMore() {
		return more;
	}

	/**
	 * Stores the reference as given, so a later getMore can return null or a list shared with the
	 * caller.
	 */
	public void setMore(ArrayList<Channel> more) {
		this.more = more;
	}

	public ArrayList<Channel> getRecomChannel() {
		return recomChannel;
	}

	public void setRecomChannel(ArrayList<Channel> recomChannel) {
		this.recomChannel = recomChannel;
	}

	public ArrayList<Channel> getVideoTag() {
		return videoTag;
	}

	public void setVideoTag(ArrayList<Channel> videoTag) {
		this.videoTag = videoTag;
	}

	public ArrayList<Channel> getDefaultChannel() {
		return defaultChannel;
	}

	public void setDefaultChannel(ArrayList<Channel> defaultChannel) {
		this.defaultChannel = defaultChannel;
	}

	public ArrayList<String> getOfflineChannel() {
		return offlineChannel;
	}

	public void setOfflineChannel(ArrayList<String> offlineChannel) {
		this.offlineChannel = offlineChannel;
	}

	public ArrayList<String> getUpdownsupportlist() {
		return updownsupportlist;
	}

	public void setUpdownsupportlist(ArrayList<String> updownsupportlist) {
		this.updownsupportlist = updownsupportlist;
	}

	public ArrayList<String> getFocusAlgorChannel() {
		return focusAlgorChannel;
	}

	public void setFocusAlgorChannel(ArrayList<String> focusAlgorChannel) {
		this.focusAlgorChannel = focusAlgorChannel;
	}

	public AdditionalInfo getAdditional() {
		return additional;
	}

	public void setAdditional(AdditionalInfo additional) {
		this.additional = additional;
	}
}
