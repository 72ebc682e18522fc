/*
 * Adds pull-to-refresh to a paging list. Finger moves in onTouchEvent grow a HeaderView's visible
 * height. On release, the list either starts a refresh and notifies an OnRefreshListener, or it
 * animates the header back. All header motion after the finger lifts goes through one Scroller:
 * animateHeaderTo, showToastAnimation and refreshWithAnimation start it, and computeScroll copies
 * each frame into the header height. The refreshing flag and the header state are shared by the
 * touch path and the public reset and collapse calls, and every new touch resets both first.
 */
package com.jaltavia.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.fragment.IfengNewsFragment;
import com.tortemex.news2.widget.HeaderView;
import com.tortemex.news2.widget.TopBarHidePlaceHolder;

import unnamed.DeviceUtil2;
import unnamed.ImageLoader;
import unnamed.NetworkUtils;
import unnamed.SwipeCallback;
import unnamed.SwipeGestureDetector;
import unnamed.ToastHelper;

public class PullRefreshRecyclerView extends PageRecyclerView {

    /**
     * Called on a release that pulled past the arm threshold, at most once per 1100 ms window.
     */
    public interface OnRefreshListener{
        void onRefresh();
    }

    private TopBarHidePlaceHolder topBarHidePlaceHolder;
    private View loadContentView;
    private HeaderView headerView;
    /**
     * Pixel thresholds from resources. Pulling past pullLoadContentHeight arms a refresh on
     * release. Pulling past pullOverCriticalValue also fires the header's over-critical callback.
     */
    private int pullLoadContentHeight;
    private int pullOverCriticalValue;

    private Scroller scroller;
    /**
     * Raw screen Y of the previous event, or -1 while no gesture is tracked. It is reset to -1 on
     * up or cancel unless the touch was intercepted.
     */
    private float downY = -1;
    private OnRefreshListener refreshListener;

    /**
     * Set from outside so the next move re-bases downY and does not measure from a stale point.
     */
    private boolean coordinatorLayoutFirstMove = false;

    private int displayWidth;

    /**
     * Zero in the shown code. When positive, isHeaderAtTop treats the list as at its top, and
     * refreshWithAnimation starts its scroll from this value.
     */
    private int headerBaseOffset = 0;

    /**
     * computeScroll applies scroller values to the header only while this is 0.
     */
    private int scrollLock;

    private boolean pullRefreshEnable = true;

    private boolean refreshing = false;

    private SwipeGestureDetector flingListener = null;

    /**
     * When true, up and cancel return at once and the first-event downY setup is skipped. It is
     * cleared on ACTION_DOWN.
     */
    public boolean touchIntercepted = false;

    /**
     * Last state seen by onScrollStateChanged. refreshWithAnimation only starts while it is
     * SCROLL_STATE_IDLE.
     */
    public int scrollState = 0;

    public int extraOffset = 0;

    public PullRefreshRecyclerView(Context context){
        this(context, null);
    }

    public PullRefreshRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public TopBarHidePlaceHolder getPlaceHolderHeaderView() {
        return topBarHidePlaceHolder;
    }

    private void initView(Context context) {
        displayWidth = DeviceUtil2.getScreenHeight(context);

        // The placeholder is added only inside the tab activity, and before headerView, so it
        // becomes the first header; isHeaderAtTop then looks for it as the top child.
        if (context instanceof IfengTabMainActivity) {
            IfengTabMainActivity ifengTabMainActivity = (IfengTabMainActivity)context;
            // 加一个占top bar place holder的header用来占位
            topBarHidePlaceHolder = new TopBarHidePlaceHolder(context);
            topBarHidePlaceHolder.setId(R.id.page_list_header_top_bar_holder);
            // Defaults to showing unless the current fragment is a news fragment, whose own flag
            // is copied.
            boolean topBarState = true;
            addHeaderView(topBarHidePlaceHolder);
            Fragment fragment = ifengTabMainActivity.getCurrentFragment();
            if (fragment instanceof IfengNewsFragment) {
                IfengNewsFragment ifengNewsFragment = (IfengNewsFragment) fragment;
                topBarState = ifengNewsFragment.topBarShowing;
            }
            topBarHidePlaceHolder.setTopBarShowing(topBarState);
        }

        scroller = new Scroller(context, new DecelerateInterpolator());
        headerView = new HeaderView(context);
        loadContentView = headerView.getLoadContentView();
        // Starts hidden; later height changes come from pullHeader or computeScroll.
        headerView.setVisibleHeight(0);//默认状态
        headerView.setStopRefreshListener(new HeaderView.StopRefreshListener() {
            @Override
            public void onStopRefresh() {
                animateHeaderTo(headerView.getVisibleHeight(), 0);
            }
        });

        addHeaderView(headerView);
        pullLoadContentHeight = getResources().getDimensionPixelOffset(R.dimen.pull_load_content_height);
        pullOverCriticalValue = getResources().getDimensionPixelOffset(R.dimen.pull_over_critical_value);
        // Turns off the platform edge effect; the header gives the over-pull feedback.
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Afterwards isHeaderAtTop compares the first child against headerView instead.
     */
    public void removeTopBarPlaceHolder() {
        removeHeaderView(topBarHidePlaceHolder);
        topBarHidePlaceHolder = null;
    }

    public TopBarHidePlaceHolder getTopBarHidePlaceHolder() {
        return topBarHidePlaceHolder;
    }

    public void setmCoordinatorLayoutFirstMove(boolean mCoordinatorLayoutFirstMove) {
        this.coordinatorLayoutFirstMove = mCoordinatorLayoutFirstMove;
    }

    public void setPullRefreshEnable(boolean pullRefreshEnable) {
        this.pullRefreshEnable = pullRefreshEnable;
        // Only the load content view is hidden. pullHeader still changes the height but no longer
        // the state, and a release no longer starts a refresh.
        if(!this.pullRefreshEnable) {
            loadContentView.setVisibility(View.GONE);
        } else {
            loadContentView.setVisibility(View.VISIBLE);
        }
    }

    public void setListViewListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public boolean startRefresh() {
        return refreshWithAnimation(true);
    }

    /**
     * Returns false only when a network tip is requested and there is no connection. If a refresh
     * is running or the list is moving, it does nothing and still returns true.
     */
    public boolean refreshWithAnimation(boolean showNetworkTip) {
        if (showNetworkTip) {
            if (!checkNetwork()) {
                return false;
            }
        }
        if (!refreshing && scrollState == SCROLL_STATE_IDLE) {
            // Jumps to the top, sets state 5 (the value isRefreshing checks), and grows the header
            // over 450 ms. With headerBaseOffset 0 the height goes from 0 to
            // HeaderView.DEFAULT_HEIGHT.
            scrollToPosition(0);
            refreshing = true;
            headerView.setState(5);
            scroller.startScroll(0, headerBaseOffset, 0, HeaderView.DEFAULT_HEIGHT + headerBaseOffset, 450);
            invalidate();
        }
        return true;
    }

    public boolean checkNetwork() {
        if (!NetworkUtils.isNetworkConnected()) {
            // 无网络
            ToastHelper.getInstance(this.getContext()).showNetworkError();
            return false;
        }
        return true;
    }

    public void restoreHeader(){
        resetRefreshState();
        animateHeaderTo(headerView.getVisibleHeight(), refreshRestHeight);
    }

    public void resetRefreshState() {
        refreshing = false;
        headerView.setState(0);
    }

    // 收起刷新
    public void collapseHeader() {
        resetRefreshState();
        animateHeaderTo(headerView.getVisibleHeight(), 0);
    }

    // 展出提示语
    public void showToastHeader() {
        resetRefreshState();
        showToastAnimation(headerView.getVisibleHeight(),getResources().getDimensionPixelOffset(R.dimen.list_top_toast_height));
    }

    // 收起到来下一条的分割线高度
    public void collapseToDivider() {
        resetRefreshState();
        // The state is read after resetRefreshState has just set it to 0; any other state
        // collapses fully to 0.
        int endHeight = headerView.getState() == 0 ? getResources().getDimensionPixelOffset(R.dimen.list_top_divider_height) : 0;
        animateHeaderTo(headerView.getVisibleHeight(), endHeight);
    }

    /**
     * Resting height used by restoreHeader and by a refresh started on release; it stays 0 in the
     * shown code.
     */
    private int refreshRestHeight = 0;

    public boolean isRefreshing() {
        return headerView != null && headerView.getState() == 5;
    }

    /**
     * Time in ms of the last release accepted by canRefreshAgain.
     */
    private long lastRefreshTime = 0;

    /**
     * Adds the scaled delta to the header height; a negative delta shrinks it. While pull refresh
     * is on and no refresh runs, the state follows the height: above pullOverCriticalValue gives
     * 6, above pullLoadContentHeight gives 4, otherwise 3. With no base offset the list is kept at
     * position 0 during the pull.
     */
    private void pullHeader(float detal) {
        headerView.setVisibleHeight((int) detal + headerView.getVisibleHeight());

        if (pullRefreshEnable) {
            if (!refreshing) {
                if (headerView.getVisibleHeight() > pullOverCriticalValue) {
                    headerView.setState(6);
                } else if (headerView.getVisibleHeight() > pullLoadContentHeight) {
                    headerView.setState(4);
                } else {
                    headerView.setState(3);
                }
            }
        }
        if (headerBaseOffset == 0) {
            scrollToPosition(0);
        }
    }

    /**
     * Does nothing when the header is already hidden. In state 5 the target is the load content
     * view's height instead of endValue. For example, from 300 px with a 120 px load view, the
     * scroll moves by -180 and ends at 120. computeScroll applies each step of the 450 ms
     * animation.
     */
    public void animateHeaderTo(int currentValue,int endValue) {
        if (currentValue <= 0) {
            return;
        }
        scrollLock = 0;
        int detal = 0;
        if (headerView.getState() == 5) {

            detal = 0 - currentValue + loadContentView.getHeight();
        } else {
            detal = endValue - currentValue;
        }
        scroller.startScroll(0, currentValue, 0, detal, 450);
        invalidate();
    }

    /**
     * currentValue only gates the call. The animation starts from 0, not from the current height,
     * and grows to endValue.
     */
    public void showToastAnimation(int currentValue, int endValue) {
        if (currentValue <= 0) {
            return;
        }
        scrollLock = 0;
        scroller.startScroll(0, 0, 0, endValue, 450);
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // dispatchTouchEvent sees each event before children do. So any new touch, even
                // one a child consumes, clears the refresh state and animates the header shut.
                restoreHeader();
                touchStartY = -1;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnFlingListener(SwipeCallback flingListener) {
        this.flingListener = SwipeGestureDetector.createVelocityDetector(flingListener);
    }

    private float touchStartY = -1;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // A fling detector set through setOnFlingListener looks first. When it consumes the event,
        // no pull or scroll handling happens for it.
        if(flingListener != null && flingListener.onTouchEvent(ev)) {
            return true;
        }

        // If ACTION_DOWN never reached this method, the first event seen sets the baseline
        // instead.
        if (!touchIntercepted && downY == -1) {
            downY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                touchStartY = -1;
                restoreHeader();
                touchIntercepted = false;
                break;

            case MotionEvent.ACTION_MOVE:
                float newValue = ev.getRawY();
                // touchStartY keeps the gesture's first move; trackMoveDistance receives it with
                // each later move.
                if (touchStartY == -1) {
                    touchStartY = newValue;
                } else {
                    trackMoveDistance(touchStartY, newValue);
                }
                if (pullRefreshEnable) {
                    // Re-basing here makes this move's offset 0.
                    if (coordinatorLayoutFirstMove) {
                        downY = ev.getRawY();
                        coordinatorLayoutFirstMove = false;
                    }
                    // offset is the movement since the previous event, not since the down.
                    float offset = ev.getRawY() - downY;
                    downY = ev.getRawY();
                    // Progress is the would-be height over the arm threshold, and it can exceed 1.
                    // With a 100 px threshold, 50 px shown and a 10 px move, it is 0.6.
                    float curPresent = (offset + headerView.getVisibleHeight()) / pullLoadContentHeight;
                    headerView.setLoadingProgress(curPresent);
                    // Pulls only at the top, and only when the header is already open or the
                    // finger moves down. Dividing by 1.8 adds resistance, so a 90 px move changes
                    // the height by 50 px.
                    if (isHeaderAtTop() && (headerView.getVisibleHeight() > 0 || offset > 0)) {
                        pullHeader(offset / 1.8f);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // An intercepted gesture ends here without resetting downY or settling the header.
                if (touchIntercepted) {
                    return true;
                }
                downY = -1;
                if (isHeaderAtTop()) {
                    // Stays 0, which collapses the header, unless this release starts a refresh.
                    int endHeight = 0;
                    if (pullRefreshEnable && !isRefreshing()) {
                        if (headerView.getVisibleHeight() > pullLoadContentHeight) {
                            if (headerView.getVisibleHeight() > pullOverCriticalValue) {
                                headerView.onOverCriticalValue();
                            }
                            // With no network, the header is reset and the event is reported as
                            // not handled.
                            if(!checkNetwork()) {
                                restoreHeader();
                                return false;
                            }
                            // The refresh state is set before the throttle check. Within 1100 ms
                            // of the last accepted refresh, or with no listener, collapseHeader
                            // clears it again.
                            refreshing = true;
                            headerView.setState(5);
                            endHeight = refreshRestHeight;
                            if(canRefreshAgain()) {
                                if (refreshListener != null) {
                                    //开启刷新动作
                                    refreshListener.onRefresh();
                                } else {
                                    collapseHeader();
                                }
                            } else {
                                collapseHeader();
                            }
                        }
                    }
                    // In state 5, animateHeaderTo ignores endHeight and settles on the load
                    // content view's height.
                    animateHeaderTo(headerView.getVisibleHeight(), endHeight);
                }
                if (isRefreshing()) {
                    //使事件分发停止
                    return true;
                }
                break;

        }

        return super.onTouchEvent(ev);
    }

    private void trackMoveDistance(float originY, float currentY) {
        int spInterval = displayWidth / 50;
        int deltaY = Math.abs((int) (currentY - originY));
    }

    /**
     * Accepts one refresh per 1100 ms and records the accepted time. Releases 800 ms and 1200 ms
     * after an accepted one give false and then true.
     */
    boolean canRefreshAgain() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastRefreshTime > 1100) {
            lastRefreshTime = currentTime;
           return true;
        }
        return false;
    }

    @Override
    public void computeScroll(){
        // Runs each frame while the scroller is active, and invalidate requests the next frame
        // until the animation ends.
        if(scroller.computeScrollOffset()){
            int offset = scroller.getCurrY();
            if(scrollLock == 0){
                headerView.setVisibleHeight(offset);
            }
            invalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        scrollState = state;
        // Images load while the list is idle or settling; they pause while dragging.
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                resumeImageRequests();
                break;
            case SCROLL_STATE_DRAGGING:
                pauseImageRequests();
                break;
            case SCROLL_STATE_SETTLING:
                resumeImageRequests();
                break;
        }
    }

    private void pauseImageRequests() {
        ImageLoader.pause(getContext());
    }

    private void resumeImageRequests() {
        ImageLoader.resume(getContext());
    }

    /*
     * 获取headerview状态
     */
    public int getHeaderState(){
        return headerView.getState();
    }

    /*
     * 获取headerview
     */
    public View getHeaderView() {
        return headerView;
    }

    /**
     * A positive base offset counts as the top. Otherwise the two positions from the parent class
     * must match, and the first attached child must be the topmost header: the placeholder when
     * present, else headerView.
     */
    private boolean isHeaderAtTop() {

        if (headerBaseOffset > 0) {
            return true;
        }
        int lastItem = getTopItemPosition();
        int firstItem = getFirstVisiblePosition();
        View child = getChildAt(0);
        if(firstItem == lastItem) {
            if (topBarHidePlaceHolder != null) {
                return child == topBarHidePlaceHolder;
            } else {
                return child == headerView;
            }
        }
        return false;
    }

    @Override
    public void release() {
        if (headerView != null) {
            // Header images are recycled before the parent releases the list.
            headerView.recycleImages();
        }
        super.release();
    }
}
