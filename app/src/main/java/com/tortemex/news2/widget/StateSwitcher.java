package com.tortemex.news2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tortemex.news2.R;
import com.jaltavia.loader.StateAble;

import unnamed.LoadableView;
import unnamed.RetryListener;

/**
 * FrameLayout that wraps a content view and switches between three states: loading (the loading
 * view over the content), normal (the content) and retry (the retry view, whose click asks the
 * page to load again). Subclasses supply the loading and retry views through createLoadingView
 * and createRetryView; both are built when the switcher is, so they exist before any state call.
 * The loaders drive it as a CacheLifecycle: onOpen shows loading, onClose the content, onError
 * the retry view.
 */
public class StateSwitcher extends FrameLayout implements LoadableView, StateAble {

    protected Context context;
    protected boolean inTabMain;
    protected boolean showSearch;
    protected boolean nightMode;

    protected View wrappedView;
    protected View loadingView;
    protected View retryView;

    private View targetView;
    private RetryListener retryListener;
    private OnClickListener retryClickListener;
    private boolean setHeight;
    private int state = STATE_NORMAL;

    public StateSwitcher(Context context, View wrappedView, View loadingView, View errorView) {
        this(context, wrappedView, loadingView, errorView, false);
    }

    /**
     * @param setHeight true to let the loading and retry views fill the switcher's height; else
     *                  they take their own height at its top
     */
    public StateSwitcher(Context context, View wrappedView, View loadingView, View errorView, boolean setHeight) {
        this(context, wrappedView, loadingView, errorView, STATE_NORMAL, setHeight);
    }

    /**
     * @param initState the state shown first, one of StateAble's STATE_* values
     */
    public StateSwitcher(Context context, View wrappedView, View loadingView, View errorView, int initState, boolean setHeight) {
        super(context);
        this.context = context;
        this.setHeight = setHeight;
        this.state = initState;
        this.wrappedView = wrappedView;
        if (wrappedView != null) {
            addView(wrappedView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        addStateViews(loadingView, errorView);
        updateState();
    }

    /**
     * From a layout: the flags come from the StateSwitcher attributes, and the first child that
     * the layout gives (if any) becomes the wrapped view once inflation is done.
     */
    public StateSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StateSwitcher);
        inTabMain = typedArray.getBoolean(R.styleable.StateSwitcher_inTabMain, false);
        showSearch = typedArray.getBoolean(R.styleable.StateSwitcher_showSearch, false);
        nightMode = typedArray.getBoolean(R.styleable.StateSwitcher_nightMode, false);
        typedArray.recycle();
        this.setHeight = true;
        addStateViews(null, null);
        updateState();
    }

    private void addStateViews(View loading, View error) {
        loadingView = loading != null ? loading : createLoadingView();
        retryView = error != null ? error : createRetryView();
        int height = setHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        if (loadingView != null) {
            addView(loadingView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        if (retryView != null) {
            addView(retryView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        targetView = retryView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (wrappedView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != loadingView && child != retryView) {
                    wrappedView = child;
                    break;
                }
            }
            // the state views stay above the layout's children
            if (wrappedView != null) {
                if (loadingView != null) {
                    loadingView.bringToFront();
                }
                if (retryView != null) {
                    retryView.bringToFront();
                }
                updateState();
            }
        }
    }

    /**
     * The loading view, built once when the switcher is.
     */
    protected View createLoadingView() {
        return null;
    }

    /**
     * The retry view, built once when the switcher is.
     */
    protected View createRetryView() {
        return null;
    }

    /**
     * Shows the views of the current state.
     */
    public void updateState() {
        setVisible(loadingView, state == STATE_LOADING);
        setVisible(retryView, state == STATE_RETRY);
        if (wrappedView != null) {
            wrappedView.setVisibility(state == STATE_NORMAL ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void switchTo(int newState) {
        state = newState;
        updateState();
    }

    @Override
    public void showLoading() {
        switchTo(STATE_LOADING);
    }

    @Override
    public void showNormal() {
        switchTo(STATE_NORMAL);
    }

    public void showContent() {
        showNormal();
    }

    @Override
    public void showRetryView() {
        switchTo(STATE_RETRY);
    }

    public void showRetry() {
        showRetryView();
    }

    /**
     * The load failed: the retry view.
     */
    public void showError() {
        showRetryView();
    }

    /**
     * Nothing to show: the retry view, which pages fill with their empty image and text.
     */
    @Override
    public void showNoData() {
        showRetryView();
    }

    /**
     * Hides the loading view: a page still loading shows its content.
     */
    public void hideLoading() {
        if (state == STATE_LOADING) {
            showNormal();
        }
    }

    @Override
    public int getCurrentState() {
        return state;
    }

    @Override
    public void onOpen() {
        showLoading();
    }

    @Override
    public void onClose() {
        showNormal();
    }

    @Override
    public void onError() {
        showRetryView();
    }

    /**
     * The view whose click asks for a retry; the whole retry view unless a page names a part of it.
     */
    @Override
    public void setTargetView(View view) {
        if (targetView != null && targetView != view) {
            targetView.setOnClickListener(null);
            targetView.setClickable(false);
        }
        targetView = view;
        bindRetryClick();
    }

    @Override
    public void setOnRetryListener(RetryListener listener) {
        retryListener = listener;
        retryClickListener = null;
        bindRetryClick();
    }

    public void setOnRetryListener(OnClickListener listener) {
        retryClickListener = listener;
        retryListener = null;
        bindRetryClick();
    }

    private void bindRetryClick() {
        if (targetView == null) {
            return;
        }
        if (retryListener == null && retryClickListener == null) {
            targetView.setOnClickListener(null);
            return;
        }
        targetView.setOnClickListener(v -> {
            if (retryListener != null) {
                retryListener.onRetry(v);
            } else if (retryClickListener != null) {
                retryClickListener.onClick(v);
            }
        });
    }
}
