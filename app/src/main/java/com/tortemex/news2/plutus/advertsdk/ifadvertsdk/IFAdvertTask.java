/*
 * Defines a serializable record for one advert task: a task URL, a request type and an index.
 */
package com.tortemex.news2.plutus.advertsdk.ifadvertsdk;

import java.io.Serializable;

public class IFAdvertTask implements Serializable {
    /**
     * Expected values for type; the field itself is not checked against them.
     */
    public static final String TYPE_POST = "post";
    public static final String TYPE_GET = "get";
    public String taskUrl;
    public String type;
    public int index;
}
