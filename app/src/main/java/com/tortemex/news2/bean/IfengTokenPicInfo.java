/*
 * Holds three string values, gold, gray and red; the package-private fields have getters but no
 * setters in this class.
 */
package com.tortemex.news2.bean;

public class IfengTokenPicInfo extends BaseBean {

    private static final long serialVersionUID = 6681276093331720027L;
    String gold;
    String gray;
    String red;

    public String getGold() {
        return gold;
    }

    public String getGray() {
        return gray;
    }

    public String getRed() {
        return red;
    }
}
