/*
 * Holds app-wide mutable static flags for debug mode, image display and click-blocking mode. It
 * also defines an enum that pairs each subscription source with a short code, and two string
 * checks for intent actions and HTTP URLs.
 */
package com.tortemex.news2.util;

import android.text.TextUtils;

/**
 * 类说明	：	常量类
 */
public final class ConstantManager {
    /**
     * 是否是调试模式
     */
    public static boolean debugMode = false;

    /**
     * Each constant carries a fixed short code, read through getAbbreviation.
     */
    public enum SubScriptionSource {
        SubListPage("dl"), SubReccomentList("dt");
        private String abbreviation;

        SubScriptionSource(String abbreviation) {
            this.abbreviation = abbreviation;
        }

        public final String getAbbreviation() {
            return abbreviation;
        }
    }

    /**
     * showImages 是否展示新闻图片
     */
    public static boolean showImages = true;
    /**
     * 是否是不可点击模式（即屏蔽页面上所有可点击按钮）
     */
    public static boolean offlineMode = false;

    /**
     * 判断是不是应用需要响应的action
     *
     * @param action actoin
     * @return boolean
     */
    public static boolean isSpecialAction(String action) {
        // A null action returns false. Otherwise it must equal one of four exact, case-sensitive
        // strings.
        if (action != null) {
            // 通知栏点击事件
            if (action.equals("action.com.ifeng.news2.push")) {
                return true;
            }
            // 广告url点击事件
            else if (action.equals("android.intent.action.VIEW")) {
                return true;
            }
            // 桌面widget
            else if (action.equals("action.com.ifeng.news2.widget")) {
                return true;
            }
            // 视频启动
            else if (action.equals("android.intent.action.START_IFENGV")) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断url是否以http开头
     *
     * @param url url
     * @return boolean
     */
    public static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("http");
    }

}
