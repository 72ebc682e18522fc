package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The stocks of the finance channel's head: the indexes (stocks) and other data.
 */
public class StockBean implements Serializable {

    private static final long serialVersionUID = 4564623507110443276L;

    private ArrayList<Stock> stocks;
    private List<Stock> data;

    public ArrayList<Stock> getStocks() {
        return stocks;
    }

    public List<Stock> getData() {
        return data;
    }
}
