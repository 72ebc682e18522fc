/*
 * Keeps a list from scrolling when a child asks to be brought into view, such as when a focusable
 * child near an edge gains focus. Both requestChildRectangleOnScreen overloads return false
 * without moving anything. Layout and scrolling otherwise follow LinearLayoutManager.
 */
package com.tortemex.news2.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Keep;

/**
 * 子视图组可获取焦点时调用 视图靠近屏幕边缘时不自动滑动接口
 */
@Keep
public final class LinearLayoutWithoutFocusManager extends LinearLayoutManager {
    // 构造方法
    public LinearLayoutWithoutFocusManager(Context context) {
        // Uses LinearLayoutManager's defaults: vertical and not reversed.
        super(context);
    }

    // 构造方法
    public LinearLayoutWithoutFocusManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // RecyclerView uses this signature when the manager is named in an XML layout. @Keep stops
        // the class from being removed or renamed.
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // 重写接口, 子视图获取焦点需要自动滑动时调用, 始终返回false表示拦截接口调用
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        return false;
    }

    // 重写接口, 同样拦截子视图获取焦点时的自动滑动
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        return false;// 直接返回false表示拦截接口调用
    }
}
