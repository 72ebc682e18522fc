package com.tortemex.news2.bean.zhizhi;

import java.io.Serializable;

/**
 * One audio or video of a paid album: ids, title, posters, duration, price flags (isBuy,
 * free) and the play and cache state of this client.
 */
public class AudioItem implements Serializable {

    private static final long serialVersionUID = 3333598978375045888L;

    private String id;
    private String resourceId;
    private String programId;
    private String albumId;
    private String albumName;
    private String title;
    private String creator;
    private String duration;
    private String playTime;
    private String updateTime;
    private String praise;
    private String shareUrl;
    private String descH5Url;
    private String videoUrl;
    private String posterUrl;
    private String focusPoster;
    private String channelPoster;
    private String videoposter;
    private int isBuy;
    private int free;
    private int isVideo;
    private boolean isPlaying;
    private boolean isPause;
    private boolean isLoading;
    private boolean isCaching;
    private boolean isCachePause;
    private boolean cached;
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getProgramId() {
        return programId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getTitle() {
        return title;
    }

    public String getCreator() {
        return creator;
    }

    public String getDuration() {
        return duration;
    }

    public String getPlayTime() {
        return playTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getDescH5Url() {
        return descH5Url;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getFocusPoster() {
        return focusPoster;
    }

    public String getChannelPoster() {
        return channelPoster;
    }

    public String getVideoposter() {
        return videoposter;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public int getFree() {
        return free;
    }

    public int getIsVideo() {
        return isVideo;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public void setIsPause(boolean isPause) {
        this.isPause = isPause;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public void setIsCaching(boolean isCaching) {
        this.isCaching = isCaching;
    }

    public void setIsCachePause(boolean isCachePause) {
        this.isCachePause = isCachePause;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public boolean isPause() {
        return isPause;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isCaching() {
        return isCaching;
    }

    public boolean isCachePause() {
        return isCachePause;
    }
}
