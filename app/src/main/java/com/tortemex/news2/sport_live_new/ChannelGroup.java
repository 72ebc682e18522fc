/*
 * Full-screen channel container that, after drawing its children, paints an optional guide overlay
 * on top of them. A nine-patch guide is stretched from a computed top edge down to the bottom of
 * the view, and an optional shade drawable fills the strip above that edge. The top edge follows
 * the position given to setActionViewTop, and both drawables are dropped when the view leaves its
 * window.
 */
package com.tortemex.news2.sport_live_new;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.tortemex.news2.widget.TouchEventInterceptRelativeLayout;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 用于显示占满全屏的频道窗。支持显示指示框。
 */
@NBSInstrumented
public class ChannelGroup extends TouchEventInterceptRelativeLayout {
    private Drawable shadeDrawable;
    private NinePatch guideNinePatch;
    private int actionViewTop;

    public ChannelGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActionViewTop(int actionViewTop) {
        this.actionViewTop = actionViewTop;
    }

    public void setShadeDrawable(Drawable d) {
        shadeDrawable = d;
    }

    /**
     * Keeps any previous guide when the decoded bitmap carries no valid nine-patch chunk, so a
     * plain image never becomes the guide.
     */
    public void setGuideDrawable(int resourceId) {
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), resourceId);
        if (NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk())) {
            guideNinePatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the callback and references means nothing is overlaid after detachment until
        // the setters are called again.
        if (shadeDrawable != null) {
            shadeDrawable.setCallback(null);
            shadeDrawable = null;
        }
        if (guideNinePatch != null) {
            guideNinePatch = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (guideNinePatch != null) {
            // Centres the guide on actionViewTop with a 10px margin, clamped to at least 10:
            // actionViewTop 200 and a 60px guide give 200 - 30 - 10 = 160, while actionViewTop 20
            // gives -20, so 10 is used.
            int top = Math.max(10, actionViewTop - guideNinePatch.getHeight() / 2 - 10);

            if (shadeDrawable != null) {
                shadeDrawable.setBounds(0, 0, getMeasuredWidth(), top);
                shadeDrawable.draw(canvas);
            }

            Rect rect = new Rect(0, top, getMeasuredWidth(), getMeasuredHeight());
            guideNinePatch.draw(canvas, rect);
        }
    }
}
