package com.tortemex.news2.channel.entity;

import com.tortemex.news2.bean.StringUtil;

import java.io.Serializable;

/**
 * The video of a feed item: length, channel, counts (praise, share, play), the preview to play
 * in the list and the link of the full video.
 */
public class PhVideoUnit implements Serializable {

    private static final long serialVersionUID = 4579604364966882177L;

    private String length;
    private String channelName;
    private String columnid;
    private String praise;
    private String tread;
    private String shareCount;
    private String shareNum;
    private String playTime;
    private String path;
    private String filesize;
    private String preview;
    private int previewlength;
    private String grade;
    private String currentPlay;
    private String completePlay;
    private Extension videoFullLink;

    public String getLength() {
        return length;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getColumnid() {
        return columnid;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getTread() {
        return tread;
    }

    public String getShareCount() {
        return shareCount;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public String getShareNum() {
        return shareNum;
    }

    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }

    public String getPlayTime() {
        return playTime;
    }

    public String getPath() {
        return path;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getPreview() {
        return preview;
    }

    public int getPreviewlength() {
        return previewlength;
    }

    public String getGrade() {
        return grade;
    }

    public String getCurrentPlay() {
        return currentPlay;
    }

    public String getCompletePlay() {
        return completePlay;
    }

    public Extension getVideoFullLink() {
        return videoFullLink;
    }

    /**
     * The play count for display, in 万 and 亿 from 10000 on.
     */
    public String getPlayTimeStr() {
        return StringUtil.getTimesStr(playTime);
    }

    /**
     * The list plays a preview only when the server turns it on ("1") and gives its length.
     */
    public boolean shouldShowPreview() {
        return "1".equals(preview) && previewlength > 0;
    }
}
