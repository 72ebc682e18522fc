/*
 * Serializable response holding a code and an optional nested record with event_id and
 * event_title. The two event getters never return null: a missing record or an empty value gives
 * "", and any other value comes back trimmed.
 */
package com.tortemex.news2.usercenter.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ShoppingMessageBean implements Serializable {
    private static final long serialVersionUID = -3637514839700542772L;

    class ShoppingMessage implements Serializable {
        private String event_id;
        private String event_title;

        private ShoppingMessage() {
        }
    }

    private String code;
    private ShoppingMessage data;

    public String getCode() {
        return code;
    }

    public String getEventId() {
        return data != null ? (TextUtils.isEmpty(data.event_id) ? "" : data.event_id.trim()) : "";
    }

    public String getEventText() {
        return data != null ? (TextUtils.isEmpty(data.event_title) ? "" : data.event_title.trim()) : "";
    }
}
