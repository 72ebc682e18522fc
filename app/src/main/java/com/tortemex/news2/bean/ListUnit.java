package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A unit of a list api answer: its documents.
 */
public class ListUnit implements Serializable {

    private static final long serialVersionUID = -4348072010793968734L;

    private ArrayList<ListItem> data;

    public ArrayList<ListItem> getData() {
        return data;
    }
}
