/*
 * Holds a match's two scores as strings, kept exactly as received with no parsing or validation.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * Describe: 体育赛况比分
 */
public class TopicSportsScore implements Serializable{
    private static final long serialVersionUID = -5238098369317119985L;
    /**
     * hs : 主队比分, as : 客队比分
     */
    private String hs;
    private String as;

    public String getHs() {
        return hs;
    }

    public void setHs(String hs) {
        this.hs = hs;
    }

    public String getAs() {
        return as;
    }

    public void setAs(String as) {
        this.as = as;
    }
}
