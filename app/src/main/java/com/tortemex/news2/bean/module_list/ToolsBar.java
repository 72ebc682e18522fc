/*
 * Groups three optional parts of a footer's tool bar: a favorite part, a comment part and share
 * data reusing ShareInfoBean. It is held by FooterBean, and all three parts start null.
 */
package com.tortemex.news2.bean.module_list;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;

public class ToolsBar implements Serializable {

    private static final long serialVersionUID = -2372505899967884075L;


    private FavoriteBean favorite;
    private CommentBean comment;
    private ShareInfoBean share;

    public FavoriteBean getFavorite() {
        return favorite;
    }

    public void setFavorite(FavoriteBean favorite) {
        this.favorite = favorite;
    }

    public CommentBean getComment() {
        return comment;
    }

    public void setComment(CommentBean comment) {
        this.comment = comment;
    }

    public ShareInfoBean getShare() {
        return share;
    }

    public void setShare(ShareInfoBean share) {
        this.share = share;
    }

    /**
     * FavoriteBean has no fields, so the only thing it can tell a reader is whether favorite is
     * null or not.
     */
    public static class FavoriteBean implements Serializable {

        private static final long serialVersionUID = 3221595951875304823L;
    }

    /**
     * Comment counts are kept as the strings comments and commentsall, with no parsing here; link
     * is an Extension, the same type as HeaderBean's link.
     */
    public static class CommentBean implements Serializable {

        private static final long serialVersionUID = 5363445965365591001L;

        private String comments;
        private String commentsall;
        private Extension link;

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public String getCommentsall() {
            return commentsall;
        }

        public void setCommentsall(String commentsall) {
            this.commentsall = commentsall;
        }

        public Extension getLink() {
            return link;
        }

        public void setLink(Extension link) {
            this.link = link;
        }
    }
}
