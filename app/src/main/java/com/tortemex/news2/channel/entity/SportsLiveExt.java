package com.tortemex.news2.channel.entity;

import java.io.Serializable;

/**
 * The match of a sports live item: id, type, tag, teams, logos and score.
 */
public class SportsLiveExt implements Serializable {

    private static final long serialVersionUID = -641363679201150353L;

    private String matchid;
    private String typeName;
    private String tag;
    private String leftName;
    private String rightName;
    private String leftLogo;
    private String rightLogo;
    private String showScore;
    private String leftScore;
    private String rightScore;

    public String getMatchid() {
        return matchid;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTag() {
        return tag;
    }

    public String getLeftName() {
        return leftName;
    }

    public String getRightName() {
        return rightName;
    }

    public String getLeftLogo() {
        return leftLogo;
    }

    public String getRightLogo() {
        return rightLogo;
    }

    public String getShowScore() {
        return showScore;
    }

    public String getLeftScore() {
        return leftScore;
    }

    public void setLeftScore(String leftScore) {
        this.leftScore = leftScore;
    }

    public String getRightScore() {
        return rightScore;
    }

    public void setRightScore(String rightScore) {
        this.rightScore = rightScore;
    }
}
