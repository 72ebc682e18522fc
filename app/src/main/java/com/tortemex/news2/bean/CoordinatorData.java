/*
 * Serializable payload of a coordinator list response: a total page count, a CoordinatorBanner,
 * the list of ChannelItemBean items and a CoordinatorChConfig. CoordinatorListBean wraps this
 * object and reads each part with null checks. All four fields start null. The getters return the
 * stored objects themselves, so a caller editing the item list changes this object's list.
 */
package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import androidx.annotation.Keep;

@Keep
public final class CoordinatorData implements Serializable {
    private static final long serialVersionUID = -925651691684993099L;
    public static final Companion Companion = new Companion(null);

    /**
     * Boxed Integer, so a missing count stays null here. CoordinatorListBean.getTotalPage turns
     * that null into 0.
     */
    private Integer totalPage;
    private CoordinatorBanner banner;
    /**
     * Read by CoordinatorListBean.getData, which replaces a null list with an empty one.
     */
    private ArrayList<ChannelItemBean> item;
    private CoordinatorChConfig chConfig;

    public CoordinatorData() {
    }

    public final Integer getTotalPage() {
        return this.totalPage;
    }

    public final void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    public final CoordinatorBanner getBanner() {
        return this.banner;
    }

    public final void setBanner(CoordinatorBanner coordinatorBanner) {
        this.banner = coordinatorBanner;
    }

    public final ArrayList<ChannelItemBean> getItem() {
        return this.item;
    }

    public final void setItem(ArrayList<ChannelItemBean> item) {
        this.item = item;
    }

    public final CoordinatorChConfig getChConfig() {
        return this.chConfig;
    }

    public final void setChConfig(CoordinatorChConfig coordinatorChConfig) {
        this.chConfig = coordinatorChConfig;
    }

    @Keep
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
