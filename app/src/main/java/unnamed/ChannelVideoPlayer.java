/*
 * Plays the video cell the user taps in a channel list and reports statistics for that playback.
 * play hands over a holder and calls handlePlay, which marks the start as a click; playVideoItem
 * then stops the previous item and sets the aType and pType reporting fields. It binds the
 * holder's player layout, records reading history and queues a PlayItemTask that builds the play
 * list in the background and passes it to the layout on the UI thread. Player and controller
 * callbacks drive a PlayDurationStats tracker, which reportStatistics flushes when an item stops,
 * ends, refreshes or errors. holder, playerLayout, videoInfo, aType, pType and the tracker are
 * shared state across all these paths.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.holder.BaseChannelVideoViewHolder;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.BaseMediaController;

import java.util.Date;
import java.util.LinkedList;

/**
 * 栏目页视频播放器
 */
public class ChannelVideoPlayer implements
        VideoItemController, VideoPlayerView.PlayerListener,
        BaseMediaController.VideoControllerListener {
    public final String tag = getClass().getSimpleName();
    protected Context context;
    protected Channel channel;
    /**
     * 当前播放视频对应的Holder
     */
    protected BaseChannelVideoViewHolder holder;
    /**
     * 播放界面
     */
    protected MediaPlayerFrameLayout playerLayout;
    /**
     * 视频信息
     */
    protected VideoInfo videoInfo;

    /**
     * 0:默认播放（表示该触发自动播放）
     * 1:点击播放（无论之前点击的是什么的地方，都设置aType和pType为空）
     * 2:连播  （后面默认自动播放，参数以前有内容的按原来来修改）
     */
    protected int playAction = 0;
    /**
     * 是否自动播放
     */
    protected boolean autoPlay = false;
    /**
     * 自动播放器参数
     */
    protected String aType = "";
    /**
     * 播放类型参数，连播时为order
     */
    protected String pType = "";
    /**
     * 统计播放时长相关
     */
    private PlayDurationStats playStatistic;
    /**
     * Holds the most recently queued list-building task; before a new one is created, the old one
     * is flagged cancelled so its list never reaches the layout.
     */
    private PlayItemTask playTask;
    /**
     * Supplies the page index and page size to PlayItemTask; when no listener is set, both values
     * are 0.
     */
    private PlayListCallback listener;

    public ChannelVideoPlayer(Context context, Channel channel) {
        this.context = context;
        this.channel = channel;
    }

    public void setListener(PlayListCallback listener) {
        this.listener = listener;
    }

    public BaseChannelVideoViewHolder getHolder() {
        return holder;
    }

    /**
     * The videoInfo stored here is replaced in onPlayerStart by whatever the layout is actually
     * playing.
     */
    public void play(BaseChannelVideoViewHolder holder, VideoInfo info) {
        this.videoInfo = info;
        this.holder = holder;
        handlePlay(holder);
    }

    public void stop() {
        IfengLogger.logDebug(tag, "stop");
        releasePlayer();
    }

    /**
     * A null holder does nothing; otherwise the start counts as a click (playAction 1, not
     * autoplay), so playVideoItem clears aType and pType.
     */
    protected void handlePlay(BaseChannelVideoViewHolder holder) {
        if (holder == null) {
            return;
        }
        IfengLogger.logDebug(tag, "handlePlay");
        playAction = 1;
        autoPlay = false;
        playVideoItem(holder);
    }

    protected void playVideoItem(BaseChannelVideoViewHolder holder) {
        IfengLogger.logDebug(tag, "playVideoItem");
        if (holder == null) {
            return;
        }
        // Returns without stopping the current item when the holder has no player layout or that
        // layout has no origin video.
        MediaPlayerFrameLayout mediaPlayer = holder.mediaPlayer;
        VideoInfo videoInfo = mediaPlayer == null ? null : mediaPlayer.getOriginVideoInfo();
        if (videoInfo == null) {
            return;
        }
        // Runs before aType and pType change, so the outgoing item is reported with its own
        // parameters, because reportStatistics reads these fields.
        stopPlayingItem();
        // Trace: action 1 gives empty aType and pType, then resets to 0; action 2 gives "auto" and
        // "order", then resets to 0; action 0 gives "auto" with an empty pType. Because 1 and 2
        // fall back to 0, a later start that skips handlePlay counts as automatic.
        if (playAction == 1) {
            aType = "";
            pType = "";
            playAction = 0;
        } else if (playAction == 2) {
            aType = "auto";
            pType = "order";
            playAction = 0;
        } else if (playAction == 0) {
            aType = "auto";
            pType = "";
        }

        IfengLogger.logDebug(tag, "playAction = " + playAction + ",aType = " + aType + ",pType = " + pType + "==" + autoPlay);
        this.holder = holder;
        playerLayout = mediaPlayer;
        boolean isVideoList = VideoUtils.isHomeVideoChannel(context, channel);
        playerLayout.setIsVideoList(isVideoList);
        playerLayout.notifyPlaybackEnded();
        VideoInfo info = playerLayout.getOriginVideoInfo();
        if (info != null) {
            // The autoplay flag is stored on the info before reading history and the list task use
            // it.
            info.setVideoAutoPlay(autoPlay);
            sendPlayStatistic(info);
            // Flags any earlier task cancelled so a slower, stale list build cannot replace the
            // new item's list.
            if (playTask != null) {
                playTask.cancel(true);
            }
            playTask = new PlayItemTask(playerLayout.getOriginVideoInfo());
            // SERIAL_EXECUTOR runs tasks one at a time, in the order they were submitted, off the
            // main thread.
            AsyncTask.SERIAL_EXECUTOR.execute(playTask);
        }

    }

    /**
     * Reports the current tracker as complete and saves the seek time. Only when a layout is bound
     * does it cancel the task, reset the layout and clear holder and playerLayout; with no layout
     * bound, holder stays set.
     */
    protected void stopPlayingItem() {
        IfengLogger.logDebug(tag, "stopPlayingItem");
        reportStatistics(true);
        stopPlayback();
        if (playerLayout != null) {
            if (playTask != null) {
                playTask.cancel(true);
            }
            playerLayout.resetMediaPlayerLayout();
            holder = null;
            playerLayout = null;
        }
    }

    /**
     * 添加阅读记录（广告视频除外）
     */
    private void sendPlayStatistic(VideoInfo videoInfo) {
        // The three ad body types are left out of reading history.
        if (!"video_web_ad_body".equals(videoInfo.getVideoType())
                && !"video_new_ad_body".equals(videoInfo.getVideoType())
                && !"video_ad_body".equals(videoInfo.getVideoType())) {
            // uid stays null when no user is logged in.
            String uid = UserAccountPrefs.getInstance().isLoggedIn() ? UserAccountPrefs.getInstance().getString("uid") : null;
            String networkStateMode = DeviceUtil2.getNetworkState(context);
            ReadingHistoryDao.getInstance().addReadingHistory(videoInfo.getGuid(),
                    videoInfo.getUrl(),
                    videoInfo.getTitle(),
                    "phvideo",
                    new Date(),
                    networkStateMode, uid,
                    videoInfo.getColumnId());
        }
    }

    /*---------------------------  VideoView生命周期  -----------------------------*/

    protected boolean isPlaying() {
        return playerLayout != null && playerLayout.isPlaying();
    }

    /**
     * Each wrapper from here to setComplete forwards to the single layout call it contains and
     * does nothing while no layout is bound.
     */
    protected void pausePlayer() {
        if (playerLayout != null) {
            playerLayout.startPlayer();
        }
    }

    protected void resumePlayer() {
        if (playerLayout != null) {
            playerLayout.seekToSavedPosition();
        }
    }

    protected void resetPlayer() {
        if (playerLayout != null) {
            playerLayout.pausePlayer();
        }
    }

    protected void preparePlayer() {
        if (playerLayout != null) {
            playerLayout.inactivePausePlayer();
        }
    }

    /**
     * Saves the playback position on the layout; onPlayerPause calls this so a later resumePlayer
     * can seek back to it.
     */
    protected void stopPlayback() {
        if (playerLayout != null) {
            playerLayout.saveSeekTime();
        }
    }

    private void clearState() {
        if (playerLayout != null) {
            playerLayout.saveVideoInfo();
        }
    }

    private void setComplete(boolean complete) {
        if (playerLayout != null) {
            playerLayout.setComplete(complete);
        }
    }

    /**
     * stopPlayingItem cancels the task only when a layout is bound, so the task is cancelled again
     * here to cover the unbound case as well.
     */
    protected void releasePlayer() {
        IfengLogger.logDebug(tag + "--CustomMediaPlayer", "releaseMediaPlayer");
        stopPlayback();
        stopPlayingItem();
        if (playTask != null) {
            playTask.cancel(true);
        }
    }

    private void resetView() {
        if (null != playerLayout) {
            playerLayout.refreshSpeed();
        }
    }


    @Override
    public void onPlayerStart() {
        IfengLogger.logDebug(tag, "onPrepared");
        setComplete(false);
        // When the video now playing has a different guid from the stored one, the speed saved for
        // the old guid is removed before the field is overwritten.
        if (videoInfo != null && !videoInfo.getGuid().equals(getPlayingVideoInfo().getGuid())) {
            VideoUtils.removeSpeed(videoInfo.getGuid());
        }
        // videoInfo is replaced first so the duration tracker, page report and ad reports that
        // follow all describe the video actually playing, such as the next item in the list.
        videoInfo = getPlayingVideoInfo();
        // 统计播放时长
        startStatistics(videoInfo);
        // 记录页面阅读时长(视频贴片广告不记录页面埋点)
        reportPageStatistic();
        // Seeks to the position saved by an earlier pause or stop.
        resumePlayer();
        resetView();//设置播放速度
        //视频开始广告
        if (playerLayout != null && playerLayout.getOriginVideoInfo() != null) {
            // Integer division turns the seek time into whole seconds, so any seek time under 1000
            // gives 0 and counts as a start from the beginning.
            playVideoBeginAds(playerLayout.getOriginVideoInfo().getSeekTime() / 1000L);
        }
        //广告上报 曝光 （广告视频）客户端播放上报
        if (videoInfo != null && VideoUtils.isAdType(videoInfo.getVideoType())) {
            ChannelItemRenderUtil.reportAdExposure(videoInfo.getAdStart(), (Extension) null);
        }
        // 上报视频开始播放
        ShareReporter.reportVideoTime(context, videoInfo, 4097, 0L);
    }

    /**
     * Only a change to playing resumes the duration timer; pausing the timer is left to
     * onPlayerPause.
     */
    @Override
    public void onPlayingChanged(boolean playing) {
        IfengLogger.logDebug(tag, "onPlaying");
        if (playing) {
            setComplete(false);
            onResumeStatistics();
        }
    }

    @Override
    public void onPlayerPause() {
        IfengLogger.logDebug(tag, "onPaused");
        onPauseStatistics();
        stopPlayback();
    }

    /**
     * Starts a fresh tracker for the failing video and reports it right away with complete set to
     * false.
     */
    @Override
    public void onPlayerError() {
        IfengLogger.logDebug(tag, "onError");
        // 错误上报
        videoInfo = getPlayingVideoInfo();
        startStatistics(videoInfo);
        reportStatistics(false);
    }

    @Override
    public void onPlayerProgress() {
    }

    /**
     * The player reached the end of its videos.
     */
    @Override
    public void onPlayerEnd() {
        onComplete();
    }

    /**
     * Order matters: the layout is marked complete and its video info saved, then onPlaybackEnd
     * reports and moves to the next video, and only after that are the end-ad URLs requested.
     */
    @Override
    public void onComplete() {
        IfengLogger.logDebug(tag, "onCompletion");
        setComplete(true);
        clearState();
        onPlaybackEnd();
        // 视频贴片广告 客户端播放上报
        playVideoEndAds();
    }

    /*---------------------------  BaseMediaController监听  ---------------------------*/

    @Override
    public void onPauseClick() {
        IfengLogger.logDebug(tag, "onStartClick");
    }

    @Override
    public void onPauseChanged(boolean isPause) {
        IfengLogger.logDebug(tag, "onPauseClick");
    }

    /**
     * Retry only releases the layout's player.
     */
    @Override
    public void onRetryClick() {
        IfengLogger.logDebug(tag, "onRetryClick");
        if (playerLayout != null) {
            playerLayout.releasePlayer();
        }
    }

    /**
     * A replay clears aType and the autoplay flag but keeps pType, then sends a repeat statistic
     * for the current video.
     */
    @Override
    public void onReplay() {
        IfengLogger.logDebug(tag, "onReplayClick");
        //点击-全屏时重播按钮 播放属性
        aType = "";
        autoPlay = false;
        if (videoInfo != null) {
            videoInfo.setVideoAutoPlay(false);
        }
        if (videoInfo != null) {
            statisticRepeat(videoInfo);
        }
    }

    @Override
    public void onSeek(long millis) {
        IfengLogger.logDebug(tag, "onSeekBarClick millis = " + millis);
    }

    public void onDoubleClick() {
        IfengLogger.logDebug(tag, "onDoubleClick");
    }

    /**
     * Ad types with a bound holder simulate a click on the list item so the list's own ad click
     * handling runs. Other videos open the web URL in AdDetailActivity when the URL is non-empty,
     * and send the click report whether or not a URL was given.
     */
    public void onAdDetailClick(String webUrl) {
        IfengLogger.logDebug(tag, "onAdDetailClick webUrl=" + webUrl);
        if (videoInfo != null) {
            if (holder != null && ("video_ad_body".equals(videoInfo.getVideoType()) || "video_web_ad_body".equals(videoInfo.getVideoType()) || "bigimgpreview".equals(videoInfo.getVideoType()))) {
                //广告-点击详情点击事件 模拟点击事件走广告的点击相关逻辑
                holder.itemView.performClick();
            } else if ("bigimgpreview".equals(videoInfo.getVideoType())) {
                //外投大图：不处理（此页面不作广告上报）主要是拦住，防止影响大图页面的逻辑
            } else {
                if (!TextUtils.isEmpty(webUrl)) {
                    //打开点击地址
                    Intent intent = new Intent();
                    intent.setClass(context, AdDetailActivity.class);
                    intent.putExtra("URL", webUrl);
                    intent.putExtra("extra.com.ifeng.extra_url_isad", true);
                    intent.putExtra("pagemonitoropen", videoInfo.getPageMonitorOpen());
                    intent.putExtra("pagemonitorclose", videoInfo.getPageMonitorClose());
                    context.startActivity(intent);
                }
                //广告上报 视频广告链接 点击新闻上报
                ChannelItemRenderUtil.reportAdExposureDetail(videoInfo.getAsync_click(), null, videoInfo.getGuid(), videoInfo.getPid(), videoInfo.getShowType(), channel != null ? channel.getId() : "");
            }
        }
    }

    /**
     * Only skipping all ads is handled: ads of the same type are removed, then the next video
     * plays, or the item ends as if it had finished.
     */
    public void onAdSkipClick(boolean isSkipAll) {
        IfengLogger.logDebug(tag, "onAdSkipClick skipAllAd=" + isSkipAll);
        //若点击的是跳过所有贴片广告
        if (isSkipAll) {
            if (playerLayout != null) {
                playerLayout.removeSameTypeAds();
                //播放下一个视频，没有则按播放完毕处理
                if (playerLayout.hasNextVideo()) {
                    playerLayout.playNextVideo();
                } else {
                    onPlaybackEnd();
                }
            }
        }
    }

    /**
     * The sound statistic sends "yes" when muted and "no" when sound is on.
     */
    @Override
    public void onMuteChanged(boolean muted) {
        boolean isOpen = !muted;
        if (videoInfo != null) {
            ActionStatistic.newActionStatistic()
                    .addType(StatisticUtil.StatisticRecordAction.sound)
                    .addId(StatisticUtil.toVideoId(videoInfo.getGuid()))
                    .addPty(StatisticUtil.StatisticPageType.ch.toString())
                    .addYn(isOpen ? "no" : "yes")
                    .addCh(channel.getId())
                    .start();
        }
    }

    public void onShareClick() {
        IfengLogger.logDebug(tag, "onShareClick");
    }

    public void onFlowToastShow(boolean isReplay) {
        IfengLogger.logDebug(tag, "onFlowToastShow");
    }

    @Override
    public void onFullscreenChanged(boolean screen) {
        IfengLogger.logDebug(tag, "onFullScreenClick");
    }

    @Override
    public void onControlsVisibilityChanged(boolean show) {
        IfengLogger.logDebug(tag, "onLayerHideOrShow");
    }

    public void onFullVideoClick() {
        IfengLogger.logDebug(tag, "onFullVideoClick");
    }

    public void onGearClick(float speed) {
        //挡位-点击
        StatisticUtil.reportSpeed(speed);
    }

    /**
     * Fragment pause routes through resetPlayer; stop only reports statistics, while detach fully
     * releases the player.
     */
    @Override
    public void onPause() {
        resetPlayer();
    }

    @Override
    public void onStop() {
        reportStatistics(true);
    }

    @Override
    public void onDetach() {
        releasePlayer();
    }

    public void onHandleSetUserVisibleHint() {
        IfengLogger.logDebug(tag, "onHandleSetUserVisibleHint");
        releasePlayer();
    }

    /**
     * Always returns -1.
     */
    public int onConfigChanged() {
        IfengLogger.logDebug(tag, "onConfigChanged");
        return -1;
    }

    /**
     * Returns true only when a bound, paused layout took the back press.
     */
    public boolean onExitFullScreen() {
        IfengLogger.logDebug(tag, "onExitFullScreen");
        if (playerLayout != null && playerLayout.isPaused()) {
            playerLayout.onBackPressed();
            return true;
        }
        return false;
    }

    public void onItemDelete(ChannelItemBean channelItemBean) {
        IfengLogger.logDebug(tag, "onItemDelete");
    }

    public void onHandleScroll(int scrollState) {
        IfengLogger.logDebug(tag, "onHandleScroll");
    }

    public void onPlayNextItem(BaseChannelVideoViewHolder holder) {
        IfengLogger.logDebug(tag, "onPlayNextItem");
    }

    public void onRefresh() {
        IfengLogger.logDebug(tag, "onRefresh");
        reportStatistics(true);
    }

    @Override
    public void onStopPlayer() {
        IfengLogger.logDebug(tag, "onNeedStopPlaying");
        stopPlayingItem();
    }

    public void onVideoSeekComplete() {
    }

    /*---------------------------  VideoItemController  ---------------------------*/

    @Override
    public void onResume() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onScroll(int deltaY) {
    }

    @Override
    public void onPlayEnd() {
        onPlaybackEnd();
    }

    @Override
    public void onItemChanged(ChannelItemBean item) {
    }

    /**
     * -1: this player does not follow the list position (ChannelVideoManager does).
     */
    @Override
    public int getPlayingIndex() {
        return -1;
    }

    @Override
    public void onAutoPlay(BaseChannelVideoViewHolder holder) {
    }

    /**
     * Plays the current item again.
     */
    @Override
    public void onStartPlayer() {
        if (holder != null) {
            handlePlay(holder);
        }
    }

    @Override
    public boolean isVideoPlaying() {
        return isPlaying();
    }

    /*---------------------------  BaseMediaController: events this player only logs  ---------------------------*/

    @Override
    public void onBuffering() {
        IfengLogger.logDebug(tag, "onBuffering");
    }

    @Override
    public void onErrorMessage(String error) {
        IfengLogger.logDebug(tag, "onErrorMessage " + error);
    }

    @Override
    public void onProgressChanged(float percent) {
    }

    @Override
    public void onLoopChanged(boolean loop) {
        IfengLogger.logDebug(tag, "onLoopChanged " + loop);
    }

    @Override
    public void onFollowNumChanged() {
    }

    /*---------------------------  视频数据获取  -----------------------------*/

    /**
     * 获取当前播放的视频信息
     */
    protected VideoInfo getPlayingVideoInfo() {
        // Returns null when no layout is bound; getOriginVideoInfo below follows the same rule.
        return playerLayout != null ? playerLayout.getPlayingVideoInfo() : null;
    }

    /**
     * 获取起始播放的视频信息
     */
    protected VideoInfo getOriginVideoInfo() {
        return playerLayout != null ? playerLayout.getOriginVideoInfo() : null;
    }

    /*---------------------------  独播页、列表页特殊处理  -----------------------------*/

    /**
     * 播放完毕的处理
     * 有下一视频则继续播放，否则在可继续播放时恢复播放界面
     */
    protected void onPlaybackEnd() {
        // Trace: the tracker is reported first; then, if the layout has a next video, it plays.
        // Otherwise, if the channel allows playing on and the layout is paused, a back press is
        // sent to the layout.
        reportStatistics(true);
        if (playerLayout != null) {
            if (playerLayout.hasNextVideo()) {
                playerLayout.playNextVideo();
            } else if (VideoUtils.shouldPlayNext(context, channel)) {
                if (playerLayout.isPaused()) {
                    playerLayout.onBackPressed();
                }
            }
        }
    }

    /*---------------------------  统计相关  -----------------------------*/

    /**
     * 开始统计播放时长
     */
    private void startStatistics(VideoInfo video) {
        // Replaces any earlier tracker without reporting it.
        playStatistic = new PlayDurationStats(video);
        playStatistic.start();
    }

    /**
     * 继续统计播放时长
     */
    private void onResumeStatistics() {
        if (playStatistic != null) {
            playStatistic.resume();
        }
    }

    /**
     * 暂停统计播放时长
     */
    private void onPauseStatistics() {
        if (playStatistic != null) {
            playStatistic.pause();
        }
    }

    /**
     * 统计上报
     */
    protected void reportStatistics(boolean complete) {
        // Does nothing until some playback has started a tracker.
        if (playStatistic == null) {
            return;
        }
        // Falls back to "sy" when no channel is set; the same id is passed twice to report.
        String channelId = channel != null ? channel.getId() : "sy";
        if (playerLayout != null) {
            // 更新播放进度
            playStatistic.uploadPlayTask(videoInfo.getWemediaId(), playerLayout.getCurrentPosition(), playerLayout.getDuration());
        }
        // 上报视频播放结束及播放时长
        ShareReporter.reportVideoTime(context, videoInfo, 4098, playStatistic.getPlayTime());

        // pty is clip_video only for the two big-image preview types and is empty otherwise.
        String pty = "";
        if (videoInfo != null && ("bigimgpreview_no_play".equals(videoInfo.getVideoType()) || "bigimgpreview".equals(videoInfo.getVideoType()))) {
            pty = StatisticUtil.StatisticPageType.clip_video.toString();
        }
        playStatistic.report(complete, channelId, channelId, aType, pType, pty);
    }

    /**
     * 页面阅读统计上报（广告视频除外）
     */
    private void reportPageStatistic() {
        // Ad videos send no page statistic.
        if (videoInfo != null && !VideoUtils.isAdType(videoInfo.getVideoType())) {
            String ref = channel != null ? channel.getId() : "";
            // rnum is the layout position as text, and 0 when no layout is bound.
            int position = playerLayout != null ? playerLayout.getPosition() : 0;
            // ztag carries the statistic ID only for the "wbcommitvideobigimg" show type.
            String ztag = "wbcommitvideobigimg".equals(videoInfo.getShowType()) ? videoInfo.getStatisticID() : "";
            PageStatisticBean bean = new PageStatisticBean();
            bean.setId(StatisticUtil.toVideoId(videoInfo.getGuid()));
            bean.setRef(ref);
            bean.setAtype(aType);
            bean.setPtype(pType);
            bean.setType(videoInfo.getPageType().toString());
            bean.setRecomToken(videoInfo.getrToken());
            bean.setPayload(videoInfo.getPayload());
            bean.setSimid(videoInfo.getSimId());
            bean.setRnum("" + position);
            bean.setSrc(videoInfo.getColumnId());
            bean.setShowtype(videoInfo.getShowType());
            bean.setReftype(videoInfo.getRefType());
            bean.setZtag(ztag);
            PageStatistic.newPageStatistic().addPageStatisticBean(bean).start();
        }
    }


    /*---------------------------  广告"视频开始播放"、"视频播放完成"监听  -----------------------------*/

    /**
     * 视频开始广告
     *
     * @param seconds 视频seek时间
     */
    private void playVideoBeginAds(long seconds) {
        IfengLogger.logDebug(tag, "seconds=" + seconds);
        if (playerLayout == null) {
            return;
        }
        // Begin-ad URLs are sent only when playback starts from second 0, so resuming mid-video
        // does not report again.
        if (seconds == 0) {// 仅在视频从0s开始播放时上报
            if (videoInfo != null && ("video_web_ad_body".equals(videoInfo.getVideoType()) || "video_new_ad_body".equals(videoInfo.getVideoType()))) {
                // 通过视频类型而非videoId判断是否是广告
                if (videoInfo.getVideoBegins() != null && videoInfo.getVideoBegins().size() > 0) {
                    for (int i = 0; i < videoInfo.getVideoBegins().size(); i++) {
                        // Each URL gets its own non-cancelable request.
                        IfengNewsApp.getBeanLoader().load(new BeanRequest(videoInfo.getVideoBegins().get(i), null, String.class, 257).setCancelable(false));
                    }
                }

            }
        }
    }

    /**
     * 播放完毕的贴片广告URL
     */
    private void playVideoEndAds() {
        if (videoInfo != null && ("video_web_ad_body".equals(videoInfo.getVideoType()) || "video_new_ad_body".equals(videoInfo.getVideoType()))) {
            // 通过视频类型而非videoId判断是否是广告
            if (videoInfo.getVideoEnds() != null && videoInfo.getVideoEnds().size() > 0) {
                for (int i = 0; i < videoInfo.getVideoEnds().size(); i++) {
                    // Same request pattern as the begin ads, but sent for every completion, with
                    // no seek check.
                    IfengNewsApp.getBeanLoader().load(new BeanRequest(videoInfo.getVideoEnds().get(i), null, String.class, 257).setCancelable(false));
                }
            }
        }
    }

    /*---------------------------  统计  ---------------------------*/

    /**
     * 视频重复播放统计上报
     */
    protected void statisticRepeat(VideoInfo data) {
        // The id is the guid with a "video_" prefix; channel must be non-null here.
        new ActionStatistic.Builder()
                .addType(StatisticUtil.StatisticRecordAction.repeat)
                .addId("video_" + data.getGuid())
                .addSrc(data.getColumnId())
                .addRecomToken(data.getrToken())
                .addSimId(data.getSimId())
                .addPty(StatisticUtil.StatisticPageType.ch.toString())
                .addCh(channel.getId()).builder().runStatistics();
    }

    /*---------------------------  视频调用播放列表方法  -----------------------------*/

    class PlayItemTask implements Runnable {
        private VideoInfo videoInfo;
        /**
         * Set from the main thread through cancel. It is checked before the list is built, after
         * it is built, and again on the UI thread, so a task replaced mid-build never plays.
         */
        private boolean cancelled = false;

        PlayItemTask(VideoInfo info) {
            videoInfo = info;
        }

        public void cancel(boolean isCancel) {
            cancelled = isCancel;
        }

        @Override
        public void run() {
            if (cancelled) {
                IfengLogger.logDebug("canceltask", "mPlayItemTask isCancelled:" + videoInfo.getTitle());
                return;
            }
            // Marks the video as coming from the feed before the ad list is built from it.
            videoInfo.setAdFrom("vfeed");
            // index receives the page size and rollingFlag the page index; both stay 0 without a
            // listener.
            int index = 0;
            int rollingFlag = 0;
            if (listener != null) {
                rollingFlag = listener.getPageIndex();
                index = listener.getPageSize();
            }
            // 在后台组装播放列表，完成后回到主线程播放
            LinkedList items = VideoUtils.buildAdList(context, videoInfo, channel.getId(), "", rollingFlag, index);
            if (cancelled) {
                IfengLogger.logDebug("canceltask", "mPlayItemTask isCancelled:" + videoInfo.getTitle());
                return;
            }
            // If no activity is found, or it is finishing, the built list is dropped.
            Activity activity = VideoUtils.findActivityFromThemeWrapper(context);
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(() -> onItemsLoaded(items));
            }
        }

        /**
         * Runs on the UI thread; it also checks that a layout is still bound, because
         * stopPlayingItem may have cleared it during the build.
         */
        private void onItemsLoaded(LinkedList items) {
            if (!cancelled && playerLayout != null) {
                playerLayout.playVideoListAuto(items);
            }
        }
    }
}
