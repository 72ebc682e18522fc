package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;

/**
 * The panorama video's player (IfengPanoVideoView, IfengPanoVideoController): an
 * android.media.MediaPlayer that keeps its own state, so the controls can tell "paused" from
 * "not started yet". A source is prepared asynchronously once the VR engine hands the surface
 * over and start() is called; the listeners set here hear the player's events.
 */
public class PanoMediaPlayer {

    private static final String TAG = "PanoMediaPlayer";

    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_STARTED = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;
    private static final int STATE_ERROR = -1;

    private MediaPlayer player;
    private int state = STATE_IDLE;
    private String dataSource;
    private Surface surface;
    private int bufferPercentage;
    /**
     * start() came before the source was prepared: playing begins once it is
     */
    private boolean startWhenPrepared;

    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;

    public PanoMediaPlayer() {
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                state = STATE_PREPARED;
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
                if (startWhenPrepared) {
                    startWhenPrepared = false;
                    start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state = STATE_COMPLETED;
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                state = STATE_ERROR;
                return errorListener != null && errorListener.onError(mp, what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercentage = percent;
            }
        });
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * A local path or a network url; the player goes back to idle and waits for start().
     */
    public void setDataSource(String source) {
        dataSource = source;
        resetPlayer();
    }

    /**
     * No source given: the app ships no video of its own, so the player is left idle with
     * nothing to play (start() then does nothing).
     */
    public void setDefaultDataSource(Context context) {
        dataSource = null;
        resetPlayer();
    }

    /**
     * The VR engine's surface the frames go to.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
        player.setSurface(surface);
    }

    private void resetPlayer() {
        startWhenPrepared = false;
        bufferPercentage = 0;
        player.reset();
        state = STATE_IDLE;
        if (surface != null) {
            player.setSurface(surface);
        }
    }

    private void prepare() {
        if (dataSource == null) {
            return;
        }
        try {
            player.setDataSource(dataSource);
            state = STATE_PREPARING;
            player.prepareAsync();
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            Log.w(TAG, "cannot open " + dataSource, e);
            state = STATE_ERROR;
            if (errorListener != null) {
                errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /**
     * Starts playing: prepares the source first if needed, plays again from the start after the
     * end or an error.
     */
    public void start() {
        switch (state) {
            case STATE_IDLE:
                startWhenPrepared = true;
                prepare();
                break;
            case STATE_PREPARING:
                startWhenPrepared = true;
                break;
            case STATE_ERROR:
                resetPlayer();
                startWhenPrepared = true;
                prepare();
                break;
            default:
                player.start();
                state = STATE_STARTED;
                break;
        }
    }

    public void pause() {
        if (state == STATE_STARTED) {
            player.pause();
            state = STATE_PAUSED;
        }
    }

    public void resume() {
        if (state == STATE_PAUSED) {
            player.start();
            state = STATE_STARTED;
        }
    }

    public boolean isPlaying() {
        return state == STATE_STARTED && player.isPlaying();
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    public boolean isPrepared() {
        return state == STATE_PREPARED || state == STATE_STARTED || state == STATE_PAUSED
                || state == STATE_COMPLETED;
    }

    public int getCurrentPosition() {
        return isPrepared() ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isPrepared() ? player.getDuration() : 0;
    }

    public int getBufferPercentage() {
        return bufferPercentage;
    }

    public void seekTo(int position) {
        if (isPrepared()) {
            player.seekTo(position);
        }
    }
}
