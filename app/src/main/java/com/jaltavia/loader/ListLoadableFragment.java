package com.jaltavia.loader;

import android.os.Bundle;
import android.view.View;

import com.jaltavia.app.BaseFragment;
import com.jaltavia.form.PageEntity;
import com.jaltavia.form.PageLoader;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.BeanRequest;
import unnamed.CacheLifecycle;
import unnamed.ListAdapterConfig;
import unnamed.LoadListener;
import unnamed.NewsCacheManager;
import unnamed.RetryListener;

/**
 * Fragment base of a paged list. A subclass loads page n in loadPage(n, pageSize) with itself as
 * the request's listener; the base hands each loaded page to the pager (and through it to the
 * list), moves the page counters on, and shows the state on the loadable view: loading, the
 * content, or the retry view when the first page fails.
 */
public abstract class ListLoadableFragment<T extends PageEntity> extends LoadableFragment<T>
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

    /**
     * The last page asked for failed to load.
     */
    protected boolean loadFailed = false;

    protected int headerCount = 0;

    /**
     * The screen of the list the user has scrolled to, kept by the subclasses for the statistics.
     */
    protected int mScreenNum = 1;

    protected int scrollPage = 1;

    protected Request.Priority priority = Request.Priority.NORMAL;

    protected Request.Priority requestTag = Request.Priority.NORMAL;

    private ListAdapterConfig<T> pager;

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

    public NewsCacheManager getRequestManager() {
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
     * Loads page number page of pageSize rows: the list's pager asks here, and the page loads it
     * in onLoadMore.
     */
    @Override
    public boolean loadPage(int page, int pageSize) {
        return onLoadMore(page, pageSize);
    }

    /**
     * The list asks for page pageNo: the base records it as the page asked for, the subclass then
     * starts the load; false, as the rows come later.
     */
    public boolean onLoadMore(int pageNo, int pageSize) {
        pageIndex = pageNo;
        return false;
    }

    /**
     * How the list asks for the next page (PageListViewWithHeader.setTriggerMode): 0, the default,
     * as soon as the last row shows; any other mode on a click on the footer.
     */
    protected int getListMode() {
        return 0;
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

    protected void resetRefresh() {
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

    // ---- the page's own life ----

    /**
     * Builds the page's views once the activity exists; the page calls it itself
     * (BeautyChannelFragment from onCreate), once.
     */
    public void setupViews2() {
    }

    /**
     * Loads the first page.
     */
    public void loadData() {
        onLoadStart();
        setLoadState(PageLoader.LOADING);
        loadPage(1, pageSize);
    }

    public void refresh(boolean resetToTop) {
        resetLoadState();
        loadData();
    }

    /**
     * The page asks for the cached copy first (cacheFirst).
     */
    public boolean isCacheEnabled() {
        return cacheFirst;
    }

    @Override
    public void startLoading(boolean ignoreExpired) {
        loadData();
    }

    @Override
    public void pullDownRefresh(boolean ignoreExpired) {
        refresh(false);
    }

    public void onRefresh() {
        refresh(false);
    }

    public void onRetry(View view) {
        isDoingRetry = true;
        loadData();
    }

    // ---- results ----

    @Override
    public void postExecut(BeanRequest<?, ?, T> request) {
        postExecute(request);
    }

    /**
     * Checks a loaded page on the loader's thread before it is shown; a page whose result is set
     * to null counts as failed. The base takes it as it is.
     */
    public void postExecute(BeanRequest<?, ?, T> request) {
    }

    /**
     * The class of the page's bean, for the pages that build their requests from it.
     */
    public Class<T> getBeanClass() {
        return null;
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, T> request) {
        isDoingRetry = false;
        loadFailed = false;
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
        loadFailed = true;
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
     * The channel the page shows, from its arguments, or null.
     */
    public Channel getChannel() {
        Bundle args = getArguments();
        return args != null ? (Channel) args.getParcelable("extra.com.ifeng.news2.channel") : null;
    }

    public String getChannelId() {
        Channel channel = getChannel();
        return channel != null ? channel.getId() : null;
    }

    /**
     * The key under which the list's scroll position is kept while the page is away.
     */
    protected String getPositionKey() {
        return getFragmentKey() + "#" + getChannelId();
    }

    protected String getStateKey() {
        return getPositionKey();
    }

    /**
     * Drops from items those already in shown, matched by document id, so a page that overlaps
     * the one before adds no row twice.
     */
    protected void removeDuplicates(ArrayList<ChannelItemBean> shown, ArrayList<ChannelItemBean> items) {
        dropShown(shown, items);
    }

    /**
     * Drops from items those whose document id is among the shown rows; the list pages of both
     * bases (and RVLoadableFragment) filter a new page this way.
     */
    public static void dropShown(ArrayList<ChannelItemBean> shown, ArrayList<ChannelItemBean> items) {
        if (shown == null || items == null || shown.isEmpty()) {
            return;
        }
        Set<String> ids = new HashSet<String>();
        for (ChannelItemBean item : shown) {
            if (item != null && item.getDocumentId() != null) {
                ids.add(item.getDocumentId());
            }
        }
        Iterator<ChannelItemBean> iterator = items.iterator();
        while (iterator.hasNext()) {
            ChannelItemBean item = iterator.next();
            if (item != null && ids.contains(item.getDocumentId())) {
                iterator.remove();
            }
        }
    }

    /**
     * The callers' order: the new page's items first, then the rows already shown; drops from
     * items those in shown.
     */
    protected void filterDuplicates(ArrayList<ChannelItemBean> items, ArrayList<ChannelItemBean> shown) {
        removeDuplicates(shown, items);
    }

    /**
     * Records a refresh of the channel's list, automatic or by the user.
     */
    protected void recordChannelAction(Channel channel, StatisticUtil.ActionPty pty, StatisticUtil.ActionChty chty) {
        recordRefresh(channel, pty, chty);
    }

    /**
     * The refresh record of a channel list (pty auto or active), which every list base sends.
     */
    public static void recordRefresh(Channel channel, StatisticUtil.ActionPty pty, StatisticUtil.ActionChty chty) {
        if (channel == null) {
            return;
        }
        ActionStatistic.newActionStatistic()
                .addType(StatisticUtil.StatisticRecordAction.refresh)
                .addId(channel.getId())
                .addPty(pty.toString())
                .addOtherParam("chty", chty.toString())
                .start();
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
