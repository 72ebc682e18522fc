package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * A subscription found by a search: id, type, name with the matched words marked (redName),
 * description, logo, sign, and whether the user picked it.
 */
public class SearchSubscriptionItemNewBean implements Serializable {

    private static final long serialVersionUID = -36671815186077233L;

    private String id;
    private String type;
    private String catetype;
    private String name;
    private String redName;
    private String desc;
    private String logo;
    private String isShowSign;
    private String sign;
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getCatetype() {
        return catetype;
    }

    public String getName() {
        return name;
    }

    public String getRedName() {
        return redName;
    }

    public void setRedName(String redName) {
        this.redName = redName;
    }

    public String getDesc() {
        return desc;
    }

    public String getLogo() {
        return logo;
    }

    public String getIsShowSign() {
        return isShowSign;
    }

    public String getSign() {
        return sign;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
