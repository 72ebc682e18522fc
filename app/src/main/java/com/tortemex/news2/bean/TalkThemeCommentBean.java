package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The entry block of a talk theme's comments.
 */
public class TalkThemeCommentBean implements Serializable {

    private static final long serialVersionUID = -21656761007133504L;

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The first two comments picked for the theme's entry.
     */
    private ThemeComment tedvp1;
    private ThemeComment tedvp2;

    public ThemeComment getTedvp1() {
        return tedvp1;
    }

    public ThemeComment getTedvp2() {
        return tedvp2;
    }

    /**
     * One picked comment: who wrote it and what.
     */
    public static class ThemeComment implements Serializable {

        private static final long serialVersionUID = 4120795418563727171L;

        private String userName;
        private String msg;

        public String getUserName() {
            return userName;
        }

        public String getMsg() {
            return msg;
        }
    }
}
