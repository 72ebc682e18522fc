package com.tortemex.news2.bean;

/**
 * Describe: 基站
 */
public class BaseStation {
    /**
     * Cell id, system id, country code, network code and area code.
     */
    public int cid;//基站 ID
    public int sid;//系统 ID,CDMA 网使用
    public String mcc;
    public String mnc;
    public int lac;
}
