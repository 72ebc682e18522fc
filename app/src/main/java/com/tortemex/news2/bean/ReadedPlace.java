/*
 * Holds a percentage string inside data and returns "" when data is missing.
 */
package com.tortemex.news2.bean;

public class ReadedPlace {
    private Data data;

    public String getPercentage() {
        return (data != null ? data.percentage : "");
    }

    class Data {
        private String percentage;

        private Data() {}
    }
}
