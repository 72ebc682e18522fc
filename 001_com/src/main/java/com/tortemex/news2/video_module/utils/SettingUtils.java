package com.tortemex.news2.video_module.utils;

import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.PhotoModeUtil.PhotoMode;

import unnamed.dbo;

public class SettingUtils {
    public static boolean shouldShowPic(String str){

        // Shows pictures when the photo mode is VISIBLE_PATTERN, or else when dbo.c(str) is true.
        return PhotoModeUtil.a(null) == PhotoMode.VISIBLE_PATTERN || dbo.c(str);
    }
}
