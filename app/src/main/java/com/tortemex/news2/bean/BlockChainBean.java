package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The answer of the block chain quotes api: code ("0" for success) and the quotes.
 */
public class BlockChainBean implements Serializable {

    private static final long serialVersionUID = -1501985374661432797L;

    private String code;
    private BlockChainData data;

    public String getCode() {
        return code;
    }

    public BlockChainData getData() {
        return data;
    }

    /**
     * One coin: name, price and change; handleBlockChainData makes them ready to show.
     */
    public static class BlockChain implements Serializable {

        private static final long serialVersionUID = -2957072028489301470L;

        private String title;
        private String priceValue;
        private String changeValue;

        public String getTitle() {
            return title;
        }

        public String getPriceValue() {
            return priceValue;
        }

        public String getChangeValue() {
            return changeValue;
        }

        /**
         * Trims the values and gives a positive change its "+" sign.
         */
        public void handleBlockChainData() {
            title = title == null ? "" : title.trim();
            priceValue = priceValue == null ? "" : priceValue.trim();
            changeValue = changeValue == null ? "" : changeValue.trim();
            if (!changeValue.isEmpty() && Character.isDigit(changeValue.charAt(0))) {
                changeValue = "+" + changeValue;
            }
        }
    }

    /**
     * The quotes and the page with more.
     */
    public static class BlockChainData implements Serializable {

        private static final long serialVersionUID = -588080553597118122L;

        private String url;
        private ArrayList<BlockChain> list;

        public String getUrl() {
            return url;
        }

        public ArrayList<BlockChain> getList() {
            return list;
        }
    }
}
