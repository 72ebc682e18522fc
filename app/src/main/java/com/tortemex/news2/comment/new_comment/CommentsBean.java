package com.tortemex.news2.comment.new_comment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The replies (or comments) of a comment: the list, counts and whether commenting is closed or
 * locked.
 */
public class CommentsBean implements Serializable {

    private static final long serialVersionUID = 465464165423436979L;

    private ArrayList<CommentNewItemBean> comments;
    private int count;
    private String join_count;
    private boolean closeComment;
    private boolean lockComment;

    public ArrayList<CommentNewItemBean> getComments() {
        return comments;
    }

    public void setComments(ArrayList<CommentNewItemBean> comments) {
        this.comments = comments;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getJoin_count() {
        return join_count;
    }

    public boolean isCloseComment() {
        return closeComment;
    }

    public boolean isLockComment() {
        return lockComment;
    }
}
