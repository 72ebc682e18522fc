/*
 * ViewPager that clears a caller-set focus view's focus each time it checks a touch for
 * interception, provided interception is enabled.
 */
package com.tortemex.news2.widget;

import androidx.viewpager.widget.ViewPager;
import android.view.MotionEvent;
import android.view.View;

public class DetailViewPager extends ViewPager {
    private View focusView;
    private boolean interceptEnabled = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptEnabled) {
            if (focusView != null && focusView.getVisibility() == VISIBLE) {
                focusView.clearFocus();
            }
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    public void setFocusView(View view) {
        this.focusView = view;
    }

    protected DetailViewPager() {
        super(null);
    }
}
