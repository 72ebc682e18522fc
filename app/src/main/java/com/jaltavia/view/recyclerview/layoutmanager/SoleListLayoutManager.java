/*
 * Lays out a horizontal list as a stack. The item at the current scroll position is pinned to the
 * left edge, the item before it sits beneath it at the same spot, and later items slide in from
 * the right one item-width apart. One pixel offset, mTotalOffset, holds the scroll state. Touch
 * scrolls, setAnimateValue and the first layout all change it through fillFromLeft, which scraps
 * and rebuilds the visible children from that offset and reports page progress to an
 * OnPageChangeListener. onLayoutChildren must run first, because it measures item 0 to set the
 * unit width and keeps the Recycler that setAnimateValue reuses.
 */
package com.jaltavia.view.recyclerview.layoutmanager;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.DensityUtil;

public final class SoleListLayoutManager extends LinearLayoutManager {
    private int duration = 200;

    public SoleListLayoutManager(Context context) {
        super(context, LinearLayoutManager.HORIZONTAL, false);
    }

    /**
     * Pixels scrolled past item 0; fillFromLeft keeps it between 0 and (itemCount - 1) * mUnit.
     */
    private int mTotalOffset;
    private int mMinVelocityX;
    private int animateValue;
    private int lastAnimateValue;


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        this.recycler = recycler;
        detachAndScrapAttachedViews(recycler);
        // Every item is taken to have the width of item 0, which becomes the scroll unit; with no
        // items there is nothing to lay out.
        if (getItemCount() == 0) {
            return;
        }
        View viewForPosition = recycler.getViewForPosition(0);
        measureChildWithMargins(viewForPosition, 0, 0);
        mItemWidth = viewForPosition.getMeasuredWidth();
        mUnit = mItemWidth;
        // With initialStackCount at 0 this is 0, so the list starts at item 0.
        initialOffset = resolveInitialOffset();
        mMinVelocityX = ViewConfiguration.get(viewForPosition.getContext()).getScaledMinimumFlingVelocity();
        fill(recycler, 0);
    }

    private int mItemWidth;
    private int initialStackCount = 0;

    private int resolveInitialOffset() {
        return initialStackCount * mUnit;
    }

    private int initialOffset;
    private boolean initial;

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Runs once per adapter, because onAdapterChanged clears the flag so the start offset is
        // applied again after the next layout.
        if (!initial && getItemCount() > 0) {
            fill(recycler, initialOffset, false);
            initial = true;
        }
    }

    private int fill(RecyclerView.Recycler recycler, int dx, boolean b) {
        return fillFromLeft(recycler, dx);
    }


    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        initial = false;
        mTotalOffset = 0;
    }


    public int fill(RecyclerView.Recycler recycler, int dx) {
        return fill(recycler, dx, true);
    }

    public void setOnPageChangeListener(OnPageChangeListener l) {
        mOnPageChangeListener = l;
    }

    public interface OnPageChangeListener {
        /**
         * @param position
         * @param positionOffset [0, 1)
         */
        void onPageScrolled(int position, float positionOffset);

        void onPageScrolled(int position);
    }

    private OnPageChangeListener mOnPageChangeListener;
    private int mUnit;

    private void callableScrollState() {
        // Example: mTotalOffset 250 with mUnit 100 gives position 2 and percent 0.5.
        int position = mTotalOffset / mUnit;
        float percent = (mTotalOffset + 0f) / mUnit - position;
        OnPageChangeListener listener = this.mOnPageChangeListener;
        if (listener != null) {
            listener.onPageScrolled(position, percent);
            // The one-argument callback fires only when the offset sits on an item boundary,
            // meaning a page has settled.
            if (Math.abs(percent) <= 1e-5) {
                this.mOnPageChangeListener.onPageScrolled(position);
            }
        }
    }


    private RecyclerView.Recycler recycler;

    private int fillFromLeft(RecyclerView.Recycler recycler, int dx) {
        // A step that would leave the range is refused whole and reports 0 consumed, so
        // RecyclerView stops at either end. Example: with 5 items and unit 100, 400 is allowed but
        // 401 gives 4.01 > 4.
        if (mTotalOffset + dx < 0 || (mTotalOffset + dx + 0f) / mUnit > getItemCount() - 1) {
            return 0;
        }
        detachAndScrapAttachedViews(recycler);
        mTotalOffset += dx;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (recycleHorizontally(child, dx)) {
                removeAndRecycleView(child, recycler);
            }
        }
        int position = mTotalOffset / mUnit;
        callableScrollState();
        // left(position) is always 0, so with width 350, unit 100 and position 2 this is 2 + 250 /
        // 100 + 2 = 6, laying out items 1 to 6.
        int visibleCount = position + (getWidth() - left(position) - mUnit) / mUnit + 2;
        int startIndex = position - 1;
        startIndex = startIndex < 0 ? 0 : startIndex;
        // Keeps the loop's inclusive upper bound inside the adapter's range.
        visibleCount = visibleCount < getItemCount() ? visibleCount : getItemCount() - 1;
        for (int i = startIndex; i <= visibleCount; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int l = left(i);
            layoutDecoratedWithMargins(child, l, 0,
                    l + child.getMeasuredWidth(), 0 + child.getMeasuredHeight());
        }
        return dx;
    }

    private int left(int index) {
        int position = mTotalOffset / mUnit;
        float percent = (mTotalOffset + 0f) / mUnit - position;
        return ltr(index, position, mTotalOffset - position * mUnit, percent);
    }

    /**
     * For index > position the result equals (index - position) * mUnit - offset, and it is 0 for
     * the current and earlier items. Example: offset 50 and unit 100 place position + 1 at 50 and
     * position + 2 at 150. Later items are added after earlier ones, so they are drawn over the
     * stacked item.
     */
    private int ltr(int index, int position, int offset, float percent) {
        int fixUnit = 0;
        if (index > position) {
            if (index == position + 1) {
                fixUnit = mUnit - offset;
            } else {
                fixUnit = mUnit * 2 - offset;
                fixUnit += mUnit * (index - position - 2);
            }
        }
        return fixUnit > 0 ? fixUnit : 0;
    }

    /**
     * Turns an absolute animated value into a pixel delta from the last value, so 0, 30, 80 scroll
     * by 30 and then 50. It uses the Recycler stored by onLayoutChildren.
     */
    public void setAnimateValue(int animateValue) {
        this.animateValue = animateValue;
        int dx = this.animateValue - lastAnimateValue;
        fill(recycler, dx, false);
        lastAnimateValue = animateValue;
    }

    public int getAnimateValue() {
        return animateValue;
    }


    /**
     * True when the view, shifted by dx, would cross the left or right edge.
     */
    private boolean recycleHorizontally(View view, int dx) {
        return view != null
                && (view.getLeft() - dx < 0 || view.getRight() - dx > getWidth());
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return fill(recycler, dx);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return fill(recycler, dy);
    }


    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // -2 is WRAP_CONTENT for both width and height.
        return new RecyclerView.LayoutParams(-2, -2);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Nullable
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return SoleListLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            public int calculateTimeForScrolling(int dx) {
                // Duration is linear in the value DensityUtil.pxToDp returns for dx: a result of
                // 100 gives 129 ms after truncation.
                return (int) (DensityUtil.pxToDp(dx) * 1.293);
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

}
