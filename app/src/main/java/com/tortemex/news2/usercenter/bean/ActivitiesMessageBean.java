/*
 * Serializable holder of three strings; each getter returns its field trimmed, or an empty string
 * when the field is null or empty, so callers never get null.
 */
package com.tortemex.news2.usercenter.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ActivitiesMessageBean implements Serializable {
    private String code;
    private String msg;
    private String wwwurl;

    public String getCode() {
        if (code != null) {
            // A code made only of whitespace comes back as an empty string after the trim.
            return TextUtils.isEmpty(code) ? "" : code.trim();
        }
        return "";
    }

    public String getMsg() {
        if (msg != null) {
            return TextUtils.isEmpty(msg) ? "" : msg.trim();
        }
        return "";
    }

    public String getWwwurl() {
        if (wwwurl != null) {
            return TextUtils.isEmpty(wwwurl) ? "" : wwwurl.trim();
        }
        return "";

    }
}
