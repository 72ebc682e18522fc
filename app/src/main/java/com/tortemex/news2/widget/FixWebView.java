package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's base WebView: it removes the script interfaces the platform adds on its own
 * (searchBoxJavaBridge_, accessibility, accessibilityTraversal), which pages could otherwise
 * reach, and survives a destroy that comes after its window went away.
 */
public class FixWebView extends WebView {

    public FixWebView(Context context) {
        super(context);
        removeSystemInterfaces();
    }

    public FixWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        removeSystemInterfaces();
    }

    private void removeSystemInterfaces() {
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
    }

    @Override
    public void destroy() {
        try {
            if (getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) getParent()).removeView(this);
            }
            super.destroy();
        } catch (RuntimeException e) {
            // Already destroyed with its window.
        }
    }
}
