package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the search result: a document, a subscription, a "check more" line or recommended
 * keys; customType picks a row of the adapter (0: by adapterType), and needColor marks rows
 * whose text gets the searched words colored.
 */
public class SearchResultItemBean implements Serializable {

    private static final long serialVersionUID = 2595392456000430497L;

    private int customType;
    private int adapterType;
    private String type;
    private String listType;
    private String channelType;
    private String title;
    private String text;
    private String cateid;
    private String catename;
    private String description;
    private String logo;
    private String countSubscriptionStr;
    private List<String> recLists;
    private boolean cutlineShow;
    private boolean needColor;
    private String query;
    private boolean checked;

    public int getCustomType() {
        return customType;
    }

    public int getAdapterType() {
        return adapterType;
    }

    public String getType() {
        return type;
    }

    public String getListType() {
        return listType;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getCateid() {
        return cateid;
    }

    public String getCatename() {
        return catename;
    }

    public String getDescription() {
        return description;
    }

    public String getLogo() {
        return logo;
    }

    public String getCountSubscriptionStr() {
        return countSubscriptionStr;
    }

    public List<String> getRecLists() {
        return recLists;
    }

    public boolean isCutlineShow() {
        return cutlineShow;
    }

    public boolean isNeedColor() {
        return needColor;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The text with every occurrence of the query colored red (as html for Html.fromHtml); the
     * text as it is for an empty query.
     */
    public static String addColorForQueryInText(String query, String text) {
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(text)) {
            return text;
        }
        return text.replace(query, "<font color='#f54343'>" + query + "</font>");
    }
}
