package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * One video of the video detail api: ids, title, urls of its files and pictures, counts, its
 * column and media account, share and mini program data.
 */
public class VideoDetailInfo implements Serializable {

    private static final long serialVersionUID = 4135589001671815548L;

    private String GUID;
    private String statisticID;
    private String columnId;
    private String columnName;
    private String title;
    private String shareTitle;
    private String shareURL;
    private String commentsUrl;
    private String commentDesc;
    private String videoUrl;
    private String downloadVideoURL;
    private String videoLength;
    private String videoPublishTime;
    private String filesize;
    private String playTime;
    private String playMode;
    private String praise;
    private String tread;
    private String status;
    private String imageUrl;
    private String imgURL;
    private String smallImgURL;
    private String largeImgURL;
    private String backChannel;
    private SummaryBean videoFull;
    private String miniProgramPath;
    private boolean miniProgramStatus;
    private String hideTread;
    private WeMediaBean weMedia;

    public String getGUID() {
        return GUID;
    }

    public String getStatisticID() {
        return statisticID;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getTitle() {
        return title;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareURL() {
        return shareURL;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public String getCommentDesc() {
        return commentDesc;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getDownloadVideoURL() {
        return downloadVideoURL;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public String getVideoPublishTime() {
        return videoPublishTime;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getPlayTime() {
        return playTime;
    }

    public String getPlayMode() {
        return playMode;
    }

    public String getPraise() {
        return praise;
    }

    public String getTread() {
        return tread;
    }

    public String getStatus() {
        return status;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImgURL() {
        return imgURL;
    }

    public String getSmallImgURL() {
        return smallImgURL;
    }

    public String getLargeImgURL() {
        return largeImgURL;
    }

    public String getBackChannel() {
        return backChannel;
    }

    public SummaryBean getVideoFull() {
        return videoFull;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public boolean isMiniProgramStatus() {
        return miniProgramStatus;
    }

    public WeMediaBean getWeMedia() {
        return weMedia;
    }

    /**
     * True when the server asks to hide the dislike ("tread") button ("1").
     */
    public boolean hideTread() {
        return "1".equals(hideTread);
    }
}
