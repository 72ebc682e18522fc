package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The answer of the "new messages" api: code, message and the state (how many are new).
 */
public class NewMessageStateBean implements Serializable {

    private static final long serialVersionUID = 275359101560405680L;

    private String code;
    private String msg;
    private State date;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public State getDate() {
        return date;
    }

    /**
     * How many new messages there are.
     */
    public static class State implements Serializable {

        private static final long serialVersionUID = -3451575088268760269L;

        private int newNum;

        public int getNewNum() {
            return newNum;
        }
    }
}
