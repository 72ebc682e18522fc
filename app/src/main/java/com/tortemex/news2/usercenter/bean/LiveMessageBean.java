/*
 * Immutable holder for one live message, made of an id, its content and a type, all set once in
 * the constructor. isValuedMessage counts the message as usable only when all three strings are
 * non-empty.
 */
package com.tortemex.news2.usercenter.bean;

import android.text.TextUtils;

public class LiveMessageBean implements Cloneable {
    private final String liveId;
    private final String liveContent;
    private final String type;

    public LiveMessageBean(String liveId, String liveContent, String type) {
        this.liveId = liveId;
        this.liveContent = liveContent;
        this.type = type;
    }

    @Override
    protected LiveMessageBean clone() {
        LiveMessageBean copy = null;
        try {
            // A shallow copy is enough because every field is a final String. If cloning throws,
            // null is returned.
            copy = (LiveMessageBean) super.clone();
        } catch (Exception e) {
        }
        return copy;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getLiveContent() {
        return liveContent;
    }

    public String getType() {
        return type;
    }

    public boolean isValuedMessage() {
        if (TextUtils.isEmpty(liveId) || TextUtils.isEmpty(liveContent) || TextUtils.isEmpty(type)) {
            return false;
        }
        return true;
    }
}
