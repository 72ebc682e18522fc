/*
 * Result of a purchase request: a status code, a message and a PurchaseData payload of names,
 * amounts and ids. Only code and data have getters.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

public class PurchaseZhiZhiResult implements Serializable {

    private PurchaseData data;
    private String msg;
    private int code;

    public int getCode() {
        return code;
    }

    public PurchaseData getData() {
        return data;
    }

    public class PurchaseData implements Serializable{
        public String programName;
        public int need;
        public int totalPrice;
        public String pid;
        public int balance;
    }



}
