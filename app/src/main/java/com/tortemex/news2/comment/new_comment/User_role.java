/*
 * Serializable wrapper around one Ifengnews medal record, read by CommentHeadView.bindMedal, which
 * accepts a null wrapper or record.
 */
package com.tortemex.news2.comment.new_comment;

import java.io.Serializable;

/**
 * @Description: 用户身份标签
 */

public class User_role implements Serializable {

    private Ifengnews ifengnews;

    public void setIfengnews(Ifengnews ifengnews) {
        this.ifengnews = ifengnews;
    }

    public Ifengnews getIfengnews() {
        return ifengnews;
    }
}
