/*
 * IfengGridView subclass whose layout and drawing overrides only call the superclass.
 * setIsDrawLastLine records a drawLastLine flag.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class HotSearchGridView extends IfengGridView {

    private int position = -1;
    private boolean drawLastLine = false;

    public HotSearchGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Only stores the value. It neither invalidates nor relayouts, so a visible change waits for
     * the next draw.
     */
    public void setIsDrawLastLine(boolean isDrawLastLine) {
        drawLastLine = isDrawLastLine;
    }

}
