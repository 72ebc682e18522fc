package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red count badge over the top right corner of another view (the target): the target
 * is put in a frame with the badge over it. Margins move the badge from that corner.
 */
public class BadgeView extends TextView {

    private final View target;
    private final GradientDrawable background = new GradientDrawable();

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        background.setColor(0xFFF54343);
        background.setCornerRadius(100);
        setBackground(background);
        setVisibility(View.GONE);
        if (target != null) {
            attachToTarget(context);
        }
    }

    private void attachToTarget(Context context) {
        ViewParent parent = target.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        int index = group.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        group.removeView(target);
        FrameLayout frame = new FrameLayout(context);
        group.addView(frame, index, params);
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    /**
     * Distance of the badge from the target's right edge.
     */
    public void setBadgeRightMargin(int margin) {
        FrameLayout.LayoutParams params = layoutParams();
        if (params != null) {
            params.rightMargin = margin;
            setLayoutParams(params);
        }
    }

    /**
     * Distance of the badge from the target's top edge.
     */
    public void setBadgeTopMargin(int margin) {
        FrameLayout.LayoutParams params = layoutParams();
        if (params != null) {
            params.topMargin = margin;
            setLayoutParams(params);
        }
    }

    private FrameLayout.LayoutParams layoutParams() {
        return getLayoutParams() instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) getLayoutParams() : null;
    }

    /**
     * Width of the badge for its present text.
     */
    public int getBackWidth() {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredWidth();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
