/*
 * Shows a pull-to-refresh list of the last 24 hours of channel content under a collapsing app bar
 * that holds a banner image, a date header, and share and follow buttons. Pages are requested by
 * appending a page parameter to the base URL from the intent. postExecut derives the header date,
 * and loadComplete then filters ads, resets the list on page 1 and stores share, follow and
 * channel data from the "list" unit. App bar offsets set the title alpha, the icon styles, the
 * card corners and whether pull refresh is enabled, while scroll events update the title date and
 * trigger video autoplay. Ads dismissed through the item callback are saved in default shared
 * preferences under their pid and are filtered out again for the same channel and day.
 */
package com.tortemex.news2.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.ChannelRecyclerAdapter;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.channel.entity.ChannelListUnits;
import com.tortemex.news2.channel.holder.BaseChannelVideoViewHolder;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.share.WeiboContentType;
import com.tortemex.news2.util.AppBarStateChangeListener;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.jaltavia.loader.Request;
import com.jaltavia.view.recyclerview.PullRefreshRecyclerView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.ChannelRenderHandler;
import unnamed.ChannelVideoPlayer;
import unnamed.ChannelVideoManager;
import unnamed.VideoUtils;
import unnamed.ModuleListUtils;
import unnamed.AdIdTracker;
import unnamed.ShareDialog;
import unnamed.WechatResultHandler;
import unnamed.AdExposureTracker;
import unnamed.TimeUtils;
import unnamed.InfoFlowRecorder;
import unnamed.UrlUtil;
import unnamed.ImageOverlayUtil;
import unnamed.SubscriptionManager;
import unnamed.ShareReporter;
import unnamed.NetworkUtils;
import unnamed.ListAdapterConfig;
import unnamed.BeanRequest;
import unnamed.CacheLifecycle;
import unnamed.IfengLogger;

/**
 * 最近24小时内容聚合页面
 */
@NBSInstrumented
public class Aggregate24HoursActivity extends IfengListLoadableActivity<ChannelListUnits>
        implements View.OnClickListener, PullRefreshRecyclerView.OnRefreshListener {

    /**
     * Log tag, also used as the prefix of the diff callback's debug messages.
     */
    private static final String TAG = Aggregate24HoursActivity.class.getSimpleName();
    /**
     * Card whose corner radius is cornerRadius in every app bar state except COLLAPSED, where
     * updateToolbarState sets it to 0.
     */
    private CardView cardView;
    private float cornerRadius;

    /**
     * 页面基本链接
     */
    private String url;

    /**
     * Channel read from the intent extras in initIntentData.
     */
    private Channel channel;
    /**
     * 24小时页面频道信息
     */
    private Channel hoursChannel = new Channel();
    /**
     * Banner image, masked in initImages and filled after each load from the first top-banner
     * item's thumbnail when that thumbnail is non-empty.
     */
    private GalleryListRecyclingImageView thumbnailImage;
    private TextView todayDayView;
    /**
     * Date plus weekday that applyHeaderDate derives from the first item with an update time in a
     * response; while it is empty, getDisplayDate falls back to today.
     */
    private String headerDate;
    private HoursAdapter adapter;
    private PullRefreshRecyclerView recyclerView;
    private LoadableViewWrapper loadableView;
    private TextView titleView;
    /**
     * Day string last written to titleView by updateTitleDate; a change away from a non-empty
     * value triggers the one-time task report.
     */
    private String lastUpdateDate;
    private ImageView backImage, shareImage, followImage;
    private ImageView bottomLine;
    /**
     * Last app bar state passed to updateToolbarState; the follow button only acts when this is
     * COLLAPSED or EXPANDED.
     */
    private AppBarStateChangeListener.State currentState = AppBarStateChangeListener.State.IDLE;
    /**
     * The "list" unit of the latest page-1 response; it supplies the share title, summary, image
     * and list id.
     */
    private ChannelListUnit currentUnit = null;
    /**
     * Last "topbanner" unit seen in any response; it is kept when later pages contain none.
     */
    private ChannelListUnit topBannerUnit = null;
    /**
     * Taken from every "list" unit. It is used as the statistic id and the adapter channel id, and
     * as the prefix of the dismissed-ad preference value that removeShownAds compares against.
     */
    private String aggregateChannelId;
    private String aggregateTitle;
    private String shareUrl;
    /**
     * Subscription key checked with the "subscribe_24_hours" group to choose the followed or
     * unfollowed icon.
     */
    private String followId;
    private String thumbnailUrl;
    /**
     * Time of the previous title tap, used to detect a second tap within 800 ms.
     */
    private long lastTitleClickTime;
    /**
     * Runs the delayed autoplay; onDestroy clears its pending callbacks and then sets it to null.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler();

    /**
     * Video controller shared with the adapter and registered as a lifecycle listener; scrolling,
     * deletion, autoplay and back presses all go through it.
     */
    private ChannelVideoManager videoPlayController;
    /**
     * Guards sendPageStatistic so that only the first page-1 response with a list unit sends a
     * page statistic.
     */
    private boolean statisticSent;

    /**
     * Item action callback given to the adapter. Only the delete action is handled; any other
     * action id is ignored, and so are details that do not convert to a ChannelItemBean.
     */
    public ChannelRenderHandler.ActionCallback deleteClickListener = new ChannelRenderHandler.ActionCallback() {

        @Override
        public void actionCallback(int actionId, int subActionType, Object details) {
            ChannelItemBean item = ModuleListUtils.toChannelItem(details);

            if (null == item) {
                return;
            }

            switch (actionId) {
                case R.id.del_click:// 删除事件
                    // The controller is told about the removed item before the row disappears.
                    if (videoPlayController != null) {
                        videoPlayController.onItemChanged(item);
                    }
                    // Rows are matched by object identity, so only the first position holding this
                    // exact bean is removed.
                    int size = adapter.getItemCount();
                    for (int i = 0; i < size; i++) {
                        if (item == adapter.getItem(i)) {
                            adapter.removeItem(i);
                            break;
                        }
                    }
                    // A dismissed ad is remembered by pid so that removeShownAds drops it from
                    // later loads of the same channel on the same day.
                    if (item != null && TextUtils.equals(StatisticUtil.ArticleType.ADVERT.getAbbreviation(), item.getType())) {
                        //存下已点击不喜欢的广告
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Aggregate24HoursActivity.this).edit();
                        Date date = new Date();
                        // The value is the channel id, a slash and today's dayFormat string, which
                        // is exactly the string removeShownAds rebuilds and compares.
                        editor.putString(item.getPid(), aggregateChannelId + "/" + TimeUtils.dayFormat.format(date));
                        editor.apply();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Drives autoplay when scrolling stops, and on every scroll refreshes the title date and
     * reports the list height to the video controller.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // 停止滚动时，检测自动播放
                    if (Aggregate24HoursActivity.this.recyclerView.getHeaderState() != 5) {
                        // This runs only when the pull header is not in state 5: any remaining
                        // motion is stopped before the first fully visible video is looked for.
                        recyclerView.stopScroll();
                        findAndPlayFirstVideo();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // 修改Header
            updateHeaderFromVisibleItems();

            // Only vertical movement is reported to the controller, and only once it exists.
            if (dy != 0 && Aggregate24HoursActivity.this.videoPlayController != null) {
                Aggregate24HoursActivity.this.videoPlayController.onScroll(recyclerView.getMeasuredHeight());
            }
        }
    };

    /**
     * Item identity used when a reload is diffed against the rows already shown. Two ads match
     * when both adId and pid are equal; every other pair matches on documentId.
     */
    public class DiffCallBack extends DiffUtil.Callback {

        private List<ChannelItemBean> oldList;

        private List<ChannelItemBean> newList;

        DiffCallBack(List<ChannelItemBean> old, List<ChannelItemBean> newL) {
            this.oldList = old;
            this.newList = newL;
        }

        @Override
        public int getOldListSize() {
            return oldList != null ? oldList.size() : 0;
        }

        @Override
        public int getNewListSize() {
            return newList != null ? newList.size() : 0;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // The ad rule applies only when both items are ads; an ad paired with a non-ad falls
            // through to the documentId comparison.
            if (StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(oldList.get(oldItemPosition).getType())
                    && StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(newList.get(newItemPosition).getType())) {
                return TextUtils.equals(oldList.get(oldItemPosition).getAdId(),newList.get(newItemPosition).getAdId())
                        && TextUtils.equals(oldList.get(oldItemPosition).getPid(),newList.get(newItemPosition).getPid());
            }
            return TextUtils.equals(oldList.get(oldItemPosition).getDocumentId(), newList.get(newItemPosition).getDocumentId());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Contents use the same keys as identity, so any matched pair counts as unchanged and
            // produces no change callback.
            ChannelItemBean oldItem = oldList.get(oldItemPosition);
            ChannelItemBean newItem = newList.get(newItemPosition);
            if (StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(oldItem.getType())
                    && StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(newItem.getType())) {
                return TextUtils.equals(oldItem.getAdId(),newItem.getAdId())
                        && TextUtils.equals(oldItem.getPid(),newItem.getPid());
            }
            return TextUtils.equals(oldItem.getDocumentId(), newItem.getDocumentId());
        }

    }

    /**
     * Adapter whose setItems only adds rows that are new in a reload and leaves the existing rows
     * in place.
     */
    class HoursAdapter extends ChannelRecyclerAdapter {

        /**
         * Row count captured before the diff; each inserted batch is placed at this index.
         */
        private int previousCount;

        HoursAdapter(Context context, Channel channelBean, boolean enableShortcut) {
            super(context, channelBean, enableShortcut);
        }

        @Override
        public void setItems(List datas) {
            // Because the parameter is already a List, this check only returns for null.
            if (!(datas instanceof List)) {
                return;
            }
            final List<ChannelItemBean> newList = (List<ChannelItemBean>) datas;
            // This reads the activity's adapter field, so it relies on that field being assigned
            // first, which initRecyclerView does before calling setItems. An empty adapter takes
            // the whole list without a diff.
            if (adapter.getItemCount() == 0) {
                appendItems(newList);
                return;
            }
            // The count must be read before the diff callbacks run, because insertItems grows the
            // list.
            previousCount = adapter.getItemCount();
            final List<ChannelItemBean> oldList = adapter.getItems();

            // Diff with move detection. Only onInserted changes the data; removals, moves and
            // changes are just logged, so rows that are missing from the new list stay on screen.
            DiffUtil.calculateDiff(new DiffCallBack(oldList, newList), true).dispatchUpdatesTo(new ListUpdateCallback() {
                @Override
                public void onInserted(int position, int count) {
                    IfengLogger.logDebug(TAG + " onInserted", position + "/" + count);
                    insertItems(position, count);
                    // The notification uses previousCount, matching where insertItems put the
                    // rows, not the diff's own position.
                    notifyItemRangeInserted(previousCount, count);
                }

                private void insertItems(int position, int count) {
                    // Example: with 10 shown items and a new list of 13 whose last 3 are new,
                    // onInserted(10, 3) copies newList[10..12] into index 10 and notifies range
                    // (10, 3).
                    if (count > 1) {
                        List<ChannelItemBean> list = new ArrayList<>();
                        for (int i = 0; i < newList.size(); i++) {
                            if (i >= position && i < (position + count)) {
                                list.add(newList.get(i));
                            }
                        }
                        items.addAll(previousCount, list);
                    } else {
                        // A single insertion whose position lies beyond the new list is skipped.
                        if (position < newList.size()) {
                            items.add(previousCount, newList.get(position));
                        }
                    }
                }

                @Override
                public void onRemoved(int position, int count) {
                    IfengLogger.logDebug(TAG + " onRemoved", position + "/" + count);
                }

                @Override
                public void onMoved(int fromPosition, int toPosition) {
                    IfengLogger.logDebug(TAG + " onMoved", fromPosition + "/" + toPosition);
                }

                @Override
                public void onChanged(int position, int count, Object payload) {
                    IfengLogger.logDebug(TAG + " onChanged", position + "/" + count);
                }
            });

        }
    }

    private View headerView = null;

    /**
     * Builds the views and requests page 1 right away; the instrumentation calls bracket creation
     * for timing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aggregate_content);
        initViews();
        // The request relies on url, which initIntentData reads from the intent extras.
        loadPage(1, pageSize);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Reads the channel and the base URL of the page list from the intent.
     */
    @Override
    public void initIntentData() {
        super.initIntentData();
        channel = (Channel) getExtra("extra.com.ifeng.news2.channelId");
        url = (String) getExtra("extra.com.ifeng.news2.url");
    }

    /**
     * Wires the loading wrapper, the app bar listener, the title and the card, then the images and
     * the list.
     */
    private void initViews() {
        loadableView = (LoadableViewWrapper) findViewById(R.id.loadable_view);
        loadableView.setOnRetryListener(this);
        // Tapping the retry wrapper's button leaves the page through onBackPressed.
        loadableView.setRetryClickListener(true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                Aggregate24HoursActivity.this.onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);

        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                super.onOffsetChanged(appBarLayout, verticalOffset);
                // Alpha is the collapse fraction; for example, a range of 300 with an offset of
                // -150 gives 0.5.
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                //取绝对值便于计算.
                float absVerticalOffset = Math.abs(verticalOffset);
                //根据偏移和可滚动范围计算透明度
                float alpha = absVerticalOffset / totalScrollRange;
                updateHeaderAlpha(alpha);
            }

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                updateToolbarState(state);
            }
        });

        titleView = (TextView) findViewById(R.id.txt_title);
        // The title starts with the current time in timeFormat; updateTitleDate later replaces it
        // with an item's day.
        titleView.setText(TimeUtils.timeFormat.format(TimeUtils.now()));
        titleView.setOnClickListener(this);
        cardView = (CardView) findViewById(R.id.card_view);
        cornerRadius = getResources().getDimensionPixelOffset(R.dimen.aggregate_list_card_corner_radius);
        // The title starts fully transparent and only appears as the app bar collapses.
        updateHeaderAlpha(0f);
        // initImages runs before initRecyclerView, so its updateToolbarState call sees a null
        // recyclerView and leaves pull refresh alone.
        initImages();
        initRecyclerView();
    }

    /**
     * Sends one newsgroup page statistic with the aggregate channel id, using the page statistic
     * bean inherited from the superclass.
     */
    private void sendPageStatistic() {
        if (!statisticSent) {
            statisticSent = true;
            pageStatisticBean.setId(aggregateChannelId);
            pageStatisticBean.setType(StatisticUtil.StatisticPageType.newsgroup.toString());
            PageStatistic.newPageStatistic().addPageStatisticBean(pageStatisticBean).start();
        }
    }

    /**
     * Switches the icon sets, the divider, pull refresh and the card radius to match the app bar
     * state. A null state changes nothing.
     */
    private void updateToolbarState(AppBarStateChangeListener.State state) {
        if (state == null) {
            return;
        }
        currentState = state;
        switch (state) {
            case IDLE:
            case COLLAPSED:
                backImage.setImageResource(R.drawable.gray_back);
                shareImage.setImageResource(R.drawable.doc_share_point);
                if (recyclerView != null) {
                    recyclerView.setPullRefreshEnable(false);
                }
                // Only COLLAPSED shows the divider and the normal follow icons; IDLE hides the
                // divider and leaves the follow icon as it was.
                if (state == AppBarStateChangeListener.State.COLLAPSED) {
                    if (SubscriptionManager.isSubscribed(followId, "subscribe_24_hours")) {
                        followImage.setImageResource(R.drawable.icon_followed_normal);
                    } else {
                        followImage.setImageResource(R.drawable.icon_follow_normal);
                    }
                    bottomLine.setVisibility(View.VISIBLE);
                } else {
                    bottomLine.setVisibility(View.GONE);
                }
                break;
            // In EXPANDED and any other state, white and transparent icons are used over the
            // banner, and pull refresh is turned on.
            default:
                if (SubscriptionManager.isSubscribed(followId, "subscribe_24_hours")) {
                    followImage.setImageResource(R.drawable.icon_followed_transparent);
                } else {
                    followImage.setImageResource(R.drawable.icon_follow_transparent);
                }
                backImage.setImageResource(R.drawable.white_back);
                shareImage.setImageResource(R.drawable.white_share);
                if (recyclerView != null) {
                    recyclerView.setmCoordinatorLayoutFirstMove(true);
                    recyclerView.setPullRefreshEnable(true);
                }
                bottomLine.setVisibility(View.GONE);
                break;
        }
        // The radius becomes 0 when collapsed and cornerRadius otherwise; setRadius is only called
        // when the value actually changes.
        float radius = cornerRadius;
        float oldRadius = cardView.getRadius();
        if (state == AppBarStateChangeListener.State.COLLAPSED) {
            radius = 0;
        }
        if (radius != oldRadius) {
            cardView.setRadius(radius);
        }
    }

    /**
     * Applies alpha to the title and the divider, snapping values within 0.00001 of either end to
     * exactly 0 or 1.
     */
    private void updateHeaderAlpha(float alpha) {
        if (titleView != null) {
            if (alpha <= 0.00001d) {
                alpha = 0;
            } else if (alpha > 0.99999d) {
                alpha = 1f;
            }
            titleView.setAlpha(alpha);// 透明度
            if (bottomLine != null) {
                bottomLine.setAlpha(alpha);// 透明度
            }
        }
    }

    /**
     * Binds the toolbar buttons and the divider, applies the starting toolbar state, and masks the
     * banner image.
     */
    private void initImages() {
        backImage = (ImageView) findViewById(R.id.image_back);
        backImage.setOnClickListener(this);
        shareImage = (ImageView) findViewById(R.id.image_share);
        followImage = (ImageView) findViewById(R.id.toolbar_aggregate24_follow_iv);
        shareImage.setOnClickListener(this);
        followImage.setOnClickListener(this);
        // 底部分割线
        bottomLine = (ImageView) findViewById(R.id.bottom_line);
        // The divider must be found before this call, because updateToolbarState sets its
        // visibility.
        updateToolbarState(currentState);

        thumbnailImage = (GalleryListRecyclingImageView) findViewById(R.id.image_fold_thumbnail);
        ImageOverlayUtil.setMask(this, thumbnailImage, AppConfig.thumbnailMask);
    }

    /**
     * Sets up the list, the adapter, the video controller and the date header, then configures
     * paging and scroll handling.
     */
    @SuppressLint("SetTextI18n")
    private void initRecyclerView() {
        recyclerView = (PullRefreshRecyclerView) findViewById(R.id.page_recycler_view);
        recyclerView.setListViewListener(this);
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);

        // Keeps up to 24 off-screen rows bound.
        recyclerView.setItemViewCacheSize(24);

        // Default channel id until a response supplies an aggregate id in applyLoadedUnits.
        hoursChannel.setId("24h_newhour");
        adapter = new HoursAdapter(this, hoursChannel, false);
        adapter.setTopLineHidden(true);
        adapter.setChannelId("24h_newhour");
        adapter.setItemListener(deleteClickListener);
        // The adapter is empty here, so this goes through appendItems rather than the diff.
        adapter.setItems(new ArrayList<>());


        // The controller shares hoursChannel with the adapter, so later id changes reach both.
        videoPlayController = new ChannelVideoManager(this, hoursChannel);
        setLifecycleListener(videoPlayController);
        adapter.setMediaController(videoPlayController);
        // 添加头部view
        headerView = LayoutInflater.from(this).inflate(R.layout.hours24_list_header, recyclerView, false);
        // The header first shows today's date and weekday; applyLoadedUnits overwrites it with
        // headerDate once that is known.
        todayDayView = (TextView) headerView.findViewById(R.id.today_day);
        todayDayView.setText(TimeUtils.dateFormat.format(new Date()) + " " + TimeUtils.getWeekName(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)));

        // The header is added before the adapter is attached.
        recyclerView.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);

        // Enables the paging config from the superclass and hands it to the list.
        ListAdapterConfig c = getPager();
        c.setEnabled(true);
        recyclerView.setListAdapterConfig(c);

        recyclerView.setTriggerMode(0);
        // Item animations are off for this list.
        recyclerView.setItemAnimator(null);
        recyclerView.removeTopBarPlaceHolder();
        recyclerView.addOnScrollListener(scrollListener);

        // The tail loading view gets the day/night background colour when the list provides one.
        View tailView = recyclerView.getTailLoadingStateView();
        if (tailView != null) {
            tailView.setBackgroundColor(ContextCompat.getColor(Aggregate24HoursActivity.this, R.color.day_FFFFFF_night_222226));
        }
    }

    /**
     * 头部日期
     *
     * @return 头部日期
     */
    public String getDisplayDate() {
        // Returns headerDate, or today's date and weekday while headerDate is empty.
        String date;
        if (TextUtils.isEmpty(headerDate)) {
            date = TimeUtils.dateFormat.format(new Date()) + " " + TimeUtils.getWeekName(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        } else {
            date = headerDate;
        }
        return date;
    }

    /**
     * Stops any current playback, then waits 2000 ms before looking for a video to autoplay.
     */
    private void scheduleAutoPlay() {
        if (videoPlayController != null) {
            videoPlayController.onStopPlayer();
        }
        handler.postDelayed(() -> runAutoPlay(), 2000);
    }

    private void runAutoPlay() {
        findAndPlayFirstVideo();
    }

    /**
     * Starts at most one video: it needs 4G or better (or isAutoPlayAllowed() true), no holder already
     * playing, and the first attached child whose video view is fully on screen, within 2 px of
     * tolerance. It returns after the first request.
     */
    private void findAndPlayFirstVideo() {
        IfengLogger.logDebug(TAG, "findAndPlayFirstListItem");
        if (videoPlayController == null) {
            return;
        }
        // The controller's view is reset before any playback condition is checked.
        videoPlayController.resetView();
        if ((NetworkUtils.is4GOrAbove() || videoPlayController.isAutoPlayAllowed())) {
            // Nothing is started while the controller already has a holder.
            if (videoPlayController.getHolder() == null) {
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View child = recyclerView.getChildAt(i);
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                    if (holder instanceof BaseChannelVideoViewHolder) {
                        BaseChannelVideoViewHolder resyclerViewHolder = (BaseChannelVideoViewHolder) holder;
                        MediaPlayerFrameLayout v = resyclerViewHolder.mediaPlayer;
                        // The geometry checks require the child top to be at or below -2 and the
                        // space from the child top to the list bottom to fit the video within 2
                        // px. For example, a 1000 px list, a child top of 700 and a 320 px video
                        // give 300 < 318, so that child is skipped.
                        if (null != v && null != v.getOriginVideoInfo() && VideoUtils.isListBodyId(v.getOriginVideoInfo().getVideoType())
                                && !TextUtils.isEmpty(v.getOriginVideoInfo().getUrl()) && (child != null && child.getTop() >= -2
                                && child.getBottom() >= (child.getHeight() - v.getTop() - 2)
                                && recyclerView.getMeasuredHeight() - child.getTop() >= v.getHeight() - 2)) {
                            if (v != null && v.getOriginVideoInfo() != null &&
                                    "bigimgpreview".equals(v.getOriginVideoInfo().getVideoType())) {
                                v.getOriginVideoInfo().isSupportPreview();
                            }
                            // Playback starts from the first child that qualifies, and the scan
                            // ends there.
                            videoPlayController.playFromSource(resyclerViewHolder, null);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes, in place, ads that have no title and ads dismissed today in the current aggregate
     * channel, and reports each removed ad through dismissAd.
     */
    private void removeShownAds(List<ChannelItemBean> items) {
        if (items != null && items.size() > 0) {
            // The size is re-read on every pass because items shrink during the loop.
            for (int i = 0; i < items.size(); i++) {
                ChannelItemBean item = items.get(i);
                if (item != null && TextUtils.equals(StatisticUtil.ArticleType.ADVERT.getAbbreviation(), item.getType())) {
                    // 移除无标题或当天已屏蔽的广告
                    if (TextUtils.isEmpty(item.getTitle())) {
                        // Stepping i back keeps the element that moves into slot i from being
                        // skipped.
                        items.remove(i);
                        i--;
                        dismissAd(item);
                    } else {
                        // The lookup rebuilds the same channel/day string that deleteClickListener
                        // stores, so it depends on aggregateChannelId having been set for this
                        // unit.
                        SharedPreferences adPreference = PreferenceManager.getDefaultSharedPreferences(this);
                        String value = adPreference.getString(item.getPid(), "");
                        Date date = new Date();
                        IfengLogger.logDebug(TAG,item.getPid()+"..."+value+"..."+(aggregateChannelId + "/" + TimeUtils.dayFormat.format(date)));
                        if ((aggregateChannelId + "/" + TimeUtils.dayFormat.format(date)).equals(value)) {
                            items.remove(i);
                            i--;
                            dismissAd(item);
                        }
                    }
                }
            }
        }
    }

    /**
     * Records the ad as clicked and reports that no ad was shown; an ad without a pid is not
     * reported.
     */
    private void dismissAd(ChannelItemBean item) {
        if (!TextUtils.isEmpty(item.getPid())) {
            AdIdTracker.getInstance().addClicked(item.getPid());
            AdExposureTracker.reportNoAd(item.getPid(), this, InfoFlowRecorder.getPicMode(item));
        }
    }


    /**
     * Vertical linear layout whose children are recycled when detached.
     */
    private RecyclerView.LayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setRecycleChildrenOnDetach(true);
        return layoutManager;
    }

    /**
     * Runs updateTitleDate over the completely visible items, so the title ends up showing the day
     * of the last of them.
     */
    private void updateHeaderFromVisibleItems() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItem = layoutManager != null ? layoutManager.findFirstCompletelyVisibleItemPosition() : 0;
        int lastVisibleItem = layoutManager != null ? layoutManager.findLastCompletelyVisibleItemPosition() : 0;
        int headerCount = recyclerView.getHeaderViewsCount();
        // Positions are shifted by the header count; when nothing is completely visible the layout
        // manager returns -1, which becomes negative here and is skipped below.
        firstVisibleItem -= headerCount;
        lastVisibleItem -= headerCount;
        int totalItemCount = adapter.getItemCount();
        if (firstVisibleItem < totalItemCount) {
            for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                if (i < totalItemCount) {
                    // Index 0 is skipped, so the first list item never updates the title from
                    // scrolling.
                    if (i > 0) {
                        ChannelItemBean item = (ChannelItemBean) adapter.getItem(i);
                        updateTitleDate(item);
                    }
                }
            }
        }
    }

    /**
     * Ensures that the task report in updateTitleDate fires only once per activity instance.
     */
    boolean reported = false;

    /**
     * Parses the item's update time with timeFormat and shows its dayFormat day in the title. On
     * the first change away from a non-empty previous day, it reports task 30 once.
     */
    private void updateTitleDate(ChannelItemBean item) {
        try {
            String updateDate = item.getUpdateTime();
            Date date = TimeUtils.timeFormat.parse(updateDate);
            String formatDate = TimeUtils.dayFormat.format(date);
            if (!TextUtils.equals(lastUpdateDate, formatDate)) {
                if (!TextUtils.isEmpty(lastUpdateDate) && !reported) {
                    ShareReporter.reportTask(Aggregate24HoursActivity.this, 30, "");
                    reported = true;
                }
                titleView.setText(formatDate);
                lastUpdateDate = formatDate;
            }
        } catch (Exception e) {
            // A null item or a missing or unparseable time is only logged, and the title stays
            // unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        IfengLogger.logDebug(TAG, "onResume");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Retry reloads from page 1.
     */
    @Override
    public void onRetry(View view) {
        loadPage(1, pageSize);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts a forced-refresh, high-priority request for one page; without a base URL it shows the
     * retry view instead.
     */
    private void requestPage(int page) {
        String requestUrl = buildPageUrl(page);
        if (!TextUtils.isEmpty(requestUrl)) {
            BeanRequest<?, ?, ChannelListUnits> request = new BeanRequest<>(requestUrl,
                    this, ChannelListUnits.class, ApiUrls.channelListParser(), false, 259)
                    .setPriority(Request.Priority.HIGH);
            request.setForceRefresh(true);
            getLoader().startLoading(request);
        } else {
            loadableView.showRetryView();
        }
    }

    /**
     * Appends the page parameter with "?" or "&" depending on whether the URL already has a query.
     * For example, "…/list" gives "…/list?page=2" and "…/list?x=1" gives "…/list?x=1&page=2".
     */
    private String buildPageUrl(int page) {
        if (!TextUtils.isEmpty(url)) {
            StringBuilder build = new StringBuilder();
            build.append(url);
            if (url.contains("?")) {
                build.append("&");
            } else {
                build.append("?");
            }
            build.append("page=").append(page);
            return UrlUtil.buildUrl(build.toString());
        }
        return null;
    }

    /**
     * Sends the request first, then returns whatever the superclass loadPage returns.
     */
    @Override
    public boolean loadPage(int page, int pageSize) {
        requestPage(page);
        return super.loadPage(page, pageSize);
    }

    @Override
    public CacheLifecycle getLoadableView() {
        return loadableView;
    }

    /**
     * Preprocesses the result before the superclass handles it. A response with an empty or null
     * data list is replaced with a null result.
     */
    @Override
    public void postExecut(BeanRequest<?, ?, ChannelListUnits> request) {
        ChannelListUnits resp = request.getResult();
        if (null != resp) {
            List list = resp.getData();
            if (list == null || list.isEmpty()) {
                request.setResult(null);
            } else {
                try {
                    // Failures while deriving the header date are caught, so the response still
                    // reaches super.postExecut.
                    applyHeaderDate(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.postExecut(request);
    }

    /**
     * Sets headerDate from the first item that has an update time, parsing that time with
     * updateTimeFormat and appending its weekday.
     */
    private void applyHeaderDate(List list) throws NumberFormatException {
        // 取第一个有更新时间的条目计算头部日期
        ChannelItemBean bean;
        for (int i = 0; i < list.size(); i++) {
            bean = (ChannelItemBean) list.get(i);
            if (TextUtils.isEmpty(bean.getUpdateTime())) {
                continue;
            }
            String mUpdateDate = bean.getUpdateTime();
            try {
                Date date = TimeUtils.updateTimeFormat.parse(mUpdateDate);
                headerDate = TimeUtils.dateFormat.format(date) + " " + TimeUtils.getWeekNameOfTime(mUpdateDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The loop stops after the first timed item even when its parse failed, so later items
            // are never tried.
            break;
        }
    }

    /**
     * Ignored once the activity is finishing. Otherwise it closes the pull header, works out the
     * page from the request URL, and applies the units before the superclass runs.
     */
    @Override
    public void loadComplete(BeanRequest<?, ?, ChannelListUnits> request) {
        if (isFinishing()) return;
        if (recyclerView.isRefreshing()) {
            recyclerView.collapseHeader();
        }
        String url = request.getUrl().toString();
        // Page 1 is assumed when the URL is empty or has no parsable page parameter.
        int page = 1;
        if (!TextUtils.isEmpty(url)) {
            page = parsePageNumber(url);
        }
        copyAdLinks(request.getResult());
        applyLoadedUnits(request.getResult(), page);

        super.loadComplete(request);
    }

    /**
     * Calls copyAdsLink on every non-null item of every unit in the response.
     */
    private void copyAdLinks(@Nullable ChannelListUnits units) {
        for (ChannelListUnit channelListUnit : units) {
            ArrayList<ChannelItemBean> channelItemBeanList = channelListUnit.getItem();
            if (null != channelItemBeanList && !channelItemBeanList.isEmpty()) {
                for (ChannelItemBean item : channelItemBeanList) {
                    if (item != null) {
                        item.copyAdsLink();
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void applyLoadedUnits(ChannelListUnits response, int page) {
        // Scans the units, filters the ads of the "list" unit, and on page 1 resets the list and
        // refreshes the toolbar data before updating the banner and the date header.
        int astSize = response.size();

        ChannelListUnit targetUnit = null;
        for (int i = 0; i < astSize; i++) {
            if (response.get(i) == null) {
                continue;
            }
            // When a response holds several "list" units, the last one wins for both targetUnit
            // and aggregateChannelId.
            if ("list".equals(response.get(i).getType())) {
                targetUnit = response.get(i);
                aggregateChannelId = targetUnit.getAggregateChannelID();
                // The channel id is set just above, because the dismissed-ad check builds its key
                // from it.
                removeShownAds(targetUnit.getItem());
            } else if ("topbanner".equals(response.get(i).getType())) {
                topBannerUnit = response.get(i);
            }

        }

        // Page 1, whether from the first load, a retry or a refresh, clears the adapter and child
        // views and scrolls back to the top.
        if (page <= 1) {
            if (adapter != null && adapter.getItemCount() > 0) {
                adapter.removeAllItems();
            }
            recyclerView.removeAllViews();
            recyclerView.scrollToPosition(0);
            if (targetUnit != null) {
                currentUnit = targetUnit;
                // Without an aggregate id the channel keeps its default id and the adapter's
                // channel id is not changed.
                if (TextUtils.isEmpty(aggregateChannelId)) {
                    hoursChannel.setId("24h_newhour");
                } else {
                    hoursChannel.setId(aggregateChannelId);
                    adapter.setChannelId(aggregateChannelId);
                }
                // Runs on every page-1 load that has a list unit, but sendPageStatistic lets only
                // the first one through.
                sendPageStatistic();
                aggregateTitle = targetUnit.getAggregateTitle();
                if (targetUnit.getItem() != null && !targetUnit.getItem().isEmpty()) {
                    // The title is seeded from the first item, including index 0, which the scroll
                    // path never uses.
                    updateTitleDate(targetUnit.getItem().get(0));
                }

                thumbnailUrl = targetUnit.getAggregateThumbnail();
                shareUrl = targetUnit.getAggregateShareUrl();
                followId = targetUnit.getAggregateFollowId();

                String aggregateIcon = targetUnit.getAggregateIcon();

                SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(Aggregate24HoursActivity.this);

                SharedPreferences.Editor editor = spf.edit();
                // The icon URL is saved to default shared preferences under "time_icon_url".
                editor.putString("time_icon_url", aggregateIcon);
                editor.apply();
                // Follow icons here are the transparent set, which suits the expanded app bar
                // after a reload.
                if (SubscriptionManager.isSubscribed(followId, "subscribe_24_hours")) {
                    followImage.setImageResource(R.drawable.icon_followed_transparent);
                } else {
                    followImage.setImageResource(R.drawable.icon_follow_transparent);
                }
            }
            // Autoplay is rescheduled after every page-1 load, even when no list unit came back.
            scheduleAutoPlay();
        }

        // The banner and the header date are refreshed on every page, but only when a non-empty
        // value exists.
        String thumbnail = getTopBannerThumbnail();
        if (!TextUtils.isEmpty(thumbnail)) {
            thumbnailImage.setImageUrl(thumbnail);
        }
        if (todayDayView != null && !TextUtils.isEmpty(headerDate)) {
            todayDayView.setText(headerDate);
        }
    }

    /**
     * 返回topbanner的图片链接
     *
     * @return topbanner的图片链接
     */
    public String getTopBannerThumbnail() {
        // Returns the first top-banner item's thumbnail, or an empty string when there is no unit,
        // no item or no thumbnail.
        if (topBannerUnit != null && topBannerUnit.getItem() != null && !topBannerUnit.getItem().isEmpty() && !TextUtils.isEmpty(topBannerUnit.getItem().get(0).getThumbnail())) {
            return topBannerUnit.getItem().get(0).getThumbnail();
        }
        return "";
    }

    /**
     * 获取当前URL的页码
     *
     * @param url URL
     * @return 当前URL页码
     */
    private int parsePageNumber(@NonNull String url) {
        // Reads the "page" query parameter. A missing value makes Integer.parseInt throw, which is
        // caught, leaving 1; for example "…?page=3" gives 3.
        int page = 1;
        try {
            Uri uri = Uri.parse(url);
            String pageValue = uri.getQueryParameter("page");
            page = Integer.parseInt(pageValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return page;
    }

    /**
     * Ignored once finishing; otherwise it closes the pull header and lets the superclass handle
     * the failure.
     */
    @Override
    public void loadFail(BeanRequest<?, ?, ChannelListUnits> request) {
        if (isFinishing()) return;
        if (recyclerView.isRefreshing()) {
            recyclerView.collapseHeader();
        }
        super.loadFail(request);
        // Footer state 2 is set only when the network is connected and paging is enabled.
        if (NetworkUtils.isNetworkConnected() && getPager().isEnabled()) {
            recyclerView.setFooterState(2);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        IfengLogger.logDebug(TAG, "onPause");
    }

    /**
     * The first back press leaves full-screen video when the controller reports it did; otherwise
     * the activity finishes with a slide-out animation.
     */
    @Override
    public void onBackPressed() {
        if (videoPlayController != null && videoPlayController.onExitFullScreen()) {
            return;
        }
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        IfengLogger.logDebug(TAG, "onStop");
    }

    /**
     * Detaches the listeners, the adapter callbacks and the media controller, and drops any
     * pending autoplay before the superclass tears down.
     */
    @Override
    public void onDestroy() {
        if (loadableView != null) {
            loadableView.setOnRetryListener(null);
        }
        if (recyclerView != null) {
            recyclerView.release();
            recyclerView.setListViewListener(null);
            recyclerView.removeOnScrollListener(scrollListener);
        }
        if (adapter != null) {
            adapter.setItemListener((ChannelRenderHandler.ActionCallback) null);
            adapter.setMediaController((ChannelVideoPlayer) null);
        }
        if (handler != null) {
            // Removing every callback cancels an autoplay still waiting from scheduleAutoPlay.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * Aggregate channel id from the latest "list" unit; null until one arrives.
     */
    public String getAggregateChannelId() {
        return aggregateChannelId;
    }

    /**
     * Handles back, share, follow and title taps.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.image_back:
                onBackPressed();
                break;
            case R.id.image_share:
                ArrayList<String> images = new ArrayList<>();
                String title = aggregateTitle;
                String summary = aggregateTitle;
                // Without a current unit, the share uses aggregateTitle for both title and summary
                // and has no images.
                if (currentUnit != null) {
                    images.add(currentUnit.getAggregateShareThumbnail());
                    title = currentUnit.getAggregateTitle();//分享标题
                    if (currentUnit.getItem() != null && currentUnit.getItem().size() > 0) {
                        // The title becomes "aggregate title|first item title", for example
                        // "Morning|Headline"; with an empty aggregate title only a separator-free
                        // concatenation is used.
                        if (!TextUtils.isEmpty(title)) {
                            title += "|";
                        }
                        title += currentUnit.getItem().get(0).getTitle();
                        summary = currentUnit.getItem().get(0).getIntro();//分享摘要
                    }
                }
                // The share dialog gets the share URL, the channel id, the newsgroup page type and
                // the current unit's list id when there is one.
                new ShareDialog(this, new WechatResultHandler(this),
                        shareUrl, title, summary, images, aggregateChannelId,
                        StatisticUtil.StatisticPageType.newsgroup, null, null, null, null,
                        null, null, false, false, null, currentUnit != null ? currentUnit.getListId() : null,
                        WeiboContentType.allday)
                        .showShareDialog(this);
                break;
            case R.id.toolbar_aggregate24_follow_iv:
                // The follow view goes in a different argument slot depending on whether the app
                // bar is collapsed or expanded; in IDLE a tap does nothing.
                if (currentState == AppBarStateChangeListener.State.COLLAPSED) {
                    SubscriptionManager.toggleSubscribe(Aggregate24HoursActivity.this, aggregateChannelId,
                            followId, "subscribe_24_hours",
                            followImage, null);
                } else if (currentState == AppBarStateChangeListener.State.EXPANDED) {
                    SubscriptionManager.toggleSubscribe(this, aggregateChannelId, followId, "subscribe_24_hours",
                            null, followImage);
                }
                break;
            case R.id.txt_title:
                // Two taps within 800 ms scroll to the top. The stored time is not reset after
                // scrolling, so another tap within 800 ms of the first one scrolls again.
                if (System.currentTimeMillis() - lastTitleClickTime < 800) {
                    recyclerView.scrollToPosition(0);
                } else {
                    lastTitleClickTime = System.currentTimeMillis();
                }
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Pull refresh resets the paging state, sets footer state 3 and reloads page 1.
     */
    @Override
    public void onRefresh() {
        resetLoadState();
        recyclerView.setFooterState(3);
        loadPage(1, pageSize);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press for instrumentation, then defers to the default handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Instrumentation calls bracket the restart.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        // Reports the start to the state monitor before the superclass runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

}
