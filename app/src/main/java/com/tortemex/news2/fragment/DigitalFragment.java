/*
 * Shows one news channel as a paged list with a slide header, an optional per-channel shortcut
 * header, pull-down refresh, pull-up paging and a disk cache of the last result. refresh and
 * loadPage pick one of two sources. requestData replays the cached units, and loadFromAction
 * requests an action of default, down, auto or up. Every result then passes through postExecut,
 * which filters, deduplicates, sorts and counts it. It ends in loadComplete, which rebuilds the
 * headers, merges the list into items, writes the cache and loads ads. The fields units, items,
 * topUnit, topItemCount and hasHeader carry state between loads. Per-channel timestamps in
 * preferences decide when an automatic reload is due.
 */
package com.tortemex.news2.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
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
import com.tortemex.news2.activity.CarActivity;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.Stock;
import com.tortemex.news2.bean.StockBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.channel.header.IfengPlaceholderView;
import com.tortemex.news2.plutus.core.Constants;
import com.tortemex.news2.plutus.core.model.bean.PlutusBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.list_ads.BaseChannelListAds;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;
import com.tortemex.news2.widget.parallax_viewpager.IfengSlideView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ChannelAdConfig;
import unnamed.UrlUtil;
import unnamed.AppConfig;
import unnamed.ObjectFileHelper;
import unnamed.ChannelAdsController;
import com.tortemex.news2.channel.ChannelNewAdapter;
import com.tortemex.news2.activity.IfengTabMainActivity;
import unnamed.ContentParser;
import unnamed.BeanRequest;
import unnamed.StockHeaderAdapter;
import unnamed.BadgeHeaderAdapter;
import unnamed.ChannelItemSorter;
import unnamed.ItemTypeUtil;
import unnamed.LoadableView;
import unnamed.IfengLogger;
import unnamed.NetworkUtils;
import unnamed.ApiUrls;
import unnamed.ViewAdapter;
import unnamed.PlutusClient;
import com.tortemex.news2.util.ChannelPositionAds;
import unnamed.PlutusTopAds;
import unnamed.PreferenceUtil;
import unnamed.RequestListener;
import unnamed.RetryListener;
import unnamed.ScreenUtil;
import unnamed.SportsHeaderAdapter;

/**
 * 数读频道，有下拉刷新和翻页，也有缓存
 *
 */
public class DigitalFragment extends IfengListLoadableFragment<ChannelListUnits> implements
        ChannelAdsController.ChannelAdsListener,
        View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, BaseChannelListAds.AdsListener,
        PageListViewWithHeader.ListViewListener {

    /**
     * Which gesture the next refresh statistic belongs to. The scroll handler sets PULLUP, and
     * postExecut or loadFail puts it back to PULLDOWN once a pull-up has been reported.
     */
    enum RefreshMode {
        PULLUP, PULLDOWN, NULL;
    }
    /**
     * Pairs each refresh kind with the StatisticUtil action abbreviation that reportRefresh writes
     * into its type= field.
     */
    enum RefreshType {
        pullup(StatisticUtil.StatisticRecordAction.pnp.toString()), pulldown(StatisticUtil.StatisticRecordAction.cdr.toString());

        String abbreviation;

        RefreshType(String abbreviation) {
            this.abbreviation = abbreviation;
        }

        public String getAbbreviation() {
            return abbreviation;
        }
    }

    private static String TAG = "DigitalFragment";

    /**
     * The most recent non-empty focus unit. It is kept across loads so that a response without one
     * can reuse it. postExecut appends it to units, and the slide header and the top ads read from
     * it.
     */
    private ChannelListUnit topUnit = new ChannelListUnit();
    /**
     * Starts as an empty unit so the sports header adapter has a non-null live unit before the
     * first load. loadComplete replaces it when a response carries a tyLive unit.
     */
    private ChannelListUnit tyLiveUnit = new ChannelListUnit();
    /**
     * Tracks whether slideView is currently attached as a list header. setupListView adds it
     * first, and loadComplete removes or re-adds it depending on whether focus items arrived.
     */
    private boolean hasHeader = false;
    /**
     * The list the adapter displays, handed to it by reference in setupListView. Code that changes
     * it must call notifyDataSetChanged. saveListToCache also persists it.
     */
    private ArrayList<ChannelItemBean> items = new ArrayList<>();

    /**
     * The units of the last accepted response. saveListToCache writes this whole object, focus and
     * top units included, to the cache file.
     */
    private ChannelListUnits units = new ChannelListUnits();

    private IfengSlideView slideView;

    private IfengPlaceholderView placeholderView;

    private Channel channel;
    private LoadableViewWrapper loadableWrapper;
    private ChannelList listView;
    private ChannelNewAdapter adapter;
    private View recommendTipsView;
    private TextView recommendNumText;
    /**
     * Both keys get the decoded channel name appended in onCreate, so each channel keeps its own
     * timestamps. For a channel named Sports the key becomes pause_time_Sports.
     */
    private String pauseTimeKey = "pause_time";
    private String defaultTimeKey = "default_time";
    private RelativeLayout financialHeaderLayout;
    private TextView financialTitle = null;
    private ArrayList<Stock> stocks = new ArrayList<Stock>();
    /**
     * How many top items prependTopItems placed at the head of items. The next non-paging load
     * trims that many first so the top items are not stacked twice, and onDestroy trims them from
     * the cache.
     */
    private int topItemCount = 0;
    private ChannelListUnit financialUnit;
    private BadgeHeaderAdapter houseAdapter;
    private ViewAdapter placeholderAdapter;

    private ChannelAdsController<ChannelItemBean> topAds;
    private ChannelPositionAds channelAds;
    /**
     * Guards against starting a second pull-up load while one is running. It is cleared in
     * loadComplete and loadFail when the finished action is up.
     */
    private boolean isLoadingMore = false;

    /**
     * Runs on the main looper because both messages touch views. Message 100 performs a delayed
     * automatic refresh after cached data is shown, and 101 hides the tips banner three seconds
     * after it appears.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages that arrive after the fragment has lost its activity, because both
            // cases use views and refresh state.
            if (getActivity() == null) return;
            switch (msg.what) {
                case 100:
                    refresh(false);
                    break;
                case 101:
                    recommendTipsView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Each channel gets its own cache file, named from its API address by UrlUtil.toFileName,
     * inside the app's private data directory.
     */
    private String cacheFilePath() {
        return "/data/data/com.tortemex.news2//" + UrlUtil.toFileName(channel.getApi());
    }

    /**
     * 缓存已取到的list
     * @param listItems
     */
    @SuppressWarnings("unchecked")
    public void saveListToCache(ArrayList<ChannelItemBean> listItems) {
        // Skips the write when there is nothing to store or no units to store it in. That happens,
        // for example, before the first successful load.
        if(isEmptyData(listItems) || units == null || units.isEmpty()) return;
        // If a list unit exists, its item list is emptied and refilled in place with listItems.
        // Otherwise a new list unit, with an id of the channel id plus _DOWN, is appended to
        // units.
        int listIndex = findListUnitIndex(units);
        if(listIndex >= 0) {
            ArrayList<ChannelItemBean> cachedList = units.get(listIndex).getItem();
            if(cachedList == null) {
                cachedList = new ArrayList<>();
            } else {
                cachedList.clear();
            }
            cachedList.addAll(listItems);
        } else {
            ChannelListUnit listUnit = new ChannelListUnit();
            listUnit.setType("list");
            listUnit.setListId(channel.getId() + "_" + "DOWN");
            listUnit.getItem().addAll(listItems);

            units.add(listUnit);
        }

        // The file is created if needed, then units is serialized into it. Failures are swallowed,
        // so the list on screen is unaffected by a failed write.
        try {
            File cacheFile = new File(cacheFilePath());
            if(!cacheFile.exists())
                cacheFile.createNewFile();
            ObjectFileHelper.writeObject(cacheFile, units);
        } catch (Exception e) {
        }
    }

    /**
     * Called from onDestroy. The cached list was saved with the top items at its head, and the
     * next start prepends a fresh top unit. So topItemCount entries are cut from the cached list
     * first: with topItemCount 3, a cached list of 20 items becomes 17.
     */
    private void trimCachedItems() {
        try {
            ChannelListUnits cachedUnits = (ChannelListUnits) ObjectFileHelper.readObject(cacheFilePath());
            if(cachedUnits == null || cachedUnits.isEmpty()) return;

            int listUnitIndex = findListUnitIndex(cachedUnits);
            if(listUnitIndex >= 0 && topItemCount > 0) {
                trimHead(cachedUnits.get(listUnitIndex).getItem(), topItemCount);
            }

            File cacheFile = new File(cacheFilePath());
            if(!cacheFile.exists())
                cacheFile.createNewFile();
            ObjectFileHelper.writeObject(cacheFile, cachedUnits);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestData() {
        // This request is never given to the loader; it only carries the cached units. Flag 256
        // marks it as cache-born, and loadFail relies on that flag to start a network load instead
        // of showing a failure. The empty action leaves the URL without an action parameter.
        final BeanRequest<?, ?, ChannelListUnits> request = new BeanRequest<>(buildUrl(""), this, ChannelListUnits.class,
                getResponseParser(), false, 256, false);

        ChannelListUnits cacheData = null;
        try {
            cacheData =  (ChannelListUnits)ObjectFileHelper.readObject(cacheFilePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cached units are handed over as if they were the network result. postExecut and
        // loadComplete then treat them like a response with no action parameter.
        request.setResult(cacheData);

        // bind views
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // An empty or unreadable cache counts as a failed load, so the flag-256
                        // branch of loadFail starts a network load. A non-empty cache is shown,
                        // and message 100 runs refresh(false) one second later to decide whether
                        // to refresh.
                        if(isEmptyData(request.getResult())) {
                            DigitalFragment.this.loadFail(request);
                        } else {
                            DigitalFragment.this.postExecut(request);
                            DigitalFragment.this.loadComplete(request);
                            handler.sendEmptyMessageDelayed(100, 1000);
                        }
                    }
                }
        );

    }

    /**
     * Used before a full default reload, so an outdated cache cannot be replayed if the fresh load
     * fails.
     */
    private void deleteCache() {
        try {
            File cacheFile = new File(cacheFilePath());
            if(cacheFile.exists())
                cacheFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // loadableWrapper is built once in onCreate and reused when the view is recreated. A view
        // that still has a parent cannot be added to another one, so it is detached from the old
        // container first.
        if (loadableWrapper.getParent() != null) {
            ((ViewGroup) loadableWrapper.getParent()).removeView(loadableWrapper);
        }

        return loadableWrapper;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything later dereferences channel, so the arguments must carry it under this key.
        channel = (Channel) getArguments().get("extra.com.ifeng.news2.channel");
        String channelName = "";
        try {
            // If decoding fails, channelName stays empty and the keys become pause_time_ and
            // default_time_, shared by every channel that fails the same way.
            channelName = URLDecoder.decode(channel.getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        pauseTimeKey = pauseTimeKey + "_" + channelName;
        defaultTimeKey = defaultTimeKey + "_" + channelName;

        // Views are built here rather than in onCreateView, so they outlive view recreation.
        // onCreateView only hands back the existing wrapper.
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();

        RelativeLayout container = new RelativeLayout(getActivity());

        // listView must exist before setupListView and setupPlaceholderHeader add headers to it.
        // That is why the views are created in this order.
        listView = new ChannelList(getActivity(), null, 0);
        loadableWrapper = new LoadableViewWrapper(getActivity(), container, 1);
        // Only the financial channel starts a request here, to fill the stock header.
        loadStocks();
        setupListView(container);
        initTipsView(container);
    }

    private void setupListView(RelativeLayout container) {
        // The adapter shares the items list itself, so merges in loadComplete show up after
        // notifyDataSetChanged.
        adapter = new ChannelNewAdapter(getActivity(), channel);
        adapter.setItems(items);
        slideView = new IfengSlideView(getActivity());
        // The slide header is added before any placeholder header, so it always sits at the very
        // top of the list.
        listView.addHeaderView(slideView);
        hasHeader = true;
        placeholderView = new IfengPlaceholderView(getActivity());
        // Needs placeholderView and listView to exist already, because it may add the placeholder
        // and financial headers to the list.
        setupPlaceholderHeader();
        listView.setAdapter(adapter);
        if (getActivity() instanceof PageListViewWithHeader.ListProgress) {
            listView.setListProgress((PageListViewWithHeader.ListProgress)getActivity());
        }
        listView.setDataProvider(getPager());
        listView.setTriggerMode(0);
        listView.setListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        listView.initWidths(getActivity(), IfengNewsApp.getInstance().getDisplayMetrics());
        loadableWrapper.setOnRetryListener((RetryListener) this);
        container.addView(listView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    public void initTipsView(RelativeLayout container) {
        recommendTipsView = LayoutInflater.from(getActivity()).inflate(R.layout.recommend_tips_layout, null);
        recommendNumText = (TextView)recommendTipsView.findViewById(R.id.recommend_num);
        int screenWidth = ScreenUtil.getScreenWidth(getActivity());
        // On screens narrower than 720 pixels, and on one specific device model, the count text
        // falls back to the default normal typeface.
        if ("GT-N7000".equals(android.os.Build.MODEL) || screenWidth < 720) {
            recommendNumText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        }
        // Hidden until a load result or failure shows it. Handler message 101 hides it again.
        recommendTipsView.setVisibility(View.GONE);
        recommendNumText.setGravity(Gravity.CENTER_HORIZONTAL);
        // Added to the container after the list, so it is drawn on top of the list rows.
        container.addView(recommendTipsView, new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Appends the action as a query parameter, which parseAction reads back later. For the action
     * down the result is UrlUtil.build(api) followed by &action=down. An empty action adds
     * nothing, so such a request has a null action.
     */
    private String buildUrl(String action) {
        String url = UrlUtil.build(channel.getApi());
        if (!TextUtils.isEmpty(action)) {
            url += "&" + "action" + "=" + action;
        }
        return url;
    }

    public void loadFromAction(String action) {
        // The pause time is stamped at the start of every request, so isPauseStale measures the
        // time since the last request of any kind.
        savePauseTime();
        // Flag 257 marks a network load. loadComplete shows the new-items banner only for this
        // flag, and cached replays use 256 instead.
        final BeanRequest<?, ?, ChannelListUnits> request = new BeanRequest<>(buildUrl(action), this, ChannelListUnits.class,
                getResponseParser(), false, 257);
        request.setTag(requestTag);
        request.setCacheable(false);
        getLoader().startLoading(request);
    }

    @Override
    public void refresh(boolean userAction) {
        super.refresh(userAction);

        // A user refresh scrolls to the top and shows the refresh indicator at once, before the
        // delayed load starts.
        if (userAction) {
            listView.startRefresh();
            listView.setSelection(0);
        }

        // isEmptyData on the wrapper is false whenever it is non-null, because it is none of the
        // checked types. So an empty list always replays the cache first, whatever the network
        // state.
        if(isEmptyData(items) && !isEmptyData(loadableWrapper)) {
            requestData();
        } else if (NetworkUtils.isNetworkAvailable()) {	//网络请求
            // A user refresh waits 300 ms and then requests down.
            if (userAction) {
                handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                listView.startRefresh();
                                loadFromAction("down");
                            }
                        }, 300
                );
            } else {
                // A full reset happens when more than 400 items have built up or the last default
                // load is over 12 hours old. It clears items, redraws, deletes the cache and
                // requests default.
                if (items.size() > 400 || isDefaultStale()) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                    deleteCache();
                    loadFromAction("default");
                } else if (isPauseStale()) {
                    listView.startRefresh();
                    loadFromAction("auto");
                }
                // Only the automatic path clears the retry flag. onRetry sets it and calls
                // refresh(true), which takes the user branch above.
                isDoingRetry = false;
            }
        }
    }

    @Override
    public boolean loadPage(int page, int totalPage) {
        // The superclass runs first. This override always returns false, and its loads report back
        // through the request listener.
        super.loadPage(page, totalPage);

        // 首页没有数据时重新加载
        if(firstLoad && page == 1 && isEmptyData(items) && !isEmptyData(loadableWrapper)) {
            // This is the first page of a first load with nothing shown, so the cache is replayed
            // just as refresh does.
            requestData();
        }

        // Pages after the first are fetched with the up action, and loadComplete appends them to
        // the end of items.
        if (page > 1) {
            loadFromAction("up");
        }
        return false;
    }

    @Override
    public void onRefresh() {
        // A pull-down gesture is recorded as an active, not an automatic, refresh before the down
        // request starts.
        recordRefreshStatistic(false);
        loadFromAction("down");
    }

    private ContentParser<ChannelListUnits> getResponseParser() {
        return ApiUrls.channelListParser();
    }

    @Override
    public LoadableView getLoadableView() {
        return loadableWrapper;
    }

    @Override
    public void onRetry(View v) {
        // The retry flag set here is cleared by the automatic branch of refresh. refresh(true)
        // takes the user branch, which delays a down load by 300 ms.
        isDoingRetry = true;
        getLoadableView().showLoading();
        refresh(true);
    }

    @Override
    public void loadFail(BeanRequest<?, ?, ChannelListUnits> request) {

        // sanity check
        if (!isAdded() || getActivity() == null) return;

        // The action is read back from the request parameter. It is null for the cached replay,
        // whose URL has no action.
        String action = parseAction(request.getParam().toString());
        // Clearing the guard lets the next scroll to the bottom try the page again.
        if ("up".equals(action)) isLoadingMore = false;
        //取消自动轮播
        if(slideView != null) {
            slideView.stop();
        }

        //如果进入程序才显示的缓存数据，加载网络则忽略
        if(request.getFlag() == 256 && NetworkUtils.isNetworkAvailable()) {
            loadFromAction("default");
            return;
        }

        // A failed pull-down shows the no-refresh banner. Handler message 101 hides it after three
        // seconds.
        if("down".equals(action)) {
            recommendTipsView.setVisibility(View.VISIBLE);
            Animation recommedMsgInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.recom_msg_in);
            recommendTipsView.startAnimation(recommedMsgInAnim);
            recommendNumText.setText(getString(R.string.tips_content_no_refresh));
            handler.sendEmptyMessageDelayed(101, 3000);
        }

        // With a network the failure is counted and the list shows a load error. Without a network
        // the list shows the no-network state instead.
        if (NetworkUtils.isNetworkAvailable()) {
            // Same statistics rule as in postExecut, with a count of 0 because nothing arrived.
            if(request.getRequestType() != 512) {
                switch (getRefreshMode()) {
                    case PULLUP:
                        reportRefresh(RefreshType.pullup, null);
                        resetRefreshMode();
                        break;

                    case PULLDOWN:
                        reportRefresh(RefreshType.pulldown, null);
                        break;

                    default:
                        break;
                }
            }
            listView.showLoadFailed();
        } else {
            listView.showNoNetwork();
        }


        // The superclass handles the failure only after the list's own failure state is set.
        // stopRefresh then ends the indicator in both cases.
        super.loadFail(request);

        listView.stopRefresh();

        // Asks the slide header to lay itself out again after the list changed its failure state.
        slideView.requestLayout();
    }

    @Override
    public void postExecut(BeanRequest<?, ?, ChannelListUnits> request) {

        // Runs before loadComplete for every result. A result set to null here never reaches
        // loadComplete, and super.postExecut is called only for accepted results.
        String action = parseAction(request.getParam().toString());

        // The old units' focus unit is saved into topUnit before units is replaced, so a response
        // without one can reuse it.
        if(units != null && !units.isEmpty()) {
            int focusIndex = findFocusUnitIndex(units);
            if(focusIndex >= 0 && units != null) {
                topUnit = units.get(focusIndex);
            }
        }

        units = request.getResult();

        // An empty response counts as no data.
        if (units == null || units.isEmpty()) {
            request.setResult(null);
        } else {

            // A down response that holds only a focus unit carries no new list items. It is also
            // rejected.
            if ("down".equals(action)
                    && units.size() == 1
                    && "focus".equals(units.get(0).getType())) {
                request.setResult(null);
            } else {

                int focusIndex = findFocusUnitIndex(units);
                // If the new response lacks a focus unit, the saved topUnit is appended so the
                // slide header keeps its content. A default load is the exception, since it starts
                // over. If the response has a focus unit, that unit becomes the new topUnit.
                if(focusIndex < 0 && topUnit != null && !"default".equals(action)) {
                    units.add(topUnit);
                } else if(focusIndex >= 0) {
                    topUnit = units.get(focusIndex);
                }

                // On a default load, slides without a thumbnail are dropped from the focus items.
                if (topUnit != null && "default".equals(action)) {
                    removeNoThumbnail(topUnit.getItem());
                }

                // For every action except up, the top unit keeps only items with a thumbnail. They
                // are marked as top news with no update time, before prependTopItems puts them at
                // the head of items.
                if (!"up".equals(action)) {
                    int topIndex = findTopUnitIndex(units);
                    if(topIndex >= 0) {
                        filterTopItems(units.get(topIndex).getItem());
                        ChannelListUnit topListUnit = units.get(topIndex);
                    }
                }

                if (!units.isEmpty()) {
                    int listIndex = findListUnitIndex(units);
                    if(listIndex >= 0) {
                        ArrayList<ChannelItemBean> listDownList = units.get(listIndex).getItem();
                        // The incoming list is cleaned before deduplication, so items without a
                        // title never reach the adapter.
                        removeEmptyItems(listDownList);

                        if(!isEmptyData(items) && !isEmptyData(listDownList)) {
                            //分别对下拉的list和put到request里的list去重以update items列表
                            removeDuplicates(listDownList, items);
                        }

                        // Recording failures are ignored so they cannot stop the result from
                        // reaching super.postExecut.
                        try {
                            // The sorter sees both the current items and the incoming list
                            // together with the action.
                            ChannelItemSorter.sort(items);
                            ChannelItemSorter.sortNewItems(listDownList, action, items);
                        } catch(Exception e){
                        }
                        // Requests of type 512 are not counted. A pull-up is reported once and
                        // then resets the mode to PULLDOWN. A pull-down report leaves the mode as
                        // it is. The count is the size of the cleaned incoming list.
                        if (request.getRequestType() != 512) {
                            switch (getRefreshMode()) {
                                case PULLUP:
                                    reportRefresh(RefreshType.pullup, listDownList);
                                    resetRefreshMode();
                                    break;

                                case PULLDOWN:
                                    reportRefresh(RefreshType.pulldown, listDownList);
                                    break;

                                default:
                                    break;
                            }
                        }
                    }
                }
                super.postExecut(request);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void loadComplete(BeanRequest<?, ?, ChannelListUnits> request) {
        // A result that arrives after the fragment is detached is ignored, since everything below
        // touches views or resources.
        if (!isAdded() || getActivity() == null) return;

        // Each completed load also reloads the stock header, which only the financial channel
        // uses.
        loadStocks();

        String action = parseAction(request.getParam().toString());
        if ("up".equals(action)) isLoadingMore = false;

        units = request.getResult();

        // units is the result that postExecut already accepted. Empty results were set to null
        // there, so loadComplete is not reached for them.
        units.checkData();

        ChannelListUnit focusUnit;
        int findIndex = findFocusUnitIndex(units);
        if(findIndex >= 0) {
            focusUnit = units.get(findIndex);
        } else {
            focusUnit = null;
        }

        // No focus items arrived. For a full load (default, down or auto) the slide header is
        // removed. For other actions (up, or the cached replay with no action) it stays only if
        // the saved topUnit still has items, and that unit is then put back into units.
        if (focusUnit == null || focusUnit.getItem() == null || focusUnit.getItem().isEmpty()) {
            if (hasHeader && ("default".equals(action) || "down".equals(action) || "auto".equals(action))) {
                hasHeader = false;
                listView.removeHeaderView(slideView);
            }

            if (hasHeader) {
                if (topUnit == null || topUnit.getItem() == null || topUnit.getItem().isEmpty()) {
                    hasHeader = false;
                    listView.removeHeaderView(slideView);
                } else {
                    if (!"default".equals(action))
                        units.add(topUnit);
                }
            }
        } else {
            // From API 14 on, the slide header is removed and added again, so it is attached only
            // once and sits first among the headers. The new focus unit then becomes topUnit and
            // feeds the carousel.
            if (!hasHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                listView.removeHeaderView(slideView);
                listView.addHeaderView(slideView);
            }
            hasHeader = true;
            topUnit = focusUnit;
            // The third argument passes whether the fragment is currently visible to the user.
            slideView.setData(topUnit, channel, getUserVisibleHint());
        }

        // The live unit is pushed to the header only when the response flags live data and the
        // header is the sports one.
        if (units.isHasTyLive() && placeholderAdapter != null && placeholderAdapter instanceof SportsHeaderAdapter) {
            int tyLiveIndex = findTyLiveUnitIndex(units);
            if (tyLiveIndex >= 0) {
                tyLiveUnit = units.get(tyLiveIndex);
                ((SportsHeaderAdapter)placeholderAdapter).setLiveUnit(tyLiveUnit);
                placeholderAdapter.notifyDataChanged();
            }
        }

        // The emergency banner is bound when the response flags it and the third unit holds a
        // titled, linked item. Otherwise the banner header is removed from the list.
        if(units.isHasFinancialEmergency() && hasFinancialEmergency()) {
            bindFinancialHeader();
        } else {
            hideFinancialHeader();
        }

        // Only a default load restarts the 12-hour window that isDefaultStale checks.
        if (!TextUtils.isEmpty(action)) {
            if (action.equals("default"))
                saveDefaultTime();
        }

        //处理listUnit
        List<ChannelItemBean> list = null;
        int listIndex = findListUnitIndex(units);
        if(listIndex >= 0) {
            list = (List<ChannelItemBean>) units.get(listIndex).getItem();
        }

        // The top items from the previous load are removed before merging, and prependTopItems
        // adds fresh ones later. With topItemCount 2 the list [t1,t2,a,b] becomes [a,b]. A down
        // load with [c] then makes [c,a,b], and one new top item makes [t1',c,a,b].
        if (!"up".equals(action)) {
            trimHead(items, topItemCount);
        }
        if ("default".equals(action)
                || "down".equals(action)
                || "auto".equals(action)) {
            // Only network loads with flag 257 show the banner. With 5 new items the text is the
            // first string, then 5, then the second string, and the new items go in front of the
            // old ones.
            if (request.getFlag() == 257) {
                recommendTipsView.setVisibility(View.VISIBLE);
                Animation recommedMsgInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.recom_msg_in);
                recommendTipsView.startAnimation(recommedMsgInAnim);
                if (list == null || list.isEmpty()) {
                    recommendNumText.setText(getString(R.string.tips_content_no_refresh));
                } else {

                    recommendNumText
                            .setText(getString(R.string.tips_content_first_pull_down)
                                    + list.size()
                                    + getString(R.string.tips_content_second_pull_down));

                    items.addAll(0, list);
                }
                handler.sendEmptyMessageDelayed(101, 3000);
            }
        } else if ("up".equals(action) || action == null) {
            if (list != null && !list.isEmpty()) {
                items.addAll(list);
            }
        }

        // Paging leaves the top items in place, so they are only prepended again after a
        // non-paging load.
        if (!"up".equals(action))
            prependTopItems();

        // Writes the merged list back into units and onto disk. A later
        // cold start then replays exactly what was shown.
        saveListToCache(items);

        listView.stopRefresh();
        // items keeps the merged list after the cache write, and the adapter shows it.

        super.loadComplete(request);

        // 轮播广告
        if (AppConfig.adsEnabled) {
            // The top carousel ads load on every completion. Position ads are loaded fresh after a
            // null, default or down load. After up or auto, the ads already loaded fill the
            // positions of the extended list, and the list redraws only if fillAdPositions reports
            // a change.
            loadPlutusAds();
            if(action == null || "default".equals(action) || "down".equals(action)) {
                if(ChannelAdConfig.hasChannelAds(channel.getId())) {
                    loadChannelAds();
                }
            } else {
                if(channelAds != null && ChannelAdConfig.hasChannelAds(channel.getId())) {
                    if(channelAds.fillAdPositions(items)) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * 将top里的list放入到items的开头
     */
    private void prependTopItems() {
        // findTopUnitIndex only returns units with items, so a found unit's size becomes
        // topItemCount and its items go in front of items.
        int topIndex = findTopUnitIndex(units);
        ChannelListUnit topUnit;
        if(topIndex >= 0) {
            topUnit = units.get(topIndex);
            if(topUnit != null && topUnit.getItem() != null && !topUnit.getItem().isEmpty()) {
                topItemCount = topUnit.getItem().size();
                items.addAll(0, topUnit.getItem());
            } else {
                topItemCount = 0;
            }
        }
    }

    /**
     * trim掉列表中开头的n条
     * @param list
     * @param n
     */
    private void trimHead(List<ChannelItemBean> list, int n) {
        // Does nothing for a null or empty list or a count of zero or less. If n is at least the
        // size, the list is cleared. Otherwise the front element is removed n times, so size 5
        // with n 2 removes the first two.
        if(list == null || list.isEmpty() || n <= 0) return;
        if(list.size() <= n) {
            list.clear();
        } else {
            while(n > 0) {
                list.remove(0);
                --n;
            }
        }
    }

    /**
     * 过滤掉标题为空且类型不允许空标题的项
     * @param list
     */
    private void removeEmptyItems(List<ChannelItemBean> list) {
        // The iterator's own remove is used so elements can be dropped during the walk without a
        // ConcurrentModificationException. Each element and the list itself must be non-null.
        Iterator<ChannelItemBean> listIterator = list.iterator();
        ChannelItemBean temp;
        while(listIterator.hasNext()) {
            temp = listIterator.next();
            if(TextUtils.isEmpty(temp.getTitle())
                    && !ItemTypeUtil.allowsEmptyTitle(temp.getType())) {
                listIterator.remove();
            }
        }
    }

    /**
     * 加载广告轮播
     */
    private void loadChannelAds() {
        // Requests carousel ads at the position configured for this channel's id. The result
        // reaches channelAdCallback.
        if(ChannelAdConfig.hasChannelAds(channel.getName())) {
            Map<String, String> params = new HashMap<>();
            params.put("select", "adCarousel");
            params.put("position", ChannelAdConfig.getAdPosition(channel.getId()));
            PlutusClient.load(params, channelAdCallback);
        }
    }
    /**
     * Places carousel ads into the focus items. The inserter is created once with this fragment as
     * listener, and onTopAdsInserted then redraws the slide header.
     */
    private PlutusClient.LoadCallback<ArrayList<PlutusBean>> plutusAdCallback = new PlutusClient.LoadCallback<ArrayList<PlutusBean>>() {
        @Override
        public void onSuccess(ArrayList<PlutusBean> adList) {
            // Ads are dropped when the fragment is detached or there is no focus unit to place
            // them in.
            if (!isAdded() || topUnit == null || adList == null || adList.isEmpty()) return;

            if (topAds == null) {
                topAds = new PlutusTopAds();
                topAds.setListener(DigitalFragment.this);
            }
            topAds.setAds(adList);
            topAds.setChannel(channel);
            topAds.insertAds((topUnit != null) ? topUnit.getItem() : null);
        }

        // Start and error are ignored, so a failed ad load leaves the carousel unchanged.
        @Override
        public void onStart() {

        }

        @Override
        public void onError(Constants.ERROR error) {

        }
    };

    private void loadPlutusAds() {
        // Channels without an ad site get no carousel ads. The site string is sent as the
        // position.
        String adSite = channel.getAdSite();
        if (TextUtils.isEmpty(adSite)) return;

        HashMap<String, String> map = new HashMap<>();
        map.put("select", "adCarousel");
        map.put("position", adSite);

        PlutusClient.load(map, plutusAdCallback);
    }

    /**
     * Places position ads into items. The ad holder is created once, keyed by channel name, with
     * this fragment as callback, so onListAdsInserted can redraw the list.
     */
    private PlutusClient.LoadCallback<List<PlutusBean>> channelAdCallback = new PlutusClient.LoadCallback<List<PlutusBean>>() {
        @Override
        public void onSuccess(List<PlutusBean> adList) {
            if (adList == null || adList.isEmpty()) return;

            if(channelAds == null) {
                channelAds = new ChannelPositionAds((channel != null) ? channel.getName() : null);
                channelAds.setCallback(DigitalFragment.this);
            }
            channelAds.setAdBeans(adList);
            channelAds.buildAdItems();
            channelAds.insertAds(items);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onError(Constants.ERROR error) {

        }
    };

    private String parseAction(String url) {
        Uri uri = Uri.parse(url);
        // Returns the value of the action query parameter, or null when there is none. A parameter
        // ending in action=up yields up.
        return uri.getQueryParameter("action");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onListAdsInserted(boolean feedback) {
        // The list is redrawn only when the ad holder reports that it changed items.
        if(feedback) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public Class<ChannelListUnits> getBeanClass() {
        return ChannelListUnits.class;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // When scrolling stops, the visible rows are reported. The first child's top
                // offset then decides whether the tab menu is hidden or shown.
                StatisticUtil.reportVisibleItem(ChannelItemBean.class, listView);
                if(listView.getChildAt(0).getTop() == -2) {
                    if(getActivity() instanceof IfengTabMainActivity) {
                        ((IfengTabMainActivity) getActivity()).setTabMenuShowOrHide(View.GONE);
                    }
                } else {
                    if(getActivity() instanceof IfengTabMainActivity) {
                        ((IfengTabMainActivity) getActivity()).setTabMenuShowOrHide(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }

        // Reaching the last row starts a pull-up load when the scroll state changes while it
        // is visible and no pull-up load is already running.
        final int childCount = view.getCount();
        final int last = view.getLastVisiblePosition();
        // The count passed to setLoadMorePosition is the view's full count at the moment paging
        // starts.
        if (last == childCount - 1 && !isLoadingMore) {
            setRefreshMode(RefreshMode.PULLUP);
            listView.setLoadMorePosition(childCount);
            listView.resetFooter();
            isLoadingMore = true;
            loadFromAction("up");
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // 上报统计 start
        pageIndex = firstVisibleItem / 5 + 1;
        if (channel != null) {
            StatisticUtil.reportUpScreen(channel, channel.getId(), pageIndex);
        }
        // 上报统计 end
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onDestroy() {
        // The cache is trimmed before the list is released, while topItemCount still holds the
        // last load's value.
        trimCachedItems();

        if(listView != null) {
            listView.release();
            listView = null;
        }

        super.onDestroy();
    }



    /**
     * Returns true for null and for an empty string, an empty collection, a missing file or an
     * empty int array. Any other non-null object counts as not empty.
     */
    private boolean isEmptyData(Object obj) {
        boolean isEmptyData = obj == null;

        if(obj instanceof String) {
            isEmptyData = TextUtils.isEmpty((String)obj);
        } else if(obj instanceof Collection<?>) {
            isEmptyData = ((Collection<?>) obj).size() > 0 ? false : true;
        } else if(obj instanceof File) {
            isEmptyData = ((File)obj).exists() ? false : true;
        } else if(obj instanceof int[]) {
            isEmptyData = ((int[])obj).length > 0 ? false : true;
        }

        return isEmptyData;
    }

    private long now() {
        return System.currentTimeMillis();
    }

    private void saveDefaultTime() {
        long curTime = now();
        PreferenceUtil.putLong(getActivity(), defaultTimeKey, curTime);
    }

    private long getDefaultTime() {
        // Returns 0 when no default load was ever saved.
        long defaultTime = PreferenceUtil.getLong(getActivity(), defaultTimeKey, 0);
        return defaultTime == 0 ? 0 : defaultTime;
    }

    private boolean isDefaultStale() {
        // A missing default time reads as 0, so the first check is always stale. The limit is 12 ×
        // 60 × 60 × 1000 = 43,200,000 ms.
        long duration = System.currentTimeMillis() - getDefaultTime();
        if (duration > 12 * 60 * 60 * 1000) {
            return true;
        } else {
            return false;
        }
    }

    private void savePauseTime() {
        long curTime = now();
        PreferenceUtil.putLong(getActivity(), pauseTimeKey, curTime);
    }

    private long getPauseTime() {
        // Defaults to the current time, so a channel never requested before is not stale.
        return PreferenceUtil.getLong(getActivity(), pauseTimeKey, now());
    }

    private boolean isPauseStale() {
        // The limit is 60 × 60 × 1000 = 3,600,000 ms since the last request started.
        long duration = now() - getPauseTime();
        if (duration > 60 * 60 * 1000) {    //停留1小时
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keeps only non-null items with a thumbnail. Each kept item is marked as top news with its
     * update time cleared, and the rest are removed in place.
     */
    private void filterTopItems(List<ChannelItemBean> list) {
        if (list == null || list.isEmpty()) return;

        Iterator<ChannelItemBean> iterator = list.iterator();
        ChannelItemBean item;
        while (iterator.hasNext()) {
            item = iterator.next();
            if (item != null && !TextUtils.isEmpty(item.getThumbnail())) {
                item.setUpdateTime(null);
                item.setIsTopNews(true);
            } else {
                iterator.remove();
            }
        }
    }

    /**
     * Removes null items and items without a thumbnail in place. A null list is left alone.
     */
    private void removeNoThumbnail(List<ChannelItemBean> list) {
        if (list == null) return;
        Iterator<ChannelItemBean> iterator = list.iterator();
        ChannelItemBean item;
        while (iterator.hasNext()) {
            item = iterator.next();
            if (item == null || TextUtils.isEmpty(item.getThumbnail())) {
                iterator.remove();
            }
        }
    }

    /**
     * Builds fields joined by $, for example a type, then $id, then $pty=ch, then $rfnum=8 for a
     * pull-down that brought 8 items. Failures pass null and report 0, and the id falls back to
     * the digi page type when there is no channel.
     */
    private void reportRefresh(RefreshType refreshType, List<ChannelItemBean> list) {
        StringBuilder sb = new StringBuilder();
        int size = (list != null) ? list.size() : 0;
        sb.append("type=" + refreshType.getAbbreviation());
        sb.append("$id=" + ((channel != null) ? channel.getId() : StatisticUtil.StatisticPageType.digi));
        sb.append("$pty=" + StatisticUtil.StatisticPageType.ch);
        sb.append("$rfnum=" + size);

        StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.action, sb.toString());
    }

    /**
     * Starts as PULLDOWN, so loads are counted as pull-downs unless the scroll handler switched
     * the mode to paging.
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

    /**
     * 按频道添加快捷入口头部
     */
	@SuppressLint("NewApi")
    private void setupPlaceholderHeader(){
        // The header is chosen by matching the channel name against string resources for the car,
        // financial, sport and house channels. Other channels get no placeholder header, and
        // placeholderAdapter stays null for them.
        if(getString(R.string.car_channel).equals(channel.getName())){
            placeholderAdapter = new BadgeHeaderAdapter(getActivity());

            // The four titles and icons are in the same order as the positions getCarUrl maps. The
            // night-mode icons are used when night mode is on.
            int [] itemText = {R.string.car_type,R.string.car_price,R.string.car_groupon,R.string.car_second_hand};
            int [] itemRes;

            if(AppConfig.nightMode){
                itemRes = new int[]{R.drawable.car_type_button_night, R.drawable.car_price_button_night,R.drawable.car_groupon_button_night,R.drawable.car_second_hand_night};
            }else {
                itemRes = new int[]{R.drawable.car_type_button, R.drawable.car_price_button,R.drawable.car_groupon_button,R.drawable.car_second_hand};
            }

            ((BadgeHeaderAdapter) placeholderAdapter).setTitles(itemText);
            ((BadgeHeaderAdapter) placeholderAdapter).setIcons(itemRes);
            placeholderView.setAdapter(placeholderAdapter);
            // Divider padding is given in dp and converted to pixels. At a density of 2.0, 11 dp
            // gives 22 px.
            placeholderView.setDividerPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, getResources().getDisplayMetrics()));
            placeholderView.setDividerDrawable(new ColorDrawable(Color.LTGRAY));
            placeholderView.setDividerWidth(1);
            placeholderView.setOnItemClick(new IfengPlaceholderView.OnPlaceholderItemClickListener() {
                @Override
                public void onItemClick(int position, View view, ViewGroup container) {
                    Intent intent = new Intent(getActivity(), CarActivity.class);
                    intent.putExtra("URL", getCarUrl(position));
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });
            listView.addHeaderView(placeholderView);
        }else if(getString(R.string.financial_channel).equals(channel.getName())){

            // The small emergency banner is added as a header before the stock placeholder.
            // bindFinancialHeader fills it, and hideFinancialHeader removes it.
            financialHeaderLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.financial_small_header, null);
            financialTitle = (TextView) financialHeaderLayout.findViewById(R.id.financial_small_header_title);
            listView.addHeaderView(financialHeaderLayout);

            // The adapter starts with the stocks list field, and loadStocks later replaces the
            // list with fresh data.
            placeholderAdapter = new StockHeaderAdapter(getActivity(), channel.getId());
            ((StockHeaderAdapter)placeholderAdapter).setStocks(stocks);
            placeholderView.setAdapter(placeholderAdapter);
            placeholderView.setDividerPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
            placeholderView.setDividerDrawable(new ColorDrawable(Color.LTGRAY));
            placeholderView.setDividerWidth(1);
            placeholderView.setOnItemClick(new IfengPlaceholderView.OnPlaceholderItemClickListener() {
                @Override
                public void onItemClick(int position, View view, ViewGroup container) {
                    Intent intent = new Intent(getActivity(), AdDetailActivity.class);
                    intent.putExtra("URL", AppConfig.financialHeaderUrl);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });
            listView.addHeaderView(placeholderView);
        }else if(getString(R.string.sport_channel).equals(channel.getName())){
            // The sports header starts with tyLiveUnit, and loadComplete replaces it when live
            // data arrives.
            placeholderAdapter = new SportsHeaderAdapter(getActivity());
            ((SportsHeaderAdapter)placeholderAdapter).setLiveUnit(tyLiveUnit);
            placeholderView.setAdapter(placeholderAdapter);
            placeholderView.setDividerDrawable(new ColorDrawable(Color.LTGRAY));
            placeholderView.setDividerPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, getResources().getDisplayMetrics()));
            placeholderView.setDividerWidth(1);
            placeholderView.setOnItemClick(new IfengPlaceholderView.OnPlaceholderItemClickListener() {
                @Override
                public void onItemClick(int position, View view, ViewGroup container) {
                    Intent intent = new Intent(getActivity(), AdDetailActivity.class);
                    // The extras tell the detail screen it came from the sports header. They also
                    // carry the channel id, a title, and a flag to hide the toolbar.
                    intent.setAction("com.tortemex.news2.action.from_sports_header");
                    intent.putExtra("URL", AppConfig.sportsLiveUrl);
                    intent.putExtra("ifeng.page.attribute.id",channel.getId());
                    intent.putExtra("top_title", getResources().getString(R.string.sports_live_title));
                    intent.putExtra("is_show_toolbar", "false");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });
            listView.addHeaderView(placeholderView);
        }else if(getString(R.string.txt_hourse_estates).equals(channel.getName())){

            // The house channel uses its own adapter field, so placeholderAdapter stays null and
            // the stock and live updates skip it.
            houseAdapter = new BadgeHeaderAdapter(getActivity());

            int [] itemText = {R.string.buy_new_house,R.string.discount};
            int [] itemRes;

            if(AppConfig.nightMode){
                itemRes = new int[]{R.drawable.recently_played_night,R.drawable.my_download_night};
            }else {
                itemRes = new int[]{R.drawable.recently_played,R.drawable.my_download};
            }

            houseAdapter.setTitles(itemText);
            houseAdapter.setIcons(itemRes);

            placeholderView.setAdapter(houseAdapter);

            placeholderView.setDividerDrawable(new ColorDrawable(Color.LTGRAY));
            placeholderView.setDividerPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
            placeholderView.setDividerWidth(1);
            placeholderView.setOnItemClick(new IfengPlaceholderView.OnPlaceholderItemClickListener() {

                Intent detailIntent = new Intent();

                @Override
                public void onItemClick(int position, View view, ViewGroup container) {
                    // Position 0 and position 1 each open a fixed page in the detail screen. Other
                    // positions do nothing.
                    switch (position) {
                        case 0:
                            detailIntent = new Intent(getActivity(), AdDetailActivity.class);
                            detailIntent.putExtra("URL",
                                    "http://house.news.example/sale/search/3066/_/_/0_0_0_0_0_0_0_0_0_0_0_0_0_0_0_0_0.shtml");
                            startActivity(detailIntent);
                            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            break;
                        case 1:
                            Intent jijintSpecialIntent = new Intent(getActivity(), AdDetailActivity.class);
                            jijintSpecialIntent.putExtra("URL", "http://house.news.example/dianshang");
                            startActivity(jijintSpecialIntent);
                            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            break;
                    }
                }
            });
            listView.addHeaderView(placeholderView);
        }
    }

    /**
     * @param position
     * @return 获取车频道＋号按钮对应的url
     */
    private String getCarUrl(int position){
        // Positions 0 to 3 match the order of the car header titles. Any other position returns an
        // empty string.
        String carWebUrl = "";
        switch(position){
            case 0:
                carWebUrl = AppConfig.carTypeUrl;
                break;
            case 1:
                carWebUrl = AppConfig.carPriceUrl;
                break;
            case 2:
                carWebUrl = AppConfig.carGrouponUrl;
                break;
            case 3:
                carWebUrl = AppConfig.carSecondHandUrl;
                break;
        }
        if(IfengLogger.isEnabled) {
            IfengLogger.debug(this,"CarOnClickListener#getCarWebUrl=" + carWebUrl);
        }
        return carWebUrl;
    }

    private void loadStocks() {
        // Only the financial channel requests stocks. Its header adapter is the stock adapter that
        // the callback below casts to.
        if(getString(R.string.financial_channel).equals(channel.getName())){
            IfengNewsApp.getBeanLoader().startLoading(
                    new BeanRequest(UrlUtil.build(AppConfig.stockListUrl), new RequestListener<StockBean>() {

                        @Override
                        public void loadComplete(BeanRequest<?, ?, StockBean> request) {

                            // A result that arrives after detach is ignored.
                            if (isDetached()) {
                                return;
                            }

                            StockBean stockBean = request.getResult();
                            ((StockHeaderAdapter)placeholderAdapter).setStocks(stockBean.getStocks());
                            placeholderAdapter.notifyDataChanged();
                        }

                        @Override
                        public void postExecut(BeanRequest<?, ?, StockBean> request) {
                            // A response without data is turned into no result, so loadComplete
                            // above only sees a bean with data.
                            StockBean stockBean = request.getResult();
                            if (!(stockBean != null
                                    && stockBean.getData() != null
                                    && !stockBean.getData().isEmpty())) {

                                request.setResult(null);
                            }
                        }

                        // A failed request keeps the stocks already shown.
                        @Override
                        public void loadFail(BeanRequest<?, ?, StockBean> request) {
                        }
                    }, StockBean.class, new ApiUrls.GsonBeanParser<>(StockBean.class), false, 257
                )
            );
        }
    }

    private boolean hasFinancialEmergency() {
        // Requires both banner views and exactly three units. The third unit's first item must
        // have a non-empty title and a link with a non-empty URL.
        return (financialHeaderLayout != null & financialTitle != null)
                && units.size() == 3 && units.get(2) != null && units.get(2).getItem() != null
                && !units.get(2).getItem().isEmpty()
                && units.get(2).getItem().get(0) != null
                && !TextUtils.isEmpty(units.get(2).getItem().get(0).getTitle())
                && units.get(2).getItem().get(0).getLink() != null
                && !TextUtils.isEmpty(units.get(2).getItem().get(0).getLink().getUrl());
    }

    private void bindFinancialHeader() {
        // The unit is kept in a field, and the click listener reads the link from it when the
        // banner is clicked.
        financialUnit = units.get(2);
        financialTitle.setText(financialUnit.getItem().get(0).getTitle());
        financialHeaderLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), AdDetailActivity.class);
                        intent.putExtra("URL", financialUnit.getItem().get(0).getLink().getUrl());
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
        );
    }

    private void hideFinancialHeader(){
        // Only the financial channel builds these views, so for other channels there is nothing to
        // remove.
        if(financialHeaderLayout != null && financialTitle != null){
            listView.removeHeaderView(financialHeaderLayout);
        }
    }

    /**
     * 返回头部unit
     * @param units
     * @return
     */
    @SuppressWarnings("rawtypes")
    private int findTopUnitIndex(ChannelListUnits units) {
        // Returns the index of the first unit whose type is exactly top and whose items are
        // non-empty, or -1. A top unit with no items is skipped.
        if(units != null) {
            int index = 0;
            int size = units.size();
            ChannelListUnit temp;
            for(; index < size; ++index) {
                temp = units.get(index);
                if(temp != null && temp.getItem() != null && !temp.getItem().isEmpty()
                        && "top".equals(temp.getType())) {
                    return index;
                }
            }
        }
        return -1;
    }

    @SuppressWarnings("rawtypes")
    private int findFocusUnitIndex(ChannelListUnits units) {
        // Like findTopUnitIndex but matches focus regardless of case. Empty focus units count as
        // absent.
        if(units != null) {
            int index = 0;
            int size = units.size();
            ChannelListUnit temp;
            for(; index < size; ++index) {
                temp = units.get(index);
                if(temp != null && temp.getItem() != null && !temp.getItem().isEmpty()
                        && "focus".equalsIgnoreCase(temp.getType())) {
                    return index;
                }
            }
        }
        return -1;
    }

    @SuppressWarnings("rawtypes")
    private int findTyLiveUnitIndex(ChannelListUnits units) {
        // Matches tyLive regardless of case, and only with non-empty items.
        if(units != null) {
            int index = 0;
            int size = units.size();
            ChannelListUnit temp;
            for(; index < size; ++index) {
                temp = units.get(index);
                if(temp != null && temp.getItem() != null && !temp.getItem().isEmpty()
                        && "tyLive".equalsIgnoreCase(temp.getType())) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * 返回新闻列表unit
     * @param units
     * @return
     */
    @SuppressWarnings("rawtypes")
    private int findListUnitIndex(ChannelListUnits units) {
        // Unlike the other finders, this one accepts an empty list unit, as long as its item list
        // is non-null. That lets saveListToCache refill it instead of appending a second one.
        if(units != null) {
            int index = 0;
            int size = units.size();
            ChannelListUnit temp;
            for(; index < size; ++index) {
                temp = units.get(index);
                if(temp != null && temp.getItem() != null
                        && "list".equalsIgnoreCase(temp.getType())) {
                    return index;
                }
            }
        }
        return -1;
    }

    @Override
    public void onTopAdsInserted(boolean inserted) {
        // Rebinds the carousel to topUnit, which now includes the ads, passing false as the
        // visibility argument.
        if(inserted && slideView != null) {
            slideView.setData(topUnit, channel, false);
        }
    }

    @Override
    public void onForegroundRunning() {
        super.onForegroundRunning();

        // Coming back to the foreground more than an hour after the last request triggers an auto
        // load. The indicator is shown only while the list still exists.
        if (isPauseStale()) {
            loadFromAction("auto");
            if (listView != null)
                listView.startRefresh();
        }
    }

    @Override
    public String getChannelId() {
        // Falls back to the superclass id when there is no channel.
        if (channel != null) return channel.getId();

        return super.getChannelId();
    }

    @Override
    public void doBeforeStyleModeChange() {
        // Saves the first visible row, as a string under this fragment's position key, before the
        // style changes. The list's scrolling is then stopped.
        int position = listView.getFirstVisiblePosition();
        AppConfig.listPositions.put(getPositionKey(), position + "");
        listView.stopScrolling();
    }

    @Override
    public void doAfterStyleModeChangeForResume() {
        // Restores the saved row and removes the entry, so it is applied only once.
        String positionStr = AppConfig.listPositions.get(getPositionKey());
        if (!TextUtils.isEmpty(positionStr)) {
            int position = Integer.parseInt(positionStr);
            listView.setSelection(position);
            AppConfig.listPositions.remove(getPositionKey());
        }
    }

    @Override
    public void recordRefreshStatistic(boolean isAuto) {
        // Both cases record the same channel action type. Only the automatic and active markers
        // differ.
        if(isAuto) {
            recordChannelAction(channel, StatisticUtil.ActionPty.auto, StatisticUtil.ActionChty.chrcmd);
        } else {
            recordChannelAction(channel, StatisticUtil.ActionPty.active, StatisticUtil.ActionChty.chrcmd);
        }

    }
}
