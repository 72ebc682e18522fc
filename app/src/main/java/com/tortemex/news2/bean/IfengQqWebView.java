/*
 * Wraps the Tencent X5 WebView to add three behaviours: scale-gesture detection fed from touch
 * events, a one-pixel scroll nudge on every touch-down, and dropping URL loads once the view is
 * destroyed. Scale detection only runs after setScaleGestureDetector supplies a detector.
 * destroy() sets a flag that loadUrl checks before each load.
 */
package com.tortemex.news2.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.tencent.smtt.sdk.WebView;

import java.io.Serializable;

public class IfengQqWebView extends WebView implements Serializable{
	private static final long serialVersionUID = 5938447365539494405L;
	/**
     *是一个用于缩放webView的手势检测对象
     */
    private ScaleGestureDetector detector;
    /**
     * Set only by destroy(). Once true, loadUrl logs and ignores every further request.
     */
    private boolean isDestroy = false;

    public IfengQqWebView(Context context) {
        super(context);
    }

    public IfengQqWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IfengQqWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IfengQqWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        // With no detector set, events go straight to the WebView. If the detector throws, the
        // method returns true without passing the event on.
        if (detector != null) {
            try {
                detector.onTouchEvent(event);//进行缩放检测
            } catch (Exception ignored) {
                return handled;
            }
        }
        handled = super.onTouchEvent(event);
        return handled;
    }

    public void setScaleGestureDetector(ScaleGestureDetector detector) {
        this.detector = detector;
    }

    @Override
    public void destroy() {
        isDestroy = true;
        super.destroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 按下时先滚动一像素再滚回原位置
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The view scrolls down one pixel and then back to the saved Y, so it ends at its
            // original scroll position.
            int beforY = this.getView().getScrollY();
            this.getView().scrollTo(this.getView().getScrollX(),this.getView().getScrollY() + 1);
            this.getView().scrollTo(this.getView().getScrollX(),beforY);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void loadUrl(String url) {
        // A load after destroy() only writes an error log; the URL is never handed to the WebView.
        if(isDestroy){
            Log.e("Debug", "webView has destroy");
        }else{
            super.loadUrl(url);
        }
    }
}
