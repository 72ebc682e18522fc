package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A unit of the review (read again) list: its body with the documents.
 */
public class ReviewUnit implements Serializable {

    private static final long serialVersionUID = 51739019645173859L;

    private Body body;

    public Body getBody() {
        return body;
    }

    /**
     * The documents of the unit.
     */
    public static class Body implements Serializable {

        private static final long serialVersionUID = 489831915739540581L;

        private List<ListItem> item;

        public List<ListItem> getItem() {
            return item;
        }
    }
}
