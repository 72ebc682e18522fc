/*
 * Holds the data behind one support item in a list: a document id, a praise count, a
 * dislike-reason string and the previous page's statistics. It also holds a callback that the item
 * can call when its support or uninterested status changes. It extends BaseItemAttribute and
 * reports a fixed adapter type.
 */
package com.tortemex.news2.bean;

import android.content.Context;

import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.module_list.data.BaseItemAttribute;

import java.io.Serializable;

public class DocSupportBean extends BaseItemAttribute implements Serializable{
    private static final long serialVersionUID = 2903776491656730611L;
    /**
     * Starts as an empty string rather than null, so getDocumentId returns non-null until
     * setDocumentId is given null.
     */
    private String documentId = "";
    private String praise;
    private String notShowDislikeReason;
    private PageStatisticBean prePageStatisticBean; //之前的页面统计信息

    private SupportCallBack supportCallBack;

    public PageStatisticBean getPrePageStatisticBean() {
        return prePageStatisticBean;
    }

    public void setPrePageStatisticBean(PageStatisticBean prePageStatisticBean) {
        this.prePageStatisticBean = prePageStatisticBean;
    }

    public String getPraise() {
        // Any stored praise that StringUtil.isNumberic rejects is reported as "0", so callers get
        // "0" in place of a non-numeric value.
        if(!StringUtil.isNumberic(praise)) {
            return "0";
        }
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getNotShowDislikeReason() {
        return notShowDislikeReason;
    }

    public void setNotShowDislikeReason(String notShowDislikeReason) {
        this.notShowDislikeReason = notShowDislikeReason;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public SupportCallBack getSupportCallBack() {
        return supportCallBack;
    }

    public void setSupportCallBack(SupportCallBack mSupportCallBack) {
        this.supportCallBack = mSupportCallBack;
    }

    @Override
    public int getDefaultAdapterType() {
        return 81;
    }

    public interface SupportCallBack{
        void changeSupportStatus(Context ctx, int position);
        void changeUninterestedStatus(boolean isChecked);
    }

}
