package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The splash ads of the splash api, in order.
 */
public class SplashAdList extends ArrayList<SplashCoverUnit> implements Serializable {

    private static final long serialVersionUID = -3398622847547087644L;

}
