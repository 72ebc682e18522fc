/*
 * A fragment that shows a writer channel as a ChannelList with a sliding header, placed inside a
 * LoadableViewWrapper. The views are built once in onCreate, and onCreateView hands back the same
 * wrapper each time. Pages are requested as the channel's API URL with a "page" query parameter.
 * postExecut filters the parsed units and clears responses left empty, and loadComplete decides on
 * page 1 whether the header is shown. Refresh, retry and load-failure paths share the forceLoad
 * and cacheFirst flags to choose between a cache-first request, a network-only request and no
 * request. The shared items list is the instance handed to the adapter.
 */
package com.tortemex.news2.fragment;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.core.content.ContextCompat;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.WriterChannelUnit;
import com.tortemex.news2.bean.WriterChannelUnits;
import com.tortemex.news2.bean.WriterItemBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.tortemex.news2.widget.parallax_viewpager.IfengSlideView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.WriterAdapter;
import unnamed.NetworkUtils;
import unnamed.BeanRequest;
import unnamed.CacheLifecycle;
import unnamed.ContentParser;
import unnamed.IfengLogger;

@NBSInstrumented
public class WriterFragment extends IfengListLoadableFragment<WriterChannelUnits> implements AbsListView.OnScrollListener, PageListViewWithHeader.ListViewListener {

    private ChannelList listView;
    private LoadableViewWrapper loadableWrapper;
    private IfengSlideView headerView;
    private WriterAdapter adapter;
    private Channel channel;
    /**
     * This flag records whether headerView is currently attached to the list, so loadComplete adds
     * or removes it only when that state changes.
     */
    private boolean hasHeader;

    /**
     * This is the same list instance passed to adapter.setItems; loadComplete clears it on page 1
     * before the base class handles the result.
     */
    private ArrayList<WriterItemBean> items = new ArrayList<WriterItemBean>();
    private WriterChannelUnits channelUnits = new WriterChannelUnits();
    /**
     * This holds the unit at index 1 of a page-1 response, which is the unit given to the header.
     */
    private WriterChannelUnit focusUnit = new WriterChannelUnit();
    /**
     * This handler is bound to the main looper, so the delayed refresh runnables touch the views
     * on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // The channel must be read before initViews, because the WriterAdapter is built from it.
        // getArguments() must be non-null here.
        this.channel = (Channel) getArguments().get("extra.com.ifeng.news2.channel");

        initViews();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.tortemex.news2.fragment.WriterFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.WriterFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
        super.onPause();
        // Pending requests registered for this fragment are cancelled on pause.
        IfengNewsApp.getInstance().getRequestQueue().cancel(this);
    }

    @Override
    public void onLoadStart() {
    	super.onLoadStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.tortemex.news2.fragment.WriterFragment", container);
        // The wrapper is created only once, in onCreate. It is detached from any earlier parent
        // first, because Android rejects adding a view that already has a parent.
        if (loadableWrapper.getParent() != null) {
            ((ViewGroup) loadableWrapper.getParent()).removeView(loadableWrapper);
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.tortemex.news2.fragment.WriterFragment");
    	return loadableWrapper;
    	
    }

    @Override
    public void initViews() {
    	super.initViews();
        listView = new ChannelList(getActivity());
        listView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.day_FFFFFF_night_222226));
        headerView = new IfengSlideView(getActivity());
        // The header is added before setAdapter, and hasHeader is set to match, because
        // loadComplete relies on the flag to remove or re-add the header.
        listView.addHeaderView(headerView);
        hasHeader = true;
        loadableWrapper = new LoadableViewWrapper(getActivity(), listView);
        listView.setListViewListener(this);
        listView.setOnScrollListener(this);
        setupHeader();
        loadableWrapper.setOnRetryListener(this);
        adapter = new WriterAdapter(getActivity(), channel);
        adapter.setItems(items);
        listView.setAdapter(adapter);
        listView.setDataProvider(getDataProvider());
        listView.setTriggerMode(0);
    }

    @Override
    public boolean onLoadMore(int requestCode, int tag) {
    	super.onLoadMore(requestCode, tag);
        forceLoad = true;
        // Page 1 in cache-first mode uses tag 257, and every other case uses 259. forceLoad is
        // raised before the request is queued.
        requestPage(requestCode, requestCode == 1 && cacheFirst ? 257 : 259);
        return false;
    }

    /**
     * Every paged request goes through this method with the caller's tag and the current
     * cacheFirst flag, and each request is labelled with requestTag.
     */
    private void requestPage(int requestCode, int tag) {
        String url = buildUrl(requestCode);
        if (IfengLogger.isDevMode) {
            IfengLogger.logWarning(this, "getParams:pageNo=" + requestCode + "?page=" + requestCode);
        }
        getBeanLoader().add(new BeanRequest<>(
                url,
                this,
                WriterChannelUnits.class,
                createParser(),
                cacheFirst,
                tag,
                true
        ).setTag(requestTag));
    }

    private ContentParser<WriterChannelUnits> createParser() {
        return ApiUrls.writerChannelParser();
    }

    private String buildUrl(int pageNo) {
        // For example, an API value of ".../list" with pageNo 2 gives ".../list?page=2", and
        // parsePageParam later reads the 2 back from that URL.
        String url = channel.getApi() + "?page=" + pageNo;
        if (IfengLogger.isDevMode) {
            IfengLogger.logWarning(this, "getParams:" + url);
        }
        return url;
    }

    private void setupHeader() {
        listView.initWidths(getActivity(), IfengNewsApp.getInstance().getDisplayMetrics());
    }

    @Override
    public void onRefresh() {
        // A manual refresh resets the pager, sets load state 2 and records an active refresh.
        if (getPager() != null) getPager().reset();
        setLoadState(2);
        recordRefreshStatistic(false);
        String url = buildUrl(1);
        if (IfengLogger.isDevMode) {
            IfengLogger.logWarning(this, "onRefresh:");
        }
        // The cache check uses AppConfig.CACHE_POLICY on the page-1 URL. A network load happens
        // only when page 1 is already cached under that policy.
        if (!IfengNewsApp.getInstance().getRequestQueue().getCache().isCached(url, AppConfig.CACHE_POLICY)) {
            // nothing cached for the first page: only close the refresh state
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.stopRefresh();
                    headerView.refresh();
                    adapter.notifyDataSetChanged();
                    headerView.finishLoading();
                }
            }, 500);
            return;
        }
        loadOnline();
    }

    @Override
    public void pullDownRefresh(final boolean ignoreExpired) {
        // A forced refresh first scrolls the list back to the top.
        if (ignoreExpired) listView.setSelection(0);
        // The body runs 300 ms later on the main thread, and any exception inside it is swallowed.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Without a network connection, the refresh proceeds only when forceLoad
                    // is set. In that case page 1 is requested with tag 258.
                    if (!NetworkUtils.isNetworkConnected() && !forceLoad) return;
                    if (channel == null) return;
                    if (IfengLogger.isDevMode) {
                        IfengLogger.logWarning(this, channel.getName() + " pullDownRefresh called, ignoreExpired=" + ignoreExpired);
                    }
                    String url = buildUrl(1);
                    // Unless expiry is ignored, the refresh stops here while the cached page 1 is
                    // still fresh.
                    if (!ignoreExpired && !IfengNewsApp.getInstance().getRequestQueue().getCache().isExpired(url)) {
                        return;
                    }
                    // When online, cache-first mode asks for page 1 with tag 259; otherwise the
                    // refresh indicator starts and loadOnline fetches with tag 257. The offline
                    // branch is reached only when forceLoad is set.
                    if (NetworkUtils.isNetworkConnected()) {
                        if (cacheFirst) {
                            requestPage(1, 259);
                        } else {
                            listView.startRefresh();
                            loadOnline();
                        }
                    } else {
                        requestPage(1, 258);
                    }
                } catch (Exception e) {
                }
            }
        }, 300);
    }

    /**
     * loadOnline resets the load state and then requests page 1 with cacheFirst set to false and
     * tag 257.
     */
    private void loadOnline() {
        resetLoadState();
        String url = buildUrl(1);
        if (IfengLogger.isDevMode) {
            IfengLogger.logWarning(this, "loadOnline:" + url);
        }
        getBeanLoader().add(new BeanRequest<>(
                url,
                this,
                WriterChannelUnits.class,
                createParser(),
                false,
                257
        ).setTag(requestTag));
    }

    @SuppressWarnings("unchecked")
	@Override
    public void postExecut(BeanRequest<?, ?, WriterChannelUnits> request) {
        // Only status 513 is processed; any other status returns with the data unchanged and
        // without calling the base class.
        if (request.getStatusCode() != 513) return;
        // The default of 1 applies only if the call itself throws. parsePageParam catches its own
        // errors and returns 0, so a URL with no page parameter gives pageNo 0.
        int pageNo = 1;
        try {
            pageNo = parsePageParam(request.getUrl().toString());  // 取page参数得到页码
        } catch (Exception e) {
            e.printStackTrace();
        }
        channelUnits = request.getData();
        // A response that is empty or has no writer items is cleared to null.
        if(channelUnits == null || channelUnits.isEmpty() || channelUnits.isWriterItemNull()) {
        	request.setData((WriterChannelUnits)null);
        	return;
        }
        
        // On page 1, when isFocusItemNull holds, items without a thumbnail are dropped from the
        // unit at index 1.
        if(1 == pageNo && channelUnits.isFocusItemNull()) {
        	removeEmptyChannelItems(channelUnits.get(1).getItem());
        }
        
        // Writer items with no title are dropped from unit 0. The list itself is not null-checked,
        // so getItems() must be non-null here.
        removeEmptyWriterItems(channelUnits.get(0).getItems());
        
        // The condition reduces to "unit 0 has no items left". For example, 0 items gives null
        // data on any page, while 3 items on page 1 gives (false || true) && false, so the page is
        // kept.
        if ((channelUnits.get(0).getItems().size() == 0 || pageNo == 1) && channelUnits.get(0).getItems().size() < 1) {
        	request.setData((WriterChannelUnits)null);
        	return;
        }
        super.postExecut(request);
	}
    
    /**
     * Removal goes through the iterator so entries can be dropped during the loop without a
     * ConcurrentModificationException.
     */
    private void removeEmptyChannelItems(List<ChannelItemBean> items) {
    	if(items == null) return;
        Iterator<ChannelItemBean> iterator = items.iterator();
        while(iterator.hasNext()) {
            ChannelItemBean item = iterator.next();
        	if(item == null || TextUtils.isEmpty(item.getThumbnail())) {
        		iterator.remove();
        	}
        }
    }
    
    private void removeEmptyWriterItems(List<WriterItemBean> items) {
        Iterator<WriterItemBean> iterator = items.iterator();
        while(iterator.hasNext()) {
        	WriterItemBean item = iterator.next();
        	if(item == null || TextUtils.isEmpty(item.getTitle())) {
        		iterator.remove();
        	}
        }
    }
    
    @SuppressWarnings("unchecked")
	@Override
    public void loadComplete(BeanRequest<?, ?, WriterChannelUnits> request) {
        // Results that arrive after the fragment is detached are ignored.
        if (!isAdded() || getActivity() == null) return;
        int pageNo = 1;
        try {
            pageNo = parsePageParam(request.getUrl().toString());  // 取page参数得到页码
        } catch (Exception e) {
            e.printStackTrace();
        }
        channelUnits = request.getData();
        if (pageNo == 1) {
            // The header is shown only when a unit at index 1 exists and its item list is
            // non-empty with a non-null first entry.
            if (channelUnits.size() > 1 && channelUnits.get(1) != null && channelUnits.get(1).getItem() != null
                    && channelUnits.get(1).getItem().size() > 0 && channelUnits.get(1).getItem().get(0) != null) {
                // A header that was removed earlier is re-attached by a remove-then-add pair,
                // which leaves a single copy. This only happens on API 14 and above.
                if (!hasHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    listView.removeHeaderView(headerView);
                    listView.addHeaderView(headerView);
                }
                hasHeader = true;
                focusUnit = channelUnits.get(1);
                headerView.setData(focusUnit, channel, false);
                if(channelUnits.isFocusItemNull()) headerView.refresh();
            } else {
                if (hasHeader) {
                    listView.removeHeaderView(headerView);
                }
                hasHeader = false;
            }
            // On page 1 the header count is synced, the shared items list is emptied, the refresh
            // indicator stops and the load state is reset, all before the base class applies the
            // data.
            listView.setHeaderCount(headerCount);
            items.clear();
            listView.stopRefresh();
            resetLoadState();
        }
        super.loadComplete(request);

    }

    @Override
    public void loadFail(BeanRequest<?, ?, WriterChannelUnits> request) {
        if (!isAdded()) return;
        if (headerView != null) headerView.finishLoading();
        // When a cache-first load fails with error 256, the fragment falls back to a network load
        // of page 1 with forceLoad set. It returns without the base failure handling.
        if (cacheFirst && request.getErrorCode() == 256) {
            forceLoad = true;
            loadOnline();
            return;
        }
        super.loadFail(request);
        listView.stopRefresh();
        headerView.requestLayout();
    }

    /**
     * 解析请求连接中的分页参数
     */
    private int parsePageParam(String url) throws Exception {
        int page = 0;
        try {
            Uri uri = Uri.parse(url);
            String pageStr = uri.getQueryParameter("page");
            page = Integer.parseInt(pageStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return page;
    }


    @Override
    public void onRetry(View view) {
        // Setting forceLoad first lets the forced refresh pass the offline check in
        // pullDownRefresh.
        forceLoad = true;
        // The loadable view is reopened before the forced refresh; pullDownRefresh(true) scrolls
        // to the top and bypasses the expiry check.
        getLoadableView().onOpen();
        if (IfengLogger.isDevMode) {
            IfengLogger.logWarning(this, "onRetry");
        }
        pullDownRefresh(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are detached and child views removed before listView.release(). The dev log
        // line expects channel to be non-null.
        loadableWrapper.setOnRetryListener(null);
        listView.setListViewListener(null);
        listView.setOnScrollListener(null);
        loadableWrapper.removeAllViews();
        if (IfengLogger.isDevMode) {
            IfengLogger.logWarning(this, "onDestroy called for channel " + channel.getName());
        }
        listView.release();
    }

    @Override
    public CacheLifecycle getLoadableView() {
        return loadableWrapper;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Visible writer items are reported only once scrolling has stopped.
            StatisticUtil.reportVisibleItem(WriterItemBean.class, listView);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Positions are grouped in fives to count screens. For example, first visible 0–4 gives 1
        // and 12 gives 3. The count is reported on every scroll callback.
        pendingCount = firstVisibleItem / 5 + 1;
        if (channel != null) {
            StatisticUtil.reportUpScreen(channel, channel.getId(), pendingCount);
        }
    }


    @Override
    public void recordRefreshStatistic(boolean isAutoLoad) {
        // Auto loads are recorded as auto actions and all other refreshes as active ones.
        if (isAutoLoad) {
            recordChannelAction(channel, StatisticUtil.ActionPty.auto, StatisticUtil.ActionChty.other);
        } else {
            recordChannelAction(channel, StatisticUtil.ActionPty.active, StatisticUtil.ActionChty.other);
        }
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.tortemex.news2.fragment.WriterFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.tortemex.news2.fragment.WriterFragment");
    }
}
