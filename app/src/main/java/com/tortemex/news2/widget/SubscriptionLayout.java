package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 宽度为MATCH_PARENT时，按父容器去掉内边距后的宽度测量。
 * 
 */
public class SubscriptionLayout extends LinearLayout {

    public SubscriptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubscriptionLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With MATCH_PARENT, width is the size the parent offers in this pass (its width minus its
        // padding), keeping the mode of the incoming spec.
        int width = widthMeasureSpec;
        ViewGroup vg = (ViewGroup) getParent();
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = generateDefaultLayoutParams();
        }
        if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            // Uses the size the parent passes for this pass; getParent must be a ViewGroup.
            width = View.MeasureSpec.makeMeasureSpec(Math.max(0, View.MeasureSpec.getSize(widthMeasureSpec)),
                    View.MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(width, heightMeasureSpec);
    }

}
