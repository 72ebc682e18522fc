package com.tortemex.news2.im.model;

import java.io.Serializable;

/**
 * A system message of the user: type, its text and the comment it is about, who did it, time,
 * support count and read status.
 */
public class UserSysMsgBeanItem implements Serializable {

    private static final long serialVersionUID = 3074973599329698245L;

    private String id;
    private int type;
    private String status;
    private String content;
    private String ctime;
    private String nickname;
    private String imgurl;
    private String thumbUp;
    private String comment_id;
    private String pcontent;
    private String pcomment_id;
    private String pcomments_url;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }

    public String getCtime() {
        return ctime;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getThumbUp() {
        return thumbUp;
    }

    public String getComment_id() {
        return comment_id;
    }

    public String getPcontent() {
        return pcontent;
    }

    public String getPcomment_id() {
        return pcomment_id;
    }

    public String getPcomments_url() {
        return pcomments_url;
    }
}
