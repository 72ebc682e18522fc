/*
 * Wraps URLEncoder.encode so null text becomes "" and a null or empty charset defaults to UTF-8;
 * an unknown charset name still throws UnsupportedEncodingException.
 */
package com.tortemex.news2.video_module.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLEncoderUtils {

    public static String encode(String str, String charset) throws UnsupportedEncodingException {
        str = str == null ? "" : str;
        charset = TextUtils.isEmpty(charset) ? "UTF-8" : charset;
        return URLEncoder.encode(str, charset);
    }

    public static String encodeInUTF8(String str) throws UnsupportedEncodingException {
        return encode(str, "UTF-8");
    }
}
