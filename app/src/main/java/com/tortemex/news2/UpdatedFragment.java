/*
 * An abstract list fragment that shows pages of UpdatableEntity items from a ChannelList through
 * an adapter backed by dataList, and polls for newer items on a timer. Each request is built by
 * loadData from a URL and handed to the loader. The result comes back through loadComplete or
 * loadFail, which dispatch on the 0/1/2 load type that the subclass reads from that URL. Refresh
 * results are filtered and buffered in newItems, and are merged at the head of dataList only when
 * onScrollTop runs with auto merge enabled. A static main-thread handler reposts autoRefreshTask
 * every getRefreshInterval milliseconds once a first load succeeds. onCreateView must run first,
 * since initView creates the adapter, list and loadable view that the other methods use.
 */
package com.tortemex.news2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.sport_live_new.entity.UpdatableEntity;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.jaltavia.form.PageEntity;
import com.jaltavia.view.PageListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContentParser;
import unnamed.UrlUtil;
import unnamed.RefreshPolicy;
import com.jaltavia.form.BasePageAdapter;
import unnamed.BeanRequest;
import unnamed.LoadableView;
import unnamed.IfengLogger;
import unnamed.SafeToast;

/**
 * 带刷新和自动加载的ListView抽象基类
 * 
 * @param <T> 加载返回的数据类型
 * @param <E> 列表项类型
 */
public abstract class UpdatedFragment<T extends PageEntity, E extends UpdatableEntity> extends IfengListLoadableFragment<T>
        implements PageListViewWithHeader.OnScrollTopListener, PageListView.ListViewListener {

    /**
     * Static, so one main-thread handler is shared by every instance; tasks posted to it run on
     * the UI thread and may touch the adapter and views directly.
     */
    protected static Handler mainHandler = new Handler(Looper.getMainLooper());

    protected Runnable autoRefreshTask = new Runnable() {

        @Override
        public void run() {
            // Between onStop and onResume the tick skips the request but still reposts itself
            // below, so polling picks up again on the next interval after onResume.
            if (!paused) {
                loadData(true);
            }
            // Reposting keeps the cycle alive until onDestroy or a failed first load removes it;
            // refreshDelay is read once from getRefreshInterval in initView.
            mainHandler.postDelayed(this, refreshDelay);
        }
    };

    protected ArrayList<E> dataList = new ArrayList<>();

    /**
     * 存放所有新收到的数据
     */
    public ArrayList<E> newItems = new ArrayList<>();
    public ChannelList channelList;
    protected BasePageAdapter<E> adapter;
    // 是否有更多数据
    private boolean hasMore = true;
    /**
     * Guards against posting autoRefreshTask twice, which would double the refresh rate; loadFail
     * resets it when it removes the task.
     */
    private boolean refreshScheduled;
    // 首次加载是否完成
    protected boolean firstLoadDone;
    /**
     * 刷新间隔时间，单位毫秒
     */
    private long refreshDelay;
    // 是否处于停止状态
    private boolean paused;
    // 下拉刷新时是否在加载中
    private boolean pullLoading;
    private LoadableViewWrapper loadableView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView();
        if (loadableView.getParent() != null) {
            // 先从它的父view移除
            ((ViewGroup) loadableView.getParent()).removeView(loadableView);
        }
        return loadableView;
    }

    private void initView() {
        onBeforeInitView();

        // Order matters: the adapter must exist before the list receives it, and the list must
        // exist before createLoadableView wraps it.
        refreshDelay = getRefreshInterval();
        adapter = createAdapter();
        // dataList is handed to the adapter here; onScrollTop later changes dataList and calls
        // notifyDataSetChanged to show the change.
        adapter.setItems(dataList);

        channelList = new ChannelList(getActivity(), null, 0);
        channelList.setAdapter(adapter);
        channelList.setOnScrollTopListener(this);
        channelList.setListViewListener(this);

        loadableView = createLoadableView(channelList);
        loadableView.setOnRetryListener(this);
        setupList();
    }

    /**
     * 加载更多或者刷新
     */
    private void loadData(boolean isRefresh) {
        String url = buildRequestUrl(isRefresh);
        // Only refresh requests (type 1) are guarded: a second pull while one is in flight is
        // dropped, and pullLoading is cleared by the refresh branch of loadComplete or by
        // loadFail.
        if (getLoadType(url) == 1) {
            if (pullLoading) {
                return;
            }
            pullLoading = true;
        }
        if (IfengLogger.isEnabled) {
            logStat("loadOnline", url);
        }
        getLoader().startLoading(new BeanRequest<>(url, this, getItemClass(), createRequestFactory(), false, 259));
    }

    private String buildRequestUrl(boolean isRefresh) {
        String url;
        // An empty list always yields the base URL, even for a refresh or an auto-refresh tick, so
        // a tick before any data arrives asks for the first page again.
        if (dataList.size() == 0) { // 初始加载
            url = UrlUtil.append(getActivity(), getBaseUrl());
        } else if (isRefresh) {
            // Pending newItems are newer than the head of dataList, so their first item supplies
            // the top id; e.g. with newItems [n9, n8] and dataList [n7, ...], the refresh URL is
            // built from n9, not n7.
            String topId = newItems.size() == 0 ? dataList.get(0).getNumber() : newItems.get(0).getNumber();
            url = UrlUtil.append(getActivity(), getRefreshUrl(topId));
        } else {
            // Paging continues from the number of the last item shown.
            url = UrlUtil.append(getActivity(), getLoadMoreUrl(dataList.get(dataList.size() - 1).getNumber()));
        }
        return url;
    }

    /**
     * 从指定list中删除参数list中重复的item，以及编号为空的item
     */
    protected void removeItemsIn(ArrayList<E> list, ArrayList<E> toRemove) {
        List<String> ids = new ArrayList<>();
        for (E item : toRemove) {
            ids.add(item.getNumber());
        }
        // The index advances only when an item is kept, because remove(i) shifts the next item
        // into slot i; e.g. list [a, (empty number), b] with toRemove [b] ends as [a].
        for (int i = 0; i < list.size();) {
            if (!TextUtils.isEmpty(list.get(i).getNumber()) && !ids.contains(list.get(i).getNumber())) {
                ++i;
            } else {
                list.remove(i);
            }
        }
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, T> request) {
        // A request with no result is ignored entirely: no hooks run and super.loadComplete is not
        // called.
        if (request.getResult() == null) {
            return;
        }
        if (getLoadType(request.getParam().toString()) == 0) {
            // 首次加载完成
            dataList.clear();
            channelList.stopRefresh();
            // Auto refresh starts only after a successful first load, and refreshScheduled keeps a
            // repeated first load from posting a second copy of the task.
            if (!refreshScheduled) {
                mainHandler.postDelayed(autoRefreshTask, refreshDelay);
                refreshScheduled = true;
            }
            if (IfengLogger.isEnabled) {
                logStat("loadComplete", "第一次进入请求数据");
            }
            onFirstLoadStart(request.getResult());
            // firstLoadDone flips between the two hooks, so onFirstLoadStart sees it false and
            // onFirstLoadComplete sees it true; the return below keeps super.loadComplete from
            // running a second time.
            super.loadComplete(request);
            firstLoadDone = true;
            onFirstLoadComplete(request.getResult());
            return;
        } else if (getLoadType(request.getParam().toString()) == 1) {
            // 刷新完成
            if (request.getResult().getData().size() > 0) {
                // This drops items already shown or already pending, plus any with an empty
                // number, so each id enters newItems once.
                removeItemsIn((ArrayList) request.getResult().getData(), dataList);
                if (!newItems.isEmpty()) {
                    removeItemsIn((ArrayList) request.getResult().getData(), newItems);
                }

                onNewItemsPrepared(newItems, request.getResult());
                // The filtered page goes in front of older pending items, which keeps newest
                // first.
                newItems.addAll(0, (List<E>) request.getResult().getData());
                // Off the top, new items wait in newItems and the subclass is told to show a hint;
                // at the top, onScrollTop below merges them right away.
                if (channelList.getFirstVisiblePosition() != 0 && newItems.size() > 0) {
                    onNewItemsChanged(true);
                }
            }
            if (channelList.getFirstVisiblePosition() == 0) {
                onScrollTop();
            }
            // Refresh results never reach super.loadComplete; the list changes only through
            // newItems and onScrollTop.
            channelList.stopRefresh();
            onPullRefreshed(request.getResult());
            pullLoading = false;
            if (IfengLogger.isEnabled) {
                logStat("loadComplete", "下拉刷新");
            }
            return;
        } else if (getLoadType(request.getParam().toString()) == 2 && request.getResult().getData().size() == 0) {
            hasMore = false;
            if (dataList.size() >= channelList.pageSize) { // 没满一屏不提示
                SafeToast.show(getActivity(), R.string.has_no_more);
            }
            channelList.removeFooterView(channelList.getFooter());
            onNoMoreData(request.getResult());
            if (IfengLogger.isEnabled) {
                logStat("loadComplete", "上拉翻页");
            }
        }
        super.loadComplete(request);
    }

    @Override
    public void loadFail(BeanRequest<?, ?, T> request) {
        super.loadFail(request);
        // A failed first load stops the auto refresh; refreshScheduled is cleared, so onRetry or
        // the next first load posts it again.
        if (getLoadType(request.getParam().toString()) == 0) {
            if (refreshScheduled) {
                mainHandler.removeCallbacks(autoRefreshTask);
                refreshScheduled = false;
            }
        } 
        // Clearing pullLoading lets the next pull refresh go out after a failed one.
        if (getLoadType(request.getParam().toString()) == 1) {
            pullLoading = false;
        }
        if (IfengLogger.isEnabled) {
            logStat("loadFail");
        }
        channelList.stopRefresh();
    }

    /**
     * 加载更多
     */
    @Override
    public boolean onLoadMore(int nowPosition, int totalItems) {
        // Once hasMore is false, no further page requests are sent by this instance, since nothing
        // here sets it back to true.
        if (hasMore) { // 有更多数据才加载
            loadData(false);
        }
        return super.onLoadMore(nowPosition, totalItems);
    }

    public void setupList() {
        channelList.setTriggerMode(getListMode());
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        loadData(true);
    }

    /**
     * 返回加载类型：0首次加载，1刷新，2加载更多
     */
    protected abstract int getLoadType(String url);

    /**
     * 自动刷新间隔
     */
    protected abstract long getRefreshInterval();

    /**
     * 根据顶部项的id获取刷新地址
     */
    protected abstract String getRefreshUrl(String topId);

    /**
     * 根据底部项的id获取加载更多地址
     */
    protected abstract String getLoadMoreUrl(String bottomId);

    protected abstract String getBaseUrl();

    protected abstract ContentParser<T> createRequestFactory();

    protected abstract LoadableViewWrapper createLoadableView(ChannelList listView);

    protected abstract BasePageAdapter<E> createAdapter();

    /**
     * The class the loaded page is parsed into.
     */
    protected abstract Class<T> getItemClass();

    /**
     * 在初始化View之前调用，默认什么都不做
     */
    protected void onBeforeInitView() {
    }

    protected void onNoMoreData(T data) {
    }

    /**
     * 是否自动加载新数据ToTop，默认自动加载
     */
    protected boolean isAutoLoadEnabled() {
        return true;
    }

    @Override
    public void onDestroy() {
        if (refreshScheduled) {
            // The handler is static and outlives the fragment, so the pending tick must be removed
            // here or it would keep calling loadData after destroy.
            mainHandler.removeCallbacks(autoRefreshTask);
        }
        super.onDestroy();
    }

    @Override
    public LoadableView getLoadableView() {
        return loadableView;
    }

    /**
     * 把新收到的放到最前面
     */
    @Override
    public void onScrollTop() {
        // Returns early once the fragment is detached, when getActivity gives null.
        if (getActivity() == null) {
            return;
        }
        if (newItems.size() > 0 && isAutoLoadEnabled()) {
            // Pending items are inserted at the head of dataList in one step, then cleared so a
            // later scroll to the top does not add them again.
            onBeforeMerge(dataList);
            dataList.addAll(0, newItems);
            adapter.notifyDataSetChanged();
            newItems.clear();
            onNewItemsChanged(false);
        } else if (newItems.size() > 0 && !isAutoLoadEnabled()) {
            // With auto merge off, the items stay pending and the subclass is asked to show the
            // out-of-screen hint instead.
            onNewItemsChanged(true);
        }
    }

    @Override
    public void onRetry(View view) {
        super.onRetry(view);
        // Restarts the polling that a failed first load stopped.
        if (!refreshScheduled) {
            mainHandler.postDelayed(autoRefreshTask, refreshDelay);
            refreshScheduled = true;
        }
    }

    @Override
    public void onResume() {
        paused = false;
        super.onResume();
    }

    @Override
    public void onStop() {
        // Only the auto-refresh tick checks paused; pull refresh and load more still run while
        // stopped.
        paused = true;
        super.onStop();
    }

    @Override
    public void refresh(boolean broadcastEnabled) {
        // 延迟300毫秒执行
        Runnable updateTask = new Runnable() {

            @Override
            public void run() {
                try {
                    // Without a reload, any pending items are shown by merging them and scrolling
                    // up; if there are none, a toast says nothing is new.
                    if (!RefreshPolicy.shouldReload()) {
                        if (newItems.size() <= 0) {
                            SafeToast.show(getActivity(), R.string.str_new_query_none);
                            return;
                        } else {
                            onScrollTop();
                            channelList.scrollToTop();
                        }
                    } else {
                        loadData(true);
                        channelList.scrollToTop();
                    }
                } catch (Exception e) {
                }
            }
        };

        mainHandler.postDelayed(updateTask, 300);
    }

    private void logStat(String... content) {
        IfengLogger.logTrace(UpdatedFragment.class, content);
    }

    /**
     * The host's pager shows this page (SportLiveNewActivity calls it when a tab is selected);
     * pages record their page statistics here. The base does nothing.
     */
    public void onPageShow() {
    }

    protected void onFirstLoadStart(T data) {
    }

    protected void onBeforeMerge(ArrayList<E> items) {
    }

    protected void onNewItemsPrepared(ArrayList<E> newItems, T data) {
    }

    /**
     * 有新数据
     * @param outOfScreen 是否为屏幕之外，如果是true需要显示提示
     */
    protected void onNewItemsChanged(boolean outOfScreen) {
    }

    protected void onFirstLoadComplete(T data) {
    }

    protected void onPullRefreshed(T data) {
    }

}
