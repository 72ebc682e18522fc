package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.Scroller;

import androidx.fragment.app.Fragment;

import com.jaltavia.form.PageLoader;
import com.jaltavia.view.PageListView;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.fragment.IfengNewsFragment;

import java.util.List;

import unnamed.ListAdapterConfig;
import unnamed.LoadableView;
import unnamed.NetworkUtils;
import unnamed.SwipeCallback;
import unnamed.SwipeGestureDetector;
import unnamed.ToastHelper;

/**
 * A page list with a pull-down refresh header (HeaderView) and a footer (LoadingFooter) that shows
 * the loading, no-more and failure states of the next page. Pulling the header past its load
 * height and letting go calls the ListViewListener's onRefresh; reaching the last row asks the
 * bound pager for the next page (trigger mode 0), or waits for a click on the footer (any other
 * mode). On the main tab the first header keeps the place of the news tab's top bar.
 */
@SuppressWarnings("rawtypes")
public class PageListViewWithHeader extends PageListView {

    /**
     * The page that refreshes the list when it is pulled down.
     */
    public interface ListViewListener {
        void onRefresh();
    }

    /**
     * A host that shows the list's loading progress somewhere else (in its title bar).
     */
    public interface ListProgress {
        void showProgress();

        void hideProgress();
    }

    /**
     * Told when the list is scrolled back to its first row.
     */
    public interface OnScrollTopListener {
        void onScrollTop();
    }

    /**
     * A page that reacts to a click on the list's empty view.
     */
    public interface OnEmptyClickListener {
        void onEmptyClick();
    }

    /**
     * Rows of one page, for a list without a pager.
     */
    public int pageSize = 20;

    protected HeaderView headerView;
    protected LoadingFooter footerView;
    private TopBarHidePlaceHolder topBarHidePlaceHolder;
    private View loadContentView;
    private Scroller scroller;
    private int pullLoadContentHeight;
    private int pullOverCriticalValue;
    private float downY = -1;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private boolean noMoreData;
    private int triggerMode;
    private int pageSum = Integer.MAX_VALUE;
    private int loadMorePosition = -1;
    private String refreshTime;
    private String topHint;
    private String bottomHint;
    private String emptyHint;
    private long lastRefreshTime;

    private ListAdapterConfig dataProvider;
    private ListViewListener listViewListener;
    private ListProgress listProgress;
    private OnScrollTopListener scrollTopListener;
    private SwipeGestureDetector flingDetector;
    private LoadableView loadableView;
    private AbsListView.OnScrollListener externalScrollListener;
    private int firstVisibleItem;

    public PageListViewWithHeader(Context context) {
        super(context);
        initView(context);
    }

    public PageListViewWithHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * topHint and bottomHint are the texts of the pull header and of the footer, emptyHint the
     * text shown while the list is empty; headerCount is not used, the list counts its headers.
     */
    public PageListViewWithHeader(Context context, ListAdapterConfig<?> dataProvider, int headerCount,
                                  String topHint, String bottomHint, String emptyHint) {
        this(context, dataProvider, headerCount);
        this.topHint = topHint;
        this.bottomHint = bottomHint;
        this.emptyHint = emptyHint;
    }

    public PageListViewWithHeader(Context context, ListAdapterConfig<?> dataProvider, int headerCount) {
        this(context, dataProvider);
    }

    public PageListViewWithHeader(Context context, ListAdapterConfig<?> dataProvider) {
        super(context);
        initView(context);
        setDataProvider(dataProvider);
    }

    private void initView(Context context) {
        if (context instanceof IfengTabMainActivity) {
            topBarHidePlaceHolder = new TopBarHidePlaceHolder(context);
            topBarHidePlaceHolder.setId(R.id.page_list_header_top_bar_holder);
            boolean topBarShowing = true;
            Fragment fragment = ((IfengTabMainActivity) context).getCurrentFragment();
            if (fragment instanceof IfengNewsFragment) {
                topBarShowing = ((IfengNewsFragment) fragment).topBarShowing;
            }
            topBarHidePlaceHolder.setTopBarShowing(topBarShowing);
            addHeaderView(topBarHidePlaceHolder);
        }
        scroller = new Scroller(context, new DecelerateInterpolator());
        headerView = new HeaderView(context);
        loadContentView = headerView.getLoadContentView();
        headerView.setVisibleHeight(0);
        headerView.setStopRefreshListener(new HeaderView.StopRefreshListener() {
            @Override
            public void onStopRefresh() {
                animateHeaderTo(0);
            }
        });
        addHeaderView(headerView);
        footerView = new LoadingFooter(context, null);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (footerView.getState() != LoadingFooter.State.TheEnd) {
                    loadMore();
                }
            }
        });
        addFooterView(footerView);
        pullLoadContentHeight = getResources().getDimensionPixelOffset(R.dimen.pull_load_content_height);
        pullOverCriticalValue = getResources().getDimensionPixelOffset(R.dimen.pull_over_critical_value);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public void setListViewListener(ListViewListener listener) {
        this.listViewListener = listener;
    }

    public void setListProgress(ListProgress listProgress) {
        this.listProgress = listProgress;
    }

    public void setOnScrollTopListener(OnScrollTopListener listener) {
        this.scrollTopListener = listener;
    }

    public void setOnFlingListener(SwipeCallback callback) {
        this.flingDetector = callback != null ? SwipeGestureDetector.createVelocityDetector(callback) : null;
    }

    /**
     * The pager that loads the pages of this list; null unbinds it.
     */
    public void setDataProvider(ListAdapterConfig dataProvider) {
        this.dataProvider = dataProvider;
        noMoreData = false;
        loadMorePosition = -1;
        setPager(dataProvider);
    }

    /**
     * A pager bound by bindPager is also the one that loads the next pages.
     */
    @Override
    public void setPager(ListAdapterConfig pager) {
        this.dataProvider = pager;
        super.setPager(pager);
    }

    /**
     * 0 loads the next page as soon as the last row shows; any other mode waits for a click on
     * the footer.
     */
    public void setTriggerMode(int triggerMode) {
        this.triggerMode = triggerMode;
    }

    public void setPullRefreshEnable(boolean enable) {
        this.pullRefreshEnable = enable;
        loadContentView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Turns loading more pages (and the footer) on or off.
     */
    public void setPullLoadEnable(boolean enable) {
        this.pullLoadEnable = enable;
        footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
        if (dataProvider != null) {
            dataProvider.setEnabled(enable);
        }
    }

    /**
     * Number of pages the server has; the footer shows the end once the last one is loaded.
     */
    public void setPageSum(int pageSum) {
        this.pageSum = pageSum;
        if (dataProvider != null && dataProvider.getPageNo() >= pageSum) {
            setNoMoreData();
        }
    }

    public void setRefreshTime(String refreshTime) {
        this.refreshTime = refreshTime;
    }

    public String getRefreshTime() {
        return refreshTime;
    }

    public String getEmptyHint() {
        return emptyHint;
    }

    public void setEmptyHint(String emptyHint) {
        this.emptyHint = emptyHint;
    }

    /**
     * Shows the loading/empty/normal states of the list in this loadable view.
     */
    public void bindLoadableView(LoadableView loadableView) {
        this.loadableView = loadableView;
    }

    public HeaderView getHeaderView() {
        return headerView;
    }

    public TopBarHidePlaceHolder getPlaceHolderHeaderView() {
        return topBarHidePlaceHolder;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Whether another page can be asked for: paging is on, no page is on its way and the last
     * page has not come.
     */
    public boolean canLoadMore() {
        if (!pullLoadEnable || noMoreData) {
            return false;
        }
        if (dataProvider != null) {
            return !dataProvider.isLoading() && dataProvider.hasMore() && dataProvider.getPageNo() < pageSum;
        }
        return true;
    }

    /**
     * Shows the header refreshing, as when the user pulled it, and scrolls to the top; the page
     * loads the data itself.
     */
    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        setSelection(0);
        headerView.setState(5);
        scroller.startScroll(0, headerView.getVisibleHeight(), 0,
                HeaderView.DEFAULT_HEIGHT - headerView.getVisibleHeight(), 450);
        invalidate();
        if (listProgress != null) {
            listProgress.showProgress();
        }
        if (loadableView != null && getCount() <= getHeaderViewsCount() + getFooterViewsCount()) {
            loadableView.showLoading();
        }
    }

    /**
     * Ends a refresh (the data came or failed): the header folds and the footer is ready for the
     * next page.
     */
    public void stopRefresh() {
        refreshing = false;
        headerView.setState(0);
        animateHeaderTo(0);
        if (listProgress != null) {
            listProgress.hideProgress();
        }
        if (loadableView != null) {
            if (getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
                loadableView.showNormal();
            } else {
                loadableView.showNoData();
            }
        }
    }

    /**
     * The next page came: the footer goes back to rest.
     */
    public void stopLoading() {
        loadMorePosition = -1;
        if (!noMoreData) {
            footerView.setState(LoadingFooter.State.Normal);
        }
        if (listProgress != null) {
            listProgress.hideProgress();
        }
    }

    /**
     * A next page is on its way: the footer shows loading.
     */
    public void resetFooter() {
        noMoreData = false;
        footerView.setVisibility(pullLoadEnable ? View.VISIBLE : View.GONE);
        footerView.setState(LoadingFooter.State.Loading);
    }

    /**
     * Remembers the row count at which the next page was asked for, so the same end of the list
     * does not ask again.
     */
    public void setLoadMorePosition(int position) {
        this.loadMorePosition = position;
    }

    public void setNoMoreData() {
        noMoreData = true;
        loadMorePosition = -1;
        footerView.setState(LoadingFooter.State.TheEnd);
    }

    /**
     * Loading the next page failed with a network: a click on the footer tries again.
     */
    public void showLoadFailed() {
        loadMorePosition = -1;
        stopRefreshOnly();
        footerView.setState(LoadingFooter.State.NetWorkError);
    }

    /**
     * No network: the footer shows the network error and the user is told.
     */
    public void showNoNetwork() {
        showLoadFailed();
        ToastHelper.getInstance(getContext()).showNetworkError();
    }

    public void showRefreshSuccess() {
        stopRefresh();
    }

    public void showRefreshFailure() {
        stopRefresh();
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(getContext()).showNetworkError();
        }
    }

    /**
     * Scrolls back to the first row.
     */
    public void scrollToTop() {
        setSelection(0);
        if (scrollTopListener != null) {
            scrollTopListener.onScrollTop();
        }
    }

    /**
     * Stops a fling, so that the saved first position is the one shown.
     */
    public void stopScrolling() {
        smoothScrollBy(0, 0);
    }

    private void stopRefreshOnly() {
        if (refreshing) {
            stopRefresh();
        }
    }

    /**
     * Asks for the next page: from the pager, or through the footer state for a page that loads
     * by itself.
     */
    private void loadMore() {
        if (!canLoadMore()) {
            return;
        }
        int count = getCount();
        if (loadMorePosition == count) {
            return;
        }
        loadMorePosition = count;
        footerView.setState(LoadingFooter.State.Loading);
        if (listProgress != null) {
            listProgress.showProgress();
        }
        if (dataProvider != null) {
            dataProvider.loadNextPage();
        }
    }

    @Override
    public void onPageResult(int state, int pageNo, int pageSum, List data) {
        super.onPageResult(state, pageNo, pageSum, data);
        if (state == PageLoader.LOAD_COMPLETE) {
            stopLoading();
            if (pageNo >= Math.min(pageSum, this.pageSum)) {
                setNoMoreData();
            }
        } else {
            showLoadFailed();
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        if (listener == this || listener == null) {
            if (listener == null) {
                externalScrollListener = null;
            }
            super.setOnScrollListener(listener);
            return;
        }
        externalScrollListener = listener;
        super.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (externalScrollListener != null) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.firstVisibleItem > 0 && firstVisibleItem == 0 && scrollTopListener != null) {
            scrollTopListener.onScrollTop();
        }
        this.firstVisibleItem = firstVisibleItem;
        if (triggerMode == 0 && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadMore();
        }
        if (externalScrollListener != null) {
            externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (flingDetector != null && flingDetector.onTouchEvent(ev)) {
            return true;
        }
        if (downY == -1) {
            downY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float offset = ev.getRawY() - downY;
                downY = ev.getRawY();
                if (pullRefreshEnable && !refreshing && isHeaderAtTop()
                        && (headerView.getVisibleHeight() > 0 || offset > 0)) {
                    headerView.setLoadingProgress((offset + headerView.getVisibleHeight()) / pullLoadContentHeight);
                    pullHeader(offset / 1.8f);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                if (headerView.getVisibleHeight() > 0 && !refreshing) {
                    if (pullRefreshEnable && headerView.getVisibleHeight() > pullLoadContentHeight) {
                        if (headerView.getVisibleHeight() > pullOverCriticalValue) {
                            headerView.onOverCriticalValue();
                        }
                        releaseToRefresh();
                    } else {
                        animateHeaderTo(0);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The header was let go past its load height: refresh, unless there is no network or the last
     * refresh is less than 1.1 s ago.
     */
    private void releaseToRefresh() {
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(getContext()).showNetworkError();
            animateHeaderTo(0);
            return;
        }
        long now = System.currentTimeMillis();
        if (listViewListener == null || now - lastRefreshTime <= 1100) {
            animateHeaderTo(0);
            return;
        }
        lastRefreshTime = now;
        refreshing = true;
        headerView.setState(5);
        animateHeaderTo(loadContentView.getHeight() > 0 ? loadContentView.getHeight() : HeaderView.DEFAULT_HEIGHT);
        if (listProgress != null) {
            listProgress.showProgress();
        }
        listViewListener.onRefresh();
    }

    private void pullHeader(float delta) {
        headerView.setVisibleHeight((int) delta + headerView.getVisibleHeight());
        if (headerView.getVisibleHeight() > pullOverCriticalValue) {
            headerView.setState(6);
        } else if (headerView.getVisibleHeight() > pullLoadContentHeight) {
            headerView.setState(4);
        } else {
            headerView.setState(3);
        }
        setSelection(0);
    }

    private void animateHeaderTo(int endHeight) {
        int current = headerView.getVisibleHeight();
        if (current == endHeight) {
            return;
        }
        scroller.startScroll(0, current, 0, endHeight - current, 450);
        invalidate();
    }

    private boolean isHeaderAtTop() {
        if (getFirstVisiblePosition() != 0 || getChildCount() == 0) {
            return false;
        }
        View first = getChildAt(0);
        return first == (topBarHidePlaceHolder != null ? topBarHidePlaceHolder : headerView) && first.getTop() >= 0;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            headerView.setVisibleHeight(scroller.getCurrY());
            invalidate();
        }
        super.computeScroll();
    }

    @Override
    public void release() {
        headerView.recycleImages();
        listViewListener = null;
        listProgress = null;
        scrollTopListener = null;
        externalScrollListener = null;
        super.release();
    }
}
