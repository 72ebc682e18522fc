/*
 * Shows a TV channel page: a list of grouped videos under a header that holds a horizontal row of
 * live streams and a 16:9 area where one live stream plays. onCreateView builds the list, player
 * and header once, then sends two requests: the live list, whose weakly held callback selects the
 * first stream and may start it, and the video list, whose result loadComplete splits into small
 * groups for the list adapter. playVideo decides by connection type: no connection shows the
 * placeholder, mobile types ask once through a dialog whose answer is kept in a static flag, and
 * other types play at once after an optional mute step. Scroll, visibility, hide, pause and resume
 * callbacks pause, hide, move or restart the player, and playerPinned remembers that scrolling hid
 * it. Time between visibility hints is reported as a duration record.
 */
package com.tortemex.news2.video_module.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tortemex.news2.IfengLoadableFragment;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.video_module.domain.HomeVideo;
import com.tortemex.news2.video_module.domain.HomeVideoBean;
import com.tortemex.news2.video_module.domain.LiveInfo;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.VideoItemMediaController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.PageTracker;
import unnamed.DialogHelper;
import unnamed.AnimationHelper;
import unnamed.ToastHelper;
import com.tortemex.news2.video_module.adapter.HomeVideoAdapter;
import com.tortemex.news2.video_module.adapter.TVLiveAdapter;
import unnamed.DateUtil;
import unnamed.ScreenUtil;
import com.tortemex.news2.widget.videoview.VideoItemDetail;
import com.tortemex.news2.video_module.statistics.VideoPageStatic;
import unnamed.AppConfig;
import unnamed.NetworkUtils;
import unnamed.BeanRequest;
import unnamed.BeanRequestCallback;
import unnamed.LoadableView;
import unnamed.ContentParser;
import unnamed.ReceiverManager;
import unnamed.RetryListener;
import unnamed.NetworkListener;
import unnamed.SafeToast;

/**
 * 电视频道Fragment类
 */
public class TVFragment extends IfengLoadableFragment<HomeVideo> implements AbsListView.OnScrollListener, NetworkListener, RetryListener {

    /**
     * Read from the arguments in onCreateView and appended, unencoded, to the video list URL.
     */
    private String channelId; // 频道id
    /**
     * Holds "ch_" plus the page name. It is set in newInstance and read again from the arguments
     * in onCreate. It serves as the adapters' channel id, the statistics page id and the pageRefId
     * of every converted video bean.
     */
    private String pageRefId;// 页面标识
    /**
     * Passed to every playerManager.playVideo call; onCreate sets it equal to pageRefId.
     */
    private String statisticPageId = "";
    /**
     * Holds the list view and is the parent handed to the player manager for its player layout;
     * loadableWrapper wraps it.
     */
    private RelativeLayout container;
    /**
     * Created on first use and reused for later live list requests.
     */
    private LiveInfoCallback liveCallback;
    private ListView listView;
    private HomeVideoAdapter videoAdapter;
    /**
     * Stays null if initPlayer runs without an attached activity, so most helpers check it before
     * use.
     */
    private VideoItemDetail playerManager;// 视频播放器的管理类
    /**
     * Set only by updatePlayingVideo, so it stays null until a non-empty live list arrives; the
     * visibility callbacks start playback only once it is set.
     */
    private String playingVideoId;// 当前的播放视频id
    /**
     * Assigned the header placeholder once a live list with items arrives; the player is placed
     * over it and scroll offsets are measured from it.
     */
    private View playerView;// 播放器要置入的view
    private RecyclerView liveRecyclerView;
    private TVLiveAdapter liveAdapter;
    private String playerTitle = ""; //播放器视频标题
    /**
     * Header area sized to 16:9 of the screen width; its children are shown only when playback
     * cannot run.
     */
    private ViewGroup placeHolder;
    private View headerView;
    /**
     * Starts as network availability at onCreate; any network change sets it true, after which
     * onConnected restarts playback.
     */
    private boolean networkReady;
    /**
     * True between onPause and onResume; onScroll does nothing while it is set.
     */
    private boolean paused;
    /**
     * Captured in onPause and handed to startPlayback in onResume so a video paused by the user
     * stays paused.
     */
    private boolean wasPlayingBeforePause = true;//在进入后台之前是否正在播放
    /**
     * The first onScroll call only clears this and returns, as does any call before the header and
     * player view exist.
     */
    private boolean ignoreScroll = true;//忽略初始化时的scroll事件
    /**
     * Measured lazily in onScroll, because the height is zero before layout.
     */
    private int placeHolderHeight = 0;//占位view的高度
    /**
     * Compared with the current header offset to tell scrolling back toward the top from scrolling
     * away.
     */
    private int lastScrollTop = 0;//记录占位view上一次的滑动距离
    /**
     * Set when scrolling paused and hid the player; only while it is set do scrolling back up or
     * onResume show the player again.
     */
    private boolean playerPinned = false;//播放器是否因滑动而被隐藏
    private View refreshView;//用来刷新的view
    private VolumeChangeReceiver volumeReceiver;//监听手机音量变化的广播接收者
    /**
     * Adds loading and retry states around container and is the view onCreateView returns; once it
     * exists, the views built with it are reused.
     */
    private LoadableViewWrapper loadableWrapper;
    /**
     * -1 means no visible period is open; reportDuration reports only when a start time is stored.
     */
    private long visibleStartTime = -1;//可见开始时间，用于统计停留时长

    /**
     * 初始化TVFragment
     *
     * @param channelId 频道ID
     * @param pageName  栏目名称
     */
    public static TVFragment newInstance(String channelId, String pageName) {
        // For channel "12" and page name "news", the arguments hold "12" and "ch_news".
        TVFragment fragment = new TVFragment();
        Bundle args = new Bundle();
        args.putString("channel_id", channelId);
        args.putString("page_ref_id", "ch_" + pageName);
        fragment.setArguments(args);
        // The page id is set on the instance and also kept in the arguments.
        fragment.pageRefId = "ch_" + pageName;
        fragment.statisticPageId = "ch_" + pageName;
        return fragment;
    }

    /**
     * The view tree, player and adapters are built only on the first call; later calls detach and
     * return the same wrapper. Both the live list and the video list are requested on every call.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("channel_id")) {
            // Read on every view creation, so buildVideoUrl uses the argument value even when
            // views are reused.
            channelId = bundle.getString("channel_id");
        }

        if (loadableWrapper == null) {
            // Must be assigned before initPlayer, which gives this container to the player
            // manager.
            this.container = new RelativeLayout(getContext());

            listView = new ListView(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listView.setLayoutParams(params);
            // The fragment receives scroll events so onScroll can move, hide or restore the
            // player.
            listView.setOnScrollListener(this);
            this.container.addView(listView);

            initPlayer();

            // The wrapper gets the container as its content, so showing loading or retry states
            // covers the list and the player together.
            loadableWrapper = new LoadableViewWrapper(getActivity(), this.container);
            loadableWrapper.setOnRetryListener(this);


            // 若容器已有父布局则先移除
            detachLoadableWrapper();

            if (videoAdapter == null) {
                videoAdapter = new HomeVideoAdapter();
                videoAdapter.setChannelId(pageRefId);
                videoAdapter.setOnMoreClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The "more" view's tag carries a bean of the clicked group; its groupId
                        // goes to the parent fragment.
                        HomeVideoBean tag = (HomeVideoBean) v.getTag();
                        if (tag != null) {
                            notifyParentGroup(tag);
                        }
                    }
                });
            }

            // header
            initHeader();
            // The header takes list position 0, ahead of the adapter rows, which is why onScroll
            // treats firstVisibleItem above 1 as the header being gone.
            listView.addHeaderView(headerView, null, true);

            listView.setAdapter(videoAdapter);

            // No dividers, and a transparent cache hint and selector, so rows draw without
            // separators or pressed highlights.
            listView.setDivider(null);
            listView.setCacheColorHint(0);
            listView.setSelector(new ColorDrawable(0));
        }

        // 请求直播列表
        requestLiveInfo();

        // Besides the base class work, this also sends the video list request.
        startLoading(false);
        return loadableWrapper;
    }

    private void initPlayer() {
        if (getActivity() != null) {
            // The string "chvideo" is the same type value later written into the duration record.
            playerManager = new VideoItemDetail(getActivity(), this.container, "chvideo");
            playerManager.setFullScreenDefault(true);
            // Resumes the media controller only if the new manager already has one.
            resumePlayer();
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching lets a later onCreateView hand the same wrapper to a new parent; a view
        // attached to one parent cannot be added to another.
        super.onDestroyView();

        // 需先释放容器
        detachLoadableWrapper();

        // 移除重试监听
        if (loadableWrapper != null) loadableWrapper.setOnRetryListener(null);
    }


    @Override
    public Class getGenericType() {
        // Tells the loader base class which type the video list responses hold.
        return HomeVideo.class;
    }

    private void initHeader() {
        // Inflated with the list as parent only for layout params and not attached; the list adds
        // it as a header.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.video_module_tv_live_header, listView, false);
        liveRecyclerView = (RecyclerView) headerView.findViewById(R.id.video_module_header_live_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Horizontal, so the live streams form one scrolling row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        liveRecyclerView.setLayoutManager(layoutManager);


        // 当网络可用时才会显示播放器，否则显示占位图片
        placeHolder = (ViewGroup) headerView.findViewById(R.id.video_module_head_placeHolder);
        // Integer math gives 9/16 of the screen width: a 1080-pixel screen gives 1080 * 9 / 16 =
        // 607.
        int height16_9 = ScreenUtil.getScreenWidth(IfengNewsApp.getInstance()) * 9 / 16;
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height16_9);
        placeHolder.setLayoutParams(parms);
        // Tapping refresh retries playback at once, without the animated start.
        refreshView = headerView.findViewById(R.id.video_module_head_placeHolder_refresh);
        // refresh go play
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(true);
            }
        });

        // 默认隐藏占位图
        setPlaceHolderVisibility(View.GONE);
    }

    /**
     * 设置占位图显示状态
     *
     * @param visibility 占位图子view的可见性
     */
    private void setPlaceHolderVisibility(int visibility) {
        // Only the children change, so the placeholder keeps its 16:9 space, over which the player
        // is laid.
        int count = placeHolder.getChildCount();
        for (int i = 0; i < count; i++) {
            placeHolder.getChildAt(i).setVisibility(visibility);
        }
    }

    /**
     * Runs on a successful live list response, through LiveInfoCallback, and only while the
     * fragment is still reachable. It refreshes the live row, selects the first stream, sets the
     * player area and may start playback.
     */
    private void onLiveInfoLoaded(BeanRequest<?, ?, LiveInfo> request) {
        LiveInfo liveInfo = request.getResult();
        // A fresh list is filled from the result; a null result leaves it empty.
        List<LiveInfo.LiveInfoBean> records = new ArrayList<>();
        if (liveInfo != null) {
            records.addAll(liveInfo.liveInfo);
        }
        // 生成直播列表的adapter
        if (liveAdapter == null) {
            // The first response creates the adapter and its click handler; later responses only
            // replace the items.
            liveAdapter = new TVLiveAdapter(records);
            liveAdapter.setChannelId(pageRefId);
            liveRecyclerView.setAdapter(liveAdapter);
            liveAdapter.setOnItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveInfo.LiveInfoBean liveInfoBean = (LiveInfo.LiveInfoBean) v.getTag();
                    // Each item view carries its bean as the plain tag and its position as an
                    // Integer under the title view's id.
                    int position = (Integer) v.getTag(R.id.txt_title);
                    if (liveInfoBean != null) {
                        //如果是同一条视频，不走下面的方法
                        if (liveInfoBean.video.equals(playingVideoId))
                            return;
                        // Order matters: store the new id and title, close the current player,
                        // move the highlight by redrawing old and new positions, then start the
                        // new stream with the animated path.
                        updatePlayingVideo(liveInfoBean);
                        stopPlayer();
                        int lastSelected = liveAdapter.getCurrentPosition();
                        liveAdapter.setCurrentPosition(position);
                        liveAdapter.notifyItemChanged(lastSelected);
                        liveAdapter.notifyItemChanged(position);
                        playVideo(false);
                    }
                }
            });
        } else {
            liveAdapter.setItems(records);
        }

        // With no streams nothing is selected, playerView is not set and nothing plays.
        if (records.isEmpty()) {
            return;
        }

        // 默认选中第一条直播
        updatePlayingVideo(records.get(0));

        //设置播放器布局覆盖区域
        playerView = placeHolder;

        if (playerView != null) {
            // Tapping the player area shows the media controller if hidden and hides it if shown.
            playerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoItemMediaController mediaController = playerManager.getMediaController();
                    if (mediaController != null) {
                        if (mediaController.isControllerShowing()) {
                            mediaController.hide();
                        } else {
                            mediaController.show();
                        }
                    }
                }
            });
        }

        // Plays now only when the page is visible to the user; otherwise setUserVisibleHint starts
        // it later.
        if (getUserVisibleHint()) {
            playVideo(false);
        }

    }

    /**
     * 播放视频
     *
     * @param isInstant 是否即刻播放
     */
    private void playVideo(boolean isInstant) {
        // No connection: a toast, then the placeholder is shown and the player hidden.
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(getActivity()).showControl(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
            setPlaceHolderVisibility(View.VISIBLE);
            setPlayerVisible(false);
            // 移动网络允许提示（网络类型2、3、4为移动网络）
        } else if (NetworkUtils.getNetworkType() == 2
                || NetworkUtils.getNetworkType() == 3
                || NetworkUtils.getNetworkType() == 4) {
            // The flag is static, so once mobile play is allowed, later calls here only show a
            // toast and play.
            if (VideoItemDetail.allowMobilePlay) {
                new SafeToast(getActivity()).show(R.string.video_toast_allow_play);
                if (playerManager != null) {
                    // isInstant skips the animation: the refresh tap and onHiddenChanged pass
                    // true, while selection and setUserVisibleHint pass false.
                    if (isInstant) {
                        playerManager.playVideo(playingVideoId, playerView, playerTitle, statisticPageId);
                    } else {
                        // Playback is passed as a Runnable to AnimationHelper.animateThen with the
                        // player view rather than started directly.
                        AnimationHelper.animateThen(playerView, true, new Runnable() {
                            @Override
                            public void run() {
                                playerManager.playVideo(playingVideoId, playerView, playerTitle, statisticPageId);
                            }
                        });
                    }
                }
            } else {
                // 移动网络提示：是否播放？{播放，取消}{取消后显示图片，刷新即显示}
                if (getActivity() == null || getActivity().isFinishing()) return;
                // Positive allows mobile play and plays at once. Negative disallows it and shows
                // the placeholder; while disallowed, onScroll keeps the placeholder shown.
                DialogHelper.showTwoButtonDialog(getActivity(),
                        getActivity().getResources().getString(
                                R.string.video_dialog_title), getActivity()
                                .getResources().getString(
                                        R.string.video_dialog_play_or_not), getActivity()
                                .getResources().getString(
                                        R.string.video_dialog_positive), getActivity()
                                .getResources().getString(
                                        R.string.video_dialog_negative),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The choice is stored in the static allowPlay flag, so it applies
                                // to every fragment using VideoItemDetail.
                                VideoItemDetail.allowMobilePlay = true;
                                if (playerManager != null) {
                                    playerManager.playVideo(playingVideoId, playerView, playerTitle, statisticPageId);
                                }
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                VideoItemDetail.allowMobilePlay = false;
                                setPlaceHolderVisibility(View.VISIBLE);
                                setPlayerVisible(false);
                            }
                        }
                );
            }
        } else {//wifi下静声
            IfengNewsApp.getInstance();
            // The stored "is_mute" value, true when absent, sets the mute state only while the app
            // flag is set; the first volume change clears it through VolumeChangeReceiver.
            if (IfengNewsApp.isFirstLiveWifiMute) {
                SharedPreferences preferences = getContext().getSharedPreferences("volume", Context.MODE_PRIVATE);
                if (preferences.getBoolean("is_mute", true)) {//系统为静声
                    VideoItemMediaController.setMuteState(getContext(), true);
                } else {//系统为非静声
                    VideoItemMediaController.setMuteState(getContext(), false);
                }
            }
            if (playerManager != null) {
                if (isInstant) {
                    playerManager.playVideo(playingVideoId, playerView, playerTitle, statisticPageId);
                } else {
                    AnimationHelper.animateThen(playerView, true, new Runnable() {
                        @Override
                        public void run() {
                            playerManager.playVideo(playingVideoId, playerView, playerTitle, statisticPageId);
                        }
                    });
                }
            }
        }
    }

    /**
     * 更新当前播放视频信息
     *
     * @param liveInfoBean 要播放的直播条目
     */
    private void updatePlayingVideo(LiveInfo.LiveInfoBean liveInfoBean) {
        // An empty id falls back to the first adapter item's video, so liveAdapter must exist; the
        // title still comes from the given bean.
        playingVideoId = liveInfoBean.video;
        // 若点击id为空，则播放第一组数据
        if (TextUtils.isEmpty(playingVideoId)) {
            playingVideoId = liveAdapter.getItem(0).video;
        }
        // For a stream titled "News" the player title becomes "video_News".
        playerTitle = "video_" + liveInfoBean.title;
    }

    /**
     * 请求更多视频
     */
    private void requestVideoList() {
        String url = buildVideoUrl();
        Class cls = HomeVideo.class;
        ContentParser params = new ApiUrls.GsonBeanParser<>(HomeVideo.class);

        // The fragment itself is the callback, so loadComplete and loadFail handle the response.
        BeanRequest request = new BeanRequest<>(url, this, cls, params, false, 259);
        getLoader().startLoading(request);
    }

    /**
     * 创建视频列表请求URL
     */
    private String buildVideoUrl() {
        // Parameters are appended straight after the base URL, starting with "platformType=", so
        // the base must already end in a query separator. A null channelId is appended as the text
        // "null".
        StringBuilder url = new StringBuilder(AppConfig.VIDEO_LIST_URL);
        url.append("platformType=androidPhone").append("&ref=").append("newsapp").append("&channelId=").append(channelId).append("&positionId=").append("").append("&isNotModified=").append("0").append("&adapterNo=").append("1.0.0").append("&protocol=").append("1.0.0");

        return url.toString();
    }


    /**
     * 将视频模块包装类从容器中剥离
     */
    private void detachLoadableWrapper() {
        // Works only after loadableWrapper exists; with no parent it does nothing.
        ViewParent parent = loadableWrapper.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(loadableWrapper);
        }
    }

    @Override
    public LoadableView getLoadableView() {
        return loadableWrapper;
    }

    @Override
    public void onRetry(View view) {
        // The retry shows loading again and reloads passing true to startLoading, while the first
        // load passes false.
        loadableWrapper.showLoading();
        startLoading(true);
    }


    @Override
    public void loadComplete(BeanRequest<?, ?, HomeVideo> request) {
        // The base class runs first; then the response is split into groups that are handed to the
        // adapter.
        super.loadComplete(request);
        HomeVideo data = request.getResult();
        List<List<HomeVideoBean>> groups = convertToGroups(data);
        videoAdapter.addData(groups);
    }

    @Override
    public void loadFail(BeanRequest request) {
        super.loadFail(request);
    }

    /**
     * 将视频数据转换为分组列表
     */
    private List<List<HomeVideoBean>> convertToGroups(HomeVideo video) {
        // A null body list gives an empty result and null group entries are skipped. Each group's
        // items are turned into beans that carry the group's title and id.
        List<List<HomeVideoBean>> groups = new ArrayList<>();
        List<HomeVideo.BodyBean> bodyList = video.bodyList;
        if (bodyList == null)
            return groups;
        int groupSize = bodyList.size();
        for (int i = 0; i < groupSize; i++) {
            HomeVideo.BodyBean bodyBean = bodyList.get(i);
            if (bodyBean == null) {
                continue;
            }
            String title = bodyBean.groupTitle;
            String groupId = bodyBean.groupId;
            List<HomeVideo.VideoItemBean> videos = bodyBean.videoList;
            int videoSize = videos.size();
            List<HomeVideoBean> videoList = new ArrayList<>();
            for (int k = 0; k < videoSize; k++) {
                HomeVideoBean homeVideoBean = new HomeVideoBean();

                // 默认值
                String weMediaName = "";
                String cTitlePic = "";
                String weMediaId = "";
                String adAppId = "";
                String adId = "";
                String adPos = "'";
                String adAppUrl = "";
                String adAppSchemeUrl = "";
                String adClickUrl = "";
                String adClickType = "";
                String adTagShow = "";
                String adTag = "";

                HomeVideo.VideoItemBean value = videos.get(k);
                String cDate = value.createDate;
                String cTitle = value.title;
                String cType = value.memberType;
                String infoId = value.infoId;
                List<HomeVideo.ImageBean> cImage = value.imageList;
                // 图片url
                if (!cImage.isEmpty()) {
                    cTitlePic = cImage.get(0).image;
                }

                HomeVideo.MediaBean weMedia = value.weMedia;
                if (weMedia != null) {
                    weMediaName = weMedia.name;
                    weMediaId = weMedia.id;
                }

                HomeVideo.VideoMemberItemBean memberItem = value.memberItem;
                String guid = "";
                String playPosition = "";

                // The member item supplies the guid, play time and all ad fields.
                if (memberItem != null) {
                    guid = memberItem.guid;
                    playPosition = memberItem.playTime;
                    adAppId = memberItem.appId;
                    adAppUrl = memberItem.appUrl;
                    adAppSchemeUrl = memberItem.appScheme;
                    adClickUrl = memberItem.clickUrl;
                    adClickType =memberItem.clickType;
                    adTagShow = memberItem.tagShow;
                    adTag = memberItem.adTag;
                    adPos = memberItem.adPos;
                    adId = memberItem.adId;
                }

                homeVideoBean.groupTitle = title;
                homeVideoBean.groupId = groupId;
                homeVideoBean.title = cTitle;
                homeVideoBean.memberType = cType;
                homeVideoBean.wemediaName = weMediaName;
                homeVideoBean.programmeIcon = cTitlePic;
                // The raw create date goes through DateUtil.parseTime before storing.
                homeVideoBean.createTime = DateUtil.parseTime(cDate);
                homeVideoBean.weMediaId = weMediaId;
                homeVideoBean.guid = guid;
                homeVideoBean.infoId = infoId;
                homeVideoBean.pageRefId = pageRefId;
                homeVideoBean.playTime = playPosition;
                homeVideoBean.adappId = adAppId;
                homeVideoBean.adId = adId;
                homeVideoBean.adPos = adPos;
                homeVideoBean.adappUrl = adAppUrl;
                homeVideoBean.adappScheme = adAppSchemeUrl;
                homeVideoBean.adClickUrl = adClickUrl;
                homeVideoBean.adClickType = adClickType;
                homeVideoBean.adTagShow = adTagShow;
                homeVideoBean.adTag = adTag;

                videoList.add(homeVideoBean);
                // Each inner list is closed and added to the result whenever k is even, and after
                // the last video. With five videos, indexes 0, 2 and 4 close lists, giving [v0],
                // [v1, v2] and [v3, v4]; with four, [v0], [v1, v2] and [v3].
                if (k % 2 == 0 || k == videoSize - 1) {
                    // Because the last index always closes a list, no inner list spans two groups.
                    groups.add(videoList);
                    videoList = new ArrayList<>();
                }
            }
        }

        return groups;
    }

    @Override
    public void startLoading(boolean ignoreExpired) {
        // Every load, including retries, runs the base class first and then sends the video list
        // request.
        super.startLoading(ignoreExpired);
        requestVideoList();
    }

    /**
     * 获取直播视频列表
     */
    private void requestLiveInfo() {
        if (liveCallback == null) {
            liveCallback = new LiveInfoCallback(this);
        }

        String url = buildLiveUrl();

        // Sent through the app-wide loader with the weakly held callback.
        BeanRequest request = new BeanRequest<>(url, liveCallback, LiveInfo.class, new ApiUrls.GsonBeanParser<>(LiveInfo.class), 259);
        IfengNewsApp.getBeanLoader().startLoading(request);
    }

    /**
     * 直播数据回调
     */
    static class LiveInfoCallback implements BeanRequestCallback<LiveInfo> {
        /**
         * A weak reference lets a pending live request hold the callback without keeping the
         * fragment alive.
         */
        private WeakReference<TVFragment> fragmentRef;

        public LiveInfoCallback(TVFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onLoadStart(BeanRequest<?, ?, LiveInfo> request) {

        }

        @Override
        public void onLoadSuccess(BeanRequest<?, ?, LiveInfo> request) {
            TVFragment fragment = fragmentRef.get();
            // Forwards the response only if the fragment has not been collected.
            if (fragment != null) fragment.onLiveInfoLoaded(request);
        }

        @Override
        public void onLoadFailed(BeanRequest<?, ?, LiveInfo> request) {
            TVFragment fragment = fragmentRef.get();
        }
    }

    /**
     * 创建直播List URL
     */
    private String buildLiveUrl() {
        // Like the video URL, the base must already end in a query separator; no channel is sent,
        // so the live list is the same for every channel.
        StringBuilder url = new StringBuilder(AppConfig.LIVE_LIST_URL);

        url.append("platformType=").append("androidPhone").append("&ref=").append("newsapp").append("&adapterNo=").append("1.0.0").append("&protocol=").append("1.0.0");

        return url.toString();
    }


    @Override
    public void onPause() {
        // Setting paused first makes onScroll ignore events from here on. Whether the video was
        // playing is saved before hiding it, and the volume receiver registered in onResume is
        // removed.
        paused = true;
        if (playerManager != null) {
            wasPlayingBeforePause = playerManager.isVideoPlaying();
            hidePlayer();
        }
        unregisterVolumeReceiver();
        super.onPause();
    }

    @Override
    public void onResume() {
        paused = false;
        // Restarts only a manager that is paused and was not hidden by scrolling; a pinned player
        // comes back when the list is scrolled up.
        if (playerManager != null && playerManager.isPaused() && !playerPinned) {
            setPlayerVisible(true);
            playerManager.startPlayback(wasPlayingBeforePause);
        }
        registerVolumeReceiver();
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the page closes the player and resets the selection to the first stream;
        // returning plays the current id with the animation.
        if (!isVisibleToUser && playerManager != null) {
            stopPlayer();
            resetLiveSelection();
        }
        if (playingVideoId != null && playerManager != null && isVisibleToUser) {
            playVideo(false);
        }
        // Becoming visible sends a page count and starts the stay timer; becoming hidden reports
        // the stay time.
        if (isVisibleToUser) {
            VideoPageStatic.sendVideoChannelPageCount(pageRefId, pageRefId, StatisticUtil.StatisticPageType.vch);
            visibleStartTime = System.currentTimeMillis();
        } else {
            reportDuration();
        }

    }

    /**
     * 视频频道停留时间统计
     */
    private void reportDuration() {
        if (visibleStartTime != -1) {
            // Integer division truncates to tenths of a second: 12,345 ms gives 12345 / 100 = 123,
            // then 123 / 10F = 12.3.
            float staySecond = (System.currentTimeMillis() - visibleStartTime) / 100 / 10F;
            StringBuilder data = new StringBuilder();
            // For page "ch_news" and 12.3 s the record reads "type=chvideo$id=ch_news$sec=12.3".
            data.append("type=").append("chvideo").append("$id=").append(pageRefId).append("$sec=").append(staySecond);
            StatisticUtil.addRecord(StatisticUtil.StatisticRecordAction.duration, data.toString());
            // Clearing the start time means a second hidden hint reports nothing.
            visibleStartTime = -1;
        }
    }

    /**
     * fragment显示/隐藏状态变化时回调
     *
     * @param hidden 是否隐藏
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On hide the selection is reset to the first stream, then the player is closed.
        if (hidden) {
            if (playerManager != null) {
                resetLiveSelection();
                stopPlayer();
            }
        }
        // On show the current stream plays at once, without animation; the stay timer is not
        // touched here.
        if (playingVideoId != null && playerManager != null && !hidden) {
            playVideo(true);
        }

        if (!hidden) {
            VideoPageStatic.sendVideoChannelPageCount(pageRefId, pageRefId, StatisticUtil.StatisticPageType.vch);
        }

    }

    /**
     * 将直播队列还原到预置条目
     */
    private void resetLiveSelection() {
        // Does nothing when no live adapter exists or it is empty. Otherwise it moves the
        // highlight to position 0, redraws the old and new items and makes the first stream
        // current.
        if (liveAdapter != null && liveAdapter.getItemCount() > 0) {
            int lastSelected = liveAdapter.getCurrentPosition();
            liveAdapter.setCurrentPosition(0);
            liveAdapter.notifyItemChanged(lastSelected);
            liveAdapter.notifyItemChanged(0);
            updatePlayingVideo(liveAdapter.getItem(0));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The page id is restored from the arguments, which survive recreation of the fragment,
        // while newInstance's field values do not.
        if (args != null && args.containsKey("page_ref_id")) {
            pageRefId = args.getString("page_ref_id");
            statisticPageId = pageRefId;
        }
        // Starts listening for network changes; onDestroy removes this listener.
        initNetworkState();
        IfengNewsApp.getInstance().getRecordUtil().sendChannelShow(pageRefId);
        PageTracker.getInstance().register(pageRefId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player made in initPlayer, then drops the network listener added in
        // onCreate.
        if (playerManager != null) {
            playerManager.releasePlayer();
        }
        ReceiverManager.getInstance(IfengNewsApp.getInstance()).removeNetworkListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Closes the player, then pauses its media controller.
        stopPlayer();
        pausePlayer();
    }

    private void resumePlayer() {
        // Both helpers act only when a manager and its media controller exist.
        if (playerManager != null && playerManager.getMediaController() != null) {
            playerManager.getMediaController().resume();
        }
    }

    private void pausePlayer() {
        if (playerManager != null && playerManager.getMediaController() != null) {
            playerManager.getMediaController().pause();
        }
    }

    private void stopPlayer() {
        // Closing the player is used whenever the current stream is left.
        if (playerManager != null) {
            playerManager.closePlayer();
        }
    }

    @Override
    public void onChanged(NetworkInfo info) {
        // Any network change marks the network ready and turns on the player's autoplay.
        networkReady = true;
        if (playerManager != null) {
            playerManager.setAutoPlay(true);
        }
    }

    @Override
    public void onConnected(NetworkInfo info) {
        // Restarts playback on connect only once the network is marked ready.
        if (networkReady) {
            if (playerManager != null) {
                playerManager.startPlayback(true);
            }
        }
    }

    @Override
    public void onDisconnected(NetworkInfo info) {

    }

    private void initNetworkState() {
        // Records availability now, before any change callback arrives.
        networkReady = NetworkUtils.isNetworkAvailable();
        ReceiverManager.getInstance(getContext()).addNetworkListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                break;
            case SCROLL_STATE_FLING:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // While paused, nothing happens. Otherwise the method keeps the player over the
        // placeholder, hides it when scrolled away and restores it when scrolled back.
        if (!paused) {
            if (headerView == null || playerView == null || ignoreScroll) {
                ignoreScroll = false;
                return;
            }
            int networkType = NetworkUtils.getNetworkType();
            // On a mobile type without permission, or with no connection, the placeholder is shown
            // and the player is neither moved nor restored.
            if (networkType == 2 || networkType == 3 || networkType == 4) {
                if (!VideoItemDetail.allowMobilePlay) {
                    setPlaceHolderVisibility(View.VISIBLE);
                    setPlayerVisible(false);
                    return;
                }
            } else if (!NetworkUtils.isNetworkConnected()) {
                setPlaceHolderVisibility(View.VISIBLE);
                setPlayerVisible(false);
                return;
            }

            int playerTop = playerView.getTop();
            View player2 = (View) playerView.getParent();
            // The player's offset in the list is its top within the header plus the header's top:
            // a placeholder at 120 inside a header scrolled to -300 gives -180.
            int offsetTop = playerTop + player2.getTop();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape the player sits at the top, as the manager defaults to full screen.
                offsetTop = 0;
            }

            if (placeHolderHeight == 0) {
                placeHolderHeight = placeHolder.getHeight();
            }
            int scrollDistance = Math.abs(headerView.getTop());
            // Past the header and first row, a playing video is paused, hidden and marked pinned.
            if (firstVisibleItem > 1) {
                if (!playerManager.isPaused() && playerManager != null) {
                    hidePlayer();
                    playerPinned = true;
                }
            } else if (scrollDistance < lastScrollTop) {
                // Scrolling back up: with a 607-pixel placeholder, a distance dropping from 650 to
                // 600 shows and restarts a pinned, paused player.
                if (scrollDistance < placeHolderHeight && playerManager.isPaused() && playerPinned) {
                    setPlayerVisible(true);
                    playerManager.startPlayback(true);
                    playerPinned = false;
                }
            } else {
                // Scrolling down: a distance rising from 500 to 650 passes 607, so a playing video
                // is paused, hidden and pinned.
                if (scrollDistance > placeHolderHeight && playerManager != null && !playerManager.isPaused()) {
                    hidePlayer();
                    playerPinned = true;
                }
            }
            // Moved on every accepted scroll so the player tracks the placeholder; the distance is
            // then stored for the next comparison.
            playerManager.setPosition(0, offsetTop);
            lastScrollTop = scrollDistance;
        }
    }

    /**
     * 隐藏播放器
     */
    private void hidePlayer() {
        // Pauses before hiding; playerManager must not be null.
        playerManager.pausePlayback();
        setPlayerVisible(false);
    }

    /**
     * 设置播放器可见性
     *
     * @param visible 是否可见
     */
    private void setPlayerVisible(boolean visible) {
        if (playerManager.rootLayout != null) {
            // INVISIBLE rather than GONE keeps the player's layout space; with no root layout
            // nothing changes.
            playerManager.rootLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 跳转到父元素的指定group
     *
     * @param data 被点击的视频数据
     */
    private void notifyParentGroup(HomeVideoBean data) {
        if (data != null) {
            Fragment parentFragment = getParentFragment();
            // Only a HomeVideoFragment parent is told to select the group; under any other parent
            // the click has no effect.
            if (parentFragment instanceof HomeVideoFragment) {
                ((HomeVideoFragment) parentFragment).selectChannel(data.groupId);
            }
        }
    }

    /**
     * 注册音量变化广播
     */
    private void registerVolumeReceiver() {
        // One receiver is reused; it is registered on each onResume and removed on each onPause.
        if (volumeReceiver == null) {
            volumeReceiver = new VolumeChangeReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        // 监听音量变化
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        getContext().registerReceiver(volumeReceiver, intentFilter);
    }

    class VolumeChangeReceiver extends BroadcastReceiver {

        private VolumeChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The first volume change clears the app-wide flag, so playVideo stops applying the
            // stored mute value on later plays.
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION") && IfengNewsApp.isFirstLiveWifiMute) {
                IfengNewsApp.isFirstLiveWifiMute = false;
            }
        }
    }

    /**
     * 取消音量变化广播
     */
    private void unregisterVolumeReceiver() {
        getContext().unregisterReceiver(volumeReceiver);
    }

    /**
     * 设置播放器位置
     *
     * @param position 位置
     */
    public void setPlayerPosition(int position) {
        // Seeks the player's video view; ignored when the fragment is not added or has no player.
        if (isAdded() && playerManager != null) {
            playerManager.videoView.seekTo(position);
        }
    }
}
