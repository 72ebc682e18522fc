package com.jaltavia.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltavia.form.PageLoader;
import com.jaltavia.view.PageListView;

import java.util.List;

import unnamed.ListAdapterConfig;

/**
 * A list of pages: bound to a pager, it asks for the next page when it is scrolled to its last
 * row, and hands each loaded page to its adapter when that adapter takes data
 * (PageListView.DataListener).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class PageRecyclerView extends UniversalRecyclerView implements ListAdapterConfig.PageObserver {

    private ListAdapterConfig pager;

    public PageRecyclerView(Context context) {
        this(context, null);
    }

    public PageRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (pager != null && dy > 0 && getLastVisiblePosition() >= getItemCount() - 1) {
                    pager.loadNextPage();
                }
            }
        });
    }

    public void setPager(ListAdapterConfig pager) {
        if (this.pager != null) {
            this.pager.setObserver(null);
        }
        this.pager = pager;
        if (pager != null) {
            pager.setObserver(this);
        }
    }

    public void setListAdapterConfig(ListAdapterConfig pager) {
        setPager(pager);
    }

    public void setPageLoader(PageLoader loader) {
        setPager(loader != null ? loader.getPager() : null);
    }

    @Override
    public void onPageResult(int state, int pageNo, int pageSum, List data) {
        if (state != PageLoader.LOAD_COMPLETE || data == null) {
            return;
        }
        Adapter adapter = getAdapter();
        if (adapter instanceof PageListView.DataListener) {
            ((PageListView.DataListener) adapter).onDataLoaded(data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The list position of the first row shown, or NO_POSITION when none is.
     */
    public int getFirstVisiblePosition() {
        View child = getChildAt(0);
        return child != null ? getChildAdapterPosition(child) : NO_POSITION;
    }

    public int getLastVisiblePosition() {
        View child = getChildAt(getChildCount() - 1);
        return child != null ? getChildAdapterPosition(child) : NO_POSITION;
    }

    public int getVisibleItemCount() {
        return getChildCount();
    }

    /**
     * The position of the list's first row.
     */
    public int getTopItemPosition() {
        return 0;
    }

    /**
     * Unbinds the pager and the adapter, for a list that is no longer shown.
     */
    public void release() {
        setPager(null);
        clearOnScrollListeners();
        setAdapter(null);
    }
}
