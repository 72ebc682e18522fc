package com.tortemex.news2.video_module.constants;

import com.tortemex.news2.video_module.utils.AdJumpEntity;

/**
 * type类
 */
public class IfengType {
    public static final String TYPE_VIDEO = "video";

    // browser
    public static final String TYPE_BROWSER = "browser";
    public static final String TYPE_WEB = "web";
    public static final String TYPE_WEBFULL = "webfull";
    public static final String TYPE_LIVE = "live";

    // ad
    public static final String TYPE_AD_OUT = "adout";
    public static final String TYPE_AD_NEW = "adnew";
    public static final String TYPE_AD = "advert";
    public static final String TYPE_AD_APP = "adapp";
    public static final String TYPE_AD_IN = "adin";
    // gin 和 gout
    public static final String TYPE_G_IN = "gin";
    public static final String TYPE_G_OUT = "gout";

    /**
     * 判断一条记录type是否为视频
     */
    public static boolean isVideo(String type) {
        // Matches "video", "VIDEO" or "Video"; for null it returns false.
        return TYPE_VIDEO.equalsIgnoreCase(type);
    }

    /**
     * 判断type是否为 adapp
     */
    public static boolean isAdapp(String type) {
        return TYPE_AD_APP.equalsIgnoreCase(type);
    }
    public static boolean isAdnew(String type) {
        return TYPE_AD_NEW.equalsIgnoreCase(type);
    }
    public static boolean isAdvert(String type) {
        return TYPE_AD.equalsIgnoreCase(type);
    }
    /**
     * advert、adnew、adapp 均视为广告
     */
    public static boolean isAd(String type) {
        // Only advert, adnew and adapp count as ads here. The adout, adin, gin and gout types
        // return false.
        return isAdvert(type) || isAdnew(type) || isAdapp(type);
    }

    /**
     * 判断点击类型是否为 adout 或 gout
     * @return true:是，false:不是
     */
    public static boolean isOuterBrowserAdType(AdJumpEntity data){
        // Reads clickType from the entity, so data must not be null. A null clickType just returns
        // false.
        return IfengType.TYPE_AD_OUT.equalsIgnoreCase(data.clickType) || IfengType.TYPE_G_OUT.equalsIgnoreCase(data.clickType);
    }
}
