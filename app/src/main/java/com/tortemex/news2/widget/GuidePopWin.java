/*
 * PopupWindow subclass whose dismiss closes this window and then the popupWindow field, when that
 * field is non-null.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.PopupWindow;

public class GuidePopWin extends PopupWindow {
    private PopupWindow popupWindow;
    private Context context;
    public GuidePopWin(Context context, AttributeSet attrs) {
        // Delegates with defStyle 0, so only the given attributes style the window.
        this(context, attrs, 0);
    }
    public GuidePopWin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }



    @Override
    public void dismiss() {
        super.dismiss();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
