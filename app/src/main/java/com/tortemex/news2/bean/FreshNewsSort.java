package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A sort tab of the fresh news: name, sort key, position and statistic id.
 */
public class FreshNewsSort implements Serializable {

    private static final long serialVersionUID = -2417869855787049604L;

    private String name;
    private String sort;
    private String position;
    private String staticId;

    public String getName() {
        return name;
    }

    public String getSort() {
        return sort;
    }

    public String getPosition() {
        return position;
    }

    public String getStaticId() {
        return staticId;
    }
}
