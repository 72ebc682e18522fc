/*
 * Adds the AndroidX typed nested-scrolling parent interface to SmartSwipeWrapper. The accept and
 * stop callbacks are handed to a NestedScrollingParentHelper, which records the axes of the nested
 * scroll that is in progress.
 */
package com.tortemex.news2.swipe.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParentHelper;

import com.tortemex.news2.swipe.SmartSwipeWrapper;

public class SmartSwipeWrapperX extends SmartSwipeWrapper implements NestedScrollingParent2 {

    /**
     * Both constructors create this helper right after super, so it exists before the view can
     * receive any nested-scroll callback.
     */
    NestedScrollingParentHelper scrollHelper;

    public SmartSwipeWrapperX(Context context) {
        super(context);
        scrollHelper = new NestedScrollingParentHelper(this);
    }

    public SmartSwipeWrapperX(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollHelper = new NestedScrollingParentHelper(this);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
        scrollHelper.onNestedScrollAccepted(child, target, axes, type);
    }


    @Override
    public void onStopNestedScroll(View target, int type) {
        // Clears the axes that the helper recorded in onNestedScrollAccepted.
        scrollHelper.onStopNestedScroll(target,type);
    }
}
