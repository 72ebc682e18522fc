/*
 * A ViewFlipper that cycles its child views vertically with custom slide-in and slide-out
 * animations. setViews replaces every child with the given list and starts flipping; a null or
 * empty list throws IllegalArgumentException instead of leaving the view empty. Only the attribute
 * constructor exists, so it is built from XML.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.tortemex.news2.R;

import java.util.List;

/**
 * 文字垂直滚动的容器
 */
public class VerticalMarqueeView extends ViewFlipper {
    public VerticalMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    private void initAnimations(Context context) {
        // Interval in milliseconds between flips, 3.5 seconds per item.
        this.setFlipInterval(3500);
        this.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.vertical_marquee_in));
        this.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.vertical_marquee_out));
    }

    public void setViews(List<View> views) {
        if (views == null || views.size() == 0) {
            throw new IllegalArgumentException("views must not be null or size equal 0");
        }
        // Old children are removed first, so calling setViews again replaces the list instead of
        // appending to it.
        this.removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            this.addView(views.get(i));
        }
        this.startFlipping();
    }
}
