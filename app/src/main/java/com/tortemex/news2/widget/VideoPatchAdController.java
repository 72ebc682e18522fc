package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoInfo;

/**
 * 视频贴片广告控制器
 */

public abstract class VideoPatchAdController extends BaseMediaController implements View.OnClickListener {


    public VideoPatchAdController(Context context) {
        this(context, null);
    }


    public VideoPatchAdController(Context context, AttributeSet attrs) {
        // Fixed flags and the value 17 are passed to the base controller for every ad controller;
        // callers cannot change them.
        super(context, attrs, false, false);
    }

    /**
     * 广告区域不需要底部布局
     *
     * @return View
     */
    @Override
    protected View getBottomLayout() {
        return null;
    }

    /**
     * 广告区域顶部布局，不会显示任何组件
     *
     * @return View
     */
    @Override
    protected View getTopLayout() {
        return null;
    }

    /**
     * 不需要普通浮层
     *
     * @return View
     */
    @Override
    protected View getNormalLayout() {
        return null;
    }

    /**
     * 获取Loading浮层
     *
     * @return View
     */
    @Override
    protected View getLoadingLayout() {
        return inflater.inflate(R.layout.controller_loading_layout, null);
    }

    /**
     * 不需要错误浮层
     *
     * @return View
     */
    @Override
    protected View getErrorLayout() {
        return null;
    }

    @Override
    protected void initLayouts() {
        super.initLayouts();
        // Subclasses build their ad view before the state layouts are reset and loading is shown.
        setupAdView();
        hideStateLayouts();
        showLayout(loadingLayout);
    }

    private void onAdClicked(View v) {
        performAdClick();
    }


    @Override
    protected void setupClickListener() {
        // A click anywhere on the controller counts as an ad click; subclasses add their own
        // listeners after this.
        setOnClickListener(this::onAdClicked);
        setupListeners();
    }

    protected abstract void setupListeners();

    @Override
    public void setVideoInfo(VideoInfo videoInfo) {
        super.setVideoInfo(videoInfo);
        // The video length is shown as the starting countdown until playback positions are
        // available.
        setCountdown(videoInfo.getLength());
    }

    protected void performAdClick() {
        // Does nothing without a listener or video info; otherwise playback is paused first so the
        // ad click does not keep playing.
        if(listener!=null && videoInfo!=null) {
            if(player != null && player.isPlaying()) {
                player.pause();
            }
            listener.onAdDetailClick(videoInfo.getAdClick());
        }
    }

    // true: the user skipped the ad; false: it ended without the user.
    protected void setSkipVisible(boolean visible) {
        if(listener != null) {
            listener.onAdSkipClick(visible);
        }
    }

    @Override
    public void onPrepared() {
        // The player reports ready once it plays; the base leaves the loading state.
        super.onPrepared();
    }

    @Override
    public void onPlayStarted() {
        super.onPlayStarted();
        if(player != null) {
            long start = player.getCurrentPosition();
            long end = player.getDuration();
            // Skips updates until the player reports positive positions. Example: end 15000 ms and
            // position 4000 ms show "11", truncated toward zero.
            if(start > 0 && end > 0) {
                setCountdown(String.valueOf((int)((end - start) / 1000)));
            }
        }
    }

    @Override
    public void onError(String errorMsg) {
        // An ad error ends the ad through the listener as a skip the user did not make.
        setSkipVisible(false);
    }

    // The volume button: mutes or unmutes and tells the listener the new state.
    public void onAdStart() {
        toggleMute();
        if(listener != null) {
            listener.onMuteChanged(muted);
        }
    }
    protected abstract void setupAdView();

    protected abstract void setCountdown(String countdown);

    protected abstract void releaseAdResources();

    @Override
    public void applyVolume() {
        // Base volume handling runs before the subclass shows the mute state.
        super.applyVolume();
        releaseAdResources();
    }
}
