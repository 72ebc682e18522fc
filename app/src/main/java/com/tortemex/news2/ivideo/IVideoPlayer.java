/*
 * An abstract FrameLayout video player that drives the one shared engine held by VideoPlayer's
 * singleton and keeps its controls, touch gestures, full-screen copies and play statistics in step
 * with that engine. Players register in ActivePlayerStack, and the top entry counts as the current
 * player for isCurrentPlayer, the volume receiver, the orientation listener and the static pause,
 * resume and back helpers. Playback runs through setVideoUrl, prepareVideo (state 1), onPrepared
 * (texture attached, state 2), then progress and seek callbacks, and ends in onCompletion, which
 * tears down the engine and the surface. Going full screen builds a fresh instance of the same
 * subclass on the window's decor view and pushes it on the stack. exitFullscreen pops that copy
 * and hands the saved state back to the player below through onGoBack. Play time is summed between
 * start and pause and reported as either a video statistic or an ad request.
 */
package com.tortemex.news2.ivideo;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.bean.statistics.VStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.service.AudioPlayService;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.lang.reflect.Constructor;

import unnamed.ActivePlayerStack;
import unnamed.AppConfig;
import unnamed.UserAccountPrefs;
import unnamed.BeanRequest;
import unnamed.IfengLogger;
import unnamed.NetworkUtils;
import unnamed.VideoUtils;
import unnamed.PlayerCallback;
import unnamed.ReadRecordStore;
import unnamed.VideoParams;
import unnamed.VideoPlayer;

/**
 * Subclasses supply the layout, which must contain the views with ids start, fullscreen, progress,
 * current, total, layout_bottom and surface_container, because initViews casts each one and sets
 * listeners on it without a null check.
 */
@NBSInstrumented
public abstract class IVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener, View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, PlayerCallback {
    /**
     * Process-wide switches shared by every player: isAutoResumeEnabled and isMobileDataAllowed
     * decide in exitFullscreen whether a screenType 3 player restarts the engine on return, and
     * ignoreLifecycleCallbacks makes onPause do nothing.
     */
    public static boolean isAutoResumeEnabled = true;
    public static boolean isMobileDataAllowed = false;
    public static boolean ignoreLifecycleCallbacks = false;
    public static boolean isAutoPlayEnabled = true;

    /**
     * One receiver for the whole process, created by registerVolumeReceiver and set back to null
     * by unregisterVolumeReceiver.
     */
    protected static VolumeReceiver volumeReceiver;
    /**
     * A permanent focus loss releases every player and the engine; a transient loss only pauses
     * the engine and leaves playState as it was.
     */
    public static AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    releaseAll();
                    IfengLogger.logDebug("IVideoPlayer", "AUDIOFOCUS_LOSS [" + this.hashCode() + "]");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    VideoPlayer.getInstance().mediaPlayer.ifengPlayerPause();
                    IfengLogger.logDebug("IVideoPlayer", "AUDIOFOCUS_LOSS_TRANSIENT [" + this.hashCode() + "]");
                    break;
            }
        }
    };

    /**
     * Null means a user-started play. reportVideoStat sends CURRENT_SHOW_PLAY as atype auto and
     * COINTINUE_PLAY as ptype order, and a click on start outside the playing and paused states
     * resets the type to null.
     */
    public static enum AutoPlayType {
        COINTINUE_PLAY,
        CURRENT_SHOW_PLAY;
    }

    /**
     * Handed to the engine's prepare only for a remote url; downloaded copies and local files are
     * prepared with null.
     */
    public VideoParams dataSource;
    /**
     * Passed to the engine's prepare; onCompletion records the last video only while the value is
     * still 102.
     */
    protected int playerType = 102;
    protected boolean isMuted = false;

    // 0 空闲, 1 准备中, 2 播放中, 3 拖动缓冲, 5 暂停, 6 播放完成, 7 出错
    public int playState = -1;
    // 2、3 为全屏
    public int screenType =  -1;
    /**
     * Empty means no video is set, and togglePlayback then does nothing; setVideoUrl compares
     * against it to skip an unchanged url.
     */
    public String videoUrl = "";

    public LottieAnimationView startButton;
    public SeekBar progressBar;
    public ImageView fullscreenButton;
    public TextView currentTimeView;
    public TextView totalTimeView;
    public ViewGroup surfaceContainer;
    public ViewGroup bottomLayout;

    /**
     * While this is non-null, onSurfaceTextureDestroyed returns false, so the system keeps the
     * texture alive and the shared texture view can move between containers without losing the
     * picture. onCompletion and exitFullscreen set it to null.
     */
    public SurfaceTexture surfaceTexture;

    /**
     * A start position in milliseconds that onPrepared applies once after the engine starts; -1
     * means there is none.
     */
    public long pendingSeekMs = -1;
    /**
     * Read once in initViews; onTouch scales horizontal drags by the width and vertical drags by
     * the height.
     */
    protected int screenWidth;
    protected int screenHeight;
    /************************ 音频相关 ************************/
    protected int startVolume;
    /**
     * Used only for STREAM_MUSIC in the full-screen volume gesture.
     */
    protected AudioManager audioManager;
    protected boolean isVolumeGesture;

    /************************ 视频相关 ************************/
    protected int seekStartPosition;      // 拖动开始时的位置
    /**
     * The target in milliseconds, updated on each horizontal move and turned into a percentage on
     * ACTION_UP.
     */
    protected int seekTargetPosition;       // 拖动的时间
    protected boolean isSeekGesture;      // 是不是在拖动界面

    /************************ 视频播放过程相关 ************************/
    protected long pausedPosition = 0;
    protected boolean isSeekingByUser = false;          // 手势拖动中，暂停进度刷新

    protected float touchDownX;
    protected float touchDownY;

    /************************ 外部事件监听 ************************/
    protected OnCompletionListener onCompletionListener;
    /**
     * True from ACTION_DOWN until up or cancel; setProgressValues leaves the bar's primary
     * progress alone meanwhile, so engine ticks don't fight the finger.
     */
    protected boolean isTouching;
    public boolean isLocked = false;

    /**
     * Created in initViews on the constructing thread's looper. It carries the 10-second prepare
     * timeout, and both onDetachedFromWindow and onCompletion clear it.
     */
    protected Handler handler;
    protected View rootView;

    /************************ 数据统计 用于上报 ************************/
    protected String statRef; // 来源
    private String statType; // 页面类型
    protected String videoId = "";
    protected String statColumnId; // 栏目id
    protected String statPageId;

    protected String recomToken;
    protected String simId;
    protected String recommendNum;

    protected String refType;
    private String statTag;
    private String statSrc;
    private long statDuration; // 为 -1 时不上报
    protected String videoType;
    protected String showType;
    protected String statSource;
    // The recommendation's xtoken, sent with the replay statistic (no caller sets it yet)
    protected String xToken;
    // The video was started again from its end (onReplay); nothing reads it yet.
    protected boolean isReplay;

    protected AutoPlayType autoPlayType = null;

    public String entryPoint;

    // 记录播放时间的字段
    protected long playStartTime;
    protected long accumulatedPlayTime;
    protected long playEndTime;
    protected boolean isPlaybackStarted;

    protected String lastVideoId;
    /**
     * Set by setPendingVideo or setPlayNext and handed to onCompletionListener on completion or on
     * leaving the last full-screen player.
     */
    private boolean playNext = false;
    private String pendingUrl;
    private int pendingPlayType;
    private VideoParams pendingDataSource;
    /**
     * Only reportVideoFinish reads this flag; while it is false the finished-play statistic is
     * skipped.
     */
    private boolean isReportEnabled = true;

    protected boolean isSwitching;

    /**
     * Both are filled together by setAd; reportAdPlay reads each of them.
     */
    public ChannelItemBean adItem;
    public Extension linkExtension;
    private OnPreparedListener onPreparedListener;

    /**
     * Each constructor inflates the layout at once through initViews, so getLayoutId runs inside
     * the superclass constructor, before any field initializer of the subclass.
     */
    public IVideoPlayer(Context context) {
        super(context);
        initViews(context);
    }

    public IVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public IVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public IVideoPlayer setAutoPlayType(@NonNull AutoPlayType autoPlayType) {
        this.autoPlayType = autoPlayType;
        return this;
    }

    public void initViews(Context context) {
        // View.inflate with this as root puts the layout's views directly inside this FrameLayout,
        // so the findViewById calls below search them.
        rootView = View.inflate(context, getLayoutId(), this);
        startButton = (LottieAnimationView) findViewById(R.id.start);
        fullscreenButton = (ImageView) findViewById(R.id.fullscreen);
        progressBar = (SeekBar) findViewById(R.id.progress);
        currentTimeView = (TextView) findViewById(R.id.current);
        totalTimeView = (TextView) findViewById(R.id.total);
        bottomLayout = (ViewGroup) findViewById(R.id.layout_bottom);
        surfaceContainer = (ViewGroup) findViewById(R.id.surface_container);

        startButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        bottomLayout.setOnClickListener(this);
        surfaceContainer.setOnClickListener(this);
        // Touches on the video area go to onTouch, which returns false so the container's click
        // listener still fires.
        surfaceContainer.setOnTouchListener(this);

        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        handler = new Handler();
    }

    /**
     * Returns false and changes nothing but playState when the url is empty, and returns false
     * untouched when the same url is already set; otherwise stores the values, drops to state 0
     * and returns true.
     */
    public boolean setVideoUrl(@Nullable String url, VideoParams params, int screenType, String entryPoint) {
        if (TextUtils.isEmpty(url)) {
            playState = -1;
            return false;
        }
        if (!(TextUtils.isEmpty(this.videoUrl))
                && TextUtils.equals(videoUrl, url)) {
            return false;
        }
        this.entryPoint = entryPoint;
        this.videoUrl = TextUtils.isEmpty(url) ? "" : url;
        this.screenType = screenType;
        this.dataSource = params;
        // State 0 releases the shared engine, but only if this view is the stack's top entry, so a
        // fresh or inline view never stops another player.
        setUiWitStateAndScreen(0);
        // When the engine is already on this url, this view is registered through rememberLast so
        // the stack can find it again.
        if (videoUrl.equals(VideoPlayer.getInstance().currentUrl)) {
            IfengLogger.logDebug("IVideoPlayer", "put scroll listener");
            ActivePlayerStack.rememberLast(this);
        }
        return true;
    }

    /**
     * Ignored for an empty url. The values stay here until startWindowFullscreen copies them into
     * the full-screen instance.
     */
    public void setPendingVideo(String url, VideoParams params, int type) {
        if (!TextUtils.isEmpty(url)) {
            playNext = true;
            pendingUrl = url;
            pendingPlayType = type;
            this.pendingDataSource = params;
        }
    }

    // 点击切换视频播放/暂停状态
    protected void togglePlayback() {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }

        // Playing (2) pauses the engine, shows state 5 and stops the timer without a report;
        // paused (5) resumes; completed (6) starts again, reapplies mute and sends a repeat
        // statistic; every other state starts playback.
        if (playState == 2) {
            IfengLogger.logDebug("IVideoPlayer", "pauseVideo [" + this.hashCode() + "] ");
            VideoPlayer.getInstance().mediaPlayer.ifengPlayerPause();
            setUiWitStateAndScreen(5);
            pausePlayTiming(false);
        } else if (playState == 5) {
            resumePlayback();
        } else if (playState == 6) {
            startPlayback();
            if (isMuted) {
                VideoPlayer.getInstance().setVolume(0f);
            }
            new ActionStatistic.Builder()
                    .addType(StatisticUtil.StatisticRecordAction.repeat)
                    .addId(videoId)
                    .addSrc(statSource)
                    .addRecomToken(recomToken)
                    .addSimId(simId)
                    .builder().runStatistics();
        }
        else {
            startPlayback();
        }
    }


    /**
     * The listener hears of every call, including the early return below.
     */
    public void prepareVideo() {
        IfengLogger.logDebug("IVideoPlayer", "prepareVideo [" + this.hashCode() + "] ");
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }
        // Fast path: when the engine's saved state (bufferedTime) is 2 and it already holds this
        // url, only the UI is set to playing and nothing is prepared again.
        if (VideoPlayer.getInstance().bufferedTime == 2 &&
                VideoPlayer.getInstance().currentUrl.equals(videoUrl)) {
            setUiWitStateAndScreen(VideoPlayer.getInstance().bufferedTime);
            return;
        }

        // The stack is released before this view is pushed, so this view becomes the top entry
        // that isCurrentPlayer and the callbacks rely on.
        ActivePlayerStack.releaseAll(false);
        ActivePlayerStack.push(this);
        // Keeps the screen on during playback; onCompletion clears the flag.
        VideoUtils.findActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ActivePlayerStack.clearLast();
        ActivePlayerStack.rememberLast(this);

        // Source order: a downloaded copy of the url first, then the url itself as a local file
        // path, and only then the remote url with its dataSource.
        if (VideoUtils.isDownloaded(videoUrl)) {
            String downloadedPath = VideoUtils.getDownloadedFilePath(videoUrl);
            VideoPlayer.getInstance().prepare(downloadedPath, null, playerType);
        } else if (new File(videoUrl).exists()) {
            VideoPlayer.getInstance().prepare(videoUrl, null, playerType);
        }
        else {
            VideoPlayer.getInstance().prepare(videoUrl, dataSource, playerType);
        }

        // State 1 resets the bar and both time labels to zero before the engine reports back.
        setUiWitStateAndScreen(1);
        AudioPlayService.sendStopCommand();
        if (handler != null) {
            // Timeout: if the engine hasn't reached onPrepared within 10000 ms, everything is
            // released and state 7 is shown. A late onPrepared then sees a state other than 1 and
            // errors out too.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (playState == 1) {
                        ActivePlayerStack.releaseAll(false);
                        setUiWitStateAndScreen(7);
                    }
                }
            }, 10000);
        }
    }

    /**
     * Moves the single texture view shared by all players into this container. It is created once
     * with the application context, so it can outlive this view's activity. addView throws if the
     * view still has a parent, which is why every path that hands it over first empties its old
     * container.
     */
    public void addTextureView() {
        IfengLogger.logDebug("IVideoPlayer", "addTextureView [" + this.hashCode() + "] ");
        if (surfaceContainer.getChildCount() > 0) {
            surfaceContainer.removeAllViews();
        }

        if (VideoPlayer.resizeTextureView == null) {
            VideoPlayer.resizeTextureView = new IResizeTextureView(getContext().getApplicationContext());
        }
        VideoPlayer.resizeTextureView.setVideoSize(VideoPlayer.getInstance().getVideoSize());
        VideoPlayer.resizeTextureView.setRotation(VideoPlayer.getInstance().getPosition());
        VideoPlayer.resizeTextureView.setSurfaceTextureListener(this);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        surfaceContainer.addView(VideoPlayer.resizeTextureView, layoutParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A full-screen copy forces landscape as soon as it is attached to the window.
        if (screenType == 2) {
            VideoUtils.findActivityFromThemeWrapper(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Builds a full-screen copy of this player over the whole decor view; the degree argument is
     * passed by callers, but the body doesn't read it.
     */
    public void startWindowFullscreen(int degree) {
        IfengLogger.logInfo("IVideoPlayer", "startWindowFullscreen  [" + this.hashCode() + "] ");
        IVideoPlayer.hideSystemUi(getContext());
        ViewGroup vg = (ViewGroup) VideoUtils.findActivity(getContext()).getWindow().getDecorView();
        // Only one full-screen window exists at a time; an earlier one under the same id is
        // removed first.
        View old = vg.findViewById(R.id.video_full_window_id);
        if (old != null) {
            vg.removeView(old);
        }
        // Frees the shared texture view from this container so the copy's addTextureView can add
        // it.
        if (surfaceContainer.getChildCount() > 0) {
            surfaceContainer.removeAllViews();
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Clears the system bar background flag; exitFullscreen adds it back.
                VideoUtils.findActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

            // Reflection requires every concrete subclass to have a public constructor taking only
            // a Context; without one the exception is only printed and no copy is added.
            Constructor<IVideoPlayer> constructor = ((Class<IVideoPlayer>) IVideoPlayer.this.getClass()).getConstructor(Context.class);
            final IVideoPlayer tvp = constructor.newInstance(getContext());
            tvp.setId(R.id.video_full_window_id);
            // The copy's videoUrl is still empty, so setVideoUrl always goes through; its state-0
            // step releases nothing, because the new view isn't on the stack yet. The next line
            // then gives it this player's state.
            tvp.setVideoUrl(videoUrl, dataSource, 2, this.entryPoint);
            tvp.setUiWitStateAndScreen(playState);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            vg.addView(tvp, lp);
            // Handing over the texture makes the copy's onSurfaceTextureAvailable reattach the
            // existing texture instead of creating a second Surface.
            if (surfaceTexture != null)
                tvp.setSurfaceTexture(surfaceTexture);
            tvp.addTextureView();
            tvp.setPendingVideo(this.pendingUrl, this.pendingDataSource, this.pendingPlayType);
            tvp.setOnCompletionListener(onCompletionListener);
            tvp.setAd(this.adItem);
            IVideoPlayer.this.setFullWindowInfo(tvp);
            // Pushed last, so the copy becomes the top entry for back presses, volume and
            // orientation, while this player stays below it and later receives onGoBack.
            ActivePlayerStack.push(tvp);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always opens full screen with 90, whatever the reset was.
     */
    public void onPlayerReset() {
        startWindowFullscreen(90);
    }

    /**
     * Removes both overlay players by id; the system UI is restored only when a full-screen one
     * was present.
     */
    public void removeFullWindow() {
        ViewGroup decorView = (ViewGroup) VideoUtils.findActivity(getContext()).getWindow().getDecorView();
        View full = decorView.findViewById(R.id.video_full_window_id);
        View tiny = decorView.findViewById(R.id.video_tiny_id);
        if (full != null) {
            decorView.removeView(full);
            IVideoPlayer.restoreSystemUi(getContext());
        }
        if (tiny != null) {
            decorView.removeView(tiny);
        }
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int vId = v.getId();
        // Clicks on the bottom bar and the video area reach this method too, but only the
        // fullscreen and start ids act.
        if (vId != R.id.fullscreen) {
            if (vId == R.id.start) {
                if (playState != 2 && playState != 5) {
                    // A manual start clears the auto-play type, so later statistics don't report
                    // it as auto; a pause or resume keeps the type.
                    setAutoPlayType(null);
                }
                togglePlayback();
            }
        } else {
            IfengLogger.logInfo("IVideoPlayer", "onClick fullscreen [" + this.hashCode() + "] ");
            // A finished video ignores the fullscreen button; the instrumentation exit runs before
            // the return to keep the enter/exit calls paired.
            if (playState == 6) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // In full screen the button acts like back, through the static onBackPressed on the
            // stack's top player.
            if (screenType == 2) {
                onBackPressed();
            } else {
                IfengLogger.logDebug("IVideoPlayer", "toFullscreenActivity [" + this.hashCode() + "] ");
                onPlayerReset();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (v.getId() == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    IfengLogger.logInfo("IVideoPlayer", "onTouch surfaceContainer actionDown [" + this.hashCode() + "] ");
                    isTouching = true;
                    touchDownX = x;
                    touchDownY = y;
                    isVolumeGesture = false;
                    isSeekGesture = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    IfengLogger.logInfo("IVideoPlayer", "onTouch surfaceContainer actionMove [" + this.hashCode() + "] ");
                    float deltaX = x - touchDownX;
                    float deltaY = y - touchDownY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    // A gesture is chosen once per touch, only in full screen (screenType 2) and
                    // only after either axis passes 80 px. Horizontal wins whenever absDeltaX
                    // reaches 80: a drag of 90 by 120 seeks, while 40 by 100 changes the volume.
                    if (screenType == 2) {
                        if (!isSeekGesture && !isVolumeGesture) {
                            if (absDeltaX > 80 || absDeltaY > 80) {
                                isSeekingByUser = true;
                                if (absDeltaX >= 80) {
                                    // No seek starts in the error state, although isSeekingByUser
                                    // is still set and progress updates pause until the finger
                                    // lifts.
                                    if (playState != 7) {
                                        isSeekGesture = true;
                                        seekStartPosition = getCurrentPositionWhenPlaying();
                                    }
                                } else { // 拖动屏幕修改音量
                                    isVolumeGesture = true;
                                    startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                }
                            }
                        }
                    }
                    if (isSeekGesture) {
                        int dur = getDuration();
                        // Example: start 60000 ms, duration 600000 ms, width 1080 px, deltaX 270
                        // gives 60000 + 600000 × 270 / 1080 = 210000 ms, capped at the duration.
                        int toPosition = (int) (seekStartPosition + dur * deltaX / screenWidth);
                        if (toPosition > dur) toPosition = dur;
                        seekTargetPosition = toPosition;
                        int showTimePosition = toPosition;
                        String seekTime = VideoUtils.formatMillis(showTimePosition);
                        String totalTime = VideoUtils.formatMillis(dur);
                        showSeekDialog(deltaX, seekTime, showTimePosition, totalTime, dur);
                    }
                    if (isVolumeGesture) {
                        // Flipped so that an upward drag, which has a negative raw deltaY, raises
                        // the volume.
                        deltaY = -deltaY;
                        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // Three screen heights of drag span the full range. Example: max 15,
                        // height 1920, 320 px up gives (int) 7.5 = 7 steps; with startVolume 6 the
                        // dialog gets 40 + 50 = 90 percent.
                        int deltaVolume = (int) (max * deltaY * 3 / screenHeight);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, startVolume + deltaVolume, 0);
                        int nVolume = (int) (startVolume * 100 / max + deltaY * 3 * 100 / screenHeight);
                        showVolumeDialog(-deltaY, nVolume);
                    }
                    break;
                // A cancel hides the dialogs and resumes progress updates without seeking.
                case MotionEvent.ACTION_CANCEL:
                    isTouching = false;
                    hideSeekDialog();
                    hideVolumeDialog();
                    isSeekingByUser = false;
                    break;
                case MotionEvent.ACTION_UP:
                    IfengLogger.logInfo("IVideoPlayer", "onTouch surfaceContainer actionUp [" + this.hashCode() + "] ");
                    isTouching = false;
                    hideSeekDialog();
                    hideVolumeDialog();
                    if (isSeekGesture) {
                        int dur = getDuration();
                        // Converts the target to a percentage of the duration: 210000 × 100 /
                        // 600000 = 35. A duration of 0 is treated as 1 to avoid dividing by zero.
                        int vpProgress = seekTargetPosition * 100 / (dur == 0 ? 1 : dur);
                        seekTo(vpProgress);
                        progressBar.setProgress(vpProgress);
                    }
                    isSeekingByUser = false;
                    break;
            }
        }
        return false;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }


    /**
     * Stores the state first; only states 0, 1 and 6 change anything else here.
     */
    public void setUiWitStateAndScreen(int state) {
        playState = state;
        switch (playState) {
            case 0:
                if (isCurrentPlayer())
                    VideoPlayer.getInstance().release();
                break;
            case 1:
                resetProgress();
                break;
            case 6:
                progressBar.setProgress(100);
                // A finished video shows the total time as the current time.
                currentTimeView.setText(totalTimeView.getText());
                break;
        }
    }

    public void setPlayNext(boolean playNext) {
        this.playNext = playNext;
    }

    public boolean getPlayNext() {
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending runnables, the 10-second prepare timeout among them, so none runs against
        // a detached view.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    public void updateProgress() {
        // Skipped while a touch gesture is seeking, so the engine's position doesn't overwrite the
        // dragged value.
        if (isSeekingByUser) {
            return;
        }
        int currentPosition = getCurrentPositionWhenPlaying();
        long duration = getDuration();
        int progress = 0;
        if (currentPosition != 0 && duration != 0) {
            // Example: 30000 ms played of 120000 ms gives 30000 × 100 / 120000 = 25. Either value
            // at 0 leaves the progress at 0, which setProgressValues then ignores.
            progress = (int) (currentPosition * 100 / duration);
        }
        setProgressValues(progress, VideoPlayer.getInstance().getBufferPercent(),
                currentPosition, (int) duration);
    }

    /**
     * Zero values for progress, buffer and current time are ignored, so the last shown values
     * stay. A buffer above 95 is shown as full, for example 97 becomes 100, while the total label
     * is always rewritten.
     */
    public void setProgressValues(int progress, int secProgress, int currentTime, int totalTime) {
        if (progress != 0 && !isTouching){
            progressBar.setProgress(progress);
        }
        if (secProgress > 95) secProgress = 100;
        if (secProgress != 0) {
            progressBar.setSecondaryProgress(secProgress);
        }

        if (currentTime != 0) {
            currentTimeView.setText(VideoUtils.formatMillis(currentTime));
        }
        totalTimeView.setText(VideoUtils.formatMillis(totalTime));
    }

    public int getCurrentPositionWhenPlaying() {
        int position = 0;
        // Only playing and paused states ask the engine; every other state yields 0, which also
        // makes a seek drag start from the beginning.
        if (playState == 2 ||
                playState == 5) {
            long time = VideoPlayer.getInstance().getCurrentTime();
            position = (int) time;
        }
        return position;
    }

    public int getDuration() {
        long duration = VideoPlayer.getInstance().getDuration();
        return (int) duration;
    }

    public boolean isCurrentPlayer() {
        // Identity comparison: only this exact view counts, not another player on the same url.
        if (ActivePlayerStack.peek() != null && ActivePlayerStack.peek() == this) {
            return true;
        } else {
            return false;
        }
    }

    public void resetProgress() {
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        currentTimeView.setText(VideoUtils.formatMillis(0));
        totalTimeView.setText(VideoUtils.formatMillis(0));
    }

    @Override
    public int getScreenType() {
        return screenType;
    }

    @Override
    public String getUrl() {
        return videoUrl;
    }

    public int getState() {
        return playState;
    }

    @Override
    public void onPrepared() {
        IfengLogger.logInfo("IVideoPlayer", "onPrepared  [" + this.hashCode() + "] ");
        // A prepare that arrives after the timeout or a reset (state no longer 1) releases
        // everything and shows an error instead of playing.
        if (playState != 1) {
            ActivePlayerStack.releaseAll(false);
            setUiWitStateAndScreen(7);
            return;
        }
        // Order matters: the texture view is attached before the engine starts, then state 2 is
        // set and the timer begins.
        addTextureView();
        VideoPlayer.getInstance().mediaPlayer.ifengPlayerStart();
        setUiWitStateAndScreen(2);
        startPlayTiming();
        // The pending position is applied once, after start, and -1 marks it used. It reaches
        // seekTo as a 0–100 percentage of the duration, like the seek bar paths.
        if (pendingSeekMs != -1) {
            int dur = getDuration();
            seekTo(pendingSeekMs * 100 / (dur == 0 ? 1 : dur));
            pendingSeekMs = -1;
        }
    }

    @Override
    public void onPause() {
        // With the global flag set, lifecycle pauses leave playback and the timer untouched.
        if (ignoreLifecycleCallbacks) {
            return;
        }
        pausePlayTiming(false);
        // The state is saved into the engine's bufferedTime field, where onResume and prepareVideo
        // read it back.
        VideoPlayer.getInstance().bufferedTime = playState;
        // Playing or seeking pauses and becomes 5, a paused player stays 5, and any other state
        // drops to 0, which releases the engine if this view is the top entry.
        if (playState == 2 || playState == 3) {
            VideoPlayer.getInstance().mediaPlayer.ifengPlayerPause();
            setUiWitStateAndScreen(5);
        } else if (playState != 5) {
            setUiWitStateAndScreen(0);
        }
    }

    @Override
    public void onResume() {
        // Only a player that was playing or seeking when paused resumes; a full-screen one also
        // gets landscape back.
        if (VideoPlayer.getInstance().bufferedTime == 2 || VideoPlayer.getInstance().bufferedTime == 3) {
            resumePlayback();
            if (screenType == 2) {
                VideoUtils.findActivityFromThemeWrapper(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    @Override
    public void onProgressUpdate() {
        updateProgress();
    }

    @Override
    public void onSeekSuccess() {
        IfengLogger.logInfo("IVideoPlayer", "onSeekSuccess  [" + this.hashCode() + "] ");
        IfengLogger.logDebug("IVideoPlayer", "seek:" + VideoPlayer.getInstance().mediaPlayer.ifengPlayerGetCurrentShowTime());
        // The seek is done, so state 3 goes back to playing and the engine's startPosition is
        // cleared to -1.
        setUiWitStateAndScreen(2);
        VideoPlayer.getInstance().startPosition = -1;
    }

    @Override
    public void onAutoCompletion() {
        IfengLogger.logInfo("IVideoPlayer", "onAutoCompletion  [" + this.hashCode() + "] ");
        // Releases the stack with true, then tells the listener whether a pending video is queued.
        ActivePlayerStack.releaseAll(true);
        if (onCompletionListener != null) {
            onCompletionListener.onPlayerCompletion(playNext);
        }
    }

    @Override
    public void onCompletion(boolean auto) {
        IfengLogger.logInfo("IVideoPlayer", "onCompletion  [" + this.hashCode() + "] ");
        // The timer stops and the total play time is reported.
        pausePlayTiming(true);
        // A natural end shows state 6 with the bar at 100; any other end resets to 0.
        if (auto) {
            setUiWitStateAndScreen(6);
        } else {
            setUiWitStateAndScreen(0);
        }
        if (surfaceContainer.getChildCount() > 0) {
            surfaceContainer.removeAllViews();
        }
        if (playerType == 102) {
            VideoPlayer.getInstance().recordLastVideo();
        }
        // Drops the shared texture view and this player's texture, so the next addTextureView
        // builds a new view and onSurfaceTextureAvailable takes a new Surface.
        VideoPlayer.resizeTextureView = null;
        surfaceTexture = null;
        VideoPlayer.getInstance().release();
        VideoUtils.findActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        removeFullWindow();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean exitFullscreen() {
        if (screenType == 2 || screenType == 3) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                VideoUtils.findActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            // A stack of one means no inline player is waiting below, so playback ends entirely:
            // the listener is told, the top player completes with false (state 0) and the engine
            // is released.
            if (ActivePlayerStack.callbackStack.size() == 1) {
                if (onCompletionListener != null) {
                    onCompletionListener.onPlayerCompletion(playNext);
                }
                if (ActivePlayerStack.peek() != null){
                    ActivePlayerStack.pop().onCompletion(false);
                }
                VideoPlayer.getInstance().release();
                restoreSystemUi(getContext());
                return true;
            } else {
                ViewGroup vp = (ViewGroup) VideoUtils.findActivity(getContext()).getWindow().getDecorView();
                // Removes this full-screen view and hands the shared texture view back by emptying
                // its container.
                vp.removeView(this);
                if (surfaceContainer.getChildCount() > 0) {
                    surfaceContainer.removeAllViews();
                    surfaceTexture = null;
                }
                // A screenType 3 player with auto-resume restarts the engine on Wi-Fi or when
                // mobile data is allowed and saves 2; otherwise it saves 5. Any other player saves
                // its current state.
                if (this.screenType == 3 && isAutoResumeEnabled) {
                    if (NetworkUtils.isWifi() || isMobileDataAllowed) {
                        VideoPlayer.getInstance().mediaPlayer.ifengPlayerStart();
                        VideoPlayer.getInstance().bufferedTime = 2;
                    } else {
                        VideoPlayer.getInstance().bufferedTime = 5;
                    }
                } else {
                    VideoPlayer.getInstance().bufferedTime = playState;
                }
                // Since the stack held more than one player, a player remains after the pop to
                // receive onGoBack.
                ActivePlayerStack.pop();
                ActivePlayerStack.peek().onGoBack();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onGoBack() {
        IfengLogger.logInfo("IVideoPlayer", "goBackThisListener  [" + this.hashCode() + "] ");
        // Takes the state saved by exitFullscreen, reattaches the shared texture view and returns
        // the window to portrait with the action bar shown.
        playState = VideoPlayer.getInstance().bufferedTime;
        setUiWitStateAndScreen(playState);
        addTextureView();
        restoreSystemUi(getContext());
    }

    @Override
    public void onBufferUpdate(int time) {
    }

    @Override
    public void onError(int what, int extra) {
        IfengLogger.logError("IVideoPlayer", "onError " + what + " - " + extra + " [" + this.hashCode() + "] ");
        // Every player is released and state 7 shown; if playback never started, a not-finished
        // statistic with zero duration is sent.
        ActivePlayerStack.releaseAll(false);
        setUiWitStateAndScreen(7);
        if (!isPlaybackStarted) {
            checkNetworkAndPlay();
        }
    }

    @Override
    public void onVideoSizeChanged() {
        IfengLogger.logInfo("IVideoPlayer", "onVideoSizeChanged  [" + this.hashCode() + "] ");
        // Relies on the shared texture view existing, which addTextureView ensures before the
        // engine reports a size.
        VideoPlayer.resizeTextureView.setVideoSize(VideoPlayer.getInstance().getVideoSize());
        // The size is null until the engine knows both sides.
        Point size = VideoPlayer.getInstance().getVideoSize();
        if (size != null) {
            onVideoHeightChanged(size.y);
        }
    }

    public void setSurfaceTexture(SurfaceTexture surface) {
        this.surfaceTexture = surface;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        IfengLogger.logInfo("IVideoPlayer", "onSurfaceTextureAvailable [" + this.hashCode() + "] ");
        // The first texture is wrapped in a new Surface for the engine. Later, on API 16 and up,
        // the kept texture is put back on the shared view so the picture continues; older versions
        // swap in a Surface for the new texture instead.
        if (this.surfaceTexture == null) {
            this.surfaceTexture = surface;
            VideoPlayer.getInstance().setDisplay(new Surface(surface));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                if (VideoPlayer.resizeTextureView != null) {
                    VideoPlayer.resizeTextureView.setSurfaceTexture(this.surfaceTexture);
                }
            } else {
                VideoPlayer.getInstance().setDisplay(null);
                VideoPlayer.getInstance().setDisplay(new Surface(surface));
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return this.surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        IfengLogger.logInfo("IVideoPlayer", "bottomProgress onStartTrackingTouch [" + this.hashCode() + "] ");
        // Walks up the whole parent chain so no scrolling ancestor steals the drag while the bar
        // is held; onStopTrackingTouch releases it the same way.
        ViewParent vpdown = getParent();
        while (vpdown != null) {
            vpdown.requestDisallowInterceptTouchEvent(true);
            vpdown = vpdown.getParent();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        IfengLogger.logInfo("IVideoPlayer", "bottomProgress onStopTrackingTouch [" + this.hashCode() + "] ");
        ViewParent vpup = getParent();
        while (vpup != null) {
            vpup.requestDisallowInterceptTouchEvent(false);
            vpup = vpup.getParent();
        }
        // The bar's value is applied only while playing or paused; in other states the released
        // thumb does nothing.
        if (playState != 5 &&
                playState != 2) {
            return;
        }
        int vpProgress = seekBar.getProgress();
        seekTo(vpProgress);
        IfengLogger.logInfo("IVideoPlayer", "seekTo " + vpProgress + " [" + this.hashCode() + "] ");
    }

    /**
     * Does nothing without an engine player. The state before the seek is kept in the engine's
     * startPosition, a seek from pause starts the timer, and state 3 lasts until onSeekSuccess
     * sets 2.
     */
    protected void seekTo(long time) {
        if (VideoPlayer.getInstance().mediaPlayer == null) {
            return;
        }
        VideoPlayer.getInstance().mediaPlayer.ifengPlayerSeekTo(time);
        VideoPlayer.getInstance().startPosition = playState;//记录暂停的状态
        if (VideoPlayer.getInstance().startPosition == 5)  startPlayTiming();
        setUiWitStateAndScreen(3);
    }

    public static void registerVolumeReceiver(Context context) {
        // Registers only once per process; later calls keep the existing receiver.
        if (volumeReceiver == null) {
            volumeReceiver = new VolumeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
            context.registerReceiver(volumeReceiver, filter);
        }
    }

    public static void unregisterVolumeReceiver(Context context) {
        try {
            if (volumeReceiver != null) {
                context.unregisterReceiver(volumeReceiver);
                volumeReceiver = null;
            }
        } catch ( Exception e){
            // The field is cleared even when unregistering throws, so a later register can run
            // again.
            e.printStackTrace();
            volumeReceiver = null;
        }
    }

    public static class VolumeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Volume broadcasts are forwarded only to the stack's top player.
            if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                if (ActivePlayerStack.peek() != null){
                    ActivePlayerStack.peek().onVolumeChanged();
                }
            }
        }
    }
    /**
     * Accelerometer listener that pages register while resumed: the playing video goes to full
     * screen when the phone is held sideways and back when it is held upright again. A turn is
     * taken only once the phone has stayed in the new position past the last change's interval.
     */
    public static class OrientationListener implements SensorEventListener {
        private static final long MIN_INTERVAL_MS = 2000;
        private long lastChangeTime;

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Accelerometer readings in m/s²: gravity is about 9.8 and lies mostly on the x axis
            // when the phone is sideways and on the y axis when it is upright.
            float x = event.values[0];
            float y = event.values[1];
            // Only the top player, and only while it plays (state 2), reacts to turning the phone.
            if (!(ActivePlayerStack.peek() instanceof IVideoPlayer)) {
                return;
            }
            IVideoPlayer player = (IVideoPlayer) ActivePlayerStack.peek();
            if (player.playState != 2) {
                return;
            }
            long now = System.currentTimeMillis();
            if (now - lastChangeTime < MIN_INTERVAL_MS) {
                return;
            }
            // Example: x 9.5 and y 1.0 enter full screen with 90 (270 for negative x); y 9.6 and x
            // 0.8 in full screen exit it. Readings between the thresholds change nothing.
            if (Math.abs(x) > 7 && Math.abs(y) < 3 && player.getScreenType() != 2) {
                // Sideways: gravity along the x axis.
                lastChangeTime = now;
                player.startWindowFullscreen(x > 0 ? 90 : 270);
            } else if (Math.abs(y) > 7 && Math.abs(x) < 3 && player.getScreenType() == 2) {
                // Upright again.
                lastChangeTime = now;
                player.exitFullscreen();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    //全屏返回
    public static boolean onBackPressed() {
        IfengLogger.logInfo("IVideoPlayer", "backPress");
        if (ActivePlayerStack.peek() != null){
            if (ActivePlayerStack.peek().getScreenType() == 3) {
                ActivePlayerStack.releaseAll(false);
                return true;
            } else {
                return ActivePlayerStack.peek().exitFullscreen();
            }
        }

        return false;
    }

    /**
     * Undoes hideSystemUi and also locks the activity to portrait.
     */
    public static void restoreSystemUi(Context context) {
        ActionBar ab = VideoUtils.findActivityFromThemeWrapper(context).getActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(false);
            ab.show();
        }
        VideoUtils.findActivityFromThemeWrapper(context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        VideoUtils.findActivityFromThemeWrapper(context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    public static void hideSystemUi(Context context) {
        ActionBar ab = VideoUtils.findActivityFromThemeWrapper(context).getActionBar();
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(false);
            ab.hide();
        }
        VideoUtils.findActivityFromThemeWrapper(context).getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Stops every player on the stack and the shared engine.
     */
    public static void releaseAll() {
        IfengLogger.logDebug("IVideoPlayer", "releaseAllVideos");
        ActivePlayerStack.releaseAll(false);
        VideoPlayer.getInstance().release();
    }

    /**
     * Forwards the activity's pause to the stack's top player, which saves its state for
     * resumeCurrent.
     */
    public static void pauseCurrent(){
        if (ActivePlayerStack.peek() != null) {
            ActivePlayerStack.peek().onPause();
        }
    }

    public static void resumeCurrent(){
        if (ActivePlayerStack.peek() != null) {
            ActivePlayerStack.peek().onResume();
        }
    }

    public static void stopCurrent(){
        ActivePlayerStack.releaseAll(false);
    }

    /**
     * A list scrolled: the video playing in it stops once its view has left the screen.
     */
    public static void onListScroll() {
        // getLocalVisibleRect returns false once no part of the view is on screen; only then is
        // the playing video stopped.
        PlayerCallback current = ActivePlayerStack.peek();
        if (current instanceof IVideoPlayer && !((IVideoPlayer) current).getLocalVisibleRect(new Rect())) {
            stopCurrent();
        }
    }



    /**
     * 设置播放时的数据统计属性
     *
     * @param vid        视频id
     * @param pgId       页面id
     * @param ref        refer
     * @param type       type
     * @param colId      收藏栏目id
     * @param recomToken recomToken
     * @param simId      simid
     * @param rNum       rnum
     */
    public void setStatistics(String vid, String pgId, String ref, String type, String colId,
                              String recomToken, String simId, String rNum) {
        // Only stores the values; the report methods below read them.
        this.videoId = vid;
        this.statPageId = pgId;
        this.statRef = ref;
        this.statType = type;
        this.statColumnId = colId;
        this.recomToken = recomToken;
        this.simId = simId;
        this.recommendNum = rNum;
    }

    public void setLastVideoId(String videoId) {
        this.lastVideoId = videoId;
    }

    /**
     * The statistic tag sent with this player's play reports (reportVideoStat's tag).
     */
    public void setStatTag(String statTag) {
        this.statTag = statTag;
    }

    /**
     * Closes the current stretch and, when needsCalculate is set and a start was recorded, reports
     * the total. Example: start at 1000, pause at 6000, resume at 10000, complete at 12000 gives
     * 5000 + 2000 = 7000 ms reported.
     */
    protected void pausePlayTiming(boolean needsCalculate) {
        if (playStartTime != 0) {
            playEndTime = System.currentTimeMillis();
            accumulatedPlayTime += playEndTime - playStartTime;
            playStartTime = 0;
        }

        if (isPlaybackStarted && needsCalculate) {
            reportPlayDuration(accumulatedPlayTime);
            isPlaybackStarted = false;
        }
    }

    /**
     * Starts a new stretch; a second call without a pause in between overwrites the start and the
     * earlier stretch isn't counted.
     */
    protected void startPlayTiming() {
        isPlaybackStarted = true;
        playStartTime = System.currentTimeMillis();
    }

    private void checkNetworkAndPlay() {
        // Sends a not-finished statistic with 0 duration, only when videoId is set and
        // statDuration isn't -1.
        if (TextUtils.isEmpty(videoId) || statDuration == -1) {
            return;
        }
        reportVideoStat(false, 0L);
    }

    /**
     * Sends one play statistic; duration is the watched time in milliseconds, and isFinished
     * becomes yn yes or no.
     */
    protected void reportVideoStat(boolean isFinished, long duration) {
        String durationStr = "";

        long dur = getVideoDuration();
        if(dur > 0) {
            // The video length is sent in seconds with two decimals, for example 125340 ms gives
            // 125.34; a length of 0 or less sends an empty string.
            durationStr = String.format("%.2f", dur * 1.0 / 1000);
        }
        VStatistic.Builder builder = VStatistic.newVStatistic()
                .addVid(videoId)
                .addPdur(StatisticUtil.formatSeconds(duration))
                .addVdur(durationStr)
                .addYn(isFinished ? "yes" : "no")
                .addPgid(statPageId)
                .addType(statType)
                .addRtoken(recomToken)
                .addSimid(simId)
                .addRef(statRef)
                .addTag(statTag)
                .addVtype(videoType)
                .addShowType(showType)
                .addSrc(statSrc);
        if (autoPlayType == AutoPlayType.CURRENT_SHOW_PLAY) {
            builder.addAType("auto");
        } else if(autoPlayType == AutoPlayType.COINTINUE_PLAY) {
            builder.addPtype("order");
        }

        builder.start();
    }

    /**
     * Ads go to reportAdPlay; other videos add a read record in whole seconds (7500 ms gives 7),
     * with the source taken from lastVideoId, else statRef, else sy, and then send the finished
     * statistic.
     */
    private void reportPlayDuration(long duration) {
        boolean isAd = isAd();
        if (isAd) {
            reportAdPlay(duration);
        } else {
            String lastFrom = "";
            if (!TextUtils.isEmpty(lastVideoId)) {
                lastFrom = lastVideoId;
            } else if (!TextUtils.isEmpty(statRef)) {
                lastFrom = statRef;
            } else {
                lastFrom = "sy";
            }
            ReadRecordStore.getInstance().appendRecord(simId, statColumnId, "video", String.valueOf(duration / 1000), null, lastFrom);
            reportVideoFinish(duration);
        }
    }

    private void reportVideoFinish(long duration) {
        if (!isReportEnabled) {
            return;
        }
        // The accumulated time is kept, not reset, when reporting is skipped here.
        if (TextUtils.isEmpty(videoId) || statDuration == -1) {
            return;
        }
        reportVideoStat(true, duration);
        // 清理数据
        accumulatedPlayTime = 0L;
    }

    protected void reportAdPlay(long duration) {
        // A duration of -1 sends nothing. The rest relies on adItem and linkExtension having been
        // set by setAd.
        if (duration == -1) {
            return;
        }
        StringBuilder sb = new StringBuilder("https://ads.news.example/ad/video.php?");
        String uid = UserAccountPrefs.getInstanceFor(getContext()).getString("uid");
        // A missing uid, oid or pid is sent as an empty value instead of the text null.
        sb.append("uid=").append(TextUtils.isEmpty(uid) ? "" : uid).append("&adid=")
            .append(adItem.getAdId())
            .append("&ptime=").append(StatisticUtil.formatSeconds(duration))
            .append("&oid=").append(TextUtils.isEmpty(linkExtension.getOid()) ? "" : linkExtension.getOid())
            .append("&pid=").append(TextUtils.isEmpty(linkExtension.getPid()) ? "" : linkExtension.getPid())
            .append("&gv=").append(AppConfig.getGv(getContext()))
            .append("&proid=").append(AppConfig.getProid())
            .append("&os=").append(AppConfig.getOs());

        // 清理数据
        accumulatedPlayTime = 0L;
        // The timer total is reset before the request is handed to the app's bean loader.
        String reportUrl = sb.toString();
        IfengLogger.logVerbose("sdebug", reportUrl);
        IfengNewsApp.getBeanLoader().addRequest(new BeanRequest(reportUrl, null, String.class, 257));
    }

    protected void reportPageStat() {
        // Skipped when there is no recommendation number, or when an auto-played video is shown as
        // pictxt.
        boolean isAutoPicTxt = autoPlayType != null && "pictxt".equals(showType);
        if (!TextUtils.isEmpty(recommendNum) && !isAutoPicTxt) {
            PageStatisticBean pageStatisticBean = new PageStatisticBean();
            pageStatisticBean.setId(videoId);
            pageStatisticBean.setRef(statPageId);
            pageStatisticBean.setAtype(autoPlayType == AutoPlayType.CURRENT_SHOW_PLAY ? "auto" : "");
            pageStatisticBean.setType(StatisticUtil.StatisticPageType.pgplay.toString());
            pageStatisticBean.setRecomToken(recomToken);
            pageStatisticBean.setSimid(simId);
            pageStatisticBean.setRnum(recommendNum);
            pageStatisticBean.setSrc(statSource);
            pageStatisticBean.setShowtype(showType);
            pageStatisticBean.setReftype(refType);
            PageStatistic.newPageStatistic().addPageStatisticBean(pageStatisticBean).start();
        }
    }

    protected boolean isAd() {
        return adItem != null && adItem.isAd();
    }

    /**
     * A null item leaves the earlier ad and link in place.
     */
    public void setAd(ChannelItemBean item) {
        if (item != null) {
            adItem = item;
            linkExtension = adItem.getLink();
        }
    }

    public String getVideoId() {
        return videoId;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onPlayerCompletion(boolean playNext);
    }

    /**
     * Dialog hooks that onTouch calls during and after gestures; the base shows nothing.
     */
    public void hideVolumeDialog() {
    }

    public void showVolumeDialog(float deltaY, int volumePercent) {
    }

    public void showSeekDialog(float deltaX, String seekTime, int showTimePosition, String totalTime, int dur) {
    }

    public void hideSeekDialog() {
    }

    /**
     * The play button was clicked: the player starts.
     */
    public void onPlayClick() {
        // Goes straight to startPlayback, without the state checks of togglePlayback.
        startPlayback();
    }

    /**
     * Hooks for the players' own views: the play state left oldState; the player was shown or
     * hidden. The base has nothing to show.
     */
    public void onPlayStateChanged(int oldState) {
    }

    /**
     * Only hiding is forwarded, to onHidden.
     */
    public void onVisibilityChanged(boolean visible) {
        if (!visible) {
            onHidden();
        }
    }

    /**
     * More hooks that the players override, each empty here: a tap on the video toggles the
     * controls (IVideoPlayerStandard shows and hides its bars; the base has none); the video is
     * played again from its end; the engine told the video's height (onVideoSizeChanged); the
     * player was hidden (onVisibilityChanged(false)); the player may start on its own (an ad
     * shown in a list); the player's frame was laid out again (config, view and video sizes).
     * Nothing in the base calls toggleControls, onReplay, tryAutoPlay or onPlayerLayoutChanged.
     */
    public void toggleControls() {
    }

    public void onReplay() {
    }

    public void onVideoHeightChanged(int videoHeight) {
    }

    public void onHidden() {
    }

    public void tryAutoPlay() {
    }

    public void onPlayerLayoutChanged(int newConfig, int oldConfig, int viewWidth, int viewHeight,
                                      int videoWidth, int videoHeight, int dockHeight) {
    }

    /**
     * getVideoDuration is read in milliseconds by reportVideoStat; setFullWindowInfo receives each
     * new full-screen copy; getLayoutId is called during construction; startPlayback and
     * resumePlayback are what togglePlayback, onPlayClick and onResume delegate to.
     */
    public abstract long getVideoDuration();
    public abstract  void setFullWindowInfo(IVideoPlayer vp);
    public abstract  int getLayoutId();
    public abstract  void startPlayback();
    public abstract void resumePlayback();
}
