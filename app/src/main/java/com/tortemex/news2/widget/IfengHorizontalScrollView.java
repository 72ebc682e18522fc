/*
 * Horizontal strip whose single child ViewGroup is filled from an Adapter. setCenter moves the
 * selection by restyling the previously selected child and scrolling the new one to mid-screen.
 * selectedIndex is the only state linking successive setCenter calls. Every touch is fed to the
 * injected GestureDetector, so setGestureDetector has to be called before the view receives
 * touches.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import android.widget.Adapter;
import unnamed.ScreenUtil;

public class IfengHorizontalScrollView extends HorizontalScrollView {

    private GestureDetector gestureDetector;
    /***
     * The currently selected positon.
     */
    private int selectedIndex = 0;

    public IfengHorizontalScrollView(Context context) {
        this(context, null);
    }

    public IfengHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IfengHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSmoothScrollingEnabled(true);
    }

    /**
     * Scrolls the center of the selected item in view.
     */
    public void setCenter(int i) {
        ViewGroup parent = (ViewGroup) getChildAt(0);
        // The item at the old index, not the new one, gets the fixed background and 5 px margins,
        // so the first call restyles index 0.
        View preView = parent.getChildAt(selectedIndex);
        preView.setBackgroundColor(Color.parseColor("#64CBD8"));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(5, 5, 5, 5);
        preView.setLayoutParams(lp);
        View view = parent.getChildAt(i);

        int screen_width_px = ScreenUtil.getScreenWidth(getContext());
        int left = view.getLeft() - screen_width_px / 2;
        // Example: with a 1080 px screen and an item at left 800 with width 200, the target is 800
        // - 540 + 100 = 360, so the item's centre at 900 lands at 540, the middle of the screen.
        smoothScrollTo(left + view.getWidth() / 2, 0);


        selectedIndex = i;
    }


    public void setAdapter(Adapter adapter) {
        try {
            populateItems(adapter);
        } catch (Exception e) {
        }
    }

    private void populateItems(Adapter adpater) {
        // Nothing happens without a container child or an adapter. Otherwise old items are removed
        // and getView is called once per position with no recycled view.
        if (getChildCount() <= 0)
            return;

        if (adpater == null)
            return;

        ViewGroup parent = (ViewGroup) getChildAt(0);

        parent.removeAllViews();

        int c = adpater.getCount();
        for (int i = 0; i < c; i++) {
            parent.addView(adpater.getView(i, null, parent));
        }
    }

    public void setGestureDetector(GestureDetector mGestureDetector) {
        this.gestureDetector = mGestureDetector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return true;
    }
}
