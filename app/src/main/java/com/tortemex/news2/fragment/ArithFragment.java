/*
 * Shows one channel's recommended item list: it loads from a local cache file first, then from
 * network requests. refresh chooses the path. An empty list loads the cache. A forced refresh
 * sends a "down" request. Otherwise a 12-hour default expiry, or more than 400 items, clears
 * everything and sends "default", and a one-hour pause expiry sends "auto". Each request URL
 * carries an action query parameter, which parseAction reads back. postExecute cleans the new
 * items, loadComplete merges them into the shown list and rewrites the cache, and loadFail falls
 * back or shows tips. Refresh times live in preferences under keys suffixed with the decoded
 * channel name.
 */
package com.tortemex.news2.fragment;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.list_ads.BaseChannelListAds;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.PageListViewWithHeader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import unnamed.ChannelItemSorter;
import unnamed.ScreenUtil;
import unnamed.UrlUtil;
import unnamed.PreferenceUtil;
import unnamed.ItemTypeUtil;
import unnamed.NetworkUtils;
import unnamed.ObjectFileHelper;
import unnamed.BeanRequest;
import unnamed.RetryListener;
import unnamed.LoadableView;
import unnamed.ContentParser;
import unnamed.IfengLogger;
import unnamed.AppConfig;
import unnamed.ApiUrls;
import com.tortemex.news2.channel.ChannelNewAdapter;
import com.tortemex.news2.activity.IfengTabMainActivity;

/**
 * 机器推荐
 */
public class ArithFragment extends IfengListLoadableFragment<ChannelListUnits> implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, BaseChannelListAds.AdsListener, PageListViewWithHeader.ListViewListener {

    /**
     * The list the adapter displays, handed to it in setupList; merges change it in place and then
     * call notifyDataSetChanged.
     */
    private ArrayList<ChannelItemBean> items = new ArrayList<>();
    private ChannelList channelList;
    private ChannelNewAdapter adapter;
    private Channel channel;
    /**
     * The last parsed response. postExecute and loadComplete overwrite it, and updateCache uses it
     * as the container it serializes to the cache file.
     */
    private ChannelListUnits units = new ChannelListUnits();

    private LoadableViewWrapper loadableWrapper;

    private View tipsView;
    private TextView tipsNumView;
/*
  当前fragment 记录页面进入后时间 一个小时后刷新
 */
    private String pauseTimeKey = "pause_time";
  /*
  记录 上次刷新的时间 如果超过一定时间，刷新。
   */
    private String defaultTimeKey = "default_time";
    /**
     * Runs on the main thread and ignores messages once the fragment has no activity. Message 100
     * runs a non-forced refresh, and message 101 hides the tips bar that was shown three seconds
     * earlier.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null)
                return;
            switch (msg.what) {
                case 100:
                    refresh(false);
                    break;
                case 101:
                    tipsView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * The file name is derived from the channel's API, so each channel has its own cache file;
     * channel must already be set by onCreate.
     */
    private String cacheFilePath() {
        return "/data/data/com.tortemex.news2//" + UrlUtil.toFileName(channel.getApi());
    }
/*
将数据缓存在本地。
 */
    public void updateCache(ArrayList<ChannelItemBean> items) {
        // Puts the given items into the first "list" unit of units, or appends a new "list" unit
        // with id "<channelId>_DOWN". It then serializes the whole units object to the cache file.
        // Nothing is written when either input is null or empty.
        if (isEmptyValue(items) || units == null || units.isEmpty())
            return;
        // For example, units of [banner, list] give index 1, and that unit's items are cleared and
        // refilled.
        int index = findListUnitIndex(units);
        if (index >= 0) {
            ChannelListUnit unit = units.get(index);
            ArrayList<ChannelItemBean> unitItems = unit.getItem();
            if (unitItems == null) {
                unitItems = new ArrayList<>();
            } else {
                unitItems.clear();
            }
            unitItems.addAll(items);
        } else {
            ChannelListUnit unit = new ChannelListUnit();
            unit.setType("list");
            unit.setListId(channel.getId() + "_DOWN");
            unit.getItem().addAll(items);
            units.add(unit);
        }
        try {
            File file = new File(cacheFilePath());
            if (!file.exists()) {
                file.createNewFile();
            }
            ObjectFileHelper.writeObject(file, units);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the first unit whose item list is non-null and whose type equals "list", ignoring
     * case, or -1 when there is none or units is null.
     */
    private int findListUnitIndex(ChannelListUnits units) {
        if (units != null) {
            for (int i = 0, size = units.size(); i < size; i++) {
                ChannelListUnit unit = units.get(i);
                if (unit != null && unit.getItem() != null && "list".equalsIgnoreCase(unit.getType()))
                    return i;
            }
        }
        return -1;
    }

    private void loadCache() {
        // The request is built with an empty action, so its URL has no action parameter, and type
        // 256 marks it as the cache load. Its result comes from the file rather than the network.
        final BeanRequest request = new BeanRequest<>(buildUrl(""), this, ChannelListUnits.class, createLoaderType(), false,
                256, false);
        ChannelListUnits result = null;
        try {
            // A read error leaves result null, which routes to loadFail; with a network available,
            // that falls back to requestChannel("default").
            result = (ChannelListUnits) ObjectFileHelper.readObject(cacheFilePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.setResult(result);
        // Posting to the handler runs postExecute and then loadComplete or loadFail on the main
        // thread, the same order the network path follows.
        handler.post(new Runnable() {

            @Override
            public void run() {
                postExecute(request);
                // postExecute turns an empty result into null, so an empty cache file is handled
                // as a failure.
                if (isEmptyValue(request.getResult())) {
                    loadFail(request);
                } else {
                    loadComplete(request);
                    // Message 100 calls refresh(false) after one second, so cached content is
                    // shown first and then checked against the time limits.
                    handler.sendEmptyMessageDelayed(100, 1000);

                }
            }
        });
        if (IfengLogger.isEnabled)
            IfengLogger.debug(ArithFragment.this, "loadCache:" + result);
    }

    private void deleteCache() {
        try {
            File file = new File(cacheFilePath());
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The wrapper is built once in onCreate; it is detached from any earlier parent because a
        // view can have only one parent, so a recreated view reuses the same list.
        if (loadableWrapper.getParent() != null) {
            ((ViewGroup) loadableWrapper.getParent()).removeView(loadableWrapper);
        }
        return loadableWrapper;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The channel must be in the arguments, because cacheFilePath, buildUrl and the preference
        // keys all depend on it.
        channel = (Channel) getArguments().get("extra.com.ifeng.news2.channel");
        String cname = "";
        try {
            cname = URLDecoder.decode(channel.getName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // For example, a channel named "abc" gets the keys "pause_time_abc" and
        // "default_time_abc", keeping each channel's timers separate.
        pauseTimeKey = pauseTimeKey + "_" + cname;
        defaultTimeKey = defaultTimeKey + "_" + cname;
        // Views are built here rather than in onCreateView, so loadableWrapper exists before
        // onCreateView returns it.
        initViews();
    }
/*
初始化 listView 和 每一个 item 的数据适配器
 */
    @Override
    public void initViews() {
        super.initViews();
        // channelList and loadableWrapper must exist before setupList runs, because it fills the
        // list and sets the wrapper's retry listener.
        RelativeLayout view = new RelativeLayout(getActivity());
        channelList = new ChannelList(getActivity(), null, 0);
        loadableWrapper = new LoadableViewWrapper(getActivity(), view);
        setupList(view);
        setupTips(view);
    }

    /*
    初始化listView
     */
    private void setupList(RelativeLayout view) {
        adapter = new ChannelNewAdapter(getActivity(), channel);
        adapter.setItems(items);
        channelList.setAdapter(adapter);
        // Progress reporting is wired only when the host activity implements the progress
        // interface.
        if (getActivity() instanceof PageListViewWithHeader.ListProgress) {
            channelList.setListProgress((PageListViewWithHeader.ListProgress) getActivity());
        }
        channelList.setDataProvider(getPager());
        channelList.setTriggerMode(0);
        channelList.setListViewListener(this);
        channelList.setOnItemClickListener(this);
        channelList.setOnScrollListener(this);
        channelList.initWidths(getActivity(), IfengNewsApp.getInstance().getDisplayMetrics());
        // A retry from the wrapper arrives in onRetry below.
        loadableWrapper.setOnRetryListener((RetryListener) this);

        view.addView(channelList, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));


    }

    public void setupTips(RelativeLayout view) {
        tipsView = LayoutInflater.from(getActivity()).inflate(R.layout.recommend_tips_layout, null);
        tipsNumView = (TextView) tipsView.findViewById(R.id.recommend_num);
        int width = ScreenUtil.getScreenWidth(getActivity());
        // Uses a normal typeface for one specific device model or for screens narrower than 720
        // pixels.
        if (("GT-N7000".equals(Build.MODEL)) || width < 720) {// 三星note 或窄屏
            tipsNumView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        }
        tipsView.setVisibility(View.GONE);
        tipsNumView.setGravity(Gravity.CENTER_HORIZONTAL);

        // Added after the list, so it draws over the list inside the RelativeLayout; it stays
        // hidden until a load result or failure shows it.
        view.addView(tipsView, new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
    }

    //生成最新的连接
    private String buildUrl(String action) {
        String url = UrlUtil.build(getActivity(), channel.getApi());
        // An empty action adds no parameter. loadCache relies on this, and its missing action is
        // what loadComplete checks for.
        if (!TextUtils.isEmpty(action)) {
            url += "&action=" + action;
        }
        return url;
    }
/*
请求频道数据，action 为刷新方式
 */
    public void requestChannel(String action) {
        /**
         *  避免pause后立刻被强制刷新
         */
        savePauseTime();
        // Type 257 marks a network request, unlike the cache load's 256; the request's own caching
        // is turned off, and this fragment keeps its own file cache through updateCache.
        BeanRequest request = new BeanRequest<>(buildUrl(action), this, ChannelListUnits.class,
                createLoaderType(), false, 257);
        request.setTag(requestTag);
        request.setCacheEnabled(false);
        getLoader().startLoading(request);// 发起请求
    }
/*
加载内容：列表为空时先加载缓存，否则访问网络
 */
    @Override
    public void refresh(boolean ignoreExpired) {
        Log.d("test", "ignoreExpired:" + ignoreExpired);
        super.refresh(ignoreExpired);
        // The empty-list check runs before ignoreExpired, so even a forced refresh loads the cache
        // first when nothing is shown. isEmptyValue counts any non-null wrapper as non-empty.
        if (isEmptyValue(items) && !isEmptyValue(loadableWrapper)) {
            loadCache();
        } else if (NetworkUtils.isNetworkAvailable()) {
            if (ignoreExpired) {// 强制刷新
                // The 300 ms delay comes before the refresh indicator starts and the "down"
                // request is sent.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        channelList.startRefresh();
                        requestChannel("down");
                    }
                }, 300);

            } else {
                boolean needRefresh = isDoingRetry;

                // For example, 401 shown items, or a last default load 13 hours ago, clears the
                // list and the cache and sends "default". A default time that was never saved
                // reads as 0, so the first run always takes this branch.
                if (items.size() > 400 || isDefaultExpired()) {/**60*1000*60*12**/

                    items.clear();
                    adapter.notifyDataSetChanged();
                    deleteCache();
                    requestChannel("default");
                } else if (isPauseExpired()) {
                    channelList.startRefresh();
                    requestChannel("auto");
                }
                isDoingRetry = false;
            }
        }
    }
/*
    下拉刷新
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh records a user-triggered statistic and then sends a "down" request.
        recordRefreshStatistic(false);
        requestChannel("down");
    }

    private ContentParser<ChannelListUnits> createLoaderType() {
        return ApiUrls.channelListParser();
    }

    @Override
    public LoadableView getLoadableView() {
        return loadableWrapper;
    }

    @Override
    public void onRetry(View v) {
        // The retry flag is cleared in the non-forced branch of refresh.
        isDoingRetry = true;
        getLoadableView().showLoading();
        refresh(true);
    }

    @Override
    public void loadFail(BeanRequest<?, ?, ChannelListUnits> request) {
        // "default" stays only when parsing throws; parseAction returns null when the URL has no
        // action parameter.
        String action = "default";
        try {
            action = parseAction(request.getParam().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Parsing runs first, but nothing touches views once the fragment is detached.
        if (!isAdded() || getActivity() == null)
            return;
        //本地缓存加载失败且有网络时，用默认方式加载
        if (request.getType() == 256 && NetworkUtils.isNetworkAvailable()) {
            // Only the cache request (type 256) takes this fallback, and only when a network is
            // available; the new request's result then arrives through loadComplete or loadFail
            // again.
            requestChannel("default");
        } else {
            // Only a failed pull-down shows the "no new content" tip, and message 101 hides it
            // three seconds later.
            if ("down".equals(action)) {
                tipsView.setVisibility(View.VISIBLE);
                Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_z);
                tipsView.startAnimation(a);
                tipsNumView.setText(getString(R.string.tips_content_no_refresh));
                handler.sendEmptyMessageDelayed(101, 3000);
            }
            // The list footer shows either a load failure or a missing network, depending on the
            // connection at this moment.
            if (NetworkUtils.isNetworkAvailable()) {
                channelList.showLoadFailed();
            } else {
                channelList.showNoNetwork();
            }
            super.loadFail(request);
            channelList.showRefreshFailure();
        }

    }

    @Override
    public void loadComplete(BeanRequest<?, ?, ChannelListUnits> request) {
        if (!isAdded() || getActivity() == null)
            return;
        channelList.resetFooter();
        String action = "default";
        try {
            action = parseAction(request.getParam().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Before this runs, postExecute has already filtered, deduplicated and ordered the first
        // unit's items.
        units = request.getResult();

        // Any non-empty action other than "up" (default, down, auto) prepends the new items. For
        // example, with 10 items shown and 3 arriving from "down", the tip shows a count of 3 and
        // the list holds 13 items with the new ones on top.
        if (!TextUtils.isEmpty(action) && !action.equals("up")) {/**下拉刷新接口*/
            if ("default".equals(action)) {
                saveDefaultTime();/** 记录默认刷新时间*/
            }
            // Only the first unit's items are read.
            ChannelListUnit unit = units.get(0);
            ArrayList<ChannelItemBean> item = unit.getItem();
            if (request.getType() == 257) {
                tipsView.setVisibility(View.VISIBLE);
                Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_z);
                tipsView.startAnimation(a);
                if (item.size() > 0) {
                    // The count sits between two string resources.
                    tipsNumView.setText(getString(R.string.tips_content_first_pull_down) + item.size() + getString(R.string.tips_content_second_pull_down));
                } else {
                    tipsNumView.setText(getString(R.string.tips_content_no_refresh));
                }
                handler.sendEmptyMessageDelayed(101, 3000);
            }


            // Saving the pause time restarts the one-hour timer that isPauseExpired measures.
            items.addAll(0, item);
            savePauseTime();
        }
        // A load-more ("up") result appends to the end instead.
        if (!TextUtils.isEmpty(action) && action.equals("up")) {/**上拉刷新接口*/
            ArrayList<ChannelItemBean> item = units.get(0).getItem();
            items.addAll(item);
            savePauseTime();
        }
        // The cache load has no action, so its items are appended in stored order.
        if (request.getType() == 256 && TextUtils.isEmpty(action)) {
            items.addAll(units.get(0).getItem());
        }
        // The whole merged list is written back each time, so the next cold start shows the same
        // content.
        updateCache(items);

        channelList.stopRefresh();
        // The list is kept after the cache write, so later merges and duplicate checks see the
        // items already shown.
        adapter.notifyDataSetChanged();
        super.loadComplete(request);
    }

    @Override
    public void postExecute(BeanRequest<?, ?, ChannelListUnits> request) {
        // Runs before loadComplete or loadFail. An empty unit list becomes a null result, which
        // callers treat as a failure.
        units = request.getResult();
        if (units != null && units.isEmpty()) {
            request.setResult((ChannelListUnits) null);
        } else {
            if (units != null) {
                ChannelListUnit unit = units.get(0);
                ArrayList<ChannelItemBean> item = unit.getItem();
                // Only the first unit's list is cleaned: untitled items are dropped unless their
                // type allows an empty title, and items already shown are removed from the new
                // batch.
                removeEmptyItems(item);
                if (!isEmptyValue(items) && !isEmptyValue(item)) {
                    removeDuplicates(item, items);
                }

                String action = "default";
                try {
                    action = parseAction(request.getParam().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The shown list is sorted first, and then the new items are ordered according to
                // the action and the shown list.
                ChannelItemSorter.sort(items);
                ChannelItemSorter.sortNewItems(item, action, items);
            }
            super.postExecute(request);
        }
    }

    private void removeEmptyItems(List<ChannelItemBean> items) {
        // Removing through the iterator avoids a ConcurrentModificationException while the list is
        // being walked.
        Iterator<ChannelItemBean> iterator = items.iterator();
        while (iterator.hasNext()) {
            ChannelItemBean item = iterator.next();
            if (TextUtils.isEmpty(item.getTitle()) && !ItemTypeUtil.allowsEmptyTitle(item.getType())) {
                iterator.remove();
            }
        }
    }

    private String parseAction(String url) throws Exception {
        String action = "default";
        Uri uri = Uri.parse(url);
        // This returns null, not "default", when the URL has no action parameter, which is how the
        // cache request is recognised in loadComplete.
        action = uri.getQueryParameter("action");
        return action;
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onListAdsInserted(boolean loadingForNewItems) {

    }

    @Override
    public Class<ChannelListUnits> getBeanClass() {
        return null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling stops, visible items are reported, and the tab menu is hidden only when
        // the first child's top is exactly -2; any other offset shows it.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // 发送添加刷频的统计
                StatisticUtil.reportVisibleItem(ChannelItemBean.class, channelList);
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
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
        }
        // Reaching the last position sets the load-more position to the current count and asks for
        // older items with "up".
        if (view.getLastVisiblePosition() == view.getCount() - 1) {
            channelList.setLoadMorePosition(view.getCount());
            channelList.resetFooter();
            requestChannel("up");
        }
    }

    /**
     * 记录当前页码统计
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Pages are five items each; for example, firstVisibleItem 12 gives 12/5+1 = 3.
        pageIndex = firstVisibleItem / 5 + 1;
        if (channel != null) {
            StatisticUtil.reportUpScreen(channel, channel.getId(), pageIndex);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    /**
     * 判断值是否为空
     *
     * @param value
     * @return 值为null或者是没有内容返回true，否则false
     */
    private boolean isEmptyValue(Object value) {
        // null counts as empty; strings, collections, files and int arrays are checked by content,
        // length or existence, and any other non-null object counts as non-empty.
        boolean isEmpty = true;
        if (value != null) {
            if (value instanceof String) {
                isEmpty = TextUtils.isEmpty((String) value);
            } else if (value instanceof Collection<?>) {
                isEmpty = ((Collection<?>) value).size() > 0 ? false : true;
            } else if (value instanceof File) {
                isEmpty = ((File) value).exists() ? false : true;
            } else if (value instanceof int[]) {
                isEmpty = ((int[]) value).length > 0 ? false : true;
            } else {
                //TODO 如果有更多类型的数据需要判断，请添加
                isEmpty = false;
            }
        }
        return isEmpty;
    }

    private long currentTime() {
        return System.currentTimeMillis();
    }
/*
    记录默认刷新时间
     */
    private void saveDefaultTime() {
        long defaultTime = currentTime();
        PreferenceUtil.putLong(this.getActivity(), defaultTimeKey, defaultTime);
    }

    private long readDefaultTime() {
        // Returns 0 when nothing has been saved, which makes isDefaultExpired true.
        long defaultTime = PreferenceUtil.getLong(this.getActivity(), defaultTimeKey, 0L);
        if (defaultTime == 0) {
            return 0;
        }
        return defaultTime;
    }

    /**
     * 12 hours is 43,200,000 ms.
     */
    private boolean isDefaultExpired() {
          /**超过12小时**/
        return System.currentTimeMillis() - readDefaultTime() > 12 * 60 * 60 * 1000;
    }

    private void savePauseTime() {
        long defaultTime = currentTime();
        PreferenceUtil.putLong(this.getActivity(), pauseTimeKey, defaultTime);
    }

    private long readPauseTime() {
        // Defaults to the current time, so a channel with no saved pause time never counts as
        // expired.
        return PreferenceUtil.getLong(this.getActivity(), pauseTimeKey, currentTime());
    }

    /**
     * One hour is 3,600,000 ms.
     */
    private boolean isPauseExpired() {
      /**超过一个小时**/
        return currentTime() - readPauseTime() > 60 * 60 * 1000;
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // Resuming sends "auto" only after an hour in which no request or merge saved the pause
        // time.
        if (isPauseExpired()) {
            requestChannel("auto");
            if (channelList != null) {
                channelList.startRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getChannelId() {
        // Falls back to the superclass id when no channel has been set.
        if (channel != null) {
            return channel.getId();
        }
        return super.getChannelId();
    }

    @Override
    public void doBeforeStyleModeChange() {
        // Stores the first visible position in a shared map under this page's key before the style
        // change; doAfterStyleModeChangeForResume restores it and removes the entry.
        int firstPos = channelList.getFirstVisiblePosition();
        AppConfig.listPositions.put(getPositionKey(), "" + firstPos);
        channelList.stopScrolling();
    }

    @Override
    public void doAfterStyleModeChangeForResume() {
        String valueTypeIn = AppConfig.listPositions.get(getPositionKey());
        if (!TextUtils.isEmpty(valueTypeIn)) {
            // The stored value is always written from an int, so parsing it back gives the same
            // position.
            int firstPos = Integer.parseInt(valueTypeIn);
            channelList.setSelection(firstPos);
            AppConfig.listPositions.remove(getPositionKey());
        }
    }

    @Override
    public boolean onLoadMore(int type, int errorCode) {
        super.onLoadMore(type, errorCode);
        // Triggers a cache load only on the first load with type 1 while the list is still empty.
        if (firstLoad && type == 1 && isEmptyValue(items) && !isEmptyValue(loadableWrapper)) {
            loadCache();
        }
        return false;
    }

    @Override
    public void recordRefreshStatistic(boolean requestForNewItems) {
        // True records an automatic refresh, and false records a user action; both use the same
        // recommendation channel type.
        if (requestForNewItems) {
            recordChannelAction(channel, StatisticUtil.ActionPty.auto, StatisticUtil.ActionChty.chrcmd);
        } else {
            recordChannelAction(channel, StatisticUtil.ActionPty.active, StatisticUtil.ActionChty.chrcmd);
        }
    }

}
