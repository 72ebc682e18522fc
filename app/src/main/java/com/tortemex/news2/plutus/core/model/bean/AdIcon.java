package com.tortemex.news2.plutus.core.model.bean;

import java.io.Serializable;

/**
 * The label of an ad ("广告" or the buyer's name) and whether to show it ("1") or not ("0").
 */
public class AdIcon implements Serializable {

    private static final long serialVersionUID = -3638147475259585673L;

    private String text;
    private String showIcon;
    private String buyer;

    public String getText() {
        return text;
    }

    public String getShowIcon() {
        return showIcon;
    }

    public String getBuyer() {
        return buyer;
    }
}
