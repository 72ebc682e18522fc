/*
 * Extends IVideoPlayer with the standard control overlay: it binds a top bar, a thin bottom
 * progress strip, a thumbnail cover, a loading animation, an error panel, a mobile-network prompt
 * and a volume button, and sets their visibility for each play state and screen type. States
 * passed to setUiWitStateAndScreen notify an optional listener, and the method then picks a showX
 * method that feeds seven visibility flags to applyLayoutVisibility. A HideHandler that holds the
 * view weakly delivers message 1 after HIDE_DELAY to collapse the controls, and touches, seeks,
 * clicks and popups re-arm or cancel that timer. Swipe gestures drive seek and volume dialogs,
 * which are rebuilt when the view's rotation changes, and a popup switches the aspect mode of the
 * shared texture view.
 */
package com.tortemex.news2.ivideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.handmark.pulltorefresh.library.internal.GifView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.ref.WeakReference;

import unnamed.AppConfig;
import unnamed.ActivePlayerStack;
import unnamed.DeviceInfoUtils;
import unnamed.IfengLogger;
import unnamed.NetworkUtils;
import unnamed.VideoParams;
import unnamed.VideoPlayer;
import unnamed.VideoUtils;
import unnamed.SafeToast;
import unnamed.WindowUtil;

/**
 * iVideo 标准播放器
 */
@NBSInstrumented
public class IVideoPlayerStandard extends IVideoPlayer {

    /**
     * Optional. When set, it receives each state passed to setUiWitStateAndScreen, after super has
     * handled the state but before this class changes any views for it.
     */
    private OnStateChangeListener stateListener;

    /**
     * Delay in milliseconds that resetHideTimer passes to scheduleHide. The controls collapse 2.5
     * s after the last call that re-arms the timer.
     */
    private static final int HIDE_DELAY = 2500;
    // 顶部布局
    public ViewGroup topLayout;
    // 底部进度条
    public ProgressBar bottomProgressBar;
    // 当前播放时间
    protected TextView currentTimeText;
    // 视频标题
    public TextView titleText;
    // 视频时间
    public TextView timeText;
    // 视频播放次数
    public TextView playTimesText;
    // 返回按钮
    public ImageView backButton;
    // 画面比例按钮
    public ImageView moreButton;
    // 缩略图
    public GalleryListRecyclingImageView thumbView;
    // 缩略图遮罩
    public ImageView coverView;
    // 加载动画
    public GifView loadingView;
    // 小窗口下的返回按钮
    public ImageView backTinyButton;
    // 声音开启/关闭按钮
    public ImageView volumeButton;
    // 移动网络播放布局
    protected LinearLayout mobileNetLayout;
    // 移动网络播放文字提示
    protected TextView playTipsText;
    // 移动播放 icon
    protected ImageView mobileNetIcon;
    // 移动网络 Toast
    private LinearLayout mobileToastLayout;
    // 错误布局
    private RelativeLayout errorWrap;
    // 错误 重试
    private TextView retryText;
    // 拖动进度 Dialog
    protected Dialog seekDialog;
    // seek Dialog 进度条
    protected ProgressBar durationProgressBar;
    // 音量调节 Dialog
    protected Dialog volumeDialog;
    // 调节音量 进度条
    protected ProgressBar volumeProgressBar;
    // 画面比例调节 Popup
    private PopupWindow ratioPopup;
    // 标题、底部信息等 隐藏 Handler
    private HideHandler hideHandler;
    protected static Bitmap defaultBitmap;

    private boolean resumeFlag = false;
    /**
     * Read only by showStartImage. In state 6 it decides between the replay icon (true) and the
     * play icon (false).
     */
    private boolean isCompleted = false;// 是否播放完成

    /**
     * Rotation of this view at the time each dialog was last built. When getRotation() differs,
     * showSeekDialog or showVolumeDialog builds a new dialog so its content is rotated to match.
     */
    protected float seekDialogRotation = 0f;
    protected float volumeDialogRotation = 0f;

    public final void setOnVideoStateChangedListener(OnStateChangeListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * newState is the raw state int given to setUiWitStateAndScreen, using the same numbering that
     * the showX switch below reads from playState.
     */
    public interface OnStateChangeListener {
        void onStateChanged(int newState);
    }

    public IVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IVideoPlayerStandard(Context context) {
        super(context);
    }

    @Override
    public void initViews(Context context) {
        // Calls super first, then binds this class's views from the layout returned by
        // getLayoutId. Each lookup assumes that layout contains the id, because the listener calls
        // that follow would fail on a null view.
        super.initViews(context);
        this.topLayout = (ViewGroup) findViewById(com.tortemex.news2.R.id.layout_top);
        this.bottomProgressBar = (ProgressBar) findViewById(com.tortemex.news2.R.id.bottom_progressbar);
        this.titleText = (TextView) findViewById(com.tortemex.news2.R.id.title);
        this.timeText = (TextView) findViewById(com.tortemex.news2.R.id.video_time);
        this.playTimesText = (TextView) findViewById(com.tortemex.news2.R.id.video_play_times);
        this.backButton = (ImageView) findViewById(com.tortemex.news2.R.id.back);
        this.moreButton = (ImageView) findViewById(com.tortemex.news2.R.id.more);
        this.thumbView = (GalleryListRecyclingImageView) findViewById(com.tortemex.news2.R.id.thumb);
        this.coverView = (ImageView) findViewById(com.tortemex.news2.R.id.cover);
        this.loadingView = (GifView) findViewById(com.tortemex.news2.R.id.loading);
        this.backTinyButton = (ImageView) findViewById(com.tortemex.news2.R.id.back_tiny);
        this.volumeButton = (ImageView) findViewById(com.tortemex.news2.R.id.volume);
        volumeButton.setOnClickListener(this);
        //初始化音量图标
        if (audioManager != null) {
            setVolumeIcon(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
        thumbView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        backTinyButton.setOnClickListener(this);
        errorWrap = (RelativeLayout) findViewById(com.tortemex.news2.R.id.video_error_wrap);
        retryText = (TextView) findViewById(com.tortemex.news2.R.id.video_retry);
        retryText.setOnClickListener(this);
        // The handler is created only here, so scheduleHide and cancelHide do nothing if they run
        // before initViews.
        hideHandler = new HideHandler(this);
        mobileNetLayout = (LinearLayout) findViewById(com.tortemex.news2.R.id.play_video_mobile_net);
        mobileNetLayout.setOnClickListener(this);
        mobileToastLayout = (LinearLayout) findViewById(R.id.mobile_net_play_toast);
        playTipsText = (TextView) findViewById(R.id.tv_video_play_tips);
        mobileNetIcon = (ImageView) findViewById(R.id.iv_mobile_video_play_icon);
    }

    /**
     * Shows or hides the mobile network play prompt (the play button with the data the video will
     * use); the next state change hides it again with the start button.
     */
    public void setMobilePlayVisible(boolean visible) {
        mobileNetLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    // 显示重播标志
    public void setReplayImage() {
        // startButton is a base-class view. When it is null, no replay icon is set.
        if (startButton == null) {
            return;
        } else {
            startButton.setBackgroundResource(R.drawable.video_replay);
        }
    }

    /**
     * Holds the player only through a WeakReference, so a queued hide message does not keep a
     * discarded player alive. A message that arrives after the player is collected is dropped, and
     * only what == 1, the code scheduleHide posts, is acted on.
     */
    static class HideHandler extends Handler {

        private final WeakReference<IVideoPlayerStandard> standardRef;

        HideHandler(IVideoPlayerStandard player) {
            this.standardRef = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IVideoPlayerStandard player = standardRef.get();
            if (player != null) {
                switch (msg.what) {
                    case 1:
                        player.onHideTimeout();
                        break;
                }
            }
        }
    }

    @Override
    public boolean setVideoUrl(String url, VideoParams params, int screenType, String playUrl) {
        // Assigned before the super call, so playerType changes even when super rejects the url
        // and false is returned.
        playerType = 102;
        // The layout is adjusted only after the base class accepts the url. On false nothing else
        // here changes.
        if (super.setVideoUrl(url, params, screenType, playUrl)) {
            resumeFlag = false;
            // The title shows the base-class field videoId, not the url that was passed in.
            titleText.setText(videoId);
            titleText.setVisibility(View.VISIBLE);
            // Each screen type takes its own dimens for title padding, bottom bar height, button
            // padding and progress padding. Type 2 uses the exit-fullscreen icon with 14sp time
            // text, types 0 and 1 use the enter-fullscreen icon with 12sp text, and type 3 changes
            // only visibility.
            if (this.screenType == 2) {
                // 全屏
                int paddingLeft = getResources().getDimensionPixelSize(com.tortemex.news2.R.dimen.ivideo_title_left);
                titleText.setPadding(paddingLeft, 0, paddingLeft, 0);
                int bottomHeight = getResources().getDimensionPixelSize(com.tortemex.news2.R.dimen.ivideo_bottom_height_full);
                ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
                layoutParams.height = bottomHeight;
                bottomLayout.setLayoutParams(layoutParams);

                int fullPaddingLeft = getResources().getDimensionPixelSize(com.tortemex.news2.R.dimen.ivideo_full_padding_left_full);
                int fullPaddingRight = getResources().getDimensionPixelSize(com.tortemex.news2.R.dimen.ivideo_full_padding_right_full);
                fullscreenButton.setPadding(fullPaddingLeft, 5, fullPaddingRight, 5);
                fullscreenButton.setImageResource(com.tortemex.news2.R.drawable.ivideo_exit_screen);

                int volumePaddingLeft = getResources().getDimensionPixelSize(com.tortemex.news2.R.dimen.ivideo_volume_padding_left_full);
                int volumePaddingRight = getResources().getDimensionPixelOffset(com.tortemex.news2.R.dimen.ivideo_volume_padding_right_full);
                volumeButton.setPadding(volumePaddingLeft, 5, volumePaddingRight, 5);
                // Resets the icon to match isMuted and the current music stream volume at the
                // moment the url is applied.
                if (audioManager != null) {
                    setVolumeIcon(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                }

                int progressPaddingLeft = getResources().getDimensionPixelSize(com.tortemex.news2.R.dimen.ivideo_progress_padding_left_full);
                int progressPaddingRight = getResources().getDimensionPixelSize(com.tortemex.news2.R.dimen.ivideo_progress_padding_right_full);
                int progressPaddingTop = getResources().getDimensionPixelSize(com.tortemex.news2.R.dimen.ivideo_progress_padding_top_full);
                progressBar.setPadding(progressPaddingLeft, progressPaddingTop, progressPaddingRight, progressPaddingTop);

                currentTimeView.setTextSize(14);
                int currentTimePaddingLeft = getResources().getDimensionPixelSize(com.tortemex.news2.R.dimen.ivideo_time_current_padding_left_full);
                int currentTimePaddingRight = getResources().getDimensionPixelSize(com.tortemex.news2.R.dimen.ivideo_time_current_padding_right_full);
                currentTimeView.setPadding(currentTimePaddingLeft, 5, currentTimePaddingRight, 5);

                totalTimeView.setTextSize(14);
                int totalTimePaddingLeft = getResources().getDimensionPixelSize(com.tortemex.news2.R.dimen.ivideo_time_total_padding_left_full);
                int totalTimePaddingRight = getResources().getDimensionPixelSize(com.tortemex.news2.R.dimen.ivideo_time_total_padding_right_full);
                totalTimeView.setPadding(totalTimePaddingLeft, 5, totalTimePaddingRight, 5);

                // 返回键
                backButton.setVisibility(VISIBLE);
                backTinyButton.setVisibility(INVISIBLE);
            } else if (this.screenType == 0
                    || this.screenType == 1) {
                // 列表或普通
                int normalTopHeight = getResources().getDimensionPixelSize(com.tortemex.news2.R.dimen.ivideo_title_top_normal);
                int titlePaddingLeft = getResources().getDimensionPixelSize(com.tortemex.news2.R.dimen.ivideo_title_left);
                titleText.setPadding(titlePaddingLeft, normalTopHeight, titlePaddingLeft, 0);
                int normalBottomHeight = getResources().getDimensionPixelSize(com.tortemex.news2.R.dimen.ivideo_bottom_height_nomal);
                ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
                layoutParams.height = normalBottomHeight;
                bottomLayout.setLayoutParams(layoutParams);

                int fullPaddingLeft = getResources().getDimensionPixelSize(com.tortemex.news2.R.dimen.ivideo_full_padding_left_normal);
                int fullPaddingRight = getResources().getDimensionPixelSize(com.tortemex.news2.R.dimen.ivideo_full_padding_right_normal);
                fullscreenButton.setPadding(fullPaddingLeft, 5, fullPaddingRight, 5);
                fullscreenButton.setImageResource(com.tortemex.news2.R.drawable.ivideo_full_screen);

                int volumePaddingLeft = getResources().getDimensionPixelSize(com.tortemex.news2.R.dimen.ivideo_volume_padding_left_normal);
                int volumePaddingRight = getResources().getDimensionPixelOffset(com.tortemex.news2.R.dimen.ivideo_volume_padding_right_normal);
                volumeButton.setPadding(volumePaddingLeft, 5, volumePaddingRight, 5);
                if (audioManager != null) {
                    setVolumeIcon(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                }

                int progressPaddingLeft = getResources().getDimensionPixelSize(com.tortemex.news2.R.dimen.ivideo_progress_padding_left_normal);
                int progressPaddingRight = getResources().getDimensionPixelSize(com.tortemex.news2.R.dimen.ivideo_progress_padding_right_normal);
                int progressPaddingTop = getResources().getDimensionPixelSize(com.tortemex.news2.R.dimen.ivideo_progress_padding_top_normal);
                progressBar.setPadding(progressPaddingLeft, progressPaddingTop, progressPaddingRight, progressPaddingTop);

                int currentTimePaddingLeft = getResources().getDimensionPixelSize(com.tortemex.news2.R.dimen.ivideo_time_current_padding_left_normal);
                int currentTimePaddingRight = getResources().getDimensionPixelSize(com.tortemex.news2.R.dimen.ivideo_time_current_padding_right_normal);
                currentTimeView.setTextSize(12);
                currentTimeView.setPadding(currentTimePaddingLeft, 5, currentTimePaddingRight, 5);

                int totalTimePaddingLeft = getResources().getDimensionPixelSize(com.tortemex.news2.R.dimen.ivideo_time_total_padding_left_normal);
                int totalTimePaddingRight = getResources().getDimensionPixelSize(com.tortemex.news2.R.dimen.ivideo_time_total_padding_right_normal);
                totalTimeView.setTextSize(12);
                totalTimeView.setPadding(totalTimePaddingLeft, 5, totalTimePaddingRight, 5);

                backButton.setVisibility(GONE);
                backTinyButton.setVisibility(INVISIBLE);
                moreButton.setVisibility(GONE);
            } else if (this.screenType == 3) {
                // 小窗口
                backTinyButton.setVisibility(VISIBLE);
                // The tiny window hides all seven overlay parts, so the tiny back button is the
                // only control left showing.
                applyLayoutVisibility(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
            }
            return true;
        }
        return false;
    }

    /**
     * The cover shown until playback starts: the thumbnail with the video's length and play count,
     * and on the mobile-network prompt the data the video will use (fileSize in KB, shown in MB;
     * no text when it is missing or not a number).
     */
    public void setCover(String thumb, String length, String playTimes, String fileSize) {
        if (!TextUtils.isEmpty(thumb)) {
            thumbView.setImageUrl(thumb);
        }
        timeText.setText(length);
        playTimesText.setText(playTimes);
        String size = null;
        if (!TextUtils.isEmpty(fileSize)) {
            try {
                // Converts KB to MB and rounds half up to a whole number. For example, "5120"
                // gives 5.0 and shows "5", "1536" gives 1.5 and shows "2", and "300" gives about
                // 0.29, which formats as "0".
                String mb = String.format("%.0f", Float.parseFloat(fileSize) / 1024);
                // A size under half a megabyte still shows as 1.
                size = "0".equals(mb) ? "1" : mb;
            } catch (NumberFormatException e) {
                size = null;
            }
        }
        // The formatted size is inserted into the mobile_play_size string resource. An empty or
        // unparsable size clears the tip text rather than leaving an older video's size in place.
        playTipsText.setText(size == null ? "" : String.format(getResources().getString(R.string.mobile_play_size), size));
    }

    /**
     * A player in a video detail page reports its plays with the detail page's video type
     * (VideoInfo.VIDEO_DETAIL_BODY, the play reports' vtype); otherwise none is sent.
     */
    public void setDetailMode(boolean detailMode) {
        videoType = detailMode ? VideoInfo.VIDEO_DETAIL_BODY : null;
    }

    public void setVideoType(int videoType) {
    }

    @Override
    public void setFullWindowInfo(IVideoPlayer player) {
    }

    @Override
    public long getVideoDuration() {
        return getDuration();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ivideo_layout_standard;
    }

    @Override
    public void setUiWitStateAndScreen(int state) {
        // The switch below reads playState rather than the state argument, so it depends on super
        // having stored the new state before this point.
        super.setUiWitStateAndScreen(state);
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
        // States 1 and 2 arm the hide timer. States 5 and 6 cancel it, so paused or finished
        // controls stay up. States 3 and 7 leave any pending timer running. State 4 and unknown
        // values change no views here.
        switch (playState) {
            case 0:
                showIdleUi();
                break;
            case 1:
                showPreparingUi();
                resetHideTimer();
                break;
            case 2:
                showPlayingUi();
                resetHideTimer();
                break;
            case 3:
                showLoadingUi();
                break;
            case 5:
                showPausedUi();
                cancelHide();
                break;
            case 6:
                showPreparedUi();
                cancelHide();
                // Sets the thin strip to full so it reads as finished, even if the last progress
                // tick was below 100.
                bottomProgressBar.setProgress(100);
                break;
            case 7:
                showErrorUi();
                break;
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Any visibility change, whether shown or hidden, closes the ratio popup and clears
        // pending hide messages, so the timer never fires against a view that has changed
        // visibility.
        if (ratioPopup != null) {
            ratioPopup.dismiss();
            ratioPopup = null;
        }
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public void onVolumeChanged() {
        // Also called from applyLayoutVisibility, so the icon is refreshed every time the overlay
        // layout changes.
        if (audioManager != null) {
            setVolumeIcon(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    // 接口 showX 函数
    // screenType: 0 普通, 1 列表, 2 全屏, 3 小窗口
    public void showIdleUi() {
        // Types 2, 0 and 1 share the same flags: the top bar, start button and thumbnail with its
        // length and play count are shown, and the bottom bar, loading animation and thin strip
        // are hidden. Type 3 and any other type leave the views as they are.
        switch (screenType) {
            case 2:
                applyLayoutVisibility(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
                showStartImage();
                showPlayButtonOnly();
                break;
            case 0:
            case 1:
                applyLayoutVisibility(VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
                showStartImage();
                showPlayButtonOnly();
                break;
        }

    }

    /**
     * Shows the top bar, bottom bar and loading animation and hides the start button and
     * thumbnail. Because the start button is hidden, the mobile prompt goes too.
     */
    public void showPreparingUi() {
        switch (screenType) {
            case 2:
                applyLayoutVisibility(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                break;
            case 0:
            case 1:
                applyLayoutVisibility(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                break;
        }


    }

    /**
     * Shows both bars and the start button, and hides the thumbnail with its texts. Only type 0
     * turns the play-count text back on after applyLayoutVisibility has hidden it.
     */
    public void showPlayingUi() {
        switch (screenType) {
            case 2:
                applyLayoutVisibility(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                showStartImage();
                break;
            case 1:
                applyLayoutVisibility(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                showStartImage();
                break;
            case 0:
                applyLayoutVisibility(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                playTimesText.setVisibility(VISIBLE);
                showStartImage();
                break;
        }
    }

    /**
     * The collapsed playing view: every overlay part is hidden except the thin bottom strip, so
     * progress stays visible. onHideTimeout and toggleControls lead here.
     */
    public void showPlayingUiHidden() {
        switch (screenType) {
            case 2:
                applyLayoutVisibility(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
                break;
            case 0:
            case 1:
                applyLayoutVisibility(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
                break;
        }

    }

    /**
     * Uses the same flags as showPlayingUi. Here types 0 and 1 both show the play-count text
     * again.
     */
    public void showPausedUi() {
        switch (screenType) {
            case 2:
                applyLayoutVisibility(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                showStartImage();
                break;
            case 0:
            case 1:
                applyLayoutVisibility(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                playTimesText.setVisibility(VISIBLE);
                showStartImage();
                break;
        }
    }

    /**
     * Both bars and the loading animation are visible. The start button and thumbnail are hidden,
     * and the strip stays hidden because the bottom bar already carries the progress.
     */
    public void showLoadingUi() {
        switch (screenType) {
            case 2:
                applyLayoutVisibility(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                break;
            case 0:
            case 1:
                applyLayoutVisibility(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                break;

        }

    }

    /**
     * The collapsed loading view that toggleControls switches to: only the loading animation and
     * the thin strip remain. The start icon is still updated while the button is hidden, so it is
     * correct when the button reappears.
     */
    public void showLoadingControlsUi() {
        switch (screenType) {
            case 2:
                applyLayoutVisibility(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
                showStartImage();
                break;
            case 0:
            case 1:
                applyLayoutVisibility(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE, VISIBLE);
                showStartImage();
                break;
        }

    }

    /**
     * The finished view. Type 2 keeps the bottom bar visible, while types 1 and 0 remove it with
     * GONE. Type 0 also removes the length text that applyLayoutVisibility has just shown with the
     * thumbnail.
     */
    public void showPreparedUi() {
        switch (screenType) {
            case 2:
                applyLayoutVisibility(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                showStartImage();
                break;
            case 1:
                applyLayoutVisibility(VISIBLE, GONE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                showStartImage();
                break;
            case 0:
                applyLayoutVisibility(VISIBLE, GONE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                timeText.setVisibility(View.GONE);
                showStartImage();
                break;
        }
    }

    /**
     * The collapsed finished view: the bars are hidden, but the start button, the thumbnail and
     * the thin strip stay.
     */
    public void showPreparedControlsUi() {
        switch (screenType) {
            case 2:
                applyLayoutVisibility(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
                showStartImage();
                break;
            case 0:
            case 1:
                applyLayoutVisibility(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
                showStartImage();
                break;
        }

    }

    /**
     * errorWrap must be shown after applyLayoutVisibility, because that method hides it on every
     * call. Type 2 leaves only the error panel, while types 0 and 1 also keep the top bar and
     * thumbnail.
     */
    public void showErrorUi() {
        switch (screenType) {
            case 2:
                applyLayoutVisibility(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                errorWrap.setVisibility(VISIBLE);
                break;
            case 0:
            case 1:
                applyLayoutVisibility(VISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, VISIBLE, INVISIBLE);
                errorWrap.setVisibility(VISIBLE);

                break;

        }

    }

    // params - 各个view设置的 Visibility
    public void applyLayoutVisibility(int topLayout, int bottomLayout,
                                      int startButton, int loadingLayout, int thumbLayout,
                                      int errorLayout, int bottomProgressBar) {
        // Parameters are applied in a fixed order that every showX call follows positionally: top,
        // bottom, start, loading, thumb, error, strip. Swapping two arguments shows the wrong part
        // without any error.
        this.topLayout.setVisibility(topLayout);
        this.bottomLayout.setVisibility(bottomLayout);
        //刷新声音状态
        onVolumeChanged();
        this.startButton.setVisibility(startButton);
        // Hiding the start button also removes the mobile prompt that sits with it. Showing the
        // button leaves the prompt as it was.
        if (startButton == GONE || startButton == INVISIBLE) {
            mobileNetLayout.setVisibility(GONE);
        }

        this.loadingView.setVisibility(loadingLayout);
        // Any value other than VISIBLE, INVISIBLE included, collapses the thumbnail and its two
        // texts to GONE, so they take no space.
        if (thumbLayout == VISIBLE) {
            thumbView.setVisibility(VISIBLE);
            timeText.setVisibility(VISIBLE);
            playTimesText.setVisibility(VISIBLE);
        } else {
            thumbView.setVisibility(GONE);
            timeText.setVisibility(GONE);
            playTimesText.setVisibility(GONE);
        }
        // The cover mask is hidden on every layout change.
        this.coverView.setVisibility(GONE);
        this.bottomProgressBar.setVisibility(bottomProgressBar);
        // 错误布局始终隐藏，由 showErrorUi 单独显示
        this.errorWrap.setVisibility(GONE);

    }

    // 界面中一些UI元素的状态切换
    public boolean isPlaying() {
        // Only state 2 counts as playing. Paused, loading and preparing all return false, which
        // selects the other icon in setPlayImage.
        return playState == 2;
    }

    // update ui
    public void showStartImage() {
        IfengLogger.logDebug("updateStartImage", "updateStartImage ... mCurrentState is " + playState
                + " isPlaying " + isPlaying());
        // State 7 always gets the play icon. State 6 gets the replay icon only when isCompleted is
        // set. In every other state the icon follows isPlaying.
        if (playState == 7) {
            // 播放出错
            setPlayImage(true);
            return;
        } else if (playState == 6) {
            // 如果是播放完成
            if (this.isCompleted) {
                this.setReplayImage();
            } else {
                setPlayImage(true);
            }
        } else {
            setPlayImage(this.isPlaying());
        }
    }

    public void setPlayImage(boolean isPlaying) {
        // Nothing changes while startButton reports isAnimating(). The request is not queued, so
        // the icon stays as it is until the next showStartImage call.
        if (startButton != null && !startButton.isAnimating()) {
            if (isPlaying) {
                startButton.setBackgroundResource(R.drawable.video_play_01);
            } else {
                startButton.setBackgroundResource(R.drawable.video_play_29);
            }
        }
    }


    public void setVolumeIcon(int volume) {
        // isMuted takes precedence over the volume value. When not muted, the volume picks the
        // icon: 0 or less shows mute, and 5 shows unmute.
        if(isMuted){
            volumeButton.setImageResource(R.drawable.video_mute);
        } else {
            if (volume > 0) {
                volumeButton.setImageResource(R.drawable.video_unmute);
            } else {
                volumeButton.setImageResource(R.drawable.video_mute);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Reacts only to ACTION_UP on the video surface and to DOWN and UP on the progress bar.
        // Every event is then passed to super, and super's result is returned.
        switch (v.getId()) {
            case R.id.surface_container:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        resetHideTimer();
                        // After a seek swipe, the thin strip jumps straight to the target. For
                        // example, seekTargetPosition 30000 of a 120000 duration gives
                        // 30000*100/120000 = 25. A zero duration is replaced by 1 so the division
                        // is defined.
                        if (isSeekGesture) {
                            int duration = getDuration();
                            int progress = seekTargetPosition * 100 / (duration == 0 ? 1 : duration);
                            bottomProgressBar.setProgress(progress); // progress
                        }
                        // Only a plain tap, with neither a seek nor a volume swipe, shows or hides
                        // the controls.
                        if (!isSeekGesture && !isVolumeGesture) {
                            toggleControls();
                        }
                        break;
                }
                break;
            case R.id.progress:
                switch (event.getAction()) {
                    // Holding the progress bar stops the controls from hiding, and releasing it
                    // re-arms the 2.5 s timer.
                    case MotionEvent.ACTION_DOWN:
                        cancelHide();
                        break;
                    case MotionEvent.ACTION_UP:
                        resetHideTimer();
                        break;
                }
                break;
        }
        return super.onTouch(v, event);
    }

    // OnClickListener
    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls bracket the handler. The early return for a
        // missing url calls exit itself, so each path closes the pair.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // super.onClick runs first for every view, before the cases below add their own handling.
        super.onClick(v);
        switch (v.getId()) {
            case com.tortemex.news2.R.id.back:
                onBackPressed();
                break;
            case com.tortemex.news2.R.id.back_tiny:
                // Releases every player when the first live entry of
                // ActivePlayerStack.lastCallbacks reports a url that differs from VideoPlayer's currentUrl.
                // With a null, empty or collected stack entry it behaves like the back button.
                if (ActivePlayerStack.lastCallbacks != null
                        && ActivePlayerStack.lastCallbacks.size() > 0
                        && ActivePlayerStack.lastCallbacks.get(0).get() != null
                        && !TextUtils.equals(ActivePlayerStack.lastCallbacks.get(0).get().getUrl(),
                        VideoPlayer.getInstance().currentUrl)) {
                    releaseAll();
                } else {
                    onBackPressed();
                }
                break;
            case com.tortemex.news2.R.id.more:
                showRatioPopup();
                break;
            // Tapping the mobile prompt removes it and hands play or pause to the base class's
            // togglePlayback.
            case com.tortemex.news2.R.id.play_video_mobile_net:
                mobileNetLayout.setVisibility(GONE);
                togglePlayback();
                break;
            case com.tortemex.news2.R.id.surface_container:
                resetHideTimer();
                break;
            // The thumbnail and retry share one path. An empty videoUrl shows a short toast and
            // stops. Otherwise playback starts only from states 0, 6 and 7, and taps in other
            // states do nothing here.
            case R.id.thumb:
            case R.id.video_retry:
                if (TextUtils.isEmpty(videoUrl)) {
                    SafeToast.showShortToastText(getContext(), "no url");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (playState == 0 || playState == 6 || playState == 7) {
                    onPlayClick();
                    // After the play request, the mute is applied again to the shared player, so a
                    // muted player stays silent.
                    if (isMuted) {
                        VideoPlayer.getInstance().setVolume(0);
                    }
                }
                break;
            // Muted with a stream volume above 0: unmute and stop. Muted with the stream at 0, or
            // not muted with the stream at 0: restore the saved volume. Not muted with the stream
            // above 0: save the volume and set the stream to 0. Example: an unmuted stream at 7
            // saves 7 and drops to 0, and the next tap restores 7.
            case R.id.volume:
                if (isMuted) {
                    isMuted = false;
                    VideoPlayer.getInstance().setVolume(1.0f);
                    if (screenType == 2) {
                        volumeButton.setImageResource(R.drawable.video_unmute);
                    } else {
                        volumeButton.setImageResource(R.drawable.video_unmute);
                    }

                    if (audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
                        break;
                    }
                }
                if (audioManager != null) {
                    int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (vol <= 0) {
                        SharedPreferences sp = getContext().getSharedPreferences("volume", Context.MODE_PRIVATE);
                        // Defaults to 1 when nothing is saved, and a saved value below 1 is raised
                        // to 1, so this branch always gives some sound.
                        int spVolume = sp.getInt("volume", 1);
                        if (spVolume <= 1) {
                            spVolume = 1;
                        }
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, spVolume, 0);
                    } else {
                        SharedPreferences sp = getContext().getSharedPreferences("volume", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("volume", vol);
                        editor.apply();
                        // This mutes through the system music stream, not isMuted. The player's
                        // own volume stays at full, so raising the stream brings the sound back.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                        VideoPlayer.getInstance().setVolume(1);
                    }
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Builds a new popup on every call and pre-checks the radio button for the current mode of
     * VideoPlayer.resizeTextureView. Modes 0, 1 and 2 are the three choices named below, and any
     * other value leaves all three unchecked.
     */
    private void showRatioPopup() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popup_ivideo_ratio_resize, null);
        RadioGroup resizeRatioGroup = (RadioGroup) contentView.findViewById(R.id.resize_ratio);
        RadioButton resizeRatioOriginal = (RadioButton) contentView.findViewById(R.id.resize_original_ratio);
        RadioButton resizeRatioCut = (RadioButton) contentView.findViewById(R.id.resize_cut_ratio);
        RadioButton resizeRatioSpread = (RadioButton) contentView.findViewById(R.id.resize_spread_ratio);
        // 0 原始比例, 1 裁剪, 2 拉伸
        int currentRatio = VideoPlayer.resizeTextureView.getVideoRatio();
        if (currentRatio == 0) {
            resizeRatioOriginal.setChecked(true);
        } else if (currentRatio == 1) {
            resizeRatioCut.setChecked(true);
        } else if (currentRatio == 2) {
            resizeRatioSpread.setChecked(true);
        }
        // A choice applies straight to the shared static texture view, so it changes the picture
        // of whatever video that view shows, and then closes the popup.
        resizeRatioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.resize_cut_ratio:
                        resizeRatioCut.setChecked(true);
                        VideoPlayer.resizeTextureView.setVideoRatio(1);
                        break;
                    case R.id.resize_original_ratio:
                        resizeRatioOriginal.setChecked(true);
                        VideoPlayer.resizeTextureView.setVideoRatio(0);
                        break;
                    case R.id.resize_spread_ratio:
                        resizeRatioSpread.setChecked(true);
                        VideoPlayer.resizeTextureView.setVideoRatio(2);
                        break;
                }
                ratioPopup.dismiss();
                resetHideTimer();
            }
        });
        int width = getResources().getDimensionPixelSize(R.dimen.ivideo_resize_popup_width);
        ratioPopup
                = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ratioPopup.setOutsideTouchable(true);
        ratioPopup.setFocusable(true);
        ratioPopup.setBackgroundDrawable(new ColorDrawable(0)); //用于监听点击PopupWindow外部区域
        ratioPopup.setAnimationStyle(R.style.ivideo_popup_anim_style);
        // Dims the window to 0.7 alpha only when the context is an Activity. Otherwise the popup
        // shows without dimming.
        if(getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 0.7f;
            activity.getWindow().setAttributes(lp);
        }
        // Runs on every dismissal, whether from a choice, an outside tap or onVisibilityChanged.
        // It restores full window alpha and re-arms the hide timer that showRatioPopup cancelled.
        ratioPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(getContext() instanceof Activity) {
                    Activity activity = (Activity) getContext();
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    activity.getWindow().setAttributes(lp);
                }
                ratioPopup.dismiss();
                resetHideTimer();
            }
        });
        // With TOP|RIGHT gravity, x is measured from the right edge: screen width minus the more
        // button's right edge plus the navigation bar height. For example, 1920 - 1800 + 120 =
        // 240. y sits just below the button, less a padding dimen. Without the button the popup
        // goes to the corner.
        Activity activity = VideoUtils.findActivity(getContext());
        int height = DeviceInfoUtils.getNavigationBarHeight(activity);
        int x = 0;
        int y = 0;
        if (moreButton != null) {
            x = DeviceInfoUtils.getScreenWidth(getContext()) - moreButton.getRight() + height;
            int offset = getResources().getDimensionPixelOffset(R.dimen.ivideo_resize_popup_padding);
            y = moreButton.getBottom() - offset;
        }
        WindowUtil.showPopupSafely(ratioPopup, rootView, Gravity.TOP | Gravity.RIGHT, x, y);
        ratioPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Cancels the hide timer after the popup opens, so the controls stay up until the dismiss
        // listener re-arms it.
        cancelHide();
    }

    @Override
    public void onPlayerReset() {
        // ivideo: 释放播放器时变成正常音量
        VideoPlayer.getInstance().setVolume(1);
        this.isMuted = false;
        super.onPlayerReset();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        super.onStartTrackingTouch(seekBar);
        isSeekingByUser = true;
        cancelHide();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        isSeekingByUser = false;
        resetHideTimer();
    }

    /**
     * Uses bottomLayout's visibility as the sign that the controls are up. If it is visible, the
     * state's collapsed layout is shown, otherwise its full layout. States 0, 7 and others are
     * left unchanged, so a tap on the idle or error screen does nothing here.
     */
    public void toggleControls() {
        if (playState == 1) {
            if (bottomLayout.getVisibility() == VISIBLE)
                showPreparingUiHidden();
            else
                showPreparingUi();
        } else if (playState == 2) {
            if (bottomLayout.getVisibility() == VISIBLE)
                showPlayingUiHidden();
            else
                showPlayingUi();
        } else if (playState == 5) {
            if (bottomLayout.getVisibility() == VISIBLE)
                showAllUiHidden();
            else
                showPausedUi();
        } else if (playState == 6) {
            if (bottomLayout.getVisibility() == VISIBLE)
                showPreparedControlsUi();
            else
                showPreparedUi();
        } else if (playState == 3) {
            if (bottomLayout.getVisibility() == VISIBLE)
                showLoadingControlsUi();
            else
                showLoadingUi();
        }
    }

    @Override
    public void setProgressValues(int progress, int secondaryProgress, int bufferPercentage, int skipPlayTime) {
        super.setProgressValues(progress, secondaryProgress, bufferPercentage, skipPlayTime);

        // Zero values are skipped, so the thin strip keeps its last position rather than dropping
        // to 0. resetProgress is the path that clears it.
        if (progress != 0)
            bottomProgressBar.setProgress(progress);
        if (secondaryProgress != 0)
            bottomProgressBar.setSecondaryProgress(secondaryProgress);
    }

    @Override
    public void resetProgress() {
        super.resetProgress();

        // Clears both the primary and secondary progress of the thin strip along with the base
        // bar, so a new video starts from empty.
        bottomProgressBar.setProgress(0);
        bottomProgressBar.setSecondaryProgress(0);

    }

    /**
     * The collapsed paused view: every overlay part is hidden, the thin strip included.
     */
    public void showAllUiHidden() {
        switch (screenType) {
            case 0:
            case 1:
                applyLayoutVisibility(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                break;
            case 2:
                applyLayoutVisibility(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
                break;
        }
    }

    /**
     * The collapsed preparing view: only the loading animation stays, so the user still sees that
     * loading is in progress.
     */
    public void showPreparingUiHidden() {
        switch (screenType) {
            case 0:
            case 1:
                applyLayoutVisibility(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                break;
            case 2:
                applyLayoutVisibility(INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE);
                break;
        }
    }

    @Override
    public void showSeekDialog(float rate, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
        super.showSeekDialog(rate, seekTime, seekTimePosition, totalTime, totalTimeDuration);
        // The dialog is built once and reused, and is rebuilt only when the view's rotation has
        // changed. Its window is non-focusable, non-touchable and not touch-modal, so the ongoing
        // swipe keeps reaching the player underneath.
        if (seekDialog == null || getRotation() != seekDialogRotation) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            final View dialogView = inflater.inflate(R.layout.ivideo_progress_dialog, null);
            dialogView.findViewById(R.id.content).setRotation(getRotation());
            seekDialogRotation = getRotation();
            durationProgressBar = ((ProgressBar) dialogView.findViewById(R.id.duration_progressbar));
            // currentTimeText is bound only here, so it stays null until the first seek dialog is
            // built.
            currentTimeText = ((TextView) dialogView.findViewById(com.tortemex.news2.R.id.tv_current));
            seekDialog = new Dialog(getContext(), R.style.ivideo_style_dialog_progress);
            seekDialog.setContentView(dialogView);
            seekDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            seekDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            seekDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            seekDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams layoutParams = seekDialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.TOP;
            seekDialog.getWindow().setAttributes(layoutParams);
        }
        if (!seekDialog.isShowing()) {
            WindowUtil.showDialogSafely(seekDialog);
        }
        currentTimeText.setText(seekTime);
        // Shows the target as a percentage of the total. For example, 45000 of 180000 gives 25. A
        // total of 0 or less shows 0 instead of dividing.
        int progress = totalTimeDuration <= 0 ? 0 : (seekTimePosition * 100 / totalTimeDuration);
        durationProgressBar.setProgress(progress);
    }

    @Override
    public void hideSeekDialog() {
        super.hideSeekDialog();
        // Only dismissed, not discarded, so the next seek reuses the same dialog when the rotation
        // is unchanged.
        if (seekDialog != null) seekDialog.dismiss();
    }

    @Override
    public void showVolumeDialog(float deltaY, int volumePercent) {
        super.showVolumeDialog(deltaY, volumePercent);
        // Built and reused in the same way as the seek dialog, but anchored at the left edge and
        // centred vertically. volumePercent is passed straight to the bar, whose range comes from
        // the layout.
        if (volumeDialog == null || getRotation() != volumeDialogRotation) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            final View dialogView = inflater.inflate(com.tortemex.news2.R.layout.ivideo_volume_dialog, null);
            dialogView.findViewById(R.id.content).setRotation(getRotation());
            volumeDialogRotation = getRotation();
            volumeProgressBar = ((ProgressBar) dialogView.findViewById(com.tortemex.news2.R.id.volume_progressbar));
            volumeDialog = new Dialog(getContext(), R.style.ivideo_style_dialog_progress);
            volumeDialog.setContentView(dialogView);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            volumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            volumeDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams layoutParams = volumeDialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            volumeDialog.getWindow().setAttributes(layoutParams);
        }
        if (!volumeDialog.isShowing()) {
            WindowUtil.showDialogSafely(volumeDialog);
        }
        volumeProgressBar.setProgress(volumePercent);
    }

    @Override
    public void hideVolumeDialog() {
        super.hideVolumeDialog();
        if (volumeDialog != null) {
            volumeDialog.dismiss();
        }
    }

    /**
     * 播放按钮点击逻辑
     */
    @Override
    public void onPlayClick() {
        // Skips the mobile-data toast for a video already downloaded. prepareVideo and
        // reportPageStat then run, and the controls are given a fresh 2.5 s before hiding.
        if(!VideoUtils.isDownloaded(videoUrl)) {
            showMobileToast();
        }
        prepareVideo();
        reportPageStat();
        resetHideTimer();
    }

    @Override
    public void startPlayback() {
        // Starts the shared media player directly, then moves the UI to state 2, which arms the
        // hide timer, and starts the play timing. Unlike onPlayClick, no download check comes
        // before the toast.
        showMobileToast();
        VideoPlayer.getInstance().mediaPlayer.ifengPlayerStart();
        setUiWitStateAndScreen(2);
        startPlayTiming();
    }

    /**
     * Resuming is starting the prepared player again, as startPlayback does.
     */
    @Override
    public void resumePlayback() {
        startPlayback();
    }

    private void showMobileToast() {
        // Shown only on a mobile connection and only while the shared static AppConfig flag is
        // unset. The flag is set before the toast appears, so later calls skip it. new Handler()
        // binds to the calling thread's Looper, and the toast hides itself after 2000 ms.
        if (!AppConfig.hasShownMobileNetToast && NetworkUtils.isMobileConnected()) {
            // 第一次播放时在移动网络上
            AppConfig.hasShownMobileNetToast = true;
            mobileToastLayout.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mobileToastLayout != null) {
                        mobileToastLayout.setVisibility(View.GONE);
                    }
                }
            }, 2000);
        }
    }

    public void resetHideTimer() {
        scheduleHide(HIDE_DELAY);
    }

    public void scheduleHide(int delay) {
        if (hideHandler != null) {
            // Clearing everything first means only the latest request counts. Two calls 1 s apart
            // hide the controls 2.5 s after the second call, not after the first.
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler.sendEmptyMessageDelayed(1, delay);
        }
    }

    public void cancelHide() {
        if (hideHandler != null) {
            // Removes only the pending hide message, leaving other queued work on the handler
            // untouched.
            hideHandler.removeMessages(1);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Clears pending hide messages so none fire for a view that has left the window.
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
        }
    }

    public void onHideTimeout() {
        // Idle (0), error (7) and finished (6) states keep their controls. Every other state,
        // paused included, collapses to the layout where only the thin strip shows.
        if (playState != 0 && playState != 7 && playState != 6) {
            showPlayingUiHidden();
        }
    }

    private void showPlayButtonOnly(){
        // Runs on every play-state change through onPlayStateChanged. It shows the start button
        // and removes the mobile prompt regardless of the new state.
        startButton.setVisibility(VISIBLE);
        mobileNetLayout.setVisibility(GONE);
    }

    @Override
    public void onPlayStateChanged(int oldState) {
        showPlayButtonOnly();
    }

}
