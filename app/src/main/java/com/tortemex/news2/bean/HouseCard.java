/*
 * Groups the card data for the house channel: a text card, a survey card and a list of recommended
 * houses, each null until set. TextCard holds five lists of HTML text items, one per section, plus
 * night and light style strings. TextCard and HTMLTextbean are inner, non-static classes, so each
 * instance is tied to an enclosing instance, TextCard to a HouseCard and HTMLTextbean to a
 * TextCard, and creating one directly needs that outer instance. The getters on TextCard and
 * getTextCard are package-private, so only code in this package can read them, while every setter
 * is public.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 房产频道房产卡片
 */
public class HouseCard implements Serializable {
    /**
     * 文本卡
     */
    private TextCard textCard;
    /**
     * 房产招聘卡
     */
    private HouseSurvey survey;
    /**
     * 优家房产推荐卡
     */
    private List<GoodHouseBean> goodHouselist;

    HouseCard.TextCard getTextCard() {
        return textCard;
    }

    public void setTextCard(HouseCard.TextCard textCard) {
        this.textCard = textCard;
    }

    public HouseSurvey getSurvey() {
        return survey;
    }

    public void setSurvey(HouseSurvey survey) {
        this.survey = survey;
    }

    public List<GoodHouseBean> getGoodHouselist() {
        return goodHouselist;
    }

    public void setGoodHouselist(List<GoodHouseBean> goodHouselist) {
        this.goodHouselist = goodHouselist;
    }

    /**
     * Holds the text-card sections; the night and light style strings sit beside the lists so one
     * card carries styling for both display modes.
     */
    public class TextCard implements Serializable {
        /**
         * 房产要闻
         */
        private List<TextCard.HTMLTextbean> houseBuilding;
        /**
         * 房产调调
         */
        private List<TextCard.HTMLTextbean> houseSurvey;
        /**
         * 房产活动
         */
        private List<TextCard.HTMLTextbean> houseActivity;
        /**
         * 房产资源
         */
        private List<TextCard.HTMLTextbean> houseResources;
        /**
         * 地产谈资
         */
        private List<TextCard.HTMLTextbean> houseEstate;
        /**
         * 夜间样式
         */
        private String nightStyle;
        /**
         * 日间样式
         */
        private String lightStyle;

        List<TextCard.HTMLTextbean> getHouseBuilding() {
            return houseBuilding;
        }

        public void setHouseBuilding(List<TextCard.HTMLTextbean> houseBuilding) {
            this.houseBuilding = houseBuilding;
        }

        List<TextCard.HTMLTextbean> getHouseSurvey() {
            return houseSurvey;
        }

        public void setHouseSurvey(List<TextCard.HTMLTextbean> houseSurvey) {
            this.houseSurvey = houseSurvey;
        }

        List<TextCard.HTMLTextbean> getHouseActivity() {
            return houseActivity;
        }

        public void setHouseActivity(List<TextCard.HTMLTextbean> houseActivity) {
            this.houseActivity = houseActivity;
        }

        List<TextCard.HTMLTextbean> getHouseResources() {
            return houseResources;
        }

        public void setHouseResources(List<TextCard.HTMLTextbean> houseResources) {
            this.houseResources = houseResources;
        }

        List<TextCard.HTMLTextbean> getHouseEstate() {
            return houseEstate;
        }

        public void setHouseEstate(List<TextCard.HTMLTextbean> houseEstate) {
            this.houseEstate = houseEstate;
        }

        /**
         * Package-private like the list getters; the style strings come back exactly as stored,
         * null when never set.
         */
        String getNightStyle() {
            return nightStyle;
        }

        public void setNightStyle(String nightStyle) {
            this.nightStyle = nightStyle;
        }

        String getLightStyle() {
            return lightStyle;
        }

        public void setLightStyle(String lightStyle) {
            this.lightStyle = lightStyle;
        }

        /**
         * One text entry holding raw HTML; the field is public, so it can be read or written
         * directly as well as through the accessors.
         */
        public class HTMLTextbean implements Serializable{
            public String html;

            public String getHtml() {
                return html;
            }

            public void setHtml(String html) {
                this.html = html;
            }
        }
    }


}
