package com.tortemex.news2.widget.parallax_viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose outgoing page moves slower than the incoming one (a parallax), so that the
 * incoming page lies over it, as the Mode says.
 */
public class ParallaxViewPager extends ViewPager {

    /**
     * Share of the page width the covered page still moves.
     */
    private static final float PARALLAX = 0.5f;

    private Mode mode = Mode.NONE;

    public ParallaxViewPager(Context context) {
        super(context);
    }

    public ParallaxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(Mode mode) {
        this.mode = mode != null ? mode : Mode.NONE;
        setPageTransformer(this.mode != Mode.RIGHT_OVERLAY, this.mode == Mode.NONE ? null : new OverlayTransformer());
    }

    public Mode getMode() {
        return mode;
    }

    private class OverlayTransformer implements PageTransformer {
        @Override
        public void transformPage(@NonNull View page, float position) {
            if (position <= -1 || position >= 1) {
                page.setTranslationX(0);
                return;
            }
            // The covered page is the left one in RIGHT_OVERLAY (the right one in LEFT_OVERLAY); it
            // is held back by part of its move, so that the other page slides over it.
            boolean covered = mode == Mode.RIGHT_OVERLAY ? position < 0 : position > 0;
            page.setTranslationX(covered ? -position * page.getWidth() * PARALLAX : 0);
        }
    }
}
