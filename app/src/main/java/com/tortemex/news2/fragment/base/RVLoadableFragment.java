/*
 * Base fragment that inflates a layout, wires a pull-to-refresh frame and a RecyclerView, and
 * routes loading through a PullRefreshHelper created in onCreate. The helper must exist before
 * onCreateView, which calls loadFirst once the views are set up. Pull-down, pull-up and
 * showLoading forward to the subclass's onRefresh, onLoadMore and loadData, which issue the
 * requests. loadComplete and loadFail report back to the helper. bindData, stopRefresh,
 * setFooterState and the show methods apply results to the adapter, the refresh frame, the footer
 * and the view wrapper.
 */
package com.tortemex.news2.fragment.base;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.widget.IfengDefaultHeadLoadingView;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.LoadingFooter;
import com.tortemex.news2.widget.head_recyclervew.EndlessRecyclerOnScrollListener;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.jaltavia.form.PageEntity;
import com.jaltavia.loader.ListLoadableFragment;
import com.jaltavia.loader.LoadableFragment;
import com.jaltavia.view.recyclerview.UniversalRecyclerView;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;

import java.util.ArrayList;

import unnamed.PullRefreshHelper;
import unnamed.PullRefreshListener;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import unnamed.ScrollListener;
import unnamed.BeanRequest;
import unnamed.RequestListener;
import unnamed.LoadableView;
import com.jaltavia.form.CommenRecyclerAdapter;

/**
 * 基于RecyclerView的LoadableFragment
 */
public abstract class RVLoadableFragment<Adapter extends CommenRecyclerAdapter, Bean extends PageEntity>
        extends LoadableFragment<Bean> implements PullRefreshListener, ScrollListener,
        RequestListener<Bean> {

    public Adapter adapter;
    public RecyclerView recyclerView;
    private LoadableViewWrapper viewWrapper;
    private PtrFrameLayout ptrFrame;
    private PullRefreshHelper helper;
    private LoadingFooter footer;
    /**
     * Reaching the end of the list asks the helper for the next page through retryLoad.
     */
    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View current) {
            super.onLoadNextPage(current);
            RVLoadableFragment.this.retryLoad();
        }
    };

    public abstract int getLayoutId();

    protected abstract void onRefresh(int refreshNum);

    protected abstract void onLoadMore(int refreshNum);

    /**
     * 返回下拉刷新的ptr控件id
     */
    protected abstract int getRefreshViewId();

    /**
     * 返回RecyclerView的id
     */
    public abstract int getRecyclerViewId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater
                .inflate(getLayoutId(), container, false);
        // The wrapper around the inflated layout is what gets returned. It switches between the
        // loading, content and error states.
        viewWrapper = new LoadableViewWrapper(getActivity(), contentView);
        // On either early return there is no adapter, no pull-to-refresh setup and no first load.
        if (contentView == null) {
            return viewWrapper;
        }
        //获取RecyclerView
        recyclerView = (RecyclerView) contentView.findViewById(getRecyclerViewId());

        if (recyclerView == null) {
            return viewWrapper;
        }
        // 初始化下拉刷新
        initPullRefresh(contentView);

        // 初始化Adapter
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        //设置布局
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        // A null layout manager falls back to a vertical linear list.
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(getActivity());
        }
        recyclerView.setLayoutManager(layoutManager);

        //添加分隔线
        RecyclerView.ItemDecoration itemDecoration = createItemDecoration();
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }

        recyclerView.addOnScrollListener(scrollListener);
        // The first load starts only after the adapter, layout manager and scroll listener are in
        // place.
        helper.loadFirst();
        return viewWrapper;
    }

    protected abstract Adapter createAdapter();

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    public RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    private void initPullRefresh(View contentView) {
        if (contentView == null) {
            return;
        }
        ptrFrame = (PtrFrameLayout) contentView.findViewById(getRefreshViewId());
        if (ptrFrame == null) {
            return;
        }
        IfengDefaultHeadLoadingView headerView = new IfengDefaultHeadLoadingView(getActivity());
        // The header closes over 500 ms and is not kept visible while a refresh runs.
        ptrFrame.setDurationToCloseHeader(500);
        ptrFrame.setHeaderView(headerView);
        ptrFrame.addPtrUIHandler(headerView);
        ptrFrame.setPtrHandler(this);
        ptrFrame.setKeepHeaderWhenRefresh(false);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Uses the library's default check, which allows a pull only when the content can no
        // longer scroll up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (helper != null) {
            // The helper is created in onCreate, so the null check covers only callbacks that
            // arrive earlier.
            helper.refresh();
        }
    }

    @Override
    public Class<Bean> getGenericType() {
        return null;
    }

    @Override
    public LoadableView getLoadableView() {
        return null;
    }

    @Override
    public void postExecut(BeanRequest<?, ?, Bean> request) {
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, Bean> request) {
        if (helper != null) {
            // The result may be null here, for example when a subclass's postExecut blanked it.
            helper.onLoadSuccess(request.getResult());
        }
    }

    @Override
    public void loadFail(BeanRequest<?, ?, Bean> request) {
        if (helper != null) {
            helper.onLoadFailed();
        }
    }

    protected abstract void loadData();

    @Override
    public void showLoading() {
        if (viewWrapper != null) {
            viewWrapper.showLoading();
        }
        // Showing the loading state also starts the subclass's load.
        loadData();
    }

    @Override
    public void onPullUp(int refreshNum) {
        onLoadMore(refreshNum);
    }

    @Override
    public void onPullDown(int refreshNum) {
        onRefresh(refreshNum);
    }

    @Override
    public void showContent() {
        if (viewWrapper != null) {
            viewWrapper.showContent();
        }
    }

    @Override
    public void showError() {
        if (viewWrapper != null) {
            viewWrapper.showError();
            // Retrying from the error view starts again from the first page, not the next one.
            viewWrapper.setOnRetryListener(retryListener);
        }
    }

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            helper.loadFirst();
        }
    };

    @Override
    public <BeanData extends PageEntity> void bindData(boolean cleanData, BeanData data) {
        if (adapter != null) {
            if (cleanData) {
                // cleanData replaces the adapter's items, otherwise the page is appended. data
                // must be non-null whenever an adapter exists.
                adapter.setItems(data.getData());
            } else {
                adapter.appendItems(data.getData());
            }
        }
    }

    @Override
    public void stopRefresh() {
        if (ptrFrame != null) {
            ptrFrame.refreshComplete();
        }
    }

    @Override
    public void setFooterState(LoadingFooter.State state) {
        View.OnClickListener listener = null;
        // Only the network-error and end states get a click listener, which loads the next page.
        // Every other state sets it to null.
        if (state == LoadingFooter.State.NetWorkError || state == LoadingFooter.State.TheEnd) {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryLoad();
                }
            };
        }
        if (getActivity() == null) {
            return;
        }
        // The footer is supported only on UniversalRecyclerView. It is added once and reused for
        // every later state.
        if (!(recyclerView instanceof UniversalRecyclerView)) {
            return;
        }
        UniversalRecyclerView rv = (UniversalRecyclerView) recyclerView;
        if (footer == null) {
            footer = new LoadingFooter(getActivity(), null);
            rv.addFooterView(footer);
        }
        footer.setOnClickListener(listener);
        footer.setState(state);
    }

    private void retryLoad() {
        if (helper != null) {
            helper.loadMore();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new PullRefreshHelper(this);
    }

    /**
     * Records a refresh of the list, automatic (isAuto) or by the user; a page that reports its
     * refreshes overrides it.
     */
    public void sendStatistic(boolean isAuto) {
    }

    /**
     * Records a refresh of the channel's list (pty auto or active), as the list pages do.
     */
    protected void recordChannelAction(Channel channel, StatisticUtil.ActionPty pty, StatisticUtil.ActionChty chty) {
        ListLoadableFragment.recordRefresh(channel, pty, chty);
    }

    /**
     * Drops from the newly loaded items those already shown (matched by document id), so a page
     * that overlaps the rows on screen adds none twice.
     */
    protected void mergeData(ArrayList<ChannelItemBean> items, ArrayList<ChannelItemBean> shown) {
        ListLoadableFragment.dropShown(shown, items);
    }

    public void autoRefresh() {
        // When the fragment is not attached, it neither scrolls nor refreshes.
        if (!isAdded()) {
            return;
        }
        if (recyclerView != null) {
            // Scrolls to the top first, so the frame's own refresh check finds the content at its
            // start before onRefreshBegin runs.
            recyclerView.scrollToPosition(0);
        }
        if (ptrFrame != null) {
            ptrFrame.autoRefresh();
        }
    }
}
