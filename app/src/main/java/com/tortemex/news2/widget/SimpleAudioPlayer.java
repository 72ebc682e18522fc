/*
 * Plays one audio track at a time inside an inflated card that has a play/stop button, a loading
 * animation, title, description and duration text, and a seek bar. A caller fills in the text with
 * bindInfo and calls play(url). play stops the current track and, off wifi, may ask for
 * confirmation first. startPlayback then resets the single MediaPlayer and prepares it
 * asynchronously, and onPrepared starts playback, seeks to the saved position and records the
 * duration. Positions and durations are kept per url in two maps, so returning to a track resumes
 * where it stopped. A one-second timer posts progress updates to the main thread, and after
 * release only play brings the player back.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppConfig;
import unnamed.DialogHelper;
import unnamed.IfengLogger;
import unnamed.NetworkUtils;
import unnamed.TimeUtils;
import unnamed.SafeToast;
import unnamed.VideoParams;
import unnamed.VideoUtils;

/**
 * 音频播放器
 */
@NBSInstrumented
public class SimpleAudioPlayer extends FrameLayout implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    private String TAG = "SimpleAudioPlayer";
    private String videoUrl = "";
    private SeekBar seekBar;
    private Handler handler = new Handler();// 主要接受子线程发送的数据， 并用此数据配合主线程更新界面
    private MediaPlayer player;
    private ImageView playButton;
    private TextView titleView;
    private TextView descView;
    private TextView timeView;
    private ImageView loadingView;
    private String totalTime;
    private HashMap<String, Integer> positions;// 记录各url的音频上次播放的位置，方便再次播放时从该位置继续
    /**
     * Duration in ms per url, recorded in onPrepared; restoreProgress divides the saved position
     * by it to preset the seek bar.
     */
    private HashMap<String, Integer> durations;
    /**
     * Set to null by stopTimer and rebuilt by startTimer, because a cancelled Timer cannot
     * schedule again.
     */
    private Timer timer;
    private ProgressTimerTask progressTask;// 定时器句柄
    /**
     * Remembers the user's yes to playing off wifi for the life of this view; once it is true,
     * play skips the dialog and only shows a toast.
     */
    private boolean mobileConfirmed;
    private AudioManager audioManager;
    /**
     * Created lazily once and reused, so abandonAudioFocus passes the same instance that
     * requestAudioFocus registered.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener;
    private PlayStateListener playerListener;// 播放状态回调
    // Set once the current track has played to its end, so stop keeps the reset position.
    private boolean playbackCompleted;
    // Set by stop() until startPlayback prepares again, since a stopped player cannot start.
    private boolean playerStopped;
    /**
     * Runs on the main thread through handler and maps the player position onto the bar's range,
     * e.g. max 100 and position 45000 of 180000 ms gives 100 * 45000 / 180000 = 25.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player == null) {
                return;
            }
            int currentPos = player.getCurrentPosition();
            int totalDuration = player.getDuration();
            // getDuration gives -1 when no duration is available yet, so the bar is left untouched
            // then.
            if (totalDuration > 0) {
                // Update the progress bar
                long pos = seekBar.getMax() * currentPos / (totalDuration);
                seekBar.setProgress((int) pos);
            }
        }
    };

    public SimpleAudioPlayer(@NonNull Context context) {
        this(context, null);
    }

    public SimpleAudioPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, and the layout and player are created at once, so the view can
     * play as soon as it is built.
     */
    public SimpleAudioPlayer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.detail_audio_layout, this);
        playButton = (ImageView) findViewById(R.id.detail_audio_play);
        loadingView = (ImageView) findViewById(R.id.img_audio_loading);
        titleView = (TextView) findViewById(R.id.detail_audio_title);
        descView = (TextView) findViewById(R.id.detail_audio_desc);
        timeView = (TextView) findViewById(R.id.detail_audio_time);
        seekBar = (SeekBar) findViewById(R.id.progressBar);
        seekBar.setOnSeekBarChangeListener(this);
        playButton.setOnClickListener(this);

        initMaps();
        initPlayer();

    }

    /**
     * Only title, desc and totalTime affect the view; totalTime is kept because startPlayback
     * parses it into the duration sent along when the url is signed.
     */
    public void bindInfo(String pgcId, String weMediaId, final int newsPosition, int channelPosition,
                         int adapterPosition, int positionInAdapterBatch,
                         String title, String desc, String totalTime) {
        seekBar.setVisibility(VISIBLE);
        titleView.setText(title);
        descView.setText(desc);
        timeView.setText(totalTime);
        this.totalTime = totalTime;
    }

    // 初始化map，播放进度的Map和播放时长的Map
    private void initMaps() {
        positions = new HashMap<>();
        durations = new HashMap<>();
    }

    // 初始化播放器
    private void initPlayer() {
        // Rebuilds the player after release() set it to null, and fetches the audio manager at the
        // same time.
        if (player == null) {
            player = new MediaPlayer();
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }
    }

    // 开启定时器
    private void startTimer() {
        // A new task on each call, since a cancelled TimerTask cannot be scheduled again; the
        // first tick runs at once, then every 1000 ms.
        progressTask = new ProgressTimerTask();
        if (timer == null) {
            timer = new Timer();
        }

        timer.schedule(progressTask, 0, 1 * 1000);
    }

    // 停止定时器
    private void stopTimer() {
        // cancel ends the timer thread and purge drops its queued tasks; the field is nulled so
        // the next startTimer builds a fresh Timer.
        if (null != timer) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        if (null != progressTask) {
            progressTask.cancel();
        }

        if (null != handler) {
            // Removes progress updates already posted but not yet run, so the bar stops moving
            // once the timer stops.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Runs on the Timer thread, so it only checks state and hands the UI work to handler. It skips
     * ticks while paused or while the user holds the seek bar, which keeps the thumb under the
     * finger.
     */
    class ProgressTimerTask extends TimerTask {
        private ProgressTimerTask() {}

        @Override
        public void run() {
            if (player == null) {
                return;
            }
            try {
                if (player.isPlaying() && !seekBar.isPressed()) {
                    handler.post(progressUpdater);
                }
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * stop() must come first. It saves the position under the current videoUrl before it is
     * replaced here. If the network is not wifi, the user must confirm once, and that
     * answer lasts for this view. Declining asks again on the next play.
     */
    public void play(final String url) {
        stop();
        videoUrl = url;
        if (isNotWifi()) {
            if (mobileConfirmed) {
                SafeToast.showShortToastRes(getContext(), R.string.using_mobile_network);
                startPlayback(url);
            } else {
                DialogHelper.showTwoButtonDialog(getContext(),
                        getContext().getString(R.string.video_dialog_title),
                        getContext().getString(R.string.video_dialog_play_or_not),
                        getContext().getString(R.string.video_dialog_positive),
                        getContext().getString(R.string.video_dialog_negative),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mobileConfirmed = true;
                                startPlayback(url);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mobileConfirmed = false;
                            }
                        });
            }
        } else {
            startPlayback(url);
        }
    }

    /**
     * Reached directly or after the user confirms mobile data; it clears the completed flag and
     * presets the bar before any step that can throw.
     */
    private void startPlayback(String pathString) {
        videoUrl = pathString;
        playbackCompleted = false;
        // Hides the button, shows the loading animation and sets the bar to the saved percent
        // while preparing runs.
        restoreProgress();
        // 播放
        try {
            initPlayer();
            // reset returns the player to idle, the only state in which setDataSource is allowed,
            // whether it was stopped, completed or playing before.
            player.reset();
            // Cleared here so that a later stop saves the position again.
            playerStopped = false;
            final VideoParams videoParams = new VideoParams();
            // The duration text is parsed and passed in with the url to be signed; the player
            // streams the signed url, not pathString.
            videoParams.setDuration(String.valueOf(TimeUtils.parseDuration(totalTime)));
            String playUrl = VideoUtils.signUrl(pathString, videoParams);
            player.setDataSource(playUrl);
            player.setLooping(false);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnBufferingUpdateListener(this);
            // Returns at once; onPrepared starts playback later, or onError is called if preparing
            // fails.
            player.prepareAsync();// 开始缓冲数据并播放
            // Started before preparing ends; ticks do nothing until isPlaying turns true.
            startTimer();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            showError(e.getMessage());
        } catch (SecurityException e) {
            e.printStackTrace();
            showError(e.getMessage());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            showError(e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            showError(e.getMessage());
        } catch (Exception e) {// 其他未知异常
            e.printStackTrace();
            showError(e.getMessage());
        }
    }
    /** 恢复该音频的播放进度 **/
    private void restoreProgress() {
        hidePlayIcon();
        showLoading();
        if (positions != null) {
            if (positions.containsKey(videoUrl) && durations != null) {
                if (durations.containsKey(videoUrl)) {
                    int progress = positions.get(videoUrl);
                    int duration = durations.get(videoUrl);
                    // Percent of the saved position, e.g. 30000 ms saved of 120000 ms gives 30000
                    // * 100 / 120000 = 25. Both maps must hold the url, so for a url that was
                    // never prepared the bar is not changed.
                    seekBar.setProgress((progress * 100) / duration);
                }
            }
        }
    }

    /**
     * Continues a paused or completed track without preparing again; start after completion plays
     * from the beginning.
     */
    private void resume() {
        if (player == null) {
            return;
        }
        showStopIcon();
        startTimer();
        playbackCompleted = false;
        player.start();
        if (null != playerListener) {
            playerListener.onPlayStateChanged(true, getVideoUrl());
        }
    }

    /**
     * Called from the button and on loss of audio focus; stopping the timer freezes the bar at its
     * last value.
     */
    private void pause() {
        if (player == null) {
            return;
        }
        showPlayIcon();
        player.pause();
        stopTimer();
        if (null != playerListener) {
            playerListener.onPlayStateChanged(false, getVideoUrl());
        }
    }

    // 停止播放
    public void stop() {
        abandonAudioFocus();
        if (null == player) {
            return;
        }
        try {
            // After completion, onCompletion stored 0; saving the end position here would
            // overwrite it, and the next play would start at the end.
            if (!playbackCompleted) {
                saveCurrentPosition();
            }
            player.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Marks that the player needs reset and prepare again; onClick then goes through play
        // instead of resume.
        playerStopped = true;
        stopTimer();
        if (null != playerListener) {
            playerListener.onPlayStateChanged(false, getVideoUrl());
        }
    }

    // 释放资源
    public void release() {
        if (player != null) {
            // Detaches this view from onPrepared before the player is stopped and released.
            player.setOnPreparedListener(null);
            try {
                player.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            player.release();
            // With the player null, onClick and the seek bar ignore input until startPlayback
            // creates a new player.
            player = null;
            if (null != playerListener) {
                playerListener.onPlayStateChanged(false, getVideoUrl());
            }
        }
        abandonAudioFocus();
        stopTimer();
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /** 记录当前视频的播放进度 **/
    private void saveCurrentPosition() {
        // Skips once stopped, so a second stop cannot overwrite the position saved by the first.
        if (null == player || null == positions || TextUtils.isEmpty(videoUrl) || playerStopped) {
            return;
        }
        positions.put(videoUrl, player.getCurrentPosition());
    }

    /** 记录当前视频的播放时长 **/
    private void saveDuration(MediaPlayer mp) {
        if (null == durations || null == mp || TextUtils.isEmpty(videoUrl)) {
            return;
        }
        durations.put(videoUrl, mp.getDuration());
    }

    /** 播放器准备完成的回调函数 **/
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Focus is requested only once the stream is ready, as a transient gain; losing it pauses
        // playback through the focus listener.
        requestAudioFocus();
        if (null != playerListener) {
            playerListener.onPlayStateChanged(true, getVideoUrl());
        }

        hideLoading();
        showStopIcon();
        // Playback starts first and then jumps to the saved millisecond, if this url has one.
        mp.start();
        if (null != positions && positions.containsKey(videoUrl)) {
            // 跳转到上次保存的播放位置
            int lastPos = positions.get(videoUrl);
            mp.seekTo(lastPos);
        }

        // 保存视频总时长
        saveDuration(mp);
        IfengLogger.logInfo(TAG, "onPrepared");
    }

    // 音频播放完毕
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Resets this url's saved position to 0 so the next play starts from the beginning, and
        // sets the flag so stop does not save over it.
        IfengLogger.logInfo(TAG, "onCompletion");
        showPlayIcon();
        if (null != playerListener) {
            playerListener.onPlayStateChanged(false, getVideoUrl());
        }
        if (null != seekBar) {
            seekBar.setProgress(100);
        }
        // 播放完毕后，更改播放位置为0
        positions.put(videoUrl, 0);
        playbackCompleted = true;
    }

    // 播放错误
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer go on to call onCompletion, which shows the play icon
        // and resets the saved position.
        return false;
    }

    /**
     * The message is only logged; the user sees a fixed toast shown through the application
     * instance.
     */
    public void showError(String message) {
        IfengLogger.logError(TAG, message);
        SafeToast.showShortToastRes(IfengNewsApp.getInstance(), R.string.media_play_error);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // percent is how much of the stream has buffered, shown as the bar's secondary progress.
        seekBar.setSecondaryProgress(percent);
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Three-way toggle: pause when playing, go through play again when stopped, otherwise
        // resume a paused or completed track.
        if (view.getId() == R.id.detail_audio_play) {
            if (null == player) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            if (player.isPlaying()) {
                abandonAudioFocus();
                pause();
            } else if (playerStopped) {
                // Going through play repeats the mobile data check and restores the saved position
                // after the fresh prepare.
                play(videoUrl);
            } else {
                requestAudioFocus();
                resume();
            }

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Seeks only when the finger lifts, reading progress as a percent: duration 200000 ms at
     * progress 25 seeks to 200000 * 25 / 100 = 50000 ms.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (null == player) {
            return;
        }
        player.seekTo(player.getDuration() * seekBar.getProgress() / 100);
    }
    private void hidePlayIcon() {
        if (null != playButton) {
            playButton.setVisibility(View.INVISIBLE);
        }
    }
    private void showStopIcon() {
        if (null != playButton) {
            playButton.setVisibility(View.VISIBLE);
            // The stop icon marks the playing state; night mode picks the night drawable.
            playButton.setImageResource(AppConfig.isNightMode ? R.drawable.detail_audio_stop_night : R.drawable.detail_audio_stop);
        }
    }

    private void showPlayIcon() {
        if (null != playButton) {
            playButton.setVisibility(View.VISIBLE);
            playButton.setImageResource(AppConfig.isNightMode ? R.drawable.detail_audio_play_night : R.drawable.detail_audio_play);
        }
    }

    private void showLoading() {
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibility(VISIBLE);
        // The cast requires the loading view's background to be an AnimationDrawable; it is
        // started here and stopped in hideLoading.
        AnimationDrawable animDrawable = (AnimationDrawable) loadingView.getBackground();
        if (animDrawable != null) {
            animDrawable.start();
        }
    }

    private void hideLoading() {
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibility(GONE);
        AnimationDrawable animDrawable = (AnimationDrawable) loadingView.getBackground();
        if (animDrawable != null) {
            animDrawable.stop();
        }
    }

    private boolean isNotWifi() {
        // Returns true on any network but wifi, 4G included, and that triggers the mobile data
        // confirmation in play().
        return !NetworkUtils.isWifiConnected();
    }

    private void requestAudioFocus() {
        if (this.audioManager != null) {
            focusListener = getAudioFocusChangeListener();
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    private AudioManager.OnAudioFocusChangeListener getAudioFocusChangeListener() {
        if (focusListener == null) {
            focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    // Only full or transient loss pauses; ducking and regained focus are ignored,
                    // so playback never resumes by itself.
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_LOSS:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            pause();
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        default:
                            break;
                    }
                }
            };
        }
        return focusListener;
    }
    /**
     * Passes the listener that requestAudioFocus registered, so the manager can match it to the
     * earlier request.
     */
    private void abandonAudioFocus() {
        if (this.audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    public void setAudioPlayerListener(PlayStateListener listener) {
        this.playerListener = listener;
    }

    /**
     * Gets true from onPrepared and resume, and false from pause, stop, release and completion,
     * each time with the current url.
     */
    public interface PlayStateListener {
        public void onPlayStateChanged(boolean isPlaying, String videoUrl);
    }
}
