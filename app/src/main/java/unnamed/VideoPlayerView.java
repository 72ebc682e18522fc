/*
 * Wraps a media player SDK object so that it draws into a TextureView placed in a black
 * FrameLayout, which sits at index 0 of a parent ViewGroup with an optional controller view above
 * it. Callers hand a URL to prepare, or to resetAndPrepare for a fresh player and surface, and
 * then call start. The player posts status messages to PlayerHandler, which forwards them to the
 * controller and a PlayerListener and takes or drops audio focus. The playing state drives the
 * wake lock, the window's keep-screen-on flag and the view's keep-screen-on. Full screen moves the
 * root layout between the parent view and the activity content view, and release tears everything
 * down.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.ivideo.CustomTextureView;
import com.tortemex.news2.service.AudioPlayService;
import com.tortemex.news2.widget.BaseMediaController;
import com.video.videosdk.MediaPlayerCommon;
import com.video.videosdk.MediaPlayerSDKIfeng;

import java.io.File;

public class VideoPlayerView implements TextureView.SurfaceTextureListener {

    private static final String LOG_TAG = "bav";

    /**
     * Used only when the player reports start: it is applied to the texture view just for videos
     * taller than they are wide, and only when it is not 0.
     */
    private int ratioType = 0;
    //10：小屏，11：全屏
    private int screenMode;

    private String videoUrl = "";//视频地址
    /**
     * -1 means no speed has been chosen. setSpeed stores only values from 0.75 to 2.
     */
    private float speed;

    private Context context;
    private FrameLayout rootLayout;//包裹textureView和controller的总view
    private CustomTextureView textureView;
    /**
     * Kept after the view reports it destroyed, so that a later onSurfaceTextureAvailable can
     * attach it again instead of making a new one. releaseSurface releases it.
     */
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    private MediaPlayerSDKIfeng player;

    /**
     * Set only by updatePlayingState and read when the screen-on flags are updated.
     */
    private boolean isActive;
    /**
     * Only recorded here; it takes effect through updateKeepScreenOn at the next change of playing
     * state.
     */
    private boolean screenOnWhilePlaying;
    private PowerManager.WakeLock wakeLock = null;

    private BaseMediaController mediaController;

    private ViewGroup parentView;
    private AudioManager audioManager;
    private PlayerHandler handler;

    private PlayerListener listener;

    //上次回调时的播放进度
    private long lastProgress;

    /**
     * Stored with videoUrl by prepare so that retryPrepare can prepare the same source again.
     */
    private VideoParams videoSource;

    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener;
    private AudioFocusRequest mAudioFocusRequest;

    //用于存储华为Notch屏设备的状态栏隐藏前的状态
    private int systemUiVisibility;

    /**
     * Starts in small-screen mode (10) with no speed set, and builds the views and player at once.
     */
    public VideoPlayerView(Context context, ViewGroup parentView) {
        this.ratioType = 0;
        this.videoUrl = "";
        this.wakeLock = null;
        this.speed = -1;
        this.screenMode = 10;
        initViews(context, parentView);
    }

    /**
     * The handler must exist before createPlayer runs, because the player is given it as its
     * callback target. It uses the calling thread's looper and falls back to the main looper, so
     * status messages are handled on that thread.
     */
    private void initViews(Context context, ViewGroup parentView) {
        //通过Looper创建Handler
        Looper looper = Looper.myLooper();
        if (looper != null) {
            handler = new PlayerHandler(looper);
        } else {
            Looper mainLooper = Looper.getMainLooper();
            if (mainLooper != null) {
                handler = new PlayerHandler(mainLooper);
            } else {
                handler = null;
            }
        }

        this.context = context;

        rootLayout = new FrameLayout(this.context);
        rootLayout.setBackgroundColor(Color.BLACK);

        createTextureView();

        // With a null parent, the root layout is never attached, and the full-screen methods
        // cannot move it.
        if (parentView != null) {
            this.parentView = parentView;
            this.parentView.addView(rootLayout, 0);
        }

        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

        //创建播放器
        player = createPlayer();
    }

    /**
     * The view goes in at index 0, so a controller added later is drawn on top of the video.
     * Registering this object as listener routes the surface callbacks below to the player.
     */
    private void createTextureView() {
        textureView = new CustomTextureView(context);
        textureView.setSurfaceTextureListener(this);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        rootLayout.addView(textureView, 0, lp);
    }

    public void setMediaController(BaseMediaController mediaController) {
        setMediaController(mediaController, true);
    }

    /**
     * The old controller is always detached and is released only on request. The new controller
     * gets a back reference through setPlayer and is appended to the root layout, which puts it
     * above the texture view.
     */
    public void setMediaController(BaseMediaController mediaController, boolean releaseOldController) {
        if (this.mediaController != null) {
            if (releaseOldController) {
                this.mediaController.release();
            }
            rootLayout.removeView(this.mediaController);
        }
        this.mediaController = mediaController;
        if (this.mediaController != null) {
            this.mediaController.setPlayer(this);
            rootLayout.addView(this.mediaController);
        }
    }

    public BaseMediaController getMediaController() {
        return mediaController;
    }

    /**
     * 根据当前视频的宽高动态设置textureView的宽高，使视频能正常展示
     */
    public void setRatioType(int ratioType) {
        this.ratioType = ratioType;
    }

    public int getRatioType() {
        return ratioType;
    }

    public void resetSpeed() {
        this.speed = -1;
    }

    public void setSpeed(float speed) {
        // Ad controllers do not allow speed changes. Values outside 0.75 to 2 are ignored, so 0.5
        // is dropped and 1.5 is accepted.
        if (VideoUtils.isAdController(mediaController)) return;

        if (speed < 0.75 || speed > 2) return;
        if (player != null) {
            // Before Marshmallow the SDK is not told about the speed, but the value is still
            // recorded and returned by getSpeed.
            if (VideoUtils.isMarshmallowOrLater()) {
                player.ifengPlayerSetSpeed(speed);
            }
            this.speed = speed;
        }
    }

    public float getSpeed() {
        return this.speed;
    }

    /**
     * Stores the source and then picks what the player receives. With an empty URL, or with a
     * remote URL while offline, it reports an error and the player gets no URL at all.
     */
    public void prepare(String url, VideoParams params) {
        IfengLogger.logDebug(LOG_TAG, "prepare.video url: " + url);
        videoUrl = url;
        videoSource = params;

        if (TextUtils.isEmpty(url)) {
            SafeToast toastPresenter = new SafeToast(context);
            toastPresenter.showCenteredText(context.getString(R.string.video_error_no_url));
            if (mediaController != null) {
                mediaController.onError(context.getString(R.string.video_error_no_url));
            }
            return;
        }

        // A downloaded copy replaces the URL and keeps the params. A local file path drops the
        // params, so the signed-URL branch below cannot be taken. The network check applies only
        // to the remaining remote URLs.
        if (VideoUtils.isDownloaded(url) && !TextUtils.isEmpty(VideoUtils.getDownloadedFilePath(url))) {
            url = VideoUtils.getDownloadedFilePath(url);
        } else if (new File(url).exists()) {
            params = null;
        } else if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(context).showNetworkError();
            if (mediaController != null) {
                mediaController.onError(context.getString(R.string.video_error_no_net));
            }
            return;
        }

        if (AppConfig.DEBUG) {
            DialogHelper.showDebugVideoDialog(context, url, params != null ? params.toString() : "null");
        }

        // The auth call is used only when params are present and the URL's ifsign query parameter
        // is "1", for example ".../a.mp4?ifsign=1". Otherwise the plain URL is passed.
        if (params != null && "1".equals(Uri.parse(url).getQueryParameter("ifsign"))) {
            player.ifengPlayerSetURLWithVideoAuth(VideoUtils.buildAuthParam(url, params));
        } else {
            player.ifengPlayerSetURL(url);
        }
    }

    /**
     * stopPlayer stops and releases the current player, resetAndPrepare builds a new player and
     * texture view for the stored source, and start then plays it. The order matters, because the
     * old player must be stopped before the field is replaced.
     */
    public void retryPrepare() {
        IfengLogger.logDebug(LOG_TAG, "retryPrepare");
        stopPlayer();
        resetAndPrepare(videoUrl, videoSource);
        start();
    }

    /**
     * The callback handler is set before init, so that messages from the new player reach
     * PlayerHandler. If no looper was found, the handler is null.
     */
    private MediaPlayerSDKIfeng createPlayer() {
        MediaPlayerSDKIfeng mediaPlayerSDKIfeng = new MediaPlayerSDKIfeng();
        mediaPlayerSDKIfeng.setCallBackInfo(handler);
        mediaPlayerSDKIfeng.init(MediaPlayerCommon.MediaPlayerLogFlag.MEDIA_PLAYER_LOG_FLAG_UNKNOWN);

        IfengLogger.logDebug(LOG_TAG, "createPlayer: " + mediaPlayerSDKIfeng.getMediaPlayerType());
        if (AppConfig.DEBUG) {
            SafeToast toastPresenter = new SafeToast(context);
            toastPresenter.showLongText("createPlayer: " + mediaPlayerSDKIfeng.getMediaPlayerType());
        }
        return mediaPlayerSDKIfeng;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (screenOnWhilePlaying != screenOn) {
            if (screenOn && textureView == null) {
                IfengLogger.logWarning(LOG_TAG, "setScreenOnWhilePlaying(true) is ineffective without a SurfaceHolder");
            }
            screenOnWhilePlaying = screenOn;
        }
    }

    /**
     * Wake lock first, then isActive, then the two screen-on updates, because both of those read
     * isActive. The wake lock is only acquired or released if one is present and its held state
     * differs.
     */
    private void updatePlayingState(boolean active) {
        if (wakeLock != null) {
            if (active && !wakeLock.isHeld()) {
                wakeLock.acquire();
            } else if (!active && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }

        isActive = active;

        updateWindowFlags();
        updateKeepScreenOn();
    }

    private void updateKeepScreenOn() {
        if (textureView != null) {
            // The view keeps the screen on only when the flag from setScreenOnWhilePlaying is set
            // and playback is active.
            textureView.setKeepScreenOn(screenOnWhilePlaying && isActive);
        }
    }

    /**
     * When no Activity can be found from the context, the window flag is left as it is.
     */
    private void updateWindowFlags() {
        Activity activity = VideoUtils.findActivity(context);
        if (activity == null) return;

        if (isActive) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * On API 16 and above, a texture kept from an earlier destroy is put back into the current
     * view, so the player keeps drawing into the Surface it already has. In every other case, old
     * objects are released and a new Surface over the supplied texture is handed to the player.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        //复用之前的surfaceTexture
        if (this.surfaceTexture != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            textureView.setSurfaceTexture(this.surfaceTexture);
        } else {
            releaseSurface();

            this.surfaceTexture = surface;
            this.surface = new Surface(this.surfaceTexture);
            player.ifengPlayerSetVideoSurface(this.surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        IfengLogger.logDebug(LOG_TAG, "onSurfaceTextureSizeChanged");
    }

    /**
     * Returning false tells TextureView not to release the texture. It is saved so that
     * onSurfaceTextureAvailable can reuse it, and releaseSurface frees it later.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        IfengLogger.logDebug(LOG_TAG, "onSurfaceTextureDestroyed");
        surfaceTexture = surface;
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Only messages that the current player accepts through isMyMessage are handled. The what
     * codes are matched as the log text beside each case names them.
     */
    class PlayerHandler extends Handler {
        private PlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (player != null && player.isMyMessage(msg.obj)) {
                switch (msg.what) {
                    // The ratio type is reset to 0 first, so a landscape video never keeps an
                    // earlier value. With 720x1280 and a ratioType of 1, the view gets 1; with
                    // 1280x720 it stays at 0. The video size is then set.
                    case 2:
                        IfengLogger.logDebug(LOG_TAG, "IFENG_PLAYER_START");
                        requestAudioFocus();
                        if (textureView != null) {
                            textureView.setRatioType(0);
                            if (player.ifengVideoWidth() < player.ifengVideoHeight() && ratioType != 0) {
                                textureView.setRatioType(ratioType);
                            }
                            textureView.setVideoSize(player.ifengVideoWidth(), player.ifengVideoHeight());
                        }
                        if (mediaController != null) {
                            mediaController.onPrepared();
                        }

                        if (listener != null) {
                            listener.onPlayerStart();
                        }
                        break;
                    // A pause message releases audio focus and tells the controller through
                    // onLoadingStarted, and then tells the listener.
                    case 3:
                        IfengLogger.logDebug(LOG_TAG, "IFENG_PLAYER_PAUSE");
                        abandonAudioFocus();
                        if (mediaController != null) {
                            mediaController.onLoadingStarted();
                        }

                        if (listener != null) {
                            listener.onPlayerPause();
                        }
                        break;
                    // At the end of playback, the controller shows its thumbnail, the listener is
                    // told, and the screen-on flags and wake lock are cleared.
                    case 5:
                        IfengLogger.logDebug(LOG_TAG, "IFENG_PLAYER_END currentPosition=" + getCurrentPosition());
                        abandonAudioFocus();
                        if (mediaController != null) {
                            mediaController.showThumb();
                        }

                        if (listener != null) {
                            listener.onPlayerEnd();
                        }

                        updatePlayingState(false);
                        break;
                    // An empty buffer is reported to the controller as onNoNetwork.
                    case 7:
                        IfengLogger.logDebug(LOG_TAG, "IFENG_PLAYER_BUFFER_EMPTY");
                        if (mediaController != null) {
                            mediaController.onNoNetwork();
                        }
                        break;
                    case 6:
                        IfengLogger.logDebug(LOG_TAG, "IFENG_PLAYER_BUFFER_FULL");
                        break;
                    case 4:
                        IfengLogger.logDebug(LOG_TAG, "IFENG_PLAYER_SEEK currentPosition=" + getCurrentPosition());
                        break;
                    // The player is stopped and released before anyone is told. The code joins the
                    // two message args, so arg1=-1 and arg2=3 give "-1,3", and that code is passed
                    // to the controller.
                    case 8:
                        stopPlayer();
                        String errorCode = msg.arg1 + "," + msg.arg2;
                        IfengLogger.logDebug(LOG_TAG, "IFENG_PLAYER_ERROR errorCode: " + errorCode);

                        if (mediaController != null) {
                            mediaController.onError(errorCode);
                        }

                        if (listener != null) {
                            listener.onPlayerError();
                        }

                        updatePlayingState(false);
                        break;
                    // Callbacks are throttled by distance from the last reported position. If
                    // lastProgress is 5000, then 5600 differs by 600, which is under 800, so it
                    // returns. A value of 5900 passes and becomes the new lastProgress. Because of
                    // the absolute value, a backward jump of 800 ms or more also reports.
                    case 1:
                        // 播放进度更新，变化不足800毫秒时不回调
                        long currentPosition = getCurrentPosition();
                        if (Math.abs(currentPosition - lastProgress) < 0.8 * 1000) {
                            return;
                        }
                        lastProgress = currentPosition;
                        if (mediaController != null) {
                            mediaController.onPlayStarted();
                        }

                        if (listener != null) {
                            listener.onPlayerProgress();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Needs a controller, because the mute state is read from it: when muted, focus is abandoned
     * instead of requested. On O and later, a new request object is built on each call and stored
     * for abandonAudioFocus.
     */
    public void requestAudioFocus() {
        if (audioManager == null || mediaController == null) return;
        mAudioFocusListener = getAudioFocusListener();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            mAudioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setOnAudioFocusChangeListener(mAudioFocusListener)
                    .setAudioAttributes(playbackAttributes)
                    .build();
            if (mediaController.isMuted()) {
                audioManager.abandonAudioFocusRequest(mAudioFocusRequest);
            } else {
                audioManager.requestAudioFocus(mAudioFocusRequest);
            }
        } else {
            if (mediaController.isMuted()) {
                audioManager.abandonAudioFocus(mAudioFocusListener);
            } else {
                audioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        }
    }

    /**
     * The listener is built once and reused, so abandoning with it matches the earlier request.
     * Only full or transient loss while playing has an effect: it pauses and notifies the listener
     * and controller. Other focus changes are ignored.
     */
    private AudioManager.OnAudioFocusChangeListener getAudioFocusListener() {
        if (mAudioFocusListener == null) {
            mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        if (isPlaying()) {
                            pause();
                            if (listener != null) {
                                listener.onPlayerPause();
                            }

                            if (mediaController != null) {
                                mediaController.onPlaybackStarted();
                            }
                        }
                    }
                }
            };
        }
        return mAudioFocusListener;
    }

    /**
     * On O and later, nothing is abandoned until a request has been built by requestAudioFocus.
     */
    private void abandonAudioFocus() {
        if (audioManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (mAudioFocusRequest != null) {
                    audioManager.abandonAudioFocusRequest(mAudioFocusRequest);
                }
            } else {
                audioManager.abandonAudioFocus(mAudioFocusListener);
            }
        }
    }

    public boolean isFullScreen() {
        return screenMode == 11;
    }

    /**
     * True only when the SDK status is exactly the start status. A null player counts as not
     * playing.
     */
    public boolean isPlaying() {
        return player != null && player.getMeidaPlayStatus() == MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_START;
    }

    /**
     * The playing state is set first so the screen stays on. Then the AudioPlayService is told to
     * stop, focus is requested, the player starts, and the controller is updated.
     */
    public void start() {
        if (player != null) {
            updatePlayingState(true);
            AudioPlayService.sendStopCommand();
            requestAudioFocus();
            player.ifengPlayerStart();
            updateControllerState();
        }
    }

    /**
     * Audio focus is kept here; the pause message from the player drops it in PlayerHandler.
     */
    public void pause() {
        if (player != null) {
            updatePlayingState(false);
            player.ifengPlayerPause();
        }
    }

    public void toggleController() {
        if (mediaController != null) {
            mediaController.onResumed();
        }
    }

    /**
     * Stop is followed by release, and any exception from either is printed and swallowed. The
     * player field keeps its reference: release() nulls it and resetAndPrepare replaces it.
     */
    public void stopPlayer() {
        if (player != null) {
            updatePlayingState(false);
            try {
                player.ifengPlayerStop();
                player.ifengPlayerRelease();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Screen-on flags and focus go first, then the player, then the views. Pending handler
     * messages are removed and the handler is nulled so that no callback arrives after teardown.
     * The listener is cleared, and the surfaces are freed last.
     */
    public void release() {
        updatePlayingState(false);
        abandonAudioFocus();
        if (player != null) {
            stopPlayer();
            player = null;
        }
        if (parentView != null) {
            parentView.removeView(rootLayout);
        }
        if (rootLayout != null) {
            rootLayout.removeAllViews();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (listener != null) {
            listener = null;
        }

        releaseSurface();

        IfengLogger.logDebug(LOG_TAG, "releaseAll.");
    }

    /**
     * Does not stop the previous player; retryPrepare does that first. The old texture view is
     * removed and the surfaces are released, so the new view's onSurfaceTextureAvailable takes the
     * new-Surface branch and hands that Surface to the new player.
     */
    public void resetAndPrepare(String url, VideoParams params) {
        player = createPlayer();
        rootLayout.removeView(textureView);
        releaseSurface();
        createTextureView();
        prepare(url, params);
    }

    /**
     * 释放surfaceTexture和surface
     */
    private void releaseSurface() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /**
     * Returns -1 when there is no player, and 0 when the SDK throws IllegalStateException.
     */
    public long getCurrentPosition() {
        if (player == null) return -1;
        long currentShowTime = 0;
        try {
            currentShowTime = player.ifengPlayerGetCurrentShowTime();
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
        }
        return currentShowTime;
    }

    /**
     * Same convention as getCurrentPosition: -1 with no player, 0 on IllegalStateException.
     */
    public long getDuration() {
        if (player == null) return -1;
        long videoLength = 0;
        try {
            videoLength = player.ifengPlayerGetVideoLength();
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
        }
        return videoLength;
    }

    /**
     * Same convention: -1 with no player, 0 on IllegalStateException.
     */
    public double getDownloadPercent() {
        if (player == null) return -1;
        double downloadPercent = 0;
        try {
            downloadPercent = player.ifengPlayerGetDownloadPercent();
        } catch (IllegalStateException exception) {
            exception.printStackTrace();
        }
        return downloadPercent;
    }

    public void seekTo(long millis) {
        IfengLogger.logDebug(LOG_TAG, "seekToTime millis = " + millis);
        if (player != null) {
            player.ifengPlayerSeekToTime(millis);
        }
    }

    /**
     * Starts the player only if it is not playing yet. A position of 0 requests audio focus once
     * more before the seek.
     */
    public void playFrom(long millis) {
        if (!isPlaying()) {
            this.start();
        }
        if (millis == 0) {
            requestAudioFocus();
        }
        this.seekTo(millis);
    }

    public void setVolume(float volume) {
        if (player != null) {
            player.ifengPlayersetVolume(volume);
        }
    }

    /**
     * Acts only from small-screen mode, and only when an Activity is found. The root layout is
     * moved from the parent into the activity's content view at full size. The portrait argument
     * chooses the orientation and how the controller margins are shifted.
     */
    public void enterFullScreen(boolean portrait) {
        if (context != null && screenMode != 11) {
            // 横屏显示时，隐藏statusbar
            VideoUtils.hideSystemUi(context);
            Activity activity = VideoUtils.findActivity(context);
            if (activity != null) {
                activity.setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
                parentView.removeView(rootLayout);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rootView.addView(rootLayout, lp);
                screenMode = 11;
                //修复华为Notch屏设备
                applyControllerMargins(true, portrait);
            }
        }
    }

    /**
     * Returns false when already in small screen, so callers can tell whether anything changed.
     * The layout is put back by appending it to the parent, not at index 0 as in initViews.
     */
    public boolean exitFullScreen() {
        if (screenMode == 11) {
            //显示statusbar
            VideoUtils.showSystemUi(context);

            VideoUtils.findActivity(context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ViewGroup rootView = (ViewGroup) VideoUtils.findActivity(context).findViewById(android.R.id.content);
            rootView.removeView(rootLayout);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            parentView.addView(rootLayout, lp);
            screenMode = 10;
            //修复华为Notch屏设备
            applyControllerMargins(false, false);
            return true;
        }
        return false;
    }

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Calls are made on the handler's looper thread. onPlayerPause also fires from audio focus
     * loss.
     */
    public interface PlayerListener {
        void onPlayerStart();
        void onPlayerPause();
        void onPlayerError();
        void onPlayerProgress();
        void onPlayerEnd();
    }


    /**
     * 使得Controller向下和向右偏移，显示不被刘海屏遮挡
     */
    private void applyControllerMargins(boolean fullScreen, boolean isVerticalFull){
        // When the context is an Activity and the first notch check passes, entering full screen
        // saves the current UI visibility and switches to a full-screen layout. Leaving restores
        // the saved value, so it depends on an earlier enter call.
        if(context!=null  && context instanceof Activity && DeviceInfoUtils.hasHuaweiNotch(IfengNewsApp.getInstance())){
            if (fullScreen) {
                systemUiVisibility = ((Activity)context).getWindow().getDecorView().getSystemUiVisibility();
                ((Activity)context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                ((Activity)context).getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
            }
        }
        if(mediaController == null)
            return ;
        try{
            // Only notched devices are adjusted. The shift is the status bar height: the bottom
            // view always moves right, and the top view moves down in portrait full screen or
            // right in landscape. On exit, all margins go back to 0.
            if(!DeviceInfoUtils.hasNotch(context))
                return ;
            if(fullScreen) {
                int dist = DeviceInfoUtils.getStatusBarDimenHeight(IfengNewsApp.getInstance());
                //调整bottom
                final View bottom = mediaController.getBottomView();
                FrameLayout.LayoutParams bottomParams = (FrameLayout.LayoutParams) bottom.getLayoutParams();
                bottomParams.leftMargin = dist;
                bottom.setLayoutParams(bottomParams);
                //调整top
                final View top = mediaController.getTopView();
                FrameLayout.LayoutParams topParams = (FrameLayout.LayoutParams) top.getLayoutParams();
                if(isVerticalFull)
                    topParams.topMargin = dist;
                else
                    topParams.leftMargin = dist;
                top.setLayoutParams(topParams);
            }else{
                //调整bottom
                final View bottom = mediaController.getBottomView();
                FrameLayout.LayoutParams bottomParams = (FrameLayout.LayoutParams) bottom.getLayoutParams();
                bottomParams.leftMargin = 0;
                bottom.setLayoutParams(bottomParams);
                // 调整top
                final View top = mediaController.getTopView();
                FrameLayout.LayoutParams topParams = (FrameLayout.LayoutParams) top.getLayoutParams();
                topParams.leftMargin = 0;
                topParams.topMargin = 0;
                top.setLayoutParams(topParams);
            }
        }catch (Exception e){

        }
    }

    /**
     * Called at the end of start, after the player has been told to start; it informs the
     * controller through onPlaybackStopped.
     */
    public void updateControllerState() {
        if (mediaController != null) {
            mediaController.onPlaybackStopped();
        }
    }
}
