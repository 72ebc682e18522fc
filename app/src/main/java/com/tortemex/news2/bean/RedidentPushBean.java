package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The answer of the resident push api: the push to show.
 */
public class RedidentPushBean implements Serializable {

    private static final long serialVersionUID = 1678895621711549595L;

    private RedidentPushData data;

    public RedidentPushData getData() {
        return data;
    }

    /**
     * A resident push: article id, title, thumbnail, how long it is timely and its link.
     */
    public static class RedidentPushData implements Serializable {

        private static final long serialVersionUID = -1506035037599513723L;

        private String aid;
        private String title;
        private String thumbnail;
        private String timeliness;
        private DocLink link;

        public String getAid() {
            return aid;
        }

        public String getTitle() {
            return title;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getTimeliness() {
            return timeliness;
        }

        public DocLink getLink() {
            return link;
        }
    }
}
