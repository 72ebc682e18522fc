package com.tortemex.news2.widget.videoview;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.VideoAdData;
import com.tortemex.news2.channel.entity.Extension;

import java.util.ArrayList;

import unnamed.ChannelItemRenderUtil;
import unnamed.IntParser;
import unnamed.PlayerViewCallback;

/**
 * The app's full-screen video view (VideoDetailPlay's player, R.id.detailmediaplayer): a VideoView
 * that first plays the video's pre-roll ads (with a skip countdown on the page's ad overlay), then
 * the video from the given position, tells its state to a StateChangeListener and drives the
 * IfengMediaController laid over it. The static flags are page-wide switches other pages set.
 */
public class IfengVideoView extends VideoView {

    /**
     * true while a video surface is to be drawn on top of the other views; the live page
     * (PhotoTextNewActivity) turns it off, its player sits inside the page.
     */
    public static boolean overlayOnTop = false;

    /**
     * Set once a video detail page (VideoDetailNewActivity) has opened: its player sits in the
     * page's header.
     */
    public static boolean fromDetail = false;

    /**
     * The player's state as the page hears it.
     */
    public interface StateChangeListener {

        enum State {
            /** a source was handed over and is being opened */
            preparing,
            /** playing (again) */
            playing,
            paused,
            /** waiting for data */
            buffering,
            /** the video (not an ad) played to its end */
            completed,
            /** stopped before its end */
            stopped,
            error
        }

        void onStateChanged(State state);
    }

    private PlayerViewCallback viewCallback;
    private StateChangeListener stateListener;
    private IfengMediaController controller;
    private MediaPlayer mediaPlayer;

    private ArrayList<VideoAdData> adData;
    /**
     * index of the ad playing, -1 while the video itself plays
     */
    private int adIndex = -1;
    private String videoUrl;
    private long videoStartPosition;
    private boolean onlineMode;
    private boolean muted;
    private boolean prepared;
    private boolean active;
    /**
     * the position to go back to after the page was paused, -1 for none
     */
    private int pausedPosition = -1;
    /**
     * onStop gave the player up
     */
    private boolean suspended;

    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            if (adIndex < 0 || viewCallback == null) {
                return;
            }
            int left = (getDuration() - getCurrentPosition()) / 1000;
            viewCallback.updateSkipCountdown(Math.max(0, left));
            postDelayed(this, 1000);
        }
    };

    public IfengVideoView(Context context) {
        super(context);
        init();
    }

    public IfengVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                prepared = true;
                applyVolume();
                if (adIndex < 0 && videoStartPosition > 0) {
                    seekTo((int) videoStartPosition);
                }
                start();
                if (adIndex >= 0) {
                    removeCallbacks(countdown);
                    post(countdown);
                }
                if (controller != null) {
                    controller.updateProgress();
                }
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (adIndex >= 0) {
                    playNext();
                } else {
                    prepared = false;
                    active = false;
                    notifyState(StateChangeListener.State.completed);
                    if (viewCallback != null) {
                        viewCallback.showCompleteLayer();
                    }
                }
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                if (adIndex >= 0) {
                    // a broken ad is passed over
                    playNext();
                } else {
                    active = false;
                    notifyState(StateChangeListener.State.error);
                }
                return true;
            }
        });
        setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    notifyState(StateChangeListener.State.buffering);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    notifyState(StateChangeListener.State.playing);
                }
                return false;
            }
        });
    }

    /**
     * The page's ad overlay and complete layer.
     */
    public void setVideoAdController(PlayerViewCallback callback) {
        this.viewCallback = callback;
    }

    public void setStateChangeListener(StateChangeListener listener) {
        this.stateListener = listener;
    }

    /**
     * The pre-roll ads the next startPlay plays before the video (null or empty: none).
     */
    public void setAdData(ArrayList<VideoAdData> adData) {
        this.adData = adData;
    }

    /**
     * Plays url from startPosition (ms), after the pre-roll ads when the source is online.
     */
    public void startPlay(String url, boolean onlineMode, long startPosition) {
        this.videoUrl = url;
        this.onlineMode = onlineMode;
        this.videoStartPosition = startPosition;
        this.pausedPosition = -1;
        this.suspended = false;
        this.active = true;
        if (onlineMode && adData != null && !adData.isEmpty()) {
            playAd(0);
        } else {
            playVideo();
        }
    }

    private void playAd(int index) {
        VideoAdData ad = adData.get(index);
        if (TextUtils.isEmpty(ad.getUrl())) {
            adIndex = index;
            playNext();
            return;
        }
        adIndex = index;
        if (ad.getEventlog() != null) {
            ChannelItemRenderUtil.reportAdExposure(ad.getEventlog().getStart(), (Extension) null);
        }
        if (viewCallback != null) {
            viewCallback.showAdOverlay();
            viewCallback.updateSkipCountdown(IntParser.parseInt(ad.getLength()));
        }
        openSource(ad.getUrl());
    }

    private void playVideo() {
        removeCallbacks(countdown);
        if (adIndex >= 0 && viewCallback != null) {
            viewCallback.hideAdOverlay();
        }
        adIndex = -1;
        openSource(videoUrl);
    }

    private void openSource(String url) {
        prepared = false;
        mediaPlayer = null;
        notifyState(StateChangeListener.State.preparing);
        setVideoPath(url);
    }

    private void notifyState(StateChangeListener.State state) {
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    /**
     * Lays the controller over the container and hands it this player.
     */
    public void attachController(IfengMediaController controller, ViewGroup container) {
        this.controller = controller;
        controller.setMediaPlayer(this);
        controller.setAnchorView(container);
    }

    /**
     * Moves the attached controller's progress and times to where the player is.
     */
    public void updateProgress(int what, float bufferPercent) {
        if (controller != null) {
            controller.updateProgress();
        }
    }

    @Override
    public void start() {
        super.start();
        if (active) {
            notifyState(StateChangeListener.State.playing);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (active) {
            notifyState(StateChangeListener.State.paused);
        }
    }

    /**
     * Whether a source is open (playing, paused or being opened).
     */
    public boolean isPlaybackActive() {
        return active;
    }

    /**
     * Whether a pre-roll ad plays (not the video).
     */
    public boolean isPlayingAd() {
        return adIndex >= 0;
    }

    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void stopPlayback() {
        removeCallbacks(countdown);
        boolean wasActive = active;
        active = false;
        prepared = false;
        mediaPlayer = null;
        super.stopPlayback();
        if (wasActive) {
            notifyState(StateChangeListener.State.stopped);
        }
    }

    /**
     * The next ad, or the video after the last one.
     */
    public void playNext() {
        if (adIndex < 0) {
            return;
        }
        if (adData != null && adIndex + 1 < adData.size()) {
            playAd(adIndex + 1);
        } else {
            playVideo();
        }
    }

    /**
     * Leaves the ads for the video.
     */
    public void skipAd() {
        if (adIndex >= 0) {
            playVideo();
        }
    }

    /**
     * Stops and goes back to before startPlay (no ad, no position).
     */
    public void reset() {
        if (adIndex >= 0 && viewCallback != null) {
            viewCallback.hideAdOverlay();
        }
        adIndex = -1;
        pausedPosition = -1;
        stopPlayback();
        if (controller != null) {
            controller.reset();
        }
    }

    /**
     * Stops and lets go of the player; clearAds also forgets the ads given.
     */
    public void release(boolean clearAds) {
        reset();
        if (clearAds) {
            adData = null;
        }
        controller = null;
    }

    public void setMute(boolean muted) {
        this.muted = muted;
        applyVolume();
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            float volume = muted ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Mutes or unmutes the phone's music stream, which the videos play on.
     */
    public static void setStreamMute(boolean mute) {
        AudioManager audioManager = (AudioManager) IfengNewsApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
        }
    }

    /**
     * The page goes to the background: the position is kept and the player pauses.
     */
    public void onPause() {
        if (active && prepared) {
            pausedPosition = getCurrentPosition();
            pause();
        }
    }

    /**
     * The page comes back: playing goes on from the kept position (the source is opened again
     * when onStop gave the player up).
     */
    public void onRestart() {
        if (!active) {
            return;
        }
        if (suspended) {
            suspended = false;
            pausedPosition = -1;
            resume();
        } else if (pausedPosition >= 0) {
            seekTo(pausedPosition);
            pausedPosition = -1;
            start();
        }
    }

    /**
     * The page is no longer seen: the player is given up; the position is kept and onRestart
     * opens the source again there.
     */
    public void onStop() {
        if (active && !suspended) {
            if (adIndex < 0 && (pausedPosition >= 0 || prepared)) {
                videoStartPosition = pausedPosition >= 0 ? pausedPosition : getCurrentPosition();
            }
            removeCallbacks(countdown);
            prepared = false;
            mediaPlayer = null;
            suspended = true;
            suspend();
        }
    }
}
