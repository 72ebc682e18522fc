package com.tortemex.news2.bean.module_list;

import java.io.Serializable;

/**
 * The bottom bar of a module list page: the comment bar.
 */
public class BottombarBean implements Serializable {

    private static final long serialVersionUID = 2969356206625701935L;

    private CommentBarConfigBean comment;

    public CommentBarConfigBean getComment() {
        return comment;
    }

    /**
     * The comment bar: its input.
     */
    public static class CommentBarConfigBean implements Serializable {

        private static final long serialVersionUID = -2075136155992643308L;

        private CommentBarInputBean input;

        public CommentBarInputBean getInput() {
            return input;
        }

        /**
         * The input: its hint value.
         */
        public static class CommentBarInputBean implements Serializable {

            private static final long serialVersionUID = -2735845870199335709L;

            private String value;

            public String getValue() {
                return value;
            }
        }
    }
}
