package com.tortemex.news2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * The web view of web ads: it tells its listener when the user touches it.
 */
public class TouchWebView extends WebView {

    public interface OnTouchWebViewListener {
        void onTouched();
    }

    private OnTouchWebViewListener listener;

    public TouchWebView(Context context) {
        super(context);
    }

    public TouchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchWebViewListener(OnTouchWebViewListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onTouched();
        }
        return super.onTouchEvent(event);
    }
}
