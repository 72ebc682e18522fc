/*
 * Compact video player for list items, built on IVideoPlayer. initViews binds the thumbnail,
 * loading animation, mobile-data panel and toast. setUiWitStateAndScreen lets the base handle a
 * state code first and then adjusts these views for it. The network type decides whether the start
 * button or the mobile-data panel shows, and it is re-checked when stopped, when the thumbnail and
 * size are set, and when the video height changes. Starting or resuming play shows the mobile-data
 * toast for two seconds when not on Wi-Fi.
 */
package com.tortemex.news2.ivideo;

import android.content.Context;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.handmark.pulltorefresh.library.internal.GifView;
import com.jaltavia.view.RecyclingImageView;

import unnamed.NetworkUtils;
import unnamed.VideoPlayer;
import unnamed.PlayingVideoUrl;
import unnamed.VideoParams;

public class SmallVideoPlayer extends IVideoPlayer {

    private LinearLayout mobileNetLayout;
    private LinearLayout mobileNetToast;
    private RecyclingImageView thumbView;
    public GifView loadingView;

    public SmallVideoPlayer(Context context) {
        super(context);
    }

    public SmallVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SmallVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean setVideoUrl(@Nullable  String videoUrl, VideoParams vSource, int defaultUrlType, String title) {
        // The player type is set before delegating, so the base call already sees 102.
        playerType = 102;
        return  super.setVideoUrl(videoUrl, vSource, defaultUrlType, title);
    }

    /**
     * loading、暂停、停止状态下显示大小和底部mobile
     */
    public void showThumbAndSize(String thumb, String videoSize) {
        thumbView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(thumb)) {
            thumbView.setImageUrl(thumb);
        }
        if (!TextUtils.isEmpty(videoSize)) {
            try {
                // The size is divided by 1024 and printed with no decimals, and a result that
                // rounds to "0" is shown as "1". For example, "512000" gives "500", "300" gives
                // "1", and a non-numeric value hides both size labels.
                float v = Float.parseFloat(videoSize) / 1024;
                String format = String.format("%.0f", v);
                videoSize = "0".endsWith(format) ? "1" : format;  // 数值过小时格式化结果为0
            } catch (NumberFormatException e) {
                videoSize = null;
            }

        }
        TextView playSizeText = (TextView) findViewById(R.id.video_size_play);
        TextView toastSizeText = (TextView) findViewById(R.id.video_size_toast);
        if (TextUtils.isEmpty(videoSize)) {
            playSizeText.setVisibility(View.GONE);
            toastSizeText.setVisibility(View.GONE);
        } else {
            // The play label and the toast label get the same formatted text.
            String text = String.format(getResources().getString(R.string.mobile_play_size), videoSize);
            playSizeText.setText(text);
            toastSizeText.setText(text);
            playSizeText.setVisibility(View.VISIBLE);
            toastSizeText.setVisibility(View.VISIBLE);
        }
        updateMobileNetView();
    }

    private void updateMobileNetView() {
        if (NetworkUtils.isWifi()) {
            startButton.setVisibility(View.VISIBLE);
            mobileNetLayout.setVisibility(View.GONE);
        } else {
            startButton.setVisibility(View.GONE);
            mobileNetLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initViews(Context context) {
        super.initViews(context);
        // Every other method here dereferences these views, so they must be bound before any state
        // change or thumbnail call.
        loadingView = (GifView) findViewById(R.id.loading);
        thumbView = (RecyclingImageView) findViewById(R.id.thumb);
        mobileNetLayout = (LinearLayout) findViewById(R.id.play_video_mobile_net);
        mobileNetToast = (LinearLayout) findViewById(R.id.mobile_net_play_toast);
    }

    @Override
    public void setUiWitStateAndScreen(int state) {
        super.setUiWitStateAndScreen(state);
        // Codes 0, 6 and 7 all use the stopped layout, 1 is loading, 2 is playing, 3 is paused and
        // 5 is ready. Any other code keeps only the base class's changes.
        switch (state) {
            case 0:
                showStoppedState();
                break;
            case 1:
                showLoadingState();
                break;
            case 2:
                // resizeTextureView is static on VideoPlayer, so this ratio applies to the shared
                // surface and not only to this player.
                VideoPlayer.resizeTextureView.setVideoRatio(3);
                showPlayingState();
                break;
            case 3:
                showPausedState();
                break;
            case 5:
                showReadyState();
                break;
            case 6:
                showStoppedState();
                break;
            case 7:
                showStoppedState();
                break;
            default:
                break;
        }
    }

    @Override
    public void toggleControls() {
        // do nothing
    }

    @Override
    public void startPlayback() {
        // The toast is shown only for URLs not yet allowed. prepareVideo then starts loading, and
        // the mobile-data panel is hidden either way.
        if (!PlayingVideoUrl.isAllowed(videoUrl)) {
            showMobileToastBriefly();
        }

        prepareVideo();
        mobileNetLayout.setVisibility(GONE);
    }

    @Override
    public void resumePlayback() {
        // showMobileToastBriefly checks Wi-Fi itself, so on Wi-Fi a resume goes straight to
        // starting the shared engine in state 2.
        showMobileToastBriefly();
        VideoPlayer.getInstance().mediaPlayer.ifengPlayerStart();
        setUiWitStateAndScreen(2);
        startPlayTiming();
        mobileNetLayout.setVisibility(View.GONE);
    }

    private void showMobileToastBriefly() {
        if (!NetworkUtils.isWifi()) {
            mobileNetToast.setVisibility(View.VISIBLE);
            // The delayed hide runs on the calling thread's looper after 2000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mobileNetToast != null) {
                        mobileNetToast.setVisibility(GONE);
                    }
                }
            }, 2000L);
        }
    }

    @Override
    public void setFullWindowInfo(IVideoPlayer mContainer) {
        // do nothing
    }

    @Override
    public int getLayoutId() {
        return R.layout.ivideo_layout_small;
    }

    /**
     * The length the play reports send: the engine's duration, as IVideoPlayerStandard's.
     */
    @Override
    public long getVideoDuration() {
        return getDuration();
    }

    /**
     * 暂停时状态
     */
    private void showPausedState() {
        // Unlike the stopped state, pausing does not re-check the network, so the start button and
        // mobile-data panel keep their current visibility.
        thumbView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        startButton.setImageResource(R.drawable.ivideo_start);
    }

    /**
     * 停止状态
     */
    private void showStoppedState() {
        thumbView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        startButton.setImageResource(R.drawable.ivideo_start);
        updateMobileNetView();
    }

    /**
     * loading状态：
     */
    private void showLoadingState() {
        thumbView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.GONE);
    }

    private void showPlayingState() {
        thumbView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        startButton.setVisibility(GONE);
    }

    /**
     * Only the start button changes here. The thumbnail and loading views keep whatever the
     * previous state set.
     */
    private void showReadyState() {
        startButton.setVisibility(View.VISIBLE);
        startButton.setImageResource(R.drawable.ivideo_start);
    }

    public void resetPlayer() {
        releaseAll();
    }

    @Override
    public void onReplay() {
        // Replay rewinds to the start, switches to the playing layout, marks isReplay and resets
        // playStartTime so timing counts from now. It then sends a repeat action statistic with
        // the video's id, source and tokens.
        seekTo(0L);
        setUiWitStateAndScreen(2);
        isReplay = true;
        playStartTime=System.currentTimeMillis();
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.repeat).addId(videoId).addSrc(statSource)
                .addRecomToken(recomToken).addXToken(xToken).addSimId(simId).builder().runStatistics();
    }

    @Override
    public void onVideoHeightChanged(int videoHeight) {
        // A change of video height re-checks the network, so the start button or mobile-data panel
        // matches the current connection.
        updateMobileNetView();
    }
}
