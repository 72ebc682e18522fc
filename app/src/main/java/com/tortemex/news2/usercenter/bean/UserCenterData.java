package com.tortemex.news2.usercenter.bean;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A comment of the user center (own comments and replies): text, author, document, support
 * count, the comment it answers (parent) and the floors of the conversation.
 */
public class UserCenterData implements Serializable {

    private static final long serialVersionUID = 640244382716278598L;

    private String comment_id;
    private String forge_comment_id;
    private String comment_contents;
    private String comment_date;
    private String guid;
    private String uname;
    private String nikename;
    private String ip_from;
    private String type;
    private String docId;
    private String doc_name;
    private String doc_url;
    private String linkUrl;
    private String uptimes;
    private String support_n;
    private String ext2;
    private String ext3;
    private String id;
    private Extension link;
    private UserCenterData parent;
    private ArrayList<UserCenterData> floor;
    private ArrayList<UserCenterData> tempFloor;
    private ArrayList<UserCenterData> replys;
    private boolean clickable;
    private boolean replyOther;
    private boolean supported;

    public String getComment_id() {
        return comment_id;
    }

    public String getForge_comment_id() {
        return forge_comment_id;
    }

    public void setForge_comment_id(String forge_comment_id) {
        this.forge_comment_id = forge_comment_id;
    }

    public String getComment_contents() {
        return comment_contents;
    }

    public void setComment_contents(String comment_contents) {
        this.comment_contents = comment_contents;
    }

    public String getComment_date() {
        return comment_date;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getNikename() {
        return nikename;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
    }

    public String getIp_from() {
        return ip_from;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDoc_name() {
        return doc_name;
    }

    public String getDoc_url() {
        return doc_url;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getUptimes() {
        return uptimes;
    }

    public void setUptimes(String uptimes) {
        this.uptimes = uptimes;
    }

    public String getSupport_n() {
        return support_n;
    }

    public String getExt2() {
        return ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public String getId() {
        return id;
    }

    public Extension getLink() {
        return link;
    }

    public void setLink(Extension link) {
        this.link = link;
    }

    public UserCenterData getParent() {
        return parent;
    }

    public ArrayList<UserCenterData> getFloor() {
        return floor;
    }

    public void setFloor(ArrayList<UserCenterData> floor) {
        this.floor = floor;
    }

    public ArrayList<UserCenterData> getTempFloor() {
        return tempFloor;
    }

    public void setTempFloor(ArrayList<UserCenterData> tempFloor) {
        this.tempFloor = tempFloor;
    }

    public ArrayList<UserCenterData> getReplys() {
        return replys;
    }

    public void setReplys(ArrayList<UserCenterData> replys) {
        this.replys = replys;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isReplyOther() {
        return replyOther;
    }

    public void setReplyOther(boolean replyOther) {
        this.replyOther = replyOther;
    }

    public boolean isSupported() {
        return supported;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }
}
