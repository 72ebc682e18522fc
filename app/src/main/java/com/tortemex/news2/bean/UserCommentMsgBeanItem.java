package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;
import java.util.List;

/**
 * One comment message of the user: who wrote it, its text and the parent text, the document
 * and its link, medals and time.
 */
public class UserCommentMsgBeanItem implements Serializable {

    private static final long serialVersionUID = -3572637368857315256L;

    private String id;
    private String guid;
    private String comment_id;
    private String nickname;
    private String userimg;
    private String imgurl;
    private String content;
    private String parent_contents;
    private String doc_id;
    private String doc_name;
    private String doc_shareurl;
    private String ctime;
    private int author_replay;
    private int expandState;
    private List<String> medals;
    private Extension link;

    public String getId() {
        return id;
    }

    public String getGuid() {
        return guid;
    }

    public String getComment_id() {
        return comment_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserimg() {
        return userimg;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getContent() {
        return content;
    }

    public String getParent_contents() {
        return parent_contents;
    }

    public String getDoc_id() {
        return doc_id;
    }

    public String getDoc_name() {
        return doc_name;
    }

    public String getDoc_shareurl() {
        return doc_shareurl;
    }

    public String getCtime() {
        return ctime;
    }

    public int getAuthor_replay() {
        return author_replay;
    }

    public int getExpandState() {
        return expandState;
    }

    public void setExpandState(int expandState) {
        this.expandState = expandState;
    }

    public List<String> getMedals() {
        return medals;
    }

    public Extension getLink() {
        return link;
    }
}
