/*
 * Runs audio playback for a loaded program item through a single AudioPlayer, driven by integer
 * command codes that arrive as start intents built with buildCommandIntent, and by direct calls
 * from clients bound through LocalBinder. Commands load an item, pause or toggle, step forward or
 * back, jump to an id, or stop, and each playback change redraws the player notification with the
 * track's thumbnail, titles and status. A track that is not a finished download, played while
 * NetworkUtils.is4GOrAbove() is false, first goes through a check. If the static isPlaying flag is
 * set, the service shows a mobile-network toast and plays; otherwise it hands the choice to the
 * registered PlayListener. Two audio-focus listeners act on the player: the one held from onCreate
 * only pauses, while the per-request one can resume after a loss.
 */
package com.tortemex.news2.service;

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
import com.tortemex.news2.activity.FMDetailActivity;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.download.DownloadInfo;

import java.util.ArrayList;

import unnamed.AudioPlayer;
import unnamed.DownloadManager;
import unnamed.NetworkUtils;
import unnamed.PlayerNotification;
import unnamed.ToastHelper;

public class AudioPlayService extends Service {
    /**
     * Static, so it outlives any one instance. Commands 110, 112, 113 and 114 set it before
     * playing and 111 clears it. While it is true, the network check in playResource, playNext,
     * playPrevious and playById toasts and plays at once instead of asking the listener.
     */
    public static boolean isPlaying;
    /**
     * True from onCreate until onDestroy finishes; the static send helpers check it, so a pause or
     * stop request never starts the service just to deliver it.
     */
    private static boolean serviceCreated;
    private static String platform = "";
    /**
     * Created by the first command 101 and reused afterwards; the playback methods return early or
     * do nothing while it is null.
     */
    private AudioPlayer player;
    /**
     * Replaced on each command 101 and cleared by stopPlayback. isIndexDownloaded indexes its
     * recommend list, and the notification receiver opens the detail screen only while it is
     * non-null.
     */
    private AudioDetailItem currentItem;
    private final IBinder binder = new LocalBinder();
    private AudioManager audioManager;
    private NotificationClickReceiver notificationReceiver;
    /**
     * Single listener, replaced by setPlayCallback, asked to confirm playback when the network
     * check blocks it; while it is null that confirmation step does nothing.
     */
    private PlayListener playListener;

    public AudioDetailItem getCurrentItem() {
        return currentItem;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                int command = extras.getInt("key_play_command");
                switch (command) {
                    case 102:
                        pauseIfPlaying();
                        break;
                    case 103:
                        togglePlayPause();
                        break;
                    case 104:
                        stopPlayback();
                        break;
                    case 105:
                        // Commands 105, 106 and 108 report the statistic, reset the underlying
                        // MediaPlayer and set status 0 before moving, so the step begins from a
                        // reset player.
                        if (player != null && player.getMediaPlayer() != null){
                            player.reportStatistic("yes");
                            player.getMediaPlayer().reset();
                            player.setPlayStatus(0);
                        }
                        playNext();
                        break;
                    case 106:
                        if (player != null && player.getMediaPlayer() != null){
                            player.reportStatistic("yes");
                            player.getMediaPlayer().reset();
                            player.setPlayStatus(0);
                        }
                        playPrevious();
                        break;
                    case 101:
                        // A bundle without a bean leaves currentItem null and changes nothing
                        // else. The position was stored as a long by buildCommandIntent and is
                        // narrowed with toIntSafe, defaulting to 0 when absent.
                        currentItem = extras.getParcelable("key_play_bean");
                        String currentId = extras.getString("key_play_current_id");
                        int position = toIntSafe(extras.getLong("key_play_current_position", 0L));
                        String pageRef = extras.getString("key_page_ref");
                        if (currentItem != null) {
                            // An existing player is stopped and cleared, after its statistic is
                            // reported, rather than replaced, so the same instance takes the new
                            // item and referer.
                            if (player != null) {
                                player.reportStatistic("yes");
                                player.stopAndClear();
                            } else {
                                player = new AudioPlayer();
                            }
                            player.setAudioDetail(currentItem);
                            player.setReferer(pageRef);
                            playResource(currentId, position);
                        }
                        break;
                    case 110:
                        isPlaying = true;
                        // Commands 110 and 114 read "DialogId" and "DialogPosition" straight from
                        // the intent; buildCommandIntent never writes these keys, so the sender
                        // adds them itself.
                        playAndNotify(intent.getStringExtra("DialogId"),intent.getIntExtra("DialogPosition",0));
                        break;
                    case 108:
                        String targetId = extras.getString("key_play_current_id");
                        if (player != null && player.getMediaPlayer() != null){
                            player.reportStatistic("yes");
                            player.getMediaPlayer().reset();
                            player.setPlayStatus(0);
                        }
                        playById(targetId);
                        break;
                    case 113:
                        isPlaying = true;
                        playCurrent();
                        break;
                    case 114:
                        isPlaying = true;
                        switchToResource(intent.getStringExtra("DialogId"));
                        break;
                    case 111:
                        isPlaying = false;
                        stopAndRelease();
                        break;
                    case 112:
                        isPlaying = true;
                        resume();
                        break;
                    case 115:
                        platform = intent.getStringExtra("key_play_platform");
                        break;
                    case 116:
                        setPageRef(extras.getString("key_page_ref"));
                        break;
                    default:
                        break;
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static Intent buildCommandIntent(int command) {
        return buildCommandIntent(command, null, null, 0);
    }

    public static Intent buildCommandIntent(int command, String id) {
        return buildCommandIntent(command, null, id, 0);
    }

    public static Intent buildCommandIntent(int command, AudioDetailItem audioDataBean) {
        return buildCommandIntent(command, audioDataBean, null, 0);
    }

    /**
     * An empty or null id is left out; command 115 stores it under the platform key, any other
     * command under the current-id key. The position is written only when above 0, so 0 and
     * negatives read back as the default 0. Example: (101, item, "a1", 30) yields command 101, the
     * item, current id "a1" and position 30L.
     */
    public static Intent buildCommandIntent(int command, AudioDetailItem audioDataBean, String id, int position) {
        Intent intent = new Intent(IfengNewsApp.getInstance(), AudioPlayService.class);
        intent.setAction("action_play_command_ina");
        intent.setPackage(IfengNewsApp.getInstance().getPackageName());
        Bundle bundle = new Bundle();
        bundle.putInt("key_play_command", command);
        if (audioDataBean != null) {
            bundle.putParcelable("key_play_bean", audioDataBean);
        }
        if (!TextUtils.isEmpty(id)) {
            if (command == 115){
                bundle.putString("key_play_platform", id);
            }else{
                bundle.putString("key_play_current_id", id);
            }
        }
        if (position > 0) {
            bundle.putLong("key_play_current_position", position);
        }
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Applies the network check to the index of id. A true result either toasts and plays, when
     * isPlaying is set, or passes id and position to the listener with no playback here. A false
     * result plays at once, and an index outside the list counts as not downloaded.
     */
    public void playResource(final String id, final int position) {
        if(player == null) {
            return;
        }
        if (isIndexPlayable(player.indexOfId(id))) {
            if(isPlaying){
                showToast(this.getApplication(), getString(R.string.using_mobile_network));
                playAndNotify(id, position);
            }else{
                if (playListener != null) {
                    playListener.onPlayConfirmed(id, position);
                }
            }
        } else {
            playAndNotify(id,position);
        }
    }

    /**
     * Plays only when the transient focus request is granted, otherwise nothing happens. The
     * notification is drawn after playAudio, so it shows the status the player moved to; the
     * duration passed is always 0.
     */
    public void playAndNotify(String id, int position){
        if (player != null && requestAudioFocus()) {
            final AudioDetailItem item = player.getAudioDetail();
            player.playAudio(id, position);
            if (item != null) {
                final AudioRsource current = player.getCurrentAudio();
                if (current != null) {
                    showNotification(current.getAudioThumbnail(), current.getAudioThumbnail(), current.getResourceTitle(), item.getProgramName(), player.getPlayStatus(), 0, isLoopEnabled(), isShuffleEnabled());
                }
            }
        }
    }

    /**
     * True when the player has a next track; passed to the notification as its loop flag.
     */
    private boolean isLoopEnabled(){
        return player != null && player.hasNext();
    }

    /**
     * True when the player has a previous track; passed to the notification as its shuffle flag.
     */
    private boolean isShuffleEnabled(){
        return player != null && player.hasPrevious();
    }

    private void showNotification(String audioImage, String audioBigPic, String audioTitle, String albumTitle, int status, int duration, boolean isLoop, boolean isShuffle) {
        PlayerNotification.getInstance(this)
                .show(this, audioImage, audioBigPic, audioTitle, albumTitle, status, duration, isLoop, isShuffle);
    }

    public void setPageRef(String pageRef) {
        if (player != null) {
            player.setReferer(pageRef);
        }
    }

    /**
     * 若当前正在播放，则暂停
     */
    void pauseIfPlaying() {
        if (player != null) {
            if (player.getPlayStatus() == 2){
                player.pause();
            }
        }
    }
    /**
     * 播放/暂停切换
     */
    public void togglePlayPause() {
        if (player == null) {
            return;
        }
        if (player.getPlayStatus() == 2) {
            player.pause();
        } else if (player.getPlayStatus() == 3) {
            requestAudioFocus();
            player.start();
        } else if (player.getPlayStatus() == 4){
            requestAudioFocus();
            player.replay();
        } else if (player.getPlayStatus() == 0) {
            final AudioRsource current = player.getCurrentAudio();
            if (current != null) {
                playResource(current.getId(), 0);
            }
        }
    }

    /**
     * 停止，并且不再播放
     */
    public void stopPlayback() {
        currentItem = null;
        if (player != null) {
            player.reportStatistic("yes");
        }
        releaseResources();
        stopSelf();
    }


    /**
     * 停止
     */
    public void stopAndRelease() {
        if (player != null) {
            player.resetStatus();
        }
        stopSelf();
    }

    /**
     * Checks the index after the current one; past the end it counts as not downloaded. Both
     * direct branches call resume, which does the advancing.
     */
    public void playNext() {
        if(player == null) {
            return;
        }
        if (isIndexPlayable(player.getCurrentIndex() + 1)) {
            if (isPlaying){
                showToast(this.getApplication(), getString(R.string.using_mobile_network));
                resume();
            }else{
                if (playListener != null) {
                    playListener.onNext();
                }
            }
        } else {
            resume();
        }
    }

    /**
     * Advances with playNext(false) and redraws the notification, without requesting audio focus.
     */
    public void resume() {
        if (player != null) {
            player.playNext(false);
            final AudioDetailItem item = player.getAudioDetail();
            if (item != null) {
                final AudioRsource current = player.getCurrentAudio();
                if (current != null) {
                    showNotification(current.getAudioThumbnail(), current.getAudioThumbnail(), current.getResourceTitle(), item.getProgramName(), player.getPlayStatus(), 0, isLoopEnabled(), isShuffleEnabled());
                }
            }
        }
    }

    /**
     * Mirrors playNext for the index before the current one, where -1 counts as not downloaded;
     * playCurrent does the move.
     */
    public void playPrevious() {
        if(player == null) {
            return;
        }
        if (isIndexPlayable(player.getCurrentIndex() - 1)) {
            if (isPlaying) {
                showToast(this.getApplication(), getString(R.string.using_mobile_network));
                playCurrent();
            } else {
                if (playListener != null) {
                    playListener.onPrevious();
                }
            }
        } else {
            playCurrent();
        }
    }

    /**
     * Steps the player back with playPrevious and redraws the notification, without requesting
     * focus.
     */
    public void playCurrent() {
        if (player != null) {
            player.playPrevious();
            final AudioDetailItem item = player.getAudioDetail();
            if (item != null) {
                final AudioRsource current = player.getCurrentAudio();
                if (current != null) {
                    showNotification(current.getAudioThumbnail(), current.getAudioThumbnail(), current.getResourceTitle(), item.getProgramName(), player.getPlayStatus(), 0, isLoopEnabled(), isShuffleEnabled());
                }
            }
        }
    }

    /**
     * Same confirmation flow as playResource, without a position; switchToResource does the jump.
     */
    public void playById(final String id) {
        if(player == null) {
            return;
        }
        if (isIndexPlayable(player.indexOfId(id))) {
            if (isPlaying){
                showToast(this.getApplication(), getString(R.string.using_mobile_network));
                switchToResource(id);
            }else{
                if (playListener != null) {
                    playListener.onPlayConfirmedById(id);
                }
            }

        } else {
            switchToResource(id);
        }
    }

    public void switchToResource(String id) {
        if (player != null) {
            player.playById(id);
            final AudioDetailItem item = player.getAudioDetail();
            if (item != null) {
                final AudioRsource current = player.getCurrentAudio();
                if (current != null) {
                    showNotification(current.getAudioThumbnail(), current.getAudioThumbnail(), current.getResourceTitle(), item.getProgramName(), player.getPlayStatus(), 0, isLoopEnabled(), isShuffleEnabled());
                }
            }
        }
    }

    /**
     * Null until the first command 101 arrives.
     */
    public AudioPlayer getPlayer() {
        return player;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * In-process binder handing the service instance to clients bound through onBind, so they can
     * call methods such as setPlayCallback directly.
     */
    public class LocalBinder extends Binder {
        public AudioPlayService getService() {
            return AudioPlayService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        serviceCreated = true;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        notificationReceiver = new NotificationClickReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_notification_click");
        registerReceiver(notificationReceiver, filter);
    }

    @Override
    public void onDestroy() {
        releaseResources();
        super.onDestroy();
        serviceCreated = false;
    }

    /**
     * Nulling each listener and the receiver after use lets a repeat call skip those steps.
     */
    private void releaseResources(){
        if (player != null) {
            player.stop();
        }
        abandonAudioFocus();
        if (audioFocusListener != null){
            audioManager.abandonAudioFocus(audioFocusListener);
            audioFocusListener = null;
        }
        if (notificationReceiver != null) {
            unregisterReceiver(notificationReceiver);
            notificationReceiver = null;
        }
        PlayerNotification.getInstance(getApplicationContext()).release();
        stopForeground(true);
    }

    /**
     * Pauses on full or transient loss only at status 2; it never resumes on regain.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (player != null) {
                        if (player.getPlayStatus() == 2) {
                            player.pause();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * NEW_TASK is needed to start an activity from a service context, and CLEAR_TOP with
     * SINGLE_TOP reuse an existing detail screen instead of stacking another.
     */
    class NotificationClickReceiver extends BroadcastReceiver {
        private NotificationClickReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) return;

            if ("action_notification_click".equals(intent.getAction())  && currentItem != null) {
                Intent targetIntent = new Intent();
                targetIntent.setClass(context, FMDetailActivity.class);
                targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(targetIntent);
            }
        }
    }

    /**
     * Delivers command 102 through startService, so the pause runs in onStartCommand; the focus
     * listener uses this path too.
     */
    public static void sendPauseCommand() {

        if (!serviceCreated) {
            return;
        }
        Intent intent = buildCommandIntent(102);
        IfengNewsApp.getInstance().startService(intent);
    }

    public static void sendStopCommand() {
        if (!serviceCreated) {
            return;
        }
        Intent intent = buildCommandIntent(104);
        IfengNewsApp.getInstance().startService(intent);
    }

    /**
     * True when NetworkUtils.is4GOrAbove() is false and the track at index is not a finished
     * download. Example: on the last track, getCurrentIndex() + 1 is out of range, counts as not
     * downloaded, and the result rests on the network check alone.
     */
    private boolean isIndexPlayable(int index) {
        return !NetworkUtils.is4GOrAbove() && !isIndexDownloaded(index);
    }

    /**
     * Any null item, empty list, out-of-range index or exception along the lookup chain gives
     * false.
     */
    private boolean isIndexDownloaded(int index){
        if (currentItem != null){
            ArrayList<AudioRsource> sources = currentItem.getRecommendAudioList();
            if (sources != null && !sources.isEmpty() && index >= 0 && index < sources.size()) {
                try {
                    String path = sources.get(index).getAudioFileResource().getFilePath();
                    DownloadInfo info = DownloadManager.getInstance().findDownload(path);
                    if (info != null && info.isFinished()) {
                        return true;
                    }
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    /**
     * Built lazily in requestAudioFocus and nulled by abandonAudioFocus, so a request after
     * release gets a fresh listener with focusLost reset.
     */
    private AudioManager.OnAudioFocusChangeListener focusRequestListener;

    /**
     * Asks for transient focus and returns true only when granted; the audio manager is fetched
     * here if onCreate has not set it.
     */
    public boolean requestAudioFocus() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }
        if (focusRequestListener == null) {
            focusRequestListener = new AudioManager.OnAudioFocusChangeListener() {

                // 记录Native播放器焦点丢失时对应的播放状态
                private boolean focusLost = false;

                @Override
                public void onAudioFocusChange(int focusChange) {
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_LOSS:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            // focusLost is set only when playing at status 2, but the pause
                            // command is sent on every loss, and it is skipped while the service
                            // is not created.
                            if (player != null && player.getPlayStatus() == 2) {
                                focusLost = true;
                            }
                            sendPauseCommand();
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                            // Only a loss recorded above triggers togglePlayPause, which then acts
                            // on the status the player has reached.
                            if (focusLost) {
                                focusLost = false;
                                togglePlayPause();
                            }
                            break;
                    }
                }
            };
        }
        return audioManager.requestAudioFocus(focusRequestListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonAudioFocus() {
        if (focusRequestListener != null && audioManager != null) {
            audioManager.abandonAudioFocus(focusRequestListener);
            focusRequestListener = null;
        }
    }

    private void showToast(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }

        ToastHelper toastHelper = new ToastHelper(context);
        toastHelper.show(message);
    }

    public void setPlayCallback(PlayListener listener) {
        this.playListener = listener;
    }

    /**
     * 30L gives 30, while 3000000000L exceeds Integer.MAX_VALUE and gives 0.
     */
    private int toIntSafe(long value) {
        if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
            return (int) value;
        } else {
            return 0;
        }
    }

    /**
     * onPlayConfirmed comes from playResource, onPlayConfirmedById from playById, onNext from
     * playNext and onPrevious from playPrevious, each only when the network check blocks playback.
     */
    public interface PlayListener {

        void onPlayConfirmed(String id, int position);

        void onPlayConfirmedById(String id);

        void onNext();

        void onPrevious();

    }
}
