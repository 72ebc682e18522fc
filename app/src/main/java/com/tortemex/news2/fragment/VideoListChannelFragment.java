/*
 * Shows a paged list of videos for one channel and plays a tapped video inline, in a player built
 * over the same container as the list. Pages are requested through BeanRequest with a URL made
 * from the page number and channel key. postExecut drops untitled items and empty results, and
 * loadComplete clears the shared items on page 1 or strips duplicates from later pages before the
 * superclass takes over. start checks the network before handing the URL, row view and document id
 * to VideoItemDetail, and onScroll keeps the player on that row or closes it. Lifecycle,
 * visibility and network callbacks pause, resume, close or re-enable auto play on the player.
 */
package com.tortemex.news2.fragment;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.tortemex.news2.IfengListLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.VideoListChannelItemBean;
import com.tortemex.news2.bean.VideoListChannelUnit;
import com.tortemex.news2.bean.VideoListChannelUnits;
import com.tortemex.news2.bean.VideoTagBean;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.VideoItemMediaController;
import com.tortemex.news2.video_module.fragment.HomeVideoFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ContentParser;
import unnamed.AppConfig;
import unnamed.ApiUrls;
import com.tortemex.news2.adapter.VideoListChannelAdapter;
import unnamed.VideoViewHolder;
import unnamed.VisibilityListener;
import unnamed.FragmentHandler;
import unnamed.ScrollToRunnable;
import unnamed.RefreshLoadRunnable;
import unnamed.PullDownRunnable;
import unnamed.PlayConfirmListener;
import unnamed.PlayCancelListener;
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
import unnamed.IfengLogger;
import unnamed.SafeToast;

/**
 * Every listener interface is implemented here, so list, adapter, player, style-mode, statistics
 * and network callbacks all act on the one player and item list this fragment owns.
 */
public class VideoListChannelFragment extends IfengListLoadableFragment<VideoListChannelUnits> implements AbsListView.OnScrollListener, VideoListChannelAdapter.VideoStartListener, VideoItemDetail.VideoAutoPlayListener, VisibilityListener, StyleModeListener, ListStatisticsCallback, NetworkListener {

    private Channel channel;
    /**
     * With this value or "sp" as the key, buildUrl leaves out the listtype and typeid parameters.
     */
    private String channelKey = "clientvideo_recommend";
    private ChannelList channelList;
    private VideoListChannelAdapter adapter;
    private VideoListChannelUnits units = new VideoListChannelUnits();
    /**
     * The list handed to the adapter in setupChannelList. Page 1 clears it, later pages are
     * checked against it for duplicates, and start and playNext index it by row position.
     */
    private ArrayList<VideoListChannelItemBean> items = new ArrayList<>();
    private LoadableViewWrapper loadableWrapper;
    /** 当前点击播放项的文档id。 */
    private String currentDocumentId;

    public VideoItemDetail playerManager;
    public View anchorView;
    /**
     * Row index of the video last started; start compares it with the tapped position to toggle
     * the controller instead of restarting.
     */
    public int anchorPosition;
    /**
     * Built with this fragment; scheduleScroll clears its message 1 and any pending scrollRunnable
     * before posting again.
     */
    public Handler handler = new FragmentHandler(this);
    public Runnable scrollRunnable = new ScrollToRunnable(this);

    /**
     * nextIndex, scrollOffset and nextItem are written only by playNext and scheduleScroll and are
     * read back through the public getters.
     */
    private int nextIndex;
    private int scrollOffset;
    private VideoListChannelItemBean nextItem;

    RelativeLayout container;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    boolean initializing = true;
    boolean isRetrying = false;
    private boolean wifiConnected = false;
    /**
     * Starts true, so an onResume that comes before any onPause asks the player to start playback.
     */
    private boolean wasPlaying = true;
    /**
     * start passes this to setAutoPlay and then clears it, so each value applies to one start
     * call.
     */
    private boolean pendingAutoPlay;
    /**
     * -1 means no visible span is being timed; setUserVisibleHint sets it and reportDuration
     * resets it.
     */
    private long visibleStartTime = -1;

    private String playChVideo;

    private boolean hasMore = true;

    public Channel getChannel() {
        return channel;
    }

    /**
     * The list and the next row to play, for the scroll runnable and handler that move on to the
     * next video when one ends.
     */
    public ChannelList getChannelList() {
        return channelList;
    }

    public VideoListChannelAdapter getAdapter() {
        return adapter;
    }

    public int getNextIndex() {
        return nextIndex;
    }

    public VideoListChannelItemBean getNextItem() {
        return nextItem;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must carry a Channel under this key, because its id is read right below
        // and a missing one throws there.
        channel = (Channel) this.getArguments().get("extra.com.ifeng.news.channel");
        playChVideo = this.getArguments().getString("extra.com.ifeng.news2.video.play.chvideo");
        // The default channel key is always overwritten here, so it only matters if getId
        // returns empty.
        channelKey = channel.getId();

        initViews();
        // Setup that runs during initViews sees initializing as true; the flag is only cleared after
        // the views exist.
        initializing = false;

        // Wi-Fi at creation counts the same as a later onWifiConnected for the check in
        // onMobileConnected.
        if (NetworkUtils.isWifi()) {
            wifiConnected = true;
        }

        // Removed again in onDestroy.
        NetworkStateManager.getInstance(IfengNewsApp.getInstance()).registerListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The wrapper view is created once in initViews and reused, so it has to be detached from an
        // old parent before it is returned again.
        if (loadableWrapper.getParent() != null) {
            ((ViewGroup) loadableWrapper.getParent()).removeView(loadableWrapper);
        }
        return loadableWrapper;
    }

    @Override
    public void initViews() {
        // The list and the player setup both receive the container that the wrapper wraps, so the
        // wrapper returned by onCreateView already holds the list.
        super.initViews();
        container = new RelativeLayout(getActivity());
        loadableWrapper = new LoadableViewWrapper(getActivity(), container);
        loadableWrapper.setOnRetryListener(this);
        setupChannelList(container);
        setupPlayer(container);
    }

    private void setupChannelList(RelativeLayout container) {
        channelList = new ChannelList(getActivity(), null, 0);
        channelList.setId(R.id.news_list);
        // The background follows the night-mode setting once, at creation.
        if (AppConfig.isNightMode) {
            channelList.setBackgroundColor(getResources().getColor(R.color.night_mode_body_bg));
        } else {
            channelList.setBackgroundColor(getResources().getColor(R.color.rose));
        }
        // A progress callback is attached only when the hosting activity implements ListProgress.
        if (getActivity() instanceof ListProgress) {
            channelList.setListProgress((ListProgress) getActivity());
        }
        channelList.setListViewListener(this);
        channelList.setOnScrollListener(this);
        channelList.setDividerHeight(0);
        bindChannelList();
        adapter = new VideoListChannelAdapter(getActivity(), getChannel(), playChVideo);
        adapter.setItems(items);
        adapter.setStartListener(this);
        channelList.setAdapter(adapter);
        // The superclass pager becomes the list's data provider, while the rows come from the
        // shared items list.
        channelList.setDataProvider(this.getPager());
        channelList.setTriggerMode(0);
        container.addView(channelList, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    private void setupPlayer(RelativeLayout container) {
        // With no activity the player stays null, which is why most callbacks below check it
        // before use.
        if (getActivity() != null) {
            playerManager = new VideoItemDetail(getActivity(), container, playChVideo);
            playerManager.setAutoPlayListener(this);
            if (playerManager.getMediaController() != null) {
                playerManager.getMediaController().resetViews();
            }
        }

    }

    private void bindChannelList() {
        channelList.initWidths(getActivity(), IfengNewsApp.getInstance().getDisplayMetrics());
    }

    @Override
    public StateAble getStateAble() {
        return loadableWrapper;
    }

    @Override
    public boolean loadPage(int page, int type) {
        // Request status is 259 by default. The first entry into the channel named below keeps 259
        // and records the channel name. Otherwise page 1 on a first load uses 256, which loadFail
        // retries online. Example: page 1, firstLoad true, a different channel → 256.
        super.loadPage(page, type);
        isDoingRetry = true;
        int status = 259;
        if (HomeVideoFragment.isFirstEnter && "精选".equals(channel.getChannelName())) {
            HomeVideoFragment.isFirstEnter = false;
            HomeVideoFragment.loadedChannels.add(channel.getChannelName());
        } else if (page == 1 && firstLoad) {
            status = 256;
        }
        requestPage(page, status);
        // Page loads count as automatic refreshes; onRefresh reports active ones.
        checkListRefreshStatistic(true);
        return false;
    }

    private void requestPage(int page, int status) {
        String url = buildUrl(page);
        if (IfengLogger.isEnabled) {
            IfengLogger.debug(this, "getParams:pageNo=" + page + "?page=" + page);
        }
        // firstLoad and the chosen status travel with the request, and loadFail reads the status
        // back as the request type.
        BeanRequest<?, ?, VideoListChannelUnits> task = new BeanRequest(url, this, VideoListChannelUnits.class, createLoader(), firstLoad, status, true).setPriority(priority);
        getLoader().startLoading(task);
    }

    private String buildUrl(int page) {
        String url = AppConfig.NEW_VIDEO_LIST + "?page=" + page;
        // Example: key "abc", page 2 gives NEW_VIDEO_LIST + "?page=2&listtype=list&typeid=abc"
        // before the common parameters are appended.
        if (!TextUtils.isEmpty(channelKey) && !"clientvideo_recommend".equals(channelKey) && !"sp".equals(channelKey)) {
            url += "&listtype=list&typeid=" + channelKey;
        }
        String result = UrlUtil.addCommonParams(url);
        if (IfengLogger.isEnabled) {
            IfengLogger.debug(this, "getParams:" + result);
        }
        return result;
    }

    private ContentParser<VideoListChannelUnits> createLoader() {
        return ApiUrls.videoListChannelUnitsParser();
    }

    @Override
    public void onRefresh() {
        // While the cached page-1 response is younger than REFRESH_TIMEOUT_FIRST, the refresh is
        // handed to RefreshLoadRunnable after 500 ms and skips the network. Otherwise page 1 is
        // fetched online and an active refresh is recorded.
        String url = buildUrl(1);
        if (IfengLogger.isEnabled) {
            IfengLogger.debug(this, "onRefresh:");
        }
        if (!IfengNewsApp.getInstance().getRequestQueue().getCache().isExpired(url, AppConfig.REFRESH_TIMEOUT_FIRST)) {
            mainHandler.postDelayed(new RefreshLoadRunnable(this), 500);
        } else {
            loadOnline();
            checkListRefreshStatistic(false);
        }
    }

    @Override
    public void pullDownRefresh(boolean reset) {
        // The player is closed first; the pull-down work then runs 300 ms later with the reset
        // flag.
        if (playerManager != null) {
            playerManager.closePlayer();
        }
        mainHandler.postDelayed(new PullDownRunnable(this, reset), 300);
    }

    private void loadOnline() {
        // Always fetches page 1 with request type 257 and false in place of firstLoad. It serves
        // both onRefresh and the first-load retry in loadFail.
        resetRefresh();

        String url = buildUrl(1);
        if (IfengLogger.isEnabled) {
            IfengLogger.debug(this, "loadOnline:" + url);
        }

        BeanRequest<?, ?, VideoListChannelUnits> task = new BeanRequest(url, this, VideoListChannelUnits.class, createLoader(), false, 257).setPriority(priority);
        getLoader().startLoading(task);
    }

    @Override
    public void postExecut(BeanRequest<?, ?, VideoListChannelUnits> task) {
        // Only result type 513 is handled; any other result type returns without calling the
        // superclass.
        if (task.getResultType() == 513) {
            VideoListChannelUnits units = task.getResult();
            // The field is replaced before validation, so it may hold null or a unit list whose
            // first unit ends up empty.
            this.units = units;
            if (units == null) {
                task.setResult((VideoListChannelUnits) null);
            } else {
                // Untitled items are removed in place from the first unit. If none remain, the
                // result is set to null instead of being passed on. Only the first unit is
                // checked.
                removeEmptyItems(units.get(0).getItem());
                if (units.get(0).getItem().size() == 0 || units.get(0).getItem().size() < 1) {
                    task.setResult((VideoListChannelUnits) null);
                } else {
                    super.postExecut((BeanRequest<?, ?, VideoListChannelUnits>) task);
                }
            }
        }
    }

    /**
     * 从list中移除没有id或id已在newList中出现的记录，防止重复。
     *
     * @param list
     *            要检查的列表。
     * @param newList
     *            已有的记录。
     */
    private void removeExisting(ArrayList<VideoListChannelItemBean> list, ArrayList<VideoListChannelItemBean> newList) {
        // 先把newList中的id找出来
        List<String> ids = new ArrayList<String>();
        // Duplicates inside list itself are kept; only ids already present in newList, or missing
        // ids, are removed.
        for (VideoListChannelItemBean item : newList) {
            ids.add(item.getDocumentId());
        }
        // list中没有id或id重复的记录删掉
        for (int i = 0; i < list.size();) {
            if (TextUtils.isEmpty(list.get(i).getDocumentId()) || ids.contains(list.get(i).getDocumentId())) {
                list.remove(i);
            } else {
                i++;
            }
        }
    }

    /**
     * 清除为空或没有标题的项目。
     *
     * @param items
     *            需要被检查的项目们。
     */
    private void removeEmptyItems(List<VideoListChannelItemBean> items) {
        // Removing through the iterator avoids a ConcurrentModificationException; null entries go
        // as well as untitled ones.
        Iterator<VideoListChannelItemBean> it = items.iterator();
        while (it.hasNext()) {
            VideoListChannelItemBean item = it.next();
            if (null == item || TextUtils.isEmpty(item.getTitle())) {
                it.remove();
            }
        }
    }

    /**
     * 解析url中的page参数。
     *
     * @param url
     *            原请求的url。
     * @return 跟url对应的page参数。
     */
    private int parsePage(String url) {
        // Throws NumberFormatException when the page parameter is missing or not numeric;
        // loadComplete catches it and keeps page 1.
        return Integer.parseInt(Uri.parse(url).getQueryParameter("page"));
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, VideoListChannelUnits> task) {
        // A detached fragment drops the result without calling the superclass.
        if (!isAdded() || getActivity() == null) {
            return;
        }

        // 第一页时清空已有数据，之后的页去掉重复的记录。
        int page = 1;
        try {
            page = parsePage(task.getParam().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        units = task.getResult();
        // Later pages are stripped of rows already shown, and page 1 clears the shown rows, both
        // before super.loadComplete runs.
        if (page > 1) {
            removeExisting(units.get(0).getItem(), items);
        }

        if (page == 1) {
            // 从分类中移除无效的分类。
            ArrayList<VideoTagBean> types = units.get(0).getTypes();
            if (null != types && !types.isEmpty()) {
                // Tags without an id or a name are removed before they are handed on.
                removeInvalidTags(types);
                // 尝试为分类赋值。
                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("tabvideo");
                // The tags are only passed on when the fragment tagged "video" exists and is an
                // HomeVideoFragment; in any other case they are ignored.
                if (fragment instanceof HomeVideoFragment) {
                    HomeVideoFragment ivf = (HomeVideoFragment) fragment;
                    ivf.setVideoTags(types);
                }
            }

            // pageSum comes from the superclass.
            channelList.setPageSum(pageSum);

            items.clear();
            channelList.setRefreshTime(AppConfig.getCurrentTime());
            channelList.stopRefresh();
            resetRefresh();
        }
        super.loadComplete(task);
    }

    @Override
    public void loadFail(BeanRequest<?, ?, VideoListChannelUnits> task) {
        if (!isAdded()) {
            return;
        }

        // Example: a first load sent with type 256 fails, so loadOnline resends it as 257. A
        // second failure is not 256, so it goes to the superclass and stops the refresh.
        if (firstLoad && task.getRequestType() == 256) {
            isDoingRetry = true;
            loadOnline();
        } else {
            super.loadFail(task);
            channelList.stopRefresh();

        }
    }

    /**
     * 清除无效的分类。
     *
     * @param types
     *            需要被检查的分类。
     */
    private void removeInvalidTags(ArrayList<VideoTagBean> types) {
        Iterator<VideoTagBean> iterator = types.iterator();
        while (iterator.hasNext()) {
            VideoTagBean tag = iterator.next();
            if (null == tag || TextUtils.isEmpty(tag.getId()) || TextUtils.isEmpty(tag.getName())) {
                iterator.remove();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (anchorView != null) {
            // The player follows the row only while the anchor view carries the "ancher" tag.
            // Without it, the player stores the document id and playback position, closes, and the
            // anchor is cleared, so later scrolls skip this block.
            if (anchorView.getTag() != null && anchorView.getTag().equals("ancher")) {
                // 根据被点击的视图及其父视图计算播放器左上角的坐标。
                int left = anchorView.getLeft() + ((View) (anchorView.getParent())).getLeft();
                int top = anchorView.getTop() + ((View) (anchorView.getParent())).getTop();
                playerManager.setPosition(left, top);
            } else {
                playerManager.setVideoIdAndPosition(currentDocumentId, playerManager.getCurrentPosition());
                playerManager.closePlayer();
                anchorView = null;
            }
        }

        // Counts two rows per screen: first visible row 5 gives 5 / 2 + 1 = 3. It is reported on
        // every scroll callback.
        mScreenNum = firstVisibleItem / 2 + 1;
        StatisticUtil.reportUpScreen(null, StatisticUtil.StatisticPageType.chvideo.toString(), mScreenNum);

    }

    @Override
    public Class<VideoListChannelUnits> getGenericType() {
        return null;
    }

    @Override
    public void onPause() {
        if (playerManager != null) {
            // The playing state is saved before pausing so that onResume can restore it.
            wasPlaying = playerManager.isVideoPlaying();
            playerManager.pausePlayback();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (playerManager != null) {
            playerManager.startPlayback(wasPlaying);
        }
        super.onResume();
    }

    @Override
    public void start(View view, final String url, final int position) {
        // Uses the channel's statistic, or "chvideo" when that is missing or empty.
        String channelId = resolveStatistic(channel, StatisticUtil.StatisticPageType.chvideo.toString());
        // Tapping the row that is already playing in an active player only shows or hides the
        // controller.
        if (playerManager != null && playerManager.isActive() && anchorPosition == position) {
            VideoItemMediaController mc = playerManager.getMediaController();
            if (mc != null) {
                if (mc.isControllerShowing()) {
                    mc.hide();
                } else {
                    mc.show();
                }
            }
        } else {
            boolean networkAvailabe = NetworkUtils.isNetworkAvailable();
            if (!networkAvailabe) {
                ToastHelper.getInstance(getActivity()).showControl(R.drawable.toast_fail_icon, R.string.putdown_main_no_net, R.string.putdown_refresh_no_net);
            } else {
                int netMode = NetworkUtils.getNetworkMode();
                // For network modes 2, 3 and 4, playback starts at once only if
                // VideoItemDetail.allowMobilePlay is set. Otherwise a two-button dialog gets
                // listeners that carry the view, position, URL and channel id. Every other mode
                // plays directly.
                switch (netMode) {
                    case 2:
                    case 3:
                    case 4:
                        if (VideoItemDetail.allowMobilePlay) {
                            new SafeToast(getActivity()).show(R.string.paly_icon);
                            anchorView = view;
                            anchorPosition = position;
                            // position must lie inside items, or get throws.
                            currentDocumentId = items.get(position).getDocumentId();
                            if (playerManager != null) {
                                playerManager.playVideo(url, anchorView, currentDocumentId, channelId);
                            }
                        } else {
                            DialogHelper.showTwoButtonDialog(getActivity(), getActivity().getResources().getString(R.string.playRemindTitle), getActivity().getResources().getString(R.string.playRemindContent), getActivity().getResources().getString(R.string.playRemindLater), getActivity().getResources().getString(R.string.playRemindEnsure),
                                    new PlayConfirmListener(this, view, position, url, channelId), new PlayCancelListener(this));
                        }
                        break;

                    default:
                        anchorView = view;
                        anchorPosition = position;
                        currentDocumentId = items.get(position).getDocumentId();
                        if (playerManager != null) {
                            playerManager.playVideo(url, anchorView, currentDocumentId, channelId);
                        }
                        break;
                }
            }
            // Runs after both network branches, including the no-network toast.
            if (playerManager != null) {
                playerManager.setAutoPlay(pendingAutoPlay);
            }
            pendingAutoPlay = false;
        }

    }

    @Override
    public void gotoDetail(Intent intent, VideoListChannelItemBean item) {
        // The intent must already carry extras, because the playback position is added to its
        // existing bundle. The player is closed before the detail activity starts.
        Bundle extras = intent.getExtras();
        extras.putInt("extra.com.ifeng.news2.video.current.position", playerManager.videoView.getCurrentPosition());
        intent.putExtras(extras);
        playerManager.closePlayer();
        startActivity(intent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible records a page statistic and starts the visibility timer. Becoming
        // hidden closes the player and reports the elapsed time.
        if (isVisibleToUser) {
            if (channel != null) {
                new PageStatistic.Builder().addID(channel.getStatistic()).addType(StatisticUtil.StatisticPageType.vch).builder().runStatistics();
            }
            visibleStartTime = System.currentTimeMillis();
        } else {
            if (playerManager != null) {
                playerManager.closePlayer();
            }

            reportDuration();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding closes the player; being shown again does not restart it.
        if (hidden && playerManager != null) {
            playerManager.closePlayer();
        }
    }

    @Override
    public void onVisibilityChanged(boolean pageSwitched) {
        if (pageSwitched && playerManager != null) {
            playerManager.closePlayer();
        }
    }

    @Override
    public void onWifiConnected(NetworkInfo networkInfo) {
        // Enables auto play and marks Wi-Fi as seen; nothing shown here clears the flag again.
        wifiConnected = true;
        if (playerManager != null) {
            playerManager.setAutoPlay(true);
        }
    }

    @Override
    public void onMobileConnected(NetworkInfo networkInfo) {
        // The player is told auto play is blocked only if Wi-Fi was seen before.
        if (wifiConnected && playerManager != null) {
            playerManager.onAutoPlayBlocked();
        }
    }

    @Override
    public void onDisconnected(NetworkInfo networkInfo) {

    }

    @Override
    public void onDestroy() {
        // Releases the media controller, then the player, then unregisters the listener added in
        // onCreate and releases the list.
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

    public void setPlayPosition(int position) {
        // Seeks only while the fragment is attached and the player exists.
        if (isAdded() && playerManager != null) {
            playerManager.videoView.seekTo(position);
        }
    }

    @Override
    public void doBeforeStyleModeChange() {
        // The first visible row is saved as a string under the state key, and scrolling stops
        // before the style change.
        int firstVisiblePosition = channelList.getFirstVisiblePosition();
        AppConfig.listPositions.put(getStateKey(), firstVisiblePosition + "");
        channelList.stopScrolling();
    }

    @Override
    public void doAfterStyleModeChangeForListLoadComplete() {
        // 恢复切换模式前的列表位置
        String positonStr = AppConfig.listPositions.get(getStateKey());
        // The saved row is restored once and then removed, so a later load does not jump back to
        // it.
        if (!TextUtils.isEmpty(positonStr)) {
            int position = Integer.parseInt(positonStr);
            channelList.setSelection(position);
            AppConfig.listPositions.remove(getStateKey());
        }
    }

    @Override
    public void checkListRefreshStatistic(boolean isAuto) {
        // 刷新类型统计
        Channel mChannel = new Channel();
        mChannel.setStatistic("chvideo");
        if (isAuto) {
            doListRefreshStatistic(mChannel, StatisticUtil.ActionPty.auto, StatisticUtil.ActionChty.other);
        } else {
            doListRefreshStatistic(mChannel, StatisticUtil.ActionPty.active, StatisticUtil.ActionChty.other);
        }
    }

    private String resolveStatistic(Channel channel, String other) {
        String result = null;
        if (channel != null) {
            result = channel.getStatistic();
        }
        // Example: a channel with an empty statistic gives other, here "chvideo".
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return other;
    }

    @Override
    public void playNext() {
        // Example: current row 3 gives nextIndex 4. The adapter moves to 4 and scrolls by the
        // bottom of row 3's holder, e.g. 600. nextIndex is stored even when it is past the end.
        // Without a holder the adapter still advances but nothing scrolls.
        int itemPosition = adapter.getCurrentPos() + 1;
        nextIndex = itemPosition;
        if (nextIndex < items.size()) {
            nextItem = items.get(nextIndex);
            if (nextItem != null && playerManager != null) {
                adapter.setCurrentPos(nextIndex);
                VideoViewHolder holder = adapter.getHolder(itemPosition - 1);
                if (holder != null) {
                    scheduleScroll(holder.rootView.getBottom());
                }

            }
        }
    }

    @Override
    public boolean hasNext() {
        // Uses the same bounds and null check as playNext.
        int nextItemIndex = adapter.getCurrentPos() + 1;
        if (nextItemIndex >= items.size()) {
            return false;
        }

        return items.get(nextItemIndex) != null;
    }

    /**
     * [功能：播完时滚动位置]
     *
     * @param offset 滚动的偏移量
     */
    public void scheduleScroll(int offset) {
        // Clearing pending work first means only the latest offset is scrolled to, even when
        // several ends arrive close together.
        scrollOffset = offset;
        handler.removeMessages(1);
        handler.removeCallbacks(scrollRunnable);
        handler.postDelayed(scrollRunnable, 0);
    }

    private void reportDuration() {
        if (visibleStartTime != -1) {
            // Milliseconds are integer-divided by 100 and then divided by 10, which gives one
            // decimal place. Example: 12345 ms → 123 → 12.3 s, sent as
            // "type=vch$id=<statistic>$sec=12.3".
            float seconds = ((float) ((System.currentTimeMillis() - visibleStartTime) / 100)) / 10;
            String statistic = channel != null ? channel.getStatistic() : null;

            StringBuilder msg = new StringBuilder();
            msg.append("type=").append(StatisticUtil.StatisticPageType.vch).append("$id=").append(statistic).append("$sec=").append(seconds);

            StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.duration, msg.toString());

            // Resetting to -1 means a second hide without a new show reports nothing.
            visibleStartTime = -1;
        }
    }
}
