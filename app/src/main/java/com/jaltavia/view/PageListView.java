package com.jaltavia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jaltavia.form.PageLoader;

import java.util.List;

import unnamed.ListAdapterConfig;

/**
 * A ListView of pages: bound to a pager, it asks for the next page when its last row comes into
 * view and hands each loaded page to its adapter (a DataListener), which appends the rows.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class PageListView extends ListView implements AbsListView.OnScrollListener, ListAdapterConfig.PageObserver {

    /**
     * An adapter that takes the rows of each loaded page.
     */
    public interface DataListener {
        void onDataLoaded(Object data);
    }

    /**
     * A page that refreshes its list and loads more rows on request.
     */
    public interface ListViewListener {
        void onRefresh();

        boolean onLoadMore(int nowPosition, int totalItems);
    }

    private ListAdapterConfig pager;

    public PageListView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    public PageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    /**
     * Binds the pager and asks its first page.
     */
    public void bindPager(ListAdapterConfig pager) {
        setPager(pager);
        if (pager != null) {
            pager.loadFirstPage();
        }
    }

    /**
     * Binds the pager only: the page asks its first page itself.
     */
    public void setPager(ListAdapterConfig pager) {
        if (this.pager != null) {
            this.pager.setObserver(null);
        }
        this.pager = pager;
        if (pager != null) {
            pager.setObserver(this);
        }
    }

    public void bindPageManager(ListAdapterConfig pager) {
        bindPager(pager);
    }

    public void bindPageLoader(PageLoader loader) {
        bindPager(loader != null ? loader.getPager() : null);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (pager != null && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            pager.loadNextPage();
        }
    }

    @Override
    public void onPageResult(int state, int pageNo, int pageSum, List data) {
        if (state != PageLoader.LOAD_COMPLETE || data == null) {
            return;
        }
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof DataListener) {
            ((DataListener) adapter).onDataLoaded(data);
        }
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    /**
     * Unbinds the pager, for a list that is no longer shown.
     */
    public void release() {
        setPager(null);
        setOnScrollListener(null);
    }
}
