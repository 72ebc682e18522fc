/*
 * A RelativeLayout that draws its children scaled about its centre: setScale stores the factors
 * and asks for a redraw, and dispatchDraw applies them to the canvas. Measurement and layout keep
 * the unscaled size.
 */
package com.tortemex.news2.sport_live_new.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/*
 * Decription: 可缩放的Item
 */

public class PerchItem extends RelativeLayout {

    private float scaleX = 1f;
    private float scaleY = 1f;

    public PerchItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置缩放比例，绘制时以中心缩放
     */
    public void setScale(float scaleX, float scaleY) {
        if (this.scaleX != scaleX || this.scaleY != scaleY) {
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Shifting by half of the lost size keeps the centre fixed. For example, width 200 with
        // scaleX 0.5 shifts by 50, so the children span 50 to 150.
        canvas.translate(getMeasuredWidth() * (1 - scaleX) / 2, getMeasuredHeight() * (1 - scaleY) / 2);
        canvas.scale(scaleX, scaleY);
        super.dispatchDraw(canvas);
    }
}
