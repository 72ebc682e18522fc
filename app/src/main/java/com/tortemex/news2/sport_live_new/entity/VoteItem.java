package com.tortemex.news2.sport_live_new.entity;

import java.io.Serializable;

/**
 * One option of a live vote: id, text and count.
 */
public class VoteItem implements Serializable {

    private static final long serialVersionUID = -1532390781813952100L;

    private String id;
    private String option;
    private String num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
