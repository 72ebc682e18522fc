package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The answer of a collection change.
 */
public class CollectionCallback implements Serializable {

    private static final long serialVersionUID = -2985755893545239017L;

}
