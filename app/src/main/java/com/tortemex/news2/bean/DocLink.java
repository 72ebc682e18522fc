package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * Where a pushed article opens: the type of its page.
 */
public class DocLink implements Serializable {

    private static final long serialVersionUID = -1287344985470651201L;

    private String type;

    public String getType() {
        return type;
    }
}
