package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One comment on an article: its text, author, place, time and support count, the comments
 * it answers (parent), and the state of this client (sent by the user, clicked, supported).
 */
public class Comment implements Serializable, Comparable<Comment> {

    private static final long serialVersionUID = -539096063112477490L;

    private String comment_id;
    private String comment_contents;
    private String guid;
    private String uname;
    private String userFace;
    private String ip_from;
    private String docId;
    private String ext2;
    private String uptimes;
    private String replyNickName;
    private ArrayList<ParentComment> parent;
    private long currentTime;
    private boolean sendComment;
    private boolean clicked;
    private boolean uped;

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getComment_contents() {
        return comment_contents;
    }

    public void setComment_contents(String comment_contents) {
        this.comment_contents = comment_contents;
    }

    /**
     * The text a share of this comment carries: the comment with the ones it answers.
     */
    public void setComments(String comments) {
        this.comment_contents = comments;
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

    public String getUserFace() {
        return userFace;
    }

    public void setUserFace(String userFace) {
        this.userFace = userFace;
    }

    public String getIp_from() {
        return ip_from;
    }

    public void setIp_from(String ip_from) {
        this.ip_from = ip_from;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getExt2() {
        return ext2;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getUptimes() {
        return uptimes;
    }

    public void setUptimes(String uptimes) {
        this.uptimes = uptimes;
    }

    public String getReplyNickName() {
        return replyNickName;
    }

    public void setReplyNickName(String replyNickName) {
        this.replyNickName = replyNickName;
    }

    public ArrayList<ParentComment> getParent() {
        return parent;
    }

    public void setParent(ArrayList<ParentComment> parent) {
        this.parent = parent;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public boolean isSendComment() {
        return sendComment;
    }

    public void setSendComment(boolean sendComment) {
        this.sendComment = sendComment;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public boolean isUped() {
        return uped;
    }

    public void setUped(boolean uped) {
        this.uped = uped;
    }

    /**
     * Newer comments first: by currentTime, descending.
     */
    @Override
    public int compareTo(Comment other) {
        return Long.compare(other.currentTime, currentTime);
    }
}
