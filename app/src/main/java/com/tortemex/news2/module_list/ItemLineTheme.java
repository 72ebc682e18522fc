/*
 * Holds the bottom divider style and the colour type of one list row as a serializable value.
 * Either field may be left unset, and its getter then falls back to a default, so callers always
 * get a non-empty string.
 */
package com.tortemex.news2.module_list;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class ItemLineTheme implements Serializable {

    // 分割线样式
    public static final String LINE_STYLE_THIN = "thin";
    public static final String LINE_STYLE_BOLD = "bold";
    public static final String LINE_STYLE_NONE = "none";

    // 主题样式，区分item_night、normal颜色
    public static final String COLOR_TYPE_NORMAL = "normal";
    public static final String COLOR_TYPE_ITEM_NIGHT = "item_night";

    private static final long serialVersionUID = 6828047846748232964L;
    
    private String bottomLineStyle;
    private String colorType;

    public ItemLineTheme(String bottomLineStyle) {
        this.bottomLineStyle = bottomLineStyle;
    }
    

    @NonNull
    public String getBottomLineStyle() {
        // Null and "" are both treated as unset, so either one reads back as LINE_STYLE_THIN.
        return TextUtils.isEmpty(bottomLineStyle) ? LINE_STYLE_THIN : bottomLineStyle;
    }

    public void setBottomLineStyle(String bottomLineStyle) {
        this.bottomLineStyle = bottomLineStyle;
    }

    @NonNull
    public String getColorType() {
        // An unset colour type reads back as COLOR_TYPE_NORMAL, and any other non-empty string is
        // returned as it is.
        return TextUtils.isEmpty(colorType) ? COLOR_TYPE_NORMAL : colorType;
    }

    public void setColorType(String colorType) {
        this.colorType = colorType;
    }
}
