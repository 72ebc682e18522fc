package com.tortemex.news2.sport_live_new.entity;

import java.io.Serializable;

/**
 * The header of a sports live: the match (teams, logos, score, sets), its time and title,
 * counts, and the live video (extra).
 */
public class SportLiveNewTitleBean implements Serializable {

    private static final long serialVersionUID = 2439021253196530861L;

    private String title;
    private String matchType;
    private String tag;
    private String leftName;
    private String rightName;
    private String leftLogo;
    private String rightLogo;
    private String left;
    private String right;
    private String leftScore;
    private String rightScore;
    private String setCount;
    private String isOneTitle;
    private String startTime;
    private String endTime;
    private String liveAddTime;
    private String liveAddScore;
    private String count;
    private boolean showVote;
    private boolean showScore;
    private Extra extra;

    public String getTitle() {
        return title;
    }

    public String getMatchType() {
        return matchType;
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

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public String getLeftScore() {
        return leftScore;
    }

    public String getRightScore() {
        return rightScore;
    }

    public String getSetCount() {
        return setCount;
    }

    public String getIsOneTitle() {
        return isOneTitle;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getLiveAddTime() {
        return liveAddTime;
    }

    public String getLiveAddScore() {
        return liveAddScore;
    }

    public String getCount() {
        return count;
    }

    public boolean isShowVote() {
        return showVote;
    }

    public boolean isShowScore() {
        return showScore;
    }

    public Extra getExtra() {
        return extra;
    }

    /**
     * The live video of the match: its url and picture.
     */
    public static class Extra implements Serializable {

        private static final long serialVersionUID = -4106799326451759607L;

        private String videoLive;
        private String vpic;

        public String getVideoLive() {
            return videoLive;
        }

        public String getVpic() {
            return vpic;
        }
    }
}
