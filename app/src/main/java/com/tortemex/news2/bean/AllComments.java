package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The hottest and the newest comments of a document.
 */
public class AllComments implements Serializable {

    private static final long serialVersionUID = 706684653625541215L;

    private ArrayList<Comment> hottest;
    private ArrayList<Comment> newest;

    public ArrayList<Comment> getHottest() {
        return hottest;
    }

    public ArrayList<Comment> getNewest() {
        return newest;
    }
}
