/*
 * Puts an inner PullDownLoadView in the header of a pull-to-refresh frame and drives it from the
 * frame's callbacks. While the user drags, the pull percent sets the loader's progress. Refresh
 * begin starts it loading and refresh complete stops it. Reset and prepare change nothing, so the
 * loader's state depends only on position, begin and complete.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;
import in.srain.cube.views.ptr.PtrFrameLayout;

import in.srain.cube.views.ptr.indicator.PtrIndicator;
import in.srain.cube.views.ptr.PtrUIHandler;

public class IfengDefaultHeadLoadingView extends RelativeLayout implements PtrUIHandler {

    private PullDownLoadView loadView;

    /**
     * Passes null attrs, so views built in code and views inflated from XML go through the same
     * constructor and initView.
     */
    public IfengDefaultHeadLoadingView(Context context) {
        this(context, null);
    }

    public IfengDefaultHeadLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        // The header layout must contain circle_load_view; otherwise loadView stays null and every
        // callback is a no-op.
        inflate(context, R.layout.layout_simple_header, this);
        loadView = (PullDownLoadView) findViewById(R.id.circle_load_view);
    }

    /**
     * Nothing to undo on reset, because stopLoading already ran in onUIRefreshComplete.
     */
    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        if (loadView != null) {
            loadView.startLoading();
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        if (loadView != null) {
            loadView.stopLoading();
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        if (loadView != null) {

            // Values below 1.0 pass straight through. For example, a pull halfway to the threshold
            // gives 0.5.
            float percent = ptrIndicator.getCurrentPercent();

            // Once the pull passes the refresh threshold (percent 1.0), the loader keeps its last
            // value instead of overshooting.
            if (percent >= 1.0) {
                return;
            }
            loadView.setPullPercent(percent);
        }

    }
}
