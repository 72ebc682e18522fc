package com.tortemex.news2.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The news ticker of the fast-message row: its rows roll up one after the other while it runs.
 */
public class RollingNewsLayout extends ViewFlipper {

    private static final int ROLL_INTERVAL = 3000;

    public RollingNewsLayout(Context context) {
        this(context, null);
    }

    public RollingNewsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(ROLL_INTERVAL);
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
    }

    /**
     * Rolls on every few seconds, when there is more than one row.
     */
    public void startScrolling() {
        if (getChildCount() > 1 && !isFlipping()) {
            startFlipping();
        }
    }

    public void stopScrolling() {
        if (isFlipping()) {
            stopFlipping();
        }
    }
}
