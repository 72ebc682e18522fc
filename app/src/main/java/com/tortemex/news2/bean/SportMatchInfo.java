package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The score of a match.
 */
public class SportMatchInfo implements Serializable {

    private static final long serialVersionUID = -3572029892525610655L;

    private String leftScore;
    private String rightScore;

    public String getLeftScore() {
        return leftScore;
    }

    public String getRightScore() {
        return rightScore;
    }
}
