/*
 * Serializable holder for a channel item's title, Channel, offline flag, offline text and time,
 * document id and comment count. Most members are plain get/set pairs. getTitleColor hands the
 * stored document id to ChannelItemRenderUtil, so the colour depends on which document the item
 * points to.
 */
package com.tortemex.news2.bean;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

import unnamed.ChannelItemRenderUtil;

public class OfflineChannelItemBean implements Serializable {

    /**
     * Starts at 0; the class itself gives no meaning to any value and stores whatever int the
     * setter receives.
     */
    private int offlineFlag = 0;//离线状态
    private String title;
    private Channel channel;
    private String offlineText;
    private String offlineTime;
    private String documentId;
    /**
     * Null until setCommentsall is called; after any call to that setter it holds a non-null
     * string.
     */
    private String commentsall;

    public int getOfflineFlag() {
        return offlineFlag;
    }

    public void setOfflineFlag(int offlineFlag) {
        this.offlineFlag = offlineFlag;
    }

    public String getOfflineText() {
        return offlineText;
    }

    public void setOfflineText(String offlineText) {
        this.offlineText = offlineText;
    }

    public String getOfflineTime() {
        return offlineTime;
    }

    public void setOfflineTime(String offlineTime) {
        this.offlineTime = offlineTime;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCommentsall() {
        return commentsall;
    }

    public void setCommentsall(String commentsall) {
        // TextUtils.isEmpty treats null and "" alike, so both are stored as "". For example,
        // setCommentsall(null) followed by getCommentsall() gives "" rather than null.
        if (TextUtils.isEmpty(commentsall)) {
            this.commentsall = "";
        } else {
            this.commentsall = commentsall;
        }
    }

    public String getDocumentId() {
        return this.documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    /**
     * Returns whatever ChannelItemRenderUtil.getTitleColor gives for this context and documentId;
     * documentId is passed on even when it is still null.
     */
    public int getTitleColor(Context context) {
        return ChannelItemRenderUtil.getTitleColor(context, documentId);
    }
}
