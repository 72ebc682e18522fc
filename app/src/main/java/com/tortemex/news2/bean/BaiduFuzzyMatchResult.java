package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The places found by the fuzzy place search.
 */
public class BaiduFuzzyMatchResult implements Serializable {

    private static final long serialVersionUID = 410001284077449830L;

    private ArrayList<BaiduFuzzyMatchResultData> result;

    public ArrayList<BaiduFuzzyMatchResultData> getResult() {
        return result;
    }

    public void setResult(ArrayList<BaiduFuzzyMatchResultData> result) {
        this.result = result;
    }
}
