package com.tortemex.news2.comment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An emoji package: its images and its tab icon.
 */
public class EmojiPackageInfo implements Serializable {

    private static final long serialVersionUID = 1980979792319235021L;

    private ArrayList<EmojiImageInfo> list;

    /**
     * The package's tab icon, named as its images are.
     */
    private String url;

    public ArrayList<EmojiImageInfo> getList() {
        return list;
    }

    public String getUrl() {
        return url;
    }

    /**
     * An emoji: its code (as written in text) and image url.
     */
    public static class EmojiImageInfo implements Serializable {

        private static final long serialVersionUID = 3595394902560961929L;

        private String code;
        private String url;

        public String getCode() {
            return code;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * The emoji packages, in order.
     */
    public static class EmojiPackageList extends ArrayList<EmojiPackageInfo> implements Serializable {

        private static final long serialVersionUID = -4122779242761959590L;
    }
}
