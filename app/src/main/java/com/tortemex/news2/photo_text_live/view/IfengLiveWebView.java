/*
 * A WebView that sets itself up the same way in every constructor. It may turn on a software
 * layer, hides scrollbars and zoom, clears the cache and removes certain script bridges. It
 * intercepts every touch but never consumes one, so after a down event the gesture returns to the
 * parent views.
 */
package com.tortemex.news2.photo_text_live.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import unnamed.DeviceUtil2;

public class IfengLiveWebView extends WebView {
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public IfengLiveWebView(Context context, AttributeSet attrs, int defStyle,
                            boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        initSettings();
    }

    public IfengLiveWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettings();
    }

    public IfengLiveWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public IfengLiveWebView(Context context) {
        super(context);
        initSettings();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initSettings() {
        // A software layer is used only on devices DeviceUtil2 flags.
        if(DeviceUtil2.needsSoftwareLayer()){
            setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        }
        setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
        // Clears the cache, disk files included, every time an instance is built, so pages never
        // load from an earlier cache.
        clearCache(true);
        getSettings().setSupportZoom(false);
        getSettings().setSavePassword(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        removeUnsafeJsInterfaces();
    }

    /**
     * 移除不安全的js接口
     */
    private void removeUnsafeJsInterfaces() {
        // Only on API 11 to 16 are these bridge names removed from what page scripts can reach.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.removeJavascriptInterface("searchBoxJavaBridge_");
            this.removeJavascriptInterface("accessibility");
            this.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    /**
     * Intercepting every event keeps all touches away from child views inside the WebView.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * Returning false on ACTION_DOWN means this view gets no later events of that gesture, so
     * scrolling and taps are left to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
