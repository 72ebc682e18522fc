/*
 * Top-level coordinator list response holding a status code, a message and a CoordinatorData,
 * exposed through the PageEntity paging contract. Each accessor reaches into data and returns null
 * when data is missing. getPageSum and getData then map those nulls to 0 and to an empty list, so
 * paging code receives neither null. isAvail accepts a response only when code is 0 and msg is
 * exactly "OK".
 */
package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import androidx.annotation.Keep;

@Keep
public final class CoordinatorListBean implements PageEntity, Serializable {
    private static final long serialVersionUID = -6024397661704495918L;
    public static final Companion Companion = new Companion(null);

    /**
     * Starts at -1, so a response whose code was never set fails isAvail.
     */
    private Integer code = -1;
    private String msg;
    private CoordinatorData data;

    public final Integer getCode() {
        return this.code;
    }

    public final void setCode(Integer code) {
        this.code = code;
    }

    public final String getMsg() {
        return this.msg;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the wrapper object itself, possibly null. getData is already taken by the PageEntity
     * list accessor, which returns the items.
     */
    public final CoordinatorData getData_2() {
        return this.data;
    }

    public final void setData(CoordinatorData coordinatorData) {
        this.data = coordinatorData;
    }

    public final CoordinatorBanner getBanner() {
        CoordinatorData coordinatorData = this.data;
        return coordinatorData != null ? coordinatorData.getBanner() : null;
    }

    public final CoordinatorChConfig getChConfig() {
        CoordinatorData coordinatorData = this.data;
        return coordinatorData != null ? coordinatorData.getChConfig() : null;
    }

    public final ArrayList<ChannelItemBean> getCoordinatorData() {
        CoordinatorData coordinatorData = this.data;
        return coordinatorData != null ? coordinatorData.getItem() : null;
    }

    /**
     * For example, null data gives 0, data with totalPage 5 gives 5, and data whose totalPage is
     * null gives 0. The value is unboxed on return, which is why null must be replaced first.
     */
    public final int getTotalPage() {
        CoordinatorData coordinatorData = this.data;
        Integer totalPage = coordinatorData != null ? coordinatorData.getTotalPage() : null;
        Integer pageCount = totalPage;
        if (totalPage == null) {
            pageCount = 0;
        }

        return pageCount;
    }

    @Override
    public int getPageSum() {
        return this.getTotalPage();
    }

    /**
     * When there are no items, a fresh empty list is returned that is not stored. Adding to it
     * therefore does not change this bean.
     */
    @Override
    public List<ChannelItemBean> getData() {
        ArrayList<ChannelItemBean> coordinatorData = this.getCoordinatorData();
        List<ChannelItemBean> result = coordinatorData;
        if (coordinatorData == null) {
            result = new ArrayList<>();
        }

        return result;
    }

    /**
     * Comparison is case-sensitive: code 0 with msg "ok" gives false, and a null code gives false
     * without being unboxed.
     */
    public final boolean isAvail() {
        boolean avail;
        if (this.code != null && this.code == 0 && "OK".equals(this.msg)) {
            avail = true;
        } else {
            avail = false;
        }

        return avail;
    }

    public CoordinatorListBean() {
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
