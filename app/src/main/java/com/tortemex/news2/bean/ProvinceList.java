/*
 * Generic serializable holder of a recommended list of T and a string-keyed map of T lists;
 * neither has a setter here.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProvinceList<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<T> recommend;
    /**
     * A LinkedHashMap, so iterating getList() follows the insertion order of the keys even though
     * the getter's return type is Map.
     */
    private LinkedHashMap<String, List<T>> list;

    public List<T> getRecommend() {
        return this.recommend;
    }

    public Map<String, List<T>> getList() {
        return this.list;
    }
}
