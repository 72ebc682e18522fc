package com.tortemex.news2.comment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One comment with its writer: the comment (data), the writer's guid, nick name, picture and
 * credit.
 */
public class CommentItemBean implements Serializable {

    private static final long serialVersionUID = 3947074992721223243L;

    private String guid;
    private String nickname;
    private String userimg;
    private CommenterCreditBean credit;
    private CommentDataBean data;
    private boolean needCoverClick;

    public String getGuid() {
        return guid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public void setCredit(CommenterCreditBean credit) {
        this.credit = credit;
    }

    public CommentDataBean getData() {
        return data;
    }

    public void setData(CommentDataBean data) {
        this.data = data;
    }

    public boolean isNeedCoverClick() {
        return needCoverClick;
    }

    public void setNeedCoverClick(boolean needCoverClick) {
        this.needCoverClick = needCoverClick;
    }

    /**
     * The comment is the last reply of its comment.
     */
    public boolean is_last_child() {
        return data != null && data.is_last_child();
    }

    /**
     * The comment in a json object of the comment list api; null when it cannot be read.
     */
    public static CommentItemBean parserCommentItemBean(JSONObject object) {
        if (object == null) {
            return null;
        }
        try {
            return new Gson().fromJson(object.toString(), CommentItemBean.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
