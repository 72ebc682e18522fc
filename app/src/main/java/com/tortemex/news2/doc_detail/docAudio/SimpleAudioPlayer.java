/*
 * Embeds a one-track audio player in a detail page: a MediaPlayer driven by a play button and a
 * seek bar, with the progress bar, loading animation and play or pause icon kept in step. play
 * stops the current track and asks once before using mobile data. prepareAndPlay then signs the
 * URL and prepares it asynchronously, and onPrepared starts playback and seeks to any position
 * saved for that URL. A Timer task ticks every second and posts seek bar updates through the
 * handler. Positions and durations are kept per URL, so going back to a track resumes it, and each
 * change of playing state is reported to an OnAudioPlayListener.
 */
package com.tortemex.news2.doc_detail.docAudio;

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
import unnamed.VideoUtils;
import unnamed.VideoParams;
import unnamed.NetworkUtils;
import unnamed.TimeUtils;
import unnamed.SafeToast;

@NBSInstrumented
public class SimpleAudioPlayer extends FrameLayout implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    private String logTag = "SimpleAudioPlayer";

    /**
     * Created by initPlayer and set to null by release; prepareAndPlay creates it again, while
     * onClick and the progress tasks do nothing while it is null.
     */
    private MediaPlayer mediaPlayer;
    private ImageView playButton;
    private ImageView loadingView;
    private TextView titleView;
    private TextView descView;
    private TextView timeView;
    private SeekBar seekBar;
    private AudioManager audioManager;
    /**
     * Kept once it is built, so abandonFocus hands AudioManager the same listener that
     * requestAudioFocus registered.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener;

    private OnAudioPlayListener playListener;

    /**
     * URL of the current track and the key into playedPositions and durations; while it is empty,
     * savePosition and saveDuration record nothing.
     */
    private String videoUrl = "";
    /**
     * Created when the view is built, so progressUpdater runs on that thread and not on the Timer
     * thread.
     */
    private Handler handler = new Handler();
    private Timer timer;
    private ProgressTask progressTask;
    // 这是是否允许用户在使用移动流量时进行视频播放
    private boolean mobileNetworkAllowed;
    // 保存切换播放的时候各个视频的播放进度和时长
    private HashMap<String, Integer> playedPositions;
    private HashMap<String, Integer> durations;
    /**
     * Duration text from setAudioInfo, parsed again whenever a URL is signed.
     */
    private String timeText;
    // Set once the current track has played to its end, so stop keeps the reset position.
    private boolean playbackCompleted;
    // Set by stop() until prepareAndPlay prepares again, since a stopped player cannot start.
    private boolean playerStopped;

    public SimpleAudioPlayer(@NonNull Context context) {
        this(context, null);
    }

    public SimpleAudioPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleAudioPlayer(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews also creates the MediaPlayer, so the player exists as soon as the view is
        // built.
        initViews(context);
    }

    private void initViews(Context context) {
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
     * Shows audioTitle, desc and time, and keeps time for later URL signing.
     */
    public void setAudioInfo(String title, String url, int videoHeight,
                             int videoWidth, int coverHeight, int coverWidth, String audioTitle, String desc, String time) {
        seekBar.setVisibility(VISIBLE);
        titleView.setText(audioTitle);
        descView.setText(desc);
        timeView.setText(time);
        timeText = time;
    }


    private void initMaps() {
        playedPositions = new HashMap<>();
        durations = new HashMap<>();
    }

    private void initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        }
    }

    private void startTimer() {
        // A TimerTask can be scheduled only once, so each start gets a fresh task that first runs
        // at once and then every 1000 ms.
        progressTask = new ProgressTask();
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(progressTask, 0, 1000);
    }

    private void stopTimer() {
        if (timer != null) {
            // A cancelled Timer cannot schedule again, so it is dropped here and startTimer builds
            // a new one.
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
        }
        if (handler != null) {
            // Also removes progress updates already posted, so none of them lands after playback
            // stops.
            handler.removeCallbacksAndMessages(null);
        }

    }

    public void play(final String urlStr) {
        // Stopping first saves the old track's position under the old URL, before videoUrl
        // changes.
        stop();
        videoUrl = urlStr;
        // Off Wi-Fi the user confirms once; after they agree, mobileNetworkAllowed lets later
        // calls play with only a toast, while declining leaves the player stopped.
        if (needsNetworkWarning()) {
            // 当前使用移动流量，用户未授权时需要弹窗提示用户进行确定
            if (mobileNetworkAllowed) {
                // 之前已经让用户点选过
                SafeToast.showToast(getContext(), R.string.using_mobile_network);
                prepareAndPlay(urlStr);
            } else {
                DialogHelper.showTwoButtonDialog(getContext(), getContext().getString(R.string.video_dialog_title),
                        getContext().getString(R.string.video_dialog_play_or_not),
                        getContext().getString(R.string.video_dialog_positive),
                        getContext().getString(R.string.video_dialog_negative),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                mobileNetworkAllowed = true;
                                prepareAndPlay(urlStr);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                mobileNetworkAllowed = false;
                            }
                        });
            }
        } else {
            prepareAndPlay(urlStr);
        }
    }

    /**
     * 播放前的准备工作
     */
    private void prepareAndPlay(final String urlStr) {
        videoUrl = urlStr;
        // Cleared so that a stop during this track saves its position again.
        playbackCompleted = false;
        // 检查是否需要恢复播放进度
        restoreProgress();
        try {
            initPlayer();
            // reset returns the player to its idle state, the only state that accepts
            // setDataSource, whether the player was stopped, completed or new.
            mediaPlayer.reset();
            // Once reset, the player no longer counts as stopped, so savePosition can record
            // positions again.
            playerStopped = false;

            final VideoParams info = new VideoParams();
            // The duration from setAudioInfo goes into the parameters used to sign the URL.
            info.setDuration(String.valueOf(TimeUtils.parseDuration(timeText)));
            String urlRev = VideoUtils.signUrl(urlStr, info);

            mediaPlayer.setDataSource(urlRev);
            mediaPlayer.setLooping(false);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            // prepareAsync returns at once and playback begins in onPrepared; the timer starts now
            // but posts updates only while the player is playing.
            mediaPlayer.prepareAsync();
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
        } catch (Exception e) {
            e.printStackTrace();
            showError(e.getMessage());
        }
    }

    private void restoreProgress() {
        // 异步加载，准备视频
        hidePlayIcon();
        startLoading();
        // 如果存在上次该视频的播放进度，那么应该设置seekbar的进度
        if (playedPositions != null && playedPositions.containsKey(videoUrl)) {
            if (durations != null && durations.containsKey(videoUrl)) {
                int lastPosition = playedPositions.get(videoUrl);
                int duration = durations.get(videoUrl);
                // Saved position as a percentage of the saved duration: 30000 ms of 120000 ms puts
                // the bar at 25.
                int percentage = lastPosition * 100 / duration;
                seekBar.setProgress(percentage);
            }
        }
    }

    /**
     * Starts a paused player again; onClick calls it only when the player is neither playing nor
     * stopped.
     */
    private void resume() {
        if (mediaPlayer != null) {
            showPauseIcon();
            startTimer();
            playbackCompleted = false;
            mediaPlayer.start();
            if (playListener != null) {
                playListener.onPlayStateChanged(true, getmVideoUrl());
            }
        }
    }

    /**
     * Pausing keeps the player prepared, so resume can start it without preparing again.
     */
    private void pausePlayback() {
        if (mediaPlayer != null) {
            showPlayIcon();
            mediaPlayer.pause();
            stopTimer();
            if (playListener != null) {
                playListener.onPlayStateChanged(false, getmVideoUrl());
            }
        }

    }

    /**
     * Stops the track but keeps the player object; the next start must go through play and a new
     * prepare.
     */
    public void stop() {
        abandonFocus();
        if (mediaPlayer == null) {
            return;
        }
        try {
            // After a completion the saved position is already 0 and is not overwritten. The save
            // must run before playerStopped is set, or savePosition would skip it.
            if (!playbackCompleted) {
                savePosition();
            }
            // stop throws IllegalStateException in states such as idle, for example before any
            // prepare; the catch lets the rest of stop still run.
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        playerStopped = true;
        stopTimer();
        if (playListener != null) {
            playListener.onPlayStateChanged(false, getmVideoUrl());
        }
    }


    public void release() {
        if (mediaPlayer != null) {
            // With the prepared callback cleared, onPrepared is no longer called for this player.
            mediaPlayer.setOnPreparedListener(null);
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            // With the reference gone, onClick and the progress tasks ignore the view until play
            // builds a new player.
            mediaPlayer = null;
            if (playListener != null) {
                playListener.onPlayStateChanged(false, getmVideoUrl());
            }
        }
        abandonFocus();
        stopTimer();
    }

    public String getmVideoUrl() {
        return videoUrl;
    }

    private void savePosition() {
        // The playerStopped check means a second stop does not replace the position saved by the
        // first.
        if (mediaPlayer != null && playedPositions != null && !TextUtils.isEmpty(videoUrl) && !playerStopped) {
            playedPositions.put(videoUrl, mediaPlayer.getCurrentPosition());
        }
    }

    private void saveDuration(MediaPlayer mp) {
        if (durations != null && mp != null && !TextUtils.isEmpty(videoUrl)) {
            durations.put(videoUrl, mp.getDuration());
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Focus is requested only once the track is ready, just before it starts.
        requestAudioFocus();
        if (playListener != null) {
            playListener.onPlayStateChanged(true, getmVideoUrl());
        }
        stopLoading();
        showPauseIcon();
        mp.start();
        if (playedPositions != null && playedPositions.containsKey(videoUrl)) {
            // A saved position resumes the track at that point; a completed track was saved as 0,
            // so it starts over.
            mp.seekTo(playedPositions.get(videoUrl));
        }
        // Duration is stored per URL so restoreProgress can place the seek bar before the next
        // prepare finishes.
        saveDuration(mp);
        IfengLogger.logDebug(logTag, "onPrepared");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        IfengLogger.logDebug(logTag, "onCompletion");
        showPlayIcon();
        if (playListener != null) {
            playListener.onPlayStateChanged(false, getmVideoUrl());
        }
        if (seekBar != null) {
            seekBar.setProgress(100);
        }
        // A position of 0 makes the next play start from the beginning, and playbackCompleted
        // stops the next stop from saving the end position over it.
        playedPositions.put(videoUrl, 0);
        playbackCompleted = true;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call onCompletion, so an error ends the same way as a
        // finished track.
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Buffering arrives as a percentage, the same 0 to 100 scale used by restoreProgress and
        // onStopTrackingTouch.
        seekBar.setSecondaryProgress(percent);
    }

    public void showError(String msg) {
        IfengLogger.logError(logTag, msg);
        SafeToast.showToast(IfengNewsApp.getInstance(), R.string.audio_play_error);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.detail_audio_play) {
            if (mediaPlayer == null) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // Playing pauses and gives up focus; a stopped player replays through play, since it
            // must be prepared again; otherwise a paused player takes focus and resumes.
            if (mediaPlayer.isPlaying()) {
                abandonFocus();
                pausePlayback();
            } else if (playerStopped) {
                play(videoUrl);
            } else {
                requestAudioFocus();
                resume();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Runs on the Timer thread, where views must not be touched, so it only posts progressUpdater
     * to the handler.
     */
    class ProgressTask extends TimerTask {

        private ProgressTask() {
        }

        @Override
        public void run() {
            if (mediaPlayer == null) {
                return;
            }
            try {
                // No update is posted while the user holds the seek bar, so a drag is not pulled
                // back to the playing position.
                if (mediaPlayer.isPlaying() && !seekBar.isPressed()) {
                    handler.post(progressUpdater);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private final Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {

            if (mediaPlayer == null) {
                return;
            }
            final int currentPosition = mediaPlayer.getCurrentPosition();
            final int totalDuration = mediaPlayer.getDuration();
            if (totalDuration > 0) {
                // Scales the position to the bar: with a max of 100, 30000 ms of 120000 ms gives
                // 25.
                final long pos = seekBar.getMax() * currentPosition / totalDuration;
                seekBar.setProgress((int) pos);
            }
        }
    };

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mediaPlayer == null) {
            return;
        }
        // Maps the bar back to milliseconds on a 0 to 100 scale: progress 50 on a 120000 ms track
        // seeks to 60000.
        int position = seekBar.getProgress() * mediaPlayer.getDuration() / 100;
        mediaPlayer.seekTo(position);
    }


    private void hidePlayIcon() {
        if (playButton != null) {
            playButton.setVisibility(View.INVISIBLE);
        }
    }

    private void showPauseIcon() {
        if (playButton != null) {
            playButton.setVisibility(View.VISIBLE);
            // The stop image is shown while audio plays, as the control that pauses it.
            playButton.setImageResource(AppConfig.isNightMode ? R.drawable.detail_audio_stop_night : R.drawable.detail_audio_stop);
        }
    }

    private void showPlayIcon() {
        if (playButton != null) {
            playButton.setVisibility(View.VISIBLE);
            playButton.setImageResource(AppConfig.isNightMode ? R.drawable.detail_audio_play_night : R.drawable.detail_audio_play);
        }
    }

    private void startLoading() {
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        // The loading animation is the view's background; a null background leaves the view
        // without animation.
        AnimationDrawable anim = (AnimationDrawable) loadingView.getBackground();
        if (anim != null) {
            anim.start();
        }
    }

    private void stopLoading() {
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        AnimationDrawable anim = (AnimationDrawable) loadingView.getBackground();
        if (anim != null) {
            anim.stop();
        }
    }

    private boolean needsNetworkWarning() {
        // Any connection other than Wi-Fi, mobile data included, calls for the warning.
        return !NetworkUtils.isWifiConnected();
    }

    private void requestAudioFocus() {
        if (audioManager != null) {
            focusListener = getAudioFocusChangeListener();
            // Asks for transient focus on the music stream; losing focus for good or for a while
            // pauses playback through the listener.
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    private AudioManager.OnAudioFocusChangeListener getAudioFocusChangeListener() {
        if (focusListener == null) {
            focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS ||
                            focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        pausePlayback();
                    }
                }
            };
        }
        return focusListener;
    }

    private void abandonFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    /**
     * Gets true when playback starts or resumes and false on pause, stop, completion and release,
     * together with the track URL.
     */
    public interface OnAudioPlayListener {
        void onPlayStateChanged(boolean isPlaying, String url);
    }

    public void setAudioPlayerListener(OnAudioPlayListener onAudioPlayListener) {
        playListener = onAudioPlayListener;
    }
}
