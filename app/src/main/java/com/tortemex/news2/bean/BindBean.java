package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The answer of a phone bind: the operation code (101, 102, ...) and message.
 */
public class BindBean implements Serializable {

    private static final long serialVersionUID = -1606400973902376359L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The operation code and its message.
     */
    public static class DataBean implements Serializable {

        private static final long serialVersionUID = 3576828848732368822L;

        private int op_code;
        private String op_msg;

        public int getOp_code() {
            return op_code;
        }

        public String getOp_msg() {
            return op_msg;
        }
    }
}
