package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The answer to a feedback sent by the user.
 */
public class UserFeedBackBean implements Serializable {

    private static final long serialVersionUID = -3196244278352658754L;

}
