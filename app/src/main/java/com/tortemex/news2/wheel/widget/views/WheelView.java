package com.tortemex.news2.wheel.widget.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import unnamed.TextWheelAdapter;
import unnamed.WheelChangeListener;
import unnamed.WheelScrollListener;

/**
 * A value wheel (year, month, province...): the adapter's items stacked vertically, the current
 * one in the middle of visibleItems rows. Dragging or flinging turns the wheel; it settles on the
 * nearest item. Changing listeners hear each change of the current item, scrolling listeners the
 * start and end of a turn.
 */
public class WheelView extends View {

    private static final int SETTLE_DURATION = 300;

    private TextWheelAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    private int itemHeight;
    /**
     * How far the wheel is turned past the current item, in pixels (positive: towards the
     * previous items).
     */
    private int scrollingOffset;
    private boolean scrolling;
    private int lastScrollY;

    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final SparseArray<View> itemViews = new SparseArray<>();
    private final FrameLayout itemsParent;
    private final List<WheelChangeListener> changingListeners = new ArrayList<>();
    private final List<WheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        itemsParent = new FrameLayout(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                invalidate();
                return true;
            }
        });
    }

    public void setViewAdapter(TextWheelAdapter adapter) {
        this.adapter = adapter;
        itemViews.clear();
        scrollingOffset = 0;
        if (currentItem >= getItemCount()) {
            currentItem = Math.max(getItemCount() - 1, 0);
        }
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        this.visibleItems = Math.max(count, 1);
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, count - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            scrollingOffset = 0;
            for (WheelChangeListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(WheelChangeListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(WheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemCount() {
        return adapter != null ? adapter.getItemCount() : 0;
    }

    private View getItemView(int index) {
        View view = itemViews.get(index);
        View made = adapter.getItemView(index, view, itemsParent);
        if (made != view) {
            itemViews.put(index, made);
        }
        return made;
    }

    private int getItemHeight() {
        if (itemHeight == 0 && getItemCount() > 0 && getWidth() > 0) {
            View first = getItemView(currentItem);
            first.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = first.getMeasuredHeight();
        }
        return itemHeight > 0 ? itemHeight : Math.max(getHeight() / visibleItems, 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && getItemCount() > 0) {
            View first = getItemView(currentItem);
            first.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = first.getMeasuredHeight();
            int wanted = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemCount();
        if (count == 0) {
            return;
        }
        int rowHeight = getItemHeight();
        int center = getHeight() / 2 - rowHeight / 2;
        int half = visibleItems / 2 + 1;
        for (int index = currentItem - half; index <= currentItem + half; index++) {
            if (index < 0 || index >= count) {
                continue;
            }
            View view = getItemView(index);
            view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, getWidth(), rowHeight);
            int top = center + (index - currentItem) * rowHeight + scrollingOffset;
            canvas.save();
            canvas.translate(0, top);
            view.draw(canvas);
            canvas.restore();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                && scroller.isFinished()) {
            settle();
        }
        return handled || super.onTouchEvent(event);
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            for (WheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /**
     * Turns the wheel by delta pixels, moving the current item on for each whole row passed; it
     * stops at the first and last item.
     */
    private void doScroll(int delta) {
        int rowHeight = getItemHeight();
        int count = getItemCount();
        scrollingOffset += delta;
        int rows = scrollingOffset / rowHeight;
        int target = currentItem - rows;
        if (target < 0) {
            target = 0;
            scrollingOffset = Math.min(scrollingOffset, rowHeight / 2);
        } else if (target >= count) {
            target = count - 1;
            scrollingOffset = Math.max(scrollingOffset, -rowHeight / 2);
        } else {
            scrollingOffset -= rows * rowHeight;
        }
        if (target != currentItem) {
            int old = currentItem;
            currentItem = target;
            for (WheelChangeListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        invalidate();
    }

    /**
     * Lets the wheel come to rest on the nearest item.
     */
    private void settle() {
        if (scrollingOffset != 0) {
            lastScrollY = 0;
            int rowHeight = getItemHeight();
            int offset = scrollingOffset;
            if (Math.abs(offset) > rowHeight / 2) {
                offset = offset > 0 ? offset - rowHeight : offset + rowHeight;
            }
            scroller.startScroll(0, 0, 0, -offset, SETTLE_DURATION);
            invalidate();
        } else {
            finishScrolling();
        }
    }

    private void finishScrolling() {
        if (scrolling) {
            scrolling = false;
            for (WheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                startScrolling();
                doScroll(delta);
            }
            if (scroller.isFinished()) {
                settle();
            } else {
                invalidate();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        itemHeight = 0;
    }
}
