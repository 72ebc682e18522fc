package com.tortemex.news2.widget;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import unnamed.AppConfig;
import unnamed.ImageScaleType;
import unnamed.ImageLoadOption;
import unnamed.ImageLoader;
import unnamed.NetworkUtils;
import unnamed.ToastHelper;
import unnamed.VideoMuteSettings;
import unnamed.VideoPlayerView;

/**
 * 自定义MediaController
 * <p/>
 */
public abstract class BaseMediaController extends FrameLayout implements VideoMuteSettings.MuteListener {

    public final String className = this.getClass().getSimpleName();
    /**
     * 三秒后隐藏主控
     */
    public final int hideDelay = 3 * 1000;

    /**
     * Alternative 4000 ms delay that callers can pass to showControlsFor.
     */
    public final int longHideDelay = 4 * 1000;

    /**
     * listener
     */
    protected VideoControllerListener listener;

    /**
     * Used for both the placeholder and the error image of the thumbnail. Set it via
     * setPlaceDefaultDrawable before setVideoInfo for it to apply.
     */
    private int placeholderRes;
    protected GalleryListRecyclingImageView thumbView;

    protected Context context;
    /**
     * 播放器实例
     */
    protected VideoPlayerView player;
    /**
     * 进度条
     */
    protected SeekBar seekBar;
    /**
     * 顶部布局
     */
    protected View topLayout;
    /**
     * 底部布局
     */
    protected View bottomLayout;
    /**
     * 加载中布局
     */
    protected View loadingLayout;
    /**
     * 正常状态布局
     */
    protected View normalLayout;
    /**
     * 错误状态布局
     */
    protected View errorLayout;
    protected LayoutInflater inflater;

    protected AudioManager audioManager;

    private VolumeReceiver volumeReceiver;

    /**
     * 是否显示人物视图
     */
    protected boolean thumbVisible;
    /**
     * 是否正在播放
     */
    protected boolean playing;
    /**
     * 控制器是否显示
     */
    protected boolean controlsShown;
    /**
     * 是否静音
     */
    protected boolean muted;
    /**
     * 是否播放结束
     */
    protected boolean ended;
    /**
     * 是否首次切换静音状态
     */
    protected boolean alreadySwitchedMute;
    /**
     * 是否列表播放
     */
    protected boolean isVideoList;
    /**
     * 视频信息
     */
    protected VideoInfo videoInfo;
    /**
     * image view for face
     */
    protected boolean thumbEnabled;
    /**
     * 进度条开关
     */
    protected boolean seekBarEnabled;
    /**
     * 是否单个视频模式
     */
    protected boolean singleMode;
    protected boolean paused = false;
    /**
     * 上次音量
     */
    private int lastVolume;

    /**
     * Follows the phone's turns while the page is in front (setOpenRotation).
     */
    private OrientationEventListener rotationListener;

    /**
     * 隐藏控制条handler
     */
    @SuppressLint("HandlerLeak")
    protected Handler hideHandler = new Handler() {

        // What 1 is the only hide message. showControlsFor and showTopControls replace any pending
        // one.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                hideControls();
            }
        }

    };

    public BaseMediaController(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    /**
     * @param context
     * @param attrs
     * @param seekBarEnabled 是否显示进度条
     */
    public BaseMediaController(Context context, AttributeSet attrs, boolean seekBarEnabled) {
        this(context, attrs, false, seekBarEnabled);
    }

    /**
     * @param context
     * @param attrs
     * @param thumbEnabled   是否显示人物画像
     * @param seekBarEnabled 是否显示进度条
     */
    public BaseMediaController(Context context, AttributeSet attrs, boolean thumbEnabled, boolean seekBarEnabled) {
        // Fields are assigned before initLayouts because it reads thumbEnabled, seekBarEnabled and
        // inflater.
        super(context, attrs);
        this.context = context;
        this.thumbEnabled = thumbEnabled;
        this.seekBarEnabled = seekBarEnabled;
        // set the default thumbnail
        placeholderRes = R.drawable.list_normal_video_default_drawable;
        inflater = LayoutInflater.from(this.context);
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        // init mute
        muted = VideoMuteSettings.getInstance().isMuted();
        // already has switch mute status
        alreadySwitchedMute = this.context.getSharedPreferences("volume", Context.MODE_PRIVATE).getBoolean("already_switched_mute_volume", false);
        // The abstract layout getters run from this constructor, before subclass field
        // initializers have run.
        initLayouts();
        setupClickListener();
    }

    /**
     * 初始化控制器包含的界面布局
     */
    protected void initLayouts() {
        // Add order sets the z-order in this FrameLayout: thumbnail lowest, then seek bar, top,
        // bottom, loading, error, with normal drawn on top.
        if (thumbEnabled) {
            thumbView = (GalleryListRecyclingImageView) inflater.inflate(R.layout.controller_thumb_layout, null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            addView(thumbView, layoutParams);
        }
        if (seekBarEnabled) {
            // The mini seek bar shares the bottom edge with the bottom layout. Showing controls
            // hides the seek bar, and hiding controls shows it again.
            seekBar = (SeekBar) inflater.inflate(R.layout.controller_seek_bar_mini, null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            addView(seekBar, layoutParams);
        }
        topLayout = getTopLayout();
        if (topLayout != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);
            addView(topLayout, layoutParams);
        }
        bottomLayout = getBottomLayout();
        if (bottomLayout != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            addView(bottomLayout, layoutParams);
        }
        loadingLayout = getLoadingLayout();
        if (loadingLayout != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            addView(loadingLayout, layoutParams);
        }
        errorLayout = getErrorLayout();
        if (errorLayout != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            addView(errorLayout, layoutParams);
        }
        normalLayout = getNormalLayout();
        if (normalLayout != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            addView(normalLayout, layoutParams);
        }
    }

    /**
     * 控制条的顶部布局，由子类实现
     *
     * @return
     */
    protected abstract View getTopLayout();

    /**
     * 控制条的底部布局，由子类实现
     *
     * @return
     */
    protected abstract View getBottomLayout();

    /**
     * 控制条的加载并播放布局，由子类实现
     *
     * @return
     */
    protected abstract View getNormalLayout();

    /**
     * 控制条的加载布局，由子类实现
     *
     * @return
     */
    protected abstract View getLoadingLayout();

    /**
     * 控制条的错误布局，由子类实现
     *
     * @return
     */
    protected abstract View getErrorLayout();

    /**
     * Tapping anywhere on the controller toggles the controls.
     */
    protected void setupClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (controlsShown) {
                    hideControls();
                } else {
                    showControls();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Set the {@link VideoPlayerView} instance.
     *
     * @param player VideoPlayerView instance
     */
    public void setPlayer(VideoPlayerView player) {
        // Reapplies the current mute state to the new player.
        this.player = player;
        applyVolume();
    }

    /**
     * Set if is video list mode.
     *
     * @param isVideoList is video list mode
     */
    /**
     * While open (the page is in front), turning the phone on its side takes the playing video to
     * full screen, and holding it upright again brings the video back into the page.
     */
    public void setOpenRotation(boolean open) {
        if (!open) {
            if (rotationListener != null) {
                rotationListener.disable();
            }
            return;
        }
        if (rotationListener == null) {
            rotationListener = new OrientationEventListener(getContext()) {
                @Override
                public void onOrientationChanged(int orientation) {
                    if (player == null || orientation == ORIENTATION_UNKNOWN) {
                        return;
                    }
                    boolean sideways = (orientation > 60 && orientation < 120) || (orientation > 240 && orientation < 300);
                    boolean upright = orientation < 20 || orientation > 340;
                    if (sideways && !player.isFullScreen() && player.isPlaying()) {
                        player.enterFullScreen(false);
                    } else if (upright && player.isFullScreen()) {
                        player.exitFullScreen();
                    }
                }
            };
        }
        rotationListener.enable();
    }

    public void setIsVideoList(boolean isVideoList) {
        this.isVideoList = isVideoList;
    }

    public void onVideoInfoChanged(VideoInfo videoInfo) {
    }

    /**
     * Set the {@link VideoInfo} data.
     *
     * @param videoInfo info
     */
    public void setVideoInfo(VideoInfo videoInfo) {
        // singleMode is updated only when info is non-null; otherwise it keeps its previous value.
        // Play mode "1", case-insensitive, means single mode. The thumbnail is loaded only outside
        // single mode when a thumbnail view exists and there is an info to read it from.
        this.videoInfo = videoInfo;
        if (videoInfo != null) {
            singleMode = "1".equalsIgnoreCase(videoInfo.getPlayMode());
        }
        if (!singleMode && thumbView != null && videoInfo != null) {
            ImageLoader.load(new ImageLoadOption.Builder(context, videoInfo.getThumbnail()).placeholder(placeholderRes).error(placeholderRes).crossFade(true).diskCacheStrategy(ImageScaleType.CACHE_STRATEGY).into(thumbView).build());
        }
    }

    /**
     * Return if media is playing.
     *
     * @return is playing
     */
    public boolean isPlaying() {
        return playing;
    }

    /**
     * Whether the top and bottom controllers are showing.
     */
    public boolean isControlsShown() {
        return controlsShown;
    }

    /**
     * show the top and bottom controllers.
     */
    public void showControls() {
        showControlsFor(hideDelay);
    }

    /**
     * show the top and bottom controllers with a delay milli seconds.
     *
     * @param delayMs delay milli seconds
     */
    public void showControlsFor(int delayMs) {

        controlsShown = true;

        if (topLayout != null) {
            topLayout.setVisibility(View.VISIBLE);
        }
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        if (seekBar != null) {
            seekBar.setVisibility(View.GONE);
        }

        if (hideHandler != null) {
            final Message msg = hideHandler.obtainMessage(1);
            if (delayMs > 0) {
                hideHandler.removeMessages(1);
                hideHandler.sendMessageDelayed(msg, delayMs);
            }
        }

    }

    /**
     * Shows only the top layout. The bottom layout and seek bar keep their visibility, and the
     * hide is scheduled as in showControlsFor.
     */
    public void showTopControls(int delayMs) {
        controlsShown = true;

        if (topLayout != null) {
            topLayout.setVisibility(View.VISIBLE);
        }

        if (hideHandler != null) {
            final Message msg = hideHandler.obtainMessage(1);
            if (delayMs > 0) {
                hideHandler.removeMessages(1);
                hideHandler.sendMessageDelayed(msg, delayMs);
            }
        }
    }

    /**
     * hide the top and bottom controllers.
     */
    public void hideControls() {
        // The mini seek bar reappears whenever the controls hide. hideAllControls hides it as
        // well.
        controlsShown = false;
        if (topLayout != null) {
            topLayout.setVisibility(View.GONE);
        }
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.GONE);
        }
        if (seekBar != null) {
            seekBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * hide the top and bottom controllers and the seek bar.
     */
    public void hideAllControls() {
        controlsShown = false;
        if (topLayout != null) {
            topLayout.setVisibility(View.GONE);
        }
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.GONE);
        }
        if (seekBar != null) {
            seekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Set view for loading state.
     */
    public void showLoading() {
        showLayout(loadingLayout);
    }

    /**
     * Set view for play state.
     */
    public void showNormal() {
        showLayout(normalLayout);
    }

    /**
     * Set view for error state.
     */
    public void showError() {
        showLayout(errorLayout);
    }

    /**
     * 显示布局
     *
     * @param layout 布局
     */
    public void showLayout(View layout) {
        // At most one state layout is visible afterwards. Passing null hides all of them.
        hideStateLayouts();
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏布局
     *
     * @param layout 布局
     */
    public void hideLayout(View layout) {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏所有布局
     */
    public void hideStateLayouts() {
        hideLayout(errorLayout);
        hideLayout(loadingLayout);
        hideLayout(normalLayout);
    }

    public void markUserDismissed() {
        // Global static flag, shared by every controller.
        AppConfig.userDismissed = true;
    }

    /**
     * 准备就绪
     */
    public void onPrepared() {
        if (player == null) {
            return;
        }
        // Here playing mirrors the player's full-screen state, which togglePlaying flips together
        // with it.
        thumbVisible = false;
        playing = player.isFullScreen();
        applyVolume();
        showNormal();
    }

    /**
     * 播放开始
     */
    public void onPlayStarted() {
        thumbVisible = false;
        if (thumbView != null && thumbView.getVisibility() == VISIBLE) {
            thumbView.setVisibility(View.GONE);
        }
        // Leaves the loading state only if it is showing, so an error layout stays visible.
        if (loadingLayout != null && loadingLayout.getVisibility() == VISIBLE) {
            showNormal();
        }
    }

    public void onPlaybackStarted() {
    }

    /**
     * 开始加载
     */
    public void onLoadingStarted() {
        thumbVisible = true;
        if (thumbView != null && thumbView.getVisibility() == GONE) {
            thumbView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 网络不可用
     */
    public void onNoNetwork() {
        showLoading();
        // The toast appears only when there is no connection at all. The loading layout is shown
        // either way.
        if (!NetworkUtils.isNetworkConnected()) {
            new ToastHelper(context).show(context.getString(R.string.network_not_connected));
        }
    }

    public void onResumed() {

    }

    /**
     * 播放错误
     *
     * @param errorMessage 错误消息
     */
    public void onError(String errorMessage) {
        showError();
    }

    /**
     * 切换播放或暂停视图（左下角）
     */
    protected void togglePlayback() {
        if (player == null) {
            return;
        }
        if (playerIsPlaying()) {
            pausePlayer();
        } else {
            startPlayer(false);
        }
    }

    public boolean playerIsPlaying() {
        return player != null && player.isPlaying();
    }

    public void startPlayer(boolean fromUser) {
        if (player != null) {
            player.start();
        }
        if (listener != null) {
            listener.onPauseChanged(fromUser);
        }
        // On mobile data the flag is set once and then stays set.
        if (NetworkUtils.isMobileConnected() && !AppConfig.userDismissed) {
            markUserDismissed();
        }
    }

    public void pausePlayer() {
        if (player != null) {
            player.pause();
        }
        if (listener != null) {
            listener.onPauseClick();
        }
    }

    /**
     * Seek to the position.
     *
     * @param pos seek position，milli seconds
     */
    public void seekTo(long pos) {
        // The loading layout is shown before the seek. pos is in milliseconds.
        showLoading();
        if (player != null) {
            player.playFrom(pos);
        }
        if (listener != null) {
            listener.onSeek(pos);
        }
    }

    /**
     * 切换播放状态
     */
    public void togglePlaying() {
        if (player == null) {
            return;
        }
        // Flips the flag and enters or leaves full screen to match. singleMode is passed on when
        // entering.
        playing = !playing;
        if (playing) {
            player.enterFullScreen(singleMode);
        } else {
            player.exitFullScreen();
        }
        if (listener != null) {
            listener.onPlayingChanged(playing);
        }
    }

    /**
     * Return if the player is muted.
     *
     * @return muted
     */
    public boolean isMuted() {
        return muted;
    }

    /**
     * Mute status changed.
     */
    /**
     * Mutes or unmutes this controller's player.
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
        applyVolume();
    }

    public void toggleMute() {
        // Changes only this controller's state and the player volume. Nothing is written to
        // VideoMuteSettings here.
        muted = !muted;
        applyVolume();
    }

    protected void resetPlayer() {
        if (player == null) {
            return;
        }
        player.requestAudioFocus();
    }

    /**
     * 设置音量
     */
    public void applyVolume() {
        if (player == null) {
            return;
        }
        // Either silent or full player volume, with nothing in between.
        player.setVolume(muted ? 0.0f : 1.0f);
    }

    /**
     * Synchronize the volume and mute status.
     */
    public void syncVolume() {
        // Saves the music stream volume first. The listener is then told only when the volume
        // crosses zero.
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // save first
        VideoMuteSettings.saveVolume(context, currentVolume);
        updateMuteState(currentVolume);
    }

    /**
     * Update mute status following volume settings.
     *
     * @param currentVolume current volume
     */
    protected void updateMuteState(int currentVolume) {
        // lastVolume starts at 0, so the first non-zero reading counts as unmuting. The reported
        // value is the muted field, not one derived from the volume.
        if ((lastVolume <= 0 && currentVolume > 0) ||                      // from mute to not mute
                (lastVolume > 0 && currentVolume <= 0)) {                  // from not mute to mute
            if (listener != null) {
                listener.onMuteChanged(muted);
            }
        }
        lastVolume = currentVolume;
    }
    
    /*
     * 监听音量变化
     * */
    public void registerVolumeReceiver() {
        // Registered on attach and unregistered on detach. Each call creates a new receiver.
        volumeReceiver = new VolumeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        context.registerReceiver(volumeReceiver, filter);
    }

    public void unregisterVolumeReceiver() {
        // unregisterReceiver throws if the receiver is not registered, so the exception is caught.
        try {
            context.unregisterReceiver(volumeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class VolumeReceiver extends BroadcastReceiver {

        private VolumeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                syncVolume();
            }
        }
    }

    public int getDefaultVolume() {
        if (audioManager != null) {
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // 30% of the maximum, rounded down by integer division: a maximum of 15 gives 4.
            // Returns 3 when there is no audio manager.
            return maxVolume * 3 / 10;
        }
        return 3;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerVolumeReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterVolumeReceiver();
    }

    /**
     * 销毁，释放资源
     */
    public void release() {
        // Clearing and nulling the hide handler makes later show calls skip scheduling through
        // their null checks. The thumbnail's image request is cleared before the reference is
        // dropped.
        removeAllViews();
        if (rotationListener != null) {
            rotationListener.disable();
        }
        if (thumbView != null) {
            ImageLoader.clear(getContext(), thumbView);
            thumbView = null;
        }
        player = null;
        listener = null;
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler = null;
        }
    }

    public boolean isFinished() {
        return ended;
    }

    public void onPlaybackStopped() {
    }

    /**
     * The video ended: controllers that have a cover show it again (the player calls this).
     */
    public void showThumb() {
    }

    public void onPlaybackReset() {
    }

    @Override
    public void onMuteChanged(boolean muted) {
    }

    public interface VideoControllerListener {

        /**
         * ended
         */
        void onComplete();

        /**
         * mute status changed
         *
         * @param muted is muted
         */
        void onMuteChanged(boolean muted);

        /**
         * fullscreen status changed
         *
         * @param isFullscreen is fullscreen
         */
        void onFullscreenChanged(boolean isFullscreen);

        /**
         * controller visibility changed
         *
         * @param isVisible is visible
         */
        void onControlsVisibilityChanged(boolean isVisible);

        void onPauseChanged(boolean isPause);

        void onSeek(long position);

        void onPauseClick();

        void onPlayingChanged(boolean playing);

        void onBuffering();

        void onRetryClick();

        void onErrorMessage(String error);

        void onProgressChanged(float percent);

        void onLoopChanged(boolean b);

        void onFollowNumChanged();

        void onReplay();

        /**
         * An ad's click target (or its page) was tapped; url is where it leads.
         */
        default void onAdDetailClick(String url) {
        }

        /**
         * The user skipped the ad; isSkipAll skips all the ads before the video.
         */
        default void onAdSkipClick(boolean isSkipAll) {
        }

        /**
         * The video was tapped twice (the heart has shown).
         */
        default void onDoubleClick() {
        }

        /**
         * The share button on the video was tapped.
         */
        default void onShareClick() {
        }

        /**
         * A play speed was picked (-1 when the speed list opens).
         */
        default void onGearClick(float speed) {
        }

        /**
         * The button that opens the whole video was tapped.
         */
        default void onFullVideoClick() {
        }
    }

    public void setOnVideoControllerListener(VideoControllerListener listener) {
        this.listener = listener;
    }

    /**
     * @return the bottomLayout
     */
    public View getBottomView() {
        return bottomLayout;
    }

    /**
     * @return the topLayout
     */
    public View getTopView() {
        return topLayout;
    }

    public void setPlaceDefaultDrawable(int resId) {
        placeholderRes = resId;
    }

}
