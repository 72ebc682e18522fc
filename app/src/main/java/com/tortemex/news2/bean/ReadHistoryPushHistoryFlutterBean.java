/*
 * Wraps a list of FlutterItemBean entries in one serializable object; the list is stored and
 * returned as given and may be null.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 阅读历史Flutter bean
 */
public class ReadHistoryPushHistoryFlutterBean implements Serializable{
    private static final long serialVersionUID = 5297651994900974301L;
    private List<FlutterItemBean> list;

    public List<FlutterItemBean> getList() {
        return list;
    }

    public void setList(List<FlutterItemBean> list) {
        this.list = list;
    }
}
