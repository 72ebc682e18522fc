/*
 * Helps a swipe-back gesture decide whether a touch lands on inner content that can still scroll.
 * collectVisibleViews walks a view tree and gathers the visible scrolling containers. canScrollAt
 * then keeps those whose on-screen rectangle holds the touch point and asks canScrollInView
 * whether each one can still move toward the given edge. It answers true as soon as one can.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.news2.widget.back.SwipeBackLayout;

import java.util.ArrayList;
import java.util.Iterator;

public final class ScrollableViewFinder {
    /**
     * Depth-first walk. A child that is not VISIBLE is skipped with its whole subtree. A
     * scrollable ViewGroup is added and then also searched, so nested scrollables follow their
     * parent in the list.
     */
    public static final ArrayList<View> collectVisibleViews(ViewGroup group) {
        ArrayList<View> views = new ArrayList<>();
        int childCount = group.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            View childAt = group.getChildAt(i);
            if (childAt != null && childAt.getVisibility() == View.VISIBLE) {
                if (isScrollable(childAt)) {
                    views.add(childAt);
                }

                if (childAt instanceof ViewGroup) {
                    views.addAll(collectVisibleViews((ViewGroup) childAt));
                }
            }
        }

        return views;
    }

    /**
     * Only these six types count, together with their subclasses. Any other custom scrolling view
     * is never collected, so it never blocks the gesture.
     */
    public static final boolean isScrollable(View view) {
        return view instanceof ScrollView
                || view instanceof NestedScrollView
                || view instanceof AbsListView
                || view instanceof RecyclerView
                || view instanceof ViewPager
                || view instanceof WebView;
    }

    /**
     * down holds x and y in screen coordinates, matching getGlobalVisibleRect, and the cast
     * truncates them: (120.7, 300.2) is tested as (120, 300). Views not under the point are
     * skipped. An empty list, or no match, gives false.
     */
    public static final boolean canScrollAt(ArrayList<View> views, float[] down, int edgeFlags) {
        boolean canScroll = false;
        Iterator<View> iterator = views.iterator();

        while (iterator.hasNext()) {
            View view = iterator.next();
            // A fresh Rect is used for each view because getGlobalVisibleRect writes its result
            // into the one passed in.
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            if (rect.contains((int) down[0], (int) down[1])) {
                canScroll = canScrollInView(view, edgeFlags, rect);
                if (canScroll) {
                    return true;
                }
            }
        }

        return canScroll;
    }

    /**
     * Only two cases can answer true. The first is a RecyclerView with a LinearLayoutManager in
     * vertical orientation (1), when the flags include a vertical edge; it defers to
     * canScrollInLinearLayout. The second is a ViewPager, which answers true for any edge.
     * ScrollView, list views, WebView and other layouts all report false.
     */
    private static final boolean canScrollInView(View view, int edgeFlags, Rect rect) {
        if (view instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) view;
            RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
            layoutManager = layoutManager instanceof LinearLayoutManager ? layoutManager : null;
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            if (linearLayoutManager == null) {
                return false;
            } else if (linearLayoutManager.getOrientation() == 1 && (SwipeBackLayout.EdgeFlags.getEdgeVertical() & edgeFlags) != 0) {
                return canScrollInLinearLayout(linearLayoutManager, edgeFlags, rect);
            } else {
                if (linearLayoutManager.getOrientation() == 0) {
                    int horizontalEdge = SwipeBackLayout.EdgeFlags.getEdgeHorizontal() & edgeFlags;
                }
                return false;
            }
        } else if (view instanceof ViewPager) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Works from adapter positions. With 10 items, first 3 and last 7, the list is away from both
     * ends and gives true. With first 0 and the top edge, it gives false only if item 0's visible
     * top matches the list's visible top.
     */
    private static final boolean canScrollInLinearLayout(LinearLayoutManager linearLayoutManager, int edgeFlags, Rect rect) {
        int first = linearLayoutManager.findFirstVisibleItemPosition();
        int last = linearLayoutManager.findLastVisibleItemPosition();
        int count = linearLayoutManager.getItemCount();
        boolean canScroll = true;
        // With first above 0 and last before the final item, the list is away from both ends, so
        // it can scroll for any edge.
        if (first > 0 && last < count - 1) {
            return true;
        }
        // This is an exact match, so only the top flag on its own takes this branch. Every other
        // value, combined flags included, is checked against the bottom end below.
        if (edgeFlags == SwipeBackLayout.EdgeFlags.getEdgeTop()) {
            if (first == 0) {
                View firstView = linearLayoutManager.findViewByPosition(first);
                Rect firstRect = new Rect();
                firstView.getGlobalVisibleRect(firstRect);
                if (rect.top == firstRect.top) {
                    canScroll = false;
                }
            }
            return canScroll;
        }
        // Blocks the gesture only when the final item is visible and its bottom lines up with the
        // list's visible bottom, meaning the list is at its end.
        if (last == count - 1) {
            View lastView = linearLayoutManager.findViewByPosition(last);
            Rect lastRect = new Rect();
            lastView.getGlobalVisibleRect(lastRect);
            if (rect.bottom == lastRect.bottom) {
                canScroll = false;
            }
        }
        return canScroll;
    }
}
