/*
 * Plays a single video ad on a SurfaceView inside a FrameLayout, with an optional controller view
 * laid over it, and tracks a small playback state machine in `state`. startPlayback stops the
 * audio service and calls prepare, which releases any earlier player, builds a new MediaPlayer
 * with this view as all seven of its callbacks, and prepares it asynchronously. onPrepared
 * attaches the surface and starts playback, unless pause arrived while preparing. Completion,
 * errors or losing the surface close the ad through the controller; completion and errors also
 * release the player. Each call to start sends a request to the statistic URL when one is set.
 */
package com.tortemex.news2.plutus.view;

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
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.service.AudioPlayService;

import java.lang.ref.WeakReference;

import unnamed.BeanRequest;

/**
 * 视频广告videoplayer
 */
public class VideoAdPlayer extends FrameLayout implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {
    /**
     * Values stored in `state`. The is* queries below combine them with whether a player currently
     * exists.
     */
    public enum VideoStatus {STATE_IDLE, STATE_PREPARING, STATE_PREPARED, STATE_PLAYING, STATE_ERROR, STATE_STOP, STATE_PAUSE, VIDEO_FULL, VIDEO_ITEM;
}

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer = null;
    private Context context;
    /**
     * Starts at IDLE and goes back to IDLE whenever releasePlayer frees a player.
     */
    private VideoStatus state = VideoStatus.STATE_IDLE;
    /**
     * Last percentage reported by onBufferingUpdate. It is not cleared when the player is
     * released.
     */
    private int bufferPercent;
    private VideoAdController videoController;
    private boolean autoPlayed = false;
    private Uri videoUri;
    private int index = 0;
    private Handler handler = null;
    /**
     * Cleared by pause() during preparation so that onPrepared does not auto-start. Set back to
     * true by onPrepared and by releasePlayer.
     */
    private boolean playWhenReady = true;
    private String statisticUrl;

    public VideoAdPlayer(Context context){
        this(context, null);
    }

    public VideoAdPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoAdPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews(){
        // The handler holds the view through a weak reference, so queued messages do not keep it
        // alive.
        handler = new PlayerHandler(this);
        this.surfaceView = new SurfaceView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // The surface is added first, so children added later, such as the controller, draw above
        // the video.
        this.addView(surfaceView, params);
        surfaceHolder = surfaceView.getHolder();
        //添加holder的callback
        surfaceHolder.addCallback(this);
        //设置surfaceholder的缓冲模式
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void setVideoController(VideoAdController controller){
        this.videoController = controller;
        addControllerView();
    }

    private void addControllerView(){
        if(videoController != null){
            LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Added after the surface so it overlays the video, then given this player to control.
            this.addView(videoController, params);
            videoController.setMediaPlayer(this);
        }
    }

    public void setVideoUrl(String url){
        // A null or empty url leaves any previous videoUri in place.
        if(!TextUtils.isEmpty(url)){
            videoUri  = Uri.parse(url);
        }
    }

    public void setmVideoStatisticUrl(String url) {
        this.statisticUrl = url;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    public void startPlayback(){
        // Stops the audio service before preparing, so its audio and the ad's sound do not play
        // together.
        AudioPlayService.sendStopCommand();
        prepare();
    }

    private void prepare(){
        // Without a uri or a holder nothing happens and `state` stays unchanged.
        if(videoUri == null || surfaceHolder == null){
            return;
        }
        releasePlayer();
        // releasePlayer has just nulled mediaPlayer, so each prepare builds a fresh player.
        if(mediaPlayer == null){
            mediaPlayer = new MediaPlayer();
        }
        try {
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);

            mediaPlayer.setDataSource(context, videoUri);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnSeekCompleteListener(this);
            // Set before prepareAsync so that onPrepared's PREPARING check passes.
            state = VideoStatus.STATE_PREPARING;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // The failed player stays allocated. isPreparing and isPlaying both report false in
            // this state.
            state = VideoStatus.STATE_ERROR;
        }
    }

    public void releasePlayer(){
        if(mediaPlayer != null){
            // The reset and field changes happen only when a player exists. Calling this with no
            // player leaves state and playWhenReady as they are.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            state = VideoStatus.STATE_IDLE;
            playWhenReady = true;
        }
    }

    public void clearSurface(){
        // Locks the canvas, clears every pixel to transparent and posts it. Any exception is
        // swallowed, and the canvas is unlocked in finally only if the lock succeeded.
        if(surfaceHolder == null || surfaceView == null){
            return;
        }
        Canvas mCanvas = null;
        try {
            mCanvas = surfaceHolder.lockCanvas();
            if(mCanvas == null){
                return;
            }
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } catch (Exception e) {
        } finally {
            if(mCanvas != null){
                surfaceHolder.unlockCanvasAndPost(mCanvas);
            }
        }
        // switch the surface format back and forth so it gets redrawn
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        surfaceHolder.setFormat(PixelFormat.OPAQUE);
    }

    public void start(){
        if(mediaPlayer != null){
            if(videoController != null){
                // The loading indicator is hidden before playback begins.
                videoController.hideLoading();
            }
            mediaPlayer.start();
            // Runs on every start call, including resuming after a pause, so the statistic request
            // can be sent more than once.
            sendStatistic();
            state= VideoStatus.STATE_PLAYING;
        }
    }

    public void pause(){
        if(mediaPlayer != null){
            // While playing this really pauses. While preparing or prepared it only clears
            // playWhenReady. In any other state the call is ignored.
            if(state == VideoStatus.STATE_PLAYING){
                mediaPlayer.pause();
                state = VideoStatus.STATE_PAUSE;
            } else if(state == VideoStatus.STATE_PREPARING || state == VideoStatus.STATE_PREPARED){
                playWhenReady = false;
            }
        }
    }


    public void stop(){
        if(mediaPlayer != null){
            // The player stays allocated after stop. startPlayback builds a new one through
            // prepare.
            mediaPlayer.stop();
            state = VideoStatus.STATE_STOP;
        }
    }

    public int getDuration(){
        // Returns 0 when no player exists.
        if(mediaPlayer != null){
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    public int getCurrentPosition(){
        if(mediaPlayer != null){
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getBufferPercent(){
        return bufferPercent;
    }


    public boolean isPlaying(){
        // These state queries all require a live player, so after releasePlayer each returns false
        // whatever `state` holds.
        return mediaPlayer != null && state == VideoStatus.STATE_PLAYING;
    }

    public boolean isPaused(){
        return mediaPlayer != null && state == VideoStatus.STATE_PAUSE;
    }

    public boolean isStopped(){
        return mediaPlayer != null && state == VideoStatus.STATE_STOP;
    }

    public boolean isPreparing(){
        // PREPARED counts as preparing, because playback has not started yet.
        return mediaPlayer != null && (state == VideoStatus.STATE_PREPARED || state == VideoStatus.STATE_PREPARING);
    }

    public VideoStatus getState(){
        return state;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Keeps the latest holder for later prepares and points any existing player at it.
        this.surfaceHolder = holder;
        if(mediaPlayer != null){
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        if(mediaPlayer != null){
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Losing the surface only closes the ad here. The player is not released in this method.
        if(videoController != null){
            videoController.closeAd();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if(videoController != null){
            videoController.closeAd();
            // The surface is hidden only when a controller exists.
            getSurfaceView().setVisibility(GONE);
        }
        releasePlayer();
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if(videoController != null){
            videoController.closeAd();
        }
        releasePlayer();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercent = percent;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Callbacks arriving in any other state are ignored.
        if(state == VideoStatus.STATE_PREPARING){
            state = VideoStatus.STATE_PREPARED;
            // The display is attached here as well, because the surface may have been created
            // before this player existed.
            if(surfaceHolder != null){
                mediaPlayer.setDisplay(surfaceHolder);
            }
            if(playWhenReady){
                start();
            } else{
                // The flag is restored to its default. The player stays PREPARED until start() is
                // called.
                playWhenReady = true;
            }
        }
    }

    public MediaPlayer getmMediaPlayer() {
        return mediaPlayer;
    }

    public void setmMediaPlayer(MediaPlayer mediaPlayer) {
        // Replaces the reference without releasing the old player and without registering this
        // view's listeners on the new one.
        this.mediaPlayer = mediaPlayer;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setSurfaceView(SurfaceView mSurfaceView) {
        this.surfaceView = mSurfaceView;
    }

    public VideoAdController getController() {
        return videoController;
    }

    private void resize(Message msg) {
        // Width is taken from msg.arg1 and height from msg.arg2.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                msg.arg1, msg.arg2);
        setLayoutParams(params);
    }

    /**
     * Every message it receives is treated as a resize request for the referenced player.
     */
    static class PlayerHandler extends Handler{
        WeakReference<VideoAdPlayer> playerRef;

        public PlayerHandler(VideoAdPlayer player) {
            this.playerRef = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (playerRef != null) {
                VideoAdPlayer player = playerRef.get();
                player.resize(msg);
            }
        }
    }

    private void sendStatistic() {
        // Nothing is sent when the URL is null or empty. The response is parsed as a String and
        // loaded through the application's bean loader.
        if (!TextUtils.isEmpty(statisticUrl)) {
            BeanRequest beanRequest
                    = new BeanRequest(statisticUrl, null, String.class, null, 257, false);
            IfengNewsApp.getBeanLoader().load(beanRequest);
        }
    }
}
