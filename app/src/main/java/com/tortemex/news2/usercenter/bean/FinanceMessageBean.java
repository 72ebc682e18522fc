/*
 * Serializable holder of a code and a nested message; the title, content and link getters return
 * trimmed text, or an empty string when the nested object or its field is absent.
 */
package com.tortemex.news2.usercenter.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class FinanceMessageBean implements Serializable {
    private String code;
    private FinanceMessage ad;

    class FinanceMessage implements Serializable {
        String title;
        String content;
        String link;
    }

    public String getCode() {
        // Unlike the other getters, returns the raw field, which may be null or untrimmed.
        return code;
    }

    public String getTitle() {
        if (ad != null) {
            return TextUtils.isEmpty(ad.title) ? "" : ad.title.trim();
        }
        return "";
    }

    public String getContent() {
        if (ad != null) {
            return TextUtils.isEmpty(ad.content) ? "" : ad.content.trim();
        }
        return "";
    }

    public String getLink() {
        if (ad != null) {
            return TextUtils.isEmpty(ad.link) ? "" : ad.link.trim();
        }
        return "";
    }
}
