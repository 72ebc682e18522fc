/*
 * Static helpers classify a channel by its subtype or name string, alongside a serializable holder
 * whose weMediaInfo list starts empty rather than null. The checks for selected, wemedia, normal
 * and video ignore case. isShortVideo needs an exact, case-sensitive match, and the two name
 * checks look for a fixed substring.
 */
package com.tortemex.news2.video_module.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoChannelBean implements Serializable{
    
    public List<Object> weMediaInfo = new ArrayList<Object>();
    
    public static boolean isSelected(String subtype){
        return "selected".equalsIgnoreCase(subtype);
    }

    public static boolean isWemedia(String subtype) {
        return "wemedia".equalsIgnoreCase(subtype);
    }
    
    public static boolean isNormal(String subtype) {
        return "normal".equalsIgnoreCase(subtype);
    }
    
    public static boolean isVideo(String subtype) {
        return "video".equalsIgnoreCase(subtype);
    }
    
    /**
     * A null or empty name returns false before contains is reached, so callers may pass null.
     */
    public static boolean isLive(String channelName) {
        return !TextUtils.isEmpty(channelName) && channelName.contains("直播");
    }
    
    public static boolean isIfengTV(String channelName) {
        return !TextUtils.isEmpty(channelName) && channelName.contains("卫视");
    }
    
    public static boolean isShortVideo(String subType){
        return TextUtils.equals(subType, "shortvideo");
    }
}
