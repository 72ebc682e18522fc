package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The splash pictures shown before.
 */
public class SplashHistoryBean implements Serializable {

    private static final long serialVersionUID = -2183312983383889774L;

    private List<SplashHistoryListItem> list;

    public List<SplashHistoryListItem> getList() {
        return list;
    }

    /**
     * A splash picture: its url.
     */
    public static class SplashHistoryListItem implements Serializable {

        private static final long serialVersionUID = -3235650006903129605L;

        private String imgurl;

        public String getImgurl() {
            return imgurl;
        }
    }
}
