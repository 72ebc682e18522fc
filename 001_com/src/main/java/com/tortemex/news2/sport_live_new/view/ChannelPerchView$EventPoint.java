package com.tortemex.news2.sport_live_new.view;

import android.graphics.Point;

/**
 * Touch point holding the down and previous y of the current gesture, plus the owning view for its
 * touch slop.
 */
class ChannelPerchView$EventPoint extends Point {
    public int startY;
    public int lastY;
    final ChannelPerchView view;

    private ChannelPerchView$EventPoint(ChannelPerchView view) {
        this.view = view;
    }

    /**
     * The byte argument only gives the outer class a non-private constructor to call.
     */
    ChannelPerchView$EventPoint(ChannelPerchView view, byte b0) {
        this(view);
    }
}
