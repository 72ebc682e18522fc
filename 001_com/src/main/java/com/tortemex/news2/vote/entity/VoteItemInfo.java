package com.tortemex.news2.vote.entity;

import java.io.Serializable;

/**
 * One option of a vote: its id and the id of the vote.
 */
public class VoteItemInfo implements Serializable {

    private static final long serialVersionUID = -4170295189666748360L;

    private String id;
    private String voteid;

    public String getId() {
        return id;
    }

    public String getVoteid() {
        return voteid;
    }
}
