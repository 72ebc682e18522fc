/*
 * Runs a full-screen, vertically paged short-video player whose pages come from one of three
 * sources: a list handed over in the start bean, a single item fetched for a push intent, or a
 * cached or freshly loaded page list. Scrolling near the end loads "up" pages and pull-to-refresh
 * loads "down" pages. The upPage and downPage counters are appended to the list URL, and the
 * hasMore flag allows only one request at a time. Broken ads are removed from each batch but
 * remembered by the ids of their neighbours, so their exposure is still reported when the user
 * swipes between those neighbours. playingHolder records which page holder owns the active player,
 * and play, pause, resume and stop all act through it. Play time, stay time, page views and ad
 * exposure are reported on page changes and lifecycle callbacks.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CommentParamBean;
import com.tortemex.news2.bean.ShortVideoBeanForReadHistory;
import com.tortemex.news2.bean.ShortVideoDetailBean;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.holder.SmallVideoDetailViewHolder;
import com.tortemex.news2.comment.new_comment.CommentListFragment;
import com.tortemex.news2.short_video.RecyclerViewPager;
import com.tortemex.news2.short_video.ShortVideoDetailAdapter;
import com.tortemex.news2.short_video.ShortVideoStartBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.BaseMediaController;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import unnamed.ActivityRouter;
import unnamed.AdExposureTracker;
import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.BeanRequest;
import unnamed.ChannelFragmentFactory;
import unnamed.ChannelItemRenderUtil;
import unnamed.CommentApi;
import unnamed.DeviceInfoUtils;
import unnamed.DeviceUtil2;
import com.liulishuo.okdownload.DownloadTask;
import unnamed.IfengLogger;
import unnamed.InfoFlowRecorder;
import unnamed.JsonUtil;
import unnamed.LoadListener;
import unnamed.PlayDurationStats;
import unnamed.PraiseHelper;
import unnamed.PreferenceUtil;
import unnamed.PushActionFilter;
import unnamed.ReadRecordStore;
import unnamed.ReadingHistoryDao;
import unnamed.ShareReporter;
import unnamed.ShortDownloadManager;
import unnamed.SubscriptionManager;
import unnamed.UrlUtil;
import unnamed.UserAccountPrefs;
import unnamed.VideoPlayerView;
import unnamed.ViewHolderCallback;

/**
 * Acts as the listener for the adapter's holder callbacks, player events, page-list load results,
 * page changes and controller events, so almost all state flows through the fields below.
 */
@NBSInstrumented
public class ShortVideoDetailActivity extends AppBaseActivity implements ViewHolderCallback, VideoPlayerView.PlayerListener, LoadListener<ChannelListUnits>, RecyclerViewPager.OnPageChangedListener, BaseMediaController.VideoControllerListener {

    private static final String logTag = "ShortVideoDetailActivity";
    /**
     * Works as a one-request-at-a-time gate: requestPage clears it before loading, and
     * loadComplete or loadFail set it back. It starts from the start bean's auto-play flag, so a
     * false value there disables paging until a load finishes.
     */
    private boolean hasMore = true;    // 是否可以发起新的分页请求
    private RecyclerViewPager viewPager;
    private ShortVideoDetailAdapter adapter;
    /**
     * Backs every page; positions used by the pager, statistics and getItemAt all index into this
     * list, which loadComplete grows at the front or back.
     */
    private ArrayList<ChannelItemBean> items = new ArrayList<>();
    /**
     * Maps the concatenated ids of the two items that surrounded a removed error ad to that ad, so
     * onPageChangedStats can report it when the user moves between those two items.
     */
    private Map<String, ChannelItemBean> itemCache = new HashMap<>();
    private String refId;
    private String channelId = ""; // 频道ID
    /**
     * True until the first onPageChanged. The first call is let through even when both positions
     * are equal, and it keeps the start bean's tag and rnum in the page statistic.
     */
    private boolean firstPage = true;
    /**
     * Makes the first prefetch fetch one video ahead and every later prefetch fetch two.
     */
    private boolean firstPlay = true;
    /**
     * Start of the current stay-time window; it is reset on resume and after each stay-time
     * report.
     */
    private long pageStartTime; // 每个页面的开始时间
    /**
     * Stay time gathered across pause and resume cycles; onPause adds the open window,
     * reportStayTime adds any remaining window and then zeroes it.
     */
    private long playedTime = 0L; // 页面停留时长
    private boolean pageResumed = false;
    private VideoInfo currentVideoInfo = new VideoInfo();
    /**
     * Set in onPause from whether the player was running, so onResume restarts playback only if it
     * was playing before.
     */
    private boolean resumeVideo = false;
    /**
     * Cleared while the comment sheet is open, which stops onPlayerEnd from auto-advancing to the
     * next video behind it.
     */
    private boolean canPlayNext = true;
    private boolean fromWemedia;
    private String sourceType;
    private String videoUrl; // 视频列表接口
    /**
     * Page numbers for the two paging directions. They start from the start bean's offset and
     * position, each grows by one after a successful load in its direction, and a "default" load
     * resets both to 1.
     */
    private int downPage = 1;// 下拉页数
    private int upPage = 1; // 上拉页数
    private ArrayList<ChannelItemBean> initialList;
    /**
     * When true, swipe-to-refresh does nothing and the guide overlay hides its pull-down tip.
     */
    private boolean rejectRefresh = false; // 禁止下拉刷新
    private boolean pushBack = false; // 是否上报push返回埋点
    private RelativeLayout guideLayout;
    private ImageView topTipIcon;
    private TextView topTip;
    /**
     * The item shown when a pull-down refresh began. The next page change pairs it with the new
     * page for ad lookup and uses its id as the page statistic's ref, then it is cleared.
     */
    private ChannelItemBean refreshAnchorBean;
    /**
     * An error ad found at the head or tail of a batch has only one neighbour, so it is parked
     * here and re-inserted at the matching end by the next "down" or "up" load, where it gets two
     * neighbours.
     */
    private ChannelItemBean prependAdBean;
    private ChannelItemBean appendAdBean;
    private Handler handler;
    private boolean followed;// 是否已经关注当前用户
    private ImageView closeButton;
    private Channel channel;
    private RelativeLayout detailLayout;
    /**
     * Key under which fetched pages are cached. It is derived from the "default" page URL, so it
     * changes whenever videoUrl does.
     */
    private String cacheKey;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Adapter position of the page the user is on; it is updated in onPageChanged and read by
     * nearly every action handler.
     */
    private int currentPosition;
    private PlayDurationStats playbackMonitor; // 播放时长监测
    /**
     * The one holder whose player is active; onViewAttached sets it and stopPlayingItem releases
     * and clears it.
     */
    private SmallVideoDetailViewHolder playingHolder;

    /**
     * Does nothing for a null bean. From an Activity on ordinary devices, it starts for a result
     * with request code 4369 and a shared-element transition on transitionView named "viewTag",
     * which finish answers with result 4370. Foldable and VR devices get a plain slide animation
     * instead. A non-Activity context only starts the screen.
     */
    public static void start(Context context, View transitionView, ShortVideoStartBean startBean) {
        if (startBean == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, ShortVideoDetailActivity.class);
        intent.putExtra("small_video_start_bean", startBean);
        if (context instanceof Activity) {
            if (!DeviceInfoUtils.isFoldableDevice() && !DeviceInfoUtils.isVrDevice()) {
                ActivityCompat.startActivityForResult((Activity) context, intent, 4369,
                        ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, transitionView, "viewTag").toBundle());
            } else {
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Wraps creation in tracing instrumentation hooks; the matching end call is the last line
        // of the method.
        NBSTraceEngine.startTracing(this.getClass().getName());
        // Assigned before super.onCreate runs.
        pageType = 0;
        super.onCreate(savedInstanceState);
        // Full-screen flag for immersive playback; notch devices that match the check below also
        // let the layout extend under the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.small_video_detail_layout);
        if (DeviceInfoUtils.hasHuaweiNotch(this)) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // Postpones the enter transition while initViews builds the pager and scrolls it to the
        // start item, so the shared element lands on laid-out content. initViews reads channel,
        // initialList and cacheKey, so initPageStatistic must have filled them by this point.
        supportPostponeEnterTransition();
        initViews();
        supportStartPostponedEnterTransition();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Opens a new stay-time window; onPause closes it by adding the elapsed time to
        // playedTime.
        pageStartTime = System.currentTimeMillis();
        pageResumed = true;
        if (resumeVideo) {
            resumePlayingVideo();
        }
        if (viewPager != null) {
            // Clears the shared-element name that showList set on the pager.
            ViewCompat.setTransitionName(viewPager, "");
        }
        // Re-reads the subscription state, since a follow can change on another screen while this
        // one is paused.
        updateFollowState();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Looks up whether the current item's author is subscribed, using empty cateid and type when
     * the item has no subscribe info. It then redraws the follow icon if the current holder is
     * bound. Nothing happens when currentPosition is out of range.
     */
    private void updateFollowState() {
        ChannelItemBean itemBean = getItemAt(currentPosition);
        if (itemBean == null) return;
        followed = SubscriptionManager.isSubscribed(itemBean.getSubscribe() != null ? itemBean.getSubscribe().getCateid() : "",
                itemBean.getSubscribe() != null ? itemBean.getSubscribe().getType() : "");

        SmallVideoDetailViewHolder viewHolder = getCurrentHolder();
        if (viewHolder == null) return;
        setFollowIcon(followed, viewHolder);
    }

    @Override
    public void initPageStatistic() {
        super.initPageStatistic();

        final ShortVideoStartBean startBean = (ShortVideoStartBean) getExtraValue("small_video_start_bean");
        final ShortVideoStartBean startBeanSafe = startBean != null ? startBean : new ShortVideoStartBean();
        initialList = startBeanSafe.getItemList();
        hasMore = startBeanSafe.isAutoPlay();
        channel = startBeanSafe.getChannel();
        channelId = channel != null ? channel.getId() : "";
        refId = pageBean.getRef();
        pageBean.setTag(startBeanSafe.getCateId());
        pageBean.setRnum(startBeanSafe.getPageSource());
        // Without a ref from the page bean, the channel id serves as the referrer.
        if (TextUtils.isEmpty(refId)) {
            refId = channelId;
        }
        fromWemedia = getIntent().getBooleanExtra("small_video_from_wemedia", false);
        sourceType = startBeanSafe.getRedirectTab();
        // Note the crossing: upPage comes from the bean's position and downPage from its offset.
        upPage = startBeanSafe.getPosition();
        downPage = startBeanSafe.getOffset();
        rejectRefresh = getIntent().getBooleanExtra("reject_refresh", false);
        // 获取加载URL
        videoUrl = URLUtil.isNetworkUrl(startBeanSafe.getSourceTag()) ? startBeanSafe.getSourceTag() : AppConfig.shortVideoDefaultUrl;
        IfengLogger.logDebug(logTag, "loadUrl = " + videoUrl);
        // Must follow the videoUrl assignment, since buildPageUrl reads it.
        cacheKey = PraiseHelper.appendCacheTag(buildPageUrl("default"));
        IfengLogger.logDebug(logTag, "cacheKey = " + cacheKey);
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setProgressViewEndTarget(false, 0);
        // A refresh first stores the visible item as refreshAnchorBean, so the page change caused
        // by prepending new items can refer back to it. Nothing happens when rejectRefresh is set.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!rejectRefresh) {
                    refreshAnchorBean = getItemAt(currentPosition);
                    requestPage("down");
                }
            }
        });
        detailLayout = findViewById(R.id.short_video_detail_layout);
        handler = new Handler(getMainLooper());
        closeButton = findViewById(R.id.small_video_detail_close);
        viewPager = findViewById(R.id.small_video_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        viewPager.setLayoutManager(layoutManager);
        viewPager.addOnScrollListener(scrollListener);
        viewPager.addOnPageChangedListener(this);

        // The adapter reports holder, controller and player events back to this activity through
        // the three listener setters that follow.
        adapter = new ShortVideoDetailAdapter(this, channel);

        adapter.recordStatistic(channelId);
        adapter.setActionListener(this);
        adapter.setControllerListener(this);
        adapter.setStateListener(this);
        // Chooses the data source. A non-empty initial list is shown directly. Otherwise a push
        // intent with a short_id fetches that one video, and any other case uses the page cache,
        // falling back to a "default" load.
        if (initialList == null || initialList.isEmpty()) {
            IfengLogger.logDebug(logTag, "defaultData is null");
            if ("action.com.ifeng.news2.push".equals(getIntent().getAction()) && !TextUtils.isEmpty((String) getExtraValue("short_id"))) {
                // Builds the detail URL with the video id appended and records the push before the
                // request goes out.
                String push_url = buildPushUrl(AppConfig.shortVideoPushDetailUrl, (String) getExtraValue("short_id"));
                savePushRecord((String) getExtraValue("short_id"));
                BeanRequest beanRequest = new BeanRequest<>(push_url, new LoadListener<ShortVideoDetailBean>() {
                    @Override
                    public void postExecut(BeanRequest<?, ?, ShortVideoDetailBean> request) {

                        IfengLogger.logDebug(logTag, "pull shortVideo postExecut");
                    }

                    @Override
                    public void loadComplete(BeanRequest<?, ?, ShortVideoDetailBean> request) {

                        IfengLogger.logDebug(logTag, "pull shortVideo loadComplete");
                        if (request.getData() == null) return;
                        // Rewrites the push payload into list-item form: the subscribe id and name
                        // are copied into cateid and catename, type and style become
                        // "videoshortimg", and the share URL becomes the web link. The item can
                        // then be shown like any list item.
                        ChannelItemBean pushShortVideo = request.getData().getShortVideoInfo();
                        pushShortVideo.getSubscribe().setCateid(pushShortVideo.getSubscribe().getId());
                        pushShortVideo.getSubscribe().setCatename(pushShortVideo.getSubscribe().getName());
                        pushShortVideo.setType("videoshortimg");
                        ChannelStyle style = new ChannelStyle();
                        style.setView("videoshortimg");
                        pushShortVideo.setStyle(style);
                        pushShortVideo.getLink().setWeburl(pushShortVideo.getShareUrl());
                        ArrayList<ChannelItemBean> list = new ArrayList<>();
                        list.add(pushShortVideo);
                        if (list.isEmpty()) {
                            items = PraiseHelper.loadCachedItems(cacheKey);
                            if (items.isEmpty()) {
                                loadPage("default");
                            }
                        } else {
                            items = list;
                        }
                        showList();
                    }

                    @Override
                    public void loadFail(BeanRequest<?, ?, ShortVideoDetailBean> request) {
                        IfengLogger.logDebug(logTag, "pull shortVideo loadFail");
                    }
                }, ShortVideoDetailBean.class, new ApiUrls.ShortVideoDetailParser(), 257).setCacheable(true);
                IfengNewsApp.getBeanLoader().load(beanRequest);
            } else {
                // With no push id, the cached pages are shown at once. If the cache is empty, a
                // "default" load is started and showList still runs on the empty list, which
                // loadComplete grows later.
                items = PraiseHelper.loadCachedItems(cacheKey);
                if (items.isEmpty()) {
                    IfengLogger.logDebug(logTag, "defaultData cache is null");
                    loadPage("default");
                }
                showList();
            }
        } else {
            items = initialList;
            showList();
        }
        // Runs last so the close button is already found when its layout rule changes.
        updateCloseButtonPosition();
    }

    /**
     * Returns null when the URL has no action parameter, in which case updatePageCounter leaves
     * both counters alone.
     */
    private String getActionParam(@NonNull String url) {
        final Uri uri = Uri.parse(url);
        return uri.getQueryParameter("action");
    }

    // 在刷新完成后调用
    private void updatePageCounter(String action) {
        if ("default".equals(action)) {
            downPage = 1;
            upPage = 1;
        } else if ("up".equals(action)) {
            ++upPage;
        } else if ("down".equals(action)) {
            ++downPage;
        }
    }

    private void showList() {
        // 处理列表中的广告数据
        processItems(items);
        // 设置值
        adapter.setItems(items);
        viewPager.setAdapter(adapter);

        // 根据传过来的items 下标定位
        currentPosition = PraiseHelper.findItemIndex(sourceType, items);
        viewPager.scrollToPosition(currentPosition);

        // Flinging back past the first page closes the screen, which also sends the result built
        // in finish.
        viewPager.setOnFlingBackListener(new RecyclerViewPager.OnFlingBackListener() {

            @Override
            public void onFlingBack() {
                finish();
            }
        });
        // Opens the author's media page only when the item has no subscribe info or its subscribe
        // info has forbidJump set; otherwise the gesture is ignored.
        viewPager.setOnFlingUserMainListener(new RecyclerViewPager.OnFlingUserMainListener() {
            @Override
            public void onFlingUserMain() {
                if (items != null && items.size() > 0 && currentPosition < items.size()) {
                    ChannelItemBean itemBean = getItemAt(currentPosition);
                    if (itemBean == null) return;
                    if (itemBean.getSubscribe() != null) {
                        if (!itemBean.getSubscribe().isForbidJump()) {
                            return;
                        }
                    }
                    String cateid = itemBean.getSubscribe() != null ? itemBean.getSubscribe().getCateid() : "";
                    String type = itemBean.getSubscribe() != null ? itemBean.getSubscribe().getType() : "";
                    String catename = itemBean.getSubscribe() != null ? itemBean.getSubscribe().getCatename() : "";
                    String redirectTab = itemBean.getSubscribe() != null ? itemBean.getSubscribe().getRedirectTab() : "";
                    PraiseHelper.openMediaPage(ShortVideoDetailActivity.this, type, cateid, catename, itemBean, channel, redirectTab, StatisticUtil.TagId.t46.toString());
                }
            }
        });
        // This name must equal the one passed to makeSceneTransitionAnimation in start for the
        // shared element to pair.
        ViewCompat.setTransitionName(viewPager, "viewTag");
        // Runs after the adapter is set, so dismissing the guide can find the current holder and
        // start it.
        initGuide();
    }

    /**
     * Records a reading-history entry of type "videoshortimg" with the device id and, only for a
     * logged-in user, the uid. Nothing is written while the list is empty.
     */
    private void reportVideoShow(String staId, String title, String json) {
        if (items != null && items.size() > 0) {
            String uid = null;
            if (UserAccountPrefs.getInstance().isLoggedIn()) {
                uid = UserAccountPrefs.getInstance().getString("uid");
            }
            String deviceId = DeviceUtil2.getUniqueId(this);
            ReadingHistoryDao.getInstance().addReadingHistory(staId, json, title, "videoshortimg", new Date(), deviceId, uid, "");
        }
    }

    /**
     * The guide stays visible while the preference is true, and onPageChanged will not autoplay
     * meanwhile. Lifting a finger hides and detaches the guide, stores false so it never returns,
     * and starts the current video. onTouch returns false so the touch still reaches the views
     * underneath.
     */
    private void initGuide() {
        guideLayout = findViewById(R.id.guide_wrapper);
        topTip = findViewById(R.id.top_tip);
        topTipIcon = findViewById(R.id.img_top_tip);
        if (isGuideShown()) {
            guideLayout.setVisibility(View.VISIBLE);
            // The top tip is the pull-to-refresh hint, so it is hidden when refresh is disabled.
            if (rejectRefresh) {
                topTip.setVisibility(View.GONE);
                topTipIcon.setVisibility(View.GONE);
            } else {
                topTip.setVisibility(View.VISIBLE);
                topTipIcon.setVisibility(View.VISIBLE);
            }
            guideLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        guideLayout.setVisibility(View.GONE);
                        detailLayout.removeView(guideLayout);
                        PreferenceUtil.putBoolean(ShortVideoDetailActivity.this, "short_video_show_guide", Boolean.FALSE);
                        SmallVideoDetailViewHolder itemHolder = getCurrentHolder();
                        playHolderVideo(itemHolder);
                    }
                    return false;
                }
            });
        } else {
            guideLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Click handler for the page's buttons, dispatched by view id.
     */
    public void buttonOnClick(View v) {
        int id = v.getId();
        if (id == R.id.comment_num) {
            ChannelItemBean itemAt = getItemAt(currentPosition);
            if (itemAt == null) return;
            // The comment sheet gets the current channel id as the item's page id.
            itemAt.setPageid(channelId);
            CommentListFragment commentFragment = null;
            int screenWidth = DeviceInfoUtils.getScreenWidth(this);
            //视频的高度 16：9 的实例
            float ratio;
            int screenHeight = DeviceInfoUtils.getScreenHeight(this);
            // The sheet's height ratio is the screen share left below a 16:9 video area under the
            // status bar, less 25 px. Example: width 1080, height 2340, status bar 72 gives 1080 /
            // 1.7777778 = 607.5, and 1 - (72 + 607.5 - 25) / 2340 ≈ 0.72. A zero screen height
            // falls back to 0.5.
            if (screenHeight != 0) {
                ratio = 1 - (DeviceInfoUtils.getStatusBarHeight(this) + screenWidth / 1.7777778f - 25) * 1.0f / DeviceInfoUtils.getScreenHeight(this);
            } else {
                ratio = 0.5f;
            }

            commentFragment = CommentListFragment.newInstance(channel, buildCommentParam(itemAt), ratio, "");

            commentFragment.setDismissListener(new CommentListFragment.DismissListener() {
                @Override
                public void onDialogDismissed() {
                    canPlayNext = true;
                }
            });
            // canPlayNext stays false until the sheet's dismiss listener sets it back, so
            // auto-advance pauses while the sheet is open.
            commentFragment.show(getSupportFragmentManager(), "comment");
            canPlayNext = false;
        } else if (id == R.id.small_video_detail_close) {
            onBackPressed();
        } else if (id == R.id.like_layout || id == R.id.like_text) {
            toggleLike();
        } else if (id == R.id.follow_layout) {
            toggleFollow();
        }
    }

    /**
     * Returns null when the current page's holder is not bound, such as during a layout pass, so
     * every caller checks for null.
     */
    private SmallVideoDetailViewHolder getCurrentHolder() {
        return findHolder(currentPosition);
    }

    /**
     * Only bound holders of the detail type are returned; any other holder type yields null.
     */
    private SmallVideoDetailViewHolder findHolder(int position) {
        if (currentPosition < 0) return null;
        RecyclerView.ViewHolder viewHolder = viewPager.findViewHolderForAdapterPosition(position);
        if (viewHolder instanceof SmallVideoDetailViewHolder) {
            return (SmallVideoDetailViewHolder) viewHolder;
        } else {
            return null;
        }
    }

    /**
     * Disables both like targets while the like animation plays and re-enables them after 940 ms,
     * so repeated taps cannot start overlapping toggles. finish and onDestroy clear the handler,
     * so a pending re-enable is dropped when the screen closes.
     */
    private void playLikeAnimation() {
        SmallVideoDetailViewHolder holder = getCurrentHolder();
        if (holder == null) return;
        holder.likeLayout.setClickable(false);
        holder.likeText.setClickable(false);
        setLikeAnimation(holder, true);
        holder.likeImage.playAnimation();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                holder.likeLayout.setClickable(true);
                holder.likeText.setClickable(true);
            }
        }, 940);
    }

    /**
     * Chooses the like or unlike animation asset, with a night variant when night theme is on;
     * image assets are read from the images folder.
     */
    private void setLikeAnimation(SmallVideoDetailViewHolder holder, boolean isLike) {
        // lottie 动画
        holder.likeImage.setImageAssetsFolder("images/");
        if (isLike) {
            holder.likeImage.setAnimation(AppConfig.nightThemeOn ? "lottie/smallvideolike_night.json" : "lottie/smallvideolike.json");
        } else {
            holder.likeImage.setAnimation(AppConfig.nightThemeOn ? "lottie/smallvideodislike_night.json" : "lottie/smallvideodislike.json");
        }
    }

    /**
     * Same lock pattern as playLikeAnimation, with a shorter 480 ms hold for the unlike animation.
     */
    private void playDislikeAnimation() {
        SmallVideoDetailViewHolder holder = getCurrentHolder();
        if (holder == null) return;
        holder.likeLayout.setClickable(false);
        holder.likeText.setClickable(false);
        setLikeAnimation(holder, false);
        holder.likeImage.playAnimation();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                holder.likeLayout.setClickable(true);
                holder.likeText.setClickable(true);
            }
        }, 480);
    }

    /**
     * Decides follow or unfollow from the subscription state before the call. The animation is
     * picked from that same prior state: true plays the unfollow animation. A missing subscribe
     * block gives empty cateid and type.
     */
    private void toggleFollow() {
        // 找到viewholder
        if (getCurrentHolder() == null) return;
        ChannelItemBean itemBean = getItemAt(currentPosition);
        if (itemBean == null) return;
        String cateid = itemBean.getSubscribe() != null ? itemBean.getSubscribe().getCateid() : "";
        String type = itemBean.getSubscribe() != null ? itemBean.getSubscribe().getType() : "";
        String catename = itemBean.getSubscribe() != null ? itemBean.getSubscribe().getCatename() : "";
        final String subCateid = cateid;
        final String subType = type;
        final String subCatename = catename;
        SubscriptionManager.SubscribeCallback callback = new SubscriptionManager.SubscribeCallback() {

            @Override
            public void onSuccess() {
                // Author-type subscriptions are reported with a "ph_" prefix; for example, type
                // "user" with cateid 42 reports id "ph_42".
                String id = "user".equals(subType) ? ("ph_" + subCateid) : subCateid;
                StatisticUtil.StatisticRecordAction action;
                // Re-reads the state after the change, so the reported action, subscribe or
                // unsubscribe and channel or button, matches the actual result.
                followed = SubscriptionManager.isSubscribed(subCateid, subType);
                if (followed) {
                    action = "user".equals(subType) ? StatisticUtil.StatisticRecordAction.chsub
                            : StatisticUtil.StatisticRecordAction.btnsub;
                } else {
                    action = "user".equals(subType) ? StatisticUtil.StatisticRecordAction.chunsub
                            : StatisticUtil.StatisticRecordAction.btnunsub;
                }
                ActionStatistic.newActionStatistic()
                        .addId(id)
                        .addType(action)
                        .addPty(StatisticUtil.StatisticPageType.sv.toString())
                        .addSrc(StringUtil.encodeGetParamsByUTF_8(subCatename))
                        .start();
                // 通知关注数更新
                Intent followIntent = new Intent("android.intent.action.UPDATE_FOLLOWNUM");
                LocalBroadcastManager.getInstance(ShortVideoDetailActivity.this).sendBroadcast(followIntent);
            }

            @Override
            public void onFailure() {

            }
        };
        followed = SubscriptionManager.isSubscribed(cateid, type);
        if (followed) {
            SubscriptionManager.unsubscribe(cateid, type, callback);
            playFollowAnimation(true);

        } else {
            SubscriptionManager.subscribe(this, cateid, false, type, callback);
            playFollowAnimation(false);

        }
    }

    private void setFollowIcon(boolean followed, SmallVideoDetailViewHolder itemHolder) {
        if (itemHolder == null) return;
        if (followed) {
            itemHolder.followAnim.setImageResource(R.drawable.small_video_followed);
        } else {
            itemHolder.followAnim.setImageResource(R.drawable.small_video_follow);
        }
    }

    /**
     * true means currently followed, so the unfollow animation is loaded.
     */
    private void setFollowAnimation(Boolean followed) {
        SmallVideoDetailViewHolder itemHolder = getCurrentHolder();
        if (itemHolder == null) return;
        itemHolder.followAnim.setImageAssetsFolder("images/");
        if (followed) {
            //lottie 动画
            itemHolder.followAnim.setAnimation("lottie/dis_attention.json");
        } else {
            itemHolder.followAnim.setAnimation("lottie/attention.json");
        }
    }

    /**
     * Locks the follow button for 840 ms while the animation runs.
     */
    private void playFollowAnimation(boolean followed) {
        SmallVideoDetailViewHolder itemHolder = getCurrentHolder();
        if (itemHolder == null) return;
        itemHolder.followLayout.setClickable(false);
        setFollowAnimation(followed);
        itemHolder.followAnim.playAnimation();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                itemHolder.followLayout.setClickable(true);

            }
        }, 840);
    }

    /**
     * Toggles the current item's like. Ads read and write their count on the link and keep their
     * like flag under the ad id; other items use the video's praise count and the item id. A count
     * that fails to parse, or missing data, leaves the count at 0 and the status empty, which
     * leads to a like.
     */
    private void toggleLike() {
        String isLike = "";
        int isLiKeCount = 0;
        SmallVideoDetailViewHolder itemHolder = getCurrentHolder();
        if (itemHolder == null) return;
        ChannelItemBean channelItemBean = getItemAt(currentPosition);
        if (channelItemBean == null) return;
        try {
            if (channelItemBean.isAd()) {
                isLike = CommentApi.getLikeStatus(channelItemBean.getAdId());
                isLiKeCount = Integer.parseInt(channelItemBean.getLink().getPraisecount());
            } else {
                isLike = CommentApi.getLikeStatus(channelItemBean.getId());
                isLiKeCount = Integer.parseInt(channelItemBean.getPhvideo().getPraise());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Status "1" means already liked, so this branch unlikes. The count never drops below 0: a
        // count of 12 shows 11, and 0 stays 0.
        if (TextUtils.equals("1", isLike)) {
            playDislikeAnimation();
            if (isLiKeCount > 0) {
                isLiKeCount--;
            }
            PraiseHelper.setCountText(itemHolder.likeText, String.valueOf(isLiKeCount));
            if (channelItemBean.isAd()) {
                channelItemBean.getLink().setPraisecount(String.valueOf(isLiKeCount));
                CommentApi.clearLikeStatus(channelItemBean.getAdId());
            } else {
                channelItemBean.getPhvideo().setPraise(String.valueOf(isLiKeCount));
                CommentApi.clearLikeStatus(channelItemBean.getId());
            }
        } else {
            sendLike(itemHolder, channelItemBean, isLiKeCount, "");
        }
    }

    /**
     * Increments the count locally, updates the label and stored count, reports the like, and
     * marks the item liked. For example, 12 becomes 13 with no wait for the server. The statistic
     * id is built from the static id, or from the item id when that is empty.
     */
    private void sendLike(SmallVideoDetailViewHolder itemHolder, ChannelItemBean channelItemBean, int likeCount, String tag) {

        playLikeAnimation();
        likeCount++;

        PraiseHelper.setCountText(itemHolder.likeText, String.valueOf(likeCount));
        String id = channelItemBean.getStaticId();
        final String docId = StatisticUtil.toVideoId(TextUtils.isEmpty(id) ? channelItemBean.getId() : id);
        // Ads report through their own praise URL and store the like flag under the ad id,
        // matching where toggleLike reads it.
        if (channelItemBean.isAd()) {
            channelItemBean.getLink().setPraisecount(String.valueOf(likeCount));
            CommentApi.reportAdLike(channelItemBean.getLink().getPraiseurl(), "ding",
                    channelItemBean.getRecomToken(), channelItemBean.getSimId(), docId, tag,
                    StatisticUtil.StatisticPageType.sv.toString());
            CommentApi.saveLikeStatus(channelItemBean.getAdId());
        } else {
            channelItemBean.getPhvideo().setPraise(String.valueOf(likeCount));
            CommentApi.reportLike(channelItemBean.getId(), "ding",
                    channelItemBean.getRecomToken(), channelItemBean.getSimId(), docId, tag,
                    StatisticUtil.StatisticPageType.sv.toString(), channelItemBean.getLink().getType());
            CommentApi.saveLikeStatus(channelItemBean.getId());
        }
    }

    /**
     * Double-tap only ever adds a like. An item already liked is left alone, and a new like is
     * tagged t38, where the button path sends an empty tag.
     */
    private void doubleClickLike() {
        String isLike = "";
        int likeCount = 0;
        SmallVideoDetailViewHolder itemHolder = getCurrentHolder();
        if (itemHolder == null) return;
        ChannelItemBean channelItemBean = getItemAt(currentPosition);
        if (channelItemBean == null) return;
        try {
            if (channelItemBean.isAd()) {
                isLike = CommentApi.getLikeStatus(channelItemBean.getAdId());
                likeCount = Integer.parseInt(channelItemBean.getLink().getPraisecount());
            } else {
                isLike = CommentApi.getLikeStatus(channelItemBean.getId());
                likeCount = Integer.parseInt(channelItemBean.getPhvideo().getPraise());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.equals("1", isLike)) {
            return;
        }
        sendLike(itemHolder, channelItemBean, likeCount, StatisticUtil.TagId.t38.toString());
    }


    @Override
    public void onBackPressed() {

        IfengLogger.logDebug(logTag, "get action =" + getIntent().getAction());
        if ("action.com.ifeng.news2.push".equals(getIntent().getAction())) {
            String pushChannelId = getPushChannelId();
            String pushTabId = getPushTabId();
            String ref = pageBean.getRef();
            IfengLogger.logDebug(logTag, pushChannelId + ":" + pushTabId + ":" + ref);

            if (!PushActionFilter.isLaunchAction(getIntent().getAction()) &&
                    !getIntent().getBooleanExtra("extra.com.ifeng.news2.redirect_home", false)) {
                IfengLogger.logDebug(logTag, "back3");
                backToPushChannel(pushChannelId);
            } else if (TextUtils.equals("push", ref)) {
                IfengLogger.logDebug(logTag, "back1");
                backToPushTab(pushTabId, pushChannelId);
            } else if (!TextUtils.isEmpty(ref) && "outside".equals(ref)) {
                IfengLogger.logDebug(logTag, "back2");
                backToPushChannel(pushChannelId);
            }
            // Reported for every push-opened screen, whichever branch ran, when pushBack is set
            // and the channel id is not empty.
            reportPushBack(pushChannelId);
        }
        finish();
    }

    /**
     * 返回到push频道
     *
     * @param pushChannelId 频道id
     */
    private void backToPushChannel(String pushChannelId) {
        try {
            if (!TextUtils.isEmpty(pushChannelId)) {
                // Navigation failures are caught and printed, so the back press still finishes.
                ActivityRouter.openChannelTab(this, pushChannelId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回到push频道的tab
     *
     * @param pushTabId     tab id
     * @param pushChannelId push频道id
     */
    private void backToPushTab(String pushTabId, String pushChannelId) {
        try {
            if (!TextUtils.isEmpty(pushChannelId)) {
                // Passes the push's short_id so the tab can locate the same video.
                ActivityRouter.openTab(this, pushTabId, pushChannelId, (String) getExtraValue("short_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报返回动作动作的埋点
     *
     * @param channelId 返回的频道id
     */
    private void reportPushBack(String channelId) {
        if (pushBack && !TextUtils.isEmpty(channelId)) {
            ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticPageType.push_back.toString()).addId(channelId).builder().runStatistics();
        }
    }

    /**
     * 获取push频道的id
     *
     * @return channel id
     */
    private String getPushChannelId() {
        // Fallback order: the backChannel extra, then the current channel's id, then "vch_sele".
        String pushChannelId = getIntent().getStringExtra("backChannel");
        IfengLogger.logDebug(logTag, "pushChannelId=" + pushChannelId);
        if (TextUtils.isEmpty(pushChannelId)) {
            if (channel != null) {
                IfengLogger.logDebug(logTag, "channel id " + channel.getId());
                pushChannelId = channel.getId();
            } else {
                IfengLogger.logDebug(logTag, "vch_sele");
                pushChannelId = "vch_sele";
            }
        }
        return pushChannelId;
    }

    /**
     * 获取push tab的id
     *
     * @return tab id
     */
    private String getPushTabId() {
        String pushTabId = getIntent().getStringExtra("backTab");
        IfengLogger.logDebug(logTag, "pushTabId=" + pushTabId);
        if (TextUtils.isEmpty(pushTabId)) {
            // Defaults to the bottom video tab when no backTab extra was given.
            pushTabId = "bottomNavVideo";
        }
        return pushTabId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 101/101 pair rebinds all pages.
        if (requestCode == 101 && resultCode == 101) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finish() {

        // Drops pending click re-enables before the holders go away.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // For short-video channels, returns the current item id and both page counters under
        // result code 4370, so the caller can keep its position and paging in step. An ad has no
        // useful id, so the previous item is used, or the next when there is no previous; an empty
        // list yields "".
        if (ChannelFragmentFactory.isShortVideoChannel(channel)) {
            ChannelItemBean item = getItemAt(currentPosition);
            if (item != null && item.isAd()) {
                item = getItemAt(currentPosition - 1) != null ? getItemAt(currentPosition - 1)
                        : getItemAt(currentPosition + 1);
            }

            setResult(4370,
                    new Intent().putExtra("small_current_item_id", item == null ? "" : item.getId()).
                            putExtra("pull_up_no", upPage).putExtra("pull_down_no", downPage));
        }
        super.finish();
        // Reverse slide animation, matching the forward slide used by start on some devices.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Play state is captured before pausing, so onResume can tell whether to restart.
        resumeVideo = isPlayingNow();
        // Closes the stay-time window; playedTime keeps accumulating until reportStayTime sends
        // and zeroes it.
        playedTime = System.currentTimeMillis() - pageStartTime + playedTime;
        pageResumed = false;
        pausePlayingVideo();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        // Sends the play duration as finished whenever the screen leaves view.
        reportPlayProgress(true);
    }

    @Override
    public void onDestroy() {
        // Reports stay time for the page still open, then releases the player, removes listeners
        // and pending runnables, and stops and trims the video download cache.
        reportStayTime(currentPosition);
        stopPlayingItem();
        handler.removeCallbacksAndMessages(null);
        viewPager.removeOnScrollListener(scrollListener);
        viewPager.removeOnPageChangedListener(this);
        ShortDownloadManager.getInstance().stop();
        ShortDownloadManager.getInstance().trimCache();
        super.onDestroy();
    }

    /**
     * Results return to this activity's postExecut, loadComplete and loadFail under request code
     * 259. The channel's read-record parameters travel with the request.
     */
    private void loadPage(@NonNull final String action) {
        String url = buildPageUrl(action);
        BeanRequest beanRequest = new BeanRequest<>(
                url,
                this,
                ChannelListUnits.class,
                ApiUrls.channelListFeedsParser(),
                259)
                .setCacheable(true)
                .setParams(ReadRecordStore.getInstance().getChannelParams(channel));
        IfengNewsApp.getBeanLoader().load(beanRequest);
    }

    /**
     * Calls made while a load is running are dropped, not queued; hasMore is restored only by
     * loadComplete or loadFail.
     */
    private void requestPage(String action) {
        if (hasMore) {
            hasMore = false;
            loadPage(action);
        }
    }

    /**
     * Appends the video id with "?" or "&" as needed; for example, a base with no query becomes
     * base?videoid=123.
     */
    private String buildPushUrl(String push_url_params, String videoid) {
        String formatUrl = String.format(push_url_params);
        StringBuilder stringBuilder = new StringBuilder(formatUrl);

        if (push_url_params.contains("?")) {
            stringBuilder.append("&");
        } else {
            stringBuilder.append("?");
        }
        stringBuilder.append("videoid=").append(videoid);
        return UrlUtil.buildUrl(stringBuilder.toString());
    }

    /**
     * Builds the list URL for an action. "up" and "down" add their page number, as "page" for
     * self-media sources and as "pullNum" otherwise. For example, a base without a query, action
     * "up" and upPage 3 from a normal source give base?action=up&pullNum=3. "default" adds no page
     * number.
     */
    private String buildPageUrl(@NonNull String action) {
        StringBuilder stringBuilder = new StringBuilder(videoUrl);
        if (videoUrl.contains("?")) {
            stringBuilder.append("&");
        } else {
            stringBuilder.append("?");
        }
        stringBuilder.append("action=").append(action);
        if ("up".equals(action)) {
            if (fromWemedia) {
                stringBuilder.append("&page=").append(upPage);

            } else {
                stringBuilder.append("&pullNum=").append(upPage);

            }

        } else if ("down".equals(action)) {
            if (fromWemedia) {
                stringBuilder.append("&page=").append(downPage);

            } else {
                stringBuilder.append("&pullNum=").append(downPage);

            }

        }
        return UrlUtil.buildUrl(stringBuilder.toString());
    }

    @Override
    public void postExecut(BeanRequest<?, ?, ChannelListUnits> request) {
        ChannelListUnits data = request.getData();
        if (data == null || data.size() == 0) {
            request.setData(null);
        } else {
            int count = -1;
            // Scanning from the end while overwriting count leaves the lowest index whose type is
            // "list" (case-insensitive), or -1 if there is none.
            for (int i = data.size() - 1; i >= 0; i--) {
                ChannelListUnit item = data.get(i);
                if (item != null && "list".equalsIgnoreCase(item.getType())) {
                    count = i;
                }
            }
            if (count < 0) {
                request.setData(null);
                return;
            }
            ChannelListUnit item = data.get(count);
            ArrayList<ChannelItemBean> items = item.getItem();
            // Removes duplicates in place, so loadComplete reads the already-filtered list from
            // the same unit.
            removeDuplicates(items);
            if (items == null || items.size() == 0) {
                request.setData(null);
            }
        }
    }

    @Override
    public void loadComplete(BeanRequest<?, ?, ChannelListUnits> request) {
        // Runs on the data postExecut cleared; it repeats the scan to find the first "list" unit
        // and reads the action back from the request URL.
        ChannelListUnits data = request.getData();
        refreshLayout.setRefreshing(false);
        int count = -1;
        for (int i = data.size() - 1; i >= 0; i--) {
            ChannelListUnit item = data.get(i);
            if (item != null && "list".equalsIgnoreCase(item.getType())) {
                count = i;
            }
        }
        Uri uri = Uri.parse(request.getUrl().toString());
        String action = uri.getQueryParameter("action");
        ChannelListUnit item = data.get(count);
        ArrayList<ChannelItemBean> newItems = item.getItem();
        // 缓存翻页数据
        PraiseHelper.appendCachedItems(action, cacheKey, newItems);

        int oldSize = items.size();
        int positionStart;
        // "down" prepends and "up" appends. A parked edge ad is re-inserted where the new batch
        // meets the old list: for down the order becomes [new..., ad, old...]. processItems then
        // keys that ad by its two new neighbours and removes it, and a new edge ad may be parked
        // again.
        if ("down".equals(action)) {
            positionStart = 0;
            if (prependAdBean != null) {
                items.add(0, prependAdBean);
                prependAdBean = null;
            }
            items.addAll(0, newItems);
        } else {
            positionStart = items.size();
            if (appendAdBean != null) {
                items.add(appendAdBean);
                appendAdBean = null;
            }
            items.addAll(newItems);
        }
        processItems(items);
        // Counted after processItems, so removed error ads are excluded from the inserted range.
        int newSize = items.size() - oldSize;
        adapter.notifyItemRangeInserted(positionStart, newSize);
        if ("down".equals(action)) {
            // After a down load, jumps to the last new item, the one just above what the user was
            // watching.
            viewPager.scrollToPosition(newSize - 1);
        }
        hasMore = true;
        String queryUrl = request.getUrl().toString();
        // Counters advance only after a successful merge; a failed load leaves them unchanged.
        updatePageCounter(getActionParam(queryUrl));
    }

    @Override
    public void loadFail(BeanRequest<?, ?, ChannelListUnits> request) {
        // Re-opens the paging gate and drops the refresh anchor, so a later page change is not
        // paired with a stale item.
        refreshLayout.setRefreshing(false);
        hasMore = true;
        refreshAnchorBean = null;
    }

    /**
     * 移除推荐中已经存在的视频
     *
     * @param tempItems 页面数据
     */
    private void removeDuplicates(ArrayList<ChannelItemBean> tempItems) {
        for (ChannelItemBean shortVideo : items) {
            Iterator<ChannelItemBean> iterator = tempItems.iterator();
            while (iterator.hasNext()) {
                ChannelItemBean channelItemBean = iterator.next();
                if (!StatisticUtil.isAdvert(channelItemBean.getType()) && (TextUtils.isEmpty(channelItemBean.getDocumentId())
                        || TextUtils.equals(shortVideo.getDocumentId(), channelItemBean.getDocumentId()))) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 对刷出数据的广告数据进行处理
     *
     * @param tempItems 数据
     */
    private void processItems(ArrayList<ChannelItemBean> tempItems) {
        // 复制广告参数数据 到 link、ads
        for (ChannelItemBean item : tempItems) {
            // Copies each item's ad parameters onto its link and ads before the error-ad checks
            // run.
            item.copyAdsLink();
        }
        // Marking has to run before removal, while each broken ad still has its neighbours in the
        // list.
        markErrorAds(tempItems);
        removeErrorAds(tempItems);
    }

    /**
     * 标记广告，用于方面上报数据使用
     *
     * @param tempItems 数据
     */
    private void markErrorAds(ArrayList<ChannelItemBean> tempItems) {
        // Example: in [A, E, B] with E broken, E is cached under A's id plus B's id. A broken item
        // at index 0 is parked as prependAdBean, and one at the last index as appendAdBean. In a
        // one-item list the index-0 branch wins.
        for (int i = 0; i < tempItems.size(); i++) {
            ChannelItemBean item = tempItems.get(i);
            if (item.isErrorAd()) {
                if (i == 0) {
                    prependAdBean = tempItems.get(i);
                } else if (i == tempItems.size() - 1) {
                    appendAdBean = tempItems.get(i);
                } else {
                    putItemCache(buildAdKey(tempItems.get(i - 1), tempItems.get(i + 1)), item);
                }
            }
        }
    }

    /**
     * 移除无效广告数据
     *
     * @param tempItems 数据
     */
    private void removeErrorAds(ArrayList<ChannelItemBean> tempItems) {
        Iterator<ChannelItemBean> iterator = tempItems.iterator();
        while (iterator.hasNext()) {
            ChannelItemBean item = iterator.next();
            if (item.isErrorAd()) {
                iterator.remove();
            }
        }
    }

    /**
     * Bounds-checked access: any out-of-range index, including -1, returns null.
     */
    private ChannelItemBean getItemAt(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    /**
     * Each item is identified by its ad id if it is an ad and by its item id otherwise. The key is
     * "" if either item or id is missing, and empty keys are never stored or looked up.
     */
    private String buildAdKey(ChannelItemBean item1, ChannelItemBean item2) {
        if (item1 == null || item2 == null) {
            return "";
        }
        final String itemId1 = item1.isAd() ? item1.getAdId() : item1.getId();
        final String itemId2 = item2.isAd() ? item2.getAdId() : item2.getId();
        return TextUtils.isEmpty(itemId1) || TextUtils.isEmpty(itemId2) ? "" : itemId1 + itemId2;
    }

    private ChannelItemBean getItemCache(String key) {
        return !TextUtils.isEmpty(key) ? itemCache.get(key) : null;
    }

    private void putItemCache(String key, ChannelItemBean ad) {
        if (!TextUtils.isEmpty(key)) {
            itemCache.put(key, ad);
        }
    }

    private void onPageChangedStats(int lastPosition, int position) {
        ChannelItemBean prevItem, nextItem;
        // Right after a refresh, the landing page is paired with the anchor, which was the
        // neighbour before the insert.
        if (refreshAnchorBean != null) {
            prevItem = getItemAt(position);
            nextItem = refreshAnchorBean;
            refreshAnchorBean = null;
        } else {
            // Ordering the pair by position makes swipes in either direction produce the key
            // markErrorAds stored, earlier item first.
            prevItem = getItemAt(Math.min(lastPosition, position));
            nextItem = getItemAt(Math.max(lastPosition, position));
        }
        String key = buildAdKey(prevItem, nextItem);
        ChannelItemBean adItem = getItemCache(key);
        reportAdShow(adItem);
    }

    /**
     * Only ads are reported. Broken ads report a no-ad event when they carry a pid; valid ads
     * report exposure with their pv URLs.
     */
    private void reportAdShow(ChannelItemBean item) {
        if (item == null) {
            return;
        }
        // 广告上报
        if (item.isAd()) {
            if (item.isErrorAd()) {
                if (!TextUtils.isEmpty(item.getPid())) {
                    AdExposureTracker.reportNoAdChannel(item.getPid(), this, channel, InfoFlowRecorder.getPicMode(item));
                }
            } else {
                AdExposureTracker.reportAdExposure(item.getAdId(), item.getPid(), item.getPvurls(), channel,
                        InfoFlowRecorder.getPicMode(item));
            }
        }
    }

    @Override
    public void onPageChanged(int lastPosition, int position) {
        IfengLogger.logDebug("shortvideoplayer", "OnPageChanged : " + lastPosition + "," + position);
        // Repeated or negative positions are ignored, except on the first call.
        if ((lastPosition == position || position < 0) && !firstPage) {
            return;
        }
        // The order matters. Ad stats read the old neighbours, and the player is stopped and its
        // duration sent before currentPosition moves. The page statistic then uses the new
        // position with lastPosition as the referrer, and stay time is charged to the page just
        // left.
        onPageChangedStats(lastPosition, position);

        reportAdShow(getItemAt(position));
        stopPlayingItem();
        reportPlayProgress(true);
        currentPosition = position;
        reportPageStatistic(lastPosition);
        if (!firstPage) {
            reportStayTime(lastPosition);
        }
        firstPage = false;
        // While the guide is up, nothing autoplays; dismissing the guide starts playback.
        if (isGuideShown()) return;
        SmallVideoDetailViewHolder itemHolder = findHolder(position);
        playHolderVideo(itemHolder);
        updateFollowState();
    }

    /**
     * 阅读历史记录视频播放地址
     *
     * @param videoInfo 视频信息
     */
    private void saveReadHistory(VideoInfo videoInfo) {
        ShortVideoBeanForReadHistory bean = new ShortVideoBeanForReadHistory();
        bean.setPlayVideoUrl(videoInfo.getUrl());
        bean.setThumbnail(videoInfo.getThumbnail());
        bean.setCommentsUrl(videoInfo.getCommentsUrl());
        bean.setPraise(videoInfo.getPraise());
        bean.setCommentCount(videoInfo.getCommentCount());
        bean.setShareCount(videoInfo.getShareCount());
        bean.setWemediaId(videoInfo.getWemediaId());
        bean.setWemediaName(videoInfo.getWemediaName());
        bean.setWemediaType(videoInfo.getWemediaType());
        bean.setWemediaHeadPic(videoInfo.getWemediaHeadPic());
        bean.setStaticId(videoInfo.getStatisticID());
        IfengLogger.logDebug(logTag, "page statistic id:inert1" + videoInfo.getStatisticID());
        String json = JsonUtil.toJson(bean);
        IfengLogger.logDebug(logTag, "json: " + json);
        if ("video_small".equals(videoInfo.getVideoType())) {
            reportVideoShow(videoInfo.getGuid(), videoInfo.getTitle(), json);

        }
    }

    /**
     * Defaults to true, so the guide appears until it is dismissed once.
     */
    public boolean isGuideShown() {
        return PreferenceUtil.getBoolean(this, "short_video_show_guide", true);
    }

    /**
     * Reports a page view for the current item. The ref is the previous item's static id, or the
     * refresh anchor, falling back to the page ref and then the channel id.
     */
    private void reportPageStatistic(int lastPosition) {
        final ChannelItemBean item = getItemAt(currentPosition);
        if (item == null) {
            return;
        }
        String actualRef = pageBean.getRef();
        if (TextUtils.isEmpty(actualRef)) {
            actualRef = channelId;
        }
        String ref = resolveRefId(lastPosition);
        if (TextUtils.isEmpty(ref)) {
            ref = actualRef;
        }
        String tag = pageBean.getTag();
        String rnum = pageBean.getRnum();
        // After the first page, rnum encodes the position as row_column of a two-wide grid and the
        // tag is dropped. Position 5 gives "2_1". On the first page a tag "abc" with rnum "3"
        // gives "abc_3".
        if (!firstPage) {
            rnum = currentPosition / 2 + "_" + currentPosition % 2;
            tag = "";
        }
        if (!TextUtils.isEmpty(tag)) {
            rnum = tag + "_" + rnum;
        }

        PageStatisticBean bean = new PageStatisticBean();
        bean.setId(item.getStaticId());
        bean.setRecomToken(item.getRecomToken());
        bean.setSimid(item.getSimId());
        bean.setShowtype(InfoFlowRecorder.getPicMode(item));
        bean.setPayload(item.getPayload());
        bean.setRnum(rnum);
        bean.setTag(tag);
        bean.setRef(ref);
        bean.setType(StatisticUtil.StatisticPageType.sv.toString());
        bean.setReftype(ChannelItemRenderUtil.mapReferType(item.getReftype()));
        bean.setSrc(item.getSubscribe() != null ? item.getSubscribe().getCateid() : "");
        PageStatistic.newPageStatistic().addPageStatisticBean(bean).start();
    }

    /**
     * Empty on the first page and for negative positions, so the caller falls back to the page
     * ref.
     */
    private String resolveRefId(int position) {
        if (!firstPage && position >= 0) {
            //如果是刷新列表，会产生一个锚点，pageStatistic的ref用刷新之前的那个锚点id，而非刷新后的第一条视频id
            if (refreshAnchorBean != null) {
                return refreshAnchorBean.getStaticId();
            } else if (getItemAt(position) != null) {
                return getItemAt(position).getStaticId();
            }
        }
        return "";
    }

    /**
     * The elapsed window is added only while resumed, because onPause already added it when
     * pausing. A fresh window starts after each report.
     */
    private void reportStayTime(int lastPosition) {
        final ChannelItemBean item = getItemAt(lastPosition);
        if (item == null) {
            return;
        }
        if (pageResumed) {
            playedTime = System.currentTimeMillis() - pageStartTime + playedTime;
        }
        StatisticUtil.reportDurationById(StatisticUtil.StatisticPageType.sv.toString(), item.getStaticId(), playedTime, item.getRecomToken(), item.getSimId());
        pageStartTime = System.currentTimeMillis();
        playedTime = 0;
    }

    /**
     * 判断当前小视频是否正在播放
     */
    public boolean isPlayingNow() {
        // All player controls act only on playingHolder; with no active holder they do nothing or
        // return false.
        if (playingHolder != null) {
            return playingHolder.videoPlayer.isPlaying();
        }
        return false;
    }

    /**
     * 小视频播放继续
     */
    public void resumePlayingVideo() {
        if (playingHolder != null) {
            playingHolder.videoPlayer.startPlayer();
        }
    }

    /**
     * 小视频播放暂停
     */
    public void pausePlayingVideo() {
        if (playingHolder != null) {
            playingHolder.videoPlayer.pausePlayer();
        }
    }

    /**
     * 停止播放当前小视频
     */
    public void stopPlayingItem() {
        IfengLogger.logDebug(logTag, "stopPlayingItem");
        // Releases the player, brings back the cover mask and clears the reference, so a later
        // pause or resume is a no-op until a new holder starts.
        if (playingHolder != null) {
            playingHolder.videoPlayer.releasePlayer();
            resetRender(playingHolder);
            playingHolder = null;
            IfengLogger.logDebug("shortvideoplayer", "stop mPlayingHolder");

        }
    }

    @Override
    public void onViewAttached(RecyclerView.ViewHolder viewHolder) {
        IfengLogger.logDebug("shortvideoplayer", "setPlayingItem");
        if (playingHolder == viewHolder) return;
        stopPlayingItem();
        playingHolder = (SmallVideoDetailViewHolder) viewHolder;
    }


    @Override
    public void onViewDetached(RecyclerView.ViewHolder viewHolder) {
        IfengLogger.logDebug(logTag, "onVideoLayerClick");
        // Starts playback in the holder passed in.
        playHolderVideo((SmallVideoDetailViewHolder) viewHolder);
    }

    /**
     * Starts the given holder's video after releasing the current player. A finished download for
     * the same URL is played from disk when its file exists; otherwise any pending download for
     * that URL is cancelled. The video info's URL is overwritten in place with the local path.
     */
    private void playHolderVideo(SmallVideoDetailViewHolder itemHolder) {
        if (itemHolder == null || isFinishing()) {
            return;
        }
        stopPlayingItem();
        if (itemHolder.videoPlayer != null && itemHolder.videoPlayer.getOriginVideoInfo() != null) {
            startRender(itemHolder);
            VideoInfo originalVideoInfo = itemHolder.videoPlayer.getOriginVideoInfo();
            LinkedList<VideoInfo> videoList = new LinkedList<>();

            // 检查缓存是否可用, 优先用缓存
            String normalizedUrl = ShortDownloadManager.getInstance().normalizeUrl(originalVideoInfo.getUrl());
            if (ShortDownloadManager.getInstance().getCompletedTasks().containsKey(normalizedUrl)) {
                DownloadTask downloadTask = ShortDownloadManager.getInstance().getCompletedTasks().get(normalizedUrl);
                if (downloadTask != null && downloadTask.getFile() != null) {
                    File videoFile = new File(downloadTask.getFile().getAbsolutePath());
                    if (videoFile.exists()) {
                        originalVideoInfo.setUrl(downloadTask.getFile().getAbsolutePath());
                    }
                }
            } else {
                ShortDownloadManager.getInstance().cancelTask(normalizedUrl);
            }

            videoList.add(originalVideoInfo);
            itemHolder.videoPlayer.playVideoList(videoList);

            // 保存小视频播放记录
            saveReadHistory(originalVideoInfo);

        }

        // Prefetch runs even when the holder has no video. It uses currentPosition and fetches one
        // video ahead the first time and two ahead after that.
        ShortDownloadManager.getInstance().prefetchVideos(currentPosition, adapter.getItems(), firstPlay ? 1 : 2);
        firstPlay = false;
    }

    /**
     * Hides the cover mask and registers the holder as playingHolder.
     */
    public void startRender(SmallVideoDetailViewHolder itemHolder) {
        IfengLogger.logDebug("shortvideoplayer", "startAndUpdateRenderHandler");
        if (itemHolder == null) {
            return;
        }
        itemHolder.videoMaskLayer.setVisibility(View.GONE);
        onViewAttached(itemHolder);
    }

    public void resetRender(SmallVideoDetailViewHolder itemHolder) {
        IfengLogger.logDebug("shortvideoplayer", "resetAndUpdateRenderHandler");
        if (itemHolder == null) {
            return;
        }
        itemHolder.videoMaskLayer.setVisibility(View.VISIBLE);
    }

    /**
     * Null when nothing plays. The returned info is tagged with the page tag before statistics
     * read it.
     */
    private VideoInfo getPlayingVideoInfo() {
        VideoInfo videoInfo = null;
        if (playingHolder != null) {
            videoInfo = playingHolder.videoPlayer.getPlayingVideoInfo();
            if (videoInfo != null) {
                videoInfo.setTag(pageBean.getTag());
            }
        }
        return videoInfo;
    }

    @Override
    public void onRefresh() {
        IfengLogger.logDebug(logTag, "afterDetailBack");
    }

    @Override
    public void onReplay() {

    }

    /**
     * Simulates a tap on the holder's check layout; onErrorMessage uses this.
     */
    private void triggerPlayClick(SmallVideoDetailViewHolder holder) {
        if (holder == null || holder.checkLayout == null) {
            return;
        }
        holder.checkLayout.performClick();
    }

    @Override
    public void onPauseChanged(boolean isPlay) {
        IfengLogger.logDebug(logTag, "onStartClick");

    }

    @Override
    public void onPauseClick() {
        IfengLogger.logDebug(logTag, "onPauseClick");

    }

    @Override
    public void onRetryClick() {
        IfengLogger.logDebug(logTag, "onRetryClick");
        // Retries only the active player; without one the click is ignored.
        if (playingHolder != null && playingHolder.videoPlayer != null) {
            playingHolder.videoPlayer.retryPlay();
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onFollowNumChanged() {
        IfengLogger.logDebug(logTag, "onDoubleClick");
        doubleClickLike();
    }

    @Override
    public void onErrorMessage(String message) {
        triggerPlayClick(playingHolder);
    }

    @Override
    public void onSeek(long start) {
    }

    @Override
    public void onLoopChanged(boolean isLoop) {

    }

    @Override
    public void onFullscreenChanged(boolean isFullscreen) {

    }

    @Override
    public void onPlayingChanged(boolean isPlay) {

    }

    @Override
    public void onControlsVisibilityChanged(boolean shown) {

    }

    @Override
    public void onMuteChanged(boolean isMute) {
        if (currentVideoInfo != null) {
            // The yn field is "no" when muted and "yes" when sound is on.
            ActionStatistic.newActionStatistic()
                    .addType(StatisticUtil.StatisticRecordAction.sound)
                    .addId(StatisticUtil.toVideoId(currentVideoInfo.getGuid()))
                    .addYn(isMute ? "no" : "yes")
                    .start();
        }
    }

    @Override
    public void onProgressChanged(float progress) {
        StatisticUtil.reportSpeed(progress);
    }

    @Override
    public void onPlayerStart() {
        IfengLogger.logDebug(logTag, "onPrepared");
        currentVideoInfo = getPlayingVideoInfo();
        startPlaybackMonitor(currentVideoInfo);
        ShareReporter.reportVideoTime(this, currentVideoInfo, 4097, 0L);
    }

    @Override
    public void onBuffering() {

    }

    @Override
    public void onPlayerProgress() {
        // Resumes the duration monitor on progress. Ad videos also bring back the bottom and right
        // layers that onPlayerEnd hid.
        resumeMonitor();
        if ("video_small_ad".equals(currentVideoInfo.getVideoType())) {
            if (playingHolder != null) {
                showVideoLayers(playingHolder);
            }
        }
    }

    @Override
    public void onPlayerPause() {
        IfengLogger.logDebug(logTag, "onPaused");
        pauseMonitor();
    }

    @Override
    public void onPlayerError() {
        IfengLogger.logDebug(logTag, "onError");
        currentVideoInfo = getPlayingVideoInfo();
        startPlaybackMonitor(currentVideoInfo);
        reportPlayProgress(false);
    }

    /**
     * Hides the mask together with the overlays, so the ad's last frame stays on screen without
     * controls.
     */
    private void hideVideoLayers(final SmallVideoDetailViewHolder holder) {
        if (holder == null) {
            return;
        }
        holder.videoMaskLayer.setVisibility(View.GONE);
        holder.bottomLayout.setVisibility(View.GONE);
        holder.rightLayout.setVisibility(View.GONE);
    }

    private void showVideoLayers(final SmallVideoDetailViewHolder holder) {
        if (holder == null) {
            return;
        }
        if (holder.bottomLayout.getVisibility() == View.GONE) {
            holder.bottomLayout.setVisibility(View.VISIBLE);
        }
        if (holder.rightLayout.getVisibility() == View.GONE) {
            holder.rightLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlayerEnd() {
        IfengLogger.logDebug(logTag, "onCompletion");
        reportPlayProgress(true);
        if (AppConfig.showDebugInfo) {
            logDebug("isCanPlayNext = " + canPlayNext + ",shortVideoPlayMode = " + AppConfig.shortVideoPlayMode);
        }

        if (getPlayingVideoInfo() != null && "video_small_ad".equals(getPlayingVideoInfo().getVideoType())) {
            if (playingHolder != null) {
                hideVideoLayers(playingHolder);
            }
        } else if (canPlayNext && !"0".equals(AppConfig.shortVideoPlayMode)) {
            if (viewPager != null && viewPager.getCurrentPosition() >= 0 && viewPager.getCurrentPosition() + 1 < viewPager.getItemCount()) {
                viewPager.smoothScrollToPosition(viewPager.getCurrentPosition() + 1);
            }
        }
    }

    /**
     * Replaces any earlier monitor; its counts are not carried over.
     */
    private void startPlaybackMonitor(VideoInfo videoInfo) {
        playbackMonitor = new PlayDurationStats(videoInfo);
        playbackMonitor.start();
    }

    private void resumeMonitor() {
        if (playbackMonitor != null) {
            playbackMonitor.resume();
        }
    }

    private void pauseMonitor() {
        if (playbackMonitor != null) {
            playbackMonitor.pause();
        }
    }

    /**
     * Does nothing until a video has started. Otherwise it sends the monitor's play time as code
     * 4098 and the duration report, with empty src and acm.
     */
    private void reportPlayProgress(boolean isFinished) {
        if (playbackMonitor == null) return;
        final String ch = channelId;
        final String id = currentVideoInfo != null ? StatisticUtil.toVideoId(currentVideoInfo.getGuid()) : "";
        final String src = "";
        final String acm = "";
        ShareReporter.reportVideoTime(this, currentVideoInfo, 4098,
                playbackMonitor.getPlayTime());
        playbackMonitor.report(isFinished, ch, id, src, acm, StatisticUtil.StatisticPageType.sv.toString());
    }

    /**
     * Builds the comment sheet's arguments from the item. The channel id doubles as the comment
     * check value, and src is null when the item has no subscribe info.
     */
    private CommentParamBean buildCommentParam(ChannelItemBean item) {
        if (item == null) return null;
        String src = item.getSubscribe() != null ? item.getSubscribe().getCateid() : null;
        CommentParamBean param = CommentParamBean.newCommentParamBean()
                .articleId(item.getId())
                .articleType(StatisticUtil.ArticleType.PHVIDEO.getAbbreviation())
                .articleUrl(item.getLink().getUrl())
                .title(item.getTitle())
                .commentURL(item.getCommentsUrl())
                .channelId(channelId)
                .commentVerify(channelId)
                .staID(item.getStaticId())
                .recomToken(item.getRecomToken())
                .simID(item.getSimId())
                .src(src)
                .addPageType(StatisticUtil.StatisticPageType.sv.toString())
                .addRefShowType(InfoFlowRecorder.getPicMode(item))
                .addRefType(ChannelItemRenderUtil.mapReferType(item.getReftype()))
                .addDocThumbnail(item.getThumbnail())
                .build();
        return param;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        IfengLogger.logDebug(logTag, "onMultiWindowModeChanged isInMultiWindowMode = " + isInMultiWindowMode);
        // Rebinds every page so holders lay out again for the new window size.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * On notch devices only, pins the close button to the bottom edge. Any exception, such as
     * layout params of another type, is swallowed and the button keeps its place.
     */
    private void updateCloseButtonPosition() {
        try {
            if (!DeviceInfoUtils.hasNotch(this)) {
                return;
            }
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            closeButton.setLayoutParams(layoutParams);
        } catch (Exception ex) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Instrumentation hook before normal key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Scroll states are only logged; loading is triggered from onScrolled.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // RecyclerView.SCROLL_STATE_IDLE表示 滚动停止
                    IfengLogger.logDebug(logTag, "SCROLL_STATE_IDLE");

                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    IfengLogger.logDebug(logTag, "SCROLL_STATE_DRAGGING");
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    IfengLogger.logDebug(logTag, "SCROLL_STATE_SETTLING");
                    break;
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Requests the next "up" page when two or fewer items remain after the last visible
            // one. With 10 items and item 8 visible, 10 - 8 = 2 triggers a load. This fires on
            // every scroll step, and requestPage's gate turns the extra calls into no-ops.
            int childCount = viewPager.getLayoutManager().getChildCount();
            int itemCount = viewPager.getLayoutManager().getItemCount();
            int lastVisibleItem = (((LinearLayoutManager) viewPager.getLayoutManager()).findLastVisibleItemPosition());
            if (childCount > 0 && (itemCount - lastVisibleItem) <= 2) {
                requestPage("up");
            }
        }
    };

}
