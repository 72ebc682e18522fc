/*
 * Always reports the visible photo pattern mode, ignoring the context it is given.
 */
package com.tortemex.news2.util;

import android.content.Context;

public final class PhotoModeUtil {
    public enum PhotoMode {
        VISIBLE_PATTERN,
        INVISIBLE_PATTERN
    }

    public static PhotoMode getPhotoMode(Context context){
        return PhotoMode.VISIBLE_PATTERN;
    }
}
