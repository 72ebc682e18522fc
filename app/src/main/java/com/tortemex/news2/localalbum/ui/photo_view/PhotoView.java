package com.tortemex.news2.localalbum.ui.photo_view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ViewTapListener;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The zoomable picture of the picture viewers (pinch, double tap, drag), on the photoview
 * library's PhotoView. A long picture can be shown at the scale that fills the screen's width,
 * and taps are told to the app's ViewTapListener.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    /**
     * Scale to show the next picture at; 0 or less leaves the library's fit.
     */
    private float pendingScale;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewTapListener(final ViewTapListener listener) {
        if (listener == null) {
            setOnViewTapListener((PhotoViewAttacher.OnViewTapListener) null);
            return;
        }
        setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                listener.onViewTap(view, x, y);
            }
        });
    }

    /**
     * longPicture true shows the next picture zoomed to scale (a picture taller than the screen
     * at the screen's width), with double tap zooming further; false keeps the whole picture in
     * view with the usual zoom levels.
     */
    public void applyScale(boolean longPicture, float scale) {
        if (longPicture && scale > 1f) {
            pendingScale = scale;
            setScaleLevels(1f, scale, Math.max(scale * 2f, 3f));
        } else {
            pendingScale = 0;
            setScaleLevels(1f, 1.75f, 3f);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (pendingScale > 0 && drawable != null) {
            final float scale = pendingScale;
            post(new Runnable() {
                @Override
                public void run() {
                    setScale(scale, getWidth() / 2f, 0, false);
                }
            });
        }
    }
}
