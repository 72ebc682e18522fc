/*
 * Keeps the background animation in a field that is refreshed on each attach, so a background
 * swapped while detached is picked up the next time the view is shown.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Plays the AnimationDrawable set as this view's background while the view is attached to a
 * window, and stops it on detach.
 */
public class GifView extends ImageView {

    /**
     * Null until the first attach, and null whenever the background is not an AnimationDrawable;
     * start and stop then do nothing.
     */
    AnimationDrawable mAnimationDrawable = null;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Calling this before the view is attached does nothing, because the field is only filled in
     * onAttachedToWindow.
     */
    public final void startAnimation() {
        if (mAnimationDrawable != null) {
            mAnimationDrawable.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 在XML文件中设置属性的方法
        mAnimationDrawable = this.getBackground() instanceof AnimationDrawable
                ? (AnimationDrawable)(this.getBackground()) : null;
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
        }
    }

}
