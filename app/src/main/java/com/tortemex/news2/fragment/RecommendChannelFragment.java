/*
 * Shows the recommend channel as a pull-to-refresh list. A first fill reads a serialized file
 * cache or asks the server with action "default"; pull-down asks with "down" and paging asks with
 * "up", and each URL carries a per-action pull counter. Each result passes through postExecute,
 * which copies, filters, tags and de-duplicates its items. It then goes to loadComplete, which
 * trims by server-sent retain counts, merges into channelItems (the list shared by the adapter and
 * the ad inserter) and shows a count tip. A main-looper handler runs the delayed tip hide, refresh
 * unblock and ten-minute timer, and loadPending and refreshBlocked keep refreshes from
 * overlapping.
 */
package com.tortemex.news2.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.ivideo.IVideoPlayer;
import com.tortemex.news2.plutus.android.view.VideoAdController;
import com.tortemex.news2.plutus.android.view.VideoAdPlayer;
import com.tortemex.news2.plutus.core.Constants;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.util.list_ads.BaseChannelListAds;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.tortemex.news2.widget.TopBarHidePlaceHolder;
import com.jaltavia.loader.Request;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import unnamed.ChannelItemRenderUtil;
import unnamed.PlutusClient;
import com.tortemex.news2.util.ChannelPositionAds;
import com.tortemex.news2.channel.ChannelNewAdapter;
import unnamed.NewsCacheManager;
import com.tortemex.news2.channel.handler.BaseChannelRenderHandler;
import unnamed.ChannelItemCopier;
import unnamed.ChannelItemSorter;
import unnamed.ListAdapterConfig;
import com.tortemex.news2.bean.module_list.ListItemDataWrapper;
import unnamed.ListStateListener;
import unnamed.NetworkUtils;
import unnamed.ObjectFileHelper;
import unnamed.PlayingVideoUrl;
import unnamed.PreferenceUtil;
import unnamed.RetryListener;
import unnamed.BeanRequest;
import unnamed.LoadableView;
import unnamed.ContentParser;
import unnamed.IfengLogger;
import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.UrlUtil;

/**
 * 推荐栏目列表
 */
@NBSInstrumented
public class RecommendChannelFragment extends IfengListLoadableFragment<ChannelListUnit> implements ListStateListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, BaseChannelListAds.AdsListener, PageListViewWithHeader.ListViewListener {

    /**
     * Read from the arguments in onCreate. Its API gives the request base URL and the cache file
     * name, and its id keys retain counts and statistics.
     */
    private Channel channel;

    /**
     * Root view returned by onCreateView. It is built once in initViews, so the same instance is
     * handed out each time the view is recreated.
     */
    private LoadableViewWrapper loadableWrapper;

    private ChannelList channelList;

    private int defaultAlpha = 255;

    /**
     * Integer.MIN_VALUE means no baseline: onScroll takes the next first visible position as its
     * start, and going idle resets it to this value.
     */
    private int lastFirstVisibleItem = Integer.MIN_VALUE;

    /**
     * Top offset of the first child as onScroll last saw it, refreshed when the first visible
     * position or its offset changes.
     */
    private int lastChildTop = 0;

    /**
     * Header view holding the refresh result text; addTipsHeader puts it above the list items.
     */
    private View refreshTipsView;

    /**
     * Shows the "N new items" or "no new items" text after a refresh; MSG_TIPS_HIDE collapses it
     * 1.5 s after it appears.
     */
    private TextView refreshResultView;

    /**
     * 是否下拉过
     */
    private boolean firstPullDone = false;

    private RefreshClickListener refreshClickListener = new RefreshClickListener();


    /**
     * Adapter over channelItems that also inserts the position-info row; created in
     * setupChannelList.
     */
    private RecommendChannelAdapter channelAdapter;


    /**
     * Closes the video ad of the last clicked ad item, if any. videoAdView is cleared before the
     * close, so repeated calls do nothing until another ad item is clicked. Called on pause, when
     * the ad scrolls out of view and when a different ad item is clicked.
     */
    public void stopVideoAd() {
        if (videoAdView != null) {
            VideoAdPlayer videoAdPlayer = ((VideoAdPlayer) videoAdView.findViewById(R.id.video_ad_player));
            videoAdView = null;
            VideoAdController videoAdController = videoAdPlayer.getController();
            if (videoAdController != null) {
                videoAdController.closeAd();
            }
        }
    }

    /**
     * 数据源列表
     */
    private ArrayList<ChannelItemBean> channelItems = new ArrayList<>();


    /**
     * True while hideTipsAnimated collapses the tip; while it is set, hideTipsAnimated returns at
     * once and loadComplete shows no new tip.
     */
    private boolean tipsAnimating = false;

    /**
     * Full height of the tip view, read on the first collapse and put back after each one so the
     * next tip appears at full size.
     */
    private int tipsHeight = 0;

    /**
     * Ad load callback. Start and error are ignored; success feeds the ads into channelItems
     * through a position-ad helper for this channel.
     */
    private PlutusClient.LoadCallback<List<PlutusBean>> adCallback = new PlutusClient.LoadCallback<List<PlutusBean>>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onError(Constants.ERROR error) {
        }

        @Override
        public void onSuccess(List<PlutusBean> ads) {
            // A null or empty ad list leaves channelItems untouched.
            if (ads != null && !ads.isEmpty()) {
                // The helper is created on the first non-empty result and reused; later results
                // replace its ad beans. The channel name passed to it may be null.
                if (channelListAds == null) {
                    channelListAds = new ChannelPositionAds(channel != null ? channel.getName() : null);
                    channelListAds.setCallback(RecommendChannelFragment.this);
                }
                channelListAds.setAdBeans(ads);
                channelListAds.buildAdItems();
                // Inserts straight into the adapter's backing list; the redraw is left to the
                // onListAdsInserted callback registered above.
                channelListAds.insertAds(channelItems);
            }
        }
    };

    /**
     * Handles a list item's delete button: it removes the item from channelItems and keeps the
     * position-info row on the same boundary.
     */
    public BaseChannelRenderHandler.ItemWidgetActionCallback itemDeleteListener = new BaseChannelRenderHandler.ItemWidgetActionCallback() {
        @Override
        public void actionCallback(int viewId, int position, Object item) {
            if (viewId == R.id.del_click) {
                // 删除的条目在位置提示之前时，提示位置前移一位
                int infoIndex = channelAdapter.getPositionInfoIndex();
                // Example: with the row at 5, deleting position 2 moves the row to 4, so it still
                // follows the remaining new items; deleting at or after 5 leaves it where it is.
                if (position < infoIndex) {
                    infoIndex--;
                    channelAdapter.setPositionInfoIndex(infoIndex);
                }
                // Removal is by object, not by index, so the row's index shift does not matter
                // here; an item not in the list causes no redraw.
                if (channelItems.contains(item)) {
                    channelItems.remove(item);
                    channelAdapter.notifyDataSetChanged();
                }
            }
        }

        public void onItemView(View view, ChannelItemBean item, int position) {
        }
    };

    @Override
    public void onListAdsInserted(boolean isLogin) {
        // Only redraws when isLogin is true; otherwise the inserted ads appear on the next data
        // change.
        if (isLogin && channelAdapter != null) {
            channelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStateChanged(boolean toFull) {

    }

    /**
     * Adapter that shows one extra, non-selectable "position info" row at positionInfoIndex,
     * between the items of the latest pull-down and the older ones. Tapping the row starts a new
     * pull-down. getItem, getListItem and getItemId shift positions past the row down by one
     * before asking the base adapter.
     */
    class RecommendChannelAdapter extends ChannelNewAdapter {

        /**
         * Zero or less means no row. loadComplete sets it to the count of items a pull-down
         * returned, and item deletion moves it.
         */
        private int positionInfoIndex = -1;

        private View positionInfoView;

        @Override
        public ListItemDataWrapper getListItem(int position) {
            return getChannelItem(position);
        }

        @Override
        public ChannelItemBean getItem(int position) {
            return getChannelItem(position);
        }

        public RecommendChannelAdapter(Context context) {
            super(context, channel);
            // The row view is inflated once and returned whenever its position is asked for.
            positionInfoView = View.inflate(context, R.layout.recommend_channel_position_info, null);
            positionInfoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    // Taps are ignored offline or within one second of another refresh start;
                    // MSG_REFRESH_BLOCK_RELEASE lifts the block.
                    if (NetworkUtils.isNetworkAvailable() && !refreshBlocked) {
                        refreshBlocked = true;
                        handler.sendEmptyMessageDelayed(MSG_REFRESH_BLOCK_RELEASE, 1000);
                        // Clearing mustLoadOnline makes postExecute tag the network results mrf
                        // rather than arf.
                        clearMustLoadOnline();
                        channelList.startRefresh();
                        loadPending = true;
                        loadChannelData(DOWN_ACTION);

                        // Records the tap on the position row as its own action statistic.
                        new ActionStatistic.Builder()
                                .addType(StatisticUtil.StatisticRecordAction.chmark)
                                .builder()
                                .runStatistics();
                        NBSEventTraceEngine.onClickEventExit();
                    } else {
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }
            });
        }

        public void setPositionInfoIndex(int position) {
            positionInfoIndex = position;
        }

        public int getPositionInfoIndex() {
            return positionInfoIndex;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // An index of 0 or less turns the row off.
            if (positionInfoIndex > 0) {
                if (position == positionInfoIndex) {
                    return positionInfoView;
                }
            }

            return super.getView(position, convertView, parent);
        }

        @Override
        public int getViewTypeCount() {
            // One extra view type for the row, counted only while the row lies inside the base
            // data.
            int count = super.getViewTypeCount();

            if (positionInfoIndex > 0 && positionInfoIndex < super.getCount()) {
                count++;
            }

            return count;
        }


        @Override
        public long getItemId(int position) {
            // Positions after the row map to base position - 1: with the row at 3, position 5 asks
            // the base for item 4. The row's own position maps to the same base index.
            int basePosition = position;

            if (positionInfoIndex > 0 && position > positionInfoIndex) {
                basePosition = position - 1;
            }

            return super.getItemId(basePosition);
        }

        /**
         * Used by getItem and getListItem, so clicks and renderers see the item that would sit
         * there without the row.
         */
        public ChannelItemBean getChannelItem(int position) {
            int basePosition = position;

            if (positionInfoIndex > 0 && position > positionInfoIndex) {
                basePosition = position - 1;
            }

            return (ChannelItemBean) super.getListItem(basePosition);
        }

        @Override
        public int getItemViewType(int position) {
            if (positionInfoIndex > 0) {
                if (position == positionInfoIndex) {
                    // ListView does not recycle views of type -1, so the single row view is not
                    // handed out as a convertView for other items.
                    return -1;
                }
            }

            return super.getItemViewType(position);
        }

        @Override
        public int getCount() {
            // Adds one for the row only when its index lies inside the base count: 10 items with
            // the row at 4 gives 11, while the row at 10 gives 10.
            int count = super.getCount();

            if (positionInfoIndex > 0 && positionInfoIndex < count) {
                count++;
            }

            return count;
        }

        @Override
        public boolean isEnabled(int position) {
            // The row cannot be picked as a list item; its own click listener handles taps.
            if (position == positionInfoIndex) {
                return false;
            }
            return true;
        }
    }

    /**
     * Posted 10 minutes after each load ends; if no load is pending when it fires, only the
     * refresh time is stamped.
     */
    public static final int MSG_CONTINUE_REFRESH = 200;

    /**
     * Collapses the refresh tip; posted 1.5 s after a tip is shown.
     */
    public static final int MSG_TIPS_HIDE = 300;

    /**
     * Ends the one-second block set when a refresh starts, so rapid taps and pulls start at most
     * one refresh in that second.
     */
    public static final int MSG_REFRESH_BLOCK_RELEASE = 400;

    /**
     * Handled by retrying pullDownRefresh(false); cancelPendingMessages removes it.
     */
    public static final int MSG_JOIM_ERROR = 500;

    /**
     * Sent as the "action" query parameter and read back from the request URI in the callbacks.
     */
    private static final String DOWN_ACTION = "down";

    /**
     * Main-looper handler for the fragment's delayed messages and posted runnables; onDestroy
     * empties it and sets it to null, and cancelPendingMessages checks for that.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment has left its activity are dropped.
            if (getActivity() == null)
                return;

            switch (msg.what) {

                case MSG_CONTINUE_REFRESH:
                    if (!loadPending) {
                        onRefreshTimerFired();
                    }
                    break;

                case MSG_TIPS_HIDE:
                    refreshResultView.setOnClickListener(null);
                    hideTipsAnimated();

                    break;

                case MSG_REFRESH_BLOCK_RELEASE:
                    refreshBlocked = false;
                    break;

                case MSG_JOIM_ERROR:
                    pullDownRefresh(false);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Action for a first or full reload; when such a result comes from the network, it replaces
     * channelItems.
     */
    private static final String DEFAULT_ACTION = "default";

    /**
     * Set when a refresh starts and cleared one second later by MSG_REFRESH_BLOCK_RELEASE.
     */
    private boolean refreshBlocked;

    /**
     * 缓存文件对象
     */
    private ChannelListUnit cacheUnit = new ChannelListUnit();

    private boolean autoLoad = true;

    /**
     * 缓存保存数据条数配置
     */
    private int cacheRetainCount = 0;

    /**
     * Retain count from the last network "down" result; it limits how many items already shown are
     * kept before the new ones are put in front.
     */
    private int downRetainCount = 0;

    /**
     * Retain count for "up", recomputed in loadComplete from the server value and the visible
     * window; it trims the front of the list and drives restoreScrollPosition.
     */
    private int upRetainCount = 0;

    /**
     * Sent as pullNum on "down" requests. It is static, so every instance shares it; a "default"
     * result resets it to 1 and each network "down" result raises it.
     */
    private static int pullDownPageNo = 1;

    /**
     * Same counter for "up" requests, raised by each network "up" result.
     */
    private static int pullUpPageNo = 1;
    /**
     * Item view of the video ad last clicked; null when there is none.
     */
    private View videoAdView;
    /**
     * List position of that item, checked against the visible range in onScroll.
     */
    private int videoAdPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The wrapper is built in onCreate and outlives the view, so it is detached from any old
        // parent first; a view can have only one parent.
        if (loadableWrapper.getParent() != null) {
            ((ViewGroup) loadableWrapper.getParent()).removeView(loadableWrapper);
        }
        return loadableWrapper;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without a channel id the saved default retain count stays 0, which means no trimming.
        channel = (Channel) bundle.get("extra.com.ifeng.news2.channel");
        if (channel != null && !TextUtils.isEmpty(channel.getId())) {
            // Retain count for "default" as persisted by saveRetainCount, under a key made from
            // the action and channel id.
            cacheRetainCount = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt(getRetainKey(DEFAULT_ACTION), 0);
        }
        // Location preferences; when they are not empty, they are URL-encoded into every request.
        province = PreferenceUtil.getString(getActivity(), "ifeng_province", "");
        city = PreferenceUtil.getString(getActivity(), "ifeng_city", "");
        if (getActivity() instanceof IfengTabMainActivity) {
            bottomBar = (IfengTabMainActivity) getActivity();
        }

        // Views are built here rather than in onCreateView, which only hands back the wrapper.
        initViews();

    }

    /**
     * Read once in onCreate; an empty value is left out of the URL.
     */
    private String province;
    private String city;

    /**
     * A retry asks the next pull-down refresh to load the page whatever the time since the last.
     */
    private boolean mustLoadPage;

    /**
     * The load a new pull-down refresh replaces.
     */
    private Request<?> pendingRequest;

    /**
     * The action of the last load asked for.
     */
    private String currentAction = DEFAULT_ACTION;

    /**
     * The main tab screen whose tab bar the list hides while it rests at its top; null elsewhere.
     */
    private IfengTabMainActivity bottomBar;

    /**
     * Gson parser from response body to ChannelListUnit; a new one is made for each request.
     */
    private ContentParser<ChannelListUnit> createCacheParser() {
        return new ApiUrls.GsonBeanParser<>(ChannelListUnit.class);
    }


    @Override
    public LoadableView getLoadableView() {
        return loadableWrapper;
    }

    /**
     * Inflates the content and wraps it with this fragment as retry listener. It sets up the list
     * before adding the tips header, because the header is added to channelList.
     */
    @Override
    protected void initViews() {
        super.initViews();
        RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.fragment_list_channel_recommand, null);
        loadableWrapper = new LoadableViewWrapper(getActivity(), contentView, 1, true);
        loadableWrapper.setOnRetryListener(this);
        setupChannelList(contentView);

        addTipsHeader(contentView);
    }


    /**
     * The adapter gets channelItems itself, so any change to that list shows after
     * notifyDataSetChanged. The pager starts with hasMore true; loadChannelData sets it again and
     * stopLoadMore clears it.
     */
    public void setupChannelList(RelativeLayout contentView) {
        channelList = (ChannelList) contentView.findViewWithTag("tag_channel_list");
        channelAdapter = new RecommendChannelAdapter(getActivity());
        channelAdapter.setItemWidgetActionCallback(itemDeleteListener);
        channelAdapter.setFragment(this);
        channelAdapter.setItems(channelItems);
        channelList.setAdapter(channelAdapter);

        if (getActivity() instanceof PageListViewWithHeader.ListProgress) {
            channelList.setListProgress((PageListViewWithHeader.ListProgress) getActivity());
        }
        ListAdapterConfig<ChannelListUnit> lc = getPager();
        lc.setHasMore(true);
        channelList.setPullLoadEnable(true);
        channelList.setDataProvider(lc);
        channelList.setTriggerMode(0);
        channelList.setListViewListener(this);
        channelList.initWidths(getActivity(), IfengNewsApp.getInstance().getDisplayMetrics());
        channelList.setOnScrollListener(this);
        channelList.setOnItemClickListener(this);

    }

    @Override
    public TopBarHidePlaceHolder getTopBarPlaceHolder() {
        // Falls back to the parent's placeholder until the list exists.
        return channelList != null ? channelList.getPlaceHolderHeaderView() : super.getTopBarPlaceHolder();
    }

    /**
     * The tip sits in a header view, so list positions are offset by the header count;
     * restoreScrollPosition adds getHeaderViewsCount for this reason.
     */
    public void addTipsHeader(RelativeLayout contentView) {
        refreshTipsView = LayoutInflater.from(getActivity()).inflate(R.layout.common_tips_above_list_not_merge, null);
        refreshResultView = (TextView) refreshTipsView.findViewById(R.id.recommend_refresh_result);
        channelList.addHeaderView(refreshTipsView);
    }

    /**
     * Created by adCallback on the first non-empty ad result; null until then.
     */
    private ChannelPositionAds channelListAds;


    @Override
    public Class<ChannelListUnit> getBeanClass() {
        return ChannelListUnit.class;
    }

    /**
     * Retry from the error view. mustLoadPage makes the next foreground refresh do a full
     * "default" reload whatever the time gap. If the list is still empty, pullDownRefresh goes
     * through loadInitialData instead and the flag stays set.
     */
    @Override
    public void onRetry(View view) {

        mustLoadPage = true;
        getLoadableView().showLoading();
        pullDownRefresh(false);

    }

    /**
     * Pull-down gesture: cancels any earlier request, flags the first pull once for
     * IfengNewsFragment, and starts a "down" load.
     */
    @Override
    public void onRefresh() {
        Log.i("loong", "recom refreash");
        if (pendingRequest != null)
            pendingRequest.cancel();

        recordRefreshStatistic(false);
        if (!firstPullDone) {
            firstPullDone = true;
            IfengNewsFragment.recommendPulled = true;
        }
        loadChannelData(DOWN_ACTION);
        // For "down", loadChannelData leaves loadPending alone, so this line marks the load as
        // pending; that later allows the count tip.
        loadPending = true;
    }

    /**
     * Builds the request URL from the channel API. It picks "&" or "?" depending on whether the
     * API already has a query, then appends userId, action, the encoded city and province, and
     * pullNum for "up" or "down". Example: an API ending in "?x=1", action "down", no location and
     * pullDownPageNo 2 gives "…?x=1&userId=…&action=down&pullNum=2" before UrlUtil adds its
     * parameters. Returns "" without a channel or API.
     */
    private String buildChannelUrl(@NonNull String action) {
        String url = "";
        if (channel != null && !TextUtils.isEmpty(channel.getApi())) {
            StringBuilder builder = new StringBuilder(channel.getApi());
            if (channel.getApi().contains("?")) {
                builder.append("&");
            } else {
                builder.append("?");
            }
            builder.append("userId=").append(AppConfig.userId);
            builder.append("&action=").append(action);

            if (!TextUtils.isEmpty(city)) {
                builder.append("&city=").append(StringUtil.encodeGetParamsByUTF_8(city));
            }
            if (!TextUtils.isEmpty(province)) {
                builder.append("&province=").append(StringUtil.encodeGetParamsByUTF_8(province));
            }

            if ("up".equals(action)) {
                builder.append("&pullNum=").append(pullUpPageNo);
            } else if (DOWN_ACTION.equals(action)) {
                builder.append("&pullNum=").append(pullDownPageNo);
            }

            url = UrlUtil.appendParams(builder.toString());
        }
        return url;
    }


    /**
     * Queues a network request for the action and records it as currentAction. For "down" it
     * clears mustLoadOnline and leaves loadPending to the caller; "default" sets both flags; any
     * other action sets loadPending. The refresh time is stamped when the request is made, not
     * when it succeeds.
     */
    public void loadChannelData(@NonNull String action) {
        currentAction = action;
        // A new load turns paging back on after stopLoadMore turned it off.
        getPager().setHasMore(true);

        String url = buildChannelUrl(action);
        // Type 257 sets network requests apart from the 256 used by loadCacheAsync; loadComplete
        // and loadFail test for 256.
        BeanRequest<String, ?, ChannelListUnit> request = new BeanRequest<>(url, this, ChannelListUnit.class, createCacheParser(),
                false, 257, false);
        request.setForceRefresh(forceLoad);
        request.setCacheable(true);
        request.setCacheSettings(NewsCacheManager.getInstance().getCacheSettings());

        getRequestManager().addRequest(request);

        if (DOWN_ACTION.equals(action)) {
            clearMustLoadOnline();
        } else if (DEFAULT_ACTION.equals(action)) {
            loadPending = true;
            setMustLoadOnline();
        } else {
            loadPending = true;
        }
        saveRefreshTime();

        if (IfengLogger.isEnabled)
            IfengLogger.logDebug(this, "loadOnline:" + autoLoad);
    }


    /**
     * First fill of an empty list: the file cache if it exists, otherwise a network "default"
     * load.
     */
    private void loadInitialData() {
        if (hasCacheFile()) {
            loadCacheAsync();
        } else {
            loadChannelData(DEFAULT_ACTION);
        }
    }


    /**
     * Reads the serialized cache in a runnable posted to the main looper, so the file read runs on
     * the UI thread. The result then goes through the same postExecute and loadComplete or
     * loadFail path as a network result. A read that throws leaves the result null.
     */
    private void loadCacheAsync() {
        currentAction = DEFAULT_ACTION;

        handler.post(new Runnable() {
            @Override
            public void run() {
                BeanRequest<String, ?, ChannelListUnit> request = new BeanRequest<String, ContentParser<ChannelListUnit>, ChannelListUnit>(buildChannelUrl(DEFAULT_ACTION), RecommendChannelFragment.this, ChannelListUnit.class, createCacheParser(),
                        false, 256, false);
                request.setCacheable(true);
                ChannelListUnit cache = null;
                try {
                    cache = (ChannelListUnit) ObjectFileHelper.readObject(getCacheFilePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                request.setResult(cache);

                postExecute(request);

                // Only a null result counts as empty here, because isEmptyObject treats any
                // non-null ChannelListUnit as non-empty; postExecute returns null when neither the
                // cache nor the screen has items.
                if (isEmptyObject(request.getResult())) {
                    loadFail(request);
                } else {
                    loadComplete(request);
                }

            }
        });
        if (IfengLogger.isEnabled)
            IfengLogger.logDebug(this, "loadCache:" + cacheUnit);
    }


    /**
     * Only stamps the refresh time; called by the 10-minute timer and by foreground refreshes
     * after a gap of 10 to 60 minutes.
     */
    private void onRefreshTimerFired() {
        saveRefreshTime();
    }


    /**
     * Paging entry: page 1 in cacheFirst mode reads the file cache, and any other call sets PULLUP
     * mode and loads "up". It always returns false.
     */
    @Override
    public boolean loadPage(final int pageNo, int pageSize) {
        super.loadPage(pageNo, pageSize);

        if (cacheFirst && pageNo == 1) {
            loadCacheAsync();
        } else {
            if (AppConfig.debug)
                IfengLogger.logDebug("joim", "continue load, pageNo = " + pageNo + " ; pageSize = " + pageSize);
            setRefreshMode(RefreshMode.PULLUP);
            loadChannelData("up");
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (channelAdapter != null) {
            channelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        // Stops any playing list ad before the fragment leaves the foreground.
        stopVideoAd();
        super.onPause();
    }

    /**
     * The callbacks act on the action the request was built with, not on currentAction; this
     * returns null when the URI has no action.
     */
    private String getActionFromUri(@NonNull String uri) {
        return Uri.parse(uri).getQueryParameter("action");
    }

    /**
     * Merges a result into channelItems. Network results update the pull counters, clear the list
     * for "default", store the retain count for their action and trim the items already shown;
     * cache results trim the incoming list instead. Refresh items go in front and "up" items at
     * the end. Non-"up" results not read by loadCacheAsync then place the info row, jump to the
     * top, save the cache and show a tip; every call ends by re-arming the 10-minute timer.
     */
    @Override
    public void loadComplete(BeanRequest<?, ?, ChannelListUnit> request) {
        if (IfengLogger.isEnabled)
            IfengLogger.logDebug(this, "loadComplete:" + request);

        if (getActivity() == null)
            return;

        String action = getActionFromUri(request.getUri().toString());
        // Drops a queued tip hide and timer, so the ones scheduled below replace them.
        cancelPendingMessages();

        ChannelListUnit t = request.getResult();
        // Works on a shallow copy of the items; the result's own list is emptied, so
        // super.loadComplete receives a unit without items.
        ArrayList<ChannelItemBean> list = (ArrayList<ChannelItemBean>) (t.getItem().clone());
        removeInvalidItems(list);
        t.getItem().clear();

        // Counted after invalid items are dropped; this count drives the info row and the tip
        // text.
        int returnCount = list.size();


        // loadPending is cleared further down; this copy decides the count tip, so only loads
        // marked pending show it.
        boolean loadPendingBackup = loadPending;


        // Source 513 is a network result; a network "default" result replaces the whole list.
        if (request.getResultSource() == 513) {
            updateRetainCounters(action);
            if (DEFAULT_ACTION.equals(action)) {
                channelItems.clear();
            }
        } else if (DEFAULT_ACTION.equals(action)) {
            // A cached "default" result also resets both pull counters to 1.
            updateRetainCounters(action);
        }


        int connSucc = request.getResultSource();
        if (connSucc == 513) {//网络加载
            if (DEFAULT_ACTION.equals(action)) {
                // Persisted, so the next cold start trims its cached list with the same count.
                saveRetainCount(DEFAULT_ACTION, t.getSyRetainOldNew());
            } else if (DOWN_ACTION.equals(action)) {
                downRetainCount = t.getSyRetainOldNew();
            } else if ("up".equals(action)) {//调用方法restoreScrollPosition方法，需要 upRetainCount和savedScrollIndex，savedScrollTop
                upRetainCount = t.getSyRetainOldNew();
                savedScrollIndex = 0;
                savedScrollTop = 0;
                // Only a positive server count is turned into a window; -1 and 0 pass unchanged to
                // the trim and to restoreScrollPosition.
                if (upRetainCount > 0) {
                    //由于没有上拉数据量不一致时候仍然会导致跳动，此处记录上一部数据最后对象

                    int firstIndex = channelList.getFirstVisiblePosition();
                    int lastIndex = channelList.getLastVisiblePosition();
                    int visibleItemCount = lastIndex - firstIndex;//从First开始算
                    int up = Math.max(0, firstIndex - 1 - channelList.getHeaderViewsCount());//看不见顶部两行取一个
                    // up counts hidden rows above the view, less one and the headers; down counts
                    // rows hidden below the last visible one.
                    int down = Math.max(0, channelItems.size() + channelList.getHeaderViewsCount() - lastIndex);//剩余看不见的行
                    //第一段是本次所有看不见的行，第二段是停留在页面尽可能显示的行，第三段是标记一下
                    upRetainCount = Math.max(down + visibleItemCount + 1, upRetainCount);//取新老下拉较大值
                    // Example: first 10, last 15, one header, 30 items and server count 10 give
                    // visible 5, down 16, upRetainCount max(22, 10) = 22 and savedScrollIndex 1.
                    // The trim then drops the first 8 items, and restoreScrollPosition selects
                    // position 1 + 1 = 2, the item that was at position 10.
                    savedScrollIndex = Math.max(0, upRetainCount - (down + visibleItemCount));//如果没有新闻向下滑动直到上次阅读位置
                    if (savedScrollIndex > 0) {
                        View view = channelList.getChildAt(0);
                        if (view != null) {
                            // Keeps the pixel offset of the first visible child, so the restored
                            // row sits where it was.
                            savedScrollTop = view.getTop();
                        }

                    }
                }
            }
            // Network results trim the items already shown, before the new ones are added.
            reduceCacheForAction(action, connSucc, channelItems);
        } else {//缓存
            // Cache results trim the incoming list instead, with the same per-action counts.
            reduceCacheForAction(action, connSucc, list);
        }

        // Refresh items go in front; "up" results, and any result while the list is empty, go at
        // the end.
        if (!channelItems.isEmpty() && !"up".equals(action)) {
            channelItems.addAll(0, list);
        } else {
            channelItems.addAll(list);
        }

        if (!"up".equals(action) && request.getType() != 256 && getActivity() != null) {


            // A pull-down that returned items puts the info row right after them: 8 new items put
            // it at adapter position 8, where the first older item would be.
            if (returnCount != 0 && DOWN_ACTION.equals(action)) {
                if (t.getSyRetainOldNew() >= 0) {
                    channelAdapter.setPositionInfoIndex(returnCount);
                }
            }


            channelList.stopRefresh();
            channelList.setSelection(0);
            // The whole merged list becomes the file cache that loadInitialData reads.
            saveCache(channelItems);

            if (!tipsAnimating) {
                // Count tip: shown only when items arrived for a load marked pending. The header
                // spinner is hidden and the wrapper is tinted until the slide-in ends.
                if (returnCount > 0 && loadPendingBackup) {

                    refreshResultView.setVisibility(View.VISIBLE);

                    (channelList.getHeaderView().findViewById(R.id.circle_load_view)).setVisibility(View.INVISIBLE);
                    Animation progressAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.recom_msg_in);
                    if (loadableWrapper != null) {
                        loadableWrapper.setBackgroundColor(AppConfig.nightMode ?
                                getResources().getColor(R.color.rl_recommend_color_night)
                                : getResources().getColor(R.color.rl_recommend_color_normal));
                    }
                    progressAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (loadableWrapper != null) {
                                loadableWrapper.setBackgroundColor(Color.TRANSPARENT);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    refreshResultView.startAnimation(progressAnim);

                    refreshResultView.setText(
                            getString(R.string.tips_content_first_pull_down)
                                    + returnCount
                                    + getString(R.string.tips_content_second_pull_down)
                    );

                    refreshResultView.setOnClickListener(null);

                } else if (returnCount == 0 && !cacheFirst && DOWN_ACTION.equals(action)) {

                    // No-news tip, only for a "down" that returned nothing outside cacheFirst
                    // mode; it also updates the list's refresh-time text.
                    refreshResultView.setOnClickListener(null);
                    refreshResultView.setVisibility(View.VISIBLE);
                    (channelList.getHeaderView().findViewById(R.id.circle_load_view)).setVisibility(View.INVISIBLE);
                    Animation progressAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.recom_msg_in);
                    refreshResultView.startAnimation(progressAnim);
                    refreshResultView.setText(getString(R.string.tips_content_no_refresh));
                    channelList.setRefreshTime(AppConfig.getRefreshTimeText());
                    refreshResultView.setOnClickListener(null);

                } else {
                    // Otherwise the tip stays hidden and no hide message is queued.
                    refreshResultView.setVisibility(View.GONE);
                }

                if (refreshResultView.getVisibility() == View.VISIBLE) {
                    // Either visible tip collapses 1.5 s later through MSG_TIPS_HIDE.
                    handler.sendEmptyMessageDelayed(MSG_TIPS_HIDE, 1500);
                }
            }

        }

        // Cleared for every result, whichever branch ran above.
        loadPending = false;

        super.loadComplete(request);

        // Must follow super.loadComplete; it only acts on "up".
        restoreScrollPosition(action);


        // Re-arms the 10-minute timer that cancelPendingMessages removed at the start.
        handler.sendEmptyMessageDelayed(MSG_CONTINUE_REFRESH, 10 * 60 * 1000);

        // A cached "default" result triggers a network "default" reload when more than three hours
        // have passed since the stamped refresh time.
        reloadIfStale(request.getResultSource(), action);

        if (getRefreshMode() == RefreshMode.PULLDOWN) {
            UserCreditManager.addCredit(getContext(), UserCreditManager.CreditType.addBySlideDown);
        }
        // Cache results (512) never trigger the channel auto-jump.
        if (request.getResultSource() != 512) {
            autoJumpChannel(t);
        }
    }

    /**
     * When the result names a channel to jump to and the tab screen is showing IfengNewsFragment,
     * switches that fragment to the channel.
     */
    private void autoJumpChannel(ChannelListUnit t) {
        if (getActivity() instanceof IfengTabMainActivity && t != null && !TextUtils.isEmpty(t.getAutoJumpChannelID())) {
            IfengTabMainActivity activity = (IfengTabMainActivity) getActivity();
            if (activity.getCurrentFragment() instanceof IfengNewsFragment) {
                ((IfengNewsFragment) activity.getCurrentFragment()).switchToChannel(t.getAutoJumpChannelID());
            }
        }
    }

    /**
     * Reloads only for a cached "default" result whose gap is at least 10800000 ms (3 h). When no
     * time is saved, the default is now, so the gap is about 0 and nothing reloads.
     */
    private void reloadIfStale(int connSucc, @NonNull String action) {
        long lastInteractionTime = PreferenceUtil.getLong(getActivity(), "recomment_pause_time", System.currentTimeMillis());
        long now = System.currentTimeMillis();
        if (!DEFAULT_ACTION.equals(action) || connSucc != 512 || now - lastInteractionTime < 10800000L) {
            return;
        }

        loadChannelData(DEFAULT_ACTION);
    }

    /**
     * Adjusts the pullNum counters, not retain counts: "default" resets both to 1, and "up" and
     * "down" each raise their own.
     */
    private void updateRetainCounters(String action) {
        if (DEFAULT_ACTION.equals(action)) {
            pullUpPageNo = 1;
            pullDownPageNo = 1;
        } else if ("up".equals(action))
            pullUpPageNo++;
        else if (DOWN_ACTION.equals(action))
            pullDownPageNo++;
    }

    /**
     * Re-arms the timer in every case. When cacheFirst is on, a failed file-cache read (type 256)
     * stops there with no error shown. Otherwise the parent shows its failure state, an online
     * "up" failure ends paging, an offline failure shows the no-network state, and the spinner
     * stops.
     */
    @Override
    public void loadFail(BeanRequest<?, ?, ChannelListUnit> request) {
        if (IfengLogger.isEnabled)
            IfengLogger.logDebug(this, "loadFail:" + request);

        if (getActivity() == null)
            return;

        cancelPendingMessages();
        handler.sendEmptyMessageDelayed(MSG_CONTINUE_REFRESH, 10 * 60 * 1000);

        if (!cacheFirst || request.getType() != 256) {
            super.loadFail(request);
            if (NetworkUtils.isNetworkAvailable()) {
                if ("up".equals(getActionFromUri(request.getUri().toString()))) {
                    stopLoadMore();
                }
            } else {
                channelList.showNoNetwork();
            }

            loadPending = false;
            channelList.stopRefresh();
        }
    }

    /**
     * Turns off paging until the next loadChannelData sets hasMore again.
     */
    private void stopLoadMore() {
        getPager().setHasMore(false);
        channelList.setNoMoreData();
    }


    /**
     * Prepares a result before loadComplete. It copies the items and their ad links, drops invalid
     * ones, tags each with its source, removes ones already shown, sorts both lists and writes the
     * batch back. A result with no items while the list is also empty becomes null, which
     * loadCacheAsync treats as a failure.
     */
    @Override
    public void postExecute(BeanRequest<?, ?, ChannelListUnit> request) {
        ChannelListUnit response = request.getResult();
        String action = getActionFromUri(request.getUri().toString());
        if (response == null) {
            return;
        } else if (isEmptyObject(response.getItem()) && isEmptyObject(channelItems)) {
            request.setResult((ChannelListUnit) null);
        } else {
            // Works on a copy, so the response's list can be replaced as a whole below.
            ArrayList<ChannelItemBean> responseItems = ChannelItemCopier.copy(response.getItem());
            copyAdsLinks(responseItems);
            removeInvalidItems(responseItems);
            int connSucc = request.getResultSource();
            if (connSucc == 512) {
                for (ChannelItemBean item : responseItems) {
                    item.setBlt(ChannelItemBean.BLT_TYPE.other.toString());
                }
            } else if (connSucc == 513) {
                // arf marks loads that set mustLoadOnline (the "default" reloads), and mrf marks
                // all others.
                ChannelItemBean.BLT_TYPE type = isMustLoadOnline() ?
                        ChannelItemBean.BLT_TYPE.arf
                        : ChannelItemBean.BLT_TYPE.mrf;

                for (ChannelItemBean item : responseItems) {
                    item.setBlt(type.toString());
                }
            }

            if (!isEmptyObject(channelItems) && !isEmptyObject(responseItems)) {
                removeDuplicates(responseItems, channelItems);

            }
            // 排序
            ChannelItemSorter.sort(channelItems);
            ChannelItemSorter.sortNewItems(responseItems, "down", channelItems);
            response.getItem().clear();
            response.getItem().addAll(responseItems);

            // Statistics are sent only for network results; PULLDOWN stays set after sending,
            // while the other modes fall back to PULLDOWN.
            if (request.getResultSource() != 512) {// 非缓存回调才发送刷新统计
                switch (getRefreshMode()) {
                    case CLICK:
                        sendRefreshStatistic(RefreshType.click, responseItems);
                        resetRefreshMode();
                        break;
                    case CLICK_BUTTON:
                        sendRefreshStatistic(RefreshType.click_button, responseItems);
                        resetRefreshMode();
                        break;
                    case PULLDOWN:
                        sendRefreshStatistic(RefreshType.pulldown, responseItems);
                        break;
                    case PULLUP:
                        sendRefreshStatistic(RefreshType.pullup, responseItems);
                        resetRefreshMode();
                        break;
                    case NULL:
                    default:
                        break;

                }
            }
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void pullDownRefresh(final boolean toFull) {
        if (IfengLogger.isEnabled)
            IfengLogger.logDebug(this, "pullDownRefresh:" + toFull);

        // Waits one second. An empty list is then filled through loadInitialData; otherwise, when
        // online and not blocked, it blocks refreshes for a second and runs refreshOnForeground
        // with toFull as mustLoadOnline. mustLoadPage is used once and then cleared.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isEmptyObject is false for any non-null view, so this part only checks that the
                // wrapper exists.
                if (isEmptyObject(channelItems) && !isEmptyObject(loadableWrapper)) {
                    loadInitialData();
                } else if (NetworkUtils.isNetworkAvailable()) {
                    if (!refreshBlocked) {
                        refreshBlocked = true;
                        handler.sendEmptyMessageDelayed(MSG_REFRESH_BLOCK_RELEASE, 1000);
                        refreshResultView.setOnClickListener(null);

                        refreshOnForeground(toFull, mustLoadPage);
                        mustLoadPage = false;
                    }
                }

            }
        }, 1000);

    }

    @Override
    public void onDestroy() {
        // Detaches every listener set in setupChannelList and initViews, then drops all queued
        // handler work before setting the handler to null.
        super.onDestroy();
        loadableWrapper.setOnRetryListener((RetryListener) null);
        loadableWrapper.setOnRetryListener((View.OnClickListener) null);
        channelList.setOnItemClickListener(null);
        channelList.setListViewListener(null);
        channelList.setListProgress(null);
        channelList.setOnScrollListener(null);
        loadableWrapper.removeAllViews();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }


    }


    /**
     * 前台恢复时的刷新策略：根据传入参数和距上次刷新的时间判断是否需要联网请求
     *
     * @param mustLoadOnline 是否强制在线刷新
     * @param mustLoadPage   是否强制刷新
     */
    private void refreshOnForeground(final boolean mustLoadOnline, final boolean mustLoadPage) {
        if (IfengLogger.isEnabled)
            IfengLogger.logDebug(this, "foregroundRecommendChannel:mustLoadOnline-" + mustLoadOnline + " mustLoadPage-" + mustLoadPage);

        if (getActivity() == null)
            return;

        // Forced online: a "down" load after 300 ms.
        if (mustLoadOnline) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    channelList.startRefresh();
                    loadPending = true;
                    loadChannelData(DOWN_ACTION);
                }
            }, 300);
        } else {
            // The default of 0 makes the gap very large when no time is saved, so a first run gets
            // a full reload.
            final long lastInteractionTime = PreferenceUtil.getLong(getActivity(), "recomment_pause_time", 0L);
            long now = System.currentTimeMillis();
            long timeGap = now - lastInteractionTime;
            // A gap over an hour (3600000 ms), or a forced page load, gives a full "default"
            // reload marked mustLoadOnline; over 10 minutes only the time is stamped; 10 minutes
            // or less does nothing. Example: a 30-minute gap only stamps the time.
            if (timeGap > 3600000L || mustLoadPage) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setMustLoadOnline();
                        channelList.startRefresh();
                        loadChannelData("default");
                    }
                }, 300);
            } else if (timeGap > 10 * 60 * 1000) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadPending = false;
                        onRefreshTimerFired();
                    }
                }, 300);
            }
        }

    }


    /**
     * Drops advert items without a pid and other items without a document id. "recommendChannel"
     * and "tag" items are kept without one, and "featureIndex" items get the current time in
     * milliseconds as their id.
     */
    private void removeInvalidItems(List<ChannelItemBean> list) {
        if (list != null && list.size() > 0) {
            Iterator<ChannelItemBean> it = list.iterator();
            while (it.hasNext()) {
                ChannelItemBean item = it.next();
                if (StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(item.getType())) {
                    if (TextUtils.isEmpty(item.getPid())) {
                        it.remove();
                    }
                } else if ("featureIndex".equals(item.getType())) {
                    item.setDocumentId(System.currentTimeMillis() + "");
                } else if (!"recommendChannel".equals(item.getType()) && !"tag".equals(item.getType())
                        && isEmptyObject(item.getDocumentId())) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Calls copyAdsLink on each non-null item; null or empty lists are skipped.
     */
    private void copyAdsLinks(ArrayList<ChannelItemBean> mobile) {
        if (mobile != null && mobile.size() > 0) {
            for (ChannelItemBean item : mobile) {
                if (item != null) {
                    item.copyAdsLink();
                }
            }
        }
    }

    /**
     * 发送刷新统计
     */
    private void sendRefreshStatistic(RefreshType type, List<ChannelItemBean> responseItems) {
        StringBuilder actLog = new StringBuilder();
        int total = responseItems != null ? responseItems.size() : 0;

        actLog.append("type=").append(type.getAbbreviation())
                .append("$id=").append(channel != null ? (Object) channel.getId() : (Object) StatisticUtil.StatisticPageType.rcmd)
                .append("$pty=").append(StatisticUtil.StatisticPageType.ch)
                .append("$rfnum=").append(total);

        StatisticUtil.addRecord(StatisticUtil.StatisticRecordAction.action, actLog.toString());
    }


    /**
     * Stamps the current time under "recomment_pause_time"; refreshOnForeground and reloadIfStale
     * measure their gaps from it.
     */
    private void saveRefreshTime() {
        if (getActivity() != null)
            PreferenceUtil.putLong(getActivity(), "recomment_pause_time", System.currentTimeMillis());
    }

    /**
     * 取消定时刷新，删除提示结果
     */
    private void cancelPendingMessages() {
        // Leaves MSG_REFRESH_BLOCK_RELEASE queued, so an active block still ends on time.
        if (handler != null) {
            handler.removeMessages(MSG_CONTINUE_REFRESH);
            handler.removeMessages(MSG_TIPS_HIDE);
            handler.removeMessages(MSG_JOIM_ERROR);
        }
    }


    /**
     * Copies the items into the reused cacheUnit and serializes it to the channel's cache file. An
     * empty list writes nothing and leaves the old file in place, and write errors are ignored.
     */
    public void saveCache(ArrayList<ChannelItemBean> items) {
        if (!isEmptyObject(items)) {
            cacheUnit.getItem().clear();
            cacheUnit.getItem().addAll(items);
            try {
                File cacheFile = new File(getCacheFilePath());
                if (!cacheFile.exists()) {
                    cacheFile.createNewFile();
                }
                ObjectFileHelper.writeObject(cacheFile, cacheUnit);
            } catch (Exception e) {
            }
        }
    }

    /**
     * True only when the channel's cache file exists; an exception counts as no file.
     */
    private boolean hasCacheFile() {
        boolean exist = false;
        try {
            File cacheFile = new File(getCacheFilePath());
            if (cacheFile != null && cacheFile.exists()) {
                exist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return exist;
    }

    /**
     * The file name comes from the channel API through UrlUtil.toFileName, so this needs a
     * non-null channel.
     */
    private String getCacheFilePath() {
        return "/data/data/com.tortemex.news2//" +
                UrlUtil.toFileName(channel.getApi());
    }


    /**
     * Null is empty; strings are checked with TextUtils.isEmpty, collections by size, files by
     * existence and int arrays by length. Any other object, such as a ChannelListUnit or a view,
     * counts as non-empty.
     */
    private boolean isEmptyObject(Object obj) {
        boolean result = true;
        if (obj != null) {
            if (obj instanceof String) {
                result = TextUtils.isEmpty((String) obj);
            } else if (obj instanceof Collection<?>) {
                if (((Collection<?>) obj).size() > 0) {
                    result = false;
                }
            } else if (obj instanceof File) {
                if (((File) obj).exists()) {
                    result = false;
                }
            } else if (obj instanceof int[]) {
                if (((int[]) obj).length > 0) {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Tap to refresh. It cancels the queued timer and tip messages and sets CLICK mode, so
     * postExecute reports a click refresh. It then removes itself from the view, so a second tap
     * does nothing, and starts a "down" load.
     */
    @NBSInstrumented
    public class RefreshClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            cancelPendingMessages();
            RecommendChannelFragment.this.setRefreshMode(RefreshMode.CLICK);
            clearMustLoadOnline();
            v.setOnClickListener(null);
            channelList.startRefresh();
            loadChannelData(DOWN_ACTION);
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    /**
     * Defaults to PULLDOWN and falls back to it after CLICK, CLICK_BUTTON and PULLUP statistics
     * are sent.
     */
    private RefreshMode refreshMode = RefreshMode.PULLDOWN;

    public void setRefreshMode(RefreshMode mode) {
        refreshMode = mode;
    }

    public RefreshMode getRefreshMode() {
        return refreshMode;
    }

    private void resetRefreshMode() {
        refreshMode = RefreshMode.PULLDOWN;
    }

    enum RefreshMode {
        CLICK, PULLUP, PULLDOWN, CLICK_BUTTON, NULL
    }

    /**
     * Maps each kind of refresh to the statistic action string sent as its type.
     */
    enum RefreshType {
        pullup(StatisticUtil.StatisticRecordAction.pnp.toString()),
        click(StatisticUtil.StatisticRecordAction.ckup.toString()),
        pulldown(StatisticUtil.StatisticRecordAction.cdr.toString()),
        click_button(StatisticUtil.StatisticRecordAction.cdcr.toString());
        String abbreviation;

        RefreshType(String abbr) {
            abbreviation = abbr;
        }

        public String getAbbreviation() {
            return abbreviation;
        }
    }

    /*
     * 是否为自动刷新，决定网络数据的blt类型
	 */
    private boolean mustLoadOnline = false;


    private void setMustLoadOnline() {
        mustLoadOnline = true;
    }

    public void clearMustLoadOnline() {
        mustLoadOnline = false;
    }

    private boolean isMustLoadOnline() {
        return mustLoadOnline;
    }

    /**
     * True from the start of a refresh until loadComplete or loadFail. It allows the count tip,
     * and it stops the 10-minute timer from stamping the time while a load runs.
     */
    private boolean loadPending = false;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // When scrolling stops, visible items are reported and the onScroll baseline is reset.
            // The tab bar hides when the first child's top is exactly -2 and shows otherwise, and
            // the playing video is updated.
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                StatisticUtil.reportVisibleItem(ChannelItemBean.class, channelList);
                lastFirstVisibleItem = Integer.MIN_VALUE;


                if (channelList.getChildAt(0).getTop() == -2) {
                    if (bottomBar != null)
                        bottomBar.setTabMenuShowOrHide(View.GONE);
                } else {
                    if (bottomBar != null)
                        bottomBar.setTabMenuShowOrHide(View.VISIBLE);
                }
                PlayingVideoUrl.updatePlayingVideo(channelList, channelItems, channel, false);
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;

            default:
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        IVideoPlayer.onListScroll();
        // The ad stops once its position leaves the visible range: with the ad at 12 and rows 0 to
        // 9 visible, 0 + 10 < 12, so it stops.
        if (videoAdView != null && (firstVisibleItem + visibleItemCount < videoAdPosition || firstVisibleItem > videoAdPosition)) {
            stopVideoAd();
        }
        // Pages of five rows: first visible 0–4 is page 1 and 7 is page 2.
        currentPage = firstVisibleItem / 5 + 1;
        if (channel != null)
            StatisticUtil.reportUpScreen(channel, channel.getId(), currentPage);

        if (channelList.getAdapter() != null) {
            final View firstChild = channelList.getChildAt(0);
            if (firstChild != null) {
                // The first call after a reset takes the current position as its baseline.
                if (lastFirstVisibleItem == Integer.MIN_VALUE) {
                    lastFirstVisibleItem = firstVisibleItem;
                }
                int currentTop = firstChild.getTop();
                if (lastFirstVisibleItem != firstVisibleItem) {
                    lastFirstVisibleItem = firstVisibleItem;
                    lastChildTop = currentTop;
                }
                if (currentTop != lastChildTop) {
                    lastChildTop = currentTop;
                }
            }
        }
    }

    /**
     * Only video ad items are handled here. A click on a different ad first stops the old one;
     * this view and position are then recorded and the click is handed to ChannelItemRenderUtil.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        if (view.getId() == R.id.layout_video_ad) {
            if (videoAdView != null && position != videoAdPosition) {
                stopVideoAd();
            }
            videoAdView = view;
            videoAdPosition = position;
            TextView leftText = (TextView) view.findViewById(R.id.channel_left_text);
            ChannelItemRenderUtil.handleItemClick(getActivity(), parent.getItemAtPosition(position), leftText, channel, view, position, null);
        }
        NBSEventTraceEngine.onItemClickExit();
    }

    /**
     * Saves the first visible position as a string in AppConfig.listPositions under this
     * fragment's key, then stops any fling.
     */
    public void saveListPosition() {
        int position = channelList.getFirstVisiblePosition();
        AppConfig.listPositions.put(getPositionKey(), position + "");
        channelList.stopScrolling();
    }

    /**
     * Uses up the saved entry: it jumps there once and removes it, so a second call does nothing.
     */
    public void restoreListPosition() {
        String tag = AppConfig.listPositions.get(getPositionKey());
        if (!TextUtils.isEmpty(tag)) {
            int position = Integer.parseInt(tag);
            channelList.setSelection(position);
            AppConfig.listPositions.remove(getPositionKey());
        }
    }


    @Override
    public void recordRefreshStatistic(boolean logout) {
        // true records an automatic refresh and false an active one; onRefresh passes false.
        if (logout) {
            recordChannelAction(channel, StatisticUtil.ActionPty.auto, StatisticUtil.ActionChty.chrcmd);
        } else {
            recordChannelAction(channel, StatisticUtil.ActionPty.active, StatisticUtil.ActionChty.chrcmd);
        }
    }

    private static final String DOWN = "down";
    private static final String UP = "up";

    /**
     * Pixel top and post-header index that loadComplete sets for network "up" results and
     * restoreScrollPosition reads.
     */
    private int savedScrollTop;
    private int savedScrollIndex;

    /**
     * Picks the retain count for the action. "default" trims only cache results, with the saved
     * cacheRetainCount; "down" and "up" use the counts from the latest network result. A null or
     * empty action does nothing.
     */
    private void reduceCacheForAction(String action, int connSucc, List<ChannelItemBean> listItems) {
        if (!TextUtils.isEmpty(action)) {
            IfengLogger.logDebug("startReduceCacheData", "channelId = " + channel.getId() + "; action = " + action);
            if (DEFAULT_ACTION.equals(action) && connSucc == 512) {
                trimCacheList(listItems, action, cacheRetainCount);
            } else if (DOWN.equals(action)) {
                trimCacheList(listItems, action, downRetainCount);
            } else if (UP.equals(action)) {
                trimCacheList(listItems, action, upRetainCount);
            }
        }
    }


    /**
     * 对列表中展示的内容进行清理，只保留retainCount条
     *
     * @param listItems
     * @param action
     * @param retainCount
     */
    private void trimCacheList(List<ChannelItemBean> listItems, String action, int retainCount) {
        if (listItems == null || listItems.isEmpty())
            return;

        IfengLogger.logDebug("reduceCacheData", "channelId = " + channel.getId() + "; reatain count = " + retainCount);
        // 0 keeps everything and -1 clears the list; any other negative count also ends empty,
        // because no size reaches it.
        if (retainCount == 0)
            return;

        try {
            IfengLogger.logDebug("reduceCacheData", "channelId = " + channel.getId() + "; listItems size = " + listItems.size());
            if (retainCount == -1) {
                listItems.clear();
                IfengLogger.logDebug("reduceCacheData", "channelId = " + channel.getId() + "; listItems size 2 = " + listItems.size());
            } else {
                if (listItems.size() <= retainCount) {
                    IfengLogger.logDebug("reduceCacheData", "channelId = " + channel.getId() + "; listItems size 3 = " + listItems.size());
                    return;
                }

                if (listItems == null || listItems.isEmpty())
                    return;

                // For "up", items go from the front: 30 items with count 22 lose the first 8.
                if (UP.equals(action)) {
                    Iterator<ChannelItemBean> iterator = listItems.iterator();
                    int size = listItems.size();
                    while (iterator.hasNext()) {
                        ChannelItemBean bean = iterator.next();
                        iterator.remove();
                        size--;
                        if (size <= retainCount)
                            break;

                    }
                } else {
                    // Otherwise the head is kept: 30 items with count 22 keep indexes 0–21 and
                    // lose the last 8.
                    Iterator<ChannelItemBean> iterator = listItems.iterator();
                    int position = 0;
                    while (iterator.hasNext()) {
                        ChannelItemBean itemBean = iterator.next();
                        if (position >= retainCount) {
                            iterator.remove();
                        }
                        position++;
                    }
                }


                IfengLogger.logDebug("reduceCacheData", "channelId = " + channel.getId() + "; listItems size 4 = " + listItems.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Key "retain_old_data_count_<action>_<channel id>"; it is null without a channel id or
     * action, and saveRetainCount then skips.
     */
    private String getRetainKey(String action) {
        return channel != null && !TextUtils.isEmpty(channel.getId()) && !TextUtils.isEmpty(action) ? "retain_old_data_count_" + action + "_" + channel.getId() : null;
    }


    /**
     * Saves with apply, which does not block, and copies a "default" count into cacheRetainCount
     * for use in the same session.
     */
    private void saveRetainCount(String action, int retainCount) {
        String retainKey = getRetainKey(action);
        if (!TextUtils.isEmpty(retainKey)) {
            IfengLogger.logDebug("loadcomplete", retainKey + "; reatain count = " + retainCount);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
            editor.putInt(retainKey, retainCount);
            editor.apply();
            if (DEFAULT_ACTION.equals(action))
                cacheRetainCount = retainCount;
        }
    }

    /**
     * 上拉加载后根据保留条数恢复列表位置
     */
    private void restoreScrollPosition(@NonNull String action) {
        if (UP.equals(action)) {
            // -1 (all old items cleared) jumps to the top; 0 leaves the list where it is; any
            // other value selects the saved index offset by the header count, as traced in
            // loadComplete.
            if (upRetainCount == -1) {
                channelList.setSelection(0);
            } else if (upRetainCount != 0) {
                int heads = channelList.getHeaderViewsCount();
                channelList.setSelectionFromTop(heads + Math.max(0, savedScrollIndex), savedScrollTop);
            }
        }
    }


    /**
     * Collapses the tip over 250 ms by animating its layout height down to 0, then hides it and
     * restores the full height for the next tip.
     */
    private void hideTipsAnimated() {
        if (refreshResultView == null)
            return;

        if (tipsAnimating)
            return;

        // If the tip has not been laid out yet, this reads 0 and tries again on the next call.
        if (tipsHeight == 0) {
            tipsHeight = refreshResultView.getHeight();
        }

        refreshResultView.setText("");

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(tipsHeight, 0);
        valueAnimator.setTarget(refreshResultView);
        valueAnimator.setDuration(250).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int height = (int) (float) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams params = refreshResultView.getLayoutParams();
                params.height = height;
                refreshResultView.setLayoutParams(params);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                tipsAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                refreshResultView.setVisibility(View.GONE);
                // The full height goes back on the params, so the next tip appears at full size.
                refreshResultView.getLayoutParams().height = tipsHeight;
                tipsAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });


    }

}
