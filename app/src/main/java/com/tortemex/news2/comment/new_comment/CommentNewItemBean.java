package com.tortemex.news2.comment.new_comment;

import com.tortemex.news2.comment.CommentImgBean;

import java.io.Serializable;
import java.util.List;

/**
 * One comment of the new comment pages: ids (its own, main, parent, quoted, user), the writer
 * and the user it answers, text and pictures, place and time, likes, its replies (children),
 * the document it belongs to, and how this client shows it (first/last child, more replies,
 * cover click, page type and statistic id).
 */
public class CommentNewItemBean implements Serializable {

    private static final long serialVersionUID = -953508968197689404L;

    private String comment_id;
    private String main_id;
    private String parents_comment_id;
    private String quote_id;
    private String user_id;
    private String uname;
    private String faceurl;
    private String reply_uid;
    private String reply_uname;
    private String fhtId;
    private User_role user_role;
    private String comment_contents;
    private List<CommentImgBean> pics;
    private String ip_from;
    private String create_time;
    private String add_time;
    private String uptimes;
    private boolean like;
    private boolean hot;
    private CommentsBean children;
    private String article_id;
    private String doc_name;
    private String doc_url;
    private String ext2;
    private String pageType;
    private String statisticId;
    private boolean needCoverClick;
    private boolean firstChild;
    private boolean lastChild;
    private boolean hasMoreComment;

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getMain_id() {
        return main_id;
    }

    public void setMain_id(String main_id) {
        this.main_id = main_id;
    }

    public String getParents_comment_id() {
        return parents_comment_id;
    }

    public void setParents_comment_id(String parents_comment_id) {
        this.parents_comment_id = parents_comment_id;
    }

    public String getQuote_id() {
        return quote_id;
    }

    public void setQuote_id(String quote_id) {
        this.quote_id = quote_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getFaceurl() {
        return faceurl;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public String getReply_uid() {
        return reply_uid;
    }

    public void setReply_uid(String reply_uid) {
        this.reply_uid = reply_uid;
    }

    public String getReply_uname() {
        return reply_uname;
    }

    public void setReply_uname(String reply_uname) {
        this.reply_uname = reply_uname;
    }

    public String getFhtId() {
        return fhtId;
    }

    public void setFhtId(String fhtId) {
        this.fhtId = fhtId;
    }

    public User_role getUser_role() {
        return user_role;
    }

    public void setUser_role(User_role user_role) {
        this.user_role = user_role;
    }

    public String getComment_contents() {
        return comment_contents;
    }

    public void setComment_contents(String comment_contents) {
        this.comment_contents = comment_contents;
    }

    public List<CommentImgBean> getPics() {
        return pics;
    }

    public void setPics(List<CommentImgBean> pics) {
        this.pics = pics;
    }

    public String getIp_from() {
        return ip_from;
    }

    public void setIp_from(String ip_from) {
        this.ip_from = ip_from;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getUptimes() {
        return uptimes;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean isHot() {
        return hot;
    }

    public CommentsBean getChildren() {
        return children;
    }

    public void setChildren(CommentsBean children) {
        this.children = children;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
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

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getStatisticId() {
        return statisticId;
    }

    public void setStatisticId(String statisticId) {
        this.statisticId = statisticId;
    }

    public boolean isNeedCoverClick() {
        return needCoverClick;
    }

    public void setNeedCoverClick(boolean needCoverClick) {
        this.needCoverClick = needCoverClick;
    }

    public boolean isFirstChild() {
        return firstChild;
    }

    public void setFirstChild(boolean firstChild) {
        this.firstChild = firstChild;
    }

    public boolean isLastChild() {
        return lastChild;
    }

    public void setLastChild(boolean lastChild) {
        this.lastChild = lastChild;
    }

    public boolean isHasMoreComment() {
        return hasMoreComment;
    }

    public void setHasMoreComment(boolean hasMoreComment) {
        this.hasMoreComment = hasMoreComment;
    }
}
