/*
 * Turns touches on a RecyclerView into item tap and long-press callbacks without consuming any
 * event. A GestureDetector tells a tap from a long press. Each hit is mapped to the child under
 * the finger. Header and footer rows of a UniversalRecyclerView are filtered out, and the reported
 * position goes through getRealPosition.
 */
package com.jaltavia.view.recyclerview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerOnItemClickListener implements RecyclerView.OnItemTouchListener {
    private ItemClickCallback itemClickListener;
    private GestureDetector gestureDetector;
    public RecyclerOnItemClickListener(Context context, final RecyclerView recyclerView, ItemClickCallback listener) {
        this.itemClickListener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Runs from the detector's own timing while the finger stays down; the child is
                // found again from the press point.
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (!isSelectableItem(recyclerView, childView)) {
                    return;
                }
                if (childView != null && itemClickListener != null) {
                    int position = getItemPosition(recyclerView, childView);
                    itemClickListener.onItemLongClick(childView, position);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        // The checks short-circuit, so the detector only sees events over a child while a callback
        // is set. Returning false leaves every event to the list and its children.
        if (childView != null && itemClickListener != null && gestureDetector.onTouchEvent(e)) {
            if (isSelectableItem(view, childView)) {
                itemClickListener.onItemClick2(childView, getItemPosition(view, childView));
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private int getItemPosition(@NonNull RecyclerView recyclerView, @NonNull View childView) {
        final int original = recyclerView.getChildLayoutPosition(childView);
        return recyclerView instanceof UniversalRecyclerView ? ((UniversalRecyclerView) recyclerView).getRealPosition(original) :
                original;
    }

    /**
     * Works on raw layout positions. With 2 headers, 1 footer and 10 items, only positions 2
     * through 8 pass. Other RecyclerView types accept every child.
     */
    private boolean isSelectableItem(@NonNull RecyclerView recyclerView, @NonNull View childView) {
        final int position = recyclerView.getChildLayoutPosition(childView);
        if (recyclerView instanceof UniversalRecyclerView) {
            UniversalRecyclerView list = (UniversalRecyclerView) recyclerView;
            int firstNormalItemPosition = 0 + list.getHeaderViewsCount();
            int lastNormalItemPosition = list.getItemCount() - list.getFooterViewsCount();
            return position >= firstNormalItemPosition && position < lastNormalItemPosition;
        }
        return true;
    }

    public interface ItemClickCallback {
        void onItemClick2(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
