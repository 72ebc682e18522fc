package com.jaltavia.util;

import android.net.Uri;
import android.text.TextUtils;

import unnamed.CipherHelper;

/**
 * Signs live and on-demand stream URLs with the server's time, so the stream server can tell a
 * fresh link from an old one. The app did this in a native library that is not part of the
 * project; this signs in Java: t is the server time in hexadecimal seconds and k the MD5 of the
 * URL's path followed by t.
 */
public class Md5JniUtils {

    private Md5JniUtils() {
    }

    /**
     * @param url        the stream URL
     * @param serverTime the server's time in seconds
     * @param mode       0 signs the URL; other modes are not used by the app and return it as is
     */
    public static String signUrl(String url, int serverTime, int mode) {
        if (TextUtils.isEmpty(url) || mode != 0) {
            return url;
        }
        String time = Integer.toHexString(serverTime);
        String path = Uri.parse(url).getPath();
        String key = CipherHelper.md5((path == null ? "" : path) + time);
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("t", time)
                .appendQueryParameter("k", key)
                .build().toString();
    }
}
