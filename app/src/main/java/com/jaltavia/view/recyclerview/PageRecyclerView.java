package com.jaltavia.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltavia.form.PageLoader;
import com.jaltavia.view.PageListView;
import com.tortemex.news2.widget.LoadingFooter;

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

    /**
     * The tail row that shows the paging state; made when a caller first sets the trigger mode or
     * a tail state, or asks for the tail view.
     */
    private LoadingFooter tailView;

    /**
     * 0 asks for the next page as soon as the last row shows; any other mode waits for a tap on the
     * tail.
     */
    private int triggerMode = 0;

    private int footerState = 3;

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
                if (pager != null && dy > 0 && triggerMode == 0
                        && getLastVisiblePosition() >= getItemCount() - 1) {
                    loadNextPage();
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

    /**
     * Binds the pager and asks its first page.
     */
    public void bindPager(ListAdapterConfig pager) {
        setPager(pager);
        if (pager != null) {
            pager.loadFirstPage();
        }
    }

    public void setListAdapterConfig(ListAdapterConfig pager) {
        setPager(pager);
    }

    public void setPageLoader(PageLoader loader) {
        setPager(loader != null ? loader.getPager() : null);
    }

    /**
     * Asks the pager for the next page; the tail shows loading while it is on its way.
     */
    private void loadNextPage() {
        if (pager != null && pager.loadNextPage() && tailView != null) {
            tailView.setState(LoadingFooter.State.Loading);
        }
    }

    /**
     * Readies the list for paging: its tail row is added, so the first page's state shows.
     */
    public void setup() {
        getTailLoadingStateView();
    }

    public void setTriggerMode(int triggerMode) {
        this.triggerMode = triggerMode;
        getTailLoadingStateView();
    }

    /**
     * Sets the tail's state: 0 loading the next page, 1 failed (a tap on the tail asks again),
     * 2 no more pages, 3 at rest (nothing shown).
     */
    public void setFooterState(int state) {
        footerState = state;
        switch (state) {
            case 0:
                setTailState(LoadingFooter.State.Loading);
                break;
            case 1:
                setTailState(LoadingFooter.State.NetWorkError);
                break;
            case 2:
                setTailState(LoadingFooter.State.TheEnd);
                break;
            default:
                setTailState(LoadingFooter.State.Normal);
                break;
        }
    }

    /**
     * The tail's state last set by setFooterState (3, at rest, before any).
     */
    public int getFooterState() {
        return footerState;
    }

    /**
     * The tail row, added after the list's rows the first time it is asked for.
     */
    public LoadingFooter getTailLoadingStateView() {
        if (tailView == null) {
            tailView = new LoadingFooter(getContext(), null);
            tailView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addFooterView(tailView);
        }
        return tailView;
    }

    /**
     * In the failed state, or at rest when the trigger mode waits for a tap, a tap on the tail asks
     * for the page (the footer drops its click listener in every other state).
     */
    private void setTailState(LoadingFooter.State state) {
        LoadingFooter tail = getTailLoadingStateView();
        tail.setState(state);
        if (state == LoadingFooter.State.NetWorkError
                || (state == LoadingFooter.State.Normal && triggerMode != 0)) {
            tail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadNextPage();
                }
            });
        }
    }

    @Override
    public void onPageResult(int state, int pageNo, int pageSum, List data) {
        if (tailView != null) {
            if (state == PageLoader.LOAD_COMPLETE) {
                setTailState(pager != null && !pager.hasMore()
                        ? LoadingFooter.State.TheEnd : LoadingFooter.State.Normal);
            } else if (state == PageLoader.LOAD_FAIL) {
                setTailState(LoadingFooter.State.NetWorkError);
            }
        }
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
