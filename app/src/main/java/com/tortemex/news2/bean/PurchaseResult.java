/*
 * Holds a response code, a message and an optional PurchaseData. The outer getters read
 * PurchaseData's private fields directly. When data is absent they fall back to 0, "" or null, so
 * callers need no null check of their own on data.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

public class PurchaseResult implements Serializable {

    private int code;
    private PurchaseData data;
    private String msg;

    /**
     * Non-static inner class with no accessors of its own; only the enclosing PurchaseResult reads
     * its fields.
     */
    public class PurchaseData implements Serializable {

        private int need;
        private int totalPrice;
        private int balance;
        private int audioListCount;
        private List<String> audioList;
        private String programName;
    }


    public int getCode() {
        return this.code;
    }

    public int getTotalPriceFen() {
        return data != null ? data.totalPrice : 0;
    }

    /**
     * Returns the stored list itself when present. It returns null both when data is missing and
     * when data has no audioList.
     */
    public List<String> getPurchasableFMIds() {
        if (data != null && data.audioList != null) {
            return data.audioList;
        }
        return null;
    }


    public int getPurchasableFMCount() {
        return data != null ? data.audioListCount : 0;
    }

    public String getProgramName() {
        return data != null ? data.programName : "";
    }

    public int getBalance() {
        return data != null ? data.balance : 0;
    }

    public int getNeed() {
        return data != null ? data.need : 0;
    }

}
