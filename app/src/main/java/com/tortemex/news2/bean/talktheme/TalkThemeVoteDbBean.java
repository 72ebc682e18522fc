/*
 * Records one vote cast on a topic. It holds the topic, question and option, the latter by item
 * id, position and text, along with the user, an end time and whether the submission failed. All
 * members are plain values with unchecked getters and setters. Strings start null, votePositon
 * starts at 0 and isFail starts false.
 */
package com.tortemex.news2.bean.talktheme;

import java.io.Serializable;

public class TalkThemeVoteDbBean implements Serializable{

    /**
     * Defaults to false, so a new record reads as not failed until setFail(true) is called. Under
     * JavaBean naming, isFail() and setFail() expose this as a property called fail.
     */
    private boolean isFail;
    private String talkThemeID;
    private String endtime;
    /**
     * A primitive int, so an unset position reads as 0 rather than null and cannot be told apart
     * from a stored 0.
     */
    private int votePositon;
    private String voteContent;
    private String voteItemid;
    private String voteQuestionId;
    private String user;

    public boolean isFail() {
        return isFail;
    }

    public void setFail(boolean fail) {
        isFail = fail;
    }

    public String getTalkThemeID() {
        return talkThemeID;
    }

    public void setTalkThemeID(String talkThemeID) {
        this.talkThemeID = talkThemeID;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public int getVotePositon() {
        return votePositon;
    }

    public void setVotePositon(int votePositon) {
        this.votePositon = votePositon;
    }

    public String getVoteContent() {
        return voteContent;
    }

    public void setVoteContent(String voteContent) {
        this.voteContent = voteContent;
    }

    public String getVoteItemid() {
        return voteItemid;
    }

    public void setVoteItemid(String voteItemid) {
        this.voteItemid = voteItemid;
    }

    public String getVoteQuestionId() {
        return voteQuestionId;
    }

    public void setVoteQuestionId(String voteQuestionId) {
        this.voteQuestionId = voteQuestionId;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    /**
     * A fixed id keeps earlier serialized vote records readable.
     */
    private static final long serialVersionUID = 7382938025803263764L;
}
