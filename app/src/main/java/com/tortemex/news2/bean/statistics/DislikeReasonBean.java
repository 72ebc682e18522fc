package com.tortemex.news2.bean.statistics;

import java.io.Serializable;

/**
 * The answer to a dislike report.
 */
public class DislikeReasonBean implements Serializable {

    private static final long serialVersionUID = -775395354870539385L;

}
