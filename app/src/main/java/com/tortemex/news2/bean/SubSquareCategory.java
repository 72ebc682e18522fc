package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The categories of the square and the content of the first one.
 */
public class SubSquareCategory implements Serializable {

    private static final long serialVersionUID = -76524873742939895L;

    private List<SquareCategory> categoryList;
    private SubSquareContent firstContentList;

    public List<SquareCategory> getCategoryList() {
        return categoryList;
    }

    public SubSquareContent getFirstContentList() {
        return firstContentList;
    }

    /**
     * A category of the square.
     */
    public static class SquareCategory implements Serializable {

        private static final long serialVersionUID = -3358278809141381806L;

        private String itemName;

        public String getItemName() {
            return itemName;
        }
    }
}
