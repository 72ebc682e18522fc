package com.tortemex.news2.short_video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that shows one page at a time (the short video pager): a scroll settles on a
 * whole page, and the page listeners hear the previous and the new page whenever the page in
 * front changes, and for the first page once it is laid out. A sideways fling goes back (to the
 * right) or to the author's page (to the left).
 */
public class RecyclerViewPager extends RecyclerView {

    public interface OnPageChangedListener {
        void onPageChanged(int lastPosition, int position);
    }

    public interface OnFlingBackListener {
        void onFlingBack();
    }

    public interface OnFlingUserMainListener {
        void onFlingUserMain();
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final List<OnPageChangedListener> pageChangedListeners = new ArrayList<>();
    private GestureDetector flingDetector;
    private OnFlingBackListener flingBackListener;
    private OnFlingUserMainListener flingUserMainListener;
    private int currentPosition = NO_POSITION;
    private boolean positionPending = true;

    private final Runnable updatePositionRunnable = new Runnable() {
        @Override
        public void run() {
            updateCurrentPosition();
        }
    };

    public RecyclerViewPager(@NonNull Context context) {
        this(context, null);
    }

    public RecyclerViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        snapHelper.attachToRecyclerView(this);
        final int minVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 4;
        final int minDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
        flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Only a clearly sideways fling counts; vertical ones page the list.
                if (Math.abs(dx) < minDistance || Math.abs(dx) < Math.abs(dy) * 2 || Math.abs(velocityX) < minVelocity) {
                    return false;
                }
                if (dx > 0) {
                    if (flingBackListener != null) {
                        flingBackListener.onFlingBack();
                    }
                } else if (flingUserMainListener != null) {
                    flingUserMainListener.onFlingUserMain();
                }
                return false;
            }
        });
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        if (listener != null && !pageChangedListeners.contains(listener)) {
            pageChangedListeners.add(listener);
        }
    }

    public void removeOnPageChangedListener(OnPageChangedListener listener) {
        pageChangedListeners.remove(listener);
    }

    public void setOnFlingBackListener(OnFlingBackListener listener) {
        this.flingBackListener = listener;
    }

    public void setOnFlingUserMainListener(OnFlingUserMainListener listener) {
        this.flingUserMainListener = listener;
    }

    /**
     * The adapter position of the page in front, NO_POSITION before the first layout.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getItemCount() {
        return getAdapter() != null ? getAdapter().getItemCount() : 0;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        positionPending = true;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        positionPending = true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (positionPending && getChildCount() > 0) {
            positionPending = false;
            // Listeners may start playback; they hear the page after this layout pass.
            removeCallbacks(updatePositionRunnable);
            post(updatePositionRunnable);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            updateCurrentPosition();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        flingDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(updatePositionRunnable);
        super.onDetachedFromWindow();
    }

    private void updateCurrentPosition() {
        if (getLayoutManager() == null) {
            return;
        }
        View snapView = snapHelper.findSnapView(getLayoutManager());
        if (snapView == null) {
            return;
        }
        int position = getChildAdapterPosition(snapView);
        if (position == NO_POSITION || position == currentPosition) {
            return;
        }
        int lastPosition = currentPosition;
        currentPosition = position;
        for (OnPageChangedListener listener : new ArrayList<>(pageChangedListeners)) {
            listener.onPageChanged(lastPosition, position);
        }
    }
}
