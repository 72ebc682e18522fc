/*
 * Holds a search result response: a list of result items and an integer QTime. ItemsEntity keeps
 * one result's display fields, all as strings, behind plain getters and setters. Both classes
 * implement Serializable. Serializing the outer object also serializes its list, so every element
 * type in it must be serializable as well. The toString methods print every field and are meant
 * for logging.
 */
package com.tortemex.news2.video_module.model;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索结果集合
 */
public class SearchResultListModel implements Serializable {
    /**
     * Null until setItems is called. Callers should check for null before they iterate.
     */
    private List<ItemsEntity> items;
    /**
     * A primitive field, so it reads 0 when it was never set.
     */
    private int QTime;

    public void setItems(List<ItemsEntity> items) {
        // Stores the list reference that is passed in, without copying it. Later changes to that
        // list show up here.
        this.items = items;
    }

    public void setQTime(int QTime) {
        this.QTime = QTime;
    }

    public List<ItemsEntity> getItems() {
        // Returns the stored list itself, so changes the caller makes to it change this model too.
        return items;
    }

    public int getQTime() {
        return QTime;
    }

    @Override
    public String toString() {
        // Includes the items through List.toString, which calls each ItemsEntity's toString. A
        // long result list therefore gives a long string.
        return "SearchResultListModel{" +
                "items=" + items +
                ", QTime=" + QTime +
                '}';
    }

    /**
     * Implements Serializable so that the outer model, which holds a list of these, can be
     * serialized without a NotSerializableException.
     */
    public static class ItemsEntity implements Serializable {
        /**
         * 媒体头像url
         */
        private String mediaHeadPic;
        /**
         * 标题
         */
        private String title;
        /**
         * 媒体名称
         */
        private String medianame;
        /**
         * 播放时长
         */
        private String duration;
        /**
         * 播放次数
         */
        private String playTime;
        /**
         * 视频url
         */
        private String videurl;
        /**
         * 文档id
         */
        private String documentid;
        /**
         * 海报url
         */
        private String posterurl;
        /**
         * 媒体id
         */
        private String mediaid;
        /**
         * 日期
         */
        private String date;
        /**
         * 可扩展图地址
         */
        private String stills;

        /**
         * stills holds the address of an expandable image. Like the other fields it is a plain
         * string and is returned as stored.
         */
        public String getStills() {
            return stills;
        }

        public void setStills(String stills) {
            this.stills = stills;
        }

        public void setMediaHeadPic(String mediaHeadPic) {
            this.mediaHeadPic = mediaHeadPic;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setMedianame(String medianame) {
            this.medianame = medianame;
        }

        /**
         * Kept as a string, so callers must parse it before doing any arithmetic or time
         * formatting.
         */
        public void setDuration(String duration) {
            this.duration = duration;
        }

        /**
         * The play count is also a string, so any number formatting is up to the caller.
         */
        public void setPlayTime(String playTime) {
            this.playTime = playTime;
        }

        /**
         * Stores the video url as given; the url is not checked or changed here.
         */
        public void setVideurl(String videurl) {
            this.videurl = videurl;
        }

        public void setDocumentid(String documentid) {
            this.documentid = documentid;
        }

        public void setPosterurl(String posterurl) {
            this.posterurl = posterurl;
        }

        public void setMediaid(String mediaid) {
            this.mediaid = mediaid;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getMediaHeadPic() {
            return mediaHeadPic;
        }

        public String getTitle() {
            return title;
        }

        public String getMedianame() {
            return medianame;
        }

        public String getDuration() {
            return duration;
        }

        public String getPlayTime() {
            return playTime;
        }

        public String getVideurl() {
            return videurl;
        }

        public String getDocumentid() {
            return documentid;
        }

        public String getPosterurl() {
            return posterurl;
        }

        public String getMediaid() {
            return mediaid;
        }

        public String getDate() {
            return date;
        }

        @Override
        public String toString() {
            // Puts each string in single quotes, so a field that was never set prints as 'null'.
            return "ItemsEntity{" +
                    "mediaHeadPic='" + mediaHeadPic + '\'' +
                    ", title='" + title + '\'' +
                    ", medianame='" + medianame + '\'' +
                    ", duration='" + duration + '\'' +
                    ", playTime='" + playTime + '\'' +
                    ", videurl='" + videurl + '\'' +
                    ", documentid='" + documentid + '\'' +
                    ", posterurl='" + posterurl + '\'' +
                    ", mediaid='" + mediaid + '\'' +
                    ", date='" + date + '\'' +
                    ", stills='" + stills + '\'' +
                    '}';
        }
    }
}
