/*
 * Draws and drives the on-screen controls for a VideoView: a top bar with the title, a bottom bar
 * with play/pause, seek bar, times, fullscreen, mute and danmaku buttons, and a reminder strip
 * near the end of the video. The host passes the player with setMediaPlayer and sets listener
 * interfaces. Taps and key events act on the player and report through those listeners. One
 * Handler carries two message kinds, a delayed fade-out and a self-rescheduling progress refresh,
 * while a separate Runnable polls every 100 ms to show the reminder. The bars' state lives in
 * controllerShowing, which turns true when a slide-in starts and false only when a slide-out
 * animation ends or resetViews runs.
 */
package com.tortemex.news2.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Formatter;
import java.util.Locale;

import unnamed.AppConfig;
import unnamed.VideoMuteSettings;
import unnamed.DialogHelper;
import unnamed.KeyboardUtil;
import unnamed.ToastHelper;
import unnamed.WindowUtil;
import com.tortemex.news2.widget.videoview.VideoItemDetail;
import unnamed.NetworkUtils;
import unnamed.IfengLogger;
import unnamed.SafeToast;

/**
 * onClick below serves only the fullscreen button. onAnimationEnd serves only the two slide-out
 * animations, which are the animations registered with this object.
 */
@NBSInstrumented
public class VideoItemMediaController extends RelativeLayout implements View.OnClickListener, Animation.AnimationListener {

    // 中间顶部view
    private View topView;
    // 中间底部view
    private View bottomView;

    /**
     * Its trimmed text decides whether the top bar slides in and out at all. A blank title keeps
     * the top bar gone.
     */
    private TextView titleView;

    // 暂停视频
    private ImageView pauseView;

    private ImageView fullscreenView;

    /**
     * Told before each start from the play button, the mobile-network dialog or resume(). It is
     * not told on the offline path, which only sets the video path.
     */
    private OnResumeClickListener resumeListener;
    private RelativeLayout progressLayout;
    private SeekBar progressBar;
    private TextView durationView;
    private TextView currentTimeView;

    /**
     * Shown only by showReminderIfNeeded. Hidden by hideReminder, which setMediaPlayer, the
     * shutdown button and resetViews call.
     */
    private ViewGroup remindBottomLayout;
    private ImageView shutdownView;
    private Context context;
    private View controllerView;

    /**
     * True from the start of a slide-in until a slide-out animation ends or resetViews runs.
     * During a slide-out it still reads true.
     */
    private boolean controllerShowing;
    /**
     * Set while the seek bar is dragged, so updateProgress does not move the thumb under the
     * finger.
     */
    private boolean userSeeking;

    private VideoControllerCallback videoControllerCallback;

    private ImageView danmakuSettingView;
    private ImageView commentView;
    private ImageView showDanmakuView;
    private ControllerVisibilityListener visibilityListener;
    private Dialog commentDialog;
    /**
     * Set by setLiveVisibility. Together with clickToToggle and danmakuShown it decides whether
     * the comment button shows.
     */
    private boolean danmakuEnabled;
    private DanmakuControllerListener danmakuControllerListener;
    private DanmakuCommentListener danmakuCommentListener;
    private DanmakuSettingListener danmakuSettingListener;

    /**
     * Read once from the music stream volume in bindViews. A volume of zero starts it true and
     * picks the muted icon.
     */
    private boolean muted = false;
    private ImageView muteView;
    private ImageView muteDialogView;
    private AudioManager audioManager = null;
    /**
     * When true, togglePlayPause skips the connectivity and net-type checks before starting.
     */
    private boolean isCached = false;
    private String url;
    /**
     * Offline mode, set by setOffline. Play starts through setVideoPath(url) when url is
     * non-empty, and updateProgress shows values pushed through setProgressValues instead of
     * reading the player.
     */
    private boolean useLocalUrl = false;
    private boolean danmakuShown = false;
    /**
     * Gate for showReminderIfNeeded. The shutdown button clears it.
     */
    private boolean reminderAllowed = false;

    /**
     * Backing buffer of formatter. formatTime empties it before each use so results don't pile up.
     */
    StringBuilder formatBuilder;
    Formatter formatter;

    /**
     * The listener fields used here and in bindViews are field initializers, which Java runs
     * before this body, so they are already set when passed on. The audio manager is fetched
     * before createView because bindViews reads the volume from it.
     */
    public VideoItemMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        slideInTopAnim = AnimationUtils.loadAnimation(this.context, R.anim.slide_in_from_top);
        slideOutTopAnim = AnimationUtils.loadAnimation(this.context, R.anim.slide_out_to_top);
        // Both slide-out animations report to this class, whose onAnimationEnd hides the bars. The
        // bottom slide-in reports to the mute tip listener instead, so showing never reaches
        // onAnimationEnd.
        slideOutTopAnim.setAnimationListener(this);
        slideInBottomAnim = AnimationUtils.loadAnimation(this.context, R.anim.slide_in_from_bottom);
        slideOutBottomAnim = AnimationUtils.loadAnimation(this.context, R.anim.slide_out_to_bottom);
        slideInBottomAnim.setAnimationListener(muteTipAnimListener);
        slideOutBottomAnim.setAnimationListener(this);

        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        setupWindow();
        addView(createView());
    }

    public VideoItemMediaController(Context context) {
        this(context, null);
    }

    /**
     * Precondition: context must be an Activity, or the cast fails. Pointing the window's volume
     * control at STREAM_MUSIC makes the hardware volume keys change media volume while this window
     * is in front.
     */
    private void setupWindow() {
        Window window = ((Activity) context).getWindow();
        window.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Must run before play, key and seek handling, since those read videoView. It restarts the
     * end-of-video poll one second later and clears the reminder. It resets the fullscreen icon to
     * its enter-fullscreen form for the current theme without changing screenState.
     */
    public void setMediaPlayer(VideoView view) {
        videoView = view;
        // Removing the callback first keeps a single poll chain when a player is set again.
        handler.removeCallbacks(progressRunnable);
        handler.postDelayed(progressRunnable, 1000);
        hideReminder();
        updatePlayPauseButton();
        if (AppConfig.nightMode) {
            fullscreenView.setImageResource(R.drawable.detail_play_fullscreen_night);
        } else {
            fullscreenView.setImageResource(R.drawable.detail_play_fullscreen);
        }
    }

    /**
     * Inflated without attaching, because the constructor adds it. Both bars start gone, so the
     * first show() slides them in.
     */
    protected View createView() {
        controllerView = LayoutInflater.from(context).inflate(R.layout.abc_media_controller, this, false);
        // 播控栏 顶层
        topView = controllerView.findViewById(R.id.controller_top);
        topView.setClickable(true);
        // 播控栏 底层
        bottomView = controllerView.findViewById(R.id.controller);
        bottomView.setClickable(true);
        // 设置回显
        controllerView.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.GONE);
        topView.setVisibility(View.GONE);
        bindViews(controllerView);
        return controllerView;
    }


    private void bindViews(View controllerView) {
        titleView = (TextView) controllerView.findViewById(R.id.video_title);
        // 全屏锁
        fullscreenView = (ImageView) controllerView.findViewById(R.id.all_screen);
        fullscreenView.setOnClickListener(this);

        // 暂停视频
        pauseView = (ImageView) controllerView.findViewById(R.id.pause);
        // The play button takes focus, so key events arrive here.
        if (pauseView != null) {
            pauseView.requestFocus();
            pauseView.setOnClickListener(pauseClickListener);
        }

        danmakuSettingView = (ImageView) controllerView.findViewById(R.id.setting_danmaku);
        danmakuSettingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a setting listener the tap does nothing. With one, the bars are hidden
                // as the setting UI opens.
                if (danmakuSettingListener != null) {
                    danmakuSettingListener.onSettingClick();
                    hide();
                }
            }
        });

        commentView = (ImageView) controllerView.findViewById(R.id.comment);
        commentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bars go away before the bottom comment dialog opens.
                hide();
                showDanmakuDialog();
            }
        });

        showDanmakuView = (ImageView) controllerView.findViewById(R.id.show_danmaku);
        if (showDanmakuView != null) {
            showDanmakuView.setOnClickListener(danmakuToggleListener);
        }

        progressLayout = (RelativeLayout) controllerView.findViewById(R.id.play_progress);
        progressBar = (SeekBar) controllerView.findViewById(R.id.mediacontroller_progress);
        if (progressBar != null) {
            if (progressBar instanceof SeekBar) {
                progressBar.setOnSeekBarChangeListener(seekBarListener);
            }
            // The seek bar works in thousandths of the duration. updateProgress and the seek
            // listener both scale by 1000.
            progressBar.setMax(1000);
        }

        durationView = (TextView) controllerView.findViewById(R.id.time);
        currentTimeView = (TextView) controllerView.findViewById(R.id.time_current);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        remindBottomLayout = (ViewGroup) controllerView.findViewById(R.id.remind_bottom);
        remindBottomLayout.setVisibility(GONE);
        shutdownView = (ImageView) controllerView.findViewById(R.id.shutdown);
        shutdownView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reminders stay off until setAllowReminder(true) runs again, and the strip hides
                // at once.
                setAllowReminder(false);
                hideReminder();
            }
        });
        // A null listener still marks the text clickable, so taps on it are taken there and not
        // passed to the controller behind.
        remindBottomLayout.findViewById(R.id.remind_text).setOnClickListener(null);

        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        muteView = (ImageView) controllerView.findViewById(R.id.mute);
        // Zero or below counts as muted.
        if (currentVolume <= 0) {
            muted = true;
            muteView.setImageResource(R.drawable.video_mute);
        } else {
            muted = false;
            muteView.setImageResource(R.drawable.video_unmute);
        }

        muteView.setVisibility(View.GONE);
        muteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                muteDialogView.setVisibility(View.GONE);
                // Passes the flipped flag. When muted is false this saves the volume and sets it
                // to 0; otherwise it restores a level from the saved one.
                setMuteState(context, !muted);
            }
        });
        muteDialogView = (ImageView) controllerView.findViewById(R.id.mute_dialog);
        muteDialogView.setVisibility(View.GONE);
    }

    /**
     * Static and cleared after the first display, so once false no controller shows the tip again.
     */
    public static boolean showMuteTip = true;
    private Animation.AnimationListener muteTipAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Checked when the slide-in ends, so a controller hidden in the meantime shows no tip.
            if (controllerShowing && showMuteTip && muted) {
                muteDialogView.setVisibility(View.VISIBLE);
                showMuteTip = false;
            }
        }
    };

    public interface OnResumeClickListener {
        public void onResumeClick();
    }

    public void setOnResumeClickListener(OnResumeClickListener listener) {
        resumeListener = listener;
    }

    public void show() {
        // Six seconds before the fade-out message calls hide().
        showWithTimeout(6000);
    }

    private Animation slideInTopAnim;
    private Animation slideOutTopAnim;
    private Animation slideInBottomAnim;
    private Animation slideOutBottomAnim;

    // 显示播控栏，timeout 毫秒后自动隐藏（0 表示不自动隐藏）
    public void showWithTimeout(int timeout) {
        if (!controllerShowing) {
            // The top bar slides in only with a non-blank title or alwaysShowTop.
            if (alwaysShowTop || !TextUtils.isEmpty(titleView.getText().toString().trim())) {
                topView.setVisibility(VISIBLE);
                topView.startAnimation(slideInTopAnim);
            }
            bottomView.setVisibility(VISIBLE);
            bottomView.startAnimation(slideInBottomAnim);
            // Fills the times and the bar at once, so the first frame isn't stale.
            updateProgress();
            if (visibilityListener != null) {
                visibilityListener.onShow();
            }
            if (pauseView != null)
                pauseView.requestFocus();
            controllerShowing = true;
        }
        updatePlayPauseButton();
        // Starts the refresh loop, which keeps going only while playing (see handleMessage).
        handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        Message msg = handler.obtainMessage(MSG_FADE_OUT);
        // With 0 the message is obtained but never sent. An earlier pending fade-out is not
        // removed either, so that earlier timeout still applies.
        if (timeout != 0) {
            // Only the newest timeout stays pending. show() at 0 s and again at 4 s fades at 10 s,
            // not 6 s.
            handler.removeMessages(MSG_FADE_OUT);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * 設置音量
     *
     * @param on 是否开启
     */
    public static void setMuteState(Context context, boolean on) {
        if (context == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // on = true mutes: the current music volume is saved and the stream set to 0, with no
        // flags, so no system UI shows.
        if (on) {
            int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            VideoMuteSettings.saveVolume(context, current);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        } else {

            // The restore scales the saved number by max/10 in integer math. Max 15 and saved 6
            // give 15*6/10 = 9.
            int volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                    * VideoMuteSettings.getSavedVolume(context) / 10;
            // A result of 0, for example from a saved 0, falls back to three tenths of max:
            // 3*15/10 = 4.
            if (volume <= 0) {
                volume = 3 * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 10;
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    public void setAllowReminder(boolean allow) {
        reminderAllowed = allow;
    }

    public void showReminderIfNeeded() {
        if (!reminderAllowed) return;

        // Keeps the strip off while the bars are up. With the bars down it shows only on Wi-Fi and
        // is otherwise left as it is.
        if (controllerShowing) {
            hideReminder();
        } else {
            if (NetworkUtils.isWifi()) {
                remindBottomLayout.setVisibility(VISIBLE);
            } else {
                return;
            }
        }
    }

    public void hideReminder() {
        remindBottomLayout.setVisibility(GONE);
    }

    public boolean isControllerShowing() {
        return controllerShowing;
    }

    /**
     * Does nothing while paused or without a player, so a paused video keeps its controls on
     * screen.
     */
    public void hide() {
        // Already hidden: nothing happens.
        if (!controllerShowing) return;
        if (videoView != null && videoView.isPlaying()) {
            try {
                muteDialogView.setVisibility(View.GONE);
                // Only the animations start here. The bars turn GONE in onAnimationEnd.
                if (alwaysShowTop || !TextUtils.isEmpty(titleView.getText().toString().trim())) {
                    topView.startAnimation(slideOutTopAnim);
                }
                bottomView.startAnimation(slideOutBottomAnim);
                // Stops the refresh loop. A pending fade-out is left in place; it calls hide()
                // again when it fires.
                handler.removeMessages(MSG_UPDATE_PROGRESS);
                if (visibilityListener != null) {
                    visibilityListener.onHide();
                }
            } catch (IllegalArgumentException ex) {
                IfengLogger.logWarning("MediaController", "already removed");
            }
        }
    }

    /**
     * Back to the state of a new controller: bars hidden, progress and times at zero, no reminder.
     */
    public void resetViews() {
        // Pending fade and refresh messages are cancelled, so no late message moves the cleared
        // bars.
        handler.removeMessages(MSG_FADE_OUT);
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        // Any running slide is dropped and the bars are forced gone directly.
        topView.clearAnimation();
        bottomView.clearAnimation();
        topView.setVisibility(GONE);
        bottomView.setVisibility(GONE);
        controllerShowing = false;
        currentPosition = 0;
        duration = 0;
        if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
        }
        if (durationView != null) {
            durationView.setText(formatTime(0));
        }
        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(0));
        }
        hideReminder();
        muteDialogView.setVisibility(GONE);
    }

    /**
     * The page holding the player goes away: the fade, progress and reminder work stops and an
     * open danmaku dialog closes.
     */
    public void release() {
        // Also stops the end-of-video poll. videoView is kept, and setMediaPlayer restarts the
        // poll.
        handler.removeCallbacksAndMessages(null);
        if (commentDialog != null && commentDialog.isShowing()) {
            commentDialog.dismiss();
        }
    }

    // 销毁
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops all handler work and the player. After reattaching, setMediaPlayer is needed
        // before progress or the reminder poll runs again.
        handler.removeCallbacksAndMessages(null);
        videoView = null;
    }

    private String formatTime(int timeMs) {
        // Example: 3725000 ms gives 3725 s, that is h=1, m=2, s=5, shown as "1:02:05". 65000 ms
        // has no hours and shows as "01:05".
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Returns the position in ms that the refresh loop uses to time its next tick. It returns 0
     * when skipped for no player or while seeking.
     */
    private int updateProgress() {
        if (videoView == null || userSeeking) {
            return 0;
        }
        // In offline mode the values come from setProgressValues, not from the player.
        if (!useLocalUrl) {
            currentPosition = videoView.getCurrentPosition();
            duration = videoView.getDuration();
        }
        if (progressBar != null) {
            // A zero duration leaves the primary progress as it is, avoiding a division by zero.
            // Example: 30000 of 120000 ms gives 1000*30000/120000 = 250.
            if (duration > 0) {
                long pos = 1000L * currentPosition / duration;
                progressBar.setProgress((int) pos);
            }
            // Buffer percent is scaled to the 0..1000 range, so 45% becomes 450.
            int percent = videoView.getBufferPercentage();
            progressBar.setSecondaryProgress(percent * 10);
        }

        if (durationView != null) {
            durationView.setText(formatTime(duration));
        }
        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(currentPosition));
        }

        return currentPosition;
    }

    /**
     * Shown only when useLocalUrl is set. Otherwise the next updateProgress overwrites them from
     * the player.
     */
    public void setProgressValues(int currentPosition, int duration) {
        this.currentPosition = currentPosition;
        this.duration = duration;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Counts only the first ACTION_DOWN of a press, so held keys and key-ups don't act again.
        final boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                togglePlayPause();
                showWithTimeout(6000);
                if (pauseView != null) {
                    pauseView.requestFocus();
                }
            }
            // Consumed on every action, so the key-up and repeats of these keys also stop here.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            // Reads videoView directly, so setMediaPlayer must have run.
            if (uniqueDown && !videoView.isPlaying()) {
                videoView.start();
                updatePlayPauseButton();
                showWithTimeout(6000);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && videoView.isPlaying()) {
                videoView.pause();
                updatePlayPauseButton();
                showWithTimeout(6000);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            // Volume keys pass on without showing the bars.
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            if (uniqueDown) {
                // Back and menu hide the bars on the first press and still go on to the parent.
                hide();
            }
            return super.dispatchKeyEvent(event);
        } else {
            // Any other key shows the bars for six seconds and is passed on.
            showWithTimeout(6000);
            return super.dispatchKeyEvent(event);
        }
    }

    private View.OnClickListener pauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            togglePlayPause();
            showWithTimeout(6000);
        }
    };

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * NORMALSCREEN or ALLSCREEN as last given to setScreenWithState. The fullscreen button flips
     * between the two.
     */
    private int screenState = NORMALSCREEN;

    private View.OnClickListener danmakuToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This is the tap path. It flips the state, swaps the icon, shows a toast and tells
            // the listener; switchDanmaku does the same without the toast.
            danmakuShown = !danmakuShown;
            updateDanmakuState();
        }
    };

    private void updateDanmakuState() {
        if (danmakuShown) {
            showDanmakuView.setImageResource(R.drawable.close_danmaku);
            SafeToast.showShortToastText(context, context.getString(R.string.show_danmaku));
            if (danmakuControllerListener != null) {
                danmakuControllerListener.onDanmakuShown();
            }
        } else {
            showDanmakuView.setImageResource(R.drawable.show_danmaku);
            SafeToast.showShortToastText(context, context.getString(R.string.close_danmaku));
            if (danmakuControllerListener != null) {
                danmakuControllerListener.onDanmakuHidden();
            }
        }

        // The comment button needs tap-to-toggle mode, danmaku shown and danmaku enabled all at
        // once. Hiding it also closes an open comment dialog.
        setCommentVisibility(clickToToggle && danmakuShown && danmakuEnabled);
    }

    /**
     * Every call also reports playing or paused to the danmaku listener, which keeps danmaku in
     * step with the player.
     */
    public void updatePlayPauseButton() {
        if (controllerView == null || pauseView == null || videoView == null) {
            return;
        }
        if (videoView.isPlaying()) {
            pauseView.setImageResource(R.drawable.detail_pause_button);
            if (danmakuControllerListener != null) {
                danmakuControllerListener.onPlaying();
            }
        } else {
            pauseView.setImageResource(R.drawable.detail_play_button);
            if (danmakuControllerListener != null) {
                danmakuControllerListener.onPaused();
            }
        }
    }

    private VideoView videoView;

    /**
     * The page holding the player is back: the video plays on (the resume listener is told, as
     * for the play button).
     */
    public void resume() {
        // When already playing or without a player, nothing happens and the listener is not told.
        if (videoView == null || videoView.isPlaying()) {
            return;
        }
        notifyResume();
        videoView.start();
        updatePlayPauseButton();
    }

    /**
     * The page holding the player goes away: the video pauses.
     */
    public void pause() {
        if (videoView == null) {
            return;
        }
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        updatePlayPauseButton();
    }

    private void notifyResume() {
        if (resumeListener != null) {
            resumeListener.onResumeClick();
        }
    }

    public interface ControllerVisibilityListener {
        void onShow();

        void onHide();
    }

    public void setControllerVisibilityListener(ControllerVisibilityListener listener) {
        visibilityListener = listener;
    }

    /**
     * Pausing is immediate. Starting passes through the cache, connectivity and net-type checks
     * first, and the icon is refreshed at the end.
     */
    public void togglePlayPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            // Cached videos skip all network checks.
            if (!isCached) {
                if (!NetworkUtils.isNetworkConnected()) {
                    // Without a connection a network error toast shows, and the video and icon
                    // stay as they are.
                    ToastHelper.getInstance(context).showNetworkError();
                    return;
                } else if (NetworkUtils.getNetType() == 2
                        || NetworkUtils.getNetType() == 3
                        || NetworkUtils.getNetType() == 4) {
                    // Once allowed, a toast shows and play goes on below.
                    if (VideoItemDetail.allowMobilePlay) {
                        SafeToast safeToast = new SafeToast(context);
                        safeToast.showShortRes(R.string.video_toast_allow_play);
                    } else {
                        // Otherwise a two-button dialog asks first. Only the positive button sets
                        // the flag and starts play; the negative button has no listener.
                        DialogHelper.showTwoButtonDialog(context,
                                context.getResources().getString(R.string.video_dialog_title),
                                context.getResources().getString(R.string.video_dialog_play_or_not),
                                context.getResources().getString(R.string.video_dialog_positive),
                                context.getResources().getString(R.string.video_dialog_negative),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        VideoItemDetail.allowMobilePlay = true;
                                        if (useLocalUrl && !TextUtils.isEmpty(url)) {
                                            videoView.setVideoPath(url);
                                        } else {
                                            notifyResume();
                                            videoView.start();
                                            updatePlayPauseButton();
                                        }

                                    }
                                }, null);
                        // Return now, so play waits for the dialog.
                        updatePlayPauseButton();
                        return;
                    }
                }
            }

            // Offline with a url, play begins by loading the path, without telling resumeListener.
            // Otherwise the listener is told before start.
            if (useLocalUrl && !TextUtils.isEmpty(url)) {
                videoView.setVideoPath(url);
            } else {
                notifyResume();
                videoView.start();
            }
        }
        updatePlayPauseButton();
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (pauseView != null) {
            pauseView.setEnabled(enabled);
        }
        if (progressBar != null) {
            progressBar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs for each finished slide-out, since top and bottom both report here. Repeated runs
        // set the same state.
        if (alwaysShowTop || !TextUtils.isEmpty(titleView.getText().toString().trim())) {
            topView.setVisibility(GONE);
        }
        bottomView.setVisibility(GONE);
        // Only here, and in resetViews, does the showing flag turn false.
        controllerShowing = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_screen://点击切换屏幕
                // Only the two known states flip. Any other screenState value leaves the tap with
                // no effect.
                int st = screenState;
                if (st == VideoItemMediaController.ALLSCREEN) {
                    setScreenWithState(NORMALSCREEN);
                } else if (st == VideoItemMediaController.NORMALSCREEN) {
                    setScreenWithState(VideoItemMediaController.ALLSCREEN);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Told by setScreenWithState. It must be set before that runs, because it is called without a
     * null check.
     */
    public interface VideoControllerCallback {
        void onSmallScreen();

        void onFullScreen();
    }

    private boolean alwaysShowTop = false;
    private int currentPosition = 0;
    private int duration = 0;
    private static final int MSG_FADE_OUT = 1;
    private static final int MSG_UPDATE_PROGRESS = 2;

    /**
     * Created on the thread that builds the view, so fade-out and refresh run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what) {
                // Sent delayed by showWithTimeout.
                case MSG_FADE_OUT:
                    hide();
                    break;
                case MSG_UPDATE_PROGRESS:
                    pos = updateProgress();
                    // The loop stops while seeking, while hidden, while paused or without a
                    // player. showWithTimeout and onStopTrackingTouch start it again.
                    if (!userSeeking && controllerShowing && videoView != null && videoView.isPlaying()) {
                        msg = obtainMessage(MSG_UPDATE_PROGRESS);
                        // The delay lines the next refresh up with the next whole second of
                        // playback. Position 12345 gives 1000 - 345 = 655 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            // A one-hour timeout keeps the bars up for the drag.
            showWithTimeout(3600000);
            userSeeking = true;
            // Stops the refresh loop, which would otherwise fight the finger.
            handler.removeMessages(MSG_UPDATE_PROGRESS);
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                return;
            } else {
                // Seeks on every user move, not only on release. Progress 250 of 1000 on a 120000
                // ms video seeks to 30000 ms.
                long newposition = (long) videoView.getDuration() * progress / 1000L;
                videoView.seekTo((int) newposition);
                if (currentTimeView != null) {
                    currentTimeView.setText(formatTime((int) newposition));
                }
            }
        }

        public void onStopTrackingTouch(SeekBar bar) {
            // Restores the normal six-second timeout and restarts the refresh loop that was
            // stopped at touch start.
            userSeeking = false;
            updateProgress();
            updatePlayPauseButton();
            showWithTimeout(6000);
            handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        }
    };

    /**
     * Reposts itself every 100 ms from setMediaPlayer until handler work is cleared. The remaining
     * time uses integer seconds, so 10999 ms left counts as 10 and asks for the reminder.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // A duration of -1 skips the check for that tick, but the poll continues.
            if (videoView.getDuration() != -1) {
                int remainingSeconds = (videoView.getDuration() - videoView.getCurrentPosition()) / 1000;
                if (remainingSeconds <= 10) {
                    showReminderIfNeeded();
                }
            }
            handler.postDelayed(progressRunnable, 100);
        }
    };

    public void setOffline(boolean enabled) {
        this.useLocalUrl = enabled;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSeekBarVisibility(boolean visibility) {
        // INVISIBLE keeps the bar's space in the layout, unlike GONE.
        progressBar.setVisibility(visibility ? VISIBLE : INVISIBLE);
    }

    public void setCommentVisibility(boolean visibility) {
        commentView.setVisibility(visibility ? VISIBLE : GONE);

        if (!visibility && commentDialog != null && commentDialog.isShowing()) {
            commentDialog.dismiss();
        }
    }

    /**
     * Each call builds a new dialog and stores it in commentDialog, which setCommentVisibility and
     * release use to dismiss it.
     */
    private void showDanmakuDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_danmaku_controller, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        commentDialog = new Dialog(context, R.style.edittext_dialog_style);
        commentDialog.setContentView(view);
        final Window window = commentDialog.getWindow();
        // The dialog is full width, pinned to the bottom, with no decor padding.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogInputAnimation);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        WindowUtil.showDialogSafely(commentDialog);

        final ImageView pauseButton = (ImageView) view.findViewById(R.id.pause);
        // This play button mirrors the player. After a toggle it re-reads isPlaying, so while the
        // mobile-network dialog is pending it keeps the play icon.
        if (videoView.isPlaying()) {
            pauseButton.setImageResource(R.drawable.detail_pause_button);
        } else {
            pauseButton.setImageResource(R.drawable.detail_play_button);
        }
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlayPause();
                if (videoView.isPlaying()) {
                    pauseButton.setImageResource(R.drawable.detail_pause_button);
                } else {
                    pauseButton.setImageResource(R.drawable.detail_play_button);
                }
            }
        });

        final EditText input = (EditText) view.findViewById(R.id.et_input);
        input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int code, KeyEvent event) {
                // Only the Enter key-up sends, and that key is consumed either way. The text is
                // trimmed, and sent and cleared only when a comment listener is set.
                if (code == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    KeyboardUtil.setKeyboardVisible(context, input, false);
                    if (danmakuCommentListener != null) {
                        danmakuCommentListener.onCommentSent(input.getText().toString().trim());
                        input.setText("");
                    }
                    return true;
                }
                return false;
            }
        });

        final ImageView danmakuIcon = (ImageView) view.findViewById(R.id.show_danmaku);
        if (danmakuShown) {
            danmakuIcon.setImageResource(R.drawable.close_danmaku);
        } else {
            danmakuIcon.setImageResource(R.drawable.show_danmaku);
        }
        danmakuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through updateDanmakuState so the bar's button and the listener follow,
                // then updates this dialog's own icon.
                danmakuShown = !danmakuShown;
                updateDanmakuState();
                if (danmakuShown) {
                    danmakuIcon.setImageResource(R.drawable.close_danmaku);
                    SafeToast.showShortToastText(context, context.getString(R.string.show_danmaku));
                } else {
                    danmakuIcon.setImageResource(R.drawable.show_danmaku);
                    SafeToast.showShortToastText(context, context.getString(R.string.close_danmaku));
                }
            }
        });

        view.findViewById(R.id.switch_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtil.setKeyboardVisible(context, input, false);
                // Leaves fullscreen. The dialog is not dismissed here.
                setScreenWithState(NORMALSCREEN);
            }
        });
        // A tap on the dialog's root, outside the child views that take clicks, hides the keyboard
        // and closes the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtil.setKeyboardVisible(context, input, false);
                commentDialog.dismiss();
            }
        });
    }

    public void setOnDanmakuControllerListener(DanmakuControllerListener listener) {
        danmakuControllerListener = listener;
    }

    public void setOnDanmakuCommentListener(DanmakuCommentListener listener) {
        danmakuCommentListener = listener;
    }

    /**
     * Turns danmaku on without a tap (the live page opens with it on), as the danmaku button does
     * but with no toast.
     */
    public void openDanmaku() {
        switchDanmaku(true);
    }

    /**
     * Turns danmaku off, as the danmaku button does but with no toast (the live page closing).
     */
    public void closeDanmaku() {
        switchDanmaku(false);
    }

    private void switchDanmaku(boolean shown) {
        // An unchanged state returns early, so the listener isn't told twice.
        if (danmakuShown == shown) {
            return;
        }
        danmakuShown = shown;
        if (showDanmakuView != null) {
            showDanmakuView.setImageResource(shown ? R.drawable.close_danmaku : R.drawable.show_danmaku);
        }
        if (danmakuControllerListener != null) {
            if (shown) {
                danmakuControllerListener.onDanmakuShown();
            } else {
                danmakuControllerListener.onDanmakuHidden();
            }
        }
        setCommentVisibility(clickToToggle && danmakuShown && danmakuEnabled);
    }

    public void setOnDanmakuSettingListener(DanmakuSettingListener listener) {
        danmakuSettingListener = listener;
    }

    /**
     * Shows the danmaku button when the stream carries danmaku; a live stream has no seek bar.
     */
    public void setLiveVisibility(boolean danmakuVisible, boolean live) {
        // Stores whether danmaku is available for the comment-button rule. A live stream hides the
        // seek bar but keeps its space.
        danmakuEnabled = danmakuVisible;
        if (showDanmakuView != null) {
            showDanmakuView.setVisibility(danmakuVisible ? VISIBLE : GONE);
        }
        setSeekBarVisibility(!live);
    }

    public void setIsCached(boolean isCached) {
        this.isCached = isCached;
    }

    public interface DanmakuSettingListener {
        public void onSettingClick();
    }

    public interface DanmakuCommentListener {
        public void onCommentSent(String comment);
    }

    /**
     * Set by setOnControllerClick. It also gates the comment button in both danmaku paths.
     */
    private boolean clickToToggle = false;

    public interface DanmakuControllerListener {
        void onDanmakuShown();

        void onDanmakuHidden();

        void onPaused();

        void onPlaying();
    }

    /**
     * Enabling makes a tap on this layout toggle the bars, showing them for six seconds. Disabling
     * clears clickable and focusable without removing a listener set earlier.
     */
    public void setOnControllerClick(boolean enabled) {
        this.clickToToggle = enabled;
        if (enabled) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controllerShowing) {
                        hide();
                    } else {
                        show();
                    }
                }
            });
        } else {
            setClickable(false);
            setFocusable(false);
        }
    }

    public void setControllerVisibility(int visibility) {
        // Acts on the whole inflated layout, bars and reminder alike, and leaves controllerShowing
        // unchanged.
        controllerView.setVisibility(visibility);
    }

    public static final int NORMALSCREEN = 0;
    public static final int ALLSCREEN = 1;

    /**
     * The state is stored before the switch, so an unknown value is kept but changes no icon and
     * calls no callback.
     */
    public void setScreenWithState(int state) {
        screenState = state;
        switch (screenState) {
            case NORMALSCREEN:
                if (AppConfig.nightMode) {
                    fullscreenView.setImageResource(R.drawable.detail_play_fullscreen_night);
                } else {
                    fullscreenView.setImageResource(R.drawable.detail_play_fullscreen);

                }
                // The callback here is the one set through setVideoControllerCallback. It is told
                // after the icon swaps to the enter-fullscreen form.
                videoControllerCallback.onSmallScreen();
                break;
            case ALLSCREEN:
                if (AppConfig.nightMode) {
                    fullscreenView.setImageResource(R.drawable.detail_play_smallscreen_night);
                } else {
                    fullscreenView.setImageResource(R.drawable.detail_play_smallscreen);
                }
                videoControllerCallback.onFullScreen();
                break;
        }
    }

    public void setVideoControllerCallback(VideoControllerCallback vc) {
        this.videoControllerCallback = vc;
    }
}
