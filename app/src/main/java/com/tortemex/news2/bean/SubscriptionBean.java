/*
 * Holds a serializable subscription state: a map of Channel entries keyed by channel name, and an
 * ordered list of subscribed channel names, kept in step as server data, search results and user
 * ordering are merged in. Merge methods such as compareWithList and compareWithOrder update the
 * map and move names within the order list, and compareWithOrder ends by calling
 * resetDefaultChannels to pull the default names back to the front. Readers such as
 * getOrderChannels and getOtherChannelNames build views by joining the order list against the map,
 * and getOrderChannels also drops order entries whose names are missing from the map. Getters
 * return the live field collections, so callers that change them change this object's state.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import unnamed.AdditionalInfo;
import unnamed.AppConfig;
import unnamed.NetworkUtils;

public class SubscriptionBean implements Serializable {
    private static final long serialVersionUID = -3007915060184465460L;
    private String version;
    private ArrayList<String> defaultOrderMenuItems = new ArrayList<>();
    private ArrayList<String> moreOrderChannels = new ArrayList<>();
    private ArrayList<String> mUpdownSupportList = new ArrayList<>();
    private List<String> focusAlgorChannel     = new ArrayList<>();
    private int mServerVersion = 0;
    /**
     * Keyed by channel name, not by id; findChannelById has to scan the values to match an id.
     */
    private HashMap<String, Channel> channels = new HashMap<>();
    private AdditionalInfo additional;
    private DynamicChannel dynamicChannel = new DynamicChannel();
    /**
     * The reversed comparator makes iteration run from the highest position down to the lowest.
     */
    private TreeMap<Integer, String> keepPositionChannel = new TreeMap<>(new Comparator<Integer>() {
        @Override
        public int compare(Integer lhs, Integer rhs) {
            return rhs.compareTo(lhs);
        }
    });
    /**
     * Same descending order as keepPositionChannel; getOtherChannelNames walks it from the largest
     * position down.
     */
    private TreeMap<Integer, String> keepBottomPositionChannel = new TreeMap<>(new Comparator<Integer>() {
        @Override
        public int compare(Integer lhs, Integer rhs) {
            return rhs.compareTo(lhs);
        }
    });
    private HashMap<String, String> needRenameChannel = new HashMap<>();
    /**
     * Names that resetDefaultChannels moves to the front and that compareWithList never deletes;
     * its size is also the lowest index insertOrderChannelFromSearch(channel, pos) will use.
     */
    private ArrayList<String> defaultChannel = new ArrayList<>();

    public int getServerVersion() {
        return mServerVersion;
    }

    public void setServerVersion(int serverVersion) {
        this.mServerVersion = serverVersion;
    }

    public AdditionalInfo getAdditional() {
        return additional;
    }

    public void setAdditional(AdditionalInfo additional) {
        this.additional = additional;
    }

    public TreeMap<Integer, String> getKeepPositionChannel() {
        return keepPositionChannel;
    }

    public ArrayList<String> getDefaultOrderMenuItems() {
        return defaultOrderMenuItems;
    }

    public void setDefaultOrderMenuItems(ArrayList<String> defaultOrderMenuItems) {
        this.defaultOrderMenuItems = defaultOrderMenuItems;
    }

    public ArrayList<String> getMoreOrderChannels() {
        return moreOrderChannels;
    }

    public void setMoreOrderChannels(ArrayList<String> moreOrderChannels) {
        this.moreOrderChannels = moreOrderChannels;
    }

    public ArrayList<String> getDefaultChannel() {
        return defaultChannel;
    }

    public HashMap<String, Channel> getChannels() {
        return channels;
    }

    public void setChannels(HashMap<String, Channel> channels) {
        this.channels = channels;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * 仅仅是修改频道名称用，不得做他用
     *
     * @param channelMap 　频道表
     */
    public void renameChannels(HashMap<String, String> channelMap) {
        // Only the order list is rewritten; keys in the channels map keep the old name, and every
        // duplicate occurrence of the old name is replaced.
        if (channelMap == null || channelMap.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : channelMap.entrySet()) {
            String newName = entry.getValue();
            String originalName = entry.getKey();
            if (!TextUtils.isEmpty(newName) && !TextUtils.isEmpty(originalName)) {
                //重命名频道列表
                for (int i = 0; i < defaultOrderMenuItems.size(); i++) {
                    String name = defaultOrderMenuItems.get(i);
                    if (originalName.equals(name)) {
                        defaultOrderMenuItems.set(i, newName);
                    }
                }
            }
        }
    }

    public void moveOldChannels(HashMap<String, Channel> newChannels) {
        if (newChannels == null || newChannels.isEmpty()) {
            return;
        }
        // The dynamic channel is added before the old entries are copied, so an old entry with the
        // same name overwrites it.
        if (dynamicChannel != null) {
            Channel channel = dynamicChannel.getChannel();
            if (channel != null) {
                newChannels.put(channel.getChannelName(), channel);
            }
        }
        for (Map.Entry<String, Channel> entry : channels.entrySet()) {
            Channel channel = entry.getValue();
            String channelName = entry.getKey();
            // Keeps only old entries with a non-empty name whose flag is FLAG_USER_SEARCH_PRIVATE
            // or 4; every other old entry is dropped when the map is replaced below.
            if (TextUtils.isEmpty(channel.getChannelName()) || !(channel.getFlag() == Channel.FLAG_USER_SEARCH_PRIVATE || channel.getFlag() == 4)) {
                continue;
            }
            //UPDATE unchanged channel apiurl
            if (!TextUtils.isEmpty(channel.getChannelUrl())) {
                newChannels.put(channelName, channel);
            }
        }
        // The caller's map becomes the live map, so later changes to it from either side are
        // shared.
        this.channels = newChannels;
    }

    public void resetDefaultChannels(ArrayList<String> mDefaultChannel) {
        if (mDefaultChannel == null
                || mDefaultChannel.isEmpty()) {
            return;
        }
        // The field now refers to the caller's list rather than a copy.
        defaultChannel = mDefaultChannel;
        for (int i = 0; i < mDefaultChannel.size(); i++) {
            String defaultName = mDefaultChannel.get(i);
            if (!TextUtils.isEmpty(defaultName)) {
                removeOrderByChannelName(defaultName);
                // Each name goes to index 0 in turn, so the list ends up reversed at the front:
                // defaults [A, B] give an order list starting B, A.
                defaultOrderMenuItems.add(0, defaultName);
            }
        }
    }

    /**
     * 固定频道位置
     *
     * @param mKeepPositionChannel 位置与频道id的对应表
     */
    public void fixedChannelWithPosition(TreeMap<Integer, String> mKeepPositionChannel) {
        if (mKeepPositionChannel == null || mKeepPositionChannel.isEmpty()) {
            return;
        }
        for (Map.Entry<Integer, String> entry : mKeepPositionChannel.entrySet()) {
            Channel channel = findChannelById(entry.getValue());
            if (channel == null) {
                continue;
            }
            int position = entry.getKey();
            String channelName = channel.getChannelName();
            if (!TextUtils.isEmpty(channelName)) {
                // Removing first keeps the name from appearing twice. The index is then clamped:
                // with position 10 and 6 names left, the name goes to index 6, the end.
                defaultOrderMenuItems.remove(channelName);
                // 位置超出列表长度时插入到末尾
                int maxSize = defaultOrderMenuItems.size();
                defaultOrderMenuItems.add(position > maxSize ? maxSize : position, channelName);
            }
        }
    }

    /**
     * 除已定频道意外的频道列表
     *
     * @return 返回未订列表
     */
    public ArrayList<String> getOtherChannelNames() {
        ArrayList<String> others = getUnOrderChannelNames(defaultOrderMenuItems);
        // Bottom positions are applied only when the network is unavailable; otherwise the map
        // keys are returned in HashMap order minus the ordered names.
        if (!NetworkUtils.isNetworkAvailable(IfengNewsApp.getInstance()) && keepBottomPositionChannel != null) {
            for (Map.Entry<Integer, String> entry : keepBottomPositionChannel.entrySet()) {
                String name = entry.getValue();
                if (entry.getKey() == null || !(entry.getKey() instanceof Integer)) {
                    continue;
                }
                int position = entry.getKey();
                if (others.contains(name)) {
                    others.remove(name);
                    // Clamped like fixedChannelWithPosition: position 9 with 4 remaining names
                    // appends at index 4.
                    position = position > others.size() ? others.size() : position;
                    others.add(position, name);
                }
            }
        }
        return others;
    }

    /**
     * 新闻频道 的订阅频道
     *
     * @return 订阅频道列表
     */
    public List<Channel> getOrderChannels() {
        int size = defaultOrderMenuItems.size();
        int realCount = size;
        List<Channel> mChannels = new ArrayList<>();
        // Walking backwards lets remove(i) drop a name with no map entry without shifting indices
        // not yet visited. For order [A, X, B] with X missing, the loop collects B then A and
        // removes X, and the reverse below restores [A, B].
        for (int i = realCount - 1; i >= 0; i--) {
            Channel channel = channels.get(defaultOrderMenuItems.get(i));
            if (channel == null) {
                defaultOrderMenuItems.remove(i);
            } else {
                mChannels.add(channel);
            }
        }
        Collections.reverse(mChannels);
        return mChannels;
    }

    /**
     * 对比订阅频道集合,并返回最新频道列表,同时更新已定频道配置信息.
     *
     * @param defaultChannel 需要排除的频道
     * @param newChannels    最新的频道列表
     * @return 最新频道列表
     */
    public ArrayList<String> compareWithOrder(ArrayList<String> defaultChannel, ArrayList<Channel> newChannels) {
        if (newChannels == null) {
            // A null list returns null, while an empty list still runs resetDefaultChannels and
            // returns an empty list.
            return null;
        }
        int i;
        ArrayList<String> mList = new ArrayList<>();
        for (i = 0; i < newChannels.size(); i++) {
            Channel newChannel = newChannels.get(i);
            if (newChannel == null) {
                continue;
            }
            String channelName = newChannel.getName();
            if (!TextUtils.isEmpty(channelName)
                    && !"local".equals(newChannel.getId()) && newChannel.filter()) {
                mList.add(channelName);
                if (defaultChannel != null && defaultChannel.contains(channelName)) {
                    // Excluded names are still returned in the result, but keep their current
                    // place in the order list.
                    continue;
                }
                removeOrderByChannelName(channelName);
                // i counts skipped entries too, so a channel at index 3 with only 2 ordered names
                // is appended at index 2.
                int pos = Math.min(i, defaultOrderMenuItems.size());
                defaultOrderMenuItems.add(pos, channelName);
            }
        }
        // Passes the field itself, so the default names are moved back to the front after the
        // merge.
        resetDefaultChannels(this.defaultChannel);
        return mList;
    }

    /**
     * 对比订阅频道集合,并返回最新频道列表,同时更新已定频道配置信息.
     *
     * @param channelList 需要排除的频道
     * @param newChannels 最新的频道列表
     * @return 最新频道列表
     */
    public ArrayList<String> compareWithList(ArrayList<String> channelList, ArrayList<Channel> newChannels) {
        if (newChannels == null || newChannels.isEmpty()) {
            // Unlike compareWithOrder, an empty list also returns null and leaves the map
            // untouched.
            return null;
        }
        boolean isMListEmpty = true;
        if (channelList != null && !channelList.isEmpty()) {
            isMListEmpty = false;
        }

        ArrayList<String> mList = new ArrayList<>();
        for (Channel newChannel : newChannels) {
            if (newChannel == null) {
                continue;
            }
            String channelName = newChannel.getName();
            if (!TextUtils.isEmpty(channelName) && !"local".equals(newChannel.getId())
                    && newChannel.filter()) {
                mList.add(channelName);
                //对比,新建/覆盖
                Channel channel = channels.get(channelName);
                if (channel == null) {
                    //增记新频道
                    newChannel.setFlag(4);
                    AppConfig.newChannelNames.add(channelName);
                    channel = newChannel;
                }
                channel.setChannelName(channelName);
                channel.setChannelUrl(newChannel.getApi());
                channel.setStatistic(newChannel.getId());
                channel.setType(newChannel.getType());

                String newChannelAdSite = newChannel.getAdSite();
                // An empty ad site leaves any stored value in place instead of clearing it.
                if (!TextUtils.isEmpty(newChannelAdSite)) {
                    channel.setAdSite(newChannelAdSite);
                }

                if (!isMListEmpty) {
                    // Mutates the caller's list: what remains afterwards are the names the server
                    // no longer sends.
                    channelList.remove(channelName);
                }
                channels.put(channelName, channel);
            }
        }
        //删除新频道中没有的数据(默认频道除外)
        if (!isMListEmpty) {
            for (String name : channelList) {
                // Checks the defaultChannel field, not a parameter, so default names survive even
                // when missing from the server list.
                if (!defaultChannel.contains(name)) {
                    deleteChannelByName(name);
                }
            }
        }
        return mList;
    }

    /**
     * 更新当前顺序表数据
     *
     * @param sortChannels 频道渠道
     */
    public void updateOrderList(ArrayList<Channel> sortChannels) {
        ArrayList<String> nameList = new ArrayList<>();
        // sortChannels must be non-null; the order list is rebuilt from it wholesale.
        for (int i = 0; i < sortChannels.size(); i++) {
            Channel sortChannel = sortChannels.get(i);
            //兼容高低版本对比(list（list(频道id) channel(频道名称)）)
            if (TextUtils.isEmpty(sortChannel.getName())) {
                // 根据渠道id获取频道名称
                Channel channel = findChannelById(sortChannel.getId());
                // An id with no matching channel is skipped, so it vanishes from the order list.
                if (channel != null) {
                    nameList.add(channel.getChannelName());
                }
            } else {
                String channelName = sortChannel.getName();
                nameList.add(channelName);
                Channel channel = channels.get(channelName);
                // Only unknown names create map entries; an existing entry is reused without
                // copying the sorted object's fields.
                if (channel == null) {
                    channel = sortChannel;
                    //新增
                    channel.setFlag(Channel.FLAG_USER_SEARCH_PRIVATE);
                    //设置频道名称
                    channel.setChannelName(channelName);
                    //设置接口
                    channel.setChannelUrl(sortChannel.getApi());
                    channel.setStatistic(sortChannel.getId());
                    channel.setType(sortChannel.getType());
                    channels.put(channelName, channel);
                }
            }
        }
        defaultOrderMenuItems.clear();
        defaultOrderMenuItems.addAll(nameList);
    }

    /**
     * 插入新闻以外字段,仅针对新闻搜索栏
     *
     * @param channel 频道源
     * @param pos     插入位置
     */
    public void insertOrderChannelFromSearch(Channel channel, int pos) {
        if (channel == null) {
            return;
        }
        String channelName = channel.getChannelName();
        if (!isOrderChannel(channelName)) {
            if (TextUtils.isEmpty(channel.getChannelUrl())) {
                return;
            }
            // Clamped between the number of default names and the list size: with 2 defaults and 8
            // ordered names, pos 0 becomes 2 and pos 20 becomes 8.
            pos = Math.min(Math.max(defaultChannel.size(), pos), defaultOrderMenuItems.size());
            //插入位置
            defaultOrderMenuItems.add(pos, channelName);
            //添加频道
            if (!channels.containsKey(channelName)) {
                AppConfig.newChannelNames.add(channelName);
                channel.setFlag(Channel.FLAG_USER_SEARCH_PRIVATE);
                channel.setStatistic(channel.getId());
                channels.put(channelName, channel);
            }
        }
    }

    /**
     * 插入新闻以外字段,仅针对新闻搜索栏
     *
     * @param channel 频道源
     */
    public void insertOrderChannelFromSearch(Channel channel) {
        if (channel == null) {
            return;
        }
        String channelName = channel.getChannelName();
        if (!isOrderChannel(channelName)) {
            if (TextUtils.isEmpty(channel.getChannelUrl())) {
                return;
            }
            //add only >= 5
            if (defaultOrderMenuItems.size() >= 5) {
                // With at least five names the new one takes index 4, the fifth slot; a shorter
                // list gets it appended.
                defaultOrderMenuItems.add(4, channelName);
            } else {
                defaultOrderMenuItems.add(channelName);
            }
            //add new channel names
            AppConfig.newChannelNames.add(channelName);
            //添加频道
            channel.setFlag(Channel.FLAG_USER_SEARCH_PRIVATE);
            // Unlike the positional overload, the flag, statistic and new-name record are applied
            // even when the map already holds this name, though the stored object is not replaced.
            channel.setStatistic(channel.getId());
            if (!channels.containsKey(channelName)) {
                channels.put(channelName, channel);
            }
        }
    }

    /**
     * 根据渠道名称删除订阅频道中指定元素
     *
     * @param pName 频道名称
     */
    public void deleteChannelByName(String pName) {
        channels.remove(pName);
        removeOrderByChannelName(pName);
    }

    /**
     * 判断是否已订频道
     *
     * @param channelName 需要判断的频道名称
     * @return true 已定频道 反之false
     */
    public boolean isOrderChannel(String channelName) {
        if (TextUtils.isEmpty(channelName)) {
            return false;
        }
        // The name is upper-cased before the lookup, so only an upper-case entry in the order list
        // matches.
        return defaultOrderMenuItems.contains(channelName.toUpperCase());
    }

    /**
     * 判断是否已有該频道
     *
     * @param channelName 需要判断的频道名称
     * @return true 已定频道 反之false
     */
    public boolean isHaveChannel(String channelName) {
        boolean isHave = false;
        if (!TextUtils.isEmpty(channelName)) {
            Iterator<Map.Entry<String, Channel>> iterator = channels.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<String, Channel> entry = iterator.next();
                // True only on an exact key match, the same result as a key lookup in the map; an
                // empty or null name gives false.
                if(channelName.equals(entry.getKey().toString())){
                    isHave = true;
                    break;
                }
            }
        }
        return isHave;
    }
    /**
     * 移除指定位置的选定频道
     *
     * @param channelName js回传频道名称,以此删除
     */
    public void removeOrderByChannelName(String channelName) {
        // List.remove(Object) drops only the first occurrence; later duplicates stay.
        defaultOrderMenuItems.remove(channelName);
    }

    /**
     * 获取除已定频道意外的频道列表
     *
     * @param orderChannel 排除渠道列表
     * @return 返回未订过滤后的频道列表
     */
    private ArrayList<String> getUnOrderChannelNames(ArrayList<String> orderChannel) {
        Set<String> keys = channels.keySet();
        // Copies the keys so the removals below leave the map itself untouched.
        ArrayList<String> array = new ArrayList<>(keys);
        for (String ele : orderChannel) {
            array.remove(ele);
        }
        return array;
    }

    /**
     * 根据频道id 获取渠道信息
     *
     * @param id 频道id
     * @return 匹配的channel
     */
    public Channel findChannelById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        Iterator<Map.Entry<String, Channel>> iterator = channels.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Channel> entry = iterator.next();
            Channel channel = entry.getValue();
            // Matches the channel's own id, not the map key; with several matches, the one found
            // first in HashMap iteration order wins.
            if (id.equals(channel.getId())) {
                return channel;
            }
        }
        return null;
    }

    public DynamicChannel getDynamicChannel() {
        return dynamicChannel;
    }

    public void setDynamicChannels(DynamicChannel dynamicChannel) {
        this.dynamicChannel = dynamicChannel;
    }

    public HashMap<String, String> getNeedRenameChannel() {
        return needRenameChannel;
    }

    public void setNeedRenameChannel(HashMap<String, String> needRenameChannel) {
        this.needRenameChannel = needRenameChannel;
    }

    public void setKeepBottomPositionChannel(TreeMap<Integer, String> keepBottomPositionChannel) {
        this.keepBottomPositionChannel = keepBottomPositionChannel;
    }

    public TreeMap<Integer, String> getKeepBottomPositionChannel() {
        return keepBottomPositionChannel;
    }

    /**
     * 是否已订频道数达到上限
     *
     * @return 是=true
     */
    public boolean isChannelUpperLimit() {
        // Fifty ordered names is the limit; any larger count also reports true.
        return (getDefaultOrderMenuItems().size() >= 50);
    }
    /**
     * @return 支持上下拉频道
     */
	public ArrayList<String> getmUpdownSupportList() {
		return mUpdownSupportList;
	}

	/**
     * 设置支持上下拉频道
     *
     * @param mUpdownSupportList
     *            支持上下拉频道
     */
	public void setmUpdownSupportList(ArrayList<String> mUpdownSupportList) {
		this.mUpdownSupportList = mUpdownSupportList;
	}

    /**
     * 设置算法化频道
     */
    public void setFocusAlgorChannel(List<String> focusAlgorChannel) {
        this.focusAlgorChannel = focusAlgorChannel;
    }

    /**
     * @return 算法化频道
     */
    public List<String> getFocusAlgorList() {
        return focusAlgorChannel;
    }

    /**
     * 设置算法化频道
     */
	public void setFocusAlgorList(ArrayList<String> focusAlgorList) {
        this.focusAlgorChannel = focusAlgorList;
    }

}
