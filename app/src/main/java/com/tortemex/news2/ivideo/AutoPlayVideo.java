/*
 * Autoplay variant of IVideoPlayerStandard with no user controls. initViews hides the standard
 * buttons and bars, every touch is intercepted, and clicks do nothing. applyLayoutVisibility shows
 * the thumbnail and bottom bar only when their values are zero. Starting or resuming play may show
 * a mobile-data toast, which the static AppConfig.showMobileToast limits to once.
 */
package com.tortemex.news2.ivideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import unnamed.AppConfig;
import unnamed.NetworkUtils;
import unnamed.VideoPlayer;
import unnamed.PlayingVideoUrl;
import unnamed.ToastHelper;

@NBSInstrumented
public class AutoPlayVideo extends IVideoPlayerStandard {

    public AutoPlayVideo(Context context) {
        this(context, null);
    }

    public AutoPlayVideo(Context context,
                         AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initViews(Context context) {
        super.initViews(context);
        bottomProgressBar.setVisibility(GONE);
        startButton.setVisibility(GONE);
        topLayout.setVisibility(GONE);
        backButton.setVisibility(GONE);
        moreButton.setVisibility(GONE);
        fullscreenButton.setVisibility(GONE);
    }

    @Override
    public void applyLayoutVisibility(int what, int position, int currentVolumeValue, int videoVolumeValue, int percentForScroll, int posInitial, int durInitial) {
        // A percentForScroll of 0 shows the thumbnail and a durInitial of 0 shows the bottom
        // progress bar. Any other value hides each one.
        if (percentForScroll==0) {
            thumbView.setVisibility(View.VISIBLE);
        } else {
            thumbView.setVisibility(GONE);
        }
        if (durInitial==0) {
            bottomProgressBar.setVisibility(View.VISIBLE);
        } else {
            bottomProgressBar.setVisibility(GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true keeps every touch from reaching child views and sends it to this view's
        // own onTouchEvent instead.
        return true;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onVolumeChanged() {
        super.onVolumeChanged();
    }

    @Override
    public void resumePlayback() {
        // Nothing happens without a connection. Otherwise the toast shows at most once, the shared
        // engine starts, and the UI moves to state 2 with play timing started.
        if (NetworkUtils.isConnected()) {
            if (AppConfig.showMobileToast) {
                new ToastHelper(getContext()).show(R.string.video_toast_allow_play);
                AppConfig.showMobileToast = false;
            }
            VideoPlayer.getInstance().mediaPlayer.ifengPlayerStart();
            setUiWitStateAndScreen(2);
            startPlayTiming();
        }
    }

    /**
     * 当点击播放或者暂停时由于网络状态改变而提示
     */
    @Override
    public void startPlayback() {
        showPlayPromptAndReset();
    }

    private void showPlayPromptAndReset() {
        if (shouldShowMobileToast()) {
            new ToastHelper(getContext()).show(R.string.video_toast_allow_play);
        }

        prepareVideo();
        pausePlayTiming(false);
    }

    private boolean shouldShowMobileToast() {
        boolean show = false;
        // True only when the URL is not already allowed, the network is not Wi-Fi, and either
        // mobileNetLayout is null or the static flag is still set. Clearing the flag makes later
        // calls return false, unless mobileNetLayout is null.
        if (!PlayingVideoUrl.isAllowed(videoUrl) && !NetworkUtils.isWifi()
                && (mobileNetLayout == null || AppConfig.showMobileToast)) {
            AppConfig.showMobileToast = false;
            show = true;
        }
        return show;
    }

    @Override
    public void setCover(String title, String koro, String thumbUrl, String nofullscree) {
        super.setCover(title, koro, thumbUrl, nofullscree);
        startButton.setVisibility(GONE);
        mobileNetLayout.setVisibility(GONE);
    }

}
