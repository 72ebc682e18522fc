/*
 * Holds the staticId of the hot-focus channel config. @Keep stops code shrinking from removing or
 * renaming the class.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

import androidx.annotation.Keep;

/**
 * Description: 热点多端关注频道
 */
@Keep
public final class HotFocusChConfig implements Serializable {
    private String staticId;

    public final String getStaticId() {
        return staticId;
    }

    public final void setStaticId(String staticId) {
        this.staticId = staticId;
    }
}
