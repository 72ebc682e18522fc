/*
 * Holds the units of one mixed-feed response, each tagged by a type string, and lets callers pick
 * out the first unit of a given type. Lookups scan in order and skip null units. The lookup
 * getters compare types exactly, while checkData matches focus and tyLive ignoring case and
 * records them in flags. getData and getPageSum implement PageEntity from the first "list" unit's
 * items and from the first unit's total page count. Besides server data it carries client state
 * for the page: the pull-down refresh count, the ad id from the last pull-down, and preload flags.
 */
package com.tortemex.news2.channel.entity;

import android.text.TextUtils;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 综合流响应数据格式
 * 通过type字段区分数据类型
 *
 * @see ChannelListUnit.AggregateConfig
 * @see ChannelItemBean
 */
public class ChannelListUnits extends ArrayList<ChannelListUnit> implements PageEntity, Serializable {

    /**
     * Focus图
     */
    public static final String TYPE_FOCUS = "focus";
    /**
     * 置顶banner
     */
    public static final String TYPE_TOP_BANNER = "topbanner";
    /**
     * 频道入口
     */
    public static final String TYPE_CHANNEL = "square_navigation";
    /**
     * 普通item
     */
    public static final String TYPE_LIST = "list";

    /**
     * 独家栏目
     */
    public static final String TYPE_SOLECOLUMLIST = "solecolumnlist";
    /**
     * 推荐流的数据
     */
    public static final String TYPE_RECOMLIST = "recomlist";

    /**
     * 热词接口老版type类型
     */
    public static final String TYPE_HOT_WORD = "hotword";

    /**
     * 热词接口新版type类型
     */
    public static final String TYPE_HOT_WORD_NEW = "hotwordnew";

    /**
     * 评论聚合流
     */
    public static final String TYPE_THEME_LIST = "theme_list";

    private static final long serialVersionUID = -7015788276614396691L;

    /**
     * Zero after resetDownRefreshTime and never negative when set through initDownRefreshTime;
     * showCheckNews only tests whether it is above zero.
     */
    private int mDownTime;         // 下拉刷新 第n次刷新的时间标志

    /**
     * Written by recordLastDownAdvId and read back by getLastDownAdvId; this class only stores it.
     */
    private String mLastDownAdvId;//用于记录上次下拉返回带的广告id

    /**
     * Set to true by checkData when a focus unit is present.
     */
    private boolean hasHeadView = false; // 是否有Focus图
    private boolean hasTyLive = false; //是否含有体育直播

    private boolean isPreloadData = false;  //当前页面是否是预加载进来的页面
    private boolean isDownPreloadData = false;  //当前页面是否是预加载进来的页面并且已下拉

    public void resetDownRefreshTime() {
        mDownTime = 0;
    }

    public void initDownRefreshTime(int time) {
        // Negative input is clamped, e.g. -2 is stored as 0, which makes showCheckNews return
        // false.
        if (time < 0) {
            time = 0;
        }
        mDownTime = time; // 记录当前请求的下拉刷新编号
    }

    public int getDownRefreshTime() {
        return mDownTime;
    }

    /**
     * 要求展示“有最新”时退出详情页是否应该显示
     */
    public boolean showCheckNews() {
        // True only when the stored refresh number is 1 or more.
        if (mDownTime > 0) {
            return true;
        }
        return false;
    }

    /**
     * 上次下拉返回带的广告id
     */
    public String getLastDownAdvId() {
        return mLastDownAdvId;
    }

    /**
     * 记录上次下拉返回带的广告id
     */
    public void recordLastDownAdvId(String advId) {
        this.mLastDownAdvId = advId;
    }

    /**
     * Returns the first unit whose type is exactly "topbanner", or null when there is none; the
     * getters below use the same first-match scan with their own type.
     */
    public ChannelListUnit getTopbannerUnit() {
        int size = size();
        for (int i = 0; i < size; i++) {
            ChannelListUnit channelItems = get(i);
            if (channelItems != null && TYPE_TOP_BANNER.equals(channelItems.getType())) {
                return channelItems;
            }
        }
        return null;
    }

    public ChannelListUnit getChannelUnit() {
        int size = size();
        for (int i = 0; i < size; i++) {
            ChannelListUnit channelItems = get(i);
            if (channelItems != null && TYPE_CHANNEL.equals(channelItems.getType())) {
                return channelItems;
            }
        }
        return null;
    }

    public ChannelListUnit getSoleColumListUnit() {
        int size = size();
        for (int i = 0; i < size; i++) {
            ChannelListUnit channelItems = get(i);
            if (channelItems != null && TYPE_SOLECOLUMLIST.equals(channelItems.getType())) {
                return channelItems;
            }
        }
        return null;
    }

    /**
     * Matches only the old "hotword" type; getNewHotWordUnit handles "hotwordnew", so a response
     * holding both yields two different units.
     */
    public ChannelListUnit getHotWordUnit() {
        int size = size();
        for (int i = 0; i < size; i++) {
            ChannelListUnit channelItems = get(i);
            if (channelItems != null && TYPE_HOT_WORD.equals(channelItems.getType())) {
                return channelItems;
            }
        }
        return null;
    }

    public ChannelListUnit getThemeListUnit() {
        int size = size();
        for (int i = 0; i < size; i++) {
            ChannelListUnit channelItems = get(i);
            if (channelItems != null && TYPE_THEME_LIST.equals(channelItems.getType())) {
                return channelItems;
            }
        }
        return null;
    }

    public ChannelListUnit getNewHotWordUnit() {
        int size = size();
        for (int i = 0; i < size; i++) {
            ChannelListUnit channelItems = get(i);
            if (channelItems != null && TYPE_HOT_WORD_NEW.equals(channelItems.getType())) {
                return channelItems;
            }
        }
        return null;
    }

    @Override
    public int getPageSum() {
        if (size() > 0) {
            // The total page count comes from the first unit, whatever its type.
            return get(0).getTotalPage();
        }
        return 0;
    }

    @Override
    public List<ChannelItemBean> getData() {
        // Only the first "list" unit is used; later units of that type are ignored.
        ArrayList<ChannelItemBean> items = null;
        if (!isEmpty()) {
            int size = size();
            for (int i = 0; i < size; i++) {
                ChannelListUnit channelItems = get(i);
                if (channelItems != null && TYPE_LIST.equals(channelItems.getType())) {
                    items = channelItems.getItem();
                    break;
                }
            }
        }
        // When there is no list unit, or its getItem returns null, a new empty list is returned,
        // so callers can iterate without a null check.
        return items == null ? new ArrayList<ChannelItemBean>() : items;
    }

    /**
     * Returns null, not a default, when there is no "list" unit, so callers must check.
     */
    public ChannelListUnit.AggregateConfig getListConfig() {
        if (!isEmpty()) {
            int size = size();
            for (int i = 0; i < size; i++) {
                ChannelListUnit channelItems = get(i);
                if (channelItems != null && TYPE_LIST.equals(channelItems.getType())) {
                    return channelItems.getChConfig();
                }
            }
        }
        return null;
    }

    /**
     * Same rule as getData, but for the first "recomlist" unit.
     */
    public List<ChannelItemBean> getRecomList() {
        ArrayList<ChannelItemBean> items = null;
        if (!isEmpty()) {
            int size = size();
            for (int i = 0; i < size; i++) {
                ChannelListUnit channelItems = get(i);
                if (channelItems != null && TYPE_RECOMLIST.equals(channelItems.getType())) {
                    items = channelItems.getItem();
                    break;
                }
            }
        }
        return items == null ? new ArrayList<ChannelItemBean>() : items;
    }

    public ChannelListUnit.AggregateConfig getRecomConfig() {
        if (!isEmpty()) {
            int size = size();
            for (int i = 0; i < size; i++) {
                ChannelListUnit channelItems = get(i);
                if (channelItems != null && TYPE_RECOMLIST.equals(channelItems.getType())) {
                    return channelItems.getChConfig();
                }
            }
        }
        return null;
    }

    /**
     * Reads the widget items from the first unit only, and returns null when the list is empty or
     * that unit is null.
     */
    public ArrayList<ChannelItemBean> getWidgetItems(){
        if(size()>0){
            ChannelListUnit channelListUnit = get(0);
            if(channelListUnit!=null){
                return channelListUnit.getWidgetItems();
            }
        }
        return null;
    }

    public boolean isHasHeadView() {
        return hasHeadView;
    }

    public void setHasHeadView(boolean hasHeadView) {
        this.hasHeadView = hasHeadView;
    }

    public boolean isHasTyLive() {
        return hasTyLive;
    }

    public void setHasTyLive(boolean hasTyLive) {
        this.hasTyLive = hasTyLive;
    }

    /**
     * Whether the response carries the financial channel's emergency banner: as DigitalFragment
     * reads it, a third unit whose first item has a title and a link.
     */
    public boolean isHasFinancialEmergency() {
        // Needs exactly three units; any other count, or a third unit with no items, returns false
        // before the first item is read.
        if (size() != 3 || get(2) == null || get(2).getItem() == null || get(2).getItem().isEmpty()) {
            return false;
        }
        ChannelItemBean item = get(2).getItem().get(0);
        return item != null && !TextUtils.isEmpty(item.getTitle()) && item.getLink() != null
                && !TextUtils.isEmpty(item.getLink().getUrl());
    }

    /**
     * 检查综合流是否带有特殊type：focus图、体育直播
     */
    public void checkData() {
        // Flags are only set here and never reset to false; types match ignoring case, e.g.
        // "FOCUS" turns on hasHeadView, while the lookup getters above compare exactly.
        for (ChannelListUnit data : this) {
            String type = data.getType();
            if (!TextUtils.isEmpty(type) && ChannelListUnits.TYPE_FOCUS.equalsIgnoreCase(type)) {
                setHasHeadView(true);
            } else if (!TextUtils.isEmpty(type) && "tyLive".equalsIgnoreCase(type)) {
                setHasTyLive(true);
            }
        }
    }



    public boolean isPreloadData() {
        return isPreloadData;
    }

    public void setPreloadData(boolean preloadData) {
        isPreloadData = preloadData;
    }

    /**
     * Requires both flags: setPreloadData(false) makes this false without clearing
     * isDownPreloadData, so a later setPreloadData(true) makes it true again.
     */
    public boolean isDownPreloadData() {
        return isPreloadData && isDownPreloadData;
    }

    /**
     * Sets both flags together; no method clears isDownPreloadData on its own.
     */
    public void setIsDownPreloadData() {
        this.isPreloadData = true;
        this.isDownPreloadData = true;
    }
}
