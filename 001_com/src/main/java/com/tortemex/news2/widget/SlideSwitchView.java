package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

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
     * call adds two more children.
     */
    public void setAdapter(SwitchAdapter adapter) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        this.adapter = adapter;
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // Both views share one lazily built params object of full width and content height.
        addView(this.adapter.createView(), layoutParams);
        addView(this.adapter.createView(), layoutParams);
    }
}
