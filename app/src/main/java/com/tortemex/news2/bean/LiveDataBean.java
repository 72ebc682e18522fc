/*
 * Turns a JSON array of objects into LiveItemBean entries, each filled by the item's own parse
 * method, and keeps them in one list it returns.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveDataBean implements Serializable {

    private ArrayList<LiveItemBean> dataList = new ArrayList<LiveItemBean>();

    public LiveDataBean() {

    }

    /**
     * Appends to the list it already holds, so calling parse twice accumulates both arrays; if an
     * element is not an object, the loop stops and the items parsed so far are still returned.
     */
    public ArrayList<LiveItemBean> parse(JSONArray barr) {
        try {
            for (int i = 0; i < barr.length(); i++) {
                JSONObject obj = barr.getJSONObject(i);
                LiveItemBean bean = new LiveItemBean();
                bean.parse(obj);
                dataList.add(bean);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return dataList;
    }
}
