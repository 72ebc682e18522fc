/*
 * Pairs an int response code with a RedEnvelopStatusData. Both are plain get/set pairs with no
 * null handling, so getData() is null until set.
 */
package com.tortemex.news2.bean;

public class RedEnvelopStatusBean {

    private int code;
    private RedEnvelopStatusData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public RedEnvelopStatusData getData() {
        return data;
    }

    public void setData(RedEnvelopStatusData data) {
        this.data = data;
    }

}
