/*
 * TextView that can draw its background shrunk or grown about the view's center by a scale factor.
 * The bounds are recomputed when pressed state is dispatched, and on each draw while the factor
 * differs from 1.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScaleTextView extends TextView {
    private float backgroundScale = 1.0f;
    public ScaleTextView(Context context) {
        this(context, null);
    }

    public ScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void scaleBackground(){
        final int w = getMeasuredWidth();
        final int h = getMeasuredHeight();

        Drawable bg = getBackground();
        // The casts truncate. Example: a 200x100 view at scale 0.9 gives 180x90, with bounds from
        // (10,5) to (190,95), so the background stays centered.
        int scaledW = (int)(w * backgroundScale);
        int scaledH = (int)(h * backgroundScale);
        if(bg != null){
            bg.setBounds((w - scaledW) / 2, (h - scaledH) / 2,
                    (w - scaledW) / 2 + scaledW, (h - scaledH) / 2 + scaledH);
        }
    }

    // 设置背景缩放因子
    public void setBackgroundScale(float scale){
        this.backgroundScale = scale;
        // Redraw so that onDraw applies bounds for the new factor.
        invalidate();
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        scaleBackground();
        super.dispatchSetPressed(pressed);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if(backgroundScale != 1.0f){
            scaleBackground();
        }
        super.onDraw(canvas);
    }
}
