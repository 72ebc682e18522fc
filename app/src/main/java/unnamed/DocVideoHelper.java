/*
 * Runs one article video: a player placed inside a web view or layout, a recommendation panel
 * around it, and an optional floating mini-player used once the inline player scrolls away. play()
 * lays the player out, builds a VideoInfo and either shows it at once or fetches extra queue
 * entries on a pool thread before showing it on the UI thread. The player reports its lifecycle
 * through the implemented listener methods; these update playState, which FloatVideoHelper also
 * reads, and drive play-duration statistics. attachToWebView or attachToLayout must run before
 * play(); without them videoView stays null and showVideo does nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.advertise.AdDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.VideoRelation;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.ChannelUtils.ChannelId;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.BaseMediaController;
import com.tortemex.news2.widget.IfengWebView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;

public class DocVideoHelper implements VideoVisibilityListener, VideoInfoCallback, VideoPlayerView.PlayerListener, BaseMediaController.VideoControllerListener {

    private MediaPlayerFrameLayout videoView;
    private IfengWebView webView;
    private VideoRecommendView bottomPanel;

    private String refType;
    private PlayDurationStats playStatistics;

    private String guid;
    private String sourceId;
    private String columnId;

    private Channel channel;

    private FloatVideoHelper floatController;
    private View floatView;
    /**
     * Scroll distance the float check must reach when positive; set in play() as playerTop minus
     * the screen height less 90dp.
     */
    private int floatThreshold;

    private Context context;

    /**
     * Passed to fetchPreAds and cleared to 0 after the first fetch, so only the first request of
     * this helper sends 1.
     */
    private int firstLoad = 1; //默认第一次加载
    /**
     * Last video handed to showVideo; onFailure reuses it when a reload fails.
     */
    private VideoInfo lastVideo = new VideoInfo();
    private VideoInfo currentVideo = new VideoInfo();
    private LinkedList<VideoInfo> relatedVideos = new LinkedList<>();

    /**
     * Both stay -1 until play(); the scroll listener does nothing while floatStartOffset is not
     * positive.
     */
    private int floatStartOffset = -1;
    private int playerTop = -1;

    // 0 idle, 1 playing, 2 paused, 3 finished, 4 closed from the float window
    private int playState = 0;
    // 0 inline, 1 float
    private int floatMode = 0;

    public DocVideoHelper(Context context) {
        this.context = context;
    }

    public DocVideoHelper(Context context, IfengWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * Needs both a web view and a context; the player starts hidden and the panel places it inside
     * the web view.
     */
    public void attachToWebView() {
        if (webView == null || context == null) {
            return;
        }
        createPlayer();
        bottomPanel = new VideoRecommendView(webView, videoView, this);
    }

    public void attachToLayout(RelativeLayout container) {
        if (context == null) {
            return;
        }
        createPlayer();
        bottomPanel = new VideoRecommendView(container, videoView, this);
    }

    /**
     * The player stays GONE until showVideo, and this helper is registered as its controller,
     * state and render callback.
     */
    private void createPlayer() {
        videoView = new MediaPlayerFrameLayout(context);
        videoView.setVisibility(View.GONE);
        videoView.setBackgroundColor(context.getResources().getColor(R.color.black));
        videoView.setOnControllerListener(this);
        videoView.setOnStateChangedListener(this);
        videoView.setMediaPlayerRenderHandlerCallback(this);
    }

    /**
     * The float controller gets this helper as its host callback, so its close button ends in
     * onFinish, which sets playState to 4.
     */
    public void attachFloatView(LinearLayout parent, View floatView, FloatVideoHelper.FloatVideoListener listener) {
        if (parent == null || floatView == null) {
            return;
        }
        floatController = new FloatVideoHelper(parent, this);
        floatController.setListener(listener);
        this.floatView = floatView;
    }

    /**
     * Stores the article ids, positions the player, then starts loading; only
     * aidForOldStatisticsForDoc becomes the columnId field, while the columnId argument goes onto
     * the VideoInfo.
     */
    public void play(int container_offset, int webview_offset, int width, int height, Channel channel, String mediaTag, String guid, final String url, String title,
                     String image, String len, String id, String columnId,
                     String aidForOldStatisticsForDoc, String rToken, String simId, boolean useFullScreenWidth) {
        this.guid = guid;
        this.sourceId = mediaTag;
        this.columnId = aidForOldStatisticsForDoc;
        this.channel = channel;
        if (bottomPanel != null) {
            // Full-width mode passes 0 in place of the container offset and true as the last flag.
            if (!useFullScreenWidth) {
                bottomPanel.layoutPlayer(container_offset, webview_offset, width, height, false);
            } else {
                bottomPanel.layoutPlayer(0, webview_offset, width, height, true);
            }
        }

        final VideoInfo info = new VideoInfo();
        info.setVideoType("video_doc_h5");
        info.setGuid(guid);
        info.setUrl(url);
        // The length text is parsed to a duration and stored back as its string form.
        info.setLength(String.valueOf(TimeUtils.parseDuration(len)));
        info.setrToken(rToken);
        info.setSimId(simId);
        info.setTag(StatisticUtil.TagId.t29.toString());
        info.setTitle(title);
        info.setThumbnail(image);
        info.setStatisticID(id);
        info.setColumnId(columnId);
        info.setAdFrom("news");

        // Loading starts before the offsets below are set; the scroll listener reads them only on
        // later scroll events.
        chooseLoad(info);
        playerTop = webview_offset;
        // Example: webview_offset 300 and height 200 give floatStartOffset 500, the scroll
        // distance past which the float window may show.
        floatStartOffset = webview_offset + height;
        // Example: with a 1920px screen and 90dp of 270px, the threshold is 300 - 1650 = -1350;
        // any value not above 0 turns the threshold test off in the scroll listener.
        floatThreshold = playerTop - (DeviceInfoUtils.getScreenHeight(context) - DensityUtil.dpToPx(90.0F));
    }

    /**
     * Picks direct or async start: for the sy channel, or a column VideoUtils does not allow, a
     * valid URL is shown at once; every other case, including a valid URL in an allowed non-sy
     * channel, goes through loadAsync.
     */
    private void chooseLoad(VideoInfo video) {
        String channelId = channel != null ? channel.getId() : "";
        boolean asyncLoad = !ChannelId.sy.toString().equals(channelId) && VideoUtils.isColumnAllowed(video.getColumnId(), this.columnId);
        boolean justShow = !asyncLoad && (URLUtil.isValidUrl(video.getUrl()));
        if (justShow) {
            showVideo(video);
        } else {
            loadAsync(video);
        }
    }

    /**
     * A video without a guid is dropped; the channel id is read here on the calling thread before
     * the task runs on the shared pool.
     */
    private void loadAsync(final VideoInfo video) {
        if (video == null || TextUtils.isEmpty(video.getGuid())) {
            return;
        }
        final String channelId = channel != null ? channel.getId() : "";
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> loadRelated(video, channelId));
    }

    private void loadRelated(final VideoInfo videoInfo, final String channelId) {
        // Runs on a pool thread and replaces relatedVideos wholesale; a null result just means no
        // extra entries are queued in showVideo.
        relatedVideos = VideoUtils.fetchPreAds(context, videoInfo, channelId, columnId, firstLoad, 1);//获取视频贴片广告
        if (firstLoad == 1) {
            firstLoad = 0;
        }

        // Switches back to the UI thread only while the activity exists and is not finishing;
        // otherwise the video is never shown.
        if (VideoUtils.findActivityFromThemeWrapper(context) != null && !VideoUtils.findActivityFromThemeWrapper(context).isFinishing()) {
            VideoUtils.findActivityFromThemeWrapper(context).runOnUiThread(() -> refresh(videoInfo));
        }
    }

    private void refresh(VideoInfo videoInfo) {
        showVideo(videoInfo);
    }

    /**
     * Needs a guid and a created player; marks the video as lastVideo before building the queue.
     */
    private void showVideo(VideoInfo video) {
        if (video == null || TextUtils.isEmpty(video.getGuid()) || videoView == null) {
            return;
        }
        lastVideo = video;

        LinkedList<VideoInfo> recommendVideos = new LinkedList<>();
        recommendVideos.add(video);
        if (relatedVideos != null && !relatedVideos.isEmpty()) {
            // Fetched entries go in front, so related [A, B] and video V make the queue [A, B, V]
            // and V plays last.
            recommendVideos.addAll(0, relatedVideos);
        }

        videoView.setVisibility(View.VISIBLE);
        videoView.setOriginVideoInfo(video);
        videoView.playVideoList(recommendVideos);
        playState = 1;

        // In inline mode the panel takes over the started playback; if the float window was up it
        // is closed and the player returned inline.
        if (floatMode == 0 && videoView != null && bottomPanel != null) {
            bottomPanel.capturePlayback();
        }
        if (floatMode == 1 && floatController != null) {
            stopFloat();
            floatController.slideOut();
        }
    }

    /**
     * Does nothing once playback has finished (state 3); saving the seek time lets stopPlayback
     * return to this position.
     */
    public void pausePlayback() {
        if (playState == 3) {
            return;
        }

        if (videoView != null) {
            videoView.pausePlayer();
            videoView.saveSeekTime();
            playState = 2;
        }
    }

    /**
     * Also ignored after finishing, so a tap on the float button cannot restart an ended queue.
     */
    public void resumePlayback() {
        if (playState == 3) {
            return;
        }

        if (videoView != null) {
            videoView.startPlayer();
            playState = 1;
        }
    }

    /**
     * Called from onPlayerStart so a newly started item jumps to the last saved seek position.
     */
    public void stopPlayback() {
        if (videoView != null) {
            videoView.seekToSavedPosition();
        }
    }

    private VideoInfo getPlayingInfo() {
        if (videoView != null) {
            return videoView.getPlayingVideoInfo();
        }
        return null;
    }

    /**
     * Reports statistics as finished first, while the player still holds the position and
     * duration, then leaves float mode and resets the player layout.
     */
    private void stopAndReset() {
        reportStatistics(true);
        if (videoView != null) {
            videoView.saveSeekTime();
            playState = 2;
            if (floatMode == 1 && floatController != null) {
                stopFloat();
                floatController.slideOut();
            }
            videoView.resetMediaPlayerLayout();
        }
    }

    public boolean isPlaying() {
        if (videoView != null) {
            return videoView.isPlaying();
        }
        return false;
    }

    public boolean isControllerVisible() {
        if (videoView != null && videoView.getMediaController() != null) {
            return videoView.getMediaController().isFinished();
        }
        return false;
    }

    /**
     * A fresh stats object replaces any earlier one on each start or error, so earlier unreported
     * time is dropped; refType is copied onto the video only when set.
     */
    private void startStatistics(VideoInfo video) {
        if (video != null && !TextUtils.isEmpty(refType)) {
            video.setRefType(refType);
        }

        playStatistics = new PlayDurationStats(video);
        playStatistics.start();
    }

    private void pauseStatistics() {
        if (playStatistics != null) {
            playStatistics.resume();
        }
    }

    private void resumeStatistics() {
        if (playStatistics != null) {
            playStatistics.pause();
        }
    }

    /**
     * No-op until statistics have started; position and duration are uploaded only while a player
     * exists, and sourceId fills both id slots of the report.
     */
    public void reportStatistics(boolean finished) {
        if (playStatistics == null) {
            return;
        }
        if (videoView != null) {
            playStatistics.uploadPlayTask(sourceId, videoView.getCurrentPosition(), videoView.getDuration());
        }
        playStatistics.report(finished, sourceId, sourceId, "", "", "");
    }

    /*------------------------------------------------------------*/
    /*-------------------interface implements---------------------*/
    /*------------------------------------------------------------*/

    @Override
    public void onActivityResume() {
        if (bottomPanel != null) {
            bottomPanel.setHidden(false);
        }
    }

    @Override
    public void onActivityPause() {
        if (bottomPanel != null) {
            bottomPanel.setHidden(true);
        }
    }

    /**
     * Same effect as the resume and pause callbacks, but driven by the caller.
     */
    public void setPanelVisible(boolean isVisible) {
        if (bottomPanel == null) {
            return;
        }
        if (isVisible) {
            bottomPanel.setHidden(false);
        } else {
            bottomPanel.setHidden(true);
        }
    }

    /**
     * Fires for each queue item that starts; exposure is reported for items whose type is not the
     * article video's own "video_doc_h5".
     */
    @Override
    public void onPlayerStart() {
        currentVideo = getPlayingInfo();
        startStatistics(currentVideo);
        this.stopPlayback();
        if (currentVideo != null && !"video_doc_h5".equals(currentVideo.getVideoType())) {
            ChannelItemRenderUtil.reportAdExposure(currentVideo.getAdStart(), (Extension) null);
        }
        ShareReporter.reportVideoTime(context, currentVideo, 4097, 0L);
    }

    /**
     * Also switches a paused float button back to its pause icon.
     */
    @Override
    public void onPlayerProgress() {
        pauseStatistics();
        if (floatController != null) {
            floatController.resume();
        }
    }

    @Override
    public void onPlayerPause() {
        resumeStatistics();
        // State 4 (float closed by the user) is kept so the scroll listener does not reopen the
        // float window.
        if (playState != 4) {
            playState = 2;
        }
        if (floatController != null) {
            floatController.pause();
        }
    }

    /**
     * A fresh stats object is started and reported at once as not finished.
     */
    @Override
    public void onPlayerError() {
        currentVideo = getPlayingInfo();
        startStatistics(currentVideo);
        reportStatistics(false);
    }

    @Override
    public void onPlayerEnd() {
        // State 3 is set before stopAndRestore so pausePlayback and resumePlayback ignore later
        // taps.
        playState = 3;
        if (videoView != null) {
            videoView.saveVideoInfo();
        }
        stopAndRestore();
        // A float window still showing is hidden after the delay in scheduleAutoHide rather than
        // at once.
        if (floatMode == 1 && floatController != null) {
            floatController.scheduleAutoHide();
        }
        setFloatMode(0);
    }

    /**
     * Plays the next queue item if one remains; otherwise calls onBackPressed on a player
     * reporting isPaused() and shows the related videos for the article guid.
     */
    private void stopAndRestore() {
        reportStatistics(true);
        if (videoView != null && videoView.hasNextVideo()) {
            videoView.playNextVideo();
        } else {
            if (videoView != null && videoView.isPaused()) {
                videoView.onBackPressed();
            }
            if (bottomPanel != null) {
                bottomPanel.showRelatedVideos(guid);
            }
        }
    }

    @Override
    public void onFullscreenChanged(boolean isActive) {

    }

    @Override
    public void onPauseChanged(final boolean isStopped) {
        // Any pause toggle marks the state as playing, whatever the argument.
        playState = 1;//处于开始状态
    }

    @Override
    public void onPauseClick() {
        playState = 2;
    }

    @Override
    public void onComplete() {
        if (videoView != null) {
            videoView.releasePlayer();
        }
    }

    @Override
    public void onControlsVisibilityChanged(boolean isVisible) {
    }

    @Override
    public void onBuffering() {
        playState = 1;//处于播放状态
    }

    @Override
    public void onRetryClick() {

    }

    @Override
    public void onReplay() {

    }

    @Override
    public void onSeek(long position) {

    }

    /**
     * A non-empty message is passed as the "URL" extra to AdDetailActivity, started from the
     * activity found for the context.
     */
    @Override
    public void onErrorMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            Intent intent = new Intent();
            intent.setClass(context, AdDetailActivity.class);
            intent.putExtra("URL", message);
            VideoUtils.findActivity(context).startActivity(intent);
        }
    }

    @Override
    public void onLoopChanged(boolean isLoop) {
        // On loop, same-type entries are removed from the player first; stopAndRestore runs in
        // both cases.
        if (isLoop) {
            if (videoView != null) {
                videoView.removeSameTypeAds();
            }
        }
        stopAndRestore();
    }

    @Override
    public void onMuteChanged(boolean isMute) {
        if (currentVideo != null) {
            // Records a sound action for the current video, with "no" when muted and "yes" when
            // unmuted.
            ActionStatistic.newActionStatistic()
                    .addType(StatisticUtil.StatisticRecordAction.sound)
                    .addId(StatisticUtil.toVideoId(currentVideo.getGuid()))
                    .addYn(isMute ? "no" : "yes")
                    .start();
        }
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        // When playback starts the web view's pending action is released and, inside a
        // DocDetailActivity, the soft keyboard is hidden.
        if (isPlaying) {
            if (webView != null) {
                webView.releaseAction();
            }
            Activity activity = VideoUtils.findActivityFromThemeWrapper(context);
            if (activity != null && activity instanceof DocDetailActivity) {
                ((DocDetailActivity) activity).hideSoftInput();
            }
        }
    }

    @Override
    public void onFollowNumChanged() {

    }

    @Override
    public void onProgressChanged(float ratio) {
        StatisticUtil.reportSpeed(ratio);
    }

    /**
     * Returns true, after calling onBackPressed on the player, only when the player reports
     * isPaused(); otherwise false and nothing changes.
     */
    public boolean pauseIfPlaying() {
        if (videoView != null && videoView.isPaused()) {
            videoView.onBackPressed();
            return true;
        } else {
            return false;
        }
    }

    public boolean isPlayingNow() {
        return videoView != null && videoView.isPaused();
    }

    void setFloatMode(int mode) {
        floatMode = mode;
    }

    /**
     * Sets inline mode before the panel restores the player, passing the current playState so the
     * panel sees a 4 set by the float close button.
     */
    void stopFloat() {
        setFloatMode(0);
        if (bottomPanel != null) {
            bottomPanel.restorePlayer(playState);
        }
    }

    public void setData(Map<String, ArrayList<VideoRelation>> relatedEntryMap, ArticleInfo articleInfo, DocUnit articleUnit) {
        if (bottomPanel != null) {
            bottomPanel.setData(relatedEntryMap, articleInfo, articleUnit);
        }
    }

    int getPlayState() {
        return playState;
    }

    /**
     * stopAndReset runs first because it still uses the float controller; afterwards both are
     * released and getScrollListener returns null.
     */
    public void releaseAll() {
        stopAndReset();
        if (floatController != null) {
            floatController.release();
            floatController = null;
        }
        if (bottomPanel != null) {
            bottomPanel.clearCallback();
            bottomPanel = null;
        }
        scrollListener = null;
    }

    public RecyclerView.OnScrollListener getScrollListener() {
        return scrollListener;
    }

    /**
     * Attached by the caller to the article list; decides on each scroll whether the player
     * belongs inline or in the float window.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (floatController == null || floatView == null || videoView == null) {
                return;
            }
            Context context = recyclerView.getContext();
            if (context == null) {
                return;
            }
            // Skips work once the hosting activity is gone.
            if (context instanceof Activity && TopicViewUtils.isActivityGone((Activity) context)) {
                return;
            }

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Only after play() set the offsets and playback has begun; example: floatView top
            // -600 means 600px scrolled, past floatStartOffset 500, so the float window shows
            // unless playback ended (3) or the user closed it (4).
            if (floatStartOffset > 0 && getPlayState() != 0) {
                // Inline player still on screen: leave float mode; otherwise show the float window.
                if (-floatView.getTop() <= floatStartOffset && (floatThreshold <= 0 || -floatView.getTop() >= floatThreshold) && (layoutManager == null || layoutManager.findFirstVisibleItemPosition() <= 0)) {
                    // Leaving float mode before sliding out lets the panel take the player back
                    // inline.
                    stopFloat();
                    floatController.slideOut();
                } else if (getPlayState() != 3
                        && getPlayState() != 4) {
                    // showFloat ignores repeat calls while the window is already visible.
                    floatController.showFloat(DocVideoHelper.this, videoView, playerTop);
                }
            }
        }
    };

    /**
     * Called with a loaded video; marks its ad source as "news" before showing it.
     */
    @Override
    public void onVideoInfo(VideoInfo videoInfo) {
        videoInfo.setAdFrom("news");
        showVideo(videoInfo);
    }

    /**
     * On failure the last video is shown again, with a non-empty message stored as its video type.
     */
    @Override
    public void onFailure(String message) {
        if (lastVideo != null && !TextUtils.isEmpty(message)) {
            lastVideo.setVideoType(message);
        }
        showVideo(lastVideo);
    }

    /**
     * Called by the float close button; state 4 stops the scroll listener from reopening the float
     * window and survives onPlayerPause.
     */
    @Override
    public void onFinish() {
        playState = 4;
    }

    /**
     * Copied onto each video as statistics start; an empty value is ignored.
     */
    public void setRefType(String refType) {
        this.refType = refType;
    }
}
