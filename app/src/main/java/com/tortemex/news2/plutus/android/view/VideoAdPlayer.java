/*
 * Plays one video ad on a SurfaceView it creates itself, with an optional controller view stacked
 * on top. Callers set the URL, and optionally a statistics URL, then call play(), which pauses
 * background audio and builds a fresh MediaPlayer that prepares asynchronously. onPrepared then
 * starts playback, unless pausePlayback() was called while preparing. The state field records
 * where playback stands: each transition writes it, and the is* queries read it. Completion, error
 * and surface destruction each ask the controller to close the ad, and completion and error also
 * release the player.
 */
package com.tortemex.news2.plutus.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.service.AudioPlayService;

import java.lang.ref.WeakReference;

import unnamed.BeanRequest;

/**
 * 视屏 广告播放器
 */
public class VideoAdPlayer extends FrameLayout implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

    private Context context;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer = null;
    private VideoAdController videoController;
    private Uri videoUri;
    private String statisticUrl;
    /**
     * Starts idle and goes back to idle whenever releasePlayer frees a player; the is* queries
     * also require a non-null player.
     */
    private VideoStatus state = VideoStatus.STATE_IDLE;
    /**
     * Last percentage from onBufferingUpdate; release does not reset it, so it keeps the previous
     * video's value until a new update arrives.
     */
    private int bufferPercent;
    private boolean hasStarted = false;
    private int retryCount = 0;
    private Handler handler = null;
    /**
     * Cleared by pausePlayback during preparation so that onPrepared skips the automatic start
     * once; it is then set back to true, and releasePlayer also resets it.
     */
    private boolean autoPlay = true;// 记录播放状态
    public enum VideoStatus {STATE_IDLE, STATE_PREPARING, STATE_PREPARED, STATE_PLAYING, STATE_ERROR, STATE_STOP, STATE_PAUSE, VIDEO_FULL, VIDEO_ITEM }

    public VideoAdPlayer(Context context) {this(context, null);}

    public VideoAdPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoAdPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * The surface is added first, so a controller attached later is drawn above it; the callback
     * keeps surfaceHolder current and rebinds the player's display.
     */
    private void initViews() {
        handler = new PlayerHandler(this);
        surfaceView = new SurfaceView(context);
        LayoutParams surfaceParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(surfaceView, surfaceParams);

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void setVideoController(VideoAdController controller) {
        this.videoController = controller;
        attachController();
    }

    /**
     * Adds the controller full-size over the surface and hands it this view so it can drive
     * playback; with a null controller nothing is added.
     */
    private void attachController() {
        if (videoController != null) {
            LayoutParams controllerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(videoController, controllerParams);
            videoController.setMediaPlayer(this);
        }
    }

    /**
     * A null or empty URL keeps the previous videoUri, so play() reuses the last valid URL, or
     * does nothing if none was set.
     */
    public void setVideoUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            videoUri = Uri.parse(url);
        }
    }

    public void setmVideoStatisticUrl(String url){
        statisticUrl = url;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState( Parcelable state) {
        super.onRestoreInstanceState( state);
    }
    /**
     * Background audio is paused before preparing so it does not play over the ad's sound.
     */
    public void play() {
        AudioPlayService.sendPauseCommand();
        prepareMediaPlayer();
    }

    private void prepareMediaPlayer() {
        if (videoUri == null || surfaceHolder==null) {
            return;
        }

        // Discards any earlier player, so a new instance is always created below; this also resets
        // autoPlay, cancelling an earlier pause request.
        releasePlayer();
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        try {
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            // setDataSource can throw on a bad URI; the catch then marks STATE_ERROR and leaves
            // the unprepared player in place.
            mediaPlayer.setDataSource(context, videoUri);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnSeekCompleteListener(this);
            // Set before prepareAsync because onPrepared only acts while it still finds
            // STATE_PREPARING.
            state = VideoStatus.STATE_PREPARING;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            state = VideoStatus.STATE_ERROR;
        }
    }

    /**
     * State and autoPlay are reset only when a player existed; with no player this does nothing.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            state = VideoStatus.STATE_IDLE;
            autoPlay = true;
        }
    }

    /**
     * Clears the surface to transparent, then toggles the pixel format to force the surface to be
     * reconfigured. If lockCanvas returns null the early return skips the format toggle.
     */
    public void clearSurface(){
        Canvas canvas = null;
        if (surfaceHolder != null && surfaceView != null) {
            try {
                canvas = surfaceHolder.lockCanvas();
                if (canvas == null) {
                    return;
                }
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            } catch (Exception e) {
                // the surface format is reset below either way
            } finally {
                if (canvas != null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
            surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
            surfaceHolder.setFormat(PixelFormat.OPAQUE);
        }
    }

    /**
     * No state check here, so this also resumes from pause; each call sends the statistics request
     * again.
     */
    public void startPlayback() {
        if(mediaPlayer!=null){
            if (videoController != null) videoController.hideLoading();
            mediaPlayer.start();
            reportStatistics();
            state = VideoStatus.STATE_PLAYING;
        }
    }

    /**
     * While preparing, the pause is deferred: autoPlay goes false, so onPrepared leaves the player
     * in STATE_PREPARED. In other states this does nothing.
     */
    public void pausePlayback() {
        if (mediaPlayer != null) {
            if(state == VideoStatus.STATE_PLAYING){
                mediaPlayer.pause();
                state = VideoStatus.STATE_PAUSE;
            }else if(state == VideoStatus.STATE_PREPARING || state == VideoStatus.STATE_PREPARED){
                autoPlay =false;
            }
        }
    }

    public void stopPlayback() {
        if (mediaPlayer != null){
            mediaPlayer.stop();
            state = VideoStatus.STATE_STOP;
        }
    }

    public int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferPercent() {
        return bufferPercent;
    }

    public boolean isPlaying(){
        return (mediaPlayer != null && state == VideoStatus.STATE_PLAYING);
    }

    public boolean isPaused(){
        return (mediaPlayer != null && state == VideoStatus.STATE_PAUSE);
    }

    public boolean isStopped(){
        return (mediaPlayer != null && state == VideoStatus.STATE_STOP);
    }

    public boolean isPreparing(){
        // Also true in STATE_PREPARED, where a player paused during preparation stays.
        return (mediaPlayer != null && (state == VideoStatus.STATE_PREPARED || state == VideoStatus.STATE_PREPARING));
    }

    public VideoStatus getState(){
        return state;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;
        if(mediaPlayer !=null){
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if(mediaPlayer !=null){
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only closes the ad; the player is not released here.
        if (videoController != null) videoController.closeAd();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if(videoController!=null) {
            videoController.closeAd();
            getSurfaceView().setVisibility(View.GONE);
        }
        // Releasing here makes isPlaying and the other queries report false afterwards.
        releasePlayer();
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (videoController != null) videoController.closeAd();
        releasePlayer();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercent = percent;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Acts only when the state is still the STATE_PREPARING that prepareMediaPlayer set.
        if(state == VideoStatus.STATE_PREPARING){
            state = VideoStatus.STATE_PREPARED;
            if (surfaceHolder != null){
                // The surface may have been created before this player existed, so the display is
                // bound here as well.
                mediaPlayer.setDisplay(surfaceHolder);
            }
            if (autoPlay) {
                startPlayback();
            } else {
                // Restored so the next prepare starts by itself; this player stays in
                // STATE_PREPARED until startPlayback is called.
                autoPlay = true;
            }
        }
    }

    public MediaPlayer getmMediaPlayer(){
        return mediaPlayer;
    }

    /**
     * Replaces the player without setting listeners or changing state.
     */
    public void setmMediaPlayer(MediaPlayer mediaPlayer){
        this.mediaPlayer = mediaPlayer;
    }

    public SurfaceView getSurfaceView(){return surfaceView;}

    public void setSurfaceView(SurfaceView sfv){
        this.surfaceView = sfv;
    }

    public VideoAdController getController() {
        return videoController;
    }

    /**
     * Holds the player weakly so queued messages do not keep the view alive.
     */
    static class PlayerHandler extends Handler {
        WeakReference<VideoAdPlayer> playerRef;

        public PlayerHandler(VideoAdPlayer play) {
            playerRef = new WeakReference<>(play);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (playerRef != null) {
                playerRef.get().setSizeFromMessage(msg);
            }
        }
    }

    /**
     * Width comes from arg1 and height from arg2, used as RelativeLayout parameters.
     */
    private void setSizeFromMessage(Message msg) {
        RelativeLayout.LayoutParams layoutParamssshi = new RelativeLayout.LayoutParams(
                        msg.arg1, msg.arg2);
        setLayoutParams(layoutParamssshi);
    }

    /**
     * Sends nothing when the statistics URL is null or empty; the request's result is not used
     * here.
     */
    private void reportStatistics(){
        if (!TextUtils.isEmpty(statisticUrl)){
            BeanRequest req = new BeanRequest(statisticUrl, null, String.class, null, 257, false);
            IfengNewsApp.getBeanLoader().load(req);
        }
    }
}
