/*
 * Serializable holder of eight string skin settings, kept by @Keep, with plain getters and setters
 * and no defaults, validation or toString. Every field starts null and each setter accepts null,
 * unlike bg and logo in SkinHeadBean.
 */
package com.tortemex.news2.skin.bean;

import java.io.Serializable;

import androidx.annotation.Keep;

@Keep
public final class SkinTabCommonBean implements Serializable {
    /**
     * icon and font and their _af counterparts are separate fields, and nothing here keeps them in
     * step, so callers set each one.
     */
    private String icon;
    private String icon_af;
    private String font;
    private String font_af;

    /**
     * These four fields are likewise independent; nothing checks that dynamic and its related icon
     * and url values agree.
     */
    private String dynamic_icon;
    private String dynamic;
    private String iconDynamicUrl_af;
    private String ani_show_txt;

    public final String getIcon() {
        return this.icon;
    }

    public final void setIcon(String icon) {
        this.icon = icon;
    }

    public final String getIcon_af() {
        return this.icon_af;
    }

    public final void setIcon_af(String icon_af) {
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

    public final void setIconDynamicUrl_af(String iconDynamicUrl_af) {
        this.iconDynamicUrl_af = iconDynamicUrl_af;
    }

    public final String getDynamic() {
        return this.dynamic;
    }

    public final void setDynamic(String dynamic) {
        this.dynamic = dynamic;
    }

    public final String getDynamic_icon() {
        return this.dynamic_icon;
    }

    public final void setDynamic_icon(String dynamic_icon) {
        this.dynamic_icon = dynamic_icon;
    }

    public final String getAni_show_txt() {
        return this.ani_show_txt;
    }

    public final void setAni_show_txt(String ani_show_txt) {
        this.ani_show_txt = ani_show_txt;
    }
}
