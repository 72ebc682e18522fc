package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The answer to a credit report (login, share, ...): code, error and info texts, and the points
 * granted.
 */
public class UserCreditMessage implements Serializable {

    private static final long serialVersionUID = 1150947344275614394L;

    private int code;
    private String err;
    private String info;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getErr() {
        return err;
    }

    public String getInfo() {
        return info;
    }

    public Data getData() {
        return data;
    }

    /**
     * The points granted for the reported action, and the level data (extra).
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = 3500903403282657947L;

        private int point;
        private Extra extra;

        public int getPoint() {
            return point;
        }

        public Extra getExtra() {
            return extra;
        }
    }

    /**
     * The user's level (lev), its titles and the awards of a level-up.
     */
    public static class Extra implements Serializable {

        private static final long serialVersionUID = 3344982646229136735L;

        private int lev;
        private ArrayList<String> title;
        private ArrayList<String> awards;

        public int getLev() {
            return lev;
        }

        public ArrayList<String> getTitle() {
            return title;
        }

        public ArrayList<String> getAwards() {
            return awards;
        }
    }
}
