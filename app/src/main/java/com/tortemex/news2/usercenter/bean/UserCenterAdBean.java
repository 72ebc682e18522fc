package com.tortemex.news2.usercenter.bean;

import java.io.Serializable;

/**
 * The entries of the user center (menu rows and slides).
 */
public class UserCenterAdBean implements Serializable {

    private static final long serialVersionUID = -4291972980070299293L;

    /**
     * One entry: name, title, notice, its icons (url or drawable) and red dot count.
     */
    public static class AdDataBean implements Serializable {

        private static final long serialVersionUID = 2436542169041528259L;

        private String name;
        private String title;
        private String notice;
        private String slide_image;
        private IconBean icon;
        private IconBean icon_img;
        private String icon_drawable;
        private int red_dot;
        private boolean local;

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getNotice() {
            return notice;
        }

        public String getSlide_image() {
            return slide_image;
        }

        public IconBean getIcon() {
            return icon;
        }

        public IconBean getIcon_img() {
            return icon_img;
        }

        public String getIcon_drawable() {
            return icon_drawable;
        }

        public int getRed_dot() {
            return red_dot;
        }

        public boolean isLocal() {
            return local;
        }
    }
}
