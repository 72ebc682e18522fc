package com.tortemex.news2.vote.entity;

import java.io.Serializable;

/**
 * One option of a vote: its id, the id of the vote, its text and its count of votes.
 */
public class VoteItemInfo implements Serializable {

    private static final long serialVersionUID = -4170295189666748360L;

    private String id;
    private String voteid;
    private String title;
    private String num;

    public String getId() {
        return id;
    }

    public String getVoteid() {
        return voteid;
    }

    public String getTitle() {
        return title;
    }

    public String getNum() {
        return num;
    }
}
