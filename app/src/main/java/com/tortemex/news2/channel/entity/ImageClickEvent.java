package com.tortemex.news2.channel.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A long image with clickable areas: its name, day and night pictures, its link and the areas
 * (events).
 */
public class ImageClickEvent implements Serializable {

    private static final long serialVersionUID = 1668595141817206259L;

    private String name;
    private String day;
    private String night;
    private Extension link;
    private List<EventsBean> events;

    public String getName() {
        return name;
    }

    public String getDay() {
        return day;
    }

    public String getNight() {
        return night;
    }

    public Extension getLink() {
        return link;
    }

    public List<EventsBean> getEvents() {
        return events;
    }

    /**
     * A clickable area: position and size on the original picture, the link it opens or the
     * name of the picture it leads to (next).
     */
    public static class EventsBean implements Serializable {

        private static final long serialVersionUID = -3762916579626354613L;

        private int x;
        private int y;
        private int w;
        private int h;
        private String next;
        private Extension link;

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getW() {
            return w;
        }

        public int getH() {
            return h;
        }

        public String getNext() {
            return next;
        }

        public Extension getLink() {
            return link;
        }
    }
}
