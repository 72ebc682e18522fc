/*
 * TextView that reports focus from its own flag rather than real focus. The flag is set when
 * setEllipsize is called while the text already uses marquee, and it is cleared on detach, where
 * marquee is also switched to end-ellipsis.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class ModeChangeTextView extends TextView {
    private boolean focused;

    public ModeChangeTextView(Context context) {
        super(context);
    }

    public ModeChangeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModeChangeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        return focused;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (getEllipsize() == TextUtils.TruncateAt.MARQUEE) {
            setEllipsize(TextUtils.TruncateAt.END);
        }

        // This must follow the setEllipsize call above, because that call sets the flag again
        // while the mode is still marquee.
        focused = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        if (getEllipsize() == TextUtils.TruncateAt.MARQUEE) {
            focused = true;
        }
        super.setEllipsize(where);
    }


}
