/*
 * Image view that catches any exception thrown by the base class while detaching from the window
 * or updating aggregated visibility, prints its stack trace and carries on, so such an exception
 * never escapes these two callbacks. Otherwise it behaves exactly like AppCompatImageView.
 */
package com.tortemex.news2.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * description ： 修复 glide 空指针异常问题的 ImageView
 */
public class FixGlideGifNpeImageView extends AppCompatImageView {

    public FixGlideGifNpeImageView(Context context) {
        super(context);
    }

    public FixGlideGifNpeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixGlideGifNpeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        try {
            super.onVisibilityAggregated(isVisible);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
