package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A stock index of the finance channel: title, value, change and percent.
 */
public class Stock implements Serializable {

    private static final long serialVersionUID = 2102383580525575132L;

    private String title;
    private String index;
    private String odds;
    private String precent;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getOdds() {
        return odds;
    }

    public void setOdds(String odds) {
        this.odds = odds;
    }

    public String getPrecent() {
        return precent;
    }

    public void setPrecent(String precent) {
        this.precent = precent;
    }
}
