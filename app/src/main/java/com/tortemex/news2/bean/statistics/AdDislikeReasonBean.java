package com.tortemex.news2.bean.statistics;

import java.io.Serializable;

/**
 * The answer to an ad dislike report.
 */
public class AdDislikeReasonBean implements Serializable {

    private static final long serialVersionUID = 4569926961555786945L;

}
