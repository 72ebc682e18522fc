/*
 * Holds a user points response as Serializable beans: a top-level code and a Data block whose
 * op_code and exp sit beside an Info with message texts and an Extra with level and completion
 * values. Data, Info and Extra are non-static inner classes, so each instance needs an enclosing
 * UserPointsMessage to be created and keeps a hidden reference to it, which Java serialization
 * writes out along with the nested object.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

public class UserPointsMessage implements Serializable{
    /**
     * Fixed id so stored or sent instances still deserialize after compatible changes; the inner
     * classes declare none, so their ids are computed from their members and change whenever those
     * change.
     */
    private static final long serialVersionUID = 8357224166276884868L;
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * op_code and exp are not interpreted here; callers read them through the getters.
     */
    public class Data implements Serializable{
        private int op_code;
        private String exp;
        private Info info;
        private Extra extra;

        public int getOp_code() {
            return op_code;
        }

        public void setOp_code(int op_code) {
            this.op_code = op_code;
        }

        public String getExp() {
            return exp;
        }

        public void setExp(String exp) {
            this.exp = exp;
        }

        public Info getInfo() {
            return info;
        }

        public void setInfo(Info info) {
            this.info = info;
        }

        public Extra getExtra() {
            return extra;
        }

        public void setExtra(Extra extra) {
            this.extra = extra;
        }
    }

    public class Info implements Serializable{
        private String msg;
        private String msg_sub;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getMsg_sub() {
            return msg_sub;
        }

        public void setMsg_sub(String msg_sub) {
            this.msg_sub = msg_sub;
        }
    }

    public class Extra implements Serializable{
        private int lev;
        private String[] titles;
        /**
         * The Boolean fields stay null when never set, so unboxing them into a boolean throws
         * NullPointerException.
         */
        private Boolean user_exp_multi_change;
        private String user_exp_multi;
        private Boolean level_up_notice;
        private Boolean is_done;
        private String level_up_jump_url;
        private String is_done_jump_url;

        /**
         * A plain int, so an unset level reads as 0.
         */
        public int getLev() {
            return lev;
        }

        public void setLev(int lev) {
            this.lev = lev;
        }

        public String[] getTitles() {
            return titles;
        }

        public void setTitles(String[] titles) {
            this.titles = titles;
        }

        public Boolean getUser_exp_multi_change() {
            return user_exp_multi_change;
        }

        public void setUser_exp_multi_change(Boolean user_exp_multi_change) {
            this.user_exp_multi_change = user_exp_multi_change;
        }

        public String getUser_exp_multi() {
            return user_exp_multi;
        }

        public void setUser_exp_multi(String user_exp_multi) {
            this.user_exp_multi = user_exp_multi;
        }

        public Boolean getLevel_up_notice() {
            return level_up_notice;
        }

        public void setLevel_up_notice(Boolean level_up_notice) {
            this.level_up_notice = level_up_notice;
        }

        public Boolean getIs_done() {
            return is_done;
        }

        public void setIs_done(Boolean is_done) {
            this.is_done = is_done;
        }

        public String getLevel_up_jump_url() {
            return level_up_jump_url;
        }

        public void setLevel_up_jump_url(String level_up_jump_url) {
            this.level_up_jump_url = level_up_jump_url;
        }

        public String getIs_done_jump_url() {
            return is_done_jump_url;
        }

        public void setIs_done_jump_url(String is_done_jump_url) {
            this.is_done_jump_url = is_done_jump_url;
        }
    }
}
