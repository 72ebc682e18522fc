package com.tortemex.news2.bean;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * The credit of a feed's writer: level.
 */
public class Credit implements Serializable {

    private static final long serialVersionUID = 4553353218356374149L;

    private String level;

    public String getLevel() {
        return level;
    }

    /**
     * The level as the page shows it ("LV3"); "" without a level.
     */
    public String getUserLevel(Context context) {
        return TextUtils.isEmpty(level) ? "" : "LV" + level;
    }
}
