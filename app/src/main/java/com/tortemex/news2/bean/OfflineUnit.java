/*
 * Serializable holder of a list id, a count and a DocUnit list; only the list is exposed, through
 * getNewItems.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

public class OfflineUnit implements Serializable {

    private static final long serialVersionUID = -4507021484482308536L;

    private String listid;
    private String count;
    private List<DocUnit> item;

    public List<DocUnit> getNewItems() {
        return this.item;
    }

}
