package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import com.tortemex.news2.R;

import unnamed.SwitchAdapter;

/**
 * ViewSwitcher holding two views made by the adapter, so it can flip between them.
 */
public class SlideSwitchView extends ViewSwitcher {

    private SwitchAdapter adapter;

    private boolean ready = false;

    private FrameLayout.LayoutParams layoutParams;

    public SlideSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null or empty adapters are ignored and keep any earlier adapter and children. Each accepted
     * call replaces the children with two new ones.
     */
    public void setAdapter(SwitchAdapter adapter) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        this.adapter = adapter;
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        removeAllViews();
        // Both views share one lazily built params object of full width and content height.
        addView(this.adapter.createView(), layoutParams);
        addView(this.adapter.createView(), layoutParams);
    }

    /**
     * Slides to the next view, which comes in from the right.
     */
    public void slideToNext() {
        setInAnimation(getContext(), R.anim.in_from_right);
        setOutAnimation(getContext(), R.anim.out_to_left);
        showNext();
    }

    /**
     * Slides back to the previous view, which comes in from the left.
     */
    public void slideToPrevious() {
        setInAnimation(getContext(), R.anim.in_from_left);
        setOutAnimation(getContext(), R.anim.out_to_right);
        showPrevious();
    }
}
