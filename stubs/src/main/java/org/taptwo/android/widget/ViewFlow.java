// Stand-in for the ViewFlow library (org.taptwo): a working replacement. It shows one adapter
// view at a time, full size; a horizontal swipe or fling moves to the next or previous one, and
// each switch is reported to the listeners.
package org.taptwo.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class ViewFlow extends FrameLayout {

    private final GestureDetector gestureDetector;
    private final int touchSlop;
    private Adapter adapter;
    private int currentPosition;
    private boolean inParentScroller;
    private OnViewSwitchListener switchListener;
    private OnViewSwitchToListener switchToListener;
    private float downX;
    private float downY;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showPosition(Math.min(currentPosition, Math.max(0, count() - 1)), false);
        }

        @Override
        public void onInvalidated() {
            removeAllViews();
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                moveBy(velocityX < 0 ? 1 : -1);
                return true;
            }
        });
    }

    /**
     * True when the flow sits inside a scrolling parent: the parent is then asked not to take
     * the touch while the flow is swiped sideways.
     */
    public void setParentType(boolean inParentScroller) {
        this.inParentScroller = inParentScroller;
    }

    public void setOnViewSwitchListener(OnViewSwitchListener listener) {
        this.switchListener = listener;
    }

    public void setOnViewSwitchToListener(OnViewSwitchToListener listener) {
        this.switchToListener = listener;
    }

    public void setAdapter(Adapter adapter) {
        setAdapter(adapter, 0);
    }

    public void setAdapter(Adapter adapter, int initialPosition) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        showPosition(Math.max(0, Math.min(initialPosition, count() - 1)), false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                gestureDetector.onTouchEvent(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    disallowParentIntercept(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = gestureDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (!handled && action == MotionEvent.ACTION_UP) {
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > getWidth() / 3f) {
                    moveBy(dx < 0 ? 1 : -1);
                }
            }
            disallowParentIntercept(false);
        }
        return true;
    }

    private void disallowParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (inParentScroller && parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private void moveBy(int step) {
        int target = currentPosition + step;
        if (target >= 0 && target < count()) {
            showPosition(target, true);
        }
    }

    private int count() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private void showPosition(int position, boolean report) {
        View recycled = getChildCount() > 0 ? getChildAt(0) : null;
        removeAllViews();
        if (count() == 0) {
            return;
        }
        currentPosition = position;
        if (report && switchToListener != null) {
            switchToListener.showItem(position);
        }
        View view = adapter.getView(position, recycled, this);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (report && switchListener != null) {
            switchListener.onViewSwitch(view, position);
        }
    }
}
