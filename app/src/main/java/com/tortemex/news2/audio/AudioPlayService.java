/*
 * Runs an Android service that drives one AudioPlayer from integer commands carried in intent
 * extras, and can also be bound so in-process clients call its public methods directly. Callers
 * build command intents with buildCommandIntent or the static send helpers, and onStartCommand
 * dispatches each code to a play, pause, skip, stop or settings method. When the device is off
 * Wi‑Fi and the target track is not fully downloaded, the with-check methods either play with a
 * toast when allowMobileData is set or hand the request to the registered MobileNetworkListener.
 * Play steps refresh the player notification, and releaseResources tears down player, focus,
 * receiver and notification together.
 */
package com.tortemex.news2.audio;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.AudioDetailActivity;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.download.DownloadInfo;

import java.util.ArrayList;

import unnamed.PlayerNotification;
import unnamed.AudioPlayer;
import unnamed.DownloadManager;
import unnamed.NetworkUtils;
import unnamed.ToastHelper;

public class AudioPlayService extends Service {
    /**
     * Created on the first 101 command that carries a bean; until then most methods return without
     * doing anything.
     */
    private AudioPlayer player;
    private final IBinder binder = new LocalBinder();
    /**
     * Static, so it survives across service instances; commands 110 and 112 to 114 set it and 111
     * clears it, and it is consulted only after shouldConfirmMobile says a prompt is needed.
     */
    public static boolean allowMobileData;
    /**
     * Written only by command 115.
     */
    private static String platform = "";
    /**
     * Bean from the last 101 command; isDownloaded reads its recommend list, and the notification
     * receiver opens the detail screen only while it is non-null.
     */
    private AudioDetailItem currentBean;
    private NotificationReceiver notificationReceiver;
    private AudioManager audioManager;
    /**
     * Built lazily by requestAudioFocus and nulled by abandonFocus, so the next request creates a
     * fresh listener with pausedByFocusLoss reset to false.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener;
    /**
     * True between onCreate and onDestroy; the static send helpers check it so a pause or stop
     * never starts the service just to deliver the command.
     */
    private static boolean serviceRunning;

    /**
     * Registered in onCreate with a permanent gain request; it pauses directly on full or
     * transient loss while playing, does not react to ducking, and never resumes.
     */
    AudioManager.OnAudioFocusChangeListener defaultFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // state 2 is playing
                if (player != null && player.getPlayStatus() == 2) {
                    player.pause();
                }
            }
        }

    };

    /**
     * Registered in onCreate for action_notification_click and unregistered in releaseResources.
     */
    class NotificationReceiver extends BroadcastReceiver {

        private NotificationReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent != null && "action_notification_click".equals(intent.getAction())) {
                if (currentBean != null) {
                    Intent detailIntent = new Intent();
                    detailIntent.setClass(context, AudioDetailActivity.class);
                    // NEW_TASK is needed because the activity is started from a service context;
                    // CLEAR_TOP with SINGLE_TOP reuses an existing detail activity instead of
                    // stacking another. The intent carries no extras.
                    detailIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    AudioPlayService.this.startActivity(detailIntent);
                }
            }
        }

    }

    /**
     * Returned from onBind so bound clients can reach this instance, for example to register the
     * mobile-network callback.
     */
    public class LocalBinder extends Binder {
        public AudioPlayService getService() {
            return AudioPlayService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A bundle without this key yields 0, which matches no case and is ignored.
                int command = bundle.getInt("key_play_command");
                switch (command) {
                    case 101:
                        this.currentBean = bundle.getParcelable("key_play_bean");
                        String id = bundle.getString("key_play_current_id");
                        // buildCommandIntent stores the position as a long; toIntSafe turns a
                        // value outside int range into 0.
                        int currentPosition = toIntSafe(bundle.getLong("key_play_current_position", 0));
                        String ref = bundle.getString("key_page_ref");
                        // A 101 command without a bean leaves the current playback untouched.
                        if (currentBean != null) {
                            if (player != null) {
                                // The stop is reported (statistic "yes") before it is issued, and the new
                                // bean is set only after the old playback has stopped.
                                player.reportStatistic("yes");
                                player.stop();
                            } else {
                                player = new AudioPlayer();
                            }
                            player.setAudioDetail(currentBean);
                            player.setReferer(ref);
                            playAtWithNetworkCheck(id, currentPosition);
                        }
                        break;
                    case 102:
                        pause();
                        break;
                    case 103:
                        togglePlay();
                        break;
                    case 104:
                        stopPlayback();
                        break;
                    case 105:
                        // The old track is reported and reset to status 0 before skipping, so it
                        // stops even when the network check then defers the skip to the callback.
                        if (player != null && player.getMediaPlayer() != null) {
                            player.reportStatistic("yes");
                            player.getMediaPlayer().reset();
                            player.setPlayStatus(0);
                        }
                        skipNext();
                        break;
                    case 106:
                        if (player != null && player.getMediaPlayer() != null) {
                            player.reportStatistic("yes");
                            player.getMediaPlayer().reset();
                            player.setPlayStatus(0);
                        }
                        skipPrevious();
                        break;
                    case 108:
                        id = bundle.getString("key_play_current_id");
                        if (player != null && player.getMediaPlayer() != null) {
                            player.reportStatistic("yes");
                            player.getMediaPlayer().reset();
                            player.setPlayStatus(0);
                        }
                        playByIdWithNetworkCheck(id);
                        break;
                    // Commands 110 and 112 to 114 set the mobile flag and play without the network
                    // check; 110 and 114 read their id from the DialogId extra, not from the key
                    // buildCommandIntent writes.
                    case 110:
                        allowMobileData = true;
                        id = intent.getStringExtra("DialogId");
                        // Read as an int extra, unlike command 101, which reads a long from the
                        // bundle.
                        currentPosition = intent.getIntExtra("DialogPosition", 0);
                        playAt(id, currentPosition);
                        break;
                    case 111:
                        // Clearing the flag makes the next off‑Wi‑Fi play ask again.
                        allowMobileData = false;
                        stopPlayer();
                        break;
                    case 112:
                        allowMobileData = true;
                        playNextTrack();
                        break;
                    case 113:
                        allowMobileData = true;
                        playPreviousTrack();
                        break;
                    case 114:
                        allowMobileData = true;
                        id = intent.getStringExtra("DialogId");
                        playById(id);
                        break;
                    case 115:
                        // buildCommandIntent stores its currentId argument under this key when the
                        // command is 115.
                        platform = intent.getStringExtra("key_play_platform");
                        break;
                    case 116:
                        String pageref = bundle.getString("key_page_ref");
                        this.setPageRef(pageref);
                        break;
                    default:
                }

            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static Intent commandIntent(int command) {
        return buildCommandIntent(command, null, null, 0);
    }

    /**
     * Builds an explicit intent for this service inside the app package. A null or empty id and a
     * position of 0 or less are left out, so the receiver sees its defaults; for example
     * buildCommandIntent(115, null, "x", 0) puts "x" only under key_play_platform.
     */
    public static Intent buildCommandIntent(int command, AudioDetailItem data, String currentId, int position) {
        Intent intent = new Intent(IfengNewsApp.getInstance(), AudioPlayService.class);
        intent.setAction("action_play_command_ina");
        intent.setPackage(IfengNewsApp.getInstance().getPackageName());
        Bundle bundle = new Bundle();
        bundle.putInt("key_play_command", command);
        if (data != null) {
            bundle.putParcelable("key_play_bean", data);
        }
        if (!TextUtils.isEmpty(currentId)) {
            if (command == 115) {
                bundle.putString("key_play_platform", currentId);
            } else {
                bundle.putString("key_play_current_id", currentId);
            }
        }
        if (position > 0) {
            bundle.putLong("key_play_current_position", position);
        }
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Checks the index of the id in the player's list; an index outside the current bean's
     * recommend list counts as not downloaded, so off Wi‑Fi it takes the prompt path.
     */
    public void playAtWithNetworkCheck(String id, int position) {
        if (player == null) return;
        if (shouldConfirmMobile(player.indexOfId(id))) {
            if (allowMobileData) {
                showToast(getApplication(), getString(R.string.using_mobile_network));
                playAt(id, position);
            } else {
                // With the flag unset and no callback registered, the request is dropped and
                // nothing plays.
                if (callback != null) {
                    callback.onPlayAt(id, position);
                }
            }
        } else {
            playAt(id, position);
        }

    }

    /**
     * Plays only when transient focus is granted; the notification shows the status read right
     * after playAudio returns.
     */
    public void playAt(String id, int position) {
        if (player != null && requestAudioFocus()) {
            AudioDetailItem audio = player.getAudioDetail();
            player.playAudio(id, position);
            if (audio != null) {
                AudioRsource rsource = player.getCurrentAudio();
                if (rsource != null)
                    showNotification(rsource.getAudioThumbnail(), rsource.getAudioThumbnail(), rsource.getResourceTitle(), audio.getProgramName(), player.getPlayStatus(), 0, hasNextTrack(), hasPreviousTrack());
            }
        }
    }

    private boolean hasNextTrack() {
        if (player != null) {
            return player.hasNext();
        }
        return false;
    }

    private boolean hasPreviousTrack() {
        if (player != null) {
            return player.hasPrevious();
        }
        return false;
    }

    /**
     * Receives the requests that were held back for mobile data, one method per check method:
     * skipNext, playByIdWithNetworkCheck, playAtWithNetworkCheck and skipPrevious.
     */
    public interface MobileNetworkListener {
        public void onNext();

        public void onPlay(String id);

        public void onPlayAt(String id, int position);

        public void onPrevious();
    }

    /**
     * Set through the binder; while null, held-back requests are discarded.
     */
    private MobileNetworkListener callback;

    public void setPlayCallback(MobileNetworkListener listener) {
        this.callback = listener;
    }

    /**
     * Both image arguments receive the same thumbnail at every call site here, and isFromPlugin is
     * always 0. The two flags tell the notification whether a next and a previous track exist.
     */
    private void showNotification(String imgUrl, String iconUrl, String name, String audio, int state, int isFromPlugin, boolean hasNext, boolean hasPrevious) {
        PlayerNotification.getInstance(this).show(this, imgUrl, iconUrl, name, audio, state, isFromPlugin, hasNext, hasPrevious);
    }

    /**
     * Has no effect until a player exists.
     */
    public void setPageRef(String pageRef) {
        if (player != null) {
            player.setReferer(pageRef);
        }
    }

    void pause() {
        if (player != null && player.getPlayStatus() == 2) {
            player.pause();
        }
    }

    // Pauses while playing; otherwise starts, resumes or replays depending on the player state
    public void togglePlay() {
        if (player != null) {
            if (player.getPlayStatus() == 2) {
                player.pause();
            } else if (player.getPlayStatus() == 3) {
                requestAudioFocus();
                player.start();
            } else if (player.getPlayStatus() == 4) {
                requestAudioFocus();
                player.replay();
            } else if (player.getPlayStatus() == 0) {
                AudioRsource currentPlayBean = player.getCurrentAudio();
                if (currentPlayBean != null) {
                    playAt(currentPlayBean.getId(), 0);
                }
            }
        }
    }

    /**
     * Reports the statistic before releaseResources stops the player; stopSelf then leads to
     * onDestroy, which calls releaseResources again, and the nulled receiver and listeners keep
     * that second pass from unregistering them twice.
     */
    public void stopPlayback() {
        currentBean = null;
        if (player != null) {
            player.reportStatistic("yes");
        }
        releaseResources();
        stopSelf();
    }

    /**
     * Resets the player status without reporting or stopping it here; teardown of resources
     * happens in onDestroy after stopSelf.
     */
    public void stopPlayer() {
        if (player != null) {
            player.resetStatus();
        }

        stopSelf();
    }

    public void skipNext() {
        if (player == null) return;
        // Checks the following item; for example, at index 2 off Wi‑Fi it asks whether recommend
        // item 3 is downloaded, and on the last item the index is past the list and counts as not
        // downloaded.
        int index = player.getCurrentIndex() + 1;
        if (shouldConfirmMobile(index)) {
            if (allowMobileData) {
                showToast(getApplication(), getString(R.string.using_mobile_network));
                playNextTrack();
            } else {
                if (callback != null) {
                    callback.onNext();
                }
            }
        } else {
            playNextTrack();
        }
    }

    /**
     * Unlike playAt, this path does not request audio focus before playing.
     */
    public void playNextTrack() {
        if (player != null) {
            player.playNext(false);
            AudioDetailItem audio = player.getAudioDetail();
            if (audio != null) {
                AudioRsource rsource = player.getCurrentAudio();
                if (rsource != null)
                    showNotification(rsource.getAudioThumbnail(), rsource.getAudioThumbnail(), rsource.getResourceTitle(), audio.getProgramName(), player.getPlayStatus(), 0, hasNextTrack(), hasPreviousTrack());
            }
        }
    }

    public void skipPrevious() {
        if (player == null) return;
        // On the first item the index becomes -1, which isDownloaded treats as not downloaded.
        int index = player.getCurrentIndex() - 1;
        if (shouldConfirmMobile(index)) {
            if (allowMobileData) {
                showToast(getApplication(), getString(R.string.using_mobile_network));
                playPreviousTrack();
            } else {
                if (callback != null) {
                    callback.onPrevious();
                }
            }
        } else {
            playPreviousTrack();
        }
    }

    public void playPreviousTrack() {
        if (player != null) {
            player.playPrevious();
            AudioDetailItem audio = player.getAudioDetail();
            if (audio != null) {
                AudioRsource rsource = player.getCurrentAudio();
                if (rsource != null)
                    showNotification(rsource.getAudioThumbnail(), rsource.getAudioThumbnail(), rsource.getResourceTitle(), audio.getProgramName(), player.getPlayStatus(), 0, hasNextTrack(), hasPreviousTrack());
            }
        }
    }

    public void playByIdWithNetworkCheck(String id) {
        if (player == null) return;
        if (shouldConfirmMobile(player.indexOfId(id))) {
            if (allowMobileData) {
                showToast(getApplication(), getString(R.string.using_mobile_network));
                playById(id);
            } else {
                if (callback != null) {
                    callback.onPlay(id);
                }
            }
        } else {
            playById(id);
        }
    }

    /**
     * Plays without requesting audio focus; the notification reflects the status read right after
     * playById returns.
     */
    public void playById(String id) {
        if (player != null) {
            player.playById(id);
            AudioDetailItem audio = player.getAudioDetail();
            if (audio != null) {
                AudioRsource rsource = player.getCurrentAudio();
                if (rsource != null)
                    showNotification(rsource.getAudioThumbnail(), rsource.getAudioThumbnail(), rsource.getResourceTitle(), audio.getProgramName(), player.getPlayStatus(), 0, hasNextTrack(), hasPreviousTrack());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Asks for permanent focus with the default listener at creation, separate from the transient
     * request made before each playAt.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        serviceRunning = true;
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.requestAudioFocus(defaultFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        notificationReceiver = new NotificationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_notification_click");
        registerReceiver(notificationReceiver, filter);
    }

    @Override
    public void onDestroy() {
        releaseResources();
        super.onDestroy();
        serviceRunning = false;
    }

    /**
     * Stops the player before giving up both focus registrations, then removes the notification
     * and leaves the foreground state with its notification removed.
     */
    private void releaseResources() {
        if (player != null) {
            player.stop();
        }
        abandonFocus();
        if (defaultFocusListener != null) {
            audioManager.abandonAudioFocus(defaultFocusListener);
            defaultFocusListener = null;
        }
        if (notificationReceiver != null) {
            unregisterReceiver(notificationReceiver);
            notificationReceiver = null;
        }
        PlayerNotification.getInstance(this.getApplicationContext()).release();
        stopForeground(true);
    }

    /**
     * Also used by the focus listener in requestAudioFocus, so a focus loss pauses through a
     * command rather than a direct call.
     */
    public static void sendPauseCommand() {
        if (!serviceRunning) return;
        Intent intent = commandIntent(102);
        IfengNewsApp.getInstance().startService(intent);
    }

    public static void sendStopCommand() {
        if (!serviceRunning) return;
        Intent intent = commandIntent(104);
        IfengNewsApp.getInstance().startService(intent);
    }

    // Asks before playing over mobile data when the track at the index is not downloaded
    private boolean shouldConfirmMobile(int index) {
        return !NetworkUtils.isWifi() && !isDownloaded(index);
    }

    /**
     * Looks up the item's file path in DownloadManager and counts it only when the download is
     * completed; any exception along that chain, such as a missing file resource, yields false.
     */
    private boolean isDownloaded(int currentPosition) {
        if (currentBean != null) {
            ArrayList<AudioRsource> recommendChannelNewsList = currentBean.getRecommendAudioList();
            if (recommendChannelNewsList != null && !recommendChannelNewsList.isEmpty() && (currentPosition >= 0) && (currentPosition < recommendChannelNewsList.size())) {
                try {
                    String url = recommendChannelNewsList.get(currentPosition).getAudioFileResource().getFilePath();
                    DownloadInfo info = DownloadManager.getInstance().findDownload(url);
                    if (info != null && info.isCompleted()) {
                        return true;

                    }
                } catch (Exception e) {
                }

            }
        }
        return false;
    }

    /**
     * Requests transient focus with the lazily built listener; only AUDIOFOCUS_REQUEST_GRANTED
     * returns true, and playAt skips playback otherwise.
     */
    public boolean requestAudioFocus() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }
        int result;
        if (focusListener == null) {
            focusListener = new AudioManager.OnAudioFocusChangeListener() {
                // Records that a loss interrupted active playback, so a later gain resumes only in
                // that case; ducking losses pause as well.
                private boolean pausedByFocusLoss = false;

                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_LOSS:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            if (player != null && player.getPlayStatus() == 2) {
                                pausedByFocusLoss = true;
                            }
                            sendPauseCommand();
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                            if (pausedByFocusLoss) {
                                pausedByFocusLoss = false;
                                // Resumes through togglePlay, which acts on whatever status the
                                // player has at that moment.
                                togglePlay();
                            }
                            break;
                    }
                }
            };
        }
        result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        return (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }

    /**
     * Nulling the listener lets requestAudioFocus build a new one next time.
     */
    public void abandonFocus() {
        if (focusListener != null && audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
            focusListener = null;
        }
    }

    private void showToast(Context context, String message) {
        // A null context or empty message shows nothing.
        if (context != null && !TextUtils.isEmpty(message)) {
            new ToastHelper(context).show(message);
        }

    }

    /**
     * Out-of-range values become 0 instead of being truncated: 3000000000L gives 0, while 90000L
     * stays 90000.
     */
    private int toIntSafe(long value) {
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            return 0;
        }
        return (int) value;
    }
}
