/*
 * Builds an authorised request URL from an AuthParam. getAuthParamString appends a fixed, ordered
 * list of query parameters to the caller's URL, including a sign produced by getAuthSignString.
 * The sign is an MD5 hex digest of gid, pver, sver, tm, uid and vid, joined as key=value pairs and
 * followed by the salt constant. Any checker must therefore use exactly this order and these raw,
 * unencoded values. The class keeps no state; the constants are the query keys.
 */
package com.video.videosdk.videoauth;

import android.os.Build;

import com.video.videosdk.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class VideoAuthClient {
    protected static final String  StringVIDKey = "vid";  //可选
    protected static final String StringMosKey = "mos";

    protected static final String StringPublishIDKey = "publishID";
    protected static final String StringSeKey = "se";
    protected static final String StringCatKey = "cat";
    protected static final String StringDurationKey = "duration";  //可选
    protected static final String StringPTypeKey = "ptype";//投屏必填
    protected static final String StringFromKey = "from";//投屏必填
    /**
     * The key sent is "platform"; its value comes from AuthParam.plantform.
     */
    protected static final String StringPlantformKey = "platform"; //投屏必传，默认值android
    protected static final String StringSourceTypeKey = "sourceType";//投屏必传应用标识  用于区分来源于不同产品的流量
    protected static final String StringDtKey = "dt"; //音乐类型用
    protected static final String StringLoginIDKey = "loginid";
    protected static final String StringGIDKey = "gid";
    // 签名盐值
    protected static final String StringIfengKey = "SIGN_SALT_PLACEHOLDER";
    protected static final String StringPVerKey = "pver";
    protected static final String StringSVerKey = "sver";
    protected static final String StringTmKey = "tm";
    protected static final String StringUIDKey = "uid";

    protected static final String StringSignKey = "sign";

    protected static final String StringExtKey = "ext"; //可选 投屏必填 上报信息,
    protected static final String StringTypeKey = "type"; //投屏内容类型	m3u8 	m3u8，tingshu，video等

    private static String getAuthSignString(AuthParam authparam){
        // Values go in without URL encoding and in a fixed order, for example
        // gid=g&pver=p&sver=s&tm=5&uid=u&vid=v, then the salt, then MD5. Reordering or encoding
        // any value changes the digest.
        String strBase = StringGIDKey
                + "=" + authparam.gid + "&"
                + StringPVerKey + "=" + authparam.pver + "&"
                + StringSVerKey + "=" + authparam.sver + "&"
                + StringTmKey + "=" + authparam.tm + "&"
                + StringUIDKey + "=" + authparam.uid + "&"
                + StringVIDKey + "=" + authparam.vid ;

        strBase += StringIfengKey;
        return Utils.getMD5Value(strBase.getBytes());
    }

    public static String getAuthParamString(AuthParam authparam) {
        StringBuilder builder = new StringBuilder();

        try {
            char joinstr = '?';
            if (authparam.url.indexOf('?') != -1) {
                joinstr = '&';
            }
            // Only se, dt, loginid, publishID, the OS release in mos, ext and type are
            // URL-encoded; the rest go in as stored. A null se makes URLEncoder throw, while
            // fields wrapped in String.valueOf turn null into the text "null". mos reads like
            // "android_10". duration appears as a number only when positive; otherwise the URL
            // ends with an empty "duration=".
            builder.append(authparam.url).append(joinstr)
                    .append(StringGIDKey).append("=").append(authparam.gid).append("&")
                    .append(StringPVerKey).append("=").append(authparam.pver).append("&")
                    .append(StringSVerKey).append("=").append(authparam.sver).append("&")
                    .append(StringTmKey).append("=").append(authparam.tm).append("&")
                    .append(StringUIDKey).append("=").append(authparam.uid).append("&")
                    .append(StringVIDKey).append("=").append(authparam.vid).append("&")
                    .append(StringSeKey).append("=").append(URLEncoder.encode(authparam.se, "UTF-8")).append("&")
                    .append(StringCatKey).append("=").append(authparam.cat).append("&")
                    .append(StringPTypeKey).append("=").append(authparam.ptype).append("&")
                    .append(StringFromKey).append("=").append(authparam.from).append("&")
                    .append(StringPlantformKey).append("=").append(authparam.plantform).append("&")
                    .append(StringSourceTypeKey).append("=").append(authparam.sourceType).append("&")
                    .append(StringDtKey).append("=").append(URLEncoder.encode(String.valueOf(authparam.dt), "UTF-8")).append("&")
                    .append(StringLoginIDKey).append("=").append(URLEncoder.encode(String.valueOf(authparam.loginid), "UTF-8")).append("&")
                    .append(StringSignKey).append("=").append(getAuthSignString(authparam)).append("&")
                    .append(StringPublishIDKey).append("=").append(URLEncoder.encode(String.valueOf(authparam.publishID), "UTF-8")).append("&")
                    .append(StringMosKey).append("=").append("android").append("_").append(URLEncoder.encode(String.valueOf(Build.VERSION.RELEASE), "UTF-8")).append("&")
                    .append(StringExtKey).append("=").append(URLEncoder.encode(String.valueOf(authparam.ext), "UTF-8")).append("&")
                    .append(StringTypeKey).append("=").append(URLEncoder.encode(String.valueOf(authparam.type), "UTF-8")).append("&")
                    .append(StringDurationKey).append("=").append(authparam.duration>0? authparam.duration  : "" );

        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java platform, so this branch is not expected to
            // run. If it did, whatever had been appended so far would be returned.
            e.printStackTrace();
        }
        return builder.toString();
    }
}
