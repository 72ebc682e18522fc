/*
 * Sizes its scrollbar in a unit where each adapter item counts as 100 and the header row with id
 * layout_detail adds its measured pixel height instead. The shared field headerHeight is refreshed
 * whenever that header is the first child, and reused after it scrolls off so the offset still
 * counts it. It is also its own scroll listener and reports to a BottomListener when scrolling
 * stops with the last row fully shown.
 */
package com.tortemex.news2.doc_detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.tortemex.news2.R;

public class FixScrollBarListView extends ListView implements AbsListView.OnScrollListener {
    public FixScrollBarListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixScrollBarListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Registering itself means a later setOnScrollListener call replaces it and stops bottom
        // notifications.
        setOnScrollListener(this);
    }

    /**
     * Stays 0 until the header has been laid out as the first child.
     */
    private int headerHeight;

    /**
     * Scrollbar size that takes the height of the detail header at the top of
     * the list into account.
     */
    @Override
    protected int computeVerticalScrollExtent() {
        final int extent;
        if (isSmoothScrollbarEnabled() && getAdapter() != null) {
            int height = getAdapter().getCount() * 100;

            View child = getChildAt(0);
            if (child != null && child.getId() == R.id.layout_detail) {
                headerHeight = child.getMeasuredHeight();
            }


            // The header's own 100 units are swapped for its pixel height: 10 items and a 1500 px
            // header give 1000 + 1500 - 100 = 2400.
            height += headerHeight;
            if (headerHeight != 0)
                height -= 100;
            extent = height;
        } else {
            extent = 1;
        }
        // Scales the squared view height by 5 over the unit total: for a height of 1000 and an
        // extent of 2400, 1000 * 5 * 1000 / 2400 = 2083.
        int computeHeight = extent == 0 ? 0 : getMeasuredHeight() * 5 * (getMeasuredHeight()) / extent;
        return Math.max(computeHeight, 0);

    }

    @Override
    protected int computeVerticalScrollOffset() {
        if (isSmoothScrollbarEnabled()) {
            final int firstPosition = getFirstVisiblePosition();
            final int childCount = getChildCount();

            if (firstPosition >= 0 && childCount > 0) {
                final View view = getChildAt(0);
                if (view != null && view.getId() == R.id.layout_detail) {
                    headerHeight = view.getMeasuredHeight();

                    // The scrolled-off pixels are added to themselves scaled by view height over
                    // range: a top of -300, a range of 2400 and a height of 1000 give 300 + 300 /
                    // 2400 * 1000 = 425.
                    return (int) Math.max(-view.getTop() + (-view.getTop())/(float) computeVerticalScrollRange()*getMeasuredHeight(), 0);
                }

                // Header scrolled out: list offset plus the remembered header height
                int scrollOffset = super.computeVerticalScrollOffset();
                // The base offset ignores the header's real size, so the remembered height is
                // added back.
                scrollOffset = scrollOffset + headerHeight;

                return (int) Math.max(scrollOffset + scrollOffset/(float) computeVerticalScrollRange()*getMeasuredHeight(),0);
            }
            return 0;
        }

        return 0;
    }

    @Override
    protected int computeVerticalScrollRange() {

        if (isSmoothScrollbarEnabled() && getAdapter() != null) {
            int height = getAdapter().getCount() * 100;

            View child = getChildAt(0);
            if (child != null && child.getId() == R.id.layout_detail) {
                headerHeight = child.getMeasuredHeight();
            }


            height += headerHeight;
            if (headerHeight != 0)
                height -= 100;
            return height;
        }
        return 0;
    }

    private BottomListener bottomListener;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // The check runs only when scrolling settles, not on every scroll frame.
            if (isLastItemVisible() && bottomListener != null)
                bottomListener.onBottomReached();
        }
    }

    /**
     * Whether the last item of the list is fully shown.
     */
    public boolean isLastItemVisible() {
        // getCount includes header and footer rows, so this tests the very last row.
        if (getLastVisiblePosition() == getCount() - 1) {
            final View lastVisibleChild = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());

            // A bottom at or above the list's height means the row is not clipped.
            if (getHeight() >= lastVisibleChild.getBottom()) {
                return true;
            }
            return false;

        }
        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void setOnBottomListener(BottomListener bottomListener){
        this.bottomListener = bottomListener;
    }

    public interface BottomListener{
        public void onBottomReached();

    }
}
