/*
 * Shows one channel's paged item list, with an optional tag strip as the list header, and turns
 * scrolling, item taps and tag taps into navigation and statistics. onCreate reads the channel and
 * builds the whole view tree once. onCreateView only detaches and returns that same wrapper, so
 * the list outlives view recreation. Each page request goes through buildUrl and the inherited
 * loader. postExecut filters the result, and loadComplete handles the first page by rebuilding the
 * tag header and clearing beautyItems before the base class gets the request. loadData and refresh
 * choose between reusing the cache, fetching fresh data and loading page 1 while offline, and
 * mainHandler delays and collapses those choices.
 */
package com.tortemex.news2.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.BeautyListActivity;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.BeautyTagBean;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.BeautyItemBean;
import com.tortemex.news2.channel.entity.BeautyListBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.tortemex.news2.widget.TagScrollView;
import com.tortemex.news2.widget.TopBarHidePlaceHolder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.loader.Request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.BeanRequest;
import com.tortemex.news2.channel.BeautyChannelAdapter;
import unnamed.CacheLifecycle;
import unnamed.ChannelItemRenderUtil;
import unnamed.ContentParser;
import unnamed.NetworkUtils;
import unnamed.UrlUtil;

/**
 * 美女频道的列表页面
 */
@NBSInstrumented
public class BeautyChannelFragment extends IfengListLoadableFragment<BeautyListBean> implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PageListViewWithHeader.ListViewListener, TagScrollView.OnTagClickListener {

    private Channel channel;
    private LoadableViewWrapper loadableWrapper;
    private ChannelList channelList;
    private BeautyChannelAdapter adapter;
    /**
     * Every request built here is tagged with this priority before it is handed to the loader.
     */
    private Request.Priority priority = Request.Priority.NORMAL;
    /**
     * Runs the delayed refresh and redraw tasks on the main thread; refresh empties its queue
     * before posting, so only the latest refresh runs.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private TagScrollView<BeautyTagBean> tagScrollView;
    /**
     * The list given to the adapter. setupViews clears and reuses it instead of replacing it, and
     * loadComplete clears it on page 1, so the adapter and this field keep sharing one list.
     */
    private List<BeautyItemBean> beautyItems = null;
    private Handler secondaryHandler = new Handler(Looper.getMainLooper());
    /**
     * Records whether tagScrollView is attached as a list header, so loadComplete adds it at most
     * once.
     */
    private boolean hasHeaderView = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after the views are built, so the traced
        // span covers channel reading and view setup.
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // If the argument is missing or of another type, channel stays null; buildUrl then
            // yields empty URLs and no request is ever started.
            Object tempChannel = args.get("extra.com.ifeng.news2.channel");
            if (tempChannel != null && tempChannel instanceof Channel) {
                channel = (Channel) tempChannel;
            }
        }
        // Views are built here, not in onCreateView, and only when an activity is attached;
        // otherwise loadableWrapper stays null and onCreateView returns null.
        setupViews2();
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.tortemex.news2.fragment.BeautyChannelFragment", container);
        // The wrapper is created once per fragment instance, so on a later onCreateView it may
        // still sit in the old container. It is detached first because a view can have only one
        // parent.
        if (loadableWrapper != null && loadableWrapper.getParent() != null) {
            if (loadableWrapper.getParent() instanceof ViewGroup) {
                ((ViewGroup) loadableWrapper.getParent()).removeView(loadableWrapper);
            }
        }
        View view = loadableWrapper;
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.tortemex.news2.fragment.BeautyChannelFragment");
        return view;
    }

    @Override
    public CacheLifecycle getLoadableView() {
        return loadableWrapper;
    }

    @Override
    public void setupViews2() {
        super.setupViews2();
        if (getActivity() != null) {
            // setupViews must run before the wrapper is made, because the wrapper is given the
            // channelList that setupViews has just created.
            setupViews();
            loadableWrapper = new LoadableViewWrapper(getActivity(), channelList, true);
            loadableWrapper.setOnRetryListener(this);
        }
    }

    /**
     * Wires a new adapter and ChannelList around the shared item list. The tag strip is created
     * here but is only added as a header by loadComplete, when page 1 has tags.
     */
    private void setupViews() {
        adapter = new BeautyChannelAdapter(getActivity(), channel);
        if (beautyItems == null) {
            beautyItems = new ArrayList<>();
        } else {
            beautyItems.clear();
        }
        adapter.setItems(beautyItems);
        channelList = new ChannelList(getActivity(), null, 0);
        channelList.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.day_FFFFFF_night_222226));
        tagScrollView = new TagScrollView<>(getActivity());
        tagScrollView.setOnTagClickListener(this);
        channelList.setAdapter(adapter);
        channelList.setDataProvider(getDataProvider());
        channelList.setTriggerMode(0);
        channelList.setListViewListener(this);
        channelList.setOnItemClickListener(this);
        channelList.setOnScrollListener(this);
    }

    @Override
    public void loadData() {
        onLoadStart();
        // Passing false records this load as a user-initiated (active) refresh.
        recordRefreshStatistic(false);
        String url = buildUrl(1);
        if (!TextUtils.isEmpty(url)) {
            // While the cached page-1 response is within AppConfig.LIST_CACHE_EXPIRY, no request
            // is made: the refresh indicator stops and the adapter redraws after 500 ms. Otherwise
            // requestList fetches page 1.
            if (!IfengNewsApp.getInstance().getRequestQueue().getCacheManager().isExpired(url, AppConfig.LIST_CACHE_EXPIRY)) {
                if (channelList != null) {
                    channelList.stopRefresh();
                }
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, 500L);
            } else {
                requestList();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // The item is looked up through parent rather than the adapter, so positions stay right
        // when the tag header takes the first row.
        ChannelItemRenderUtil.handleItemClick((Context) getActivity(), parent.getItemAtPosition(position), (TextView) null, channel, view, position, (AdClickPositionRecorder) null);
        NBSActionInstrumentation.onItemClickExit();
    }

    /**
     * Always restarts paging and fetches page 1 with type 257 and a false flag, unlike loadPage,
     * where both depend on refreshing.
     */
    public void requestList() {
        resetPaging();
        String url = buildUrl(1);
        if (!TextUtils.isEmpty(url)) {
            BeanRequest<?, ?, BeautyListBean> request = new BeanRequest<>(url, this,
                    BeautyListBean.class, createResponseParser(), false, 257);
            request.setTag(priority);
            getLoader().startLoading(request);
        }
    }

    @Override
    public void refresh(final boolean resetToTop) {
        // After a 300 ms delay, and only when a channel exists and the device is online or
        // forceLoad is set, page 1 is reloaded if resetToTop is true or the cache manager reports
        // the URL needs refreshing. Online it uses requestList and starts the pull indicator
        // unless one is running. Offline, which is reachable only with forceLoad, it calls
        // loadPage(1, 258).
        if (resetToTop) {
            channelList.setSelection(0);
        }
        // Drops any pending refresh or delayed redraw, so quick repeated calls collapse into the
        // last one.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Equivalent to connected || forceLoad.
                boolean shouldUpdate = !(!NetworkUtils.isNetworkConnected() && !forceLoad);
                if (shouldUpdate && channel != null) {
                    String url = buildUrl(1);
                    boolean shouldLoad = resetToTop
                            || IfengNewsApp.getInstance().getRequestQueue().getCacheManager().needsRefresh(url);
                    if (shouldLoad) {
                        if (NetworkUtils.isNetworkConnected()) {
                            requestList();
                            if (!refreshing) {
                                channelList.startRefresh();
                            }
                        } else {
                            BeautyChannelFragment.this.loadPage(1, 258);
                        }
                    }
                }
            }
        }, 300L);
    }

    @Override
    public void onRetry(View v) {
        // forceLoad is set first so the delayed refresh goes ahead even without a network, and
        // resetToTop true makes it load whatever the cache state.
        forceLoad = true;
        getLoadableView().onOpen();
        refresh(true);
    }

    /**
     * Builds the page URL. An empty string is returned when there is no channel or its API is
     * empty. The separator "&" is added unless the API already ends with "?". Example: API
     * "list?id=7", page 2, last item created at 1700 s gives "list?id=7&page=2&ltime=1700", plus
     * common parameters.
     */
    private String buildUrl(int page) {
        String url = "";

        if (channel != null && !TextUtils.isEmpty(channel.getApi())) {
            StringBuilder urlBuilder = new StringBuilder(channel.getApi());
            if (!channel.getApi().endsWith("?")) {
                urlBuilder.append("&");
            }
            urlBuilder.append("page=").append(page);
            long ltime = 0;
            // Only later pages look at the adapter's last item; page 1, an empty adapter or a null
            // last item all send ltime=0.
            if (adapter != null && page != 1) {
                int realCount = adapter.getCount();
                if (realCount > 0) {
                    BeautyItemBean bean = adapter.getItem(realCount - 1);
                    ltime = bean == null ? 0 : bean.getCreateTimeSecs();
                }
            }
            urlBuilder.append("&ltime=").append(ltime);
            url = UrlUtil.appendCommonParams(urlBuilder.toString());
        }

        return url;
    }

    @Override
    public boolean loadPage(int page, int what) {
        // Pages above 1 raise the static channelSwitching flag, and every call sets forceLoad,
        // even when the URL is empty and nothing starts.
        if (page > 1) {
            IfengNewsFragment.channelSwitching = true;
        }
        forceLoad = true;

        int type = 259;
        // For example, page 1 during a pull refresh gives 256, while page 1 otherwise or page 3
        // gives 259; refreshing is also passed on to the request.
        if (page == 1 && refreshing) {
            type = 256;
        }

        String url = buildUrl(page);
        if (!TextUtils.isEmpty(url)) {
            BeanRequest<?, ?, BeautyListBean> request = new BeanRequest<>(url,
                    this, BeautyListBean.class, createResponseParser(), refreshing, type);
            request.setTag(priority);
            getLoader().startLoading(request);
        }
        // Returns false in every case.
        return false;
    }

    @Override
    public void postExecut(BeanRequest<?, ?, BeautyListBean> request) {
        BeautyListBean bean = request.getResult();
        // A null bean, or a list left null or empty after filtering, clears the result to null.
        // Only requests with load mode 513 go on to the base implementation.
        if (bean == null) {
            request.setResult(null);
            return;
        }
        List<BeautyItemBean> list = bean.getBeautyListItems();
        // Filtering runs before the emptiness check, so a page whose items are all invalid is
        // treated like an empty page.
        prepareItems(list);
        if (list == null || list.isEmpty()) {
            request.setResult(null);
            return;
        }
        if (request.getLoadMode() == 513) {
            super.postExecut(request);
        }
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, BeautyListBean> request) {
        if (isAdded() && getActivity() != null) {
            // The page number is read back from the request URL, so the first-page steps below run
            // only for page-1 requests.
            int page = parsePageNumber(request.getUrl().toString());
            if (1 == page) {  //首页时做一些额外的处理
                // Tags come from the result's own tag list, apart from the items filtered in
                // postExecut. Emptiness is checked before invalid tags are removed, so a list
                // holding only invalid tags still sets the header with no entries.
                ArrayList<BeautyTagBean> data = (ArrayList<BeautyTagBean>) request.getResult().getList();
                if (data != null && !data.isEmpty()) {
                    removeInvalidTags(data);
                    tagScrollView.setData(data);
                    if (!hasHeaderView) {
                        channelList.addHeaderView(tagScrollView);
                        hasHeaderView = true;
                    }
                } else {
                    // removeHeaderView is called even when no header was added, and hasHeaderView
                    // is reset either way.
                    channelList.removeHeaderView(tagScrollView);
                    hasHeaderView = false;
                }
                channelList.setDataProvider(getDataProvider());
                // The list the adapter shows is emptied before super.loadComplete, which drops
                // earlier pages when page 1 arrives.
                beautyItems.clear();
                channelList.stopRefresh();
                resetPaging();
            }
            super.loadComplete(request);
        }
    }

    private void removeInvalidTags(ArrayList<BeautyTagBean> data) {
        // Removes in place through the iterator: [A with type and name, null, B with a name only]
        // becomes [A].
        Iterator<BeautyTagBean> iterator = data.iterator();
        while (iterator.hasNext()) {
            BeautyTagBean next = iterator.next();
            if (next == null
                    || TextUtils.isEmpty(next.getType())
                    || TextUtils.isEmpty(next.getName())) {
                iterator.remove();
            }
        }
    }

    @Override
    public void loadFail(BeanRequest<?, ?, BeautyListBean> request) {
        if (isAdded() && getActivity() != null) {
            // When online, a failed request of type 256 only sets forceLoad and returns, skipping
            // the base handler and leaving the refresh indicator running. Any other failure, or
            // any failure while offline, goes to the base handler and stops the indicator.
            if (NetworkUtils.isNetworkConnected()) {
                if (request.getRequestType() == 256) {
                    forceLoad = true;
                    return;
                }
            }
            super.loadFail(request);
            channelList.stopRefresh();
        }
    }

    private ContentParser<BeautyListBean> createResponseParser() {
        // Every request built here uses this one parser.
        return ApiUrls.beautyListParser();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.tortemex.news2.fragment.BeautyChannelFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.BeautyChannelFragment");
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        //取消所有请求
        IfengNewsApp.getInstance().getRequestQueue().cancelAll(this);
        // Listeners and queued handler tasks are removed before super.onDestroy, so delayed
        // refresh or redraw tasks do not run after destruction.
        if (loadableWrapper != null) {
            loadableWrapper.setOnRetryListener(null);
            loadableWrapper.removeAllViews();
        }
        if (channelList != null) {
            channelList.setOnItemClickListener(null);
            channelList.setListViewListener(null);
            channelList.setOnScrollListener(null);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (secondaryHandler != null) {
            secondaryHandler.removeCallbacksAndMessages(null);
            secondaryHandler = null;
        }
        if (tagScrollView != null) {
            tagScrollView.setOnTagClickListener(null);
        }

        super.onDestroy();
    }

    private int parsePageNumber(String uri) {
        int page = 1;
        // A missing page parameter makes parseInt receive null and throw, and any failure falls
        // back to 1; "...&page=3&..." gives 3.
        try {
            page = Integer.parseInt(Uri.parse(uri).getQueryParameter("page"));
        } catch (Exception e) {
        }
        return page;
    }

    /**
     * Changes the list in place: items that fail isBeanValue are removed, and each remaining item
     * takes the channel type as its link type when that type is non-empty.
     */
    private void prepareItems(List<BeautyItemBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        Iterator<BeautyItemBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            BeautyItemBean bean = iterator.next();
            if (!bean.isBeanValue()) {
                iterator.remove();
                // Setting bean to null skips the link-type step for the removed item.
                bean = null;
            }
            if (bean != null && channel != null && !TextUtils.isEmpty(channel.getType())) {
                bean.setLinkType(channel.getType());
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Visible items are reported only once scrolling stops.
        if (SCROLL_STATE_IDLE == scrollState) {
            StatisticUtil.reportVisibleItem(BeautyItemBean.class, channelList);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Counts groups of five rows: first visible rows 0–4 give 1, and row 12 gives 12/5+1 = 3.
        // The value is reported on every scroll callback.
        pendingCount = firstVisibleItem / 5 + 1;
        if (channel != null) {
            StatisticUtil.reportUpScreen(channel, channel.getId(), pendingCount);
        }
    }

    @Override
    public void onTagClick(View v, String name, String type) {
        // With no channel, an empty channel type is passed. The statistic afterwards is keyed by
        // the tag type, not its name.
        String channelType = channel == null ? "" : channel.getType();
        BeautyListActivity.launch(getActivity(), type, name, channelType);
        // 标签点击统计
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.mmtag).addId(type).builder().runStatistics();
    }

    @Override
    public void recordRefreshStatistic(boolean auto) {
        // loadData passes false, so its loads are recorded as active; true records an automatic
        // refresh.
        if (auto) {
            recordChannelAction(channel, StatisticUtil.ActionPty.auto, StatisticUtil.ActionChty.other);
        } else {
            recordChannelAction(channel, StatisticUtil.ActionPty.active, StatisticUtil.ActionChty.other);
        }
    }

    @Override
    public TopBarHidePlaceHolder getTopBarPlaceHolder() {
        // The list's own placeholder header is used once the list exists. Before setupViews has
        // run, or when no activity was attached, the base class value is returned.
        if (channelList != null) {
            return channelList.getPlaceHolderHeaderView();
        }
        return super.getTopBarPlaceHolder();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.tortemex.news2.fragment.BeautyChannelFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.tortemex.news2.fragment.BeautyChannelFragment");
    }
}
