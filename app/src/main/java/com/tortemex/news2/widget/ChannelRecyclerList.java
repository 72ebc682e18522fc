package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;

import unnamed.ListAdapterConfig;

public class ChannelRecyclerList extends PullRefreshRecyclerView {

    /**
     * The host that shows the list's refresh progress somewhere else; told while a refresh runs.
     */
    private PageListViewWithHeader.ListProgress listProgress;

    private ListAdapterConfig pager;

    private String refreshTime;

    public ChannelRecyclerList(Context context) {
        this(context, null);
    }

    public ChannelRecyclerList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        this.setVerticalFadingEdgeEnabled(false);
        // Same 2-pixel top padding cut as ChannelList. The one-argument constructor delegates
        // here, so it applies once.
        this.setPadding(this.getPaddingLeft(), this.getPaddingTop() - 2, this.getPaddingRight(), this.getPaddingBottom());
    }

    @Deprecated
    public void setHeaderCount(int headerCount) {
        //do nothing here!!!
    }

    /**
     * Does nothing; the static widths in ChannelList are not set from here.
     */
    public void initWidths(Context context, DisplayMetrics displayMetrics){

    }

    public void setListProgress(PageListViewWithHeader.ListProgress listProgress) {
        this.listProgress = listProgress;
    }

    @Override
    public boolean refreshWithAnimation(boolean showNetworkTip) {
        boolean started = super.refreshWithAnimation(showNetworkTip);
        if (started && listProgress != null && isRefreshing()) {
            listProgress.showProgress();
        }
        return started;
    }

    @Override
    public void resetRefreshState() {
        super.resetRefreshState();
        if (listProgress != null) {
            listProgress.hideProgress();
        }
    }

    @Override
    public void setPager(ListAdapterConfig pager) {
        super.setPager(pager);
        this.pager = pager;
    }

    /**
     * The number of pages the server reports; the tail shows the end once the last is loaded.
     */
    public void setTotalPage(int totalPage) {
        if (pager != null && totalPage > 0 && pager.getPageNo() >= totalPage) {
            setFooterState(2);
        }
    }

    /**
     * When the list was last refreshed, as shown to the user.
     */
    public void setRefreshTime(String refreshTime) {
        this.refreshTime = refreshTime;
    }

    /**
     * The page's listener that follows the list's scroll for the top bar over it; null adds none.
     */
    public void setTopBarScrollListener(RecyclerView.OnScrollListener listener) {
        if (listener != null) {
            addOnScrollListener(listener);
        }
    }
}
