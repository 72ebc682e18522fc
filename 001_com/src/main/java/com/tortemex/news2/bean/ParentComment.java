package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A comment another comment answers: author, text, place and the ids of the user.
 */
public class ParentComment implements Serializable {

    private static final long serialVersionUID = 767268180017191295L;

    private String guid;
    private String uname;
    private String comment_contents;
    private String ip_from;
    private String ext2;

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setComment_contents(String comment_contents) {
        this.comment_contents = comment_contents;
    }

    public void setIp_from(String ip_from) {
        this.ip_from = ip_from;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }
}
