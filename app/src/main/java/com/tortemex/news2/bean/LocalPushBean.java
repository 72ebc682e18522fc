package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The answer of the local push api: the push to show.
 */
public class LocalPushBean implements Serializable {

    private static final long serialVersionUID = 1199815141262014919L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * A local push: title, content and where it leads.
     */
    public static class DataBean implements Serializable {

        private static final long serialVersionUID = 2680581164404675439L;

        private String title;
        private String content;
        private LinkBean link;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public LinkBean getLink() {
            return link;
        }

        /**
         * The page of the push: type and url.
         */
        public static class LinkBean implements Serializable {

            private static final long serialVersionUID = 583735750453040171L;

            private String type;
            private String url;

            public String getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
