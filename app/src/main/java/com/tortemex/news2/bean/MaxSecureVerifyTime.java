/*
 * Wraps one integer, the daily limit of second verifications, which reads 0 when absent.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

public class MaxSecureVerifyTime implements Serializable {

    private static final long serialVersionUID = 8978643705182962882L;

    private int data;

    /** 获取每天二次验证的最大次数 */
    public int getMaxTimePerDay() {
        return data;
    }

}
