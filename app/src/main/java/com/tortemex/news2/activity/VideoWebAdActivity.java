/*
 * Plays one ad video at the top of the page and, when a web URL is supplied, shows the ad's web
 * page below it in a WebFragment. The intent extras are copied into videoInfo and the layout
 * flags; onCreate then builds the player, toolbar, download bar and fragment, and finally hands
 * videoInfo to the player as a one-item list. In folded mode the header collapses on scroll, which
 * fades the toolbar in and pauses the video. Player callbacks fire the ad begin and end tracking
 * URLs. Whether the video was playing is remembered across a collapse and across onPause, so
 * playback restarts only if it was running.
 */
package com.tortemex.news2.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.fragment.WebFragment;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.util.AppBarStateChangeListener;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.BaseMediaController;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.LinkedList;

import unnamed.ApkDownloader;
import unnamed.BeanRequest;
import unnamed.IfengLogger;
import unnamed.VideoPlayerView;
import unnamed.VideoUtils;

/**
 * 视频广告页：上方播放视频，下方展示广告网页
 */
@NBSInstrumented
public class VideoWebAdActivity extends AppBaseActivity implements View.OnClickListener, VideoPlayerView.PlayerListener, BaseMediaController.VideoControllerListener {
    private static String TAG = "VideoWebAdActivity";

    private Channel channel;
    /**
     * Created at construction and never reassigned in this class. initPageStatistic fills this
     * same object, and it is what the player receives.
     */
    private VideoInfo videoInfo = new VideoInfo();
    /**
     * The list handed to the player; applyVideoInfo clears it first, so it holds only the current
     * video.
     */
    private LinkedList<VideoInfo> videoInfoList = new LinkedList<>();

    private WebFragment webFragment;
    private MediaPlayerFrameLayout _playerLayout;
    /**
     * Read from the fold_type extra, false when the extra is absent. It chooses between the
     * collapsing header and the download bar.
     */
    private boolean isFolded = false;
    private boolean downloadEnabled = true;
    private String appDownloadUrl;
    private String appName;
    private String webUrl;

    /**
     * Starts true and is cleared on the first COLLAPSED state after an expansion, so the playing
     * state is sampled once per collapse.
     */
    private boolean appBarExpanded = true;

    /**
     * Set on collapse and in onPause. EXPANDED and onResume restart playback only when it is true.
     */
    private boolean wasPlayingBeforeCollapse = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        this.pageType = 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_web_ad_layout);
        // initToolbar, initDownloadButton and initWebFragment branch on isFolded, downloadEnabled
        // and webUrl, which initPageStatistic fills from the extras, so those fields must be set
        // before this sequence runs. loadVideoInfo runs last, after every view is bound.
        initPlayer();
        initToolbar();
        initDownloadButton();
        initWebFragment();
        loadVideoInfo(videoInfo);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initPageStatistic() {
        super.initPageStatistic();
        channel = (Channel) getExtraValue("extra.com.ifeng.news2.channel");
        videoInfo.setVideoType("video_ad_h5");
        videoInfo.setGuid((String) getExtraValue("extra.com.ifeng.news2.video.id"));
        videoInfo.setUrl((String) getExtraValue("extra.com.ifeng.news2.video.url"));
        videoInfo.setTitle((String) getExtraValue("extra.com.ifeng.news2.video.title"));
        videoInfo.setThumbnail((String) getExtraValue("extra.com.ifeng.news2.video.thumb"));
        // The begin and end tracking lists arrive as ArrayList<String> extras. The report methods
        // tolerate a null list.
        videoInfo.setVideoBegins((ArrayList<String>) getExtraValue("extra.com.ifeng.videoad_begin"));
        videoInfo.setVideoEnds((ArrayList<String>) getExtraValue("extra.com.ifeng.videoad_end"));
        videoInfo.setFileSize((String) getExtraValue("extra.com.ifeng.news2.video.file_size"));

        // The defaults apply when the extra is absent: not folded, and downloads enabled.
        isFolded = (Boolean) getIntentExtra("extra.com.ifeng.fold_type", Boolean.valueOf(false));
        downloadEnabled = (Boolean) getIntentExtra("extra.com.ifeng.download_type", Boolean.valueOf(true));
        appDownloadUrl = (String) getExtraValue("extra.com.ifeng.appdownload");
        appName = (String) getExtraValue("extra.com.ifeng.appname");
        webUrl = (String) getExtraValue("extra.com.ifeng.web_url");
    }

    private void initPlayer() {
        _playerLayout = (MediaPlayerFrameLayout) findViewById(R.id.video_target);
        VideoUtils.fitViewHeight(_playerLayout, false);
        _playerLayout.setOnControllerListener(this);
        _playerLayout.setOnStateChangedListener(this);
        findViewById(R.id.video_back).setOnClickListener(this);
    }

    private void initToolbar() {
        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (isFolded) {
            //修改AppBarLayout的子元素CollapsingToolbarLayout 的 ScrollFlags，设置为可滚动
            AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();
            // SCROLL lets the header scroll away with the content, and EXIT_UNTIL_COLLAPSED stops
            // it at its collapsed height. This lets the listener below observe a collapse.
            lp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            findViewById(R.id.back).setOnClickListener(this);
            ((TextView) findViewById(R.id.title)).setText(videoInfo.getTitle());

            ((AppBarLayout) findViewById(R.id.appbar_layout)).addOnOffsetChangedListener(new AppBarStateChangeListener() {
                @Override
                public void onStateChanged(AppBarLayout appBarLayout, State state) {
                    switch (state) {
                        case EXPANDED:
                            //展开状态
                            IfengLogger.logDebug(TAG, "onStateChanged EXPANDED");
                            // 设置appBar已展开
                            appBarExpanded = true;
                            // Playback resumes only if the video was running when the header last
                            // collapsed.
                            if (wasPlayingBeforeCollapse && (_playerLayout != null)) {
                                _playerLayout.startPlayer();
                            }
                            break;
                        case COLLAPSED:
                            //折叠状态
                            IfengLogger.logDebug(TAG, "onStateChanged COLLAPSED");
                            // 在折叠之前记录播放状态（只在展开后第一次折叠时记录）
                            if (appBarExpanded) {
                                // Later COLLAPSED events would see the player already paused by
                                // the code below and would overwrite the flag with false.
                                if (_playerLayout != null) {
                                    wasPlayingBeforeCollapse = _playerLayout.isPlaying();
                                }
                                appBarExpanded = false;
                            }
                            //折叠时暂停播放
                            if (_playerLayout != null) {
                                // After the player pauses, pausePlayer saves the seek time, which
                                // seekToSavedPosition uses when playback starts again.
                                _playerLayout.pausePlayer();
                                pausePlayer();
                            }
                            break;
                        case IDLE:
                            IfengLogger.logDebug(TAG, "onStateChanged IDLE");
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    super.onOffsetChanged(appBarLayout, verticalOffset);
                    float totalScrollRang = appBarLayout.getTotalScrollRange();
                    // verticalOffset is 0 when the header is fully expanded and negative while it
                    // scrolls up. For example, with a range of 300, an offset of -150 gives 0.5.
                    float percentage = Math.abs(verticalOffset) / totalScrollRang;
                    IfengLogger.logDebug(TAG, "onOffsetChanged totalScrollRange=" + appBarLayout.getTotalScrollRange() + ", verticalOffset=" + verticalOffset + ", percentage=" + percentage);
                    updateToolbarAlpha(toolbar, percentage);
                }
            });

        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    private void updateToolbarAlpha(Toolbar toolbar, float percentage) {
        if (toolbar != null) {
            float alpha = percentage;
            // Values within 0.00001 of the ends snap to them: 0.000005 gives an alpha of 0 and
            // 0.999995 gives 1; anything between is used as is.
            if (percentage <= 0.00001) {
                alpha = 0.0f;
            } else if (percentage > 0.99999) {
                alpha = 1.0f;
            }
            IfengLogger.logDebug(TAG, "percentage = " + percentage);
            toolbar.setAlpha(alpha);
        }
    }

    private void initDownloadButton() {
        View downloadView = findViewById(R.id.download_layout);
        if (isFolded) {
            // In folded mode the whole download bar is hidden.
            downloadView.setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.title_ad)).setText(videoInfo.getTitle());
            View downloadBtn = findViewById(R.id.download_btn);
            // When downloads are disabled, the button keeps the visibility the layout gives it and
            // gets no click listener.
            if (downloadEnabled) {
                downloadBtn.setVisibility(View.VISIBLE);
                downloadBtn.setOnClickListener(this);
            }
        }
    }

    private void initWebFragment() {
        // With a null or empty URL no fragment is added, and webFragment stays null.
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }

        Bundle bundle = new Bundle();

        bundle.putString("com.tortemex.news.web_fragment.WEB_TOP_TITLE", videoInfo.getTitle());
        bundle.putString("com.tortemex.news.web_fragment.WEB_URL", webUrl);
        bundle.putBoolean("com.tortemex.news.web_fragment.SHOW_TOP_BAR", false);
        bundle.putBoolean("extra.com.ifeng.extra_url_isad", true);
        bundle.putBoolean("extra.com.ifeng.webview_hardware", false);
        // Fragment.instantiate attaches the bundle as the fragment's arguments.
        webFragment = (WebFragment) Fragment.instantiate(this, WebFragment.class.getName(), bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replace whatever is in the web_content view with this fragment
        ft.replace(R.id.web_content, webFragment);
        // Commit the transaction
        ft.commitAllowingStateLoss();
    }

    private void loadVideoInfo(VideoInfo info) {
        if (info == null) {
            return;
        }
        applyVideoInfo(info);
    }

    private void applyVideoInfo(VideoInfo info) {
        // Clearing the list first leaves exactly one entry, the info passed in.
        if (!videoInfoList.isEmpty()) {
            videoInfoList.clear();
        }
        videoInfoList.add(info);

        if (_playerLayout != null) {
            // The origin info is set before playback starts, because onPlayerStart reads
            // getOriginVideoInfo().getSeekTime().
            _playerLayout.setOriginVideoInfo(info);
            _playerLayout.playVideoList(videoInfoList);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        // Both back controls go through onBackPressed, so the paused-player handling applies to
        // each of them.
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.video_back) {
            onBackPressed();
        } else if (id == R.id.download_btn) {
            startAppDownload();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void startAppDownload() {
        // Only http and https URLs start a download. URLUtil returns false for null, so a missing
        // URL does nothing.
        if (URLUtil.isHttpUrl(appDownloadUrl) || URLUtil.isHttpsUrl(appDownloadUrl)) {
            new ApkDownloader().downloadApk(true, this, appDownloadUrl, appName, null
                    , null, null);
        }
    }

    @Override
    public void onBackPressed() {
        // While the player is paused, the back press goes to the player and the activity stays
        // open.
        if (_playerLayout != null && _playerLayout.isPaused()) {
            _playerLayout.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        IfengLogger.logDebug(TAG, "onPause");
        if (_playerLayout != null) {
            // The playing state is read before the pause below, so it reflects what was running
            // when the user left.
            wasPlayingBeforeCollapse = _playerLayout.isPlaying();
        }
        if (_playerLayout != null) {
            _playerLayout.pausePlayer();
            pausePlayer();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        IfengLogger.logDebug(TAG, "onResume");
        // Playback is restarted before super.onResume, and only if it was running when the
        // activity paused or the header collapsed.
        if (wasPlayingBeforeCollapse && (_playerLayout != null)) {
            _playerLayout.startPlayer();
        }
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onDestroy() {
        if (_playerLayout != null) {
            // The player layout is reset before the superclass tears the activity down.
            _playerLayout.resetMediaPlayerLayout();
        }
        super.onDestroy();
    }

    private void reportAdUrl(String url) {
        // Sends each tracking URL through the app's bean loader as a String request with caching
        // turned off; the response is not used here.
        IfengNewsApp.getBeanLoader().startLoading(new BeanRequest(url, null, String.class, 257).setCacheEnabled(false));
    }

    private void reportBeginAds(long seconds) {
        IfengLogger.logDebug(TAG, "seconds=" + seconds);
        // Only a position that truncates to 0 seconds fires the reports. For example, 800 ms gives
        // 0 and reports; 1500 ms gives 1 and does not.
        if (seconds == 0) {
            ArrayList<String> videoBegins = videoInfo.getVideoBegins();
            if (videoBegins != null && !videoBegins.isEmpty()) {
                // Each begin URL is requested once, in list order.
                for (int i = 0; i < videoBegins.size(); i++) {
                    reportAdUrl(videoBegins.get(i));
                }
            }
        }
    }

    private void reportEndAds() {
        ArrayList<String> videoEnds = videoInfo.getVideoEnds();
        if (videoEnds != null && !videoEnds.isEmpty()) {
            for (int i = 0; i < videoEnds.size(); i++) {
                reportAdUrl(videoEnds.get(i));
            }
        }
    }

    @Override
    public void onPlayerStart() {
        IfengLogger.logDebug(TAG, "onPrepared");
        // The complete flag is cleared and the player seeks to the saved position before the begin
        // reports run.
        setPlaybackComplete(false);
        if (_playerLayout != null) {
            _playerLayout.seekToSavedPosition();

            //视频开始播放是指视频0秒播放时才开始进行开始曝光上报
            reportBeginAds(_playerLayout.getOriginVideoInfo().getSeekTime() / 1000);
        }
    }

    @Override
    public void onPlayerProgress() {
        // Each progress tick keeps the complete flag cleared.
        setPlaybackComplete(false);
    }

    @Override
    public void onPlayerPause() {
        IfengLogger.logDebug(TAG, "onPaused");
        // Every pause path saves the seek time: a header collapse, onPause, and this player
        // callback.
        pausePlayer();
    }


    private void pausePlayer() {
        if (_playerLayout != null) {
            _playerLayout.saveSeekTime();
        }
    }

    private void resumePlayer() {
        // Called only from onPlayerEnd, after the complete flag has been set.
        if (_playerLayout != null) {
            _playerLayout.saveVideoInfo();
        }
    }

    public void setPlaybackComplete(boolean complete) {
        if (_playerLayout!=null) {
            _playerLayout.setComplete(complete);
        }
    }

    @Override
    public void onPlayerError() {
        IfengLogger.logDebug(TAG, "onError");
    }

    @Override
    public void onPlayerEnd() {
        IfengLogger.logDebug(TAG, "onCompletion");
        // The order is: mark playback complete, save the video info, fire the end tracking URLs,
        // then decide what plays next.
        setPlaybackComplete(true);
        resumePlayer();
        reportEndAds();
        handlePlaybackEnd();
    }

    private void handlePlaybackEnd() {
        if (_playerLayout != null) {
            // If the player has another video it plays it; otherwise a paused player gets the back
            // press.
            if (_playerLayout.hasNextVideo()) {
                _playerLayout.playNextVideo();
            } else {
                if (_playerLayout.isPaused()) {
                    _playerLayout.onBackPressed();
                }
            }
        }
    }

    /**
     * The controller callbacks with empty bodies below are accepted and ignored by this page.
     */
    @Override
    public void onLoopChanged(boolean loop) {

    }

    @Override
    public void onPauseClick() {
        IfengLogger.logDebug(TAG, "onStartClick");
    }

    @Override
    public void onFullscreenChanged(boolean fullscreen) {

    }

    @Override
    public void onPlayingChanged(boolean isStarted) {

    }

    @Override
    public void onControlsVisibilityChanged(boolean visible) {

    }

    @Override
    public void onPauseChanged(boolean isPause) {
        IfengLogger.logDebug(TAG, "onPauseClick");
    }

    public void onPlayerIdle() {

    }

    @Override
    public void onRetryClick() {
        IfengLogger.logDebug(TAG, "onRetryClick");
        if (_playerLayout != null) {
            _playerLayout.retryPlay();
        }
    }

    @Override
    public void onSeek(long millis) {
        IfengLogger.logDebug(TAG, "onSeekBarClick millis = " + millis);
        // A seek to under one second fires the begin reports again: 999 ms gives 0 and reports,
        // while 1000 ms gives 1 and does not.
        reportBeginAds(millis / 1000);
    }

    public void onReplayClick() {
        IfengLogger.logDebug(TAG, "onReplayClick");
        // Both the replay callback and this method record one repeat statistic.
        reportRepeat();
    }

    @Override
    public void onReplay() {
        onReplayClick();
    }
    /**
     * 重播PV统计
     */
    public void reportRepeat() {
        // Built with only the repeat type set, then run at once.
        ActionStatistic actionStatistic = (new ActionStatistic.Builder()).addType(StatisticUtil.StatisticRecordAction.repeat).builder();
        actionStatistic.runStatistics();
    }

    public void onAdDetailClick(String webUrl) {
        IfengLogger.logDebug(TAG, "onAdDetailClick webUrl=" + webUrl);
    }

    @Override
    public void onFollowNumChanged() {

    }

    @Override
    public void onMuteChanged(boolean muted) {
        if (videoInfo != null) {
            // yn is "no" when the sound is muted and "yes" when it is on, and the id is derived
            // from the video's guid.
            ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.sound).addId(StatisticUtil.toVideoId(videoInfo.getGuid())).addYn(muted ? "no" : "yes").start();
        }
    }

    public void onSpeedChanged(float speed) {
        // Reporting is delegated to StatisticUtil.
        StatisticUtil.reportSpeed(speed);
    }

    // The end, buffering, errors and progress come through the player's own listener.
    @Override
    public void onComplete() {
    }

    @Override
    public void onBuffering() {
    }

    @Override
    public void onErrorMessage(String error) {
    }

    @Override
    public void onProgressChanged(float percent) {
    }
    /**
     * Like the overrides below, this only reports the key to NBS before the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }
    /**
     * The begin hooks run before super and the end hooks after it, so the measured span includes
     * the base class work.
     */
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
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
