/*
 * RelativeLayout whose normal touch dispatch can be bypassed by the caller through setTouchable.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ModeChangeRelativeLayout extends RelativeLayout {
    private boolean touchable;

    public ModeChangeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ModeChangeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModeChangeRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While touchable is true, every event is reported as consumed without reaching the
        // children or this layout's own handlers. When it is false, dispatch is normal.
        if (touchable) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }
}
