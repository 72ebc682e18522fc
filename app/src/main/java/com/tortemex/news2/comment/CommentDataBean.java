package com.tortemex.news2.comment;

import java.io.Serializable;
import java.util.List;

/**
 * One comment of the comment list: ids (its own, root, quoted), level, text, pictures and
 * links, place and device, time, like count and whether the user liked it, the document, and
 * the "load more" state of a reply row.
 */
public class CommentDataBean implements Serializable {

    private static final long serialVersionUID = 2519430512223872121L;

    private String comment_id;
    private String comment_root_id;
    private String quote_id;
    private int comment_level;
    private String comment_contents;
    private String add_time;
    private String device_type;
    private String lat;
    private String lon;
    private String ip_from;
    private String like_num;
    private String doc_url;
    private String doc_name;
    private String type;
    private List<CommentImgBean> pics;
    private List<CommentLinkBean> links;
    private boolean isLike;
    private boolean load_more_child;
    private boolean last_child;
    private boolean hasMore;
    private boolean canLoadMore;

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getComment_root_id() {
        return comment_root_id;
    }

    public void setComment_root_id(String comment_root_id) {
        this.comment_root_id = comment_root_id;
    }

    public String getQuote_id() {
        return quote_id;
    }

    public void setQuote_id(String quote_id) {
        this.quote_id = quote_id;
    }

    public int getComment_level() {
        return comment_level;
    }

    public void setComment_level(int comment_level) {
        this.comment_level = comment_level;
    }

    public String getComment_contents() {
        return comment_contents;
    }

    public void setComment_contents(String comment_contents) {
        this.comment_contents = comment_contents;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getIp_from() {
        return ip_from;
    }

    public void setIp_from(String ip_from) {
        this.ip_from = ip_from;
    }

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public String getDoc_url() {
        return doc_url;
    }

    public String getDoc_name() {
        return doc_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<CommentImgBean> getPics() {
        return pics;
    }

    public List<CommentLinkBean> getLinks() {
        return links;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public boolean isLike() {
        return isLike;
    }

    /**
     * This row loads more replies of a reply (not of the main comment).
     */
    public boolean is_load_more_child() {
        return load_more_child;
    }

    public boolean is_last_child() {
        return last_child;
    }

    /**
     * A link written in a comment: its title and url.
     */
    public static class CommentLinkBean implements Serializable {

        private static final long serialVersionUID = 828492552643749791L;

        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
