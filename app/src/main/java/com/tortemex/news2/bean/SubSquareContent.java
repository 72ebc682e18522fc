package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The content (entries) of a square category.
 */
public class SubSquareContent extends ArrayList<SubSquareContent.SquareContent> implements Serializable {

    private static final long serialVersionUID = -457861503123756388L;

    /**
     * An entry of a square category.
     */
    public static class SquareContent implements Serializable {

        private static final long serialVersionUID = 3619596677033746526L;

        private String name;

        public String getName() {
            return name;
        }
    }
}
