/*
 * Holds a paged server response for a hot-focus list: a status code, a message and a nested data
 * object carrying banner, channel config, share info, item list and page count. Its getters reach
 * into the nested data and return null, or 0 for the page count, when any level is missing, so
 * callers need not check each level themselves. It fulfils PageEntity through getPageSum and
 * getData, and isAvail combines status and content into one readiness check.
 */
package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import androidx.annotation.Keep;

@Keep
public final class HotFocusInfo implements PageEntity, Serializable {
    /**
     * Starts at -1 so an instance whose response lacks a code reads as not available in isAvail,
     * which needs exactly 0.
     */
    private Integer code = -1;// 是否可用标注
    private String msg;
    private HotFocusData data;// 服务器数据

    public final Integer getCode() {
        return code;
    }

    public final void setCode(Integer code) {
        this.code = code;
    }

    public final String getMsg() {
        return msg;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final HotFocusData getServerData() {
        return data;
    }

    public final void setData(HotFocusData data) {
        this.data = data;
    }

    public final HotFocusBanner getBanner() {
        return data != null ? data.getBanner() : null;
    }

    public final HotFocusChConfig getChConfig() {
        return data != null ? data.getChConfig() : null;
    }

    public final ArrayList<ChannelItemBean> getHotFocusData() {
        return data != null ? data.getList() : null;
    }

    public final String getShareDesc() {
        String desc = null;

        HotFocusShareInfo shareInfo;

        if (data != null) {
            shareInfo = data.getShareInfo();

            if (shareInfo != null) {
                desc = shareInfo.getDesc();
            }
        }

        return desc;
    }

    public final String getShareWebUrl() {
        String url = null;

        HotFocusShareInfo shareInfo;

        if (data != null) {
            shareInfo = data.getShareInfo();

            if (shareInfo != null) {
                url = shareInfo.getWeburl();
            }
        }

        return url;
    }

    public final String getShareThumbUrl() {
        String thumbUrl = null;

        HotFocusShareInfo shareInfo;

        if (data != null) {
            shareInfo = data.getShareInfo();

            if (shareInfo != null) {
                thumbUrl = shareInfo.getThumbnail();
            }
        }

        return thumbUrl;
    }

    public final int getTotalPage() {
        // Both the data object and its boxed total page count may be absent; either case gives 0,
        // so unboxing never meets null.
        return data != null
                ? (data.getTotalPage() != null ? data.getTotalPage() : 0)
                : 0;
    }

    @Override
    public int getPageSum() {
        return getTotalPage();
    }

    @Override
    public List<ChannelItemBean> getData() {
        final ArrayList<ChannelItemBean> list = getHotFocusData();

        // A fresh empty list stands in for a missing one, so callers can iterate or call isEmpty
        // directly; changes made to that empty list are not kept.
        return list != null ? list : new ArrayList<>();
    }

    /**
     * 标记是否可用。
     */
    public final boolean isAvail() {
        // True only when code is 0, msg is exactly "OK" (case-sensitive) and at least one item
        // exists; for example code 0 and msg "OK" with an empty list still gives false.
        return code != null
                && code == 0
                && "OK".equals(msg)
                && !((Collection) getData()).isEmpty();
    }
}
