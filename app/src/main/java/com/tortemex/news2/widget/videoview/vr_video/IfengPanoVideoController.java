/*
 * A panel of playback controls for a panoramic video player: play/pause, orientation and play-mode
 * buttons, a seek bar and current and total time labels. The owning view passes in the player
 * through setMediaPlayer. show animates the bar in, refreshes progress and queues handler message
 * 1 after a timeout. hide plays the exit animation, and onAnimationEnd marks the bar hidden. The
 * static accessors expose the player, the seeking flag, the handler, progress refresh and time
 * formatting to the listener and handler objects built with this instance. Starting playback needs
 * a network, and off Wi-Fi also needs mobileDataAllowed or a confirmed dialog.
 */
package com.tortemex.news2.widget.videoview.vr_video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tortemex.news2.R;

import java.util.Formatter;
import java.util.Locale;

import unnamed.ControllerClickListener;
import unnamed.ControllerHandler;
import unnamed.DialogHelper;
import unnamed.NetworkUtils;
import unnamed.OnPlayModeCheckCallable;
import unnamed.PanoMediaPlayer;
import unnamed.ProgressSeekListener;
import unnamed.ToastHelper;

public class IfengPanoVideoController extends RelativeLayout implements
        View.OnClickListener, Animation.AnimationListener {

    /**
     * 播放器控制，可以暂停、恢复、停止、初始化
     */
    private PanoMediaPlayer mediaPlayer;
    /**
     * 播放暂停按钮和横竖屏切换按钮
     */
    private ImageView playPauseButton, orientationButton;
    /**
     * 显示总时长和当前播放时间的view
     */
    private TextView durationView, currentTimeView;
    /**
     * 控制条进度条
     */
    private SeekBar progressBar;
    /**
     * 模式切换
     */
    private ImageView playModeButton;
    /**
     * 整个控制view，带有动画
     */
    private View controlBar;
    /**
     * 播放模式，默认为1，在1和2之间切换
     */
    private int playMode = 1;

    /**
     * 模式切换回调
     */
    private OnPlayModeCheckCallable playModeCallback;

    /**
     * 控制器容器view
     */
    private View controllerView;
    /**
     * Shared by formatTime: the formatter writes into this builder, which is emptied before each
     * call.
     */
    StringBuilder formatBuilder;
    Formatter formatter;

    /**
     * 是否为seek状态
     */
    private boolean seeking;
    /**
     * 控制器出现或者消失消息handler
     */
    private Handler handler = new ControllerHandler(this);

    /**
     * Only hideAnimation has this class as its listener, so onAnimationEnd runs for the hide
     * animation alone.
     */
    private Animation showAnimation, hideAnimation;

    /**
     * 控制条是否正在展示
     */
    private boolean controlsVisible;

    public IfengPanoVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IfengPanoVideoController(Context context) {
        this(context, null);
    }


    public IfengPanoVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Field initializers such as handler and seekListener have already run, so bindViews can
        // attach seekListener here.
        this.showAnimation = AnimationUtils.loadAnimation(context, R.anim.controller_in);
        this.hideAnimation = AnimationUtils.loadAnimation(context, R.anim.controller_out);
        this.hideAnimation.setAnimationListener(this);
        // initVolumeControl casts the context to Activity, so this view must be created with an
        // Activity context.
        this.initVolumeControl();
        this.initView();
        // The controller layout was inflated without a parent and is attached here.
        this.addView(this.controllerView);
    }


    public static PanoMediaPlayer getMediaPlayer(IfengPanoVideoController controller) {
        return controller.mediaPlayer;
    }

    public static boolean isSeeking(IfengPanoVideoController controller) {
        return controller.seeking;
    }

    public static void setSeeking(IfengPanoVideoController controller, boolean seeking) {
        controller.seeking = seeking;
    }

    public static Handler getControllerHandler(IfengPanoVideoController controller) {
        return controller.handler;
    }

    public static int updateProgress(IfengPanoVideoController controller) {
        return controller.updateProgress();
    }

    public static TextView getCurrentTimeView(IfengPanoVideoController controller) {
        return controller.currentTimeView;
    }

    public static String formatTime(IfengPanoVideoController controller, int timeMs) {
        return controller.formatTime(timeMs);
    }

    public void setOnPlayModeCheckCallable(OnPlayModeCheckCallable callable) {
        playModeCallback = callable;
    }


    private void initVolumeControl() {
        ((Activity) getContext()).getWindow().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * 设置播放器
     */
    public void setMediaPlayer(PanoMediaPlayer player) {
        this.mediaPlayer = player;
        this.updatePlayPauseButton();
    }


    protected void initView() {
        this.controllerView = View.inflate(this.getContext(), R.layout.vr_controller_view, null);
        this.controlBar = this.controllerView.findViewById(R.id.video_controll_bar);
        // INVISIBLE keeps the bar's space in the layout; show and onAnimationEnd switch it back
        // and forth.
        this.controlBar.setVisibility(View.INVISIBLE);
        this.bindViews(this.controllerView);
        // A tap anywhere on the controller goes to ControllerClickListener, which is built with
        // this instance.
        this.setOnClickListener(new ControllerClickListener(this));
    }

    private void bindViews(View controller){
        this.playPauseButton = (ImageView) controller.findViewById(R.id.video_pause);
        if (this.playPauseButton != null) {
            this.playPauseButton.requestFocus();
            this.playPauseButton.setOnClickListener(this);
        }
        this.orientationButton = (ImageView) controller.findViewById(R.id.video_orientation);
        this.orientationButton.setOnClickListener(this);
        this.playModeButton = (ImageView) controller.findViewById(R.id.video_play_mode);
        if (this.playModeButton != null) {
            this.playModeButton.setOnClickListener(this);
        }
        this.progressBar = (SeekBar) controller.findViewById(R.id.mediacontroller_progress);
        if (this.progressBar != null) {
            if (this.progressBar instanceof SeekBar) {
                this.progressBar.setOnSeekBarChangeListener(seekListener);
            }
            // A maximum of 1000 lets updateProgress store position in thousandths of the duration.
            this.progressBar.setMax(1000);
        }
        this.durationView = (TextView) controller.findViewById(R.id.time);
        this.currentTimeView = (TextView) controller.findViewById(R.id.time_current);
        this.formatBuilder = new StringBuilder();
        this.formatter = new Formatter(formatBuilder, Locale.getDefault());
    }


    public void showDefault() {
        // Shows the bar for 6000 ms before message 1 is sent.
        this.show(6000);
    }

    public void show(int timeout) {
        // When the bar is already visible, the animation is skipped and only the button, message 2
        // and the timer are refreshed.
        if (!this.controlsVisible) {
            this.controlBar.setVisibility(View.VISIBLE);
            this.controlBar.startAnimation(showAnimation);
            this.updateProgress();
            if (playPauseButton != null) {
                playPauseButton.requestFocus();
            }
            this.controlsVisible = true;
        }
        this.updatePlayPauseButton();
        // Message 2 is sent on every show and removed in hide; message 1 is the delayed one.
        this.handler.sendEmptyMessage(2);
        Message msg = this.handler.obtainMessage(1);
        // A timeout of 0 queues nothing, so the bar stays until hide is called; otherwise the
        // pending message 1 is replaced so the latest call sets the deadline.
        if (timeout != 0) {
            this.handler.removeMessages(1);
            this.handler.sendMessageDelayed(msg, timeout);
        }
    }

    public boolean isShowing() {
        return controlsVisible;
    }

    public void hide() {
        // Does nothing without a player or when already hidden; controlsVisible stays true until
        // the animation ends.
        if (this.mediaPlayer != null && this.controlsVisible) {
            try {
                this.controlBar.startAnimation(hideAnimation);
                this.handler.removeMessages(2);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
                Log.w("MediaController", "already removed");
            }
        }
    }


    /**
     * Static, so one instance's permission carries over to every controller and skips the
     * mobile-data dialog.
     */
    private static boolean mobileDataAllowed = false;

    public static boolean setMobileDataAllowed(boolean mobileDataAllowed) {
        // The assignment expression returns the new value.
        return IfengPanoVideoController.mobileDataAllowed = mobileDataAllowed;
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A null token removes every pending callback and message, so no delayed message runs
        // after detach.
        this.handler.removeCallbacksAndMessages(null);
        this.mediaPlayer = null;
    }

    private String formatTime(int timeMs) {
        // Example: 3725000 ms is 3725 s, giving 1 hour, 2 minutes and 5 seconds, shown as 1:02:05;
        // 65000 ms gives 01:05.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Formatter appends to its builder, so it is reset before each format.
        this.formatBuilder.setLength(0);
        if(hours > 0) {
            return this.formatter.format("%d:%02d:%02d", new Object[] {Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)}).toString();
        }else{
            return this.formatter.format("%02d:%02d", new Object[] {Integer.valueOf(minutes), Integer.valueOf(seconds)}).toString();
        }
    }

    private int updateProgress() {
        int position = 0;
        // While the user drags the seek bar, nothing is updated and 0 is returned, so the drag is
        // not overwritten.
        if(this.mediaPlayer != null && !this.seeking) {
            position = this.mediaPlayer.getCurrentPosition();
            int duration = this.mediaPlayer.getDuration();
            if(this.progressBar != null) {
                if(duration > 0) {
                    // long math keeps position × 1000 from overflowing int; 30000 ms of 120000 ms
                    // gives 250 of 1000.
                    long bufferPercentage = (long)position * 1000L / (long)duration;
                    this.progressBar.setProgress((int)bufferPercentage);
                }

                int bufferPercentage1 = this.mediaPlayer.getBufferPercentage();
                // The buffer percentage (0–100) times 10 matches the 0–1000 scale.
                this.progressBar.setSecondaryProgress(bufferPercentage1 * 10);
            }

            if(this.durationView != null) {
                this.durationView.setText(this.formatTime(duration));
            }

            if(this.currentTimeView != null) {
                this.currentTimeView.setText(this.formatTime(position));
            }
        }

        return position;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_pause:
                this.togglePlayPause();
                // Calling show again restarts the 6 s hide timer after a press.
                this.show(6000);
                break;
            case R.id.video_orientation:
                this.toggleOrientation();
                break;
            case R.id.video_play_mode:
                this.togglePlayMode();
                break;
        }
    }

    public void updatePlayPauseButton() {
        if(this.controllerView != null && this.playPauseButton != null && this.mediaPlayer != null) {
            if(this.mediaPlayer.isPlaying()) {
                this.playPauseButton.setImageResource(R.drawable.video_pause_selector);
            } else {
                this.playPauseButton.setImageResource(R.drawable.video_play_selector);
            }
        }
    }

    public void toggleOrientation() {
        Activity activity = (Activity) this.getContext();
        // Only an exact LANDSCAPE request counts as landscape; any other request, such as
        // unspecified, switches to landscape.
        if(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.orientationButton.setImageResource(R.drawable.video_orentation_full_selector);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else {
            this.orientationButton.setImageResource(R.drawable.video_orentation_shrink_selector);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void togglePlayMode() {
        // Trace: 1 becomes 2 % 2 = 0, which is not 1, so it becomes 2; 2 becomes 3 % 2 = 1. The
        // mode alternates between 1 and 2.
        playMode++;
        playMode %= 2;
        if (playMode != 1) {
            playMode = 2;
        }

        if (playModeCallback != null) {
            playModeCallback.onPlayModeCheck(playMode);
        }
    }

    public void togglePlayPause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else if (mediaPlayer.isPaused()){
                    mediaPlayer.resume();
            }else{
                // A fresh start (neither playing nor paused) is refused without a network, with a
                // toast instead.
                if (!NetworkUtils.isNetworkAvailable()){
                    ToastHelper.getInstance(getContext()).showControl(R.drawable.fq_disable_pic_setting, R.string.fq_network_error, R.string.fq_pls_check_network);
                    return;
                }
                boolean isWifi = NetworkUtils.isWifi();
                boolean isWifiOrPermited = isWifi||mobileDataAllowed;
                if (!isWifiOrPermited){
                    DialogHelper.showTwoButtonDialog(getContext(), getContext().getResources().getString(R.string.fq_play_seven), getContext().getResources().getString(R.string.fq_play_content), getContext().getResources().getString(R.string.fq_cancel), getContext().getResources().getString(R.string.fq_play_continue), new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // -2 is DialogInterface.BUTTON_NEGATIVE; only that button starts
                            // playback.
                            if (which==-2)
                                mediaPlayer.start();
                        }
                    },null);
                }else{
                    mediaPlayer.start();
                }

            }
            // Runs right after the branch; in the dialog case that is before the user answers.
            this.updatePlayPauseButton();
        }
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new ProgressSeekListener(this);

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling the view also disables its play/pause button and seek bar, which take clicks
        // on their own.
        if (this.playPauseButton != null) {
            this.playPauseButton.setEnabled(enabled);
        }
        if (this.progressBar != null) {
            this.progressBar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Finishes hide: the bar is hidden and controlsVisible is cleared, so the next show
        // animates in again.
        this.controlBar.setVisibility(View.INVISIBLE);
        this.controlsVisible = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
