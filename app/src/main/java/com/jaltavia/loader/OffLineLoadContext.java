/*
 * Holds the state of an offline load over a list of channels: the channels, a count, a finished
 * flag, a listener, a per-channel map of fetched items, a start and end channel, a loaded counter,
 * a suspended flag and the load type. It has only getters and setters apart from progress and the
 * suspended view of the counter. The item map stays null until initChannelItems or setChannelItems
 * is called. The finished flag is volatile, so a change made on one thread is seen by readers on
 * other threads.
 */
package com.jaltavia.loader;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.OfflineLoadListener;

public class OffLineLoadContext {

	public enum LoadType {
		NONE, HTTP, CACHE
	}

	private List<Channel> channels;
	private int totalCount = 0;
	private volatile boolean finished;

	private OfflineLoadListener loadInfo;

	// 用于存储接口返回的原始数据
	private Map<Channel, List<ChannelItemBean>> channelItems;

	private Channel startChannel;
	private Channel endChannel;

	private int loadedCount;// 已加载，但未处理的频道数目

	private boolean suspended = false;

	private LoadType loadType = LoadType.NONE;

	/**
	 * totalCount is taken from the list size only here; setChannels replaces the list without
	 * touching the count.
	 */
	public OffLineLoadContext(List<Channel> channels) {
		this.channels = channels;
		if (channels != null) {
			totalCount = channels.size();
		}
	}

	public void setChannels(List<Channel> channels) {
		this.channels = channels;
	}

	/**
	 * Leaves channels null and totalCount 0 until the setters fill them.
	 */
	public OffLineLoadContext() {

	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<Channel> getChannels() {
		return channels;
	}

	public void setLoadInfo(OfflineLoadListener loadInfo) {
		this.loadInfo = loadInfo;
	}

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public OfflineLoadListener getLoadInfo() {
		return loadInfo;
	}

	public Map<Channel, List<ChannelItemBean>> getChannelItems() {
		return channelItems;
	}

	public void setChannelItems(Map<Channel, List<ChannelItemBean>> channelItems) {
		this.channelItems = channelItems;
	}

	public void initChannelItems() {
		// Insertion-ordered, so iterating the map yields channels in the order they were put.
		this.channelItems = new LinkedHashMap<Channel, List<ChannelItemBean>>();
	}

	public void setChannelRange(Channel start, Channel end) {
		startChannel = start;
		endChannel = end;
	}

	public Channel getStartChannel() {
		return startChannel;
	}

	public int getLoadedCount() {
		// While suspended the count reads as 0, but addLoadedCount keeps adding, so the stored
		// total shows again once suspension ends.
		return suspended ? 0 : loadedCount;
	}

	public void addLoadedCount(int num) {
		this.loadedCount += num;
	}

	public int getProgress() {
		// The formula treats totalCount as the number still to go: with 10 channels and totalCount
		// 4 the result is 100 - 40 = 60; with no channel list the ratio is 1 and the result is 0.
		float finished = totalCount;
		float total = channels != null ? channels.size() : finished;
		return (int) (100 - finished / total * 100);
	}

	public void setLoadType(LoadType loadType) {
		this.loadType = loadType;
	}

	public boolean isSuspended() {
		return suspended;
	}

	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}
}
