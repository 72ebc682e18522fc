package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The comments of a document: the hottest and newest lists, the count and the join count.
 */
public class CommentsData implements Serializable {

    private static final long serialVersionUID = 3202594893925986075L;

    private AllComments comments;
    private int count;
    private int join_count;

    public AllComments getComments() {
        return comments;
    }

    public void setComments(AllComments comments) {
        this.comments = comments;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getJoin_count() {
        return join_count;
    }

    public void setJoin_count(int join_count) {
        this.join_count = join_count;
    }
}
