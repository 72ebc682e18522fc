/*
 * Holds one we-media entry's fields as the data of a WeMediaItemBean, with a getter and setter for
 * each field and no checks, parsing or conversion between them. Values pass through exactly as
 * stored, so null, empty or malformed strings reach callers unchanged. getCommentRelationSpan
 * reads none of the fields. Because the class is Serializable, serializing it also writes every
 * non-transient field, including the nested link.
 */
package com.tortemex.news2.bean;

import android.text.SpannableStringBuilder;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;

/**
 * Payload for one we-media entry, combining the comment record (ids, level, quote) with the
 * document it belongs to. Its only logic is getCommentRelationSpan.
 */
public class WeMediaItemDataBean implements Serializable {
    /**
     * client_ip, ip_from and useragent are kept verbatim, and no method in this class reads them
     * apart from their own getters.
     */
    private String client_ip;
    private String comment_id;
    private String ip_from;
    private String comment_contents;
    private String comment_root_id;
    /**
     * Both level and root id are kept as raw strings. Nothing in this class uses them to build the
     * reply chain.
     */
    private String comment_level;
    private String quote_id;
    private String useragent;
    private String doc_name;
    private String doc_url;
    private String doc_thumbnail;
    /**
     * add_time stays a string, and nothing here parses it into a date or compares it.
     */
    private String add_time;
    /**
     * Serializing this bean writes link too, so it succeeds only when the Extension assigned here
     * is itself serializable. A null link is written without trouble.
     */
    private Extension link;
    /**
     * The like count is a string while comment_num is an int. A missing comment_num reads as 0,
     * but a missing like stays null.
     */
    private String like;//点赞数
    private String comments_url;
    private int comment_num;//评论数
    private String device_type;

    /**
     * Setters accept null and store each value as given, with no trimming or validation, so a
     * getter returns whatever its setter last stored.
     */
    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getClient_ip() {
        return client_ip;
    }

    public void setClient_ip(String client_ip) {
        this.client_ip = client_ip;
    }

    public String getIp_from() {
        return ip_from;
    }

    public void setIp_from(String ip_from) {
        this.ip_from = ip_from;
    }

    public String getComment_contents() {
        return comment_contents;
    }

    public void setComment_contents(String comment_contents) {
        this.comment_contents = comment_contents;
    }

    public String getComment_root_id() {
        return comment_root_id;
    }

    public void setComment_root_id(String comment_root_id) {
        this.comment_root_id = comment_root_id;
    }

    public String getComment_level() {
        return comment_level;
    }

    public void setComment_level(String comment_level) {
        this.comment_level = comment_level;
    }

    public String getQuote_id() {
        return quote_id;
    }

    public void setQuote_id(String quote_id) {
        this.quote_id = quote_id;
    }

    public String getUseragent() {
        return useragent;
    }

    public void setUseragent(String useragent) {
        this.useragent = useragent;
    }

    public String getDoc_name() {
        return doc_name;
    }

    public void setDoc_name(String doc_name) {
        this.doc_name = doc_name;
    }

    public String getDoc_url() {
        return doc_url;
    }

    public void setDoc_url(String doc_url) {
        this.doc_url = doc_url;
    }

    public String getDoc_thumbnail() {
        return doc_thumbnail;
    }

    public void setDoc_thumbnail(String doc_thumbnail) {
        this.doc_thumbnail = doc_thumbnail;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    /**
     * getLink returns the stored Extension itself rather than a copy, so changes a caller makes to
     * it show up in this bean.
     */
    public Extension getLink() {
        return link;
    }

    public void setLink(Extension link) {
        this.link = link;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getComments_url() {
        return comments_url;
    }

    public void setComments_url(String comments_url) {
        this.comments_url = comments_url;
    }

    /**
     * 获取回复的关系，当前始终为空
     */
    public SpannableStringBuilder getCommentRelationSpan() {
        // Each call builds a new builder from an empty string, so the result has length 0 and no
        // spans. A caller that appends to it changes nothing in this bean or in later results.
        String contentText = "";
        return new SpannableStringBuilder(contentText);
    }


}
