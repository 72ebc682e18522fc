package com.tortemex.news2.video_module.utils;

import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.PhotoModeUtil.PhotoMode;

import unnamed.DrawableLoader;

public class SettingUtils {
    public static boolean shouldShowPic(String imageUrl){

        // Shows pictures when the photo mode is VISIBLE_PATTERN, or else when the picture can be loaded.
        return PhotoModeUtil.getPhotoMode(null) == PhotoMode.VISIBLE_PATTERN || DrawableLoader.isLoadable(imageUrl);
    }
}
