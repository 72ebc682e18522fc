package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The bottom bar of the topic and detail pages: back, comment, collect and share buttons (its
 * children, by id). The mode chooses which show: the page's kind of content.
 */
public class IfengBottomTitleTabbar extends LinearLayout {

    /**
     * Only the back button.
     */
    public static final int MODE_BACK_ONLY = 1;

    private int mode;

    public IfengBottomTitleTabbar(Context context) {
        super(context);
    }

    public IfengBottomTitleTabbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * MODE_BACK_ONLY shows the first button (back) alone; any other mode shows all of them.
     */
    public void setMode(int mode) {
        this.mode = mode;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(mode == MODE_BACK_ONLY && i > 0 ? View.GONE : View.VISIBLE);
        }
    }

    public int getMode() {
        return mode;
    }
}
