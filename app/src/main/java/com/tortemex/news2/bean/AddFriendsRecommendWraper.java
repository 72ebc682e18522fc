package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The recommended friends of the add-friends page: code and the users.
 */
public class AddFriendsRecommendWraper implements Serializable {

    private static final long serialVersionUID = -1965017673249009292L;

    private int code;
    private DataWraper data;

    public int getCode() {
        return code;
    }

    public DataWraper getData() {
        return data;
    }

    /**
     * The recommended users.
     */
    public static class DataWraper implements Serializable {

        private static final long serialVersionUID = 1985153414508298991L;

        public List<AddFriendsItem> recommands;
    }
}
