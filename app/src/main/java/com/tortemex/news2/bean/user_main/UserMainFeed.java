/*
 * Holds one serializable feed entry with ids, title, thumbnail, times, link, share and comment
 * data, a like count, a like flag and a video unit, and reports adapter type 0 so every entry
 * renders the same way in an adapter.
 */
package com.tortemex.news2.bean.user_main;

import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.PhVideoUnit;

import java.io.Serializable;

import unnamed.AdapterItem;

public class UserMainFeed implements AdapterItem, Serializable {
    private String guid;
    private String type;
    private String docId;
    private String title;
    private String thumbnail;
    /**
     * Creation time is kept as an int, while add_time is a separate String.
     */
    private int create_time;
    private String add_time;
    private Extension link;
    private String share_url;
    /**
     * Like count read by getLikeNum; separate from the isLike flag below.
     */
    private int like;
    private PhVideoUnit phvideo;
    /**
     * Starts false and changes only through setLike.
     */
    private boolean isLike = false;
    private String comment_id;
    private String comment_contents;
    private String commentsUrl;
    private int initValue;

    public String getGuid() {
        return guid;
    }

    public String getType() {
        return type;
    }

    public String getComment_id() {
        return comment_id;
    }

    public String getComment_contents() {
        return comment_contents;
    }

    public String getAdd_time() {
        return add_time;
    }

    public int getCreate_time() {
        return create_time;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public Extension getLink() {
        return link;
    }

    public int getLikeNum() {
        return like;
    }

    public void setLikeNum(int likeNum) {
        like = likeNum;
    }

    public String getShare_url() {
        return share_url;
    }

    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        this.isLike = like;
    }

    public PhVideoUnit getPhvideo() {
        // Never returns null: with no video a fresh empty PhVideoUnit is returned on each call, so
        // changes made to it are not kept.
        return phvideo == null ? new PhVideoUnit() : phvideo;
    }

    public int getInitValue() {
        return initValue;
    }

    public void setInitValue(int initValue) {
        this.initValue = initValue;
    }

    public String getDocId() {
        return docId;
    }

    @Override
    public int getAdapterType() {
        // Every feed reports 0, so they all share one adapter view type.
        return 0;
    }
}
