/*
 * RelativeLayout that turns window visibility changes into true/false calls on a single registered
 * listener. VISIBLE always reports true and sets controlVisible. GONE reports false only while
 * that flag is still set, and setControllVisible lets callers set or clear it to suppress or allow
 * that report.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import unnamed.IfengLogger;

public class AdVideoContainer  extends RelativeLayout {

    private static final String TAG  = AdVideoContainer.class.getName();

    private ViewVisibleListener listener;

    /**
     * Set when the window becomes visible. It gates the false report on GONE.
     */
    private  boolean controlVisible = false;

    public AdVideoContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setOnViewVisibleListener(ViewVisibleListener l) {
        this.listener = l;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // With no listener nothing is reported and controlVisible is not updated. INVISIBLE
        // reaches neither branch.
        if (listener != null ) {
            if (visibility == View.VISIBLE)  {
                controlVisible = true;
                IfengLogger.debug(TAG , "onWindowVisibilityChanged:1 visible="+visibility+controlVisible);
                listener.onVisibleChanged(true);

            }else if (visibility == View.GONE) {
                IfengLogger.debug(TAG , "onWindowVisibilityChanged:2 visible="+visibility+controlVisible);
                // If a caller cleared the flag with setControllVisible(false), a GONE window sends
                // no false callback.
                if (controlVisible) {
                    listener.onVisibleChanged(false);
                }
            }
        }
    }

    public void setControllVisible(boolean vis) {
        controlVisible= vis;
    }

    public interface ViewVisibleListener {
        public void onVisibleChanged(boolean visible);
    }
}
