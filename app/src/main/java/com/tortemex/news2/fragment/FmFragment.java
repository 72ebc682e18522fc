/*
 * Shows the audio channel as a pull-to-refresh list with a focus slider header and, outside pay
 * mode, a two-entry shortcut header, all filled from one channel response whose URL depends on the
 * pay flag read from the arguments. initViews builds the whole view tree from onCreate, and
 * onCreateView only hands back that same wrapper. Loads go through requestData, which honours
 * cacheFirst, or through loadOnline, which does not. postExecut drops undersized units before the
 * base class sees them, and loadComplete adds or removes the slider by whether focus items came
 * back. The refresh, network-change and retry paths share buildRequestUrl and the base class's
 * forceLoad flag.
 */
package com.tortemex.news2.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FmChannelBean;
import com.tortemex.news2.bean.FmChannelUnit;
import com.tortemex.news2.bean.FmChannelUnits;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.header.IfengPlaceholderView;
import com.tortemex.news2.util.ChannelUtils.ChannelId;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.tortemex.news2.widget.parallax_viewpager.IfengSlideView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ActivityRouter;
import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.BadgeHeaderAdapter;
import unnamed.BeanRequest;
import unnamed.CacheLifecycle;
import unnamed.ContentParser;
import unnamed.FmChannelUnitAdapter;
import unnamed.IfengLogger;
import unnamed.NetworkUtils;
import unnamed.UrlUtil;

/**
 * 音频频道Fragment
 */
@NBSInstrumented
public class FmFragment extends IfengListLoadableFragment<FmChannelUnits> implements
        AbsListView.OnScrollListener, IfengTabMainActivity.TabStateListener,
        PageListViewWithHeader.ListViewListener {


    /**
     * Tracks whether slideView is currently a list header. initViews sets it when it adds the
     * slider, and loadComplete clears it when a response has no focus items, so the slider is
     * neither added twice nor removed when it is absent.
     */
    private boolean headerAdded;
    private FmChannelUnitAdapter channelAdapter;
    private ChannelList channelList;
    private IfengSlideView slideView;
    private IfengPlaceholderView placeholderView;
    /**
     * Item list given to channelAdapter in initViews; loadComplete clears it before handing the
     * request to the base class.
     */
    private ArrayList<FmChannelUnit> unitList = new ArrayList<FmChannelUnit>();
    private ViewGroup listContainer;
    private FmChannelBean fmChannelBean;
    private LoadableViewWrapper loadableWrapper;
    /**
     * Bound to the main looper, so the delayed runnables in onRefresh and pullDownRefresh touch
     * views on the UI thread whatever thread posts them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    boolean created = true;
    /**
     * Set in onForegroundRunning and only logged here.
     */
    boolean fromBack = false;
    private BadgeHeaderAdapter placeholderAdapter;
    /**
     * Static, so it is shared by every instance; both cache-entry clicks reset it to 0 before
     * routing.
     */
    public static int entryType;
    /**
     * Audio downloads started from the album lists (FmAlbumListAdapter counts them).
     */
    public static int mDownloadTaskLength;
    private int[] scrollPosition = new int[]{0, 0};

    /**
     * Latest response seen by postExecut or loadComplete; isPaySwitchOn reads it, so the shortcut
     * titles follow the most recent server switch.
     */
    private FmChannelUnits fmUnits;
    /**
     * Chosen once in initViews; it picks the adapter's channel id and the URL params key, and
     * decides whether the shortcut header exists at all.
     */
    private boolean isPayType = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Views are built here rather than in onCreateView, so the same wrapper and list survive
        // view recreation and keep their data.
        initViews();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        created = false;
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),"com.tortemex.news2.fragment.FmFragment");
        super.onResume();
        checkPayType();
        NBSFragmentSession.fragmentSessionResumeEnd("com.tortemex.news2.fragment.FmFragment");
    }

    private void checkPayType(){
        if (isPayType) {
        }
    }

    @Override
	public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(),isVisible());
		super.onPause();
        // Pending loads are cancelled on pause through the app request queue, which is given this
        // fragment.
        IfengNewsApp.getInstance().getRequestQueue().cancel(this);
	}

    @Override
    public void onForegroundRunning() {
        super.onForegroundRunning();
        fromBack = true;
        if (IfengLogger.isDevMode) {
            IfengLogger.logWarning(this, "onForegroundRunning:"
                    + "isFromBack=" + fromBack);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(),"com.tortemex.news2.fragment.FmFragment",container);
        // The same wrapper is returned on every view creation, so it must leave any old parent
        // first; adding a view that still has a parent throws IllegalStateException.
        if (loadableWrapper.getParent() != null) {
            ((ViewGroup) loadableWrapper.getParent()).removeView(loadableWrapper);
        }
        loadableWrapper.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LoadableViewWrapper k = loadableWrapper;
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(),"com.tortemex.news2.fragment.FmFragment");
        return k;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Missing arguments mean normal mode. The flag must be read before the shortcut header,
        // channel id and adapter below, since each branches on it.
        isPayType = null == getArguments() ? false : getArguments().getBoolean("is_pay_type_key", false);
        listContainer = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
                R.layout.fm_frag_layout, null);
        channelList = (ChannelList) listContainer.findViewById(R.id.fm_frg_list);
        slideView = new IfengSlideView(getActivity());
        // The slider goes in as the first header at once, matching headerAdded; initPlaceholder
        // adds the shortcut header after it, so the slider sits on top.
        channelList.addHeaderView(slideView);
        headerAdded = true;
        loadableWrapper = new LoadableViewWrapper(getActivity(), listContainer);
        View retryView = loadableWrapper.getRetryView();
        // The failure view gets an extra button into the offline audio cache, so downloads stay
        // reachable when the channel cannot load.
        retryView.findViewById(R.id.or_select).setVisibility(View.VISIBLE);
        ImageView imgView = (ImageView) retryView.findViewById(R.id.enter_cache_btn);
        imgView.setVisibility(View.VISIBLE);
        imgView.setImageDrawable(getResources().getDrawable(R.drawable.enter_fm_cache));
        imgView.setOnClickListener (new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                entryType = 0;
                Extension extension = new Extension();
                // Same route as the first shortcut entry when the pay switch is off: the caching
                // extension with flag "audio".
                extension.setType("caching");
                PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
                pageStatisticBean.setRef("fm");
                Bundle bundle = new Bundle();
                bundle.putString("flag","audio");
                ActivityRouter.openExtensionWithChannelBundle(getActivity(), extension, 1, null, bundle);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        channelList.setListViewListener(this);
        channelList.setOnScrollListener(this);
        initChannelList();
        loadableWrapper.setOnRetryListener(this);
        initPlaceholder();
        Channel channel = new Channel();
        channel.setId("fm");
        if(isPayType) {
            // In pay mode the adapter's channel id becomes the buysift id instead of "fm".
            channel.setId(ChannelId.buysift.toString());
        }
        channelAdapter = new FmChannelUnitAdapter(getActivity(), channel,isPayType);
        channelAdapter.setItems(unitList);
        channelList.setAdapter(channelAdapter);
        channelList.setDataProvider(getDataProvider());
    }

    private void initPlaceholder() {
        // Pay mode gets no shortcut header, so placeholderView and placeholderAdapter stay null;
        // refreshPlaceholder and loadComplete check for that.
        if (isPayType) return;
        placeholderView = new IfengPlaceholderView(getActivity());
        placeholderAdapter = new BadgeHeaderAdapter(getActivity());
        // Titles are set before the adapter is attached. fmUnits is null until a response arrives,
        // so isPaySwitchOn is false and the first entry shows the download title.
        updatePlaceholderItems();
        placeholderView.setAdapter(placeholderAdapter);
        if (placeholderView.getChildCount() == 2) {
            View download, history;
            download = placeholderView.getChildAt(0).findViewById(R.id.header_button);
            history = placeholderView.getChildAt(1).findViewById(R.id.header_button);
        }
        placeholderView.setIsDrawHorizontalLine(false);
        placeholderView.setDividerDrawable(new ColorDrawable(Color.LTGRAY));
        // The 12dp padding is converted to pixels with the current density; for example, density 3
        // gives 36px.
        placeholderView.setDividerPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                12, getResources().getDisplayMetrics()));
        placeholderView.setDividerWidth(1);
        placeholderView.setOnItemClick(new IfengPlaceholderView.OnPlaceholderItemClickListener() {
            Intent intent = new Intent();

            @Override
            public void onItemClick(int index, View v, ViewGroup parent) {
                Extension extension = new Extension();
                PageStatisticBean pageStatisticBean = extension.getPageStatisticBean();
                pageStatisticBean.setRef("fm");
                Bundle bundle;

                // Index 0 depends on the pay switch in the latest response: it opens the pay home
                // when the switch is on and the audio cache otherwise. Index 1 opens the play
                // history, and any other index does nothing.
                switch (index) {
                    case 0: // 我的下载 or 音频购买列表
                        entryType = 0;
                        bundle = new Bundle();
                        if(isPaySwitchOn()){
                            extension.setType("fm_pay_home");
                        } else {
                            extension.setType("caching");
                            bundle.putString("flag","audio");
                        }
                        ActivityRouter.openExtensionWithChannelBundle(getActivity(), extension, 1, null, bundle);
                        break;
                    case 1: // 最近播放
                        extension.setType("fm_history");
                        ActivityRouter.openExtensionWithChannelBundle(getActivity(), extension, 1, null, new Bundle());
                        break;
                    default:
                        break;
                }
            }
        });
        // Added after slideView, so the shortcuts sit below the slider.
        channelList.addHeaderView(placeholderView);
    }

    /**
     * Builds exactly two entries, in the index order that the click switch in initPlaceholder
     * expects.
     */
    private void updatePlaceholderItems() {
        if (null != placeholderAdapter) {
            int[] titleRes = {
                    isPaySwitchOn() ? R.string.fm_pay_home : R.string.my_download,
                    R.string.recently_played};
            int[] iconRes = {
                    isPaySwitchOn() ? R.drawable.fm_pay_icon : R.drawable.my_fm_download,
                    isPaySwitchOn() ? R.drawable.recently_played : R.drawable.recently_played,
            };
            placeholderAdapter.setTitles(titleRes);
            placeholderAdapter.setIcons(iconRes);
        }
    }

    private void refreshPlaceholder() {
        // Does nothing in pay mode, where no adapter exists; otherwise it rebuilds the titles from
        // the current switch and redraws.
        if (null != placeholderAdapter) {
            updatePlaceholderItems();
            placeholderAdapter.notifyDataChanged();
        }
    }

    private void initChannelList() {
        channelList.initWidths(getActivity(), IfengNewsApp.getInstance()
                .getDisplayMetrics());
    }

    @Override
    public boolean onLoadMore(int pageNumber, int pageSize) {
        super.onLoadMore(pageNumber, pageSize);
        // pageNumber and pageSize reach only the base class; the request is the same full channel
        // URL, sent with mode 259.
        requestData(259);
        return false;
    }

    /**
     * The mode is passed through unchanged: load-more and a connected pull refresh with cacheFirst
     * send 259, and an offline pull refresh sends 258. Whether the cache is read first comes from
     * the base class's cacheFirst.
     */
    private void requestData(int pRequestMode) {
        String url = buildRequestUrl();
        BeanRequest<?, ?, FmChannelUnits> request = new BeanRequest<Object, FmChannelUnits, FmChannelUnits>(
                url, this, FmChannelUnits.class, createParser(), cacheFirst, pRequestMode);

        request.setTag(requestTag);
        getBeanLoader().load(request);
    }

    private ContentParser<FmChannelUnits> createParser() {
        return ApiUrls.fmChannelUnitsParser();
    }

    private String buildRequestUrl() {
        // Pay and normal mode use different parameter keys. The cache checks in onRefresh and
        // pullDownRefresh build the same URL, so they look up the entry for the current mode.
        String paramsKey = isPayType ? AppConfig.FM_PAY_PARAMS_KEY : AppConfig.FM_PARAMS_KEY;
        String url = UrlUtil.buildUrl(paramsKey);
        if (IfengLogger.isDevMode) {
            IfengLogger.logWarning(this, "getParams:" + url);
        }
        return url;
    }

    @Override
    public void postExecut(BeanRequest<?, ?, FmChannelUnits> request) {
        // Only results with request code 513 are handled, and any other code returns without
        // calling super. A result lacking a channel bean is nulled and also skips super; otherwise
        // cards with too few details are pruned in place before super runs.
        if(request.getRequestCode() == 513){
            fmUnits = request.getResult();
            if(fmUnits == null || fmUnits.getFmChannelBean() == null){
                request.setResult(null);
                return;
            }
            removeInvalidUnits(fmUnits.getFmChannelBean().getCardList());
            super.postExecut(request);
        }
    }

    @Override
    public void loadComplete(final BeanRequest<?, ?, FmChannelUnits> pRequest) {
        // Guards the view work below against callbacks that arrive after the fragment is detached.
        if(!isAdded()){
            return;
        }
        fmUnits = pRequest.getResult();
        if (fmUnits.getFmChannelBean() != null && fmUnits.getFmChannelBean().getFocus() != null &&
                fmUnits.getFmChannelBean().getFocus().size() > 0) {
            //加头视图前判断一下是否已经加载，否则会出现重复
            if (!headerAdded && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Both headers are removed and re-added in order, so the shortcut header ends up
                // below the slider again instead of above it.
                channelList.removeHeaderView(placeholderView);
                channelList.removeHeaderView(slideView);
                channelList.addHeaderView(slideView);
                if (null != placeholderView) {
                    channelList.addHeaderView(placeholderView);
                }
            }
            headerAdded = true;
            fmChannelBean = fmUnits.getFmChannelBean();
            // isCacheEnabled is always false here, so the slider is always given false.
            slideView.setData(fmChannelBean, null, isCacheEnabled());
        } else {
            //去掉头视图
            if(headerAdded) {
                // Only the slider is removed; the shortcut header stays.
                channelList.removeHeaderView(slideView);
            }
            headerAdded = false;
        }
        // Runs after fmUnits is updated, so this response's pay switch picks the shortcut titles
        // and icons.
        refreshPlaceholder();
        channelList.setHeaderCount(headerCount);
        // Old units are cleared and the refresh and load state are reset before
        // super.loadComplete, so the base class starts from an empty list.
        unitList.clear();
        channelList.stopRefresh();
        resetLoadState();
        super.loadComplete(pRequest);
    }

    @Override
    public void loadFail(final BeanRequest<?, ?, FmChannelUnits> request) {
        if(!isAdded()){
            return;
        }
        // The slider stops on every failure, including the early-return case below.
        if (null != slideView) {
            slideView.stop();
        }
        // Error code 256 only sets forceLoad. The refresh indicator is left open and
        // super.loadFail is skipped. forceLoad later lets pullDownRefresh proceed even while
        // offline.
        if (request.getErrorCode() == 256) {
            forceLoad = true;
            return;
        }
        super.loadFail(request);
        // For other errors the refresh indicator is closed and the slider re-measured after the
        // base class handles the failure.
        channelList.stopRefresh();
        slideView.requestLayout();
    }

    @Override
    public CacheLifecycle getLoadableView() {
        return loadableWrapper;
    }

    @Override
    public void onRefresh() {
        // Paging restarts, and a user-driven refresh statistic is recorded before any request goes
        // out.
        if (null != getPager()) {
            getPager().reset();
        }
        setLoadState(2);

        recordRefreshStatistic(false);
        String url = buildRequestUrl();
        if (IfengLogger.isDevMode) {
            IfengLogger.logWarning(this, "onRefresh:");
        }
        // The lookup uses the current mode's URL under CACHE_KEY. With no cached entry, the
        // indicator just closes after 500 ms with no request; with an entry, loadOnline fetches
        // fresh data and bypasses the cache.
        if (!IfengNewsApp.getInstance().getRequestQueue().getCacheManager()
                .isCached(url, AppConfig.CACHE_KEY)) {
            // 假刷新
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    channelList.stopRefresh();
                    channelAdapter.notifyDataSetChanged();
                    slideView.stop();
                }
            }, 500);
        } else {
            loadOnline();
        }
    }

    @Override
    public void pullDownRefresh(final boolean isConnect) {
        // Runs 300 ms later on the main thread.
        mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    // Offline with no retry pending means nothing to do. forceLoad, set by onRetry
                    // and by the 256 failure, lets an offline pass continue into the cached load
                    // below.
                    if (!NetworkUtils.isNetworkConnected() && !forceLoad) {
                        return;
                    }
                    String url = buildRequestUrl();
                    // isConnect true, as from onRetry, forces a load; otherwise a load happens
                    // only when the cached entry for this URL has expired. For example, a retry
                    // while offline with forceLoad set reaches requestData(258).
                    if (isConnect || IfengNewsApp.getInstance().getRequestQueue()
                            .getCacheManager().isExpired(url)) {
                        if (NetworkUtils.isNetworkConnected()) {
                            // 网络连接重新加载
                            if (cacheFirst) {
                                requestData(259);
                            } else {
                                channelList.resetFooter();
                                loadOnline();
                            }
                        } else {
                            // 网络断开离线加载
                            requestData(258);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, 300);
    }

    /**
     * 在线访问
     */
    private void loadOnline() {
        // Resets the load state before loading, so an earlier finished or failed state does not
        // block this request.
        resetLoadState();
        String url = buildRequestUrl();
        if (IfengLogger.isDevMode) {
            IfengLogger.logWarning(this, "loadOnline:" + url);
        }
        // This request always passes false where requestData passes cacheFirst.
        BeanRequest<?, ?, FmChannelUnits> request = new BeanRequest<Object, FmChannelUnits, FmChannelUnits>(
                url, this, FmChannelUnits.class, createParser(), false,
                257);

        request.setTag(requestTag);
        getBeanLoader().load(request);
    }

    @Override
    public void onRetry(View view) {
        // forceLoad is set and the loading view opened before the delayed pull refresh runs, so
        // the user sees progress during the 300 ms wait.
        forceLoad = true;
        getLoadableView().onOpen();
        if (IfengLogger.isDevMode) {
            IfengLogger.logWarning(this, "onRetry");
        }
        // The retry goes through the same delayed path as a network change. Because forceLoad is
        // already set, it still loads while offline.
        pullDownRefresh(true);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),"com.tortemex.news2.fragment.FmFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),"com.tortemex.news2.fragment.FmFragment");
    }

    @Override
    public void onDestroy() {
        // Listeners are cleared and the list released before super.onDestroy, so scroll and
        // refresh callbacks stop reaching this fragment; the wrapper is also emptied of its
        // children.
        if (null != channelList) {
            channelList.release();
            channelList.setOnScrollListener(null);
            channelList.setListViewListener(null);
        }
        if (null != loadableWrapper) {
            loadableWrapper.setOnRetryListener(null);
            loadableWrapper.removeAllViews();
        }

        super.onDestroy();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 0 is AbsListView.SCROLL_STATE_IDLE, so the statistic is reported only once a scroll
        // settles.
        if (scrollState == 0) {
            reportScrollStatistic();
        }
    }

    /**
     * Walks back from the last visible position to the nearest unit with a non-empty id and stores
     * it as the pending id. For example, if position 5 has an empty id and 4 has id "a", "a" is
     * stored. When the last visible position is 0 or less, an empty id is stored.
     */
    private void reportScrollStatistic() {
        StatisticUtil.armPendingClick();
        int visibleIndex = channelList.getLastVisiblePosition();
        String lastId="";
        if(visibleIndex>0){
            while(visibleIndex >=0){
                FmChannelUnit node = (FmChannelUnit) channelList.getItemAtPosition(visibleIndex);
                if(node != null){
                    lastId = node.getId();
                    if (!TextUtils.isEmpty(lastId)) {
                        break;
                    }
                }
                visibleIndex--;
            }
        }
        StatisticUtil.setPendingId(lastId);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Counts screens from the first visible position: 0 gives 1, and 5 gives 5/2+1 = 3.
        pendingCount = (firstVisibleItem / 2) + 1;
        StatisticUtil.reportUpScreen(null, StatisticUtil.StatisticPageType.fm.toString(), pendingCount);
    }

    /**
     * Removes null units and units with fewer than three card details through the iterator, so the
     * list is changed in place without ConcurrentModificationException.
     */
    private void removeInvalidUnits(List<FmChannelUnit> list) {
        Iterator<FmChannelUnit> it = list.iterator();
        FmChannelUnit unit;
        while (it.hasNext()) {
            unit = it.next();
            if (null == unit || unit.getCardDetails().size() < 3) {
                it.remove();
                continue;
            }
        }
    }

    @Override
    public void onRefreshRequested() {
    }

    @Override
    public void recordRefreshStatistic(boolean isAutoRefresh) {
        // The statistic channel is always "fm", even in pay mode.
        Channel channel = new Channel();
        channel.setId("fm");
        if (isAutoRefresh) {
            reportAction(channel, StatisticUtil.ActionPty.auto, StatisticUtil.ActionChty.other);
        } else {
            reportAction(channel, StatisticUtil.ActionPty.active, StatisticUtil.ActionChty.other);
        }
    }

    @Override
    public void onTabChanged(String tag, boolean selected) {
        // Starts a page statistic only for the audio tab's tag; selected is not read.
        if (StatisticUtil.StatisticRecordAction.btnfm.toString().equals(tag)) {
            PageStatisticBean pageStatisticBean = new PageStatisticBean();
            pageStatisticBean.setId(StatisticUtil.StatisticPageType.fm.toString());
            pageStatisticBean.setType(StatisticUtil.StatisticPageType.ch.toString());
            PageStatistic.newPageStatistic()
                    .addPageStatisticBean(pageStatisticBean).start();
        }
    }

    @Override
    public boolean isCacheEnabled() {
        return false;
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onReturnFromBackground(String withActivity) {
    }

    /**
     * Only the exact string "true" turns the switch on. With no response yet or no channel bean,
     * it returns false.
     */
    private boolean isPaySwitchOn() {
        if(fmUnits != null && fmUnits.getFmChannelBean() != null){
            return "true".equals(fmUnits.getFmChannelBean().getIsPaySwitch());
        }
        return false;
    }
}
