/*
 * Base wrapper for one list row, holding an adapter type, header and footer flags, an rnum flag,
 * an item id and module id, line-style settings and optional ChannelItemBean, HeaderBean and
 * FooterBean payloads. The adapter type is resolved lazily: it starts at -1, and the first
 * getAdapterType call fixes it from the channel item. ChannelListItemDataWrapper extends this and
 * copies several setter values into its own content.
 */
package com.tortemex.news2.bean.module_list;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.Serializable;

public class ListItemDataWrapper implements Serializable {

    public static final String LINE_STYLE_NONE = "none";
    public static final String LINE_STYLE_THIN ="thin";
    public static final String LINE_STYLE_BOLD = "bold";

    private static final long serialVersionUID = 3913097580342630202L;

    /**
     * -1 means not yet resolved; any other value, including 0, counts as set and is returned as
     * is.
     */
    private int adapterType = -1;

    /** 标识列表项是否是header*/
    private boolean isHeader;
    /** 标识列表项是否是footer*/
    private boolean isFooter;

    /** 标识列表项中返回rnum日志的请求参数是否忽略r_num, 默认是false.*/
    private boolean forbidSendRNum = false;

    private String itemId;
    private long moduleId;

    /**
     * 控制当前item 底部线条的样式,默认 LINE_STYLE_THIN 常量.
     */
    protected String bottomLineStyle = LINE_STYLE_THIN;

    /**
     * 是否隐藏上面的线条.true 代表隐藏,默认true.
     */
    protected boolean hideTopLine = true;



    private ChannelItemBean channelItemBean;

    private HeaderBean headerBean;

    private FooterBean footerBean;

    public ListItemDataWrapper() {
    }

    public ListItemDataWrapper(int adapterType) {
        this.adapterType = adapterType;
    }

    /**
     * setHeader and setIsHeader write the same flag, as do setFooter and setIsFooter.
     * ChannelListItemDataWrapper overrides only setIsHeader and setIsFooter, so only those also
     * update its content.
     */
    public void setHeader(boolean isHeader) {
        this.isHeader = isHeader;
    }

    public void setFooter(boolean isFooter) {
        this.isFooter = isFooter;
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    /**
     * Resolves once and caches the result. Example: with no channel item the first call stores 0,
     * and a later setChannelItemBean leaves it at 0 until setAdapterType is called again, for
     * instance with -1 to force a new lookup.
     */
    public int getAdapterType() {
        if (adapterType == -1) {
            adapterType = getDefaultAdapterType();
        }
        return adapterType;
    }

    private int getDefaultAdapterType() {
        return channelItemBean != null ? channelItemBean.getAdapterType() : 0;
    }

    public String getBottomLineStyle() {
        return bottomLineStyle;
    }

    public void setBottomLineStyle(String bottomLineStyle) {
        this.bottomLineStyle = bottomLineStyle;
    }

    public boolean isHideTopLine() {
        return hideTopLine;
    }

    public void setHideTopLine(boolean hideTopLine) {
        this.hideTopLine = hideTopLine;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public long getModuleId() {
        return moduleId;
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setIsHeader(boolean isHeader) {
        this.isHeader = isHeader;
    }

    public boolean isFooter() {
        return isFooter;
    }

    public void setIsFooter(boolean isFooter) {
        this.isFooter = isFooter;
    }

    public ChannelItemBean getChannelItemBean() {
        return channelItemBean;
    }

    public void setChannelItemBean(ChannelItemBean channelItemBean) {
        this.channelItemBean = channelItemBean;
    }

    public HeaderBean getHeaderBean() {
        return headerBean;
    }

    public void setHeaderBean(HeaderBean headerBean) {
        this.headerBean = headerBean;
    }

    public FooterBean getFooterBean() {
        return footerBean;
    }

    public void setFooterBean(FooterBean footerBean) {
        this.footerBean = footerBean;
    }

    public boolean isForbidSendRNum() {
        return forbidSendRNum;
    }

    public void setForbidSendRNum(boolean forbidSendRNum) {
        this.forbidSendRNum = forbidSendRNum;
    }

}
