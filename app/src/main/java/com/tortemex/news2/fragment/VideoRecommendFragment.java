/*
 * Shows a paged list of recommended videos for one channel, with an inline player that follows the
 * row being played. onCreate reads the channel from the arguments and builds the list, the header
 * tip and the player once. loadPage, onRefresh and loadFail start requests through loadData, and
 * each response is filtered in postExecut, then merged into items, cached and announced in
 * loadComplete. The shared items list backs the adapter and is indexed by adapter position in
 * start, playNext and hasNext. Scroll, network, visibility and lifecycle callbacks move, pause,
 * resume or close the player.
 */
package com.tortemex.news2.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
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
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.StatisticUtil.ActionChty;
import com.tortemex.news2.util.StatisticUtil.ActionPty;
import com.tortemex.news2.util.StatisticUtil.StatisticPageType;
import com.tortemex.news2.util.StatisticUtil.StatisticRecordAction;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.VideoItemMediaController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ContentParser;
import unnamed.AppConfig;
import unnamed.ApiUrls;
import com.tortemex.news2.adapter.VideoRecommanAdapter;
import unnamed.VideoViewHolder;
import unnamed.VisibilityListener;
import unnamed.RecommendHandler;
import unnamed.ScrollRunnable;
import unnamed.PullDownRunnable;
import unnamed.DialogConfirmListener;
import unnamed.DialogCancelListener;
import unnamed.HideTipRunnable;
import unnamed.TipUpdateListener;
import unnamed.TipAnimatorListener;
import unnamed.DialogHelper;
import unnamed.UrlUtil;
import unnamed.ToastHelper;
import unnamed.StyleModeListener;
import com.tortemex.news2.widget.PageListViewWithHeader.ListProgress;
import com.tortemex.news2.widget.videoview.VideoItemDetail;
import unnamed.ListStatisticsCallback;
import unnamed.NetworkUtils;
import unnamed.BeanRequest;
import com.jaltavia.loader.StateAble;
import unnamed.NetworkStateManager;
import com.jaltavia.system.listener.NetworkListener;
import unnamed.SafeToast;

public class VideoRecommendFragment extends IfengListLoadableFragment<ChannelListUnits>
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, VideoRecommanAdapter.VideoStartListener, VideoItemDetail.VideoAutoPlayListener, VisibilityListener,
        StyleModeListener, ListStatisticsCallback, NetworkListener {
    /**
     * Adapter position of the row whose video was last started; start compares it with the tapped
     * position to choose between toggling the controller and starting new playback.
     */
    public int clickedPosition;
    /**
     * Row view the player tracks; onScroll follows it while its tag is "ancher" and clears it once
     * the row carries another tag.
     */
    public View anchorView;
    /**
     * Set in onCreate or onWifiConnected and never cleared in this class, so onMobileConnected
     * only notifies the player after Wi-Fi has been seen at least once.
     */
    private boolean wifiConnected = false;
    private boolean autoLoad = true;
    /**
     * Document id of the playing row, read from items in start and saved with the playback
     * position when onScroll closes the player.
     */
    private String currentDocId;
    /**
     * Overwritten with the channel's id in onCreate.
     */
    private String channelId = "clientvideo_recommend";
    /**
     * Set by playNext to the row after the current one and exposed through getNextPosition.
     */
    private int nextPosition;
    /**
     * Bottom edge, in pixels, of the row that just finished playing; scheduleScroll stores it and
     * getScrollOffset exposes it.
     */
    private int scrollOffset;
    /**
     * Whether a video was playing when the fragment paused; starts true and is handed to
     * startPlayback on resume.
     */
    private boolean playerResumed = true;
    RelativeLayout container;
    private VideoRecommanAdapter adapter;
    public VideoItemDetail playerManager;
    private ChannelList channelList;
    private Channel channel;
    private LoadableViewWrapper loadableWrapper;
    private String playVideoExtra;

    /**
     * The same list instance is given to the adapter, so every change here shows after
     * notifyDataSetChanged.
     */
    private ArrayList<ChannelItemBean> items = new ArrayList<ChannelItemBean>();
    private ChannelItemBean nextItem;
    /**
     * Last parsed response; fillCache stores this whole object in the request cache.
     */
    private ChannelListUnits units = new ChannelListUnits();
    /**
     * Carries the delayed pull-down refresh and the tip hide; showTip removes all of its
     * callbacks, which also drops a pending PullDownRunnable.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    boolean creating = true;

    private TextView tipText;
    private View tipView;    // 提示view
    private int toastHeight = 0;

    /**
     * Maximum cache age in milliseconds for hasCache: 7 minutes in debug mode, otherwise 3 hours.
     */
    private final static int RECOMMEND_CACHE_TIME
            = AppConfig.debugMode ? 7 * 60 * 1000 : 3 * 60 * 60 * 1000;

    /**
     * Refresh interval in milliseconds, 3 minutes in debug mode and 30 minutes otherwise, exposed
     * through getRefreshInterval.
     */
    private final static int RECOMMEND_REFRESH_INTERVAL
            = AppConfig.debugMode ? 3 * 60 * 1000 : 30 * 60 * 1000;

    /**
     * Static accessors that take the fragment as an argument to expose its private fields and
     * methods outside the class.
     */
    public static int getNextPosition(VideoRecommendFragment fragment) {
        return fragment.nextPosition;
    }

    public static String requestUrl(VideoRecommendFragment fragment, String loadType) {
        return fragment.buildUrl(loadType);
    }

    public static void requestData(VideoRecommendFragment fragment, String loadType, int action) {
        fragment.loadData(loadType, action);
    }

    public static int getRefreshInterval() {
        return RECOMMEND_REFRESH_INTERVAL;
    }

    public static VideoRecommanAdapter getAdapter(VideoRecommendFragment fragment) {
        return fragment.adapter;
    }

    /**
     * Stores the id and returns the same value.
     */
    public static String setCurrentDocId(VideoRecommendFragment fragment, String docId) {
        fragment.currentDocId = docId;
        return docId;
    }

    public static ChannelItemBean getNextItem(VideoRecommendFragment fragment) {
        return fragment.nextItem;
    }

    public static int getScrollOffset(VideoRecommendFragment fragment) {
        return fragment.scrollOffset;
    }

    public static ChannelList getChannelList(VideoRecommendFragment fragment) {
        return fragment.channelList;
    }

    public static ArrayList<ChannelItemBean> getItems(VideoRecommendFragment fragment) {
        return fragment.items;
    }

    public static boolean isCacheValid(VideoRecommendFragment fragment) {
        return fragment.hasCache();
    }

    public static View getTipView(VideoRecommendFragment fragment) {
        return fragment.tipView;
    }

    public static String getCurrentDocId(VideoRecommendFragment fragment) {
        return fragment.currentDocId;
    }

    public static void hideTip(VideoRecommendFragment fragment) {
        fragment.animateTipHide();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments are required: a missing channel fails at getId with a
        // NullPointerException.
        channel = (Channel) getArguments().get("extra.com.ifeng.news.channel");
        // getString gives null when this argument is absent; the value is passed on to the adapter
        // and the player.
        playVideoExtra = getArguments().getString("extra.com.ifeng.news2.video.play.chvideo");
        channelId = channel.getId();
        // initViews builds the view tree here, so onCreateView only hands back the existing wrapper.
        // creating is cleared only after that build.
        initViews();
        creating = false;
        // 关注网络连接
        if (NetworkUtils.isWifi()) {
            wifiConnected = true;
        }
        // Registers for network changes; onDestroy removes this listener again.
        NetworkStateManager.getInstance(IfengNewsApp.getInstance()).addListener(this);
    }

    /**
     * Created at field initialisation, before onCreate; scheduleScroll posts scrollRunnable
     * through scrollHandler.
     */
    public Handler scrollHandler = new RecommendHandler(this);
    public Runnable scrollRunnable = new ScrollRunnable(this);
    boolean pendingRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The wrapper is built once in onCreate and outlives the fragment's view, so it is
        // detached from any previous parent first; adding a view that still has a parent throws
        // IllegalStateException.
        if (loadableWrapper.getParent() != null) {
            ((ViewGroup) loadableWrapper.getParent()).removeView(loadableWrapper);
        }
        return loadableWrapper;
    }

    public Channel getChannel() {
        return channel;
    }

    @Override
    public void initViews() {
        super.initViews();
        container = new RelativeLayout(getActivity());
        loadableWrapper = new LoadableViewWrapper(getActivity(), container);
        loadableWrapper.setOnRetryListener(this);
        buildList(container);
        buildPlayer(container);
    }

    private void buildList(RelativeLayout container) {
        channelList = new ChannelList(getActivity(), null, 0);
        channelList.setId(R.id.list);
        // The background colour follows the night-mode flag as it is when the list is built.
        if (AppConfig.nightMode) {
            channelList.setBackgroundColor(getResources().getColor(R.color.timeline_night_item_divider));
        } else {
            channelList.setBackgroundColor(getResources().getColor(R.color.news_item_service_align));
        }
        if (getActivity() instanceof ListProgress) {
            channelList.setListProgress((ListProgress) getActivity());
        }
        // Paging starts enabled; showNoMore turns it off and a "down" load turns it back on.
        getPager().setHasMore(true);
        channelList.setListViewListener(this);
        channelList.setOnScrollListener(this);
        channelList.setDividerHeight(0);
        initChannelList();
        adapter = new VideoRecommanAdapter(getActivity(), getChannel(), playVideoExtra);
        adapter.setItems(items);
        adapter.setStartListener(this);
        channelList.setAdapter(adapter);
        channelList.setDataProvider(getPager());
        channelList.setTriggerMode(0);
        channelList.setOnItemClickListener(this);
        addHeaderView();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        container.addView(channelList, params);
    }

    /**
     * Without an activity no player is made and playerManager stays null, which is why most
     * callers check it.
     */
    private void buildPlayer(RelativeLayout container) {
        if (getActivity() != null) {
            playerManager = new VideoItemDetail(getActivity(), container, playVideoExtra);
            playerManager.setAutoPlayListener(this);
            if (playerManager.getMediaController() != null) {
                playerManager.getMediaController().resetViews();
            }
        }
    }

    private void initChannelList() {
        channelList.initWidths(getActivity(), IfengNewsApp.getInstance().getDisplayMetrics());
    }

    @Override
    public StateAble getStateAble() {
        return loadableWrapper;
    }

    /**
     * Page 1 on the first load asks for "default"; every other page needs a connection and asks
     * for "up" to append rows. Offline, paging is shut off and true is returned without a request;
     * otherwise false is returned. Either way the refresh statistic is logged as automatic.
     */
    @Override
    public boolean loadPage(int page, int pageSize) {
        super.loadPage(page, pageSize);
        if (page == 1 && firstLoad) {
            loadData("default", 258);
        } else {
            if (!NetworkUtils.isConnected()) {
                showNoMore();
                return true;
            }
            loadData("up", 257);
        }
        checkListRefreshStatistic(true);
        return false;
    }

    /**
     * The URL carries the load type, which postExecut and loadComplete read back. A "down" refresh
     * re-enables paging that showNoMore may have turned off. The request carries firstLoad, the
     * action code and the shared priority, with this fragment as its callback.
     */
    private void loadData(String loadType, int action) {
        String url = buildUrl(loadType);
        if ("down".equals(loadType)) {
            getPager().setHasMore(true);
        }
        BeanRequest<?, ?, ChannelListUnits> task = new BeanRequest<Object, Object, ChannelListUnits>(url,
                this, ChannelListUnits.class, createDataLoader(),
                firstLoad, action, true).setPriority(priority);
        getLoader().startLoading(task);
    }

    /**
     * Appends "&action=" plus the type to the channel URL, so the channel URL must already hold a
     * query string for getActionParam to find it; a channel URL ending in "?id=7" with "down"
     * becomes "?id=7&action=down" before appendParams adds the common parameters.
     */
    private String buildUrl(String loadType) {
        StringBuilder urlBuilder = new StringBuilder(channel.getChannelUrl());
        urlBuilder.append("&action=").append(loadType);
        return UrlUtil.appendParams(urlBuilder.toString());
    }

    /**
     * Reads the "action" query parameter back out of a request URL, giving "default", "up" or
     * "down" for URLs built here.
     */
    private String getActionParam(String url) {
        return Uri.parse(url).getQueryParameter("action");
    }

    private ContentParser<ChannelListUnits> createDataLoader() {
        return ApiUrls.channelListParser();
    }

    /**
     * A user pull-down asks for "down" rows and logs the refresh as active.
     */
    @Override
    public void onRefresh() {
        loadData("down", 259);
        checkListRefreshStatistic(false);
    }

    /**
     * The player is closed at once and the refresh itself runs 300 ms later through mainHandler.
     */
    @Override
    public void pullDownRefresh(boolean checkTime) {
        if (playerManager != null) {
            playerManager.closePlayer();
        }
        mainHandler.postDelayed(new PullDownRunnable(this, checkTime), 300);
    }

    /**
     * Uses the "default" URL as the key, the same one fillCache writes, and asks whether an entry
     * younger than RECOMMEND_CACHE_TIME exists.
     */
    private boolean hasCache() {
        String urlRaw = buildUrl("default");
        return IfengNewsApp.getInstance().getRequestQueue().getCache().isCached(urlRaw, RECOMMEND_CACHE_TIME);
    }

    /**
     * Removes in place through the iterator, which avoids ConcurrentModificationException; a null
     * list is left alone.
     */
    private void removeEmptyTitles(List<ChannelItemBean> items) {
        if (items == null) {
            return;
        }
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            ChannelItemBean item = (ChannelItemBean) iterator.next();
            if (TextUtils.isEmpty(item.getTitle())) {
                iterator.remove();
            }
        }
    }

    /**
     * Setting the result to null rejects the response; only an accepted one reaches
     * super.postExecut. For "up" and "down" the new rows are passed with items to
     * filterDuplicates, so a refresh whose rows all drop out there ends up empty and is rejected.
     */
    @Override
    public void postExecut(BeanRequest<?, ?, ChannelListUnits> loadTask) {
        ChannelListUnits data = loadTask.getResult();
        units = data;
        if (units == null) {
            loadTask.setResult(null);
        } else {
            String loadType = null;

            // If the URL cannot be read the load is treated as "default", so no duplicate
            // filtering happens.
            try {
                String urlRaw = loadTask.getParam().toString();
                loadType = getActionParam(urlRaw);
            } catch (Exception e) {
                e.printStackTrace();
                loadType = "default";
            }

            // Rows with an empty title are dropped from the first unit before the emptiness check.
            removeEmptyTitles(units.get(0).getItem());

            ArrayList<ChannelItemBean> fist = units.get(0).getItem();
            // 这里只在 up 和 down 的方式下过滤去重
            if (!"default".equals(loadType)) {
                filterDuplicates(fist, items);
            }

            if (fist == null || fist.isEmpty()) {
                loadTask.setResult(null);
            } else {
                if ("default".equals(loadType) && units.get(0).getItem().size() < 1) {
                    loadTask.setResult(null);
                } else {
                    super.postExecut(loadTask);
                }
            }
        }
    }

    /**
     * Runs only while the fragment is attached. It finds the list unit, shows the tip, merges the
     * rows into items, refreshes the cache and finishes the pull-to-refresh state before handing
     * the task to the superclass.
     */
    @Override
    public void loadComplete(BeanRequest<?, ?, ChannelListUnits> loadTask) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        String loadType = null;

        try {
            String urlRaw = loadTask.getParam().toString();
            loadType = getActionParam(urlRaw);
        } catch (Exception e) {
            e.printStackTrace();
            loadType = "default";
        }

        units = loadTask.getResult();
        int indexOfList = -1;
        int aboveCount = 0;
        // Walking downward and overwriting on each match leaves the lowest matching index; for
        // unit types [focus, list, list] it sets 2 and then 1, ending at 1, and stays -1 when no
        // unit has type "list" (any case).
        for (int i = units.size() - 1; i >= 0; i--) {
            if (units.get(i) != null && "list".equalsIgnoreCase(units.get(i).getType())) {
                indexOfList = i;
            }
        }

        // The size of the response's data list is the count shown in the tip.
        if (units.getData() != null) {
            aboveCount = units.getData().size();
        }

        // 显示更新结果提示，只有下拉刷新和自动刷新才会显示
        showTip(loadType, loadTask.getResultSource(), aboveCount);

        if (indexOfList > -1) {
            // build common entries
            applyItems(loadType, units.get(indexOfList).getItem());
            // fillCache is given the list unit's own row list and overwrites it with the whole
            // merged items list.
            fillCache(units.get(indexOfList).getItem(), loadTask.getResultSource());
        }

        // Only full and pull-down loads end the refresh header and reset the refresh state; "up"
        // loads leave it untouched.
        if ("default".equals(loadType)
                || "down".equals(loadType)) {
            channelList.setPageSum(pageSum);
            channelList.setRefreshTime(AppConfig.getRefreshTime());
            channelList.stopRefresh();
            resetRefresh();
        }

        // fillCache put all rows into the page's list unit, and super.loadComplete hands that list
        // back to the adapter (onDataLoaded), so items is emptied first to hold each row once.
        items.clear();

        super.loadComplete(loadTask);
        adapter.notifyDataSetChanged();
    }

    /**
     * While attached, a first-load failure of request type 256 is retried as a "default" request
     * with action 259. Any other failure goes to the superclass and then shows either the no-more
     * footer, when a connection exists, or the no-network view, and stops the refresh.
     */
    @Override
    public void loadFail(BeanRequest<?, ?, ChannelListUnits> task) {
        if (isAdded()) {
            if (firstLoad && task.getRequestType() == 256) {
                isDoingRetry = true;
                loadData("default", 259);
            } else {
                super.loadFail(task);
                if (NetworkUtils.isConnected()) {
                    showNoMore();
                } else {
                    channelList.showNoNetwork();
                }
                channelList.stopRefresh();
            }
        }
    }

    /**
     * Stops the pager from asking for more pages and shows the end-of-list footer.
     */
    private void showNoMore() {
        getPager().setHasMore(false);
        channelList.setNoMoreData();
    }

    /**
     * Drops the placeholder rows created by markRecommendPos in applyItems.
     */
    private void removeRecommendItems(List<ChannelItemBean> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        if (items == null || items.isEmpty()) {
            return;
        }
        Iterator<ChannelItemBean> iterator = items.iterator();
        while (iterator.hasNext()) {
            ChannelItemBean item = iterator.next();
            if (item.isRecommendPos()) {
                iterator.remove();
            }
        }
    }

    /**
     * Merges new rows into items. Example for "down" with list [a,b] and items [x,y,R], where R is
     * a placeholder: R is removed, a new placeholder is appended to list, and [a,b,R'] is inserted
     * at the front, giving [a,b,R',x,y], so the placeholder marks where older rows begin.
     * "default" replaces items, "up" appends and keeps placeholders, and an empty list shuts off
     * paging.
     */
    private void applyItems(String loadType, ArrayList<ChannelItemBean> list) {
        // 仅在非加载更多时删除推荐位
        if (!"up".equals(loadType)) {
            removeRecommendItems(items);
        }
        if (list != null && !list.isEmpty()) {
            if (!items.isEmpty()
                    && "default".equals(loadType)) {
                items.clear();
            }
            if ("down".equals(loadType)) {
                ChannelItemBean recommendItem = new ChannelItemBean();
                recommendItem.markRecommendPos();
                list.add(recommendItem);
            }
            if (!"up".equals(loadType)) {
                items.addAll(0, list);
            } else {
                items.addAll(list);
            }
        } else {
            showNoMore();
        }
    }

    /**
     * Nothing happens while items is empty. Otherwise the given list is refilled with all of
     * items, and unless the result source is 512 the whole units object is stored under the
     * "default" URL key that hasCache checks.
     */
    private void fillCache(List<ChannelItemBean> cacheList, int action) {
        if (!items.isEmpty()) {
            if (cacheList == null) {
                cacheList = new ArrayList<ChannelItemBean>();
            } else {
                cacheList.clear();
            }
            cacheList.addAll(items);
            if (action != 512) {
                // 缓存为服务器所有返回数据
                String urlRaw = buildUrl("default");
                IfengNewsApp.getInstance().getRequestQueue().getCache().put(urlRaw, units);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * While the anchor row still has the "ancher" tag, the player is moved to the row's offset
     * plus its parent's offset. Once the row carries another tag, the doc id and playback position
     * are saved and the player is closed. The screen number is reported on every call: a first
     * visible item of 5 gives 5 / 2 + 1 = 3.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, final int visibleItemCount,
                         int totalItemCount) {
        if (anchorView != null) {
            if (anchorView.getTag() != null && anchorView.getTag().equals("ancher")) {
                int positionX = anchorView.getLeft() + ((View) anchorView.getParent()).getLeft();
                int positionY = anchorView.getTop() + ((View) anchorView.getParent()).getTop();

                playerManager.setPosition(positionX, positionY);
            } else {
                playerManager.setVideoIdAndPosition(currentDocId, playerManager.getCurrentPosition());
                playerManager.closePlayer();
                anchorView = null;
            }
        }
        mScreenNum = firstVisibleItem / 2 + 1;
        StatisticUtil.reportUpScreen(null, StatisticPageType.chvideo.toString(), mScreenNum);
    }

    @Override
    public Class<ChannelListUnits> getGenericType() {
        return null;
    }

    /**
     * Records whether a video was playing before pausing, so onResume can pass that state to
     * startPlayback.
     */
    @Override
    public void onPause() {
        if (playerManager != null) {
            playerResumed = playerManager.isVideoPlaying();
            playerManager.pausePlayback();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (playerManager != null) {
            playerManager.startPlayback(playerResumed);
        }
        super.onResume();
    }

    /**
     * Tapping the row that is already playing in an active player shows or hides its controller.
     * Otherwise, offline shows a toast, and network types 2, 3 and 4 play at once only when
     * VideoItemDetail.allowMobilePlay is set; if it is not, a two-button dialog is shown whose
     * confirm listener carries the same row, position and statistic name. Any other network type
     * plays directly. clickPosition must be a valid index into items.
     */
    @Override
    public void start(final View anchorView, final String position, final int clickPosition) {
        String _channelId = getStatisticName(channel, StatisticPageType.chvideo.toString());
        if (playerManager != null && playerManager.isActive()
                && clickedPosition == clickPosition) {
            VideoItemMediaController controller = playerManager.getMediaController();
            if (controller != null) {
                if (controller.isControllerShowing()) {
                    controller.hide();
                } else {
                    controller.show();
                }
            }
        } else {
            if (!NetworkUtils.isConnected()) {
                ToastHelper.getInstance(getActivity()).showControl(R.drawable.video_detail_icon_cry,
                        R.string.video_list_no_net, R.string.video_list_check_net);
            } else if (NetworkUtils.getNetworkType() == 2
                    || NetworkUtils.getNetworkType() == 3
                    || NetworkUtils.getNetworkType() == 4) {
                if (VideoItemDetail.allowMobilePlay) {
                    new SafeToast(getActivity()).showToast(R.string.video_mobile_play_on);
                    this.anchorView = anchorView;
                    this.clickedPosition = clickPosition;
                    currentDocId = items.get(clickPosition).getDocumentId();
                    if (playerManager != null) {
                        playerManager.playVideo(position, this.anchorView, currentDocId, _channelId);
                    }
                } else {
                    DialogHelper.showTwoButtonDialog(getActivity(),
                            getActivity().getResources().getString(R.string.video_mobile_title_msg),
                            getActivity().getResources().getString(R.string.video_mobile_aready_play),
                            getActivity().getResources().getString(R.string.video_mobile_no_more),
                            getActivity().getResources().getString(R.string.video_mobile_can_play),
                            new DialogConfirmListener(this, anchorView, clickPosition, position, _channelId),
                            new DialogCancelListener(this));
                }
            } else {
                this.anchorView = anchorView;
                this.clickedPosition = clickPosition;
                currentDocId = items.get(clickPosition).getDocumentId();
                if (playerManager != null) {
                    playerManager.playVideo(position, this.anchorView, currentDocId, _channelId);
                }
            }
        }
    }

    /**
     * The intent must carry extras, since getExtras is dereferenced; the current playback position
     * is added to them and the player is closed before the next activity starts.
     */
    @Override
    public void gotoDetail(Intent intent, ChannelItemBean item) {
        Bundle bundle = intent.getExtras();
        bundle.putInt("extra.com.ifeng.news2.video.current.position", playerManager.videoView.getCurrentPosition());
        intent.putExtras(bundle);
        playerManager.closePlayer();
        startActivity(intent);
    }

    /**
     * Becoming visible logs a page view and starts the duration timer; becoming invisible closes
     * the player and records how long the page was shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (channel != null) {
                new PageStatistic.Builder()
                        .addID(channel.getStatistic())
                        .addType(StatisticPageType.vch)
                        .builder().runStatistics();
            }
            pageStartTime = System.currentTimeMillis();
        } else {
            if (playerManager != null) {
                playerManager.closePlayer();
            }
            recordDuration();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden && playerManager != null) {
            playerManager.closePlayer();
        }
    }

    /**
     * Releases the controller, the player and the list, and unregisters the network listener added
     * in onCreate.
     */
    @Override
    public void onDestroy() {
        if (playerManager.getMediaController() != null) {
            playerManager.getMediaController().release();
        }
        if (playerManager != null) {
            playerManager.releasePlayer();
        }
        NetworkStateManager.getInstance(IfengNewsApp.getInstance()).removeListener(this);
        if (channelList != null) {
            channelList.release();
        }
        super.onDestroy();
    }

    /**
     * Advances the adapter's current position and scrolls by the bottom of the row that just
     * finished. With current position 3 and ten items, position becomes 4 and the bottom of row
     * 3's view is scheduled; when 3 is the last index nothing happens.
     */
    @Override
    public void playNext() {
        int position = adapter.getCurrentPos();
        nextPosition = position + 1;
        if (nextPosition < items.size()) {
            nextItem = items.get(nextPosition);
            if (nextItem != null && playerManager != null) {
                adapter.setCurrentPos(nextPosition);
                VideoViewHolder holder = adapter.getHolder(position);
                if (holder != null) {
                    View selectedItem = holder.rootView;
                    int scrollOffset = selectedItem.getBottom();
                    scheduleScroll(scrollOffset);
                }
            }
        }
    }

    /**
     * Uses the same bound as playNext: the next index must be inside items and hold a non-null
     * row.
     */
    @Override
    public boolean hasNext() {
        int next = adapter.getCurrentPos() + 1;
        if (next >= items.size()) {
            return false;
        } else {
            ChannelItemBean item = items.get(next);
            return item != null;
        }
    }

    /**
     * Removes pending message 1 and any queued scrollRunnable before posting again, so quick
     * repeated calls end in one scroll using the latest offset.
     */
    public void scheduleScroll(int offset) {
        scrollOffset = offset;
        scrollHandler.removeMessages(1);
        scrollHandler.removeCallbacks(scrollRunnable);
        scrollHandler.postDelayed(scrollRunnable, 0);
    }

    /**
     * -1 means no visible period is being timed.
     */
    private long pageStartTime = -1;

    /**
     * Dividing by 100 as a long and then by 10F keeps tenths of a second: 12345 ms becomes 123 and
     * then 12.3. The result is logged as "type=…$id=…$sec=12.3", and resetting to -1 keeps a
     * second hide from logging again.
     */
    private void recordDuration() {
        if (pageStartTime != -1) {
            float duration = (System.currentTimeMillis() - pageStartTime) / 100L / 10F;
            String id = channel != null ? channel.getStatistic() : null;

            StringBuilder builder = new StringBuilder();
            builder.append("type=").append(StatisticPageType.vch)
                    .append("$id=").append(id)
                    .append("$sec=").append(duration);

            StatisticUtil.recordAction(StatisticRecordAction.duration, builder.toString());
            pageStartTime = -1;
        }
    }

    /**
     * When the listener reports visible, the player is closed.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible && playerManager != null) {
            playerManager.closePlayer();
        }
    }

    /**
     * 网络连接为wifi时，记录状态并通知播放器
     */
    @Override
    public void onWifiConnected(NetworkInfo info) {
        wifiConnected = true;
        if (playerManager != null) {
            playerManager.setAutoPlay(true);
        }
    }

    /**
     * 曾连接过wifi、现在切换为手机流量时，通知播放器
     */
    @Override
    public void onMobileConnected(NetworkInfo info) {
        if (wifiConnected && playerManager != null) {
            playerManager.onAutoPlayBlocked();
        }
    }

    /**
     * 监听网络断开连接事件
     */
    @Override
    public void onDisconnected(NetworkInfo info) {
    }

    /**
     * The header becomes the list's first row, so list positions are shifted by one against items;
     * onItemClick reads rows through getItemAtPosition, which accounts for the header. The tip
     * area starts hidden.
     */
    private void addHeaderView() {
        View headerView = View.inflate(getActivity(), R.layout.list_item_recommend_header, null);
        tipText = (TextView) headerView.findViewById(R.id.update_count_text);
        tipView = headerView.findViewById(R.id.news_count_toast_layout);
        tipView.setVisibility(View.GONE);
        channelList.addHeaderView(headerView);
    }

    /**
     * Runs only when the result source equals 513 and the load is "down" or "default". A count of
     * 5 gives str_new_query + "5" + str_update, and 0 gives str_new_query_none. The tip is sized
     * to listTopToastHeight, animated in and hidden after 1500 ms.
     */
    private void showTip(String loadType, int action, int countOfAboveData) {
        if (action != 513) {
            return;
        }
        if ("down".equals(loadType) || "default".equals(loadType)) {
            String msg;
            if (countOfAboveData > 0) {
                msg = getString(R.string.str_new_query) + countOfAboveData + getString(R.string.str_update);
            } else {
                msg = getString(R.string.str_new_query_none);
            }
            tipView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = tipView.getLayoutParams();
            params.height = listTopToastHeight;
            tipView.setLayoutParams(params);
            Animation hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.tip_show);
            tipView.startAnimation(hideAnimation);
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(msg);
            // 先清除之前的消息，再延迟隐藏提示
            Runnable hideTipHandler = new HideTipRunnable(this);
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.postDelayed(hideTipHandler, 1500);
        }
    }

    /**
     * Shrinks the tip from its measured height to 0 over 250 ms; before measuring, the height
     * reads 0, so listTopToastHeight is used instead.
     */
    private void animateTipHide() {
        if (!isAdded() || tipView == null) {
            return;
        }
        toastHeight = tipView.getMeasuredHeight();
        if (toastHeight == 0) {
            toastHeight = listTopToastHeight;
        }
        ValueAnimator hideAnimator = ValueAnimator.ofFloat(toastHeight, 0);
        hideAnimator.setTarget(tipView);
        hideAnimator.setDuration(250L);
        hideAnimator.addUpdateListener(new TipUpdateListener(this));
        hideAnimator.addListener(new TipAnimatorListener(this));
        hideAnimator.start();
    }

    /**
     * Only the placeholder row reacts: it starts a pull-down refresh and logs a read action.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChannelItemBean temp = (ChannelItemBean) parent.getItemAtPosition(position);

        if (temp != null && temp.isRecommendPos()) {
            pullDownRefresh(true);
            new ActionStatistic.Builder().addType(StatisticRecordAction.lread)
                    .builder().runStatistics();
        }
    }

    /**
     * Saves the first visible position under this fragment's state key so it can be restored after
     * the style change.
     */
    @Override
    public void doBeforeStyleModeChange() {
        int firstVisiblePosition = channelList.getFirstVisiblePosition();
        AppConfig.listPositions.put(getStateKey(), "" + firstVisiblePosition);
        channelList.stopScrolling();
    }

    /**
     * Restores the saved position once and removes it, so later list loads do not jump back to it.
     */
    @Override
    public void doAfterStyleModeChangeForListLoadComplete() {
        String selection = AppConfig.listPositions.get(getStateKey());
        if (!TextUtils.isEmpty(selection)) {
            int indexInList = Integer.parseInt(selection);
            channelList.setSelection(indexInList);
            AppConfig.listPositions.remove(getStateKey());
        }
    }

    /**
     * Logs with a new channel whose statistic is "chvideo" instead of the fragment's channel;
     * loadPage passes true (automatic) and onRefresh passes false (active).
     */
    @Override
    public void checkListRefreshStatistic(boolean initiative) {
        Channel channel = new Channel();
        channel.setStatistic("chvideo");
        if (initiative) {
            doListRefreshStatistic(channel, ActionPty.auto, ActionChty.other);
        } else {
            doListRefreshStatistic(channel, ActionPty.active, ActionChty.other);
        }
    }

    /**
     * Uses the channel's statistic name, falling back to defaultName when the channel is null or
     * its name is empty.
     */
    private String getStatisticName(Channel channel, String defaultName) {
        String id = null;
        if (channel != null) {
            id = channel.getStatistic();
        }
        return !TextUtils.isEmpty(id) ? id : defaultName;
    }

}
