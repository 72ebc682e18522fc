// Stand-in for the ViewFlow library (org.taptwo): a working replacement. Like the library it is an
// AdapterView; it shows one adapter view at a time, full size; a horizontal swipe or fling moves to
// the next or previous one, and each switch is reported to the listeners.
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
import android.widget.AdapterView;

public class ViewFlow extends AdapterView<Adapter> {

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
            removeAllViewsInLayout();
            requestLayout();
        }
    };

    public ViewFlow(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * The library keeps sideBuffer views loaded on each side of the shown one; the stand-in makes
     * only the shown view, so the number changes nothing here.
     */
    public ViewFlow(Context context, int sideBuffer) {
        this(context, (AttributeSet) null);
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

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public View getSelectedView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public int getSelectedItemPosition() {
        return count() == 0 ? INVALID_POSITION : currentPosition;
    }

    /**
     * Shows the view of the position without reporting a switch, as setAdapter(adapter, position).
     */
    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < count()) {
            showPosition(position, false);
        }
    }

    @Override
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
        removeAllViewsInLayout();
        if (count() == 0) {
            requestLayout();
            invalidate();
            return;
        }
        currentPosition = position;
        if (report && switchToListener != null) {
            switchToListener.showItem(position);
        }
        View view = adapter.getView(position, recycled, this);
        addViewInLayout(view, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT), true);
        requestLayout();
        invalidate();
        if (report && switchListener != null) {
            switchListener.onViewSwitch(view, position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
            return;
        }
        measureChild(child, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(resolveSize(child.getMeasuredWidth(), widthMeasureSpec),
                resolveSize(child.getMeasuredHeight(), heightMeasureSpec));
        child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() > 0) {
            getChildAt(0).layout(0, 0, right - left, bottom - top);
        }
    }
}
