/*
 * Describes one news tag: the text shown, a read flag, a weekday name and its position. Tags come
 * only from Builder, whose add methods each set one field and return the builder for chaining, and
 * whose builder() copies the current values into a new tag. After building, only the read flag can
 * change, and only from false to true through markReaded.
 */
package com.tortemex.news2.bean;

public class NewsTagBean {
    /**
     * 展示的文字
     */
    private final String showingName;

    /**
     * 是否已经读了
     */
    private boolean isReaded;
    /**
     * 星期几
     */
    private final String weekName;

    /**
     * 第几个tag
     */
    private final int position;

    public String getShowingName() {
        return showingName;
    }

    public boolean isReaded() {
        return isReaded;
    }

    public String getWeekName() {
        return weekName;
    }

    public int getPosition() {
        return position;
    }

    public void markReaded() {
        isReaded = true;
    }

    /**
     * Private so Builder is the only way to create a tag; builder fields never set arrive as null,
     * false and 0.
     */
    private NewsTagBean(Builder builder) {
        showingName = builder.showingName;
        isReaded = builder.isReaded;
        weekName = builder.weekName;
        position = builder.postion;
    }

    public static class Builder {
        /**
         * 展示的文字
         */
        private String showingName;

        /**
         * 是否已经读了
         */
        private boolean isReaded;
        /**
         * 星期几
         */
        private String weekName;

        /**
         * 第几个tag
         */
        private int postion;

        public Builder addShowingName(String showingName) {
            this.showingName = showingName;
            return this;
        }


        public Builder addIsReaded(boolean isReaded) {
            this.isReaded = isReaded;
            return this;
        }

        public Builder addWeekName(String weekName) {
            this.weekName = weekName;
            return this;
        }

        public Builder addPostion(int postion) {
            this.postion = postion;
            return this;
        }

        /**
         * Each call makes a new tag from the current values, so one builder can produce several
         * tags, and changing it afterwards does not alter tags already built.
         */
        public NewsTagBean builder() {
            return new NewsTagBean(this);
        }
    }
}
