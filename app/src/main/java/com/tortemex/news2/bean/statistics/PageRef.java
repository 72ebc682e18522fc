/*
 * Holds fixed lowercase string codes as public constants with no behavior, and TOPIC alone ends in
 * an underscore.
 */
package com.tortemex.news2.bean.statistics;

public class PageRef {
    public static final String BACK = "back";
    public static final String OUTSIDE = "outside";
    public static final String SY = "sy";
    public static final String YS = "ys";
    public static final String HOUSE = "house";
    public static final String PUSH = "push";
    public static final String PHOTO = "photo";
    public static final String GUESS = "guess";
    public static final String TOPIC = "topic_";

}
