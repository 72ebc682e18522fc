/*
 * Turns three Hong Kong index quotes into display rows. Each hk..._dly field holds an HKInfoBean
 * for one index. getStocks() builds one Stock per index in a fixed order through getHSzs, getGQzs
 * and getHCzs. Each row gets a fixed title and three HTML font strings: the last price, the change
 * percent with "%" added, and the change. All three are colored by the sign of their own source
 * value, and the colors depend on AppConfig.isNightMode. A missing quote is shown as "0.0" values
 * in the rising color. HKInfoBean getters fill empty values with "0.0", so the coloring never sees
 * null from them.
 */
package com.tortemex.news2.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.AppConfig;

public class HKBean implements Serializable{

    private HKInfoBean hk0000100_dly;
    private HKInfoBean hk0001400_dly;
    private HKInfoBean hk0001500_dly;
    
    public HKInfoBean getHk0000100_dly() {
        return hk0000100_dly;
    }
    public void setHk0000100_dly(HKInfoBean hk0000100_dly) {
        this.hk0000100_dly = hk0000100_dly;
    }
    public HKInfoBean getHk0001400_dly() {
        return hk0001400_dly;
    }
    public void setHk0001400_dly(HKInfoBean hk0001400_dly) {
        this.hk0001400_dly = hk0001400_dly;
    }
    public HKInfoBean getHk0001500_dly() {
        return hk0001500_dly;
    }
    public void setHk0001500_dly(HKInfoBean hk0001500_dly) {
        this.hk0001500_dly = hk0001500_dly;
    }
    
    /**
     * The list always has exactly three non-null entries, in the order built by getHSzs, getGQzs
     * and getHCzs. They are built fresh on each call, so a theme change is picked up the next time
     * the list is built.
     */
    public ArrayList<Stock> getStocks(){
        ArrayList<Stock> stocks = new ArrayList<Stock>();
        Stock hSzs = getHSzs();
        Stock gQzs = getGQzs();
        Stock hCzs = getHCzs();
        stocks.add(hSzs);
        stocks.add(gQzs);
        stocks.add(hCzs);
        return stocks;
    }
    /**
     * Day mode example: chg_pct "-0.85", last "17000.5" and chg "-145.2" give an index of "<font
     * color=#4BC259>17000.5</font>", a percent of "<font color=#4BC259>-0.85%</font>" and odds of
     * "<font color=#4BC259>-145.2</font>". If the quote is missing, all three show "0.0" in
     * #f54343.
     */
    public Stock getHSzs(){
        HKInfoBean bean = getHk0000100_dly();
        Stock stock = new Stock();
        stock.setTitle("恒生指数");
        if (null != bean) {
            // The price color follows the sign of chg_pct. It is not found by comparing last with
            // hst_close.
            stock.setIndex(getColorString(bean.getChg_pct(), bean.getLast()));
            // "%" is added before wrapping, so it sits inside the colored tag.
            stock.setPrecent(getColorString(bean.getChg_pct() + "%"));
            stock.setOdds(getColorString(bean.getChg()));
        } else {
            stock.setIndex(getColorString("0.0","0.0"));
            stock.setPrecent(getColorString("0.0%"));
            stock.setOdds(getColorString("0.0"));
        }
        return stock;
    }
    
    /**
     * Works the same way as getHSzs but reads hk0001400_dly and uses its own title.
     */
    public Stock getGQzs(){
        HKInfoBean bean = getHk0001400_dly();
        Stock stock = new Stock();
        stock.setTitle("国企指数");
        if (null != bean) {
            stock.setIndex(getColorString(bean.getChg_pct(),bean.getLast()));
            stock.setPrecent(getColorString(bean.getChg_pct() + "%"));
            stock.setOdds(getColorString(bean.getChg()));
        } else {
            stock.setIndex(getColorString("0.0","0.0"));
            stock.setPrecent(getColorString("0.0%"));
            stock.setOdds(getColorString("0.0"));
        }
        return stock;
    }
    
    /**
     * Works the same way as getHSzs but reads hk0001500_dly and uses its own title.
     */
    public Stock getHCzs(){
        HKInfoBean bean = getHk0001500_dly();
        Stock stock = new Stock();
        stock.setTitle( "红筹指数");
        if (null != bean) {
            stock.setIndex(getColorString(bean.getChg_pct(),bean.getLast()));
            stock.setPrecent(getColorString(bean.getChg_pct() + "%"));
            stock.setOdds(getColorString(bean.getChg()));
        } else {
            stock.setIndex(getColorString("0.0","0.0"));
            stock.setPrecent(getColorString("0.0%"));
            stock.setOdds(getColorString("0.0"));
        }
        return stock;
    }
    
    /**
     * The sign test is a plain contains("-"), so "0.0" and any text without a minus take the
     * rising color. Night mode selects the second color of each pair. change must not be null.
     */
    private String getColorString(String change) {
        String color;
        if (change.contains("-")) {
            if (!AppConfig.isNightMode) {
                color = "<font color=#4BC259>" + change + "</font>";
            }else {
                color = "<font color=#3FA14A>" + change + "</font>";
            }
        } else {
            if (!AppConfig.isNightMode) {
                color = "<font color=#f54343>" + change + "</font>";
            }else {
                color = "<font color=#D33939>" + change + "</font>";
            }
        }
        return color;
    }
    /**
     * The color is decided by change, but the text shown is name.
     */
    private String getColorString(String change, String name) {
        String color;
        if (change.contains("-")) {
            if (!AppConfig.isNightMode) {
                color = "<font color=#4BC259>" + name + "</font>";
            }else {
                color = "<font color=#3FA14A>" + name + "</font>";
            }
        } else {
            if (!AppConfig.isNightMode) {
                color = "<font color=#f54343>" + name + "</font>";
            }else {
                color = "<font color=#D33939>" + name + "</font>";
            }
        }
        return color;
    }
    
    /**
     * One index quote as strings. The last, chg and chg_pct getters write "0.0" back into the
     * field when it is empty. This changes the object on the first read, and later reads and
     * serialization then see "0.0" instead of null or "".
     */
    public static class HKInfoBean implements Serializable {
        private String symbol;
        private String name;
        private String last;//现价
        private String hst_close;
        private String chg;//涨跌数值
        private String chg_pct; //涨跌百分比
        private String open; //开盘
        private String high; //最高
        private String low; //最低
        private String volume;//成交量
        private String amount;//成交额
        private String mkt_time;//交易时间
        
        public String getSymbol() {
            return symbol;
        }
        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getLast() {
            // Writing the fallback into the field means a later check of the raw value can no
            // longer tell that the quote was missing.
            if (TextUtils.isEmpty(last)) {
                last = "0.0";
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
                chg = "0.0";
            }
            return chg;
        }
        public void setChg(String chg) {
            this.chg = chg;
        }
        public String getChg_pct() {
            if (TextUtils.isEmpty(chg_pct)) {
                chg_pct = "0.0";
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
        public String getVolume() {
            return volume;
        }
        public void setVolume(String volume) {
            this.volume = volume;
        }
        public String getAmount() {
            return amount;
        }
        public void setAmount(String amount) {
            this.amount = amount;
        }
        public String getMkt_time() {
            return mkt_time;
        }
        public void setMkt_time(String mkt_time) {
            this.mkt_time = mkt_time;
        }
    }
}
