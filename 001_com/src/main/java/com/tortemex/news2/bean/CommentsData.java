package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The comments of a document: the hottest and newest lists, the count and the join count.
 */
public class CommentsData implements Serializable {

    private static final long serialVersionUID = 3202594893925986075L;

    private AllComments comments;
    private String count;
    private String join_count;

    public AllComments getComments() {
        return comments;
    }

    public void setComments(AllComments comments) {
        this.comments = comments;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getJoin_count() {
        return join_count;
    }

    public void setJoin_count(String join_count) {
        this.join_count = join_count;
    }
}
