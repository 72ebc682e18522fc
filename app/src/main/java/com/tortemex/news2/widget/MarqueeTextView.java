/*
 * A TextView that reports focus only while its ellipsize mode is marquee, so the marquee scroll
 * runs without the view holding real focus. Leaving the window switches marquee to end ellipsizing
 * and clears the flag.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView
{
        private boolean focused;

        public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
                super(context, attrs, defStyle);
        }

        public MarqueeTextView(Context context, AttributeSet attrs) {
                super(context, attrs);
        }

        public MarqueeTextView(Context context) {
                super(context);
        }

        @Override
        public void setEllipsize(TextUtils.TruncateAt where) {
                // The flag follows the new ellipsize value.
                if (where == TextUtils.TruncateAt.MARQUEE) {
                        focused = true;
                } else {
                        focused = false;
                }
                super.setEllipsize(where);
        }

        @Override
        protected void onDetachedFromWindow() {
                // Switching to END clears the flag through the override above; the next line
                // clears it even when ellipsize was not marquee.
                if (getEllipsize() == TextUtils.TruncateAt.MARQUEE) {
                        setEllipsize(TextUtils.TruncateAt.END);
                }
                focused = false;
                super.onDetachedFromWindow();
        }

        @Override
        public boolean isFocused() {
                // Real focus is ignored; only the flag counts.
                return focused;
        }
}
