package com.tortemex.news2.bean;

import java.io.Serializable;

/**
 * The answer of the medal api: code and the medal.
 */
public class UserMedalMessage implements Serializable {

    private static final long serialVersionUID = -2361101597007268277L;

    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    /**
     * A medal: name, image, its three levels and the page about it.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = 603418812019318249L;

        private String name;
        private String img_url;
        private String jump_url;
        private MedalLevel levels_gold;
        private MedalLevel levels_silver;
        private MedalLevel levels_copper;

        public String getName() {
            return name;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getJump_url() {
            return jump_url;
        }

        public MedalLevel getLevels_gold() {
            return levels_gold;
        }

        public MedalLevel getLevels_silver() {
            return levels_silver;
        }

        public MedalLevel getLevels_copper() {
            return levels_copper;
        }
    }

    /**
     * One level of a medal: image and text.
     */
    public static class MedalLevel implements Serializable {

        private static final long serialVersionUID = 554168715997536749L;

        private String img_url;
        private String desc;

        public String getImg_url() {
            return img_url;
        }

        public String getDesc() {
            return desc;
        }
    }
}
