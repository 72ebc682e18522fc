/*
 * Wraps one shared SDK media player as a lazily created singleton and forwards its events to the
 * callback on top of ActivePlayerStack. prepare releases the current player, then either adopts a
 * preloaded player for the same URL or builds a new one through createPlayer. createPlayer
 * registers for network events and sets the URL with or without auth parameters. Player messages
 * arrive on callbackHandler and are checked against the current player before any callback fires.
 * release clears per-video state, and recordLastVideo keeps play percentages for the last three
 * URLs.
 */
package unnamed;

import android.graphics.Point;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.ivideo.IResizeTextureView;
import com.video.videosdk.MediaPlayerCommon;
import com.video.videosdk.MediaPlayerSDKIfeng;

import java.util.ArrayList;

public class VideoPlayer implements NetworkListener {
    public static String TAG = "IVideoPlayer";
    private static VideoPlayer instance = null;

    public MediaPlayerSDKIfeng mediaPlayer;

    /**
     * A Handler made with the no-argument constructor binds to the looper of the thread that first
     * builds the singleton, so all player messages are handled on that thread.
     */
    private Handler callbackHandler;
    private Surface surface = null;

    /**
     * Set by a seek message and cleared by the next start message of the same player, which then
     * reports onSeekSuccess before onStart.
     */
    private boolean seeking = false;

    /**
     * Starts true only on Wi-Fi, becomes true on any connect and false on disconnect; it gates the
     * pause in onDisconnected.
     */
    private boolean networkAvailable = false;
    public int videoWidth = 0;
    public int videoHeight = 0;
    public String currentUrl = "";

    public int currentPosition;
    public int bufferedTime;
    public static IResizeTextureView resizeTextureView;
    public int startPosition = -1;

    /**
     * Parallel lists: recentPositions at index i is the play percent for recentUrls at index i,
     * with at most maxRecentCount entries, oldest first.
     */
    private ArrayList<String> recentUrls = new ArrayList<>();
    private ArrayList<Long> recentPositions = new ArrayList<>();
    private final int maxRecentCount = 3;

    /**
     * A player prepared ahead for preloadUrl; preloadReady records that its header was analysed
     * before prepare adopted it.
     */
    private MediaPlayerSDKIfeng preloadedPlayer;
    private String preloadUrl;
    private boolean preloadReady = false;

    public static VideoPlayer getInstance() {
        if (instance == null) {
            instance = new VideoPlayer();
        }
        return instance;
    }

    private VideoPlayer() {
        if (NetworkUtils.isWifi())
            networkAvailable = true;
        callbackHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int what = msg.what;
                switch (what) {
                    case 5: // player end
                        AppLogger.logDebug(TAG, "IFENG_PLAYER_END");
                        // Only messages that mediaPlayer.isMyMessage accepts for their obj reach
                        // the callbacks, so events from other player objects are dropped.
                        if (mediaPlayer.isMyMessage(msg.obj)) {
                            if (ActivePlayerStack.peek() != null) {
                                AppLogger.logDebug(TAG, "IFENG_PLAYER_END1111");
                                ActivePlayerStack.peek().onAutoCompletion();
                            }
                        }
                        break;
                    case 2: // media head analysed
                        AppLogger.logDebug(TAG, "MEDIA_ANALYSIS_HEAD_RETURN");
                        if (mediaPlayer.isMyMessage(msg.obj)) {
                            AppLogger.logDebug(TAG, "MEDIA_ANALYSIS_HEAD_RETURN message invaid");
                            onPlayerReady();
                        }else if(preloadedPlayer != null && preloadedPlayer.isMyMessage(msg.obj)){
                            // A header from the preloaded player only marks it ready; prepare
                            // replays onPlayerReady when it later adopts that player.
                            preloadReady = true;
                            AppLogger.logDebug(TAG, "pre load true");
                        }
                        break;
                    case 1: // player started
                        if (mediaPlayer.isMyMessage(msg.obj)) {
                            // A start that follows a seek is reported as seek success first, then
                            // as a normal start.
                            if (seeking) {
                                if (ActivePlayerStack.peek() != null) {
                                    AppLogger.logDebug(TAG, "IFENG_PLAYER_SEEK111111");
                                    ActivePlayerStack.peek().onSeekSuccess();
                                }
                                seeking = false;
                            }
                            if (ActivePlayerStack.peek() != null) {
                                ActivePlayerStack.peek().onStart();
                            }
                        }
                        break;
                    case 4: // player seek
                        AppLogger.logDebug(TAG, "IFENG_PLAYER_SEEK");
                        if (mediaPlayer.isMyMessage(msg.obj)) {
                            // After a seek message the player is started again, and the start
                            // message that follows completes the seek.
                            seeking = true;
                            if(mediaPlayer != null) {
                                mediaPlayer.ifengPlayerStart();
                            }
                        }
                        break;
                    case 3: // player paused
                        AppLogger.logDebug(TAG, "IFENG_PLAYER_PAUSE");
                        break;
                    case 8: // player error
                        AppLogger.logDebug(TAG, "IFENG_PLAYER_ERROR");
                        // The message's arg1 and arg2 are passed to onError unchanged.
                        if (mediaPlayer.isMyMessage(msg.obj)) {
                            if (ActivePlayerStack.peek() != null)
                                ActivePlayerStack.peek().onError(msg.arg1, msg.arg2);
                        }
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Returns null until both dimensions are non-zero; onPlayerReady sets them, while createPlayer
     * and release reset them to zero.
     */
    public Point getVideoSize(){
        if (videoWidth != 0 && videoHeight != 0) {
            return new Point(videoWidth, videoHeight);
        }
        return null;
    }

    public int getPosition(){
        return currentPosition;
    }




    /**
     * Registers this object for network events and resets size and buffer fields before building
     * the player. Flag 101 selects the SDK's no-log flag and 102 its unknown flag; any other value
     * skips init.
     */
    private MediaPlayerSDKIfeng createPlayer(String url, VideoParams params, int openLogFlag){
        ReceiverManager.getInstance(IfengNewsApp.getInstance()).addNetworkListener(this);

        videoHeight = 0;
        videoWidth = 0;
        bufferedTime = 0;


        MediaPlayerSDKIfeng player = new MediaPlayerSDKIfeng();
        player.setCallBackInfo(callbackHandler);

        if (openLogFlag == 101)
            player.init(MediaPlayerCommon.MediaPlayerLogFlag.MEDIA_PLAYER_LOG_FLAG_NO_LOG);
        else if (openLogFlag == 102)
            player.init(MediaPlayerCommon.MediaPlayerLogFlag.MEDIA_PLAYER_LOG_FLAG_UNKNOWN);

        // With params given and the URL's ifsign query parameter equal to "1", the URL is set with
        // auth parameters built from params; otherwise the plain URL is set. When
        // AppConfig.loginRecorded is set, a long toast shows the URL either way.
        if (params != null && "1".equals(Uri.parse(url).getQueryParameter("ifsign"))) {
            if (AppConfig.loginRecorded) {
                new SafeToast(IfengNewsApp.getInstance())
                        .showLongText("url = " + url + ", 防盗链参数：" + params.toString());
            }
            player.ifengPlayerSetURLWithVideoAuth(VideoUtils.buildAuthParam(url, params));
        } else {
            player.ifengPlayerSetURL(url);
            if (AppConfig.loginRecorded) {
                new SafeToast(IfengNewsApp.getInstance())
                        .showLongText("url = " + url + ", 无防盗链参数");
            }
        }

        return player;
    }

    /**
     * Releases the existing player first, then records the new URL as currentUrl.
     */
    public void prepare(String url, VideoParams params, int openLogFlag) {
        if (TextUtils.isEmpty(url))
            return;
        AppLogger.logDebug(TAG, "HANDLER_PREPARE start" + System.currentTimeMillis());
        AppLogger.logDebug(TAG, "initPlayer：" + url);
        if (mediaPlayer != null) {
            mediaPlayer.ifengPlayerRelease();
        }

        if (TextUtils.isEmpty(url)) {
            AppLogger.logDebug(TAG, "prepare url is null,complete all");
            ActivePlayerStack.releaseAll(false);
            return;
        }

        currentUrl = url;

        // Adopting the preloaded player skips createPlayer, so its listener registration and field
        // resets do not run on this path. If the header was already analysed, onPlayerReady is
        // posted so callbacks run after prepare returns; otherwise the later header message, now
        // matching mediaPlayer, triggers it.
        if(url.equals(preloadUrl) && preloadedPlayer != null){
            preloadUrl = null;
            mediaPlayer = preloadedPlayer;
            preloadedPlayer = null;
            if(preloadReady) {
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppLogger.logInfo(TAG, "pre load analysishead");
                        onPlayerReady();
                    }
                });
            }
        }else{
            mediaPlayer = createPlayer(url, params, openLogFlag);
        }
        AppLogger.logDebug(TAG, "HANDLER_PREPARE end" + System.currentTimeMillis());
    }




    /**
     * Returns at once when no URL is current, so a second call does nothing. Otherwise it
     * unregisters the network listener and clears size, URL, position and seek state, and
     * mediaPlayer keeps referring to the released player.
     */
    public void release() {
        AppLogger.logDebug(TAG, "relase mediaplayer:" + currentUrl);

        if (TextUtils.isEmpty(currentUrl)) {
            return;
        }
        AppLogger.logDebug(TAG, "HANDLER_RELEASE start" + System.currentTimeMillis());

        ReceiverManager.getInstance(IfengNewsApp.getInstance()).removeNetworkListener(this);

        videoWidth = 0;
        videoHeight = 0;
        currentUrl = "";
        currentPosition = 0;
        seeking = false;
        if (mediaPlayer != null) {
            mediaPlayer.ifengPlayerRelease();
        }

        AppLogger.logDebug(TAG, "HANDLER_RELEASE end" + System.currentTimeMillis());
    }

    /**
     * A null surface detaches the display, and a valid one replaces any earlier surface after
     * detaching it. An invalid non-null surface is ignored and the old one stays. mediaPlayer must
     * already exist.
     */
    public void setDisplay(Surface surface) {
        AppLogger.logDebug(TAG, "HANDLER_SETDISPLAY start" + System.currentTimeMillis());
        if (surface == null) {
            getInstance().mediaPlayer.ifengPlayerSetVideoSurface(null);
            this.surface = null;
        } else if (surface.isValid()) {
            if (this.surface != null) {
                getInstance().mediaPlayer.ifengPlayerSetVideoSurface(null);
            }
            getInstance().mediaPlayer.ifengPlayerSetVideoSurface(surface);
            this.surface = surface;
        }
        AppLogger.logDebug(TAG, "HANDLER_SETDISPLAY end" + System.currentTimeMillis());
    }

    /**
     * The SDK's download fraction is scaled and truncated to a percent, so 0.456 gives 45; with no
     * player it is 0.
     */
    public int getBufferPercent() {
        int percent = 0;
        if (mediaPlayer != null) {
            double current = mediaPlayer.ifengPlayerGetDownloadPercent();
            current *= 100;
            percent = (int) current;
        }
        return percent;
    }

    /**
     * Returns -1 when there is no player and 0 when the SDK throws IllegalStateException.
     */
    public long getCurrentTime() {
        if (mediaPlayer == null) return -1L;
        long time = 0L;
        try {
            time = mediaPlayer.ifengPlayerGetCurrentShowTime();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * 视频时长
     */
    public long getDuration() {
        // Same fallbacks as getCurrentTime: -1 without a player, 0 when the SDK throws.
        if (mediaPlayer == null) {
            return -1L;
        }
        long count = 0L;
        try {
            count = mediaPlayer.ifengPlayerGetVideoLength();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Stores how far the current video got as an integer percent, keyed by the URL without its
     * query string. Nothing is stored within the last 5000 ms or when the duration is not
     * positive. Example: at 30000 of 120000 ms, 25 is stored.
     */
    public void recordLastVideo() {
        AppLogger.logDebug(TAG, "recordLastVideo");
        if (mediaPlayer == null || TextUtils.isEmpty(currentUrl) || getDuration() <= 0) return;
        String tempUrl = currentUrl.split("\\?")[0];
        if (getDuration() - getCurrentTime() > 5000) {
            // A URL already listed only has its percent updated and keeps its place; a new URL
            // evicts the oldest entry when three are held.
            for (int i = 0; i < recentUrls.size(); i++) {
                if (tempUrl.equals(recentUrls.get(i))) {
                    recentPositions.set(i, getCurrentTime() * 100 / getDuration());
                    return;
                }
            }
            if (maxRecentCount <= recentUrls.size()) {
                recentUrls.remove(0);
                recentPositions.remove(0);
            }
            recentUrls.add(tempUrl);
            recentPositions.add(getCurrentTime() * 100 / getDuration());
        }
    }


    public void setVolume(float volume) {
        if (mediaPlayer != null)
            mediaPlayer.ifengPlayersetVolume(volume);
    }


    @Override
    public void onChanged(NetworkInfo networkInfo) {

    }

    @Override
    public void onConnected(NetworkInfo networkInfo) {
        networkAvailable = true;
    }

    /**
     * Only when the network had been up and the player is in the SDK's start state is it paused,
     * and the top callback then learns of the pause and the new net type. networkAvailable is
     * cleared in every case.
     */
    @Override
    public void onDisconnected(NetworkInfo networkInfo) {
        if (networkAvailable) {
            if (mediaPlayer != null
                    && mediaPlayer.getMeidaPlayStatus() == MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_START) {
                mediaPlayer.ifengPlayerPause();
                if (ActivePlayerStack.peek() != null) {
                    ActivePlayerStack.peek().onPause();
                    ActivePlayerStack.peek().onNetworkChanged(NetworkUtils.getNetType());
                }
            }
        }
        networkAvailable = false;
    }

    /**
     * Calls onPrepared first, then reads the size from the player only if it is not yet known and
     * reports onVideoSizeChanged. Clearing preloadReady keeps a stale ready flag from causing a
     * replay on a later adoption.
     */
    private void onPlayerReady() {
        if (ActivePlayerStack.peek() != null)
            ActivePlayerStack.peek().onPrepared();
        if (videoWidth == 0 || videoHeight == 0) {
            videoWidth = mediaPlayer.ifengVideoWidth();
            videoHeight = mediaPlayer.ifengVideoHeight();
            if (ActivePlayerStack.peek() != null)
                ActivePlayerStack.peek().onVideoSizeChanged();
        }
        preloadReady = false;
    }


}
