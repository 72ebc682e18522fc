/*
 * Holds one market quote as raw strings and turns parts of it into display text. The getters for
 * name, last price, change and change percent return "--" in place of null or empty values. The
 * other getters return whatever was stored. The two getColorString methods wrap text in an HTML
 * font tag. The color comes from the sign of a change value and from the static
 * AppConfig.isNightMode, which is read on every call, so the result follows the current theme.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import unnamed.AppConfig;

/**
 * 财经行情
 */

public class FinanceMarketBean {
    
    private String last;//现价
    private String hst_close;
    private String chg;//涨跌数值
    private String chg_pct; //涨跌百分比
    private String open; //开盘
    private String high; //最高
    private String low; //最低
    private String name;
    private String time;//交易时间
    
    public String getName() {
        if (TextUtils.isEmpty(name)) {
            return "--";
        }
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getLast() {
        if (TextUtils.isEmpty(last)) {
            return "--";
        }
        return last;
    }
    public void setLast(String last) {
        this.last = last;
    }
    public String getHst_close() {
        return hst_close;
    }
    public void setHst_close(String hst_close) {
        this.hst_close = hst_close;
    }
    public String getChg() {
        if (TextUtils.isEmpty(chg)) {
            return "--";
        }
        return chg;
    }
    public void setChg(String chg) {
        this.chg = chg;
    }
    public String getChg_pct() {
        if (TextUtils.isEmpty(chg_pct)) {
            return "--";
        }
        return chg_pct;
    }
    public void setChg_pct(String chg_pct) {
        this.chg_pct = chg_pct;
    }
    public String getOpen() {
        return open;
    }
    public void setOpen(String open) {
        this.open = open;
    }
    public String getHigh() {
        return high;
    }
    public void setHigh(String high) {
        this.high = high;
    }
    public String getLow() {
        return low;
    }
    public void setLow(String low) {
        this.low = low;
    }
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * The sign test is only contains("-"). For example, "-1.2" in day mode gives "<font
     * color=#4BC259>-1.2</font>", and "1.2" gives the #f54343 variant. The "--" placeholder from
     * getChg_pct() also contains a minus, so it takes the falling color. A null argument throws.
     */
    public String getColorString(String chg_pct) {
        if (chg_pct.contains("-")) {
            if (!AppConfig.isNightMode) {
                return "<font color=#4BC259>" + chg_pct + "</font>";
            } else {
                return "<font color=#3FA14A>" + chg_pct + "</font>";
            }

        } else {
            if (!AppConfig.isNightMode) {
                return "<font color=#f54343>" + chg_pct + "</font>";
            } else {
                return "<font color=#D33939>" + chg_pct + "</font>";
            }
           
        }
    }
    /**
     * The color is chosen from chg, but only name appears inside the tag, so chg never reaches the
     * output. Both arguments must be non-null for a readable result, and chg must not be null at
     * all.
     */
    public String getColorString(String chg, String name) {
        if (chg.contains("-")) {
            if (!AppConfig.isNightMode) {
                return "<font color=#4BC259>" + name + "</font>";
            } else {
                return "<font color=#3FA14A>" + name + "</font>";
            }

        } else {
            if (!AppConfig.isNightMode) {
                return "<font color=#f54343>" + name + "</font>";
            } else {
                return "<font color=#D33939>" + name + "</font>";
            }
           
        }
    }

}
