package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The units of a list api answer.
 */
public class ListUnits extends ArrayList<ListUnit> implements Serializable {

    private static final long serialVersionUID = -2892645518863571309L;

}
