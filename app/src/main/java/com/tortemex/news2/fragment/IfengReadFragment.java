/*
 * Shows a scrolling list of hot news items that grows at both ends: pull-down, automatic and
 * "default" loads put new rows at the top, and scrolling to the last row appends older ones. The
 * first refresh with an empty list reads a serialized cache file before any network load. Results
 * pass through postExecut, which drops rows without a title, records and reports them, and nulls
 * empty results. loadComplete then merges rows into the shared items list and rewrites the cache,
 * while loadFail handles loads that produced no data. Timestamps kept in preferences decide which
 * kind of load a refresh makes, and a main-thread handler queues follow-up refreshes and hides the
 * result banner.
 */
package com.tortemex.news2.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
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
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.IfengHot;
import com.tortemex.news2.bean.IfengHotItemBean;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.list_ads.BaseChannelListAds;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import unnamed.AppConfig;
import unnamed.UrlUtil;
import unnamed.ObjectFileHelper;
import unnamed.ChannelItemRenderUtil;
import unnamed.ContentParser;
import com.tortemex.news2.channel.IfengHotAdapter;
import unnamed.BeanRequest;
import unnamed.ItemRecorder;
import unnamed.LoadableView;
import unnamed.IfengLogger;
import unnamed.NetworkUtils;
import unnamed.ApiUrls;
import unnamed.PreferenceUtil;
import unnamed.ListStateListener;
import unnamed.RetryListener;

/**
 * Implements the list, scroll, retry, ads and adapter callbacks itself, so the list widget, the
 * loading wrapper and the adapter all call back into this one instance and share its fields.
 */
public class IfengReadFragment extends IfengListLoadableFragment<IfengHot> implements ListStateListener,
        View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, BaseChannelListAds.AdsListener,
        PageListViewWithHeader.ListViewListener, IfengHotAdapter.DeleteCache {

    /**
     * 上拉刷新间隔时间10分钟
     */
    private final long pullUpInterval = 10 * 60 * 1000;
    /**
     * sp文件中当前上拉刷新的时间
     */
    private final String pullUpTimeKey = "pull_up_refresh_time";
    /**
     * Created once in initViews and set to null in onDestroy; the delayed forced-refresh runnable
     * and onForegroundRunning check it for null before use.
     */
    private ChannelList channelList;
    private IfengHotAdapter adapter;
    /**
     * 加载布局
     */
    private LoadableViewWrapper loadableWrapper;
    /**
     * True while the banner collapse runs; while set, loadComplete and loadFail show no new banner
     * and hideResultView starts no second collapse.
     */
    private boolean isAnimating = false;
    /**
     * Banner that tells how many rows a network load brought, or that there was nothing new;
     * message 101 collapses it again.
     */
    private TextView resultText;
    /**
     * Full banner height, read on the first collapse and written back after each collapse, so the
     * next showing is not zero high.
     */
    private int resultHeight = 0;
    /**
     * Every row loaded so far, newest top load first; loadComplete prepends or appends to it, and
     * saveItems writes it to the cache file.
     */
    private ArrayList<IfengHotItemBean> items = new ArrayList<IfengHotItemBean>();
    /**
     * Holds the latest request result; saveItems also reuses it as the container written to the
     * cache file, replacing its item list.
     */
    private IfengHot hotData = new IfengHot();
    // 用户选择的城市
    private String city = null;
    // 用户选择的省份
    private String province = null;

    /**
     * 是上拉刷新还是下拉刷新
     */
    private RefreshMode refreshMode = RefreshMode.PULLDOWN;

    /**
     * PULLUP marks a load-more in flight and stops onScrollStateChanged from starting another;
     * postExecut or loadFail sets it back to PULLDOWN. NULL skips the refresh statistics.
     */
    enum RefreshMode {
        PULLUP, PULLDOWN, NULL
    }

    /**
     * Pairs each refresh direction with the statistic action name that reportRefresh sends as its
     * type field.
     */
    enum RefreshType {
        pullup(StatisticUtil.StatisticRecordAction.pnp.toString()), pulldown(StatisticUtil.StatisticRecordAction.cdr.toString());

        String abbreviation;

        RefreshType(String tmp) {
            this.abbreviation = tmp;
        }

        public String getAbbreviation() {
            return abbreviation;
        }
    }

    /**
     * Runs on the main thread. Message 100 reruns a non-forced refresh and 101 collapses the
     * result banner; both are dropped once the fragment has no activity.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 100:
                    refresh(false);
                    break;
                case 101:
                    hideResultView();
                    break;
                default:
                    break;
            }
        }


    };

    @Override
    public Class<IfengHot> getBeanClass() {
        return null;
    }


    /**
     * Fixed path inside the app's data directory, named after the hot-list URL, so cache reads,
     * writes and deletes all use the same file.
     */
    private String getCacheFilePath() {
        return "/data/data/com.tortemex.news2//" + UrlUtil.toFileName(AppConfig.IFENG_HOT_URL);
    }

    /**
     * A null or empty list returns at once, so an existing cache is never overwritten with an
     * empty one. Otherwise the rows replace hotData's items and that whole object is serialized to
     * the file, which is created first if absent.
     */
    public void saveItems(ArrayList<IfengHotItemBean> list) {
        if (isEmptyObject(list)) {
            return;
        }

        hotData.getItem().clear();
        hotData.getItem().addAll(list);
        try {
            File file = new File(getCacheFilePath());
            if (!file.exists()) {
                file.createNewFile();
            }
            ObjectFileHelper.writeObject(file, hotData);
        } catch (Exception e) {
        }
    }

    /**
     * Load type 256 marks the request as a cache read. loadFail treats 256 as "now fetch from
     * the network".
     */
    private void loadCache() {
        // This request is never started. It only carries the cached result through postExecut,
        // loadComplete or loadFail. buildUrl with an empty action adds no action parameter, so
        // parseAction yields null for it.
        final BeanRequest request = new BeanRequest<>(buildUrl(""), this,
                IfengHot.class, createParser(), false,
                256, false);
        IfengHot cacheData = null;
        // A missing or unreadable file leaves cacheData null, which the posted runnable treats as
        // an empty cache.
        try {
            cacheData = (IfengHot) ObjectFileHelper.readObject(getCacheFilePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.setResult(cacheData);
        // The result is handled in a later main-thread message, after refresh has returned.
        handler.post(new Runnable() {

            @Override
            public void run() {
                // With an empty cache, loadFail triggers a network "default" load. Otherwise
                // the cached items are shown, and a refresh is queued for one second later as
                // message 100.
                if (isEmptyObject(request.getResult())) {
                    loadFail(request);
                } else {
                    postExecut(request);
                    loadComplete(request);
                    handler.sendEmptyMessageDelayed(100, 1000);
                }
            }
        });
        if (IfengLogger.isEnabled) {
            IfengLogger.log(this, "loadCache:" + cacheData);
        }

    }

    /**
     * Called when a default load clears the whole list, so the old rows are not read back from the
     * file.
     */
    private void deleteCache() {
        try {
            File file = new File(getCacheFilePath());
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The wrapper is built once in onCreate and reused each time the view is recreated. A view
        // that still has a parent cannot be added to a new one, so it is detached first.
        if (loadableWrapper.getParent() != null) {
            ((ViewGroup) loadableWrapper.getParent()).removeView(loadableWrapper);
        }
        // Each view creation starts a non-forced refresh and records an automatic statistic for
        // it.
        refresh(false);
        reportGuessStatistic(true);
        return loadableWrapper;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        // Inflated without a parent; the wrapper around it, not this layout, becomes the
        // fragment's view.
        RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.recommand_fragment_content, null);
        // Found by tag, so the layout must tag its list view "tag_channel_list".
        channelList = (ChannelList) rootView.findViewWithTag("tag_channel_list");
        channelList.setCacheColorHint(0);
        loadableWrapper = new LoadableViewWrapper(getActivity(), rootView);
        initListView(rootView);
        initResultView(rootView);

    }

    private void initListView(RelativeLayout rootView) {
        adapter = new IfengHotAdapter(getActivity());
        adapter.setDeleteCache((IfengHotAdapter.DeleteCache) this);
        adapter.setItems(items);
        adapter.setRefreshListener((ListStateListener) this);
        channelList.setAdapter(adapter);
        // The merged rows that loadComplete hands to the list's pager reach the adapter through it.
        channelList.setDataProvider(getPager());
        // The header label shows the last pause time as HH:mm; with no saved time getPauseTime
        // falls back to the current time.
        channelList.setRefreshTime(DateFormat.format("HH:mm", getPauseTime()).toString());
        channelList.setTriggerMode(0);
        channelList.setListViewListener(this);
        channelList.setOnItemClickListener(this);
        channelList.setOnScrollListener(this);
        channelList.setDividerHeight(0);
        channelList.initWidths(getActivity(), IfengNewsApp.getInstance().getDisplayMetrics());
        loadableWrapper.setOnRetryListener((RetryListener) this);
    }

    /**
     * 初始化刷新结果显示
     *
     * @param rootView
     */
    public void initResultView(RelativeLayout rootView) {
        resultText = (TextView) rootView.findViewById(R.id.recommend_refresh_result);
    }

    /**
     * Appends action, province and city as query parameters, skipping each empty one. Province and
     * city are read from preferences when either field is null and reused after that. Example:
     * action "down" with a stored province and no city gives the hot URL plus
     * "&action=down&province=" and the UTF-8 encoded name.
     */
    private String buildUrl(String action) {
        String url = UrlUtil.build(getActivity(), AppConfig.IFENG_HOT_URL);
        if ((province == null) || (city == null)) {
            province = PreferenceUtil.getString(getActivity(), "ifeng_province", "");
            city = PreferenceUtil.getString(getActivity(), "ifeng_city", "");
        }
        if (!TextUtils.isEmpty(action)) {
            url += ("&action=" + action);
        }
        if (!TextUtils.isEmpty(province)) {
            url += ("&province=" + StringUtil.encodeGetParamsByUTF_8(province));
        }
        if (!TextUtils.isEmpty(city)) {
            url += ("&city=" + StringUtil.encodeGetParamsByUTF_8(city));
        }
        return url;
    }

    /**
     * 加载数据
     */
    public void loadData(String action) {
        // Stamping the pause time when each request starts restarts the 30-minute window that
        // isPauseExpired and onForegroundRunning measure.
        savePauseTime();
        // Load type 257 marks a network load. loadComplete shows the "N new items" banner only for
        // 257.
        final BeanRequest request = new BeanRequest<>(buildUrl(action), this,
                IfengHot.class, createParser(), false, 257);
        request.setTag(requestTag);
        request.setCacheable(false);
        getLoader().startLoading(request);
    }

    /**
     * 刷新
     */
    @Override
    public void refresh(boolean isForceRefresh) {
        super.refresh(isForceRefresh);
        // isEmptyObject on a view is true only for null. With no rows the cache is read first.
        // Otherwise, with a network, a forced refresh pulls down after 300 ms, and a plain refresh
        // makes an "auto" or "default" load as chosen below. Without a network and with rows
        // present, nothing loads.
        if (isEmptyObject(items) && !isEmptyObject(loadableWrapper)) {
            loadCache();
        } else if (NetworkUtils.isNetworkAvailable()) {
            if (isForceRefresh) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // onDestroy may have set channelList to null during the 300 ms wait.
                        if (channelList != null) {
                            channelList.startRefresh();
                            loadData("down");
                        }
                    }
                }, 300);
            } else {
                // Example: 150 rows, a default load 2 hours ago and a pause time 40 minutes old
                // give "auto", and a pause time 10 minutes old gives nothing. 450 rows give
                // "default" whatever the times.
                if ((items.size() <= 400) && !isDefaultExpired()) {
                    if (isPauseExpired()) {
                        channelList.startRefresh();
                        loadData("auto");
                    }
                } else {
                    loadData("default");
                }
                // Cleared only on the non-forced path, so a forced refresh from onRetry leaves the
                // retry flag set.
                isDoingRetry = false;
            }

        }
    }

    @Override
    public void onRefresh() {
        // User pull-down on the list, counted as an active rather than automatic refresh.
        loadData("down");
        reportGuessStatistic(false);
    }

    private ContentParser<IfengHot> createParser() {
        return new ApiUrls.GsonBeanParser<>(IfengHot.class);
    }

    @Override
    public LoadableView getLoadableView() {
        return loadableWrapper;
    }

    @Override
    public void onRetry(View view) {
        isDoingRetry = true;
        getLoadableView().showLoading();
        refresh(true);
    }

    @Override
    public void loadFail(BeanRequest<?, ?, IfengHot> request) {
        // This method is reached when a load produced no data. It covers a failure, an empty
        // result, or a result nulled by postExecut.
        String action = "default";
        // A URL without an action parameter parses to null, so the "down" check below is false for
        // the cache request.
        try {
            action = parseAction(request.getUrl().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isAdded() && (getActivity() != null)) {
            // A failed or empty cache read turns into a full network load when a network exists.
            // The rest of this method then runs for that load's own outcome instead.
            if ((request.getRequestType() == 256) && NetworkUtils.isNetworkAvailable()) {
                loadData("default");
            } else {
                // Only a failed pull-down shows the "nothing new" banner. Clearing all handler
                // messages also drops a queued refresh (100) or an earlier hide, so the collapse
                // runs 1500 ms from now.
                if ("down".equals(action) && !isAnimating) {
                    this.resultText.setVisibility(View.VISIBLE);
                    channelList.getHeaderView().findViewById(R.id.circle_load_view).setVisibility(View.INVISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.recom_msg_in);
                    resultText.startAnimation(animation);
                    resultText.setText(getString(R.string.tips_content_no_refresh));
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(101, 1500);
                }
                // With a network the header still shows success; the statistic reports rfnum 0
                // since no list is passed.
                if (NetworkUtils.isNetworkAvailable()) {
                    if (request.getRequestType() != 512) {
                        switch (getRefreshMode()) {
                            case PULLUP:
                                reportRefresh(RefreshType.pullup, null);
                                resetRefreshMode();
                                break;
                            case PULLDOWN:
                                reportRefresh(RefreshType.pulldown, null);
                                break;
                            case NULL:
                                break;
                        }
                    }
                    channelList.showRefreshSuccess();
                } else {
                    // Without a network PULLUP is cleared, so a later scroll to the end can try
                    // again, and the header shows failure.
                    resetRefreshMode();
                    channelList.showRefreshFailure();
                }
                super.loadFail(request);
                channelList.stopRefresh();
            }
        }
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, IfengHot> request) {
        if (isAdded() && (getActivity() != null)) {
            String action = "";
            try {
                action = parseAction(request.getUrl().toString());
            } catch (Exception e) {
                e.printStackTrace();
                action = "default";
            }
            // postExecut has already dropped titleless rows from this result's item list.
            hotData = request.getResult();
            // 下拉刷新
            if (!TextUtils.isEmpty(action) && !action.equals("up")) {
                if ("default".equals(action)) {
                    saveDefaultTime();
                    // 如果大于400条或者刷新时间超过12小时，直接替换
                    if ((items.size() > 400) || isDefaultExpired()) {
                        items.clear();
                        deleteCache();
                    }
                }
                ArrayList<IfengHotItemBean> reloadList = hotData.getItem();
                // Only network loads (type 257) show the banner, and not while a collapse runs.
                // Example: 7 new rows show the two tip strings around 7, then message 101
                // collapses it after 1500 ms.
                if ((request.getRequestType() == 257) && !isAnimating) {
                    this.resultText.setVisibility(View.VISIBLE);
                    channelList.getHeaderView().findViewById(R.id.circle_load_view).setVisibility(View.INVISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.recom_msg_in);
                    resultText.startAnimation(animation);
                    if (reloadList.size() > 0) {
                        resultText.setText(getString(R.string.tips_content_first_pull_down) + reloadList.size() + getString(R.string.tips_content_second_pull_down));
                    } else {
                        resultText.setText(getString(R.string.tips_content_no_refresh));
                    }
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(101, 1500);
                }
                this.items.addAll(0, reloadList);//将刷新的数据放在列表开头
                savePauseTime();
            }

            // 上拉刷新
            if (!TextUtils.isEmpty(action) && action.equals("up")) {
                ArrayList<IfengHotItemBean> loadList = hotData.getItem();
                // 判断是否有更多了
                if (loadList.size() == 0) {
                    // Writing now into the pull-up key starts the 10-minute cooldown checked by
                    // isPullUpExpired, so an exhausted end of the list is not requested on every
                    // scroll.
                    PreferenceUtil.putLong(getActivity(), pullUpTimeKey, currentTime());
                }
                this.items.addAll(loadList);
                savePauseTime();
            }

            // The merged list is persisted and kept in the field, so the next load merges into it.
            saveItems(this.items);
            channelList.stopRefresh();
            super.loadComplete(request);
        }
    }

    @Override
    public void postExecut(BeanRequest<?, ?, IfengHot> request) {

        // Only a non-null result with at least one item is processed. Anything else is set to
        // null, so it counts as a load with no data.
        hotData = request.getResult();
        if ((hotData != null) && ((hotData == null) || !hotData.getItem().isEmpty())) {
            if (hotData != null) {
                ArrayList<IfengHotItemBean> itemList = hotData.getItem();
                // Filtering runs after the emptiness check, so a result whose titles are all empty
                // passes here and reaches loadComplete with zero rows.
                removeEmptyTitles(itemList);
                String action = "";
                try {
                    action = parseAction(request.getUrl().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    action = "default";
                }
                try {
                    // Recording gets the current rows and the action, and any exception it throws
                    // is ignored, so the load still goes on.
                    ItemRecorder.prepare(items);
                    ItemRecorder.record(itemList, action, items);
                } catch (Exception e) {
                }
                // Type 512 requests are not reported. A load-more reports and sets PULLUP back to
                // PULLDOWN, which lets the next scroll start another one; PULLDOWN stays as it is.
                if (request.getRequestType() != 512) {
                    switch (getRefreshMode()) {
                        case PULLUP:
                            reportRefresh(RefreshType.pullup, itemList);
                            resetRefreshMode();
                            break;
                        case PULLDOWN:
                            reportRefresh(RefreshType.pulldown, itemList);
                            break;
                        case NULL:
                            break;
                    }
                }

            }
            super.postExecut(request);
        } else {
            request.setResult((IfengHot) null);
        }

    }

    /**
     * 去掉空标题的列表项
     *
     * @param list
     */
    private void removeEmptyTitles(List<IfengHotItemBean> list) {
        // Removing through the iterator keeps the walk valid while the list shrinks; null and
        // empty titles are both dropped.
        for (Iterator<IfengHotItemBean> i = list.iterator(); i.hasNext(); ) {
            String temptitle = i.next().getTitle();
            if (TextUtils.isEmpty(temptitle)) {
                i.remove();
            }
        }
    }

    private String parseAction(String url) throws Exception {
        // Returns null when the URL has no action parameter, as with the cache request.
        return Uri.parse(url).getQueryParameter("action");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onStateChanged(boolean isForceRefresh) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Every scroll state reaches the default branch. A load-more starts whenever the last row
        // is visible, the pull-up cooldown has passed and no load-more is in flight.
        switch (scrollState) {
            case SCROLL_STATE_TOUCH_SCROLL:
            default:
                int count = view.getCount();
                // the lastitem is display
                if ((view.getLastVisiblePosition() == (count - 1)) && isPullUpExpired()
                        && (getRefreshMode() != RefreshMode.PULLUP)) {
                    setRefreshMode(RefreshMode.PULLUP);
                    // The row count at the start of the load-more is passed to the list.
                    channelList.setLoadMorePosition(view.getCount());
                    channelList.resetFooter();
                    loadData("up");
                }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Integer division groups four rows per page, for example first visible row 9 gives 9 / 4
        // + 1 = 3; the page is reported on every scroll callback.
        scrollPage = (firstVisibleItem / 4) + 1;
        StatisticUtil.reportUpScreen(null, StatisticUtil.StatisticPageType.guess.toString(), scrollPage);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        ChannelItemRenderUtil.handleItemClick(getActivity(), parent.getItemAtPosition(position), (TextView) view.findViewById(R.id.txt_ifeng_hot_title), null, view, position, null);
    }

    /**
     * Null is empty. Strings, collections and int arrays are empty at length 0, and a File is
     * empty when it does not exist. Any other type, such as a view, is never empty.
     */
    @SuppressWarnings("unchecked")
    private boolean isEmptyObject(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof String) {
            return TextUtils.isEmpty((String) object);
        } else if (object instanceof Collection) {
            return ((Collection<?>) object).size() > 0 ? false : true;
        } else if (object instanceof File) {
            return ((File) object).exists() ? false : true;
        } else if (object instanceof int[]) {
            return ((int[]) object).length > 0 ? false : true;
        }
        return false;
    }

    private long currentTime() {
        return System.currentTimeMillis();

    }

    /**
     * 保存自动刷新时间
     */
    private void saveDefaultTime() {
        long currentTime = currentTime();
        PreferenceUtil.putLong(IfengNewsApp.getInstance(), "ifeng_hot_default_time", currentTime);
    }

    /**
     * 获取自动更新的时间
     *
     * @return
     */
    private long getDefaultTime() {
        // An unset time reads as 0, so isDefaultExpired is true until the first default load saves
        // its time.
        long oldTime = PreferenceUtil.getLong(IfengNewsApp.getInstance(), "ifeng_hot_default_time", (long) 0);
        return oldTime == 0 ? 0 : oldTime;
    }

    private boolean isDefaultExpired() {
        // 12 hours is 43,200,000 ms.
        return (System.currentTimeMillis() - getDefaultTime()) > 12 * 60 * 60 * 1000;
    }

    private void savePauseTime() {
        long currentTime = currentTime();
        PreferenceUtil.putLong(IfengNewsApp.getInstance(), "ifeng_hot_pause_time", currentTime);
    }

    private long getPauseTime() {
        // With no saved pause time the default is the current time, so isPauseExpired starts out
        // false.
        return PreferenceUtil.getLong(IfengNewsApp.getInstance(), "ifeng_hot_pause_time", currentTime());
    }

    private boolean isPauseExpired() {
        // 30 minutes is 1,800,000 ms since the last request start or merge.
        return (currentTime() - getPauseTime()) > 30 * 60 * 1000;
    }

    private boolean isPullUpExpired() {
        long now = currentTime();

        // With no stored time the default is now minus the interval, so the difference is exactly
        // 600,000 ms and the check passes. After an empty load-more at time T it fails until T +
        // 600,000 ms.
        return (now - PreferenceUtil.getLong(IfengNewsApp.getInstance(), pullUpTimeKey, now - pullUpInterval)) >= pullUpInterval;
    }

    @Override
    public void onRefreshCache() {
        // Adapter callback. It writes the rows the adapter holds now to the cache file, and an
        // empty adapter leaves the file as it was.
        saveItems((ArrayList<IfengHotItemBean>) adapter.getItems());
    }

    @Override
    public void onListAdsInserted(boolean isInTheList) {

    }

    @Override
    public void onForegroundRunning() {
        super.onForegroundRunning();
        // Coming back to the foreground more than 30 minutes after the last pause time starts an
        // "auto" load.
        if (isPauseExpired()) {
            loadData("auto");
            if (channelList != null) {
                channelList.startRefresh();
            }
        }
    }

    /**
     * Builds a $-separated record of type, id, pty and rfnum. rfnum is the row count, 0 for the
     * null list that loadFail passes; for example 12 appended rows end the record with
     * "$rfnum=12".
     */
    private void reportRefresh(RefreshType refreshType, List<IfengHotItemBean> list) {
        StringBuilder builder = new StringBuilder();
        int rfnum = 0;
        if (list != null) {
            rfnum = list.size();
        }
        builder.append("type=").
                append(refreshType.getAbbreviation())
                .append("$id=").append(StatisticUtil.StatisticPageType.guess)
                .append("$pty=").append(StatisticUtil.StatisticPageType.ch)
                .append("$rfnum=").append(rfnum);
        StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.action, builder.toString());
    }

    public void setRefreshMode(RefreshMode refreshMode) {
        this.refreshMode = refreshMode;
    }

    public RefreshMode getRefreshMode() {
        return refreshMode;
    }

    private void resetRefreshMode() {
        this.refreshMode = RefreshMode.PULLDOWN;
    }


    @Override
    public void onDestroy() {
        // After release the field is set to null, which the delayed pull-down runnable and
        // onForegroundRunning check for.
        if (channelList != null) {
            channelList.release();
            channelList = null;
        }
        super.onDestroy();
    }

    @Override
    public void doBeforeStyleModeChange() {
        //保存滚动位置
        int position = channelList.getFirstVisiblePosition();
        // Stored as a string under this fragment's position key. doAfterStyleModeChangeForResume
        // reads it back once and then removes it.
        AppConfig.LIST_POSITIONS.put(getPositionKey(), position + "");
        channelList.stopScrolling();
    }

    @Override
    public void doAfterStyleModeChangeForResume() {
        String positionAsString = AppConfig.LIST_POSITIONS.get(getPositionKey());
        if (!TextUtils.isEmpty(positionAsString)) {
            int position = Integer.parseInt(positionAsString);
            channelList.setSelection(position);
            AppConfig.LIST_POSITIONS.remove(getPositionKey());
        }
    }

    /**
     * A view creation counts as automatic and a user pull-down as active, both for channel id
     * "guess".
     */
    public void reportGuessStatistic(boolean isAutoRefresh) {
        Channel channel = new Channel();
        channel.setId("guess");
        if (isAutoRefresh) {
            recordChannelAction(channel, StatisticUtil.ActionPty.auto, StatisticUtil.ActionChty.other);
        } else {
            recordChannelAction(channel, StatisticUtil.ActionPty.active, StatisticUtil.ActionChty.other);
        }
    }

    /**
     * 隐藏刷新结果
     */
    private void hideResultView() {
        if ((resultText == null) || isAnimating) {
            return;
        }
        // The height is read once while the banner is fully shown. Later collapses reuse it, since
        // each collapse ends by restoring it.
        if (resultHeight == 0) {
            resultHeight = resultText.getHeight();
        }
        //使resultText的高度从实际的高度变为0
        resultText.setText("");
        // Shrinks the banner from its full height to 0 over 250 ms, setting the layout height on
        // each frame.
        ValueAnimator collapseAnimator = ValueAnimator.ofFloat(new float[]{resultHeight, 0});
        collapseAnimator.setTarget(resultText);
        collapseAnimator.setDuration(250L).start();
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animator) {
                Float val = (Float) animator.getAnimatedValue();
                int height = (int) val.floatValue();
                ViewGroup.LayoutParams layoutParams = resultText.getLayoutParams();
                layoutParams.height = height;
                resultText.setLayoutParams(layoutParams);
            }
        });
        collapseAnimator.addListener(new Animator.AnimatorListener() {

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                resultText.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = resultText.getLayoutParams();
                // The full height is written back into the params, so the banner has it the next
                // time it becomes visible; until then it stays GONE.
                layoutParams.height = resultHeight;
                isAnimating = false;
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }
        });
    }
}
