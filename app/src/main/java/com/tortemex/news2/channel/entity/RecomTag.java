/*
 * Describes a recommendation tag drawn with a news item: its text, position, optional border,
 * background and icon, each with day and night variants, plus a recommendation reason. All values
 * are raw strings with plain getters and setters. hasBorder, hasBg and hasIcon each report whether
 * one decoration is fully specified. A decoration counts only when both its day and night values
 * are present and, for border and background, its switch is "1".
 */
package com.tortemex.news2.channel.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class RecomTag implements Serializable {

    private String text;
    private String pos; // 位置
    private String border; // 1有边框，0无
    private String borderColor; // 边框颜色，白天
    private String borderNightColor; //边框颜色，夜间
    /**
     * Switch for the background, read by hasBg, which needs it to be exactly "1".
     */
    private String bg;
    private String bgColor; // 背景颜色，白天
    private String bgNightColor;// 背景颜色，夜间
    private String fontColor; // 文字颜色，白天
    private String fontNightColor; // 文字颜色，夜间
    /**
     * Day icon; hasIcon also needs iconNight before it reports an icon.
     */
    private String icon;
    private String iconNight;

    private String reasonName; //新闻的推荐理由

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getBorder() {
        return border;
    }

    public void setBorder(String border) {
        this.border = border;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public String getBorderNightColor() {
        return borderNightColor;
    }

    public void setBorderNightColor(String borderNightColor) {
        this.borderNightColor = borderNightColor;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getBgNightColor() {
        return bgNightColor;
    }

    public void setBgNightColor(String bgNightColor) {
        this.bgNightColor = bgNightColor;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getFontNightColor() {
        return fontNightColor;
    }

    public void setFontNightColor(String fontNightColor) {
        this.fontNightColor = fontNightColor;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconNight() {
        return iconNight;
    }

    public void setIconNight(String iconNight) {
        this.iconNight = iconNight;
    }

    /**
     * 是否显示边框标签
     */
    public boolean hasBorder() {
        // borer "1",borderColor 和borderNightColor需要不空
        if (!TextUtils.isEmpty(border) && TextUtils.equals("1", border) && !TextUtils.isEmpty(borderColor) && !TextUtils.isEmpty(borderNightColor)) {
            // Reached only when border is exactly "1", so "1 " or "true" fail, and both colors are
            // non-empty; a missing night color alone turns the border off.
            return true;
        }

        return false;
    }

    public boolean hasBg() {
        // bg "1",bgColor和bgNightColor需要不为空
        if (!TextUtils.isEmpty(bg) && TextUtils.equals("1", bg) && !TextUtils.isEmpty(bgColor) && !TextUtils.isEmpty(bgNightColor)) {
            // Same rule as hasBorder: bg must be exactly "1", and both the day and night
            // background colors must be set.
            return true;
        }
        return false;
    }

    public boolean hasIcon() {
        // Both icons are required, so a tag with only a day icon reports no icon.
        if (!TextUtils.isEmpty(icon) && !TextUtils.isEmpty(iconNight)) {
            return true;
        }
        return false;
    }

    public String getReasonName() {
        return reasonName;
    }

    public void setReasonName(String reasonName) {
        this.reasonName = reasonName;
    }
}
