/*
 * A list footer that switches among four states, showing a loading, end or network-error view for
 * each state except Normal. Each of those views starts as a ViewStub and is inflated the first
 * time its state is entered, then cached and toggled by visibility. updateState does nothing when
 * the state has not changed, and its show flag can keep the newly chosen view hidden.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;

public class LoadingFooter extends RelativeLayout {

    public enum State {
        Normal,
        TheEnd,
        Loading,
        NetWorkError
    }

    protected State state = State.Normal;

    private View loadingView, endView, networkErrorView;

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The updateState call returns at once because state already starts as Normal, so no stub is
     * inflated here.
     */
    public void initView(Context context) {
        inflate(context, R.layout.sample_common_list_footer, this);
        // A null listener still marks the view clickable, so taps on the footer are consumed
        // without any action.
        setOnClickListener(null);
        updateState(State.Normal, true);
    }

    public State getState() {
        return state;
    }

    public void setState(State status) {
        updateState(status, true);
    }

    /**
     * A repeated state is ignored even when show differs, so it cannot be used to show or hide the
     * current view.
     */
    public void updateState(State status, boolean show) {
        if (this.state == status) {
            return;
        }
        this.state = status;

        switch (status) {
            case Normal:
                setOnClickListener(null);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (endView != null) {
                    endView.setVisibility(View.GONE);
                }
                if (networkErrorView != null) {
                    networkErrorView.setVisibility(View.GONE);
                }
                break;
            case Loading:
                setOnClickListener(null);
                if (loadingView == null) {
                    // The inflated view is cached in the field because inflate replaces the stub,
                    // and the stub ID cannot be looked up again.
                    ViewStub viewStub = (ViewStub) findViewById(R.id.loading_viewstub);
                    loadingView = viewStub.inflate();
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                }
                if (endView != null) {
                    endView.setVisibility(View.GONE);
                }
                if (networkErrorView != null) {
                    networkErrorView.setVisibility(View.GONE);
                }
                // Applied after the inflate and visibility steps above, so show == false leaves
                // the view inflated but gone.
                loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            case TheEnd:
                setOnClickListener(null);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (endView == null) {
                    ViewStub viewStub = (ViewStub) findViewById(R.id.end_viewstub);
                    endView = viewStub.inflate();
                } else {
                    endView.setVisibility(View.VISIBLE);
                }
                if (networkErrorView != null) {
                    networkErrorView.setVisibility(View.GONE);
                }
                endView.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            // Unlike the other states, this one does not reset the click listener, so any listener
            // set on the footer stays active.
            case NetWorkError:
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (endView != null) {
                    endView.setVisibility(View.GONE);
                }
                if (networkErrorView == null) {
                    ViewStub viewStub = (ViewStub) findViewById(R.id.network_error_viewstub);
                    networkErrorView = viewStub.inflate();
                } else {
                    networkErrorView.setVisibility(View.VISIBLE);
                }
                networkErrorView.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
        }
    }
}
