/*
 * Shows one match's live text feed as a paged, auto-refreshing list and plays row videos in an
 * overlay player placed over the tapped row. The base fragment drives requests from the URLs built
 * here, and results come back through loadComplete, the first-load hook and the pull-refresh hook.
 * loadComplete may also fetch a one-time match report and prepend it as a synthetic row, and the
 * other two hooks push the top item's scores to the hosting SportLiveNewActivity. Playback state
 * is set in start, kept aligned by updateVideoPosition on scroll, and cleared when the row leaves
 * the screen. Row taps open a reply/share popup whose vertical offset comes from the touch-up Y
 * recorded in onTouch.
 */
package com.tortemex.news2.sport_live_new;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.tortemex.news2.R;
import com.tortemex.news2.UpdatedFragment;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.sport_live_new.entity.SportLiveNewForLiveItem;
import com.tortemex.news2.sport_live_new.entity.SportLiveNewForLiveItems;
import com.tortemex.news2.sport_live_new.entity.SportLiveNewReport;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.widget.VideoItemMediaController;
import com.tortemex.news2.widget.videoview.VideoItemView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.jaltavia.form.PageEntity;

import java.util.ArrayList;

import unnamed.ContentParser;
import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.BeanRequest;
import unnamed.BeanRequestCallback;
import unnamed.DialogHelper;
import com.jaltavia.form.BasePageAdapter;
import com.tortemex.news2.widget.videoview.VideoItemDetail;
import unnamed.IfengLogger;
import unnamed.ToastHelper;
import unnamed.NetworkUtils;
import unnamed.WindowUtil;
import unnamed.ScreenUtil;
import unnamed.SpeakItemHolders;
import unnamed.SafeToast;
import unnamed.UrlUtil;

@NBSInstrumented
public class SportLiveNewForLiveFragment extends UpdatedFragment implements
        View.OnTouchListener,
        AbsListView.OnScrollListener,
        AbsListView.RecyclerListener,
        AdapterView.OnItemClickListener,
        SportLiveForLiveAdapter.MediaStartListener,
        VideoItemView.VideoStatusChangeListener {

    /**
     * Raw screen Y of the last finger lift on the list, used as the popup offset; it is reset to 0
     * on the first touch-down after a popup was shown.
     */
    private int lastTouchY;
    /**
     * Set when a popup opens and cleared by the next ACTION_DOWN, so a stale lift position is not
     * reused.
     */
    private boolean popupShowing;
    private View playingItemView, pendingView;
    /**
     * When true, onScroll does no video clearing or repositioning at all.
     */
    private Boolean ignoreScroll = false;
    /**
     * Adapter position of the row whose video is playing, or -1 when no row video is tracked.
     */
    private int playingPosition = -1;
    /* 播放器 */
    private VideoItemDetail videoPlayer;
    /**
     * Records whether the player was playing at the moment pauseVideo closed it.
     */
    private boolean resumeVideo;
    private String matchId;
    /**
     * Guards the report request so it is submitted at most once per fragment instance.
     */
    private boolean reportLoaded;

    public void onHidden() {
    }

    /**
     * Reveals the activity's content, then for a non-empty page sends the first item's scores as
     * "left,right" strings, e.g. leftscore 3 and rightscore 1 give "3,1".
     */
    protected void updateScore(SportLiveNewForLiveItems items) {
        if (getActivity() != null && getActivity() instanceof SportLiveNewActivity) {
            SportLiveNewActivity activity = (SportLiveNewActivity) getActivity();
            activity.showContent();
            if (items != null && !items.isEmpty()) {
                activity.setScoreboard(items.get(0).getLeftscore() + "," + items.get(0).getRightscore(),
                        items.get(0).getLeftscore3() + "," + items.get(0).getRightscore3(),
                        items.get(0).getSet(), items.get(0).getTime(), items.get(0).getSectionstr());
            }
        }
    }

    @Override
    public void loadComplete(BeanRequest request) {
        final SportLiveNewForLiveItems items = (SportLiveNewForLiveItems) request.getResult();
        //如果服务器返回的数据是null就返回
        if (items == null) {
            return;
        } else if (items.size() == 0) {
            request.setResult(new SportLiveNewForLiveItems());
            return;
        }
        //加载更早的数据时直接返回
        if (getLoadType(request.getUrl().toString()) == 2) {
            return;
        }
        //报告内容
        if ("-1".equals(((SportLiveNewForLiveItems) request.getResult()).get(0).getSection()) && !reportLoaded) {
            reportLoaded = true;
            getRequestManager().submit(new BeanRequest(UrlUtil.buildUrl(getActivity(), AppConfig.SPORT_API_BASE_URL + "MatchAPI.php?matchid=" + matchId + "&type=report"),
                    new BeanRequestCallback<SportLiveNewReport>() {
                        @Override
                        public void onLoadComplete(BeanRequest<?, ?, SportLiveNewReport> reportRequest) {
                            // The report row is added only when the report has a non-empty match
                            // type and at least one related news entry; failures and start events
                            // are ignored.
                            if (!TextUtils.isEmpty(reportRequest.getResult().getMatchType())
                                    && reportRequest.getResult().getRelateNews() != null
                                    && reportRequest.getResult().getRelateNews().size() > 0) {
                                SportLiveNewForLiveItem sportLiveNewForLiveItem = new SportLiveNewForLiveItem();
                                sportLiveNewForLiveItem.setType("report");
                                sportLiveNewForLiveItem.setSportLiveNewReport(reportRequest.getResult());

                                // Copies the id and every score field from the current top item,
                                // so the prepended report row carries the same score data as the
                                // item it displaces.
                                sportLiveNewForLiveItem.setId(items.get(0).getId());
                                sportLiveNewForLiveItem.setLeftscore(items.get(0).getLeftscore());
                                sportLiveNewForLiveItem.setLeftscore3(items.get(0).getLeftscore3());
                                sportLiveNewForLiveItem.setRightscore(items.get(0).getRightscore());
                                sportLiveNewForLiveItem.setRightscore3(items.get(0).getRightscore3());
                                sportLiveNewForLiveItem.setSet(items.get(0).getSet());
                                sportLiveNewForLiveItem.setSectionstr(items.get(0).getSectionstr());
                                sportLiveNewForLiveItem.setTime(items.get(0).getTime());

                                // Inserted at index 0 of newItems; onScrollTop is called right
                                // away only when the list already shows its first row.
                                newItems.add(0, sportLiveNewForLiveItem);
                                if (channelList.getFirstVisiblePosition() == 0) {
                                    onScrollTop();
                                }
                            }
                        }

                        @Override
                        public void onLoadFailed(BeanRequest<?, ?, SportLiveNewReport> reportRequest) {
                        }

                        @Override
                        public void onLoadStart(BeanRequest<?, ?, SportLiveNewReport> reportRequest) {
                        }
                    }, SportLiveNewReport.class, new ApiUrls.GsonBeanParser<>(SportLiveNewReport.class), false, 259));
        }
        // Reached only for non-empty initial or newer pages, after the report request (if any) has
        // been submitted asynchronously.
        super.loadComplete(request);
    }

    @Override
    public void onFirstLoadComplete(PageEntity pageEntity) {
        updateScore((SportLiveNewForLiveItems) pageEntity);
    }

    /**
     * Hands the page to the base pull-refresh handling, then updates the scoreboard. Unlike
     * updateScore, it does not call showContent and casts the activity without an instanceof
     * check.
     */
    protected void onPageItems(SportLiveNewForLiveItems items) {
        if (getActivity() == null) {
            return;
        }
        super.onPullRefreshed(items);
        if (items != null && items.size() > 0 && items.get(0) != null) {
            ((SportLiveNewActivity) getActivity()).setScoreboard(items.get(0).getLeftscore()
                            + "," + items.get(0).getRightscore(),
                    items.get(0).getLeftscore3() + "," + items.get(0).getRightscore3(),
                    items.get(0).getSet(), items.get(0).getTime(), items.get(0).getSectionstr());
        }
    }

    @Override
    public void onPullRefreshed(PageEntity pageEntity) {
        onPageItems((SportLiveNewForLiveItems) pageEntity);
    }


    //设置请求的baseUrl
    @Override
    public String getBaseUrl() {
        // All three endpoints share the same script and matchid. Only the type parameter differs
        // (init, new, old), and refresh and load-more also pass a liveid anchor.
        return AppConfig.SPORT_API_BASE_URL + "LiveAPI.php?matchid=" + matchId + "&type=init";
    }

    //设置最新的请求的Url
    @Override
    public String getRefreshUrl(String id) {
        return AppConfig.SPORT_API_BASE_URL + "LiveAPI.php?matchid=" + matchId + "&type=new&liveid=" + id;
    }

    //设置老的请求的Url
    @Override
    public String getLoadMoreUrl(String id) {
        return AppConfig.SPORT_API_BASE_URL + "LiveAPI.php?matchid=" + matchId + "&type=old&liveid=" + id;
    }

    //根据url的值设置加载的类型：1 新数据，2 老数据，0 初始化
    @Override
    public int getLoadType(String url) {
        // Classifies a request by its URL text. For example, "...type=new&liveid=42" gives 1,
        // "...type=old&liveid=42" gives 2, and the init URL falls through to 0.
        if (url.contains("type=new")) {
            return 1;
        } else if (url.contains("type=old")) {
            return 2;
        } else {
            return 0;
        }
    }

    //创建数据加载的工厂类对象
    @Override
    public ContentParser<SportLiveNewForLiveItems> createRequestFactory() {
        return new ApiUrls.GsonBeanParser<>(SportLiveNewForLiveItems.class);
    }

    //创建相关adapter
    @Override
    public BasePageAdapter<SportLiveNewForLiveItem> createAdapter() {
        // Registers this fragment as the MediaStartListener, so video and audio taps inside rows
        // reach start and startAudio.
        SportLiveForLiveAdapter adapter = new SportLiveForLiveAdapter(getActivity(), matchId);
        adapter.setMediaStartListener(this);

        return adapter;
    }

    //创建视图
    @Override
    public LoadableViewWrapper createLoadableView(ChannelList listView) {
        // Stacks the list and the empty view in one RelativeLayout. The same container goes to
        // VideoItemDetail so the player can be laid over the list, and the list's listeners all
        // point at this fragment.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.sport_live_empty_view, null);
        ViewGroup container = new RelativeLayout(getActivity());//视图容器

        //添加列表
        container.addView(listView, new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //添加包含空视图
        container.addView(emptyView, new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //初始化视频播放器
        videoPlayer = new VideoItemDetail(getActivity(), container);
        videoPlayer.setStatusChangeListener(this);

        //列表数据设置空视图
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        listView.setRecyclerListener(this);
        listView.setOnTouchListener(this);
        listView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.day_EDEDED_night_242424));

        return new LoadableViewWrapper(getActivity(), container);
    }

    @Override
    public Class<SportLiveNewForLiveItems> getItemClass() {
        return SportLiveNewForLiveItems.class;
    }

    //初始化之前
    @Override
    public void onBeforeInitView() {
        // Copies the match id from the activity; the URL builders and the adapter read it, so they
        // must run after this hook.
        matchId = ((SportLiveNewActivity) getActivity()).matchId;
    }

    //当前是否处于直播页第一个标签
    @Override
    public boolean isAutoLoadEnabled() {
        // Automatic loading happens only while the activity's current tab index is 0.
        return ((SportLiveNewActivity) getActivity()).getCurrentTab() == 0;
    }

    /**
     * 适配器空闲时刷新列表显示数据
     */
    public void initView() {
        // Redraws only when the adapter's busy flag is false; a busy adapter skips this refresh.
        if (adapter != null && !((SportLiveForLiveAdapter) adapter).busy) {
            adapter.notifyDataSetChanged();
        }
    }

    //重试
    @Override
    public void onRetry(View view) {
        // If the activity's match loader has not finished, match info is reloaded before the base
        // retry runs.
        if (!((SportLiveNewActivity) getActivity()).matchLoader.isLoaded()) {
            ((SportLiveNewActivity) getActivity()).loadMatchInfo(matchId);
        }
        super.onRetry(view);
    }

    //发送统计
    @Override
    public void onPageShow() {
        super.onPageShow();
        // Records a page-show action whose payload joins type, match id and page type with "$"
        // separators.
        StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.action, "type=lv$id=" + matchId + "$pty=" + StatisticUtil.StatisticPageType.sportslive);
    }

    //item点击后显示弹出窗口
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SportLiveNewForLiveItem item = (SportLiveNewForLiveItem) parent.getItemAtPosition(position);
        // Report and event rows, and positions with no item, open no popup.
        if (item == null || "report".equals(item.getType()) || "event".equals(item.getType())) {
            return;
        }
        showPopupMenu(view, item, lastTouchY);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    //滚动的处理（滚动的时候视频播放的处理）
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (ignoreScroll) {
            return;
        }

        // The check compares playingPosition + 1 against the visible range. Example:
        // playingPosition 3 gives 4; with firstVisibleItem 5 and 6 rows visible, 4 < 5, so
        // tracking is dropped and the player is closed.
        if (playingPosition != -1 && playingItemView != null
                && ((playingPosition + 1 < firstVisibleItem)
                || (playingPosition + 1 > firstVisibleItem + visibleItemCount))) {
            pendingView = null;
            playingItemView = null;
            playingPosition = -1;
            // Closing goes through the handler, so closePlayer runs on a later message instead of
            // inside this scroll callback.
            clearVideoHandler.sendEmptyMessage(MSG_CLEAR_VIDEO);
        }
        // Runs on every unignored scroll, so the overlay follows the playing row as it moves.
        updateVideoPosition();
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        if (playingItemView != null && view.getTag() instanceof SpeakItemHolders.Holder
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            SpeakItemHolders.Holder holder = (SpeakItemHolders.Holder) view.getTag();
            if (holder != null && holder.anchor != null && "ancher".equals(holder.anchor.getTag())) {
            }
        }
    }

    /* 重置页面并暂停视频 */
    @Override
    public void startAudio() {
        resetPage();
    }

    @Override
    public void start(View anchor, String url, int position) {
        // Ignores taps when the fragment is detached or the row has no URL.
        if (!isAdded() || TextUtils.isEmpty(url)) {
            return;
        }
        if (getActivity() instanceof SportLiveNewActivity) {
            SportLiveNewActivity activity = (SportLiveNewActivity) getActivity();
            // Live audio is paused through a static call before any video decision, even if the
            // video ends up not starting.
            SportLiveNewActivity.pauseLiveAudio();
        }

        // A second tap on the row already active in the player toggles play/pause instead of
        // restarting.
        if (videoPlayer != null && videoPlayer.isActive() && playingPosition == position) {
            VideoItemMediaController controller = videoPlayer.getMediaController();
            if (controller != null) {
                controller.togglePlayPause();
            }
        } else {
            // Offline shows a network error and stops. Network types 2, 3 and 4 follow the mobile
            // confirmation path. Any other connected type plays at once.
            if (!NetworkUtils.isConnected()) {
                ToastHelper.getInstance(getActivity()).showNetworkError();
                return;
            } else if ((NetworkUtils.getNetworkType() == 2
                    || NetworkUtils.getNetworkType() == 3
                    || NetworkUtils.getNetworkType() == 4)) {
                // 移动网络下播放需要用户确认
                if (VideoItemDetail.allowMobilePlay) {
                    // Once mobile playback was allowed earlier, later taps only show a toast and
                    // play without asking.
                    SafeToast.show(getActivity(), R.string.video_toast_allow_play);
                    playingItemView = anchor;
                    playingPosition = position;
                    if (videoPlayer != null) {
                        notifyPlayStart();
                        videoPlayer.playVideo(url, playingItemView, "", "");
                    }
                } else {
                    // The positive button sets allowMobilePlay for later taps and plays. The
                    // negative button only clears the flag, leaving the current tracking
                    // untouched.
                    DialogHelper.showTwoButtonDialog(getActivity(),
                            getActivity().getResources().getString(R.string.video_dialog_title),
                            getActivity().getResources().getString(R.string.video_dialog_play_or_not),
                            getActivity().getResources().getString(R.string.video_dialog_positive),
                            getActivity().getResources().getString(R.string.video_dialog_negative),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    VideoItemDetail.allowMobilePlay = true;
                                    playingItemView = anchor;
                                    playingPosition = position;
                                    if (videoPlayer != null) {
                                        notifyPlayStart();
                                        videoPlayer.playVideo(url, playingItemView, "", "");
                                    }
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    VideoItemDetail.allowMobilePlay = false;
                                }
                            });
                }
            } else {
                playingItemView = anchor;
                playingPosition = position;
                if (videoPlayer != null) {
                    notifyPlayStart();
                    videoPlayer.playVideo(url, playingItemView, "", "");
                }
            }
        }
        // Runs immediately, before any dialog choice, so it positions the player against whichever
        // row is recorded at that moment.
        updateVideoPosition();
    }

    private static final int MSG_CLEAR_VIDEO = 1;
    /**
     * Posted messages run on the main looper; MSG_CLEAR_VIDEO closes the player.
     */
    private Handler clearVideoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_CLEAR_VIDEO) {
                IfengLogger.logDebug("NormalChannelFragment", "clearvideo action");
                videoPlayer.closePlayer();
            }
        }
    };

    /**
     * Stops the activity's live playback before a row video starts; does nothing when detached or
     * hosted by another activity.
     */
    private void notifyPlayStart() {
        if (!isAdded() || !(getActivity() instanceof SportLiveNewActivity)) {
            return;
        }
        SportLiveNewActivity activity = (SportLiveNewActivity) getActivity();
        if (activity != null) {
            activity.stopLivePlayback();
        }
    }

    /**
     * Used when row audio starts: stops live playback, then closes any row video.
     */
    private void resetPage() {
        if (isAdded() && getActivity() instanceof SportLiveNewActivity) {
            ((SportLiveNewActivity) getActivity()).stopLivePlayback();
        }
        pauseVideo();
    }

    public void pauseVideo() {
        if (videoPlayer != null) {
            // The playing state is read before closePlayer, since it would no longer report
            // playing afterwards.
            resumeVideo = videoPlayer.isVideoPlaying();
            videoPlayer.closePlayer();
        }
    }

    /**
     * Passes the new orientation to the player and hides the list in landscape; with no player,
     * the list visibility is left unchanged.
     */
    public void onConfigChanged(Configuration newConfig) {
        if (isAdded()) {
            if (videoPlayer != null) {
                videoPlayer.setScreenMode(newConfig.orientation);
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    channelList.setVisibility(View.GONE);
                } else {
                    channelList.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void updateVideoPosition() {
        if (playingItemView != null
                && videoPlayer != null) {
            // Only anchors tagged "ancher" are positioned. Example: item left 10 plus parent left
            // 0 gives x 10, and item top 20 plus grandparent top 100 plus parent top 50 gives y
            // 170.
            if (playingItemView.getTag() != null && "ancher".equals(playingItemView.getTag())) {
                int[] pos = new int[2];
                pos[0] = playingItemView.getLeft() + ((View) playingItemView.getParent()).getLeft();
                pos[1] = playingItemView.getTop() + ((View) playingItemView.getParent().getParent()).getTop() + ((View) playingItemView.getParent()).getTop();
                videoPlayer.setPosition(pos[0], pos[1]);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    /**
     * 通知直播页更新状态
     */
    @Override
    public void videoStart() {
        // Passes state 2 to the activity's tab once the row video has loaded and starts, but only
        // while attached to a SportLiveNewActivity.
        if (isAdded() && getActivity() instanceof SportLiveNewActivity) {
            ((SportLiveNewActivity) getActivity()).updateTabState(2);
        }
    }

    @Override
    public long getRefreshInterval() {
        // The base fragment refreshes every 15000 ms, i.e. 15 seconds.
        return 15000L;
    }

    public void onLoadingStart() {
    }

    public void onLoadingStop() {
    }

    @Override
    public void onNewItemsChanged(boolean have) {
        // Shows the pending newItems count on the activity, or 0 when there are no new items.
        if (getActivity() != null && getActivity() instanceof SportLiveNewActivity) {
            if (have) {
                ((SportLiveNewActivity) getActivity()).setNewItemCount(newItems.size());
            } else {
                ((SportLiveNewActivity) getActivity()).setNewItemCount(0);
            }
        }
    }

    /**
     * 根据点击的位置产生相应的弹出框
     * @param view
     * @param item
     * @param offset
     */
    public void showPopupMenu(View view, final SportLiveNewForLiveItem item, int offset) {
        // The popup is a quarter of the screen tall. Example: on a 1920 px screen showHeight is
        // 480, a touch at 1000 gives offset 520, and a touch at 300 stays 300.
        popupShowing = true;
        int showHeight = ScreenUtil.getScreenHeight((Context) getActivity()) / 4;
        if (offset > showHeight) {
            offset -= showHeight;
        }
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.sport_live_new_popupwindow, null);
        View reply = layout.findViewById(R.id.pop_reply);
        View share = layout.findViewById(R.id.pop_share);
        final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, showHeight);
        // A background drawable plus focusable lets the popup take input focus and be dismissed by
        // outside touches.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        WindowUtil.showPopupSafely(popupWindow, view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, offset);
        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Recommend rows with chat info reply to the chatting user. Every other row
                // replies to the "__LIVER__" id using the liver's name.
                if (item != null && "recommend".equals(item.getType()) && item.getChatinfo() != null) {
                    if (getActivity() != null && getActivity() instanceof SportLiveNewActivity) {
                        ((SportLiveNewActivity) getActivity()).replyTo(item.getChatinfo().getUid(), item.getChatinfo().getUname());
                    }
                } else {
                    // vip rows use a fixed display label instead of the item's liver name.
                    String livername = "vip".equals(item.getType()) ? "毒舌" : item.getLivername();
                    if (getActivity() != null && getActivity() instanceof SportLiveNewActivity) {
                        ((SportLiveNewActivity) getActivity()).replyTo("__LIVER__", livername);
                    }
                }
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share statistic is recorded before the popup closes, using the item id.
                new ActionStatistic.Builder()
                        .addType(StatisticUtil.StatisticRecordAction.share)
                        .addId(item.getId())
                        .builder()
                        .runStatistics();
                popupWindow.dismiss();
                // Recommend rows share the chat text as a live comment. Other rows share the item
                // content as a live article.
                if (item != null && "recommend".equals(item.getType()) && item.getChatinfo() != null) {
                    if (getActivity() != null && getActivity() instanceof SportLiveNewActivity) {
                        ((SportLiveNewActivity) getActivity()).share(
                                ((SportLiveNewActivity) getActivity()).matchInfo.getTitle(), item.getChatinfo().getContent(),
                                null, BaseShareUtil.ArticleType.sport_live_comment);
                    }
                } else {
                    // The image list stays null when the item has no picture URL; otherwise it
                    // holds that single URL.
                    ArrayList<String> img = null;
                    if (!TextUtils.isEmpty(item.getPicurl())) {
                        img = new ArrayList<>();
                        img.add(item.getPicurl());
                    }
                    if (getActivity() != null && getActivity() instanceof SportLiveNewActivity) {
                        ((SportLiveNewActivity) getActivity()).share(
                                ((SportLiveNewActivity) getActivity()).matchInfo.getTitle(), item.getContent(),
                                img, BaseShareUtil.ArticleType.sport_live_article);
                    }
                }
            }
        });
        View blank = layout.findViewById(R.id.blank);
        // Tapping the blank area of the popup layout only dismisses it.
        blank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }


    public boolean onTouch(View v, MotionEvent event) {
        // On a tap, ACTION_UP precedes onItemClick, so the popup uses this lift's Y.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (popupShowing) {
                    lastTouchY = 0;
                    popupShowing = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                lastTouchY = (int) event.getRawY();
                break;
        }
        // Returning false leaves the event unconsumed, so the list still scrolls and delivers item
        // clicks.
        return false;
    }

}
