package com.tortemex.news2.bean;

import com.tortemex.news2.adapter.SearchResultAdapter;

import java.io.Serializable;

/**
 * A subscription found by a search: id, type, name, description, logo, and whether the user
 * picked it.
 */
public class SearchSubscriptionItemBean implements Serializable, SearchResultAdapter.BaseSearchItemImpl {

    private static final long serialVersionUID = -788500258972057450L;

    private String cateid;
    private String type;
    private String catename;
    private String description;
    private String logo;
    private boolean checked;

    public String getCateid() {
        return cateid;
    }

    public String getType() {
        return type;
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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
