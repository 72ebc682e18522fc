/*
 * Serializable holder of skin strings, with nested SearchBean and ChannelBean groups, whose
 * getters and setters read and write fields directly. Only bg and logo start as empty strings, and
 * only their setters reject null through Kotlin's Intrinsics check; every other field starts null
 * and accepts null. getDiscoverDynamicNum_2 is the one method with logic, turning the
 * discoverDynamicNum string into an int. @Keep stops code shrinking from removing or renaming
 * these classes.
 */
package com.tortemex.news2.skin.bean;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;
import androidx.annotation.Keep;

@Keep
public final class SkinHeadBean implements Serializable {
    private String statusBarStyle;
    /**
     * Starts empty rather than null, so getBg returns "" until set, and setBg keeps it non-null
     * afterwards.
     */
    private String bg = "";
    private String no_status_bg;
    private String discover;
    private String discoverIsDynamic;
    private String discoverDynamicUrl;
    private String discoverDynamicNum;
    private String logo = "";
    private SearchBean search;
    private ChannelBean channel;

    public final String getStatusBarStyle() {
        return statusBarStyle;
    }

    public final void setStatusBarStyle(String statusBarStyle) {
        this.statusBarStyle = statusBarStyle;
    }

    public final String getLogo() {
        return this.logo;
    }

    public final void setLogo( String logo) {
        // Throws when logo is null, so this setter can never store null and callers must pass a
        // string to change it.
        Intrinsics.checkParameterIsNotNull(logo, "<set-?>");
        this.logo = logo;
    }

    public final String getBg() {
        return this.bg;
    }

    public final void setBg(String bg) {
        Intrinsics.checkParameterIsNotNull(bg, "<set-?>");
        this.bg = bg;
    }

    public final String getNo_status_bg() {
        return this.no_status_bg;
    }

    /**
     * Unlike setBg there is no null check, so no_status_bg may hold null.
     */
    public final void setNo_status_bg(String no_status_bg) {
        this.no_status_bg = no_status_bg;
    }

    public final String getDiscover() {
        return this.discover;
    }

    public final void setDiscover(String discover) {
        this.discover = discover;
    }

    public final String getDiscoverIsDynamic() {
        return this.discoverIsDynamic;
    }

    public final void setDiscoverIsDynamic(String discoverIsDynamic) {
        this.discoverIsDynamic = discoverIsDynamic;
    }

    public final String getDiscoverDynamicUrl() {
        return this.discoverDynamicUrl;
    }

    public final void setDiscoverDynamicUrl(String discoverDynamicUrl) {
        this.discoverDynamicUrl = discoverDynamicUrl;
    }

    public final String getDiscoverDynamicNum() {
        return this.discoverDynamicNum;
    }

    public final void setDiscoverDynamicNum(String discoverDynamicNum) {
        this.discoverDynamicNum = discoverDynamicNum;
    }

    public final SearchBean getSearch() {
        return this.search;
    }

    public final void setSearch(SearchBean search) {
        this.search = search;
    }

    public final ChannelBean getChannel() {
        return this.channel;
    }

    public final void setChannel(ChannelBean channel) {
        this.channel = channel;
    }


    /**
     * 解析 discoverDynamicNum，缺失或无法解析时返回 1。
     */
    public final int getDiscoverDynamicNum_2() {
        try {
            // A value such as "12" parses to 12, while "abc" makes parseInt throw
            // NumberFormatException, which the catch below turns into 1.
            Integer num = discoverDynamicNum != null ? Integer.parseInt(discoverDynamicNum) : null;
            // A null field yields null here, and throwNpe then throws a null-pointer exception so
            // the same catch returns 1.
            if (num==null)
                Intrinsics.throwNpe();
            return num;
        } catch (Exception e) {
            // Prints a stack trace for every missing or malformed value, so a null field logs each
            // time this is called.
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Three nullable strings; its toString lists all three, which ChannelBean lacks.
     */
    @Keep
    public static final class SearchBean implements Serializable {

        private String url;
        private String txtColor;
        private String bgColor;

        public final String getUrl() {
            return this.url;
        }

        public final void setUrl(String url) {
            this.url = url;
        }

        public final String getTxtColor() {
            return this.txtColor;
        }

        public final void setTxtColor(String txtColor) {
            this.txtColor = txtColor;
        }

        public final String getBgColor() {
            return this.bgColor;
        }

        public final void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }


        @Override
        public String toString() {
            return "SearchBean(url=" + this.url + ", txtColor=" + this.txtColor + ", bgColor=" + this.bgColor + ")";
        }
    }

    /**
     * Five nullable strings with no toString override, so printing one shows the default Object
     * form.
     */
    @Keep
    public static final class ChannelBean implements Serializable {

        private String url;
        private String font;
        private String font_af;
        private String indicatorColor;
        private String bgColor;

        public final String getUrl() {
            return this.url;
        }

        public final void setUrl(String url) {
            this.url = url;
        }

        public final String getFont_af() {
            return this.font_af;
        }

        public final void setFont_af(String font_af) {
            this.font_af = font_af;
        }

        public final String getFont() {
            return this.font;
        }

        public final void setFont(String font) {
            this.font = font;
        }

        public final String getIndicatorColor() {
            return this.indicatorColor;
        }

        public final void setIndicatorColor(String indicatorColor) {
            this.indicatorColor = indicatorColor;
        }

        public final String getBgColor() {
            return this.bgColor;
        }

        public final void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }
    }
}
