package com.tortemex.news2.bean;

import com.jaltavia.form.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of the fresh news (user feeds): code, message and the data (feeds, user, sorts).
 */
public class FreshNewsBean implements PageEntity, Serializable {

    private static final long serialVersionUID = -4002276234341075651L;

    private String code;
    private String msg;
    private FreshNewsData data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public FreshNewsData getFreshNewsData() {
        return data;
    }

    /**
     * The feeds of this page, never null.
     */
    @Override
    public List<FreshNewsFeed> getData() {
        FreshNewsFeeds feeds = data == null ? null : data.getFeeds();
        if (feeds == null || feeds.getList() == null) {
            return new ArrayList<>();
        }
        return feeds.getList();
    }

    @Override
    public int getPageSum() {
        FreshNewsFeeds feeds = data == null ? null : data.getFeeds();
        return feeds == null ? 0 : feeds.getPageSum();
    }
}
