/*
 * Holds one converted skin as a mutable set of fields: a name, colour strings, font strings, URL
 * strings and icons kept as Drawable objects. Each field has its own setter that stores the value
 * as given and, for most fields, a getter that returns it unchanged, with no checks, copies or
 * derived values. Per-tab settings sit in a string-keyed map of the nested SkinTabCovertBean,
 * which carries its own icon and font pairs. Because nothing is copied, every holder of the same
 * instance sees the same state, and no call order is required beyond setting a field before
 * reading it.
 */
package com.tortemex.news2.skin;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.HashMap;

import androidx.annotation.Keep;

@Keep
public final class SkinConvertModel {

    /**
     * name has no default, so getName returns null until setName has run.
     */
    private String name;

    /**
     * Boxed with defaults false and 1, but the setters accept null, so getEnabled or getType can
     * return null and unboxing that throws NullPointerException.
     */
    private Boolean enabled = false;
    private Integer type = 1;

    /**
     * bgUrl is a plain string; it is stored as given and nothing here loads or checks it.
     */
    private String bgUrl;

    /**
     * Drawables are stored by reference, so the model shares them with whoever set them.
     */
    private Drawable icon;
    private Drawable iconSelected;
    /**
     * font is stored as a string exactly as given; nothing in this class resolves it to a
     * typeface.
     */
    private String font;

    private Drawable iconActive;
    /**
     * iconUrl is held apart from the Drawable icons, so setting it does not change icon,
     * iconActive or any other icon field.
     */
    private String iconUrl;
    private Drawable iconAf;
    /**
     * Colours stay strings; nothing here parses or checks them, so a malformed value fails only
     * where it is parsed.
     */
    private String titleColor;
    /**
     * Each colour and icon has an Af counterpart; the pair is set independently and neither is
     * derived from the other.
     */
    private String titleColorAf;
    private Drawable iconDynamic;
    private String tabBgColor;
    private String tabBgColorAf;
    private String indicatorColor;
    private String indicatorColorAf;
    /**
     * The map is stored and returned as given, not copied, so changes a caller makes to it show
     * through getTabs.
     */
    private HashMap<String, SkinTabCovertBean> tabs;

    public final String getName() {
        return this.name;
    }

    /**
     * Like every setter here, this overwrites the field without checks, so passing null clears the
     * value.
     */
    public final void setName(String name) {
        this.name = name;
    }


    public final void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }



    public final void setIcon(Drawable icon) {
        this.icon = icon;
    }



    public final Drawable getIcon() {
        return this.icon;
    }

    public final void setIconSelected(Drawable iconSelected) {
        this.iconSelected = iconSelected;
    }



    public final Drawable getIconSelected() {
        return this.iconSelected;
    }

    public final void setIconActive(Drawable iconActive) {
        this.iconActive = iconActive;
    }



    public final Drawable getIconActive() {
        return this.iconActive;
    }
    public final void setFont(String font) {
        this.font = font;
    }


    public final String getFont() {
        return this.font;
    }

    public final void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }


    public final Boolean getEnabled() {
        return this.enabled;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }



    public final String getIconUrl() {
        return this.iconUrl;
    }

    /**
     * type starts at 1 and keeps whatever Integer is set, including zero or negative values, since
     * nothing limits its range.
     */
    public final void setType(Integer type) {
        this.type = type;
    }



    public final Integer getType() {
        return this.type;
    }


    public final void setIconAf(Drawable iconAf) {
        this.iconAf = iconAf;
    }



    public final Drawable getIconAf() {
        return this.iconAf;
    }



    public final void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }



    public final String getTitleColor() {
        return this.titleColor;
    }

    public final void setTitleColorAf(String titleColorAf) {
        this.titleColorAf = titleColorAf;
    }



    public final String getTitleColorAf() {
        return this.titleColorAf;
    }

    public final void setIconDynamic(Drawable iconDynamic) {
        this.iconDynamic = iconDynamic;
    }



    public final Drawable getIconDynamic() {
        return this.iconDynamic;
    }

    public final void setTabBgColor(String tabBgColor) {
        this.tabBgColor = tabBgColor;
    }



    public final String getTabBgColor() {
        return this.tabBgColor;
    }

    public final void setTabBgColorAf(String tabBgColorAf) {
        this.tabBgColorAf = tabBgColorAf;
    }



    public final String getTabBgColorAf() {
        return this.tabBgColorAf;
    }

    public final void setIndicatorColor(String indicatorColor) {
        this.indicatorColor = indicatorColor;
    }



    public final String getIndicatorColor() {
        return this.indicatorColor;
    }

    public final void setIndicatorColorAf(String indicatorColorAf) {
        this.indicatorColorAf = indicatorColorAf;
    }



    public final String getIndicatorColorAf() {
        return this.indicatorColorAf;
    }

    /**
     * tabs has no default, so getTabs returns null until a map is set; duplicate keys cannot occur
     * because the map keeps one entry per key.
     */
    public final void setTabs(HashMap<String, SkinTabCovertBean> tabs) {
        this.tabs = tabs;
    }



    public final HashMap<String, SkinTabCovertBean> getTabs() {
        return this.tabs;
    }

    @Keep
    public static final class SkinTabCovertBean implements Serializable {

        /**
         * Every field here starts null, and each base value and its _af partner, such as icon and
         * icon_af or font and font_af, is set on its own.
         */
        private Drawable icon;
        private Drawable icon_af;
        private String font;
        private String font_af;
        private String iconDynamicUrl_af;

        public final Drawable getIcon() {
            return this.icon;
        }

        public final void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public final Drawable getIcon_af() {
            return this.icon_af;
        }

        public final void setIcon_af(Drawable icon_af) {
            this.icon_af = icon_af;
        }

        public final String getFont() {
            return this.font;
        }

        public final void setFont(String font) {
            this.font = font;
        }

        public final String getFont_af() {
            return this.font_af;
        }

        public final void setFont_af(String font_af) {
            this.font_af = font_af;
        }

        public final String getIconDynamicUrl_af() {
            return this.iconDynamicUrl_af;
        }

        /**
         * The value is stored as given, so a later getIconDynamicUrl_af returns this same string,
         * or null if it was never set.
         */
        public final void setIconDynamicUrl_af(String iconDynamicUrl_af) {
            this.iconDynamicUrl_af = iconDynamicUrl_af;
        }
    }
}
