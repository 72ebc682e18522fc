package com.tortemex.news2.vote.entity;

import java.io.Serializable;

/**
 * The answer of the vote api: success flag (1) and the vote.
 */
public class VoteData implements Serializable {

    private static final long serialVersionUID = -4562114961502884206L;

    private int ifsuccess;
    private Data data;

    public int getIfsuccess() {
        return ifsuccess;
    }

    public Data getData() {
        return data;
    }
}
