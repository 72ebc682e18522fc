package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A layout around a list (its Pullable) that is pulled down at the list's top to load the
 * previous day, or pulled up at its end to load the next: a label above or below the list names
 * what will load; letting go past the label's height calls the refresh listener, and the layout
 * stays open until refreshFinish or loadMoreFinish.
 */
public class PullToRefreshLayout extends FrameLayout {

    /**
     * The list inside: whether it is at its top (pull down) or end (pull up).
     */
    public interface Pullable {
        boolean canPullDown();

        boolean canPullUp();
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);

        String getRefreshDateLabel();

        String getLoadMoreDateLabel();

        boolean canPullDown();

        /**
         * The line shown under the date label while pulling down.
         */
        String getPullDownHint();
    }

    private static final int STATE_REST = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private Pullable pullable;
    private OnRefreshListener listener;
    private final TextView headerLabel;
    private final TextView footerLabel;
    private final int triggerDistance;
    private float lastY;
    private float pullOffset;
    private int state = STATE_REST;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
        headerLabel = makeLabel(context);
        footerLabel = makeLabel(context);
        addView(headerLabel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, triggerDistance, Gravity.TOP));
        addView(footerLabel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, triggerDistance, Gravity.BOTTOM));
    }

    private static TextView makeLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.GRAY);
        label.setVisibility(View.INVISIBLE);
        return label;
    }

    public void setOnPullable(Pullable pullable) {
        this.pullable = pullable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    private View content() {
        return pullable instanceof View ? (View) pullable : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state != STATE_REST || pullable == null || listener == null) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                if (dy > 0 && pullable.canPullDown() && listener.canPullDown()) {
                    return true;
                }
                if (dy < 0 && pullable.canPullUp()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (listener == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                pullOffset += (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                showOffset();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullOffset >= triggerDistance) {
                    state = STATE_REFRESHING;
                    pullOffset = triggerDistance;
                    showOffset();
                    listener.onRefresh(this);
                } else if (pullOffset <= -triggerDistance) {
                    state = STATE_LOADING;
                    pullOffset = -triggerDistance;
                    showOffset();
                    listener.onLoadMore(this);
                } else {
                    reset();
                }
                return true;
            default:
                return true;
        }
    }

    private void showOffset() {
        View content = content();
        if (content != null) {
            content.setTranslationY(pullOffset);
        }
        if (pullOffset > 0) {
            headerLabel.setText(listener.getRefreshDateLabel() + "\n" + listener.getPullDownHint());
            headerLabel.setVisibility(View.VISIBLE);
            headerLabel.setTranslationY(pullOffset - triggerDistance);
        } else {
            headerLabel.setVisibility(View.INVISIBLE);
        }
        if (pullOffset < 0) {
            footerLabel.setText(listener.getLoadMoreDateLabel());
            footerLabel.setVisibility(View.VISIBLE);
            footerLabel.setTranslationY(pullOffset + triggerDistance);
        } else {
            footerLabel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The refresh ended (result 0 success, other values failure): the list goes back.
     */
    public void refreshFinish(int result) {
        reset();
    }

    /**
     * The loading of more ended (result 0 success, other values failure): the list goes back.
     */
    public void loadMoreFinish(int result) {
        reset();
    }

    /**
     * Back to rest, labels hidden.
     */
    public void reset() {
        state = STATE_REST;
        pullOffset = 0;
        View content = content();
        if (content != null) {
            content.animate().translationY(0).setDuration(200).start();
        }
        headerLabel.setVisibility(View.INVISIBLE);
        footerLabel.setVisibility(View.INVISIBLE);
    }
}
