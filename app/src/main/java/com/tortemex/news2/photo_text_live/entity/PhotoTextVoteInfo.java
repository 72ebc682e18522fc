/*
 * Pairs a vote-info status with a PhotoLiveVoteBean. Callers can run the vote's isValid and
 * convertBean, because the class itself adds no logic.
 */
package com.tortemex.news2.photo_text_live.entity;

import java.io.Serializable;

public class PhotoTextVoteInfo implements Serializable {
    private static final long serialVersionUID = 5895504584161638459L;
    private PhotoTextVoteInfoStatus status;
    private PhotoLiveVoteBean vote;

    public PhotoTextVoteInfoStatus getStatus() {
        return status;
    }

    public void setStatus(PhotoTextVoteInfoStatus status) {
        this.status = status;
    }

    public PhotoLiveVoteBean getVote() {
        return vote;
    }

    public void setVote(PhotoLiveVoteBean vote) {
        this.vote = vote;
    }

}
