package com.tortemex.news2.bean;

import com.tortemex.news2.channel.entity.Extension;

import java.io.Serializable;
import java.util.List;

/**
 * The pushed documents of the history.
 */
public class PushHistory implements Serializable {

    private static final long serialVersionUID = -3720347311952147775L;

    private List<ItemBean> item;

    public List<ItemBean> getItem() {
        return item;
    }

    /**
     * A pushed document: id, title and the link it opens.
     */
    public static class ItemBean implements Serializable {

        private static final long serialVersionUID = 552699166095739171L;

        private String id;
        private String title;
        private Extension link;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public Extension getLink() {
            return link;
        }
    }
}
