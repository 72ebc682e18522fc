/*
 * Holds a server reply for a comment thread: a status code, a message and a payload with the root
 * comment, the current comment and a counted list of comments. Every level is Serializable, so the
 * whole reply can travel as one object. The PageEntity methods give no page count and no list, so
 * the payload is read through getDatas rather than getData.
 */
package com.tortemex.news2.comment.new_comment;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.List;

public class RootCommentsBean implements PageEntity, Serializable {

    private static final long serialVersionUID = -6383458032850387801L;

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * It cannot be named getData, because PageEntity already declares getData with a different
     * return type.
     */
    public DataBean getDatas() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public int getPageSum() {
        return 0;
    }

    @Override
    public List<?> getData() {
        return null;
    }

    public static class DataBean implements Serializable {

        private static final long serialVersionUID = -7790804942470575679L;

        /**
         * Root and current are single comments, while list wraps a list of comments together with
         * a count.
         */
        private CommentNewItemBean root;
        private CommentNewItemBean current;
        private CommentNewItemBeans list;

        public CommentNewItemBean getRoot() {
            return root;
        }

        public void setRoot(CommentNewItemBean root) {
            this.root = root;
        }

        public CommentNewItemBean getCurrent() {
            return current;
        }

        public void setCurrent(CommentNewItemBean current) {
            this.current = current;
        }

        public CommentNewItemBeans getList() {
            return list;
        }

        public void setList(CommentNewItemBeans list) {
            this.list = list;
        }

        public static class CommentNewItemBeans implements Serializable {

            private static final long serialVersionUID = -8897848743387384886L;

            /**
             * The count is stored as set and is never checked against the size of comments.
             */
            private int count;
            private List<CommentNewItemBean> comments;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public List<CommentNewItemBean> getComments() {
                return comments;
            }

            public void setComments(List<CommentNewItemBean> comments) {
                this.comments = comments;
            }
        }
    }
}
