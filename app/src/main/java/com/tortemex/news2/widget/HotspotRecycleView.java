/*
 * Keeps horizontal drags inside this list when it sits in a parent that would otherwise intercept
 * them, and hands them back to the parent at the list's ends. dispatchTouchEvent records where a
 * gesture starts. On each move it asks the parent not to intercept once horizontal travel exceeds
 * vertical, except for backward drags while the first item is fully shown, or forward drags at the
 * last item with load-more off. Lifting or cancelling releases the parent again.
 * canScrollHorizontally reports those same edges as unscrollable, and dragToLoadMoreEnabled, set
 * through its setter, governs the last-item case in both.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.IfengLogger;

public class HotspotRecycleView extends RecyclerView {

    public static final String TAG = "HotspotRecycleView";

    public HotspotRecycleView(Context context) {
        super(context);
    }

    public HotspotRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HotspotRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Touch-down coordinates that serve as the origin for the move deltas; they are reset to 0 on
     * lift or cancel.
     */
    private float startX;
    private float startY;

    /**
     * When true, horizontal drags at the last item stay with this view; when false, forward drags
     * there go to the parent and canScrollHorizontally reports no room forward.
     */
    private boolean dragToLoadMoreEnabled = true;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //若在xml文件里嵌套了RecyclerView,则这里控制是否要拦截后续事件的传递
        IfengLogger.logDebug(TAG, "MyRecycleView dispatchTouchEvent " + ev.getAction());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                break;
            // A negative chaX means the finger moved left. Example: a start of (100,50) and a
            // current point of (40,70) give chaX -60 and chaY 20, so the move counts as
            // horizontal. Once the parent is told not to intercept, that holds until ACTION_UP or
            // ACTION_CANCEL.
            case MotionEvent.ACTION_MOVE: {
                float chaX = ev.getX() - startX;
                float chaY = ev.getY() - startY;
                IfengLogger.logDebug(TAG, " chaX " + chaX + " chaY " + chaY);
                LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
                if (manager != null) {
                    int position = manager.findFirstCompletelyVisibleItemPosition();
                    IfengLogger.logDebug(TAG, "firstPosition is " + position);
                    boolean isHor;
                    // At the first item only leftward (forward) horizontal drags are kept;
                    // rightward drags fall through so the parent can take them.
                    if (position == 0) {
                        if (chaX < 0) {
                            isHor = Math.abs(chaX) > Math.abs(chaY);
                            IfengLogger.logDebug(TAG, "isHor " + isHor);
                            if (isHor) {
                                getParent().requestDisallowInterceptTouchEvent(true);
                            }
                        }
                    } else {
                        // At the last item, horizontal backward drags are always kept, and forward
                        // ones only when load-more is enabled.
                        if (position == getAdapter().getItemCount() - 1) {
                            //滑动到了末端
                            if (chaX >= 0 || dragToLoadMoreEnabled) {
                                isHor = Math.abs(chaX) > Math.abs(chaY);
                                IfengLogger.logDebug(TAG, "isHor " + isHor);
                                // With load-more disabled, forward drags here stay with the parent.
                                if (isHor) {
                                    getParent().requestDisallowInterceptTouchEvent(true);
                                }
                            }
                        } else {
                            isHor = Math.abs(chaX) > Math.abs(chaY);
                            IfengLogger.logDebug(TAG, "isHor " + isHor);
                            if (isHor) {
                                getParent().requestDisallowInterceptTouchEvent(true);
                            }
                        }
                    }

                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                startX = 0;
                startY = 0;
                //手指抬起时已不需要拦截了
                getParent().requestDisallowInterceptTouchEvent(false);
            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                startX = 0;
                startY = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
            }
            break;
            default:
                break;
        }
        // Always forwarded so the list itself still scrolls, and the result of super is returned
        // unchanged.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        boolean result = true;
        if (manager != null) {
            int position = manager.findFirstCompletelyVisibleItemPosition();
            if ((position == 0 && direction < 0)
                    || (!dragToLoadMoreEnabled && position == getAdapter().getItemCount() - 1 && direction > 0)) {
                //在头部继续向前滑动，或禁用加载更多时在末端继续向后滑动
                result = false;
            }
        }
        IfengLogger.logDebug(TAG, "canScrollHorizontally is " + result + " direction is " + direction);
        return result;
    }

    public void setDragToLoadMoreEnabled(boolean dragToLoadMoreEnabled) {
        this.dragToLoadMoreEnabled = dragToLoadMoreEnabled;
    }
}
