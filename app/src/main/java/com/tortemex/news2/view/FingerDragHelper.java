package com.tortemex.news2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The frame of a picture in the gallery: the picture can be dragged up or down with one finger;
 * let go far enough, the gallery is told to close, else the picture slides back.
 */
public class FingerDragHelper extends LinearLayout {

    /**
     * Told when the picture was dragged far enough to close the gallery.
     */
    public interface SlideVerticalListener {
        void onSlideClose();
    }

    private SlideVerticalListener listener;
    private float downX;
    private float downY;
    private boolean dragging;
    private final int touchSlop;

    public FingerDragHelper(Context context) {
        this(context, null);
    }

    public FingerDragHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setOnSlideVerticalListener(SlideVerticalListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() > 1) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - downY;
                float dx = ev.getRawX() - downX;
                if (listener != null && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx) * 2) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getRawY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                setTranslationY(dy);
                setAlpha(1f - Math.min(Math.abs(dy) / getHeight(), 0.7f));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (Math.abs(dy) > getHeight() / 5f && listener != null) {
                    listener.onSlideClose();
                } else {
                    animate().translationY(0).alpha(1f).setDuration(200).start();
                }
                return true;
            default:
                return true;
        }
    }
}
