/*
 * Shows one local-news channel as a pull-to-refresh recycler list with two headers: a slide view
 * that holds the focus unit and a weather entry, and a strip of header ads. onCreate reads the
 * Channel from the arguments, and reset() builds the whole view tree once; onCreateView only
 * detaches that wrapper from any old parent and returns it. Pages are fetched as BeanRequests
 * built from buildPageUrl. postExecute cleans each result, loadComplete merges it into items (page
 * 1 also requests ads, rebuilds the focus unit and loads weather), and then the base class applies
 * it. The header ads (adMaterials) and the in-list ads (channelListAds) share their lists with the
 * adapters that draw them, so both are changed in place and followed by a notify.
 */
package com.tortemex.news2.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.ProvinceSwitchActivity;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.WeatherBean;
import com.tortemex.news2.bean.statistics.AdClickExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.channel.header.IfengPlaceholderView;
import com.tortemex.news2.ivideo.IVideoPlayer;
import com.tortemex.news2.plutus.android.view.VideoAdController;
import com.tortemex.news2.plutus.android.view.VideoAdPlayer;
import com.tortemex.news2.plutus.core.Constants;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.list_ads.BaseChannelListAds;
import com.tortemex.news2.widget.ChannelRecyclerList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.tortemex.news2.widget.TopBarHidePlaceHolder;
import com.tortemex.news2.widget.parallax_viewpager.IfengSlideView;
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ChannelItemRenderUtil;
import unnamed.PlayingVideoUrl;
import unnamed.PlutusClient;
import unnamed.ListStateListener;
import unnamed.UrlUtil;
import unnamed.ChannelAdConfig;
import com.tortemex.news2.util.ChannelPositionAds;
import unnamed.ItemTypeUtil;
import unnamed.NetworkUtils;
import unnamed.BeanRequest;
import unnamed.LoadListener;
import unnamed.RetryListener;
import unnamed.LoadableView;
import unnamed.ContentParser;
import unnamed.IfengLogger;
import com.jaltavia.view.recyclerview.RecyclerOnItemClickListener;
import unnamed.AppConfig;
import unnamed.ApiUrls;
import com.tortemex.news2.channel.ChannelRecyclerAdapter;
import unnamed.ItemActionHost;
import unnamed.LocalAdHeaderAdapter;

/**
 * @Description: 本地频道展示页
 */
@TargetApi(14)
public class LocalChannelFragment extends IfengListLoadableFragment<ChannelListUnits> implements RecyclerOnItemClickListener.ItemClickCallback, BaseChannelListAds.AdsListener, PullRefreshRecyclerView.OnRefreshListener {
    /**
     * Set once in onCreate and read for URLs, ids, names and intents; some paths check it for
     * null, others assume onCreate has set it.
     */
    private Channel channel;
    private LoadableViewWrapper loadableWrapper;
    private IfengPlaceholderView placeholderView;
    private LocalAdHeaderAdapter adAdapter;
    /**
     * Replaced by the result of every postExecute and loadComplete, so it only ever holds the most
     * recent response.
     */
    private ChannelListUnits listUnits = new ChannelListUnits();
    private ChannelRecyclerList recyclerList;
    private ChannelRecyclerAdapter listAdapter;
    private IfengSlideView slideView;
    /**
     * Becomes true on the first manual refresh or the first load past page 1; either one also sets
     * the global IfengNewsFragment.hasUserInteracted flag.
     */
    private boolean loadedOnce = false;
    /**
     * The unit the slide view shows: ensureFocusUnit replaces it on each first page, and
     * showWeather edits its item list in place.
     */
    private ChannelListUnit focusUnit = new ChannelListUnit();
    /**
     * The adapter, channelListAds and the click handlers all share this one list instance, so it
     * must be changed in place and never reassigned.
     */
    private ArrayList<ChannelItemBean> items = new ArrayList<>();
    /**
     * Shared by reference with adAdapter and AdPlaceholderClickListener; inlineAdCallback clears
     * and refills it rather than replacing it, so both holders keep seeing the current ads.
     */
    private List<AdMaterial> adMaterials = new ArrayList<>();
    /**
     * Created lazily by bannerAdCallback on its first non-empty result; it stays null for channels
     * that have no banner positions.
     */
    private ChannelPositionAds channelListAds;
    /**
     * Runs the delayed work from onRefresh and pullDownRefresh; onDestroy clears its queue and
     * sets it to null.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private WeatherBean weather = null;
    /**
     * Row view of the video ad last clicked in onItemClick2; stopVideoAd clears it, and the scroll
     * listener stops the ad once playingAdPosition leaves the visible range.
     */
    private View playingAdView;
    private int playingAdPosition;
    /**
     * pullDownRefresh sets this to false, and the next exposure report sets it back to true, so
     * each pull-down reports the header ads at most once; the initial true means the first ad load
     * reports nothing.
     */
    private boolean adRefreshNeeded = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry a Channel under this key, because the next line dereferences
        // it.
        channel = (Channel) getArguments().get("extra.com.ifeng.news2.channel");
        Log.d("LocalChannelFragment", channel.toString());
        // Builds every view here, before onCreateView, so the list, adapter and headers exist
        // before any load can start.
        reset();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The wrapper outlives each recreation of the fragment's view; a View can have only one
        // parent, and returning it while an old container still holds it would throw
        // IllegalStateException.
        if (loadableWrapper.getParent() != null) {
            ((ViewGroup) loadableWrapper.getParent()).removeView(loadableWrapper);
        }
        return loadableWrapper;
    }

    @Override
    public void onResume() {
        // The statistics page type is set to channel before the base resume runs.
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.ch.toString();
        super.onResume();
        // Rebinds every row on return, so anything changed in items while the page was hidden is
        // redrawn.
        if (null != listAdapter) {
            listAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onPause() {
        // Closes any playing inline video ad before the page leaves the screen.
        stopVideoAd();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancels queued requests whose tag matches this fragment, then detaches every listener
        // that refers back to it.
        IfengNewsApp.getInstance().getRequestQueue().cancelAll(this);
        // The casts pick between the two setOnRetryListener overloads, since a bare null would be
        // ambiguous; both kinds of listener are cleared.
        loadableWrapper.setOnRetryListener((RetryListener) null);
        loadableWrapper.setOnRetryListener((View.OnClickListener) null);
        recyclerList.setListViewListener(null);
        recyclerList.setListProgress(null);
        loadableWrapper.removeAllViews();
        recyclerList.release();
        // Removing callbacks first means no delayed refresh runnable can run after destroy; the
        // handler is then set to null.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public Class<ChannelListUnits> getBeanClass() {
        return ChannelListUnits.class;
    }

    /**
     * Adds the page number to the channel API with "&", so the API is expected to carry a query
     * already; for example "api?id=5" with page 2 becomes "api?id=5&page=2" before UrlUtil.build
     * finishes it.
     */
    private String buildPageUrl(int pageIndex) {
        String pageUrl = channel.getApi() + "&page=" + pageIndex;
        return UrlUtil.build(getActivity(), pageUrl);
    }

    /**
     * Throws when there is no "page" parameter (parseInt(null)) or when the URI is opaque; both
     * callers catch this and fall back to page 1.
     */
    private int parsePageNumber(String pageUrl) throws Exception {
        String pageNumberStr = Uri.parse(pageUrl).getQueryParameter("page");
        return Integer.parseInt(pageNumberStr);
    }

    private ContentParser<ChannelListUnits> createListParser() {
        return ApiUrls.channelListParser();
    }

    private ContentParser<WeatherBean> createWeatherParser() {
        return ApiUrls.weatherParser();
    }

    protected void configureRecyclerDisplay() {
        recyclerList.initWidths(getActivity(), IfengNewsApp.getInstance().getDisplayMetrics());
    }

    @Override
    protected void setupRecycledViewPool() {
        super.setupRecycledViewPool();
        // The base class builds the pool first; it is attached only when the list and the pool
        // both exist, which is why initLayout calls this last.
        if (recyclerList != null && null != recycledViewPool) {
            recyclerList.setRecycledViewPool(recycledViewPool);
        }
    }

    /**
     * Rebuilds the list, its layout manager, the background for the current night mode and the
     * header placeholder, then wires everything in initLayout; placeholderView must exist before
     * initLayout, because setupPlaceholder adds it as a header.
     */
    public void reset() {
        super.resetLoadState();
        recyclerList = new ChannelRecyclerList(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Children go back to the recycled pool when the RecyclerView detaches from the window,
        // which keeps the shared pool supplied when this list leaves the screen.
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerList.setLayoutManager(layoutManager);
        if (AppConfig.nightMode) {
            recyclerList.setBackgroundColor(getResources().getColor(R.color.main_tab_bg_night));
        } else {
            recyclerList.setBackgroundColor(getResources().getColor(R.color.white));
        }
        placeholderView = new IfengPlaceholderView(getActivity());
        // Null makes initLayout wrap the recycler list itself.
        initLayout((RelativeLayout) null);
        if (IfengLogger.isEnabled) {
            IfengLogger.logDebug(this, "reset:channel=" + channel);
        }
    }

    /**
     * Header order follows the add order: the slide view is added first and the ad placeholder
     * strip second, so the slide sits above the ads.
     */
    private void initLayout(RelativeLayout relativeLayout) {
        loadableWrapper = new LoadableViewWrapper(getActivity(), relativeLayout == null ? recyclerList : relativeLayout, 1, true);
        listAdapter = new ChannelRecyclerAdapter(getActivity(), channel);
        listAdapter.setItemListener(itemClickListener);
        listAdapter.setListStateListener(new ListStateListener() {
            @Override
            public void onStateChanged(boolean onlyNight) {

            }
        });
        // Passes the shared items list by reference, so later in-place edits only need a notify.
        listAdapter.setItems(items);
        slideView = new IfengSlideView(getActivity());
        // Tapping "change city" opens the province switcher with the current channel, its name and
        // its id.
        slideView.setChangeCityListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProvinceSwitchActivity.class);
                intent.putExtra("extra.com.ifeng.news2.switched_city_name", channel.getName());
                intent.putExtra("extra.com.ifeng.news2.channel", channel);
                intent.putExtra("ifeng.page.attribute.ref", channel.getId());
                getActivity().startActivity(intent);
            }
        });
        recyclerList.addHeaderView(slideView);
        // Kept hidden until a successful first page in loadComplete makes it visible.
        slideView.setFocusVisible(false);
        setupPlaceholder();
        recyclerList.setAdapter(listAdapter);
        recyclerList.setItemAnimator(null);
        // The progress callback is set only when the host activity implements ListProgress.
        if (getActivity() instanceof PageListViewWithHeader.ListProgress) {
            recyclerList.setListProgress((PageListViewWithHeader.ListProgress) getActivity());
        }
        recyclerList.setTopBarScrollListener(getTopBarScrollListener());
        recyclerList.setTriggerMode(0);
        // The pager hands each loaded page to the list (appended to items), and asks for the next one at its end.
        recyclerList.setPager(getPager());
        recyclerList.setListViewListener(this);
        recyclerList.addOnScrollListener(scrollListener);
        // Routes taps on the list to onItemClick2 and onItemLongClick.
        recyclerList.addOnItemTouchListener(new RecyclerOnItemClickListener(getContext(), recyclerList, this));
        configureRecyclerDisplay();
        // Retry taps on the loadable wrapper arrive in onRetry.
        loadableWrapper.setOnRetryListener(this);
        setupRecycledViewPool();
    }

    @Override
    public TopBarHidePlaceHolder getTopBarPlaceHolder() {
        // Falls back to the base placeholder until the list exists.
        return recyclerList != null ? recyclerList.getPlaceHolderHeaderView() : super.getTopBarPlaceHolder();
    }

    /**
     * Binds the header ad adapter to the shared adMaterials list; the 12dp divider padding becomes
     * pixels through the display density, so a density of 3.0 gives 36px, and the cast truncates
     * any fraction.
     */
    private void setupPlaceholder() {
        adAdapter = new LocalAdHeaderAdapter(getActivity(), channel.getId());
        adAdapter.setAds(adMaterials);
        placeholderView.setAdapter(adAdapter);
        placeholderView.setDividerPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
        placeholderView.setDividerDrawable(new ColorDrawable(Color.LTGRAY));
        placeholderView.setDividerWidth(1);
        if (AppConfig.nightMode) {
            placeholderView.setLineColor(getResources().getColor(R.color.channel_list_divider_night_color));
        }
        recyclerList.addHeaderView(placeholderView);
        // The listener gets the same list instance, so a click indexes into whatever ads are
        // current at that moment.
        placeholderView.setOnItemClick(new AdPlaceholderClickListener(adMaterials));
    }

    /**
     * Handles taps on the header ad strip: it preloads the ad's async-click images, sends a
     * click-exposure statistic for the ad and channel, and opens AdDetailActivity with the ad URL,
     * a geo flag and the channel id, using a slide-in transition.
     */
    class AdPlaceholderClickListener implements IfengPlaceholderView.OnPlaceholderItemClickListener {
        private List<AdMaterial> adMaterials = new ArrayList<>();

        public AdPlaceholderClickListener(List<AdMaterial> adMaterials) {
            this.adMaterials = adMaterials;
        }

        @Override
        public void onItemClick(int position, View v, ViewGroup parent) {
            if (adMaterials == null || adMaterials.isEmpty()) {
                return;
            }
            // Positions at or past the end of the list are ignored; for example, a tap on a third
            // view after the list has shrunk to two ads does nothing.
            if (adMaterials.size() > position) {
                AdMaterial adMaterial = adMaterials.get(position);
                ChannelItemRenderUtil.preloadImages(adMaterial.getAdAction().getAsync_click());
                AdClickExposure.newAdClickExposure().addDocID(adMaterial.getAdId()).addPosition(adMaterial.getPid())
                        .addChannelStatistic(channel.getId()).start();
                Intent intent = new Intent(getActivity(), AdDetailActivity.class);
                intent.setAction("com.tortemex.news2.action.from_local_header");
                intent.putExtra("URL", adMaterials.get(position).getAdAction().getUrl());
                intent.putExtra("GEO_ENABLED", true);
                intent.putExtra("ID_FROM", channel.getId());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        }
    }

    /**
     * Issues two loads. The header carousel always asks for every id in BaseChannelListAds.adIds
     * joined by commas (ids a and b become "a,b"). The in-list banner is requested only when
     * ChannelAdConfig has a position for this channel. This runs only from loadComplete, on page 1
     * with ads enabled.
     */
    private void requestAds() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("select", "adCarousel");
        params.put("position", TextUtils.join(",", BaseChannelListAds.adIds));
        PlutusClient.load(params, inlineAdCallback);
        if (channel != null && ChannelAdConfig.hasChannelAds(channel.getId())) {
            Map<String, String> bannerParams = new HashMap<String, String>();
            bannerParams.put("select", "adCarousel");
            bannerParams.put("position", ChannelAdConfig.getAdPosition(channel.getId()));
            PlutusClient.load(bannerParams, bannerAdCallback);
        }
    }

    /**
     * Feeds the in-list ads: an empty result leaves the existing ads as they are, and inserted ads
     * reach the screen through onListAdsInserted rather than through a notify here.
     */
    private PlutusClient.LoadCallback<List<PlutusBean>> bannerAdCallback = new PlutusClient.LoadCallback<List<PlutusBean>>() {

        @Override
        public void onSuccess(List<PlutusBean> resultObject) {
            if (resultObject == null || resultObject.isEmpty()) {
                return;
            }
            if (channelListAds == null) {
                channelListAds = new ChannelPositionAds(channel != null ? channel.getName() : null);
                channelListAds.setCallback(LocalChannelFragment.this);
            }
            channelListAds.setAdBeans(resultObject);
            channelListAds.buildAdItems();
            // Inserts into the shared items list directly, so the adapter sees the ads after its
            // next notify.
            channelListAds.insertAds(items);
        }

        @Override
        public void onError(Constants.ERROR error) {
        }

        @Override
        public void onStart() {
        }
    };

    /**
     * Builds the header ad list from the carousel response, then replaces adMaterials in place
     * only when filterAds keeps at least one material.
     */
    private PlutusClient.LoadCallback<List<PlutusBean>> inlineAdCallback = new PlutusClient.LoadCallback<List<PlutusBean>>() {

        @Override
        public void onSuccess(List<PlutusBean> resultObject) {
            if (resultObject == null || resultObject.isEmpty()) {
                return;
            }

            Iterator<PlutusBean> newAdIterator = resultObject.iterator();
            List<AdMaterial> newMaterials = new ArrayList<AdMaterial>();
            PlutusBean plutusBean;
            while (newAdIterator.hasNext()) {
                plutusBean = newAdIterator.next();
                if (plutusBean != null && plutusBean.getAdMaterials() != null && !plutusBean.getAdMaterials().isEmpty()) {
                    // Only the first material of each bean is used; null beans and beans with no
                    // materials are skipped.
                    newMaterials.add(plutusBean.getAdMaterials().get(0));
                }
            }

            // If filtering leaves nothing, the ads currently shown stay in place.
            if (filterAds(newMaterials)) {
                if (!adMaterials.isEmpty()) {
                    adMaterials.clear();
                }
                adMaterials.addAll(newMaterials);
                // Exposure is reported here only when a pull-down has left adRefreshNeeded false,
                // so the first ad load after creation is not reported.
                if (!adRefreshNeeded) {
                    adRefreshNeeded = true;
                    reportAdExposure(adMaterials);
                }
                if (adAdapter != null) {
                    adAdapter.notifyDataChanged();
                }
            }
        }

        @Override
        public void onError(Constants.ERROR error) {
        }

        @Override
        public void onStart() {

        }
    };

    /**
     * Works on the list in place and returns whether any material survived. The 2-to-4 size check
     * counts the raw list before invalid entries are removed, so four raw entries with three
     * invalid ones still return true with one left. Five entries, or a null list, return false
     * with nothing changed.
     */
    private boolean filterAds(List<AdMaterial> adMaterials) {
        boolean newAdFetched = false;
        if (adMaterials != null) {
            int totalSize = adMaterials.size();
            if (totalSize < 2 || totalSize > 4) {
                return false;
            }
            Iterator<AdMaterial> iterator = adMaterials.iterator();
            AdMaterial material;
            while (iterator.hasNext()) {
                material = iterator.next();
                // A material is dropped if it lacks text, an image URL, an action, an action URL
                // or conditions, or if its condition index is -1.
                if (TextUtils.isEmpty(material.getText()) || TextUtils.isEmpty(material.getImageURL()) || material.getAdAction() == null || TextUtils.isEmpty(material.getAdAction().getUrl()) || material.getAdConditions() == null || (material.getAdConditions().getIndex() == -1)) {
                    iterator.remove();
                } else {
                    newAdFetched = true;
                }
            }
            if (newAdFetched) {
                // Sorts the survivors by condition index in ascending order, so indices 3, 1, 2
                // end up as 1, 2, 3; equal indices compare as 0.
                Collections.sort(adMaterials, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        return compareMaterials((AdMaterial) lhs, (AdMaterial) rhs);
                    }

                    public int compareMaterials(AdMaterial lhs, AdMaterial rhs) {
                        return (lhs.getAdConditions().getIndex() == rhs.getAdConditions().getIndex()) ? 0 : (lhs.getAdConditions()
                                .getIndex() < rhs.getAdConditions().getIndex()) ? -1 : 1;
                    }
                });
            }
        }
        return newAdFetched;
    }

    /**
     * Sends one ad page view per material, using its ad id, pid and action pv URL; every material
     * here has an action, because adMaterials is only filled after filterAds.
     */
    private void reportAdExposure(List<AdMaterial> materials) {
        if (materials != null && !materials.isEmpty()) {
            for (AdMaterial adMaterial : materials) {
                StatisticUtil.sendAdPv(adMaterial.getAdId(), adMaterial.getPid(), adMaterial.getAdAction().getPvurl());
            }
        }
    }

    /**
     * Loads page 1 with cacheFirst false and request type 257, and asks for the response to be
     * saved in the cache under a key derived from its URL.
     */
    public void loadOnline() {
        resetLoadState();
        String param = buildPageUrl(1);
        if (IfengLogger.isEnabled) {
            IfengLogger.logDebug(this, "loadOnline#getParams(1)=" + param);
        }
        BeanRequest fullRequest = new BeanRequest<>(param, this, ChannelListUnits.class, createListParser(), false, 257).setTag(requestTag);
        fullRequest.setSaveToCache(true);
        fullRequest.setCacheKey(UrlUtil.toCacheKey(param));
        getLoader().startLoading(fullRequest);
    }

    /**
     * Handler for the list's pull-to-refresh. If the cached first page has expired under
     * listCacheExpiry, it reloads from the network; otherwise it collapses the header and, 500ms
     * later, redraws the list and the slide view and ends the loading state without any request.
     */
    @Override
    public void onRefresh() {
        if (null != refreshCallback) {
            refreshCallback.onRefreshStart();
        }
        recordRefreshStatistic(false);
        refreshing = true;
        // The first manual refresh also sets the global user-interaction flag.
        if (!loadedOnce) {
            loadedOnce = true;
            IfengNewsFragment.hasUserInteracted = true;
        }

        String param = buildPageUrl(1);
        if (IfengLogger.isEnabled) {
            IfengLogger.logDebug(this, "onRefresh#param=" + param);
        }
        if ((IfengNewsApp.getInstance().getRequestQueue().getCache().isExpired(param, AppConfig.listCacheExpiry))) {
            loadOnline();
        } else {
            recyclerList.collapseHeader();
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listAdapter.notifyDataSetChanged();
                    slideView.refresh();
                    slideView.finishLoading();
                }
            }, 500);
        }
    }

    /**
     * Requests the given page using the base cacheFirst flag; the type is 259 from loadPage and
     * from an online cache-first pull-down, and 258 from an offline pull-down.
     */
    private void doLoading(int pageNo, int type) {
        String param = buildPageUrl(pageNo);
        if (IfengLogger.isEnabled) {
            IfengLogger.logDebug(this, "doLoading#getParams(pageNo)=" + param + " flag=" + type);
        }
        getLoader().startLoading(new BeanRequest(param, this, ChannelListUnits.class, createListParser(), cacheFirst, type).setTag(requestTag));
    }

    /**
     * Pager callback for the next page: it sets forceLoad, counts any page past 1 as user
     * interaction, starts the load, and always returns false.
     */
    @Override
    public boolean loadPage(int pageNo, int pageSize) {
        super.loadPage(pageNo, pageSize);
        forceLoad = true;
        if (IfengLogger.isEnabled) {
            IfengLogger.logDebug(this, "loadPage#pageNo=" + pageNo);
        }

        if (pageNo > 1 && !loadedOnce) {
            loadedOnce = true;
            IfengNewsFragment.hasUserInteracted = true;
        }

        doLoading(pageNo, 259);
        return false;
    }

    /**
     * Switches the host tab to the channel named by the unit's auto-jump id, but only when the
     * host is IfengTabMainActivity and its current fragment is an IfengNewsFragment.
     */
    private void autoJumpChannel(ChannelListUnit unit) {
        if (this.getActivity() instanceof IfengTabMainActivity && unit != null && !TextUtils.isEmpty(unit.getAutoJumpChannelID())) {
            IfengTabMainActivity activity = (IfengTabMainActivity) this.getActivity();
            if (activity.getCurrentFragment() instanceof IfengNewsFragment) {
                ((IfengNewsFragment) activity.getCurrentFragment()).switchToChannel(unit.getAutoJumpChannelID());
            }
        }
    }

    /**
     * Ignored once the fragment is detached. The page number comes from the request URL and
     * defaults to 1, and blocked items are removed before anything else.
     */
    @Override
    public void loadComplete(BeanRequest<?, ?, ChannelListUnits> beanRequest) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        int pageInt;
        try {
            String url = beanRequest.getParam().toString();
            pageInt = parsePageNumber(url);
        } catch (Exception e) {
            e.printStackTrace();
            pageInt = 1;
        }
        listUnits = beanRequest.getResult();
        if (listUnits != null) {
            removeBlockedItems(listUnits);
        }
        if (IfengLogger.isEnabled) {
            IfengLogger.logDebug(this, "loadComplete#ChannelListUnits=" + listUnits);
        }
        // A first unit that reports failure puts the page in its offline state: a no-data view, a
        // hidden slide, an empty list, and a toast telling the user the channel is offline and to
        // switch to another.
        if (listUnits != null && !listUnits.isEmpty() && listUnits.get(0) != null && !listUnits.get(0).isSuccess()) {
            getLoadableView().showNoData();
            slideView.setFocusVisible(false);
            listAdapter.clearItems();
            recyclerList.setFooterState(3);
            Toast.makeText(getActivity(), "当前频道已下线 请切换到其他频道", Toast.LENGTH_SHORT).show();
            recyclerList.setFooterState(3);
        } else {
            if (pageInt > 1 && listUnits != null && !listUnits.isEmpty()) {
                // For later pages, items already shown are filtered out of the new page's first
                // unit before it is appended.
                filterDuplicates(listUnits.get(0).getItem(), items);
            }

            if (pageInt == 1) {
                // A null result is looped over as an empty collection, so nothing happens. Each
                // "top" unit's items are added to the front of the first unit, so a later top unit
                // ends up ahead of an earlier one: first [a, b], top1 [t1] and top2 [t2] give [t2,
                // t1, a, b].
                for (ChannelListUnit listUnit : listUnits != null ? listUnits : new ChannelListUnits()) {
                    String type = listUnit.getType();
                    if (!TextUtils.isEmpty(type) && "top".equalsIgnoreCase(type)) {
                        listUnits.get(0).getItem().addAll(0, listUnit.getItem());
                    }
                }
                if (AppConfig.adEnabled) {
                    requestAds();
                }
                // ensureFocusUnit adds a placeholder weather item; loadWeather later swaps in the
                // real one through showWeather.
                focusUnit = ensureFocusUnit(listUnits);
                slideView.setData(focusUnit, channel, beanRequest.getResultType() == 512);
                slideView.setFocusVisible(true);
                loadWeather(channel);
                recyclerList.setTotalPage(totalPage);
                listAdapter.clearItems();
                recyclerList.setRefreshTime(AppConfig.getRefreshTime());
                recyclerList.collapseHeader();
                // resetLoadState() runs before super.loadComplete so that the base class sees a fresh
                // first-page state when it applies the result.
                resetLoadState();
            }

            super.loadComplete(beanRequest);

            // On later pages, the in-list banner ads are refilled into the newly extended items
            // list, and the list is redrawn only when fillAdPositions reports a change.
            if (pageInt > 1 && AppConfig.adEnabled && channelListAds != null && channel != null && ChannelAdConfig.hasChannelAds(channel.getId()) && channelListAds.fillAdPositions(items)) {
                listAdapter.notifyDataSetChanged();
            }

            // Auto-jump is skipped for results of type 512.
            if (beanRequest.getResultType() != 512 && listUnits != null && !listUnits.isEmpty()) {
                autoJumpChannel(listUnits.get(0));
            }
        }
    }

    /**
     * Takes the first unit whose type is exactly "focus" (this match is case-sensitive) or creates
     * an empty one, then inserts a weather-tagged item: at index 1 when there are items, so [f1,
     * f2] becomes [f1, W, f2], or at index 0 when there are none. It also clears the slide's
     * weather.
     */
    private ChannelListUnit ensureFocusUnit(ChannelListUnits channelListUnits) {
        ChannelListUnit focusUnit = null;
        if (channelListUnits != null && !channelListUnits.isEmpty()) {
            for (ChannelListUnit listUnit : channelListUnits) {
                if (listUnit != null && "focus".equals(listUnit.getType())) {
                    focusUnit = listUnit;
                    break;
                }
            }
        }
        if (focusUnit == null) {
            focusUnit = new ChannelListUnit();
            focusUnit.setType("focus");
        }

        ChannelItemBean weatherBean = new ChannelItemBean();
        weatherBean.setWeatherTag(true);
        slideView.setWeather(null, channel);
        if (focusUnit.getItem().size() > 0) {
            focusUnit.getItem().add(1, weatherBean);
        } else {
            focusUnit.getItem().add(0, weatherBean);
        }
        return focusUnit;
    }

    /**
     * Replaces the weather item that ensureFocusUnit placed: it removes index 1 when there are two
     * or more items, otherwise index 0, and then adds the new one at index 1, or alone if the list
     * is now empty. So [f1, W, f2] becomes [f1, W', f2], and [W] becomes [W'].
     */
    private void showWeather(WeatherBean weather) {
        ChannelItemBean weatherBean = new ChannelItemBean();
        if (weather != null && !TextUtils.isEmpty(weather.getWeatherBg())) {
            weatherBean.setThumbnail(weather.getWeatherBg());
        }
        weatherBean.setWeatherTag(true);
        slideView.setWeather(weather, channel);
        if (focusUnit == null) {
            focusUnit = new ChannelListUnit();
            focusUnit.setType("focus");
        }
        List<ChannelItemBean> localFocus = focusUnit.getItem();
        if (localFocus != null && !localFocus.isEmpty()) {
            if (localFocus.size() > 1) {
                localFocus.remove(1);
            } else {
                localFocus.remove(0);
            }
        }
        if (localFocus != null) {
            if (localFocus.isEmpty()) {
                localFocus.add(weatherBean);
            } else {
                localFocus.add(1, weatherBean);
            }
        }
        slideView.setFocusVisible(true);
        slideView.setData(focusUnit, channel, false);
    }

    /**
     * Ignored once detached. A status of 256 only sets forceLoad, so that a later pullDownRefresh
     * goes ahead even when offline; any other status goes to the base handler, which collapses the
     * header and lays out the slide again.
     */
    @Override
    public void loadFail(BeanRequest<?, ?, ChannelListUnits> beanRequest) {
        if (!isAdded()) {
            return;
        }
        if (IfengLogger.isEnabled) {
            IfengLogger.logDebug(this, "loadFail:" + beanRequest.getParam());
        }
        if (null != slideView) {
            slideView.finishLoading();
        }
        if (beanRequest.getStatus() == 256) {
            forceLoad = true;
        } else {
            super.loadFail(beanRequest);
            recyclerList.collapseHeader();
            slideView.requestLayout();
        }
    }

    @Override
    public LoadableView getLoadableView() {
        return loadableWrapper;
    }

    /**
     * Clears adRefreshNeeded so the next ad load or no-reload pass reports exposure. An auto
     * refresh also shows the spinner and scrolls to the top. The real decision runs 300ms later on
     * the main handler.
     */
    @Override
    public void pullDownRefresh(final boolean auto) {
        adRefreshNeeded = false;
        if (IfengLogger.isEnabled) {
            IfengLogger.logDebug(this, "pullDownRefresh:" + auto);
        }
        if (auto) {
            recyclerList.startRefresh();
            recyclerList.scrollToPosition(0);
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // && binds tighter than ||, so this reads as (offline and not forced) or no
                    // channel.
                    if ((!NetworkUtils.isConnected()) && !forceLoad || channel == null) {
                        return;
                    }
                    String scrollUrl = buildPageUrl(1);
                    // Reloads if the refresh is automatic or the cache says page 1 needs it.
                    // Online with cacheFirst gives doLoading type 259; online without it resets
                    // the refresh state and calls loadOnline; offline, which forceLoad alone lets
                    // through, gives doLoading type 258.
                    if ((auto || (IfengNewsApp.getInstance().getRequestQueue().getCache().needsRefresh(scrollUrl)))) {
                        if (NetworkUtils.isConnected()) {
                            if (cacheFirst) {
                                doLoading(1, 259);
                            } else {
                                recyclerList.resetRefreshState();
                                loadOnline();
                            }
                        } else {
                            doLoading(1, 258);
                        }
                    } else {
                        // With no reload, the current header ads are reported once for this
                        // pull-down.
                        if (!adRefreshNeeded && adMaterials != null && !adMaterials.isEmpty()) {
                            adRefreshNeeded = true;
                            reportAdExposure(adMaterials);
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }, 300);
    }

    /**
     * Only results of type 513 are cleaned and passed on to the base; other types do not reach
     * super.postExecute here. An empty result is replaced with null.
     */
    @Override
    public void postExecute(BeanRequest<?, ?, ChannelListUnits> beanRequest) {
        if (beanRequest.getResultType() == 513) {
            int pageInt;
            try {
                String url = beanRequest.getParam().toString();
                pageInt = parsePageNumber(url);
            } catch (Exception e) {
                e.printStackTrace();
                pageInt = 1;
            }
            listUnits = beanRequest.getResult();
            if (listUnits == null || listUnits.size() < 1) {
                beanRequest.setResult((ChannelListUnits) null);
            } else {
                // On page 1, "top" units are marked and trimmed, and "focus" units lose items that
                // have no thumbnail; the type match here ignores case.
                if (pageInt == 1) {
                    for (ChannelListUnit unit : listUnits) {
                        String type = unit.getType();
                        if (!TextUtils.isEmpty(type) && "top".equalsIgnoreCase(type)) {
                            markTopItems(unit.getItem());
                            continue;
                        }

                        if (!TextUtils.isEmpty(type) && "focus".equalsIgnoreCase(type)) {
                            removeWithoutThumbnail(unit.getItem());
                        }
                    }
                }

                removeEmptyItems(listUnits.get(0).getItem());
                removeBlockedItems(listUnits);
                super.postExecute(beanRequest);
            }
        }
    }

    /**
     * Removes null items and items with an empty thumbnail, in place.
     */
    private void removeWithoutThumbnail(List<ChannelItemBean> channelItemBeans) {
        if (channelItemBeans != null) {
            Iterator<ChannelItemBean> itemBeanIterator = channelItemBeans.iterator();
            while (itemBeanIterator.hasNext()) {
                ChannelItemBean channelItemBean = itemBeanIterator.next();
                if (channelItemBean == null || TextUtils.isEmpty(channelItemBean.getThumbnail())) {
                    itemBeanIterator.remove();
                }
            }
        }
    }

    /**
     * Removes items with no title unless ItemTypeUtil allows an empty title for their type; every
     * entry must be non-null, because each one is dereferenced.
     */
    private void removeEmptyItems(List<ChannelItemBean> unit) {
        Iterator<ChannelItemBean> iterator = unit.iterator();
        while (iterator.hasNext()) {
            ChannelItemBean nextChannelEntity = iterator.next();
            if (TextUtils.isEmpty(nextChannelEntity.getTitle()) && !ItemTypeUtil.allowsEmptyTitle(nextChannelEntity.getType())) {
                iterator.remove();
            }
        }
    }

    /**
     * Drops null and untitled items, and marks the rest as top news with their update time
     * cleared.
     */
    private void markTopItems(List<ChannelItemBean> topUnit) {
        if ((topUnit == null) || (topUnit.size() == 0)) {
            return;
        }

        Iterator<ChannelItemBean> iterator = topUnit.iterator();
        while (iterator.hasNext()) {
            ChannelItemBean nextChannelEntity = iterator.next();
            if (nextChannelEntity == null || TextUtils.isEmpty(nextChannelEntity.getTitle())) {
                iterator.remove();
            } else {
                nextChannelEntity.setUpdateTime(null);
                nextChannelEntity.setIsTopNews(true);
            }
        }
    }

    /**
     * forceLoad lets the delayed pull-down go ahead even without a connection.
     */
    @Override
    public void onRetry(View retryView) {
        forceLoad = true;
        getLoadableView().showLoading();
        pullDownRefresh(true);
    }

    @Override
    public void onListAdsInserted(boolean changed) {
        if (changed) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears playingAdView before closing the ad, so a repeated call does nothing; the player is
     * looked up inside the stored row view.
     */
    public void stopVideoAd() {
        if (playingAdView != null) {
            VideoAdPlayer adPlayer = (VideoAdPlayer) playingAdView.findViewById(R.id.video_ad_player);
            playingAdView = null;
            VideoAdController controller = adPlayer.getController();
            if (controller != null) {
                controller.closeAd();
            }
        }
    }

    /**
     * Keeps statistics, the top-bar shadow and the video ad in step with scrolling.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
            switch (scrollState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // When scrolling stops, visible items are reported, and the top-bar shadow is
                    // hidden only when the first child's top is exactly -2.
                    StatisticUtil.reportVisibleItem(ChannelItemBean.class, recyclerList);
                    if ((recyclerList.getChildAt(0)).getTop() == -2) {
                        if (null != topBarController) {
                            topBarController.setShadowVisibility(View.GONE);
                        }
                    } else {
                        if (null != topBarController) {
                            topBarController.setShadowVisibility(View.VISIBLE);
                        }
                    }
                default:
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int pos = recyclerList.getFirstVisiblePosition();
            int offset = recyclerList.getVisibleItemCount();
            // Counts screens in blocks of five rows, so first visible position 12 gives screen 3.
            mScreenNum = pos / 5 + 1;
            if (channel != null) {
                StatisticUtil.reportUpScreen(channel, channel.getId(), mScreenNum);
            }
            if (playingAdView != null) {
                // Stops the playing ad once its position falls outside the first-visible to
                // first-visible-plus-count range; for example, position 10 with 6 visible rows and
                // an ad at 17 gives 16 < 17, so the ad stops.
                if (offset + pos < playingAdPosition || pos > playingAdPosition) {
                    stopVideoAd();
                }
            }
        }
    };

    /**
     * Handles only video ad rows whose position lies within items. A click on a different ad stops
     * the current one first, then records the new view and position before handing the click on.
     */
    @Override
    public void onItemClick2(View view, int position) {
        if (view.getId() == R.id.layout_video_ad && position < items.size()) {
            ChannelItemBean item = items.get(position);
            if (playingAdView != null && position != playingAdPosition) {
                stopVideoAd();
            }
            playingAdView = view;
            playingAdPosition = position;
            ChannelItemRenderUtil.handleItemClick(getActivity(), item, (TextView) view.findViewById(R.id.channel_left_text), channel, view, position, null);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    /**
     * Resets the weather, URL-encodes the channel name as UTF-8 (a space becomes "+"), formats it
     * into weatherUrlFormat, and loads it into weatherCallback under requestTag; UTF-8 is always
     * supported, so the catch is a formality.
     */
    private void loadWeather(Channel channel) {
        weather = null;
        String encodeName = null;
        try {
            encodeName = URLEncoder.encode(channel.getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (encodeName != null) {
            IfengNewsApp.getBeanLoader().startLoading(new BeanRequest(UrlUtil.build(String.format(AppConfig.weatherUrlFormat, encodeName)),
                    weatherCallback,
                    WeatherBean.class,
                    createWeatherParser(),
                    257).setTag(requestTag));
        }
    }

    /**
     * Success and failure both call showWeather, so the placeholder weather item is replaced
     * either way; nothing happens once the fragment is detached.
     */
    private LoadListener<WeatherBean> weatherCallback = new LoadListener<WeatherBean>() {

        @Override
        public void postExecut(BeanRequest<?, ?, WeatherBean> request) {

        }

        @Override
        public void loadComplete(BeanRequest<?, ?, WeatherBean> request) {
            if (isAdded()) {
                weather = request.getResult();
                showWeather(weather);
            }
        }

        @Override
        public void loadFail(BeanRequest<?, ?, WeatherBean> request) {
            if (isAdded()) {
                showWeather((WeatherBean) null);
            }
        }
    };

    @Override
    public String getChannelId() {
        return channel != null ? channel.getId() : super.getChannelId();
    }

    @Override
    public void doBeforeStyleModeChange() {
        int lastPosition = recyclerList.getFirstVisiblePosition();
        AppConfig.listPositions.put(getPositionKey(), lastPosition + "");
        if (slideView != null) {
            slideView.stop();
        }
    }

    @Override
    public void doAfterStyleModeChangeForResume() {
        String key = AppConfig.listPositions.get(getPositionKey());
        if (!TextUtils.isEmpty(key)) {
            int lastPosition = Integer.parseInt(key);
            recyclerList.scrollToPosition(lastPosition);
            AppConfig.listPositions.remove(getPositionKey());
        }
    }

    @Override
    public void recordRefreshStatistic(boolean auto) {
        if (auto) {
            reportChannelAction(channel, StatisticUtil.ActionPty.auto, StatisticUtil.ActionChty.other);
        } else {
            reportChannelAction(channel, StatisticUtil.ActionPty.active, StatisticUtil.ActionChty.other);
        }
    }

    /**
     * Only the delete action (del_click) is handled. The item is removed through the adapter,
     * every video player is released if its mp4 is the one playing, and its document id goes to
     * addBlockedId; loadComplete and postExecute pass each result through removeBlockedItems.
     */
    public ItemActionHost.ItemClickCallback itemClickListener = new ItemActionHost.ItemClickCallback() {
        @Override
        public void onItemClick(View stick, ChannelItemBean entity, int position) {

        }

        @Override
        public void onAction(int where, int type, Object object) {
            if (R.id.del_click == where) {
                int index = -1;
                // Matches by identity, so an equal but separate copy of the item is not found and
                // nothing is removed.
                for (int i = 0; i < items.size(); i++) {
                    if (object == items.get(i)) {
                        index = i;
                        break;
                    }
                }

                if (index != -1) {
                    ChannelItemBean channelEntity = ((ChannelItemBean) object);
                    listAdapter.removeItem(index);
                    if (channelEntity.getLink() != null && !TextUtils.isEmpty(channelEntity.getLink().getMp4()) && channelEntity.getLink().getMp4().equals(PlayingVideoUrl.getCurrentUrl())) {
                        IVideoPlayer.releaseAll();
                    }
                    addBlockedId(channelEntity.getDocumentId());
                }
            }
        }
    };
}
