package com.jaltavia.loader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.jaltavia.app.BaseFragmentActivity;
import com.jaltavia.form.PageEntity;
import com.jaltavia.form.PageLoader;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.BeanRequest;
import unnamed.CacheLifecycle;
import unnamed.ListAdapterConfig;
import unnamed.LoadListener;
import unnamed.NewsCacheManager;
import unnamed.RetryListener;
import unnamed.SafeToast;

/**
 * Activity base of a paged list. A subclass loads page n in loadPage(n, pageSize) with itself as
 * the request's listener; the base hands each loaded page to the pager (and through it to the
 * list), moves the page counters on, and shows the state on the loadable view: loading, the
 * content, or the retry view when the first page fails.
 */
public abstract class ListLoadableActivity<T extends PageEntity> extends BaseFragmentActivity
        implements LoadListener<T>, PageLoader<T>, RetryListener {

    protected int pageSize = 20;

    /**
     * The page last asked for, 1 for the first page.
     */
    protected int pageIndex = 1;

    /**
     * The page last loaded, 0 before the first one.
     */
    protected int currentPage = 0;

    /**
     * The number of pages the server reports, under the names the subclasses read it by.
     */
    protected int pageSum = 0;

    protected int totalPage = 0;

    protected int pageTotal = 0;

    protected boolean firstLoad = true;

    protected boolean forceLoad = false;

    protected boolean cacheFirst = true;

    protected boolean refreshing = false;

    protected boolean isDoingRetry = false;

    protected int headerCount = 0;

    protected Request.Priority priority = Request.Priority.NORMAL;

    protected Request.Priority requestTag = Request.Priority.NORMAL;

    protected boolean isFirstLoad = true;

    /**
     * This activity, under the names the subclasses use for it.
     */
    protected Context context;

    protected Activity me;

    /**
     * The statistic bean of this page and the one of the page that opened it.
     */
    protected PageStatisticBean pageStatisticBean;

    protected PageStatisticBean refStatisticBean;

    /**
     * The pager, set in onCreate.
     */
    protected ListAdapterConfig<T> pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        me = this;
        super.onCreate(savedInstanceState);
        pageStatisticBean = statisticPageBean;
        refStatisticBean = pageBean;
        initIntentData();
        getPager();
    }

    /**
     * Hook for reading the starting intent's extras; runs in onCreate, before the content view.
     */
    public void initIntentData() {
    }

    /**
     * An extra of the starting intent, or null.
     */
    public Object getExtra(String key) {
        return getExtraValue(key);
    }

    @SuppressWarnings("unchecked")
    public <V> V getExtra(String key, V defaultValue) {
        return (V) getIntentExtra(key, defaultValue);
    }

    public void showMessage(String message) {
        SafeToast.show(this, message);
    }

    public void showToast(String message) {
        SafeToast.show(this, message);
    }

    /**
     * The view that shows loading, the content or the retry state; may be null.
     */
    public abstract CacheLifecycle getLoadableView();

    public NewsCacheManager getBeanLoader() {
        return IfengNewsApp.getBeanLoader();
    }

    public NewsCacheManager getLoader() {
        return getBeanLoader();
    }

    // ---- paging ----

    @Override
    public ListAdapterConfig<T> getPager() {
        if (pager == null) {
            pager = new ListAdapterConfig<T>(this, pageSize);
            pager.setEnabled(true);
        }
        return pager;
    }

    public ListAdapterConfig<T> getDataProvider() {
        return getPager();
    }

    public PageLoader<T> getPageLoader() {
        return this;
    }

    /**
     * Loads page number page of pageSize rows; the base asks for nothing.
     */
    @Override
    public boolean loadPage(int page, int pageSize) {
        pageIndex = page;
        return false;
    }

    /**
     * Back to before the first page.
     */
    protected void resetLoadState() {
        getPager().reset();
        pageIndex = 1;
        currentPage = 0;
    }

    protected void resetPageState() {
        resetLoadState();
    }

    protected void resetPaging() {
        resetLoadState();
    }

    protected void resetPager() {
        resetLoadState();
    }

    protected void setLoadState(int state) {
        CacheLifecycle view = getLoadableView();
        if (view == null) {
            return;
        }
        if (state == PageLoader.LOADING) {
            view.onOpen();
        } else if (state == PageLoader.LOAD_FAIL) {
            view.onError();
        } else {
            view.onClose();
        }
    }

    // ---- loading the first page ----

    /**
     * Loads the first page.
     */
    public void loadData() {
        setLoadState(PageLoader.LOADING);
        loadPage(1, pageSize);
    }

    public void refresh(boolean resetToTop) {
        resetLoadState();
        loadData();
    }

    public void onRefresh() {
        refresh(false);
    }

    @Override
    public void onRetry(View view) {
        isDoingRetry = true;
        loadData();
    }

    // ---- results ----

    @Override
    public void postExecut(BeanRequest<?, ?, T> request) {
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, T> request) {
        isDoingRetry = false;
        refreshing = false;
        T page = request.getResult();
        if (page == null) {
            loadFail(request);
            return;
        }
        firstLoad = false;
        currentPage = pageIndex;
        pageSum = page.getPageSum();
        totalPage = pageSum;
        pageTotal = pageSum;
        List<T> rows = (List<T>) page.getData();
        getPager().notifyPageResult(PageLoader.LOAD_COMPLETE, currentPage, pageSum, rows);
        setLoadState(PageLoader.LOAD_COMPLETE);
    }

    @Override
    public void loadFail(BeanRequest<?, ?, T> request) {
        isDoingRetry = false;
        refreshing = false;
        getPager().notifyPageResult(PageLoader.LOAD_FAIL, pageIndex, pageSum, null);
        // Only a failure before any page has loaded takes the whole view; later ones keep what is
        // shown. (currentPage is no guide: the channel lists count screens in it as they scroll.)
        if (firstLoad) {
            setLoadState(PageLoader.LOAD_FAIL);
        }
    }

    // ---- helpers of the channel lists ----

    /**
     * Drops from items those already in shown, matched by document id, so a page that overlaps
     * the one before adds no row twice.
     */
    protected void removeDuplicates(ArrayList<ChannelItemBean> shown, ArrayList<ChannelItemBean> items) {
        ListLoadableFragment.dropShown(shown, items);
    }

    protected void filterDuplicates(ArrayList<ChannelItemBean> shown, ArrayList<ChannelItemBean> items) {
        removeDuplicates(shown, items);
    }

    /**
     * Records a refresh of the channel's list, automatic or by the user.
     */
    protected void recordChannelAction(Channel channel, StatisticUtil.ActionPty pty, StatisticUtil.ActionChty chty) {
        ListLoadableFragment.recordRefresh(channel, pty, chty);
    }

    protected void reportAction(Channel channel, StatisticUtil.ActionPty pty, StatisticUtil.ActionChty chty) {
        recordChannelAction(channel, pty, chty);
    }

    protected void reportChannelAction(Channel channel, StatisticUtil.ActionPty pty, StatisticUtil.ActionChty chty) {
        recordChannelAction(channel, pty, chty);
    }

    protected void doListRefreshStatistic(Channel channel, StatisticUtil.ActionPty pty, StatisticUtil.ActionChty chty) {
        recordChannelAction(channel, pty, chty);
    }
}
