/*
 * Extracts the month-day part of a date-time string.
 */
package com.tortemex.news2.video_module.utils;

import android.text.TextUtils;

public class DateUtils {
    public static String convertTOMMDD(String updateTime) {
        if (TextUtils.isEmpty(updateTime)) {
            return "";
        } else {
            // 取第一个"-"之后到第一个空格之前的部分，如yyyy-MM-dd hh:mm:ss中的MM-dd
            String mmdd = "";
            try {
                // With no space the end index is -1 and substring throws, giving an empty result;
                // with no dash the cut starts at index 0.
                mmdd = updateTime.substring(updateTime.indexOf("-") + 1, updateTime.indexOf(" "));
            } catch (Exception e) {
                mmdd = "";
            }
            return mmdd;
        }
    }
}
