/*
 * Reads login state and the user ID from the shared UserAccountPrefs instance, turning an empty
 * uid or the literal text "null" (any case) into an empty string.
 */
package com.tortemex.news2.video_module.utils;

import android.text.TextUtils;

import unnamed.UserAccountPrefs;

/**
 * 功能描述：视频模块用户信息工具类
 */

public class UserUtils {

    public static boolean isLogin() {
        return UserAccountPrefs.getInstance().isLoggedIn();
    }

    public static String getUserId() {
        String userId = UserAccountPrefs.getInstance().getString("uid");
        if (TextUtils.isEmpty(userId) || userId.equalsIgnoreCase("null")) {
            userId = "";
        }
        return userId;
    }
}
