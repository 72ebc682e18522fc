package com.tortemex.news2.channel.util.dislikedialog;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The panel of the dislike dialog. While its clip animation is on it draws only part of itself,
 * so that it can be revealed: from the top down to startPositionY, or, clipping from the bottom,
 * from startPositionY down to its bottom edge.
 */
public class BackReasonRelativeLayout extends RelativeLayout {

    private boolean clipFromBottom;
    private boolean clipAnimationEnable;
    private int startPositionY;

    public BackReasonRelativeLayout(Context context) {
        super(context);
    }

    public BackReasonRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackReasonRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setClipFromBottom(boolean clipFromBottom) {
        this.clipFromBottom = clipFromBottom;
    }

    public void setClipAnimationEnable(boolean enable) {
        this.clipAnimationEnable = enable;
        invalidate();
    }

    public void setStartPositionY(int startPositionY) {
        this.startPositionY = startPositionY;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!clipAnimationEnable) {
            super.dispatchDraw(canvas);
            return;
        }
        int save = canvas.save();
        if (clipFromBottom) {
            canvas.clipRect(0, startPositionY, getWidth(), getHeight());
        } else {
            canvas.clipRect(0, 0, getWidth(), startPositionY);
        }
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
