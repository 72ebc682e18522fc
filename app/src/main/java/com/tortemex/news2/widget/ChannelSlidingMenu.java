/*
 * Hosts a left view and a center view, with the center wrapped in a sliding view from
 * SlidingViewFactory that is added after, and so above, the left view in this RelativeLayout.
 * setAdapter fills both slots and registers this layout as the sliding view's scroll listener.
 * When a slide finishes, the adapter's listener is told first, and then the two views trade
 * places: the old center becomes the left view and the old left becomes the center.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import unnamed.OnScrolledListener;
import unnamed.PreferenceUtil;
import unnamed.SlidingMenuAdapter;
import unnamed.SlidingViewFactory;

public class ChannelSlidingMenu extends RelativeLayout implements OnScrolledListener {
    private int leftViewType, centerViewType; // -1为未记录值
    private View leftView;
    private View centerView;
    private BaseSlidingView slidingView;
    private OnScrolledListener scrolledListener;

    /**
     * Requires a non-null view. A sliding view is created only when none exists and a shadow is
     * given, so the first call needs a shadow. The sliding view is detached and re-added on every
     * call, so it ends up as the topmost child.
     */
    private void attachCenterView(View centerView, Drawable shadow) {
        if (centerView == null)
            throw new RuntimeException("The center view should not be null!");

        if (centerViewType == -1) {
            centerViewType = centerView.getClass().hashCode();
        }

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        if (slidingView == null && shadow != null) {
            slidingView = SlidingViewFactory.getInstance().createSlidingView(getContext());
        }

        ViewGroup parent;
        if ((parent = (ViewGroup) slidingView.getParent()) != null)
            parent.removeView(slidingView);
        addView(slidingView, lp);

        this.centerView = centerView;
        slidingView.setCenterView(centerView);
        slidingView.invalidate();
        slidingView.setLeftView(leftView);

    }

    /**
     * Clears every child, including the sliding view, so the center must be attached afterwards. A
     * null view leaves everything unchanged.
     */
    private void setLeftView(View leftView) {
        if (leftView != null) {
            if (leftViewType == -1) {
                leftViewType = leftView.getClass().hashCode();
            }
            removeAllViews();

            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);

            ViewGroup parent;
            if ((parent = (ViewGroup) leftView.getParent()) != null)
                parent.removeView(leftView);
            addView(leftView, lp);
            this.leftView = leftView;
        }
    }

    @Override
    public final void onSlideFinished() {
        if (scrolledListener != null) {
            centerView.getClass().hashCode();
            scrolledListener.onSlideFinished();
        }

        // Swap order matters. setLeftView first clears all children; attachCenterView then re-adds
        // the sliding view on top, with the old left view as its center, and hands it the new left
        // view.
        if (leftView != null && centerView != null && slidingView != null) {

            View tempLeft = leftView;

            setLeftView(centerView);
            attachCenterView(tempLeft, null);

            int count = PreferenceUtil.getInt(getContext(), "sliding_num", 0);
            // The stored count grows by one per finished swap and stops at 3: for example, 2
            // becomes 3, and 3 stays 3.
            if (count < 3) {
                PreferenceUtil.putInt(getContext(), "sliding_num", ++count);
            }
        }
    }


    public View getCenterView() {
        return centerView;
    }

    public View getLeftView() {
        return leftView;
    }

    /**
     * The left view goes in first because setLeftView removes all children. This layout can
     * register with the sliding view only after attachCenterView has created it.
     */
    public void setAdapter(SlidingMenuAdapter adapter) {
        setLeftView(adapter.getLeftView());
        attachCenterView(adapter.getCenterView(), adapter.getShadow());
        scrolledListener = adapter.getScrolledListener();
        slidingView.setOnScrolledListener(this);
    }

    protected ChannelSlidingMenu() {
        super(null);
    }

    public ChannelSlidingMenu(Context context) {
        super(context);
    }

    public ChannelSlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
