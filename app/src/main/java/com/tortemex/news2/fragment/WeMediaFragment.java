/*
 * Shows a list of media channel units with a swipeable slide header and a two-entry shortcut
 * header, loading pages over the network and inserting ads. initViews runs from onCreate, so the
 * list, headers, adapter and wrapper exist before onCreateView returns the wrapper. Page requests
 * go through getLoader(), with this fragment as listener: postExecut filters and validates each
 * parsed result, then loadComplete resets headers on page 1, drops duplicate ids on later pages,
 * and starts carousel-ad and subscription-status requests. loadedUnits is the adapter's item list.
 * playingView and playingPosition track the one video ad row that is open, which is closed on
 * pause or when it scrolls out of view.
 */
package com.tortemex.news2.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.MyRecSubscriptionActivity;
import com.tortemex.news2.activity.SubscriptionsListActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SubStatus;
import com.tortemex.news2.bean.SubscriptionItem;
import com.tortemex.news2.bean.WeMediaChannelUnit;
import com.tortemex.news2.bean.WeMediaChannelUnits;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.header.IfengPlaceholderView;
import com.tortemex.news2.plutus.android.view.VideoAdController;
import com.tortemex.news2.plutus.android.view.VideoAdPlayer;
import com.tortemex.news2.plutus.core.model.bean.AdMaterial;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;
import unnamed.ChannelFragmentFactory;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.list_ads.BaseChannelListAds;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.parallax_viewpager.IfengSlideView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.UserAccountPrefs;
import unnamed.ChannelItemRenderUtil;
import unnamed.CarouselAdsManager;
import unnamed.CarouselStateListener;
import unnamed.ChannelAdConfig;
import unnamed.AppConfig;
import unnamed.DeviceUtil2;
import unnamed.ImageLoader;
import unnamed.ItemActionListener;
import com.tortemex.news2.widget.PageListViewWithHeader.ListProgress;
import com.tortemex.news2.widget.PageListViewWithHeader.ListViewListener;
import unnamed.LoadListener;
import unnamed.BeanRequest;
import unnamed.IfengLogger;
import unnamed.NetworkUtils;
import unnamed.ContentParser;
import unnamed.ApiUrls;
import unnamed.BadgeHeaderAdapter;
import unnamed.PlutusCallback;
import unnamed.PlutusRequest;
import unnamed.RetryListener;
import unnamed.SlideShowUpdater;
import com.jaltavia.loader.StateAble;
import unnamed.StyleModeObserver;
import unnamed.UrlUtil;
import unnamed.WeMediaListAdapter;

/**
 * 自媒体频道页面的Fragment.
 */
public class WeMediaFragment extends IfengListLoadableFragment<WeMediaChannelUnits> implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, SlideShowUpdater, StyleModeObserver,
        ListViewListener {

    /**
     * Read from the arguments in onCreate; supplies the list URL, the ad site, the channel id and
     * the statistic reference used across the fragment.
     */
    private Channel channel;

    private final String channelExtraKey = "extra.com.ifeng.news.channel";

    /**
     * Latest parsed page result; both postExecut and loadComplete overwrite it from the finished
     * request.
     */
    private WeMediaChannelUnits units;

    /**
     * First focus unit of the last page-1 result with items, kept so updateSlideShow can bind it
     * to slideView again later.
     */
    private ChannelListUnit focusUnit;

    private ChannelList channelList;

    private WeMediaListAdapter adapter;

    /**
     * The same list instance is given to the adapter with setItems, so changing it changes what
     * the list shows. It is cleared on page 1 before the base loadComplete runs, and its ids are
     * used to drop duplicates from later pages.
     */
    private ArrayList<WeMediaChannelUnit> loadedUnits = new ArrayList<WeMediaChannelUnit>();

    private LoadableViewWrapper loadableWrapper;

    private IfengSlideView slideView;

    /**
     * True while slideView is among the list headers; loadComplete uses it to decide whether to
     * remove the slide header or to add it back.
     */
    private boolean headerShown;

    /**
     * Bound to the main looper; ad callbacks and delayed refresh work are posted here, so views
     * are only touched on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    // 广告播放相关
    private View playingView;
    /**
     * List position of the ad row that was last clicked; onScroll compares it with the visible
     * range, and onItemClick compares it with a newly clicked ad.
     */
    private int playingPosition;

    // 插页广告列表
    private BaseChannelListAds<WeMediaChannelUnit> listAds;
    /**
     * Replaced as a whole on each carousel-ad response, then merged into the slide show.
     */
    private ArrayList<PlutusBean> plutusBeans = new ArrayList<PlutusBean>();

    // 轮播图管理器
    private CarouselAdsManager<ChannelItemBean> carouselAds;

    /**
     * Receives the carousel ads for the channel's ad site. The update is posted to the main
     * handler and skipped when the fragment is not added. mergeAds returns a flag that
     * updateSlideShow uses either to rebind the slides or to advance to the next one.
     */
    private PlutusCallback<ArrayList<PlutusBean>> plutusCallback = new PlutusCallback<ArrayList<PlutusBean>>() {

        @Override
        public void onSuccess(final ArrayList<PlutusBean> entities) {

            if (isAdded()) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        plutusBeans.clear();
                        if (entities != null) {
                            plutusBeans.addAll(entities);
                        }
                        if (carouselAds != null) {
                            updateSlideShow(carouselAds.mergeAds(channel.getAdSite(), slideView.getCurrentItem(),
                                    plutusBeans));
                        }
                    }
                });
            }
        }

        @Override
        public void onFailure(Throwable e) {

        }
    };

    /**
     * Receives list ads and attaches each one to a visible row whose plutus position matches the
     * ad's position, then refreshes the adapter even if nothing matched.
     */
    private PlutusCallback<List<PlutusBean>> plutusListCallback = new PlutusCallback<List<PlutusBean>>() {

        @Override
        public void onSuccess(List<PlutusBean> entities) {

            if (isAdded() && null != entities && null != adapter) {
                int firstVisibleItem = channelList.getFirstVisiblePosition();
                int lastVisibleItem = channelList.getLastVisiblePosition();
                // Scans from one before the first visible position up to one before the last. For
                // example, with visible positions 3 to 6, i runs from 2 to 5. Index 0 is skipped,
                // and so is any index at or past the adapter count.
                for (int i = firstVisibleItem - 1; i < lastVisibleItem; i++) {
                    if (i > 0 && i < adapter.getCount()) {
                        WeMediaChannelUnit unit = (WeMediaChannelUnit) channelList.getItemAtPosition(i);
                        // Only rows with a positive plutus position can hold an ad; the first ad
                        // whose position matches is used.
                        if (unit != null && unit.getPlutusPosition() > 0) {
                            for (PlutusBean bean : entities) {
                                if (bean.getPosition() == unit.getPlutusPosition()) {
                                    unit.setPlutusBean(bean);
                                    break;
                                }
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(Throwable e) {

        }
    };

    /**
     * Orders ad materials by ascending plutus position, computed by subtracting the two positions.
     */
    private Comparator<AdMaterial> adComparator = new Comparator<AdMaterial>() {

        @Override
        public int compare(AdMaterial lhs, AdMaterial rhs) {

            return lhs.getPlutusPostion() - rhs.getPlutusPostion();
        }
    };

    /**
     * Second list header with two entries: subscribe (index 0) and the subscriptions list (index
     * 1).
     */
    private IfengPlaceholderView placeholderView;

    private BadgeHeaderAdapter placeholderAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The channel has to be read before initViews, because the adapter is built with it.
        channel = (Channel) getArguments().get(channelExtraKey);

        initViews();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
        // Closes any open video ad, then cancels every request in the app's request queue tagged
        // with this fragment, so no results arrive while paused.
        stopVideoAd();
        IfengNewsApp.getInstance().getRequestQueue().cancelAll(this);
    }

    /**
     * Clears playingView before closing the controller, so a repeated call does nothing; a player
     * without a controller is only forgotten.
     */
    public void stopVideoAd() {

        if (null != playingView) {
            VideoAdPlayer videoAdPlayer = (VideoAdPlayer) playingView.findViewById(R.id.video_ad);
            playingView = null;
            VideoAdController controller = videoAdPlayer.getController();
            if (controller != null) {
                controller.closeAd();
            }
        }
    }

    @Override
    public void onForegroundRunning() {

        super.onForegroundRunning();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The wrapper is built once in onCreate and returned again each time the view is
        // recreated. A view can have only one parent, so it is first detached from any earlier
        // container.
        if (loadableWrapper.getParent() != null) {
            ((ViewGroup) loadableWrapper.getParent()).removeView(loadableWrapper);
        }
        return loadableWrapper;
    }

    /**
     * Builds the list, the wrapper and the adapter. Both headers are added before setAdapter,
     * which older ListView versions require; slideView goes first so it sits above the
     * placeholder.
     */
    @Override
    public void initViews() {

        super.initViews();
        channelList = new ChannelList(getActivity());
        // Background colour follows the night-mode flag as it is when the view is built.
        if (AppConfig.isNightMode) {
            channelList.setBackgroundColor(getResources().getColor(R.color.main_bg_night));
        } else {
            channelList.setBackgroundColor(getResources().getColor(R.color.bg_gray_c));
        }
        slideView = new IfengSlideView(getActivity());
        channelList.addHeaderView(slideView);
        headerShown = true;
        loadableWrapper = new LoadableViewWrapper(getActivity(), channelList);

        if (getActivity() instanceof ListProgress) {
            channelList.setListProgress((ListProgress) getActivity());
        }
        channelList.setListViewListener(this);
        channelList.setOnScrollListener(this);
        channelList.setOnItemClickListener(this);
        setupChannelList();

        loadableWrapper.setOnRetryListener(this);
        initPlaceholder();
        adapter = new WeMediaListAdapter(getActivity(), channel);
        adapter.setItemActionListener(itemListener);
        // Carousel state changes from the adapter are forwarded to carouselAds, but only while it
        // is set.
        adapter.setCarouselStateListener(new CarouselStateListener() {

            @Override
            public void onCarouselStateChanged(String channelName, int secondaryPosition, int primaryPosition,
                    String channelId) {

                if (carouselAds != null) {
                    carouselAds.setCarouselAdsState(channelName, secondaryPosition, primaryPosition,
                            WeMediaFragment.this, channelId);
                }
            }
        });
        adapter.setItems(loadedUnits);
        channelList.setAdapter(adapter);
        channelList.setDataProvider(getPager());
        // Extra view inflated from view_sub_list and added to the wrapper next to the list.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.view_sub_list, null);
        loadableWrapper.addView(headerView);

        initToastAboveList(loadableWrapper);
    }

    /**
     * Titles and icons are set as parallel arrays, so index 0 is subscribe and index 1 is
     * subscription details; the click switch uses the same indices.
     */
    @SuppressLint("NewApi")
    private void initPlaceholder() {
        placeholderView = new IfengPlaceholderView(getActivity());
        placeholderAdapter = new BadgeHeaderAdapter(getActivity(), R.layout.list_item_placeholder);

        int textSourceIds[] = new int[] { R.string.placeholder_subscription,
                R.string.placeholder_subscription_details };

        int[] source = AppConfig.isNightMode ? new int[] { R.drawable.forum_listitem_icon_placeholder_sub_night,
                R.drawable.forum_listitem_icon_placeholder_subdetails_night } : new int[] {
                R.drawable.forum_listitem_icon_placeholder_sub,
                R.drawable.forum_listitem_icon_placeholder_subdetails };

        placeholderAdapter.setTitles(textSourceIds);

        placeholderAdapter.setIcons(source);

        placeholderView.setAdapter(placeholderAdapter);
        int dividerColor = AppConfig.isNightMode ? getResources().getColor(R.color.list_item_divider_night) : getResources()
                .getColor(R.color.list_item_divider);
        placeholderView.setDividerDrawable(new ColorDrawable(dividerColor));
        // 12 dp converted to pixels for the current density; at density 2.0 this gives 24 px of
        // divider padding.
        placeholderView.setDividerPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics()));
        placeholderView.setDividerWidth(1);
        placeholderView.setOnItemClick(new IfengPlaceholderView.OnPlaceholderItemClickListener() {

            @Override
            public void onItemClick(int position, View view, ViewGroup container) {
                switch (position) {
                case 0:
                    onSubscribeClick();
                    break;
                case 1:
                    openSubscriptionsList();
                    break;
                default:
                    break;
                }
            }
        });

        // Added after slideView, so this header shows below the slide header.
        channelList.addHeaderView(placeholderView);
    }

    /**
     * 订阅事件
     */
    private void onSubscribeClick() {

        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.msub).builder().runStatistics();

        if (UserAccountPrefs.getInstance().isLoggedIn()) { // 判断是否已登录
            Intent intent = new Intent(getActivity(), MyRecSubscriptionActivity.class);
            if (channel != null) {
                intent.putExtra("ifeng.page.attribute.ref", channel.getStatistic());
            }
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_left_out);
            placeholderView.setItemVisibility(0, View.GONE);
        } else {
            openLogin();
        }
    }

    /**
     * 打开登录页
     */
    private void openLogin() {
        // Request code 101 is the value onActivityResult checks. The reference extra falls back to
        // an empty string when there is no channel.
        Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
        intent.putExtra("ifeng.page.attribute.ref", channel != null ? channel.getStatistic() : "");
        intent.setClass(getActivity(), AccountLoginActivity.class);
        startActivityForResult(intent, 101);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_left_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Login state is checked again rather than relying on resultCode, so any return from the
        // login screen with a logged-in account leads to the subscription screen.
        if (requestCode == 101 && UserAccountPrefs.getInstance().isLoggedIn()) {
            Intent intent = new Intent(getActivity(), MyRecSubscriptionActivity.class);
            if (channel != null) {
                intent.putExtra("ifeng.page.attribute.ref", channel.getStatistic());
            }
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_left_out);
            placeholderView.setItemVisibility(0, View.GONE);
        }
    }

    /**
     * 打开订阅管理
     */
    private void openSubscriptionsList() {

        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.fd).builder().runStatistics();
        Intent intent = new Intent(getActivity(), SubscriptionsListActivity.class);
        if (channel != null) {
            intent.putExtra("ifeng.page.attribute.ref", channel.getStatistic());
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_left_out);
    }

    private void setupChannelList() {

        channelList.initWidths(getActivity(), IfengNewsApp.getInstance().getDisplayMetrics());
    }

    @Override
    public boolean loadPage(int pageNo, int flag) {

        super.loadPage(pageNo, flag);
        isDoingRetry = true;
        loadPageWithFlag(pageNo, (pageNo == 1) && firstLoad ? 256 : 259);
        return false;
    }

    /**
     * This fragment is the request listener, so the loader calls postExecut, loadComplete or
     * loadFail with the result.
     */
    private void loadPageWithFlag(int pageNo, int flag) {

        String url = buildUrl(pageNo);
        if (IfengLogger.isEnabled) {
            IfengLogger.debug(this, "getParams:pageNo=" + pageNo + " flag" + flag);
        }
        getLoader().startLoading(
                new BeanRequest<>(url, this, WeMediaChannelUnits.class, createUnitsParser(), firstLoad, flag)
                        .setPriority(priority));
    }

    /**
     * 创建media频道的列表解析.
     */
    private ContentParser<WeMediaChannelUnits> createUnitsParser() {

        return ApiUrls.weMediaChannelUnitsParser();
    }

    /**
     * 创建获取订阅状态的解析器
     * 
     * @return 解析器
     */
    private ContentParser<SubStatus> createSubStatusParser() {

        return new ApiUrls.GsonBeanParser<>(SubStatus.class);
    }

    /**
     * Appends the page number as a query parameter, then the common parameters. For example, page
     * 2 adds "&page=2" to the channel URL, which therefore must already have a query string.
     * parsePageNo later reads this "page" value back.
     */
    private String buildUrl(int pageNo) {

        String url = channel.getChannelUrl() + "&page=" + pageNo;
        if (IfengLogger.isEnabled) {
            IfengLogger.debug(this, "getParams:" + url);
        }
        return UrlUtil.appendCommonParams(url);
    }

    /**
     * Joins the column ids of subscribed items with commas and drops the trailing comma. For
     * example, with A subscribed, B not and C subscribed, this gives "A,C", which is formatted
     * with the device id into the status URL. Returns null when there are no items or none is
     * subscribed.
     */
    private String buildSubscriptionParams() {

        String result = null;
        if (AppConfig.subscriptionItems.size() == 0) {
            result = null;
        } else {
            StringBuilder builder = new StringBuilder();
            StringBuilder to = new StringBuilder();
            for (SubscriptionItem item : AppConfig.subscriptionItems) {
                if (item.isSubscribe()) {
                    builder.append(item.getColumnId());
                    builder.append(",");
                }
            }
            to.append(DeviceUtil2.getDeviceId(getActivity()));
            if (builder.length() < 1) {
                result = null;
            } else {
                builder.deleteCharAt(builder.length() - 1);
                result = String.format(AppConfig.subStatusUrlFormat, builder.toString(), to.toString());
            }
        }

        return result;
    }

    @Override
    public void postExecut(BeanRequest<?, ?, WeMediaChannelUnits> task) {

        units = task.getResult();
        if (task.getResultType() == 513) {
            int pageNo = 1;
            try {
                // The request parameter is the URL built by buildUrl; if the page cannot be read,
                // the value stays 1.
                pageNo = parsePageNo(task.getParam().toString());

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (units == null || units.getStatus() != 1 || units.getList() == null) {
                task.setResult((WeMediaChannelUnits) null);
                return;
            }
            if (pageNo == 1 && units.getFocus() != null && units.getFocus().size() > 0
                    && units.getFocus().get(0) != null) {
                removeItemsWithoutThumbnail(units.getFocus().get(0).getItem());
            }
            // 移除没有名称的数据
            removeUnnamedUnits(units.getList());
            if (units.getList().size() == 0 || (pageNo == 1 && units.getList().size() < 1)) {
                task.setResult((WeMediaChannelUnits) null);
                return;
            }
            super.postExecut(task);
        }
        // 移除多出来的列表数据
        if (units != null && units.getList() != null) {
            // Runs even when the type is not 513, as long as a list is present.
            removeExcludedUnits(units);
        }
    }

    /**
     * Removes null items and items with an empty thumbnail, using the iterator so the list can be
     * changed while it is traversed.
     */
    private void removeItemsWithoutThumbnail(List<ChannelItemBean> items) {

        if (items != null) {
            Iterator<ChannelItemBean> iterator = items.iterator();
            while (iterator.hasNext()) {
                ChannelItemBean item = iterator.next();
                if (item == null || TextUtils.isEmpty(item.getThumbnail())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Removes null units and units with an empty name. The list must not be null; postExecut
     * checks this before calling.
     */
    private void removeUnnamedUnits(List<WeMediaChannelUnit> unitsList) {

        Iterator<WeMediaChannelUnit> iterator = unitsList.iterator();
        while (iterator.hasNext()) {
            WeMediaChannelUnit item = iterator.next();
            if (item == null || TextUtils.isEmpty(item.getName())) {
                iterator.remove();
            }

        }
    }

    /**
     * Integer.parseInt throws NumberFormatException when the "page" parameter is missing or not a
     * number; both callers catch it and keep page 1.
     */
    private int parsePageNo(String url) {

        return Integer.parseInt(Uri.parse(url).getQueryParameter("page"));
    }

    /**
     * Requests carousel ads only when the channel has an ad site; the response goes to
     * plutusCallback.
     */
    private void loadAdSiteCarousel() {

        if (!TextUtils.isEmpty(channel.getAdSite())) {
            HashMap<String, String> params = new HashMap<>();
            params.put("select", "adCarousel");
            params.put("position", channel.getAdSite());
            PlutusRequest.load(params, plutusCallback);
        }
    }

    /**
     * Requests list ads at the position that ChannelAdConfig gives for this channel id; the
     * response goes to plutusListCallback.
     */
    private void loadChannelCarousel() {

        if (channel != null && !TextUtils.isEmpty(channel.getChannelName())
                && ChannelAdConfig.hasChannelAds(channel.getId())) {
            Map<String, String> params = new HashMap<>();
            params.put("select", "adCarousel");
            params.put("position", ChannelAdConfig.getAdPosition(channel.getId()));
            PlutusRequest.load(params, plutusListCallback);
        }
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, WeMediaChannelUnits> task) {

        if (isAdded()) {
            int pageNo = 1;
            try {
                pageNo = parsePageNo(task.getParam().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            units = task.getResult();
            if (pageNo > 1) {
                removeAlreadyLoaded(units.getList(), loadedUnits);
            }

            if (pageNo == 1) { // 重置focus图和数据
                if (units.getFocus() != null && units.getFocus().size() > 0
                        && units.getFocus().get(0) != null && units.getFocus().get(0).getItem() != null
                        && units.getFocus().get(0).getItem().size() > 0) {
                    // Removing both headers and adding them back in order puts the slide header
                    // back above the placeholder; this is done only when the slide header had been
                    // removed and the SDK is at least Ice Cream Sandwich.
                    if (!headerShown && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
                        channelList.removeHeaderView(placeholderView);
                        channelList.removeHeaderView(slideView);
                        channelList.addHeaderView(slideView);
                        channelList.addHeaderView(placeholderView);
                    }
                    headerShown = true;
                    focusUnit = units.getFocus().get(0);

                    slideView.setData(focusUnit, channel, false);

                    // Without an ad site, loadAdSiteCarousel sends no request, so no carousel
                    // response will advance the slides; if the page is visible it advances now.
                    if (!hasAdSite() && getUserVisibleHint()) {
                        slideView.showNext();
                    }
                    if (AppConfig.isAdEnabled) {
                        loadAdSiteCarousel();
                        loadChannelCarousel();
                    }
                } else {
                    // With no focus items, only the slide header is removed; the placeholder
                    // header stays.
                    if (headerShown) {
                        channelList.removeHeaderView(slideView);
                    }
                    headerShown = false;
                }
                channelList.setPageSum(pageSum);
                // Cleared before the base loadComplete, so page 1 replaces rather than extends the
                // list.
                loadedUnits.clear();

                channelList.setRefreshTime(AppConfig.getRefreshTime());
                channelList.stopRefresh();
                resetRefresh();
            }
            super.loadComplete(task);
            // List ads are inserted into loadedUnits only after page 1, with ads enabled and
            // configured for the channel; the adapter is refreshed only when insertAds reports a
            // change.
            if (AppConfig.isAdEnabled
                    && pageNo > 1 && listAds != null
                    && ChannelAdConfig.hasChannelAds(channel.getId())
                    && adapter != null
                    && listAds.insertAds(loadedUnits, null)) {
                adapter.notifyDataSetChanged();
            }
            preloadImages(units.getList());
            /*
             * 获取订阅状态
             */
            loadSubStatus();
        }
    }

    private boolean hasAdSite() {

        if (channel != null && !TextUtils.isEmpty(channel.getAdSite())) {
            return true;
        }
        return false;
    }

    /**
     * 获取订阅状态
     */
    private void loadSubStatus() {

        String url = buildSubscriptionParams();
        BeanRequest task = new BeanRequest<>(url, new StatusListener(), SubStatus.class,
                createSubStatusParser(), firstLoad, 257, false).setPriority(priority);
        task.setShowLoading(false);
        getLoader().startLoading(task);
    }

    /**
     * Preloads thumbnails only on Wi-Fi or in the VISIBLE_PATTERN photo mode, and skips empty
     * thumbnail URLs; any exception is logged and swallowed.
     */
    private void preloadImages(List<WeMediaChannelUnit> data) {

        try {

            if (NetworkUtils.isWifi() || PhotoModeUtil.getPhotoMode(null) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN) {
                for (WeMediaChannelUnit entity : data) {
                    if (!TextUtils.isEmpty(entity.getThumb()))
                        ImageLoader.getInstance().preload(entity.getThumb(), this);
                }
            }

        } catch (Exception e) {
            Log.w("ifeng", "Exception occurs while preload WeMedia Channel list images", e);
        }

    }

    /**
     * 确保新加载的数据与已加载的数据没有id重复
     * 
     * @param newUnits 新加载的数据
     * @param clone 已加载的数据
     */
    private void removeAlreadyLoaded(ArrayList<WeMediaChannelUnit> newUnits, ArrayList<WeMediaChannelUnit> clone) {

        List<String> ids = new ArrayList<String>();
        for (WeMediaChannelUnit unit : clone) {
            ids.add(unit.getId());
        }

        for (int i = 0; i < newUnits.size();) {
            if (TextUtils.isEmpty(newUnits.get(i).getId()) || ids.contains(newUnits.get(i).getId()))
                newUnits.remove(i);
            else
                i++;
        }
    }

    @Override
    public void loadFail(BeanRequest<?, ?, WeMediaChannelUnits> task) {

        if (isAdded()) {
            if (slideView != null) {
                slideView.finishLoading();
            }
            if (task.getFlag() == 256) {
                isDoingRetry = true;
            } else {
                super.loadFail(task);
                channelList.stopRefresh();

                slideView.requestLayout();
            }
        }
    }

    @Override
    public Class<WeMediaChannelUnits> getGenericType() {

        return WeMediaChannelUnits.class;
    }

    @Override
    public StateAble getStateAble() {

        return loadableWrapper;
    }

    @Override
    public void onRefresh() {

        recordRefreshType(2);
        recordRefreshStatistic(false);
        String url = buildUrl(1);
        if (IfengLogger.isEnabled) {
            IfengLogger.debug(this, "onRefresh:");
        }
        if (!IfengNewsApp.getInstance().getRequestQueue().getCacheManager().isExpired(url,
                AppConfig.channelCacheExpireTime)) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    if (isAdded()) {
                        channelList.stopRefresh();
                    }
                }
            }, 500);
        } else {
            loadOnline();
        }
    }

    // 刷新列表视图;
    // toTop:标记是否跳转至列表开始位置
    @Override
    public void pullDownRefresh(final boolean toTop) {

        if (toTop) {

            channelList.setSelection(0);
        }

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                loadOnline();
            }
        }, 300);
    }

    /**
     * Resets the refresh state and requests page 1 with flag 257 and firstLoad set to false.
     */
    private void loadOnline() {

        resetRefresh();
        String url = buildUrl(1);
        if (IfengLogger.isEnabled) {
            IfengLogger.debug(this, "loadOnline:" + url);
        }
        getLoader().startLoading(
                new BeanRequest<>(url, this, WeMediaChannelUnits.class, createUnitsParser(), false,
                        257).setPriority(priority));
    }

    // 出现错误时让其点击后重试的逻辑
    @Override
    public void onRetry(View v) {

        isDoingRetry = true;
        getStateAble().showLoading();
        if (IfengLogger.isEnabled) {
            IfengLogger.debug(this, "onRetry");
        }
        pullDownRefresh(true);
    }

    @Override
    public void onDestroy() {

        if (channelList != null) {
            channelList.setOnItemClickListener(null);
            channelList.setListViewListener(null);
            channelList.setOnScrollListener(null);
            channelList.setListProgress(null);
            channelList.release();
        }
        if (loadableWrapper != null) {
            loadableWrapper.setOnRetryListener((RetryListener) null);
            loadableWrapper.setOnRetryListener((View.OnClickListener) null);
            loadableWrapper.removeAllViews();
        }
        if (IfengLogger.isEnabled && null != channel) {
            IfengLogger.debug(this, "onDestroy called for channel " + channel.getChannelName());
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (view.getId() == R.id.ads_root) {
            if (null != playingView && position != playingPosition) {
                stopVideoAd();
            }
            playingView = view;
            playingPosition = position;
            ChannelItemRenderUtil.handleItemClick(getActivity(), parent.getItemAtPosition(position), (TextView) view.findViewById(R.id.ads),
                    channel, view, 0, null);
        }
    }

    @Override
    public void onStyleModeChanged(boolean darkModel) {

        // 切换模式，更新广告页的显示样式
        if (darkModel && null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // On reaching idle, reports the visible items. A first child top of exactly -2 hides the
        // tab menu of the tab activity; any other offset shows it.
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            // add statistic info
            StatisticUtil.reportVisibleItem(WeMediaChannelUnit.class, channelList);
            if (channelList.getChildAt(0).getTop() == -2) {
                if (getActivity() instanceof IfengTabMainActivity) {
                    ((IfengTabMainActivity) getActivity()).setTabMenuShowOrHide(View.GONE);
                }
            } else {
                if (getActivity() instanceof IfengTabMainActivity) {
                    ((IfengTabMainActivity) getActivity()).setTabMenuShowOrHide(View.VISIBLE);
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (null != playingView
                && (firstVisibleItem + visibleItemCount < playingPosition || firstVisibleItem > playingPosition)) {
            stopVideoAd();
        }
        mScreenNum = firstVisibleItem / 5 + 1;
        if (channel != null) {
            StatisticUtil.reportUpScreen(channel, channel.getStatistic(), mScreenNum);
        }
    }

    @Override
    public void updateSlideShow(boolean animatable) {

        if (slideView != null) {
            if (animatable) {
                slideView.setData(focusUnit, channel, getUserVisibleHint());
            } else {
                if (getUserVisibleHint()) {
                    slideView.showNext();
                }
            }
        }
    }

    /**
     * Listener for the subscription-status request; only a completed load acts, by refreshing the
     * adapter while the fragment is added.
     */
    class StatusListener implements LoadListener<SubStatus> {

        @Override
        public void postExecut(BeanRequest<?, ?, SubStatus> task) {

        }

        @Override
        public void loadComplete(BeanRequest<?, ?, SubStatus> task) {

            if (isAdded() && adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void loadFail(BeanRequest<?, ?, SubStatus> task) {

        }
    };

    /**
     * 移除被排除的频道数据.
     */
    private void removeExcludedUnits(WeMediaChannelUnits units) {

        ArrayList<WeMediaChannelUnit> data = units.getData();
        if (null != data && !data.isEmpty()) {
            Iterator<WeMediaChannelUnit> iterator = data.iterator();
            while (iterator.hasNext()) {
                WeMediaChannelUnit unit = iterator.next();
                if (ChannelFragmentFactory.selectedChannelIds.contains(unit.getId())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * On a dislike, blocks the item id and shows the message above the list.
     */
    public ItemActionListener itemListener = new ItemActionListener() {

        @Override
        public void onDislike(String id, String message) {

            addBlockedId(id);
            toastMessageAboveList(message);
        }
    };

    @Override
    public String getChannelId() {

        // Uses the channel id when a channel is set, otherwise the base value.
        return null != channel ? channel.getId() : super.getChannelId();
    }

    @Override
    public void doBeforeStyleModeChange() {

        // 在夜间模式和日间模式切换前保存列表当前position
        int itemNumber = channelList.getFirstVisiblePosition();
        AppConfig.listPositionStates.put(getStateKey(), "" + itemNumber);
        channelList.stopScrolling();
        if (null != slideView) {
            slideView.stop();
        }
    }

    @Override
    public void doAfterStyleModeChangeForResume() {

        // 在夜间模式和日间模式切换后滚动到原来的position
        String positionStr = AppConfig.listPositionStates.get(getStateKey());
        if (!TextUtils.isEmpty(positionStr)) {
            int itemNumber = Integer.parseInt(positionStr);
            channelList.setSelection(itemNumber);
            AppConfig.listPositionStates.remove(getStateKey());
        }
    }

    @Override
    public void recordRefreshStatistic(boolean isAuto) {
        if (isAuto) {
            recordChannelAction(channel, StatisticUtil.ActionPty.auto, StatisticUtil.ActionChty.other);
        } else {
            recordChannelAction(channel, StatisticUtil.ActionPty.active, StatisticUtil.ActionChty.other);
        }
    }

}
