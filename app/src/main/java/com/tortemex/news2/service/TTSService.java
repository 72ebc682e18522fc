/*
 * Reads a queue of news reports aloud as an Android service that clients can start, bind to, or
 * drive through command intents. A client hands a playlist to the TTSBinder and asks for an item
 * id. The service takes the report body from an LRU cache or fetches it over the network, cuts its
 * text into 300-character segments and passes them to the speech controller. Synthesizer callbacks
 * become messages on a main-thread handler, which fans them out to a static list of TtsCallback
 * listeners and moves on to the next queue item once the last segment finishes. A background
 * HandlerThread drives a per-second elapsed counter and an optional countdown that pauses speech
 * at zero; the static playing and paused flags are written from all these paths.
 */
package com.tortemex.news2.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.util.SparseArray;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.ListenNewsActivity;
import com.tortemex.news2.bean.ListenNewsList;
import com.tortemex.news2.bean.ReportBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.DateUtil;
import unnamed.UrlUtil;
import unnamed.PreferenceUtil;
import unnamed.SynthesizerParams;
import unnamed.SpeechSynthesizerManager;
import unnamed.VoiceModelFiles;
import unnamed.SpeechController;
import unnamed.NetworkUtils;
import unnamed.ThreadChecker;
import unnamed.ToastHelper;
import unnamed.RequestManager;
import unnamed.ReportBodyCallback;
import unnamed.BeanRequest;
import unnamed.ContentParser;

/**
 * onCreate builds the audio manager, synthesizer and timing thread, and every binder method that
 * touches speechController or the handlers relies on them; onDestroy releases them through
 * releaseAll.
 */
public final class TTSService extends Service {
    /**
     * Static, so registrations outlive any one service instance; clients drop themselves with
     * removeCallback, and nothing here clears the list on destroy.
     */
    private final static List<TtsCallback> callbacks = new LinkedList<>();
    private ToastHelper toastHelper = null;
    /**
     * Static and volatile because synthesizer listener threads, the timing thread's posted
     * runnables and the main thread all write them, and binder callers read them through isPlaying
     * and isPaused.
     */
    public static volatile boolean playing = false;
    public static volatile boolean paused = false;
    /**
     * Set through the binder and cleared in onUnbind; it receives countdown progress, always
     * delivered on the main thread.
     */
    private ProgressListener progressListener;
    /**
     * 音频焦点管理
     */
    private AudioManager audioManager;
    /**
     * Created once by getFocusListener; the same instance must reach abandonFocus, or the focus
     * request would not be released.
     */
    private OnAudioFocusChangeListener focusListener;
    /**
     * 计时器线程：
     * 1 - 用于已浏览时间的提示 ;
     * 2 - 倒数定时关闭
     */
    private HandlerThread timingThread;
    /**
     * Both handlers run on timingThread's looper, so elapsed ticks and countdown steps are handled
     * one at a time on that single background thread.
     */
    private Handler timingHandler;
    private Handler countdownHandler;

    /**
     * Pairs the value sent to the synthesizer as PARAM_SPEED with the icon the UI shows for it.
     */
    class SpeedOption {
        String speedValue;
        int iconRes;

        public SpeedOption(String speedValue, int iconRes) {
            this.speedValue = speedValue;
            this.iconRes = iconRes;
        }
    }

    /**
     * Lifecycle events sent to every registered callback, whether or not it also implements
     * TtsEventListener.
     */
    public static interface TtsCallback {
        void onSpeechStart(@NonNull String audioId, @NonNull ReportBody body);

        void onResume();

        void onPause();

        void onStop();
    }

    /**
     * Callbacks that implement this extended interface also get load, synthesis, elapsed, finish
     * and error events; each notify method picks them out with an instanceof check.
     */
    public static interface TtsEventListener extends TtsCallback {
        void onLoadStart(@NonNull String audioId);

        void onSynthesizeStart(@NonNull String audioId, @Nullable ReportBody body);

        void onSpeaking(@NonNull String audioId, @NonNull ReportBody body);

        void onElapsed(long seconds);

        void onFinished(@NonNull String audioId);

        void onError(@NonNull String audioId, int errorCode, @NonNull String msg);
    }

    /**
     * Countdown progress in seconds: total is the starting value, left counts down to zero.
     */
    public static interface ProgressListener {
        void onProgress(long total, long left);
    }

    /**
     * Null and already-registered callbacks are ignored, so each listener is notified at most once
     * per event.
     */
    public static void addCallback(TtsCallback callback) {
        if (callback != null && !getCallbacks().contains(callback)) {
            getCallbacks().add(callback);
        }
    }

    public static void removeCallback(TtsCallback callback) {
        if (callback != null) {
            getCallbacks().remove(callback);
        }
    }

    /**
     * Each read, write and notification loop over the list passes through ThreadChecker.check
     * first.
     */
    private static List<TtsCallback> getCallbacks() {
        ThreadChecker.check();
        return callbacks;
    }

    /**
     * Always returns true; it does not report whether the start request succeeded.
     */
    public static boolean startTtsService(@NonNull Context context) {
        Context base = Objects.requireNonNull(context);
        Intent intent = new Intent(base, TTSService.class);
        base.startService(intent);
        return true;
    }

    public static boolean stopTtsService(@NonNull Context context) {
        Context base = Objects.requireNonNull(context);
        Intent intent = new Intent(base, TTSService.class);
        base.stopService(intent);
        return true;
    }

    /**
     * Scans up to 100 running services for this class name; any exception during the lookup leaves
     * the answer false.
     */
    public static boolean isTtsServiceRunning(@NonNull Context context) {
        boolean isServiceRuning = false;
        Context appContext = Objects.requireNonNull(context).getApplicationContext();
        try {
            ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            ArrayList<RunningServiceInfo> serviceList = (ArrayList<RunningServiceInfo>) manager.getRunningServices(100);
            for (RunningServiceInfo info : serviceList) {
                if (info.service.getClassName().equals(TTSService.class.getName())) {
                    isServiceRuning = true;
                    break;
                }
            }
        } catch(Exception e) {

        }

        return isServiceRuning;
    }

    /**
     * Unlike the other helpers this one does not null-check its arguments, and it returns true
     * whatever bindService returns.
     */
    public static boolean bindTtsService(@NonNull Context context, ServiceConnection conn, int flags) {
        Intent intent = new Intent(context, TTSService.class);
        context.bindService(intent, conn, flags);
        return true;
    }

    public static boolean unbindTtsService(@NonNull Context context, @NonNull ServiceConnection conn) {
        Context base = Objects.requireNonNull(context);
        base.unbindService(Objects.requireNonNull(conn));
        return true;
    }

    /**
     * Methods act directly on the enclosing service's fields; the one instance is returned from
     * onBind and also used internally to advance after a report finishes.
     */
    public class TTSBinder extends Binder {
        /**
         * An empty or null audioId matches whatever is current. For example, with currentId "a"
         * and a list set, null gives true, "a" gives true and "b" gives false.
         */
        public boolean isCurrent(String audioId) {
            return !TextUtils.isEmpty(currentId) && listenNewsList != null && (TextUtils.isEmpty(audioId) ||
                    currentId.equals(audioId));
        }

        public void setProgressListener(ProgressListener progressListener) {
            TTSService.this.progressListener = progressListener;
        }
        /**
         * Pending countdown steps are cleared first, so a new countdown replaces the old one. Each
         * step reports (total, left), then reschedules itself with left - 1 after 999 ms; at zero
         * it posts pausePlayback to the main thread. Starting with 3 reports (3,3), (3,2), (3,1),
         * (3,0) and then pauses. Zero or a negative value only cancels.
         */
        public boolean startCountdown(int countdownSeconds) {
            countdownHandler.removeCallbacksAndMessages(null);
            if (countdownSeconds > 0) {
                Message msg = Message.obtain();
                msg.what = COUNT_DOWN_MSG_START;
                msg.arg1 = countdownSeconds;
                msg.arg2 = countdownSeconds;
                countdownHandler.sendMessage(msg);
            }
            return true;
        }

        public boolean cancelCountdown() {
            countdownHandler.removeCallbacksAndMessages(null);
            return true;
        }

        /**
         * The whole parameter map is rebuilt, so the model file paths follow the new voice as well
         * as the speaker code. The value is stored under "report_voice_type", which
         * initSynthesizer reads back.
         */
        public boolean setVoiceType(String voiceType) {
            TTSService.this.voiceType = voiceType;
            speechController.setParams(buildSynthParams());
            PreferenceUtil.put(TTSService.this, "report_voice_type", TTSService.this.voiceType);
            return true;
        }

        public String getVoiceType() {
            return voiceType;
        }

        /**
         * Keys are the voice type codes that setVoiceType and toSpeakerCode take; the map is built
         * fresh on each call and returned read-only.
         */
        public Map<String, String> getVoiceOptions() {
            Map<String, String> voiceOptions = new LinkedHashMap<>(4, 0.75F, true);
            voiceOptions.put("M", getString(R.string.voice_tye_male));
            voiceOptions.put("F", getString(R.string.voice_tye_female));
            voiceOptions.put("Y", getString(R.string.voice_tye_duyy));
            voiceOptions.put("X", getString(R.string.voice_tye_duxy));
            return Collections.unmodifiableMap(voiceOptions);
        }

        public int getSpeedIconRes() {
            return speedOptions.get(speedIndex).iconRes;
        }

        /**
         * Cycles the index through the speedOptions keys. With three options, index 2 becomes 3 %
         * 3 = 0. The new index is stored under "report_speed_type".
         */
        public boolean nextSpeed() {
            speedIndex = ++speedIndex % speedOptions.size();
            speechController.setParams(buildSynthParams());
            PreferenceUtil.put(TTSService.this, "report_speed_type", speedIndex);
            return true;
        }

        /**
         * When the removed item is the current one, playback moves on before the item is unlinked.
         * nextAudioId must still find the current id in the queue to pick its successor; otherwise
         * it would fall back to the first item. Any non-empty id returns true, even one not in the
         * queue.
         */
        public boolean removeAudio(@Nullable String audioBodyID) {
            boolean isRemovedSuccess = false;
            if (!TextUtils.isEmpty(audioBodyID)) {
                for (Iterator<ListenNewsList.DataBean.AudioListBean> iter = audioQueue.iterator(); iter.hasNext(); ) {
                    ListenNewsList.DataBean.AudioListBean listBean = iter.next();
                    if (listBean != null && !TextUtils.isEmpty(listBean.getDocumentId()) && listBean
                            .getDocumentId().equals(audioBodyID)) {
                        if (listBean.getDocumentId().equals(currentId)) {
                            stop();
                            playNext();
                        }
                        iter.remove();
                        break;
                    }
                }
                // An emptied queue stops the speech; the synthesizer and the timing thread stay
                // for a new playlist and are released in onDestroy.
                if (audioQueue.isEmpty()) {
                    stopPlayback();
                }
                isRemovedSuccess = true;
            }
            return isRemovedSuccess;
        }

        /**
         * Returns the service's own reference, not a copy.
         */
        public ListenNewsList getListenNewsList() {
            return listenNewsList;
        }

        /**
         * The queue becomes a fresh copy of the list's audio items. Unlike setPlaylist, currentId
         * and the body cache are left as they were. A null list throws when its audio list is
         * read.
         */
        public void setListenNewsList(ListenNewsList listenNewsList) {
            TTSService.this.listenNewsList = listenNewsList;
            audioQueue = new LinkedList<>(TTSService.this.listenNewsList.getAudioList());
        }

        public ReportBody getCurrentBody() {
            return currentBody;
        }

        public String getCurrentId() {
            return currentId;
        }

        public boolean isPlaying() {
            return playing;
        }

        public boolean isPaused() {
            return paused;
        }

        /**
         * Only a non-empty audio list replaces the playlist; otherwise state is untouched and
         * false is returned. setPlaylist sets currentId to the playlist id. When no queue item has
         * that id, a following playNext starts from the first item of a queue of two or more.
         */
        public boolean setPlaylistData(@NonNull String playlistId, @NonNull ListenNewsList listenNewsList) {
            boolean loadSuccess = false;
            String normalizedId = Objects.requireNonNull(playlistId);
            final List<ListenNewsList
                    .DataBean.AudioListBean> audioList = listenNewsList.getData().getAudioList();
            if (audioList != null && !audioList.isEmpty()) {
                TTSService.this.listenNewsList = listenNewsList;
                TTSService.this.setPlaylist(normalizedId, audioList);
                loadSuccess = true;
            }
            return loadSuccess;
        }

        /**
         * Always returns true; whether loading and speech succeed is reported later through the
         * callbacks.
         */
        public boolean requestPlay(@Nullable String audioId) {
            requestDetailAndPlay(audioId);
            return true;
        }

        /**
         * Returns false only when nothing is current; it returns true even when there is no next
         * item and nothing happens. Stopping first ends the old speech and sends onStop before the
         * next item starts loading.
         */
        public boolean playNext() {
            if (TextUtils.isEmpty(currentId)) {
                return false;
            }
            final String nextId = nextAudioId(currentId);
            logAudio(currentId);
            logAudio(nextId);
            if (!TextUtils.isEmpty(nextId)) {
                stop();
                requestPlay(nextId);
            }
            return true;
        }

        /**
         * prevAudioId gives "" for the first item and null for an id not in the queue; both leave
         * playback unchanged, so going back never wraps around.
         */
        public boolean playPrevious() {
            if (TextUtils.isEmpty(currentId)) {
                return false;
            }
            final String previousId = prevAudioId(currentId);
            logAudio(currentId);
            logAudio(previousId);
            if (!TextUtils.isEmpty(previousId)) {
                stop();
                requestPlay(previousId);
            }
            return true;
        }

        /**
         * Writes the id and title of each matching queue item to the debug log.
         */
        private void logAudio(String id) {
            for (ListenNewsList.DataBean.AudioListBean audio : audioQueue) {
                if (audio.getDocumentId().equals(id)) {
                    log("id  : " + id + " - " + audio.getTitle());
                }
            }
        }

        /**
         * Pause, resume and stop are thin wrappers over the private playback methods, which also
         * notify the callbacks.
         */
        public boolean pause() {
            pausePlayback();
            return true;
        }

        public boolean resume() {
            resumePlayback();
            return true;
        }

        public boolean stop() {
            stopPlayback();
            return true;
        }
    }

    /**
     * The synthesizer reads stored preferences while it is created, and the timing thread must
     * exist before any binder call starts timing or a countdown.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        toastHelper = new ToastHelper(this);
        initSynthesizer();
        initTimingThreads();
    }

    /**
     * Called on the timing thread and posted to the main thread. The listener is checked again
     * inside the runnable because onUnbind may clear it after the post.
     */
    private void notifyProgress(final long total, final long sec) {
        if (progressListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressListener != null) {
                        progressListener.onProgress(total, sec);
                    }
                }
            });
        }
    }

    /* Indicate loading data to dispatch message. */
    private void notifyLoadStart(String audioId) {
        // Callbacks must not add or remove listeners while being notified: each loop iterates the
        // shared LinkedList directly, and changing it during the loop makes the iterator throw.
        for (TtsCallback callback : getCallbacks()) {
            if (callback instanceof TtsEventListener) {
                TtsEventListener listener = (TtsEventListener) callback;
                listener.onLoadStart(audioId);
            }
        }
    }

    /* Indicate preparation done to dispatch message. */
    private void notifySynthesizeStart(String audioId, ReportBody body) {
        for (TtsCallback callback : getCallbacks()) {
            if (callback instanceof TtsEventListener) {
                TtsEventListener listener = (TtsEventListener) callback;
                listener.onSynthesizeStart(audioId, body);
            }
        }
    }

    /* Indicate speaking to dispatch message. */
    private void notifySpeaking(String audioId, ReportBody body) {
        for (TtsCallback callback : getCallbacks()) {
            if (callback instanceof TtsEventListener) {
                TtsEventListener listener = (TtsEventListener) callback;
                listener.onSpeaking(audioId, body);
            }
        }
    }

    /* Indicate new audio to started. */
    private void notifySpeechStart(String audioId, ReportBody body) {
        // Unlike the load, synthesis and speaking events, this one reaches every callback.
        for (TtsCallback callback : getCallbacks()) {
            callback.onSpeechStart(audioId, body);
        }
    }

    /* Indicate speaking to resumed. */
    private void notifyResume() {
        for (TtsCallback callback : getCallbacks()) {
            callback.onResume();
        }
    }

    /* Indicate speaking to paused. */
    private void notifyPause() {
        for (TtsCallback callback : getCallbacks()) {
            callback.onPause();
        }
    }

    /* Indicate speaking to dispatch elapsed message(per second) */
    private void notifyElapsed(long sec) {
        for (TtsCallback callback : getCallbacks()) {
            if (callback instanceof TtsEventListener) {
                TtsEventListener listener = (TtsEventListener) callback;
                listener.onElapsed(sec);
            }
        }
    }

    /* Indicate speaking to finish. */
    private void notifyFinished(@NonNull String lastItemId, @Nullable ReportBody lastBody) {
        // lastBody is accepted but not passed on; listeners get only the item id.
        for (TtsCallback callback : getCallbacks()) {
            if (callback instanceof TtsEventListener) {
                TtsEventListener listener = (TtsEventListener) callback;
                listener.onFinished(lastItemId);
            }
        }
    }

    /* Indicate speaking to stopped . */
    private void notifyStop() {
        for (TtsCallback callback : getCallbacks()) {
            callback.onStop();
        }
    }

    /* Indicate error to dispatch message. */
    private void notifyError(@NonNull String audioId, int errorCode, @Nullable String errMsg) {
        // A null or empty message reaches listeners as "".
        for (TtsCallback callback : getCallbacks()) {
            if (callback instanceof TtsEventListener) {
                TtsEventListener listener = (TtsEventListener) callback;
                listener.onError(audioId, errorCode, TextUtils.isEmpty(errMsg) ? "" : errMsg);
            }
        }
    }

    /**
     * The queue must have been set by setPlaylist or setListenNewsList first. For a queue [a, b,
     * c]: current b gives c; current c finds nothing after it and wraps to a; an id not in the
     * queue also gives a.
     */
    private String nextAudioId(@NonNull String currentId) {
        String nextId;
        // A single-item or emptied queue has no next item, so playback stops after it rather than
        // repeating it.
        if (audioQueue.size() > 1) {
            boolean found = false;
            nextId = null;
            for (Iterator<ListenNewsList.DataBean.AudioListBean> iter = audioQueue.iterator(); iter.hasNext(); ) {
                ListenNewsList.DataBean.AudioListBean audio = iter.next();
                if (audio.getDocumentId().equals(currentId)) {
                    found = true;
                } else if (found && audio != null) {
                    nextId = audio.getDocumentId();
                    break;
                }
            }
            if (nextId == null) {
                // run circulately.
                nextId = audioQueue.get(0).getDocumentId();
            }
        } else {
            nextId = null;
        }

        return nextId;
    }

    /**
     * For a queue [a, b, c]: current b gives a; current a breaks out before anything is assigned
     * and gives ""; an id not in the queue gives null.
     */
    private String prevAudioId(@NonNull String currentId) {
        String prevId = "";
        boolean found = false;
        for (Iterator<ListenNewsList.DataBean.AudioListBean> iter = audioQueue.iterator(); iter.hasNext(); ) {
            ListenNewsList.DataBean.AudioListBean audio = iter.next();
            if (audio.getDocumentId().equals(currentId)) {
                found = true;
                break;
            }
            prevId = audio != null ? audio.getDocumentId() : prevId;
        }
        if (!found) {
            prevId = null;
        }
        return prevId;
    }

    /**
     * Runs on the main thread and reads currentId and currentBody when the message is handled, not
     * when the synthesizer event was posted.
     */
    private void dispatch(@NonNull Message msg) {
        switch (msg.what) {
            case REPORT_SYNTHESIZE_START: {
                notifySynthesizeStart(currentId, currentBody);
                break;
            }
            // REPORT_SPEECH_START is delivered as onSpeaking, and REPORT_SPEECHING as
            // onSpeechStart plus a restart of the elapsed timer.
            case REPORT_SPEECH_START: {
                notifySpeaking(currentId, currentBody);
                break;
            }
            case REPORT_SPEECHING: {
                notifySpeechStart(currentId, currentBody);
                restartElapsedTiming();
                break;
            }
            case REPORT_ELAPSED_MSG_PER_SEC: {
                int seconds = msg.arg1;
                notifyElapsed(seconds);
                break;
            }
            case REPROT_SPEECH_ERROR: {
                // 停止计时
                resetElapsedTiming();
                // msg.arg1 is never set by the synthesizer's error path, so that path passes a
                // code of 0 here; the code and description travel in msg.obj.
                int code = msg.arg1;
                String errDesc = (String) msg.obj;
                notifyError(currentId, code, errDesc);
                break;
            }
            // The body and lastSegmentId are cleared before advancing, so isLastSegment cannot
            // match again until splitText runs for the next item. currentId still holds the
            // finished item, which playNext uses to find its successor.
            case REPORT_SPEECH_FINISH: {
                notifyFinished(currentId, currentBody);
                currentBody = null;
                lastSegmentId = null;
                resetElapsedTiming();
                binder.playNext();
                break;
            }
        }
    }

    /**
     * Defaults before initSynthesizer loads the stored choices; speedIndex must stay within the
     * speedOptions keys 0..2.
     */
    private String voiceType = "M";
    private SparseArray<SpeedOption> speedOptions = new SparseArray<>();
    private int speedIndex;

    /**
     * speedOptions must be filled before buildSynthParams runs, because it reads
     * speedOptions.get(speedIndex). A stored index with no option finds nothing there.
     */
    private void initSynthesizer() {
        voiceType = PreferenceUtil.get(this, "report_voice_type", "M");
        speedIndex = PreferenceUtil.get(this, "report_speed_type", 0);
        initSpeedOptions();
        log("start init : " + DateUtil.format(System.currentTimeMillis()));
        speechController = new SpeechSynthesizerManager
                (this, new SynthesizerParams("YOUR_APP_ID", "YOUR_API_KEY", "YOUR_SECRET_KEY", TtsMode
                        .MIX, buildSynthParams(), synthesizerListener));
        log("end init : " + DateUtil.format(System.currentTimeMillis()));
    }

    private void initSpeedOptions() {
        speedOptions.put(0, new SpeedOption("5", R.drawable.listen_news_speed10));
        speedOptions.put(1, new SpeedOption("6", R.drawable.listen_news_speed15));
        speedOptions.put(2, new SpeedOption("8", R.drawable.listen_news_speed20));
    }

    /**
     * "M" gives "1", "Y" gives "4" and "X" gives "3"; "F", any other value, null and empty all
     * give "0".
     */
    private String toSpeakerCode(String voiceType) {
        String speakerCode = "0";
        if (!TextUtils.isEmpty(voiceType)) {
            switch (voiceType) {
                case "M":
                    speakerCode = "1";
                    break;
                case "Y":
                    speakerCode = "4";
                    break;
                case "X":
                    speakerCode = "3";
                    break;
            }
        }

        return speakerCode;
    }

    /**
     * Both handlers share one thread, which lives until releaseAll quits it.
     */
    private void initTimingThreads() {
        timingThread = new HandlerThread("tts-timing-thread");
        timingThread.start();
        timingHandler = new Handler(timingThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // No break on purpose: restart resets the counter and then falls into the
                    // continue case, which schedules the first tick after 1000 ms.
                    case TIMING_MSG_RESTART: {
                        elapsedSeconds = 0;
                    }
                    // Continue keeps the current count. Because TIMING_MSG_STOP has no case, a
                    // pause only cancels pending ticks and leaves elapsedSeconds as it was, so a
                    // later resume counts on from there.
                    case TIMING_MSG_START_CONTINUE: {
                        sendEmptyMessageDelayed(TIMING_MSG_INCREASE, 1000);
                        break;
                    }
                    case TIMING_MSG_RESET: {
                        elapsedSeconds = 0;
                        break;
                    }

                    // Each tick reschedules the next one after 999 ms and posts the new count to
                    // the main handler. After a restart the listeners see 1, 2, 3 and so on, about
                    // once a second.
                    case TIMING_MSG_INCREASE: {
                        ++elapsedSeconds;
                        sendEmptyMessageDelayed(TIMING_MSG_INCREASE, 999);
                        Message message = Message.obtain();
                        message.what = REPORT_ELAPSED_MSG_PER_SEC;
                        message.arg1 = elapsedSeconds;
                        mainHandler.sendMessage(message);
                        break;
                    }
                }
            }
        };

        countdownHandler = new Handler(timingThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case COUNT_DOWN_MSG_START: {
                        final int left = msg.arg1;
                        final int total = msg.arg2;
                        notifyProgress(total, left);
                        // Each step reschedules itself until left reaches 0, so the chain ends by
                        // itself; cancelCountdown or a new countdown removes it early.
                        if (left > 0) {
                            Message message = Message.obtain();
                            message.arg1 = left - 1;
                            message.arg2 = total;
                            message.what = COUNT_DOWN_MSG_START;
                            countdownHandler.sendMessageDelayed(message, 999);
                        } else {
                            // Countdown finished: pause playback.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    pausePlayback();
                                }
                            });
                        }
                        break;
                    }
                }
            }
        };
    }

    /**
     * Codes handled only by timingHandler, which sees no other kind of message.
     */
    private static final int TIMING_MSG_RESTART = 20;
    private static final int TIMING_MSG_STOP = 21;
    private static final int TIMING_MSG_START_CONTINUE = 22;
    private static final int TIMING_MSG_RESET = 23;
    private static final int TIMING_MSG_INCREASE = 24;

    /**
     * Written only on the timing thread; volatile so reads from other threads see the latest
     * count.
     */
    private volatile int elapsedSeconds;

    /**
     * Each timing helper first drops every pending message, so a single tick chain runs at a time
     * and a late tick cannot follow a reset.
     */
    private void restartElapsedTiming() {
        timingHandler.removeCallbacksAndMessages(null);
        timingHandler.sendEmptyMessage(TIMING_MSG_RESTART);
    }

    private void stopElapsedTiming() {
        timingHandler.removeCallbacksAndMessages(null);
        timingHandler.sendEmptyMessage(TIMING_MSG_STOP);
    }

    private void resetElapsedTiming() {
        timingHandler.removeCallbacksAndMessages(null);
        timingHandler.sendEmptyMessage(TIMING_MSG_RESET);
    }

    private void startElapsedTiming() {
        timingHandler.removeCallbacksAndMessages(null);
        timingHandler.sendEmptyMessage(TIMING_MSG_START_CONTINUE);
    }

    /**
     * Volume "9" and pitch "5" are fixed. Speaker, speed and model files follow voiceType and
     * speedIndex, so any change to those must rebuild this map and pass it to speechController.
     */
    private Map<String, String> buildSynthParams() {
        Map<String, String> params = new HashMap<>();
        params.put(SpeechSynthesizer.PARAM_SPEAKER, toSpeakerCode(voiceType));
        params.put(SpeechSynthesizer.PARAM_SPEED, speedOptions.get(speedIndex).speedValue);
        params.put(SpeechSynthesizer.PARAM_VOLUME, "9");
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");
        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_SYNTHESIZE_WIFI);
        VoiceModelFiles modelFiles = loadModelFiles(voiceType);
        params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, modelFiles.getTextModelPath());
        params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, modelFiles.getSpeechModelPath());
        return params;
    }

    /**
     * An IOException is printed and null is returned.
     */
    private VoiceModelFiles loadModelFiles(String speakerType) {
        VoiceModelFiles modelFiles = null;
        try {
            modelFiles = new VoiceModelFiles(this, speakerType);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return modelFiles;
    }

    /**
     * Created once in initSynthesizer and released in releaseAll.
     */
    private SpeechController speechController;

    /**
     * Codes the synthesizer listener sends to mainHandler, handled in dispatch.
     */
    private final static int REPORT_SYNTHESIZE_START = 1;
    private final static int REPORT_SPEECH_START = 2;
    private final static int REPORT_SPEECHING = 3;
    private final static int REPORT_ELAPSED_MSG_PER_SEC = 4;
    private final static int REPORT_SPEECH_FINISH = 5;
    private final static int REPROT_SPEECH_ERROR = 6;

    /**
     * Handled by countdownHandler; arg1 carries the seconds left and arg2 the total.
     */
    private final static int COUNT_DOWN_MSG_START = 31;

    /**
     * Intent extra key holding one of the COMMAND_ codes read in onStartCommand.
     */
    public static final String REQUEST_COMMAND = "ifeng.tts_service.REQUEST_COMMAND";

    public static final int COMMAND_PLAY_NEXT = 40;
    public static final int COMMAND_PLAY_PREVIOUS = 41;
    public static final int COMMAND_RESUME_PLAY = 42;
    public static final int COMMAND_PAUSE_PLAY = 43;
    public static final int COMMAND_STOP_PLAY_SERVICE = 44;
    public static final int COMMAND_OPEN_NOTED_MODE = 45;


    /**
     * The no-argument Handler binds to the looper of the thread that builds the service, which is
     * the main thread. super handles posted runnables first, then dispatch sees every message;
     * posted runnables carry a what of 0, which matches no case.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg != null) {
                dispatch(msg);
            }
        }
    };

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private final TTSBinder binder = new TTSBinder();

    /**
     * A null intent, a missing extra (read as -1) or an unknown code does nothing. The stop
     * command pauses and removes the foreground notification but leaves the service running.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final int command = intent.getIntExtra(REQUEST_COMMAND, -1);
            switch (command) {
                case COMMAND_OPEN_NOTED_MODE: {
                    startActivity(new Intent(this, ListenNewsActivity.class));
                    break;
                }
                case COMMAND_PLAY_NEXT: {
                    binder.playNext();
                    break;
                }
                case COMMAND_PLAY_PREVIOUS: {
                    binder.playPrevious();
                    break;
                }
                case COMMAND_RESUME_PLAY: {
                    binder.resume();
                    break;
                }
                case COMMAND_PAUSE_PLAY: {
                    binder.pause();
                    break;
                }
                case COMMAND_STOP_PLAY_SERVICE: {
                    binder.pause();
                    stopForeground(true);
                    break;
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Remembers whether speech was playing when focus was lost, so regaining focus resumes only
     * what the loss paused.
     */
    private boolean resumeOnFocusGain = false;

    /**
     * Transient focus on the music stream is requested on every play and resume, each time with
     * the same listener.
     */
    private void requestAudioFocus() {
        if (audioManager != null) {
            focusListener = getFocusListener();
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    private OnAudioFocusChangeListener getFocusListener() {
        if (focusListener == null) {
            focusListener = new OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    log("onAudioFocusChange focusChange : " + focusChange);
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK: {
                            if (resumeOnFocusGain) {
                                resumePlayback();
                            }
                            break;
                        }
                        case AudioManager.AUDIOFOCUS_LOSS:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                            // For example, a loss while playing stores true and a later gain
                            // resumes. If the user had already paused, playing is false and the
                            // gain does nothing.
                            resumeOnFocusGain = playing;
                            pausePlayback();
                            break;
                        }
                    }
                }
            };
        }
        return focusListener;
    }

    /**
     * Before the first request focusListener is still null.
     */
    private void abandonFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    /**
     * Clearing the cache keeps bodies fetched for an earlier playlist from being reused.
     */
    private void setPlaylist(@NonNull String playlistId, @NonNull List<ListenNewsList
            .DataBean.AudioListBean> audios) {
        this.playlistId = playlistId;
        currentId = playlistId;
        audioQueue = new LinkedList<>(audios);
        bodyCache.evictAll();
    }

    /**
     * Segment boundaries are found by comparing utterance ids with "0" and with lastSegmentId, the
     * index of the last segment set by splitText, so earlier events affect only intermediate
     * segments.
     */
    private class SpeechStatusListener implements SpeechSynthesizerListener {
        private boolean isFirstSegment(String utteranceId) {
            return "0".equals(utteranceId);
        }

        /**
         * For a 650-character text split into three segments, lastSegmentId is "2" and only that
         * segment's finish counts.
         */
        private boolean isLastSegment(String utteranceId) {
            return !TextUtils.isEmpty(lastSegmentId) && lastSegmentId.equals(utteranceId);
        }

        @Override
        public void onSynthesizeStart(String utteranceId) {
            // 合成开始时仅当首段合成开始时发送消息, 对中间段暂时可不作处理
            if (isFirstSegment(utteranceId)) {
                // playReport sets playing to true at once; while the first segment is being
                // synthesized it is false again, until onSpeechStart sets it back.
                playing = false;
                // Send sound synthesized message;
                mainHandler.sendEmptyMessage(REPORT_SYNTHESIZE_START);
            }
        }

        @Override
        public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {
        }

        @Override
        public void onSynthesizeFinish(String utteranceId) {
        }

        /**
         * Reports the start of speaking once, when the first segment starts.
         */
        @Override
        public void onSpeechStart(String utteranceId) {
            // Send sound sending message.
            if (isFirstSegment(utteranceId)) {
                // Sent in this order, so listeners get onSpeaking before onSpeechStart and the
                // timer restart.
                mainHandler.sendEmptyMessage(REPORT_SPEECH_START);
                playing = true;
                mainHandler.sendEmptyMessage(REPORT_SPEECHING);
            }
        }

        @Override
        public void onSpeechProgressChanged(String utteranceId, int progress) {
        }

        /**
         * Reports the end of speaking once, when the last segment finishes.
         */
        @Override
        public void onSpeechFinish(String utteranceId) {
            // Finishes of earlier segments are ignored; only the last one ends the item and
            // triggers the move to the next.
            if (isLastSegment(utteranceId)) {
                playing = false;
                mainHandler.sendEmptyMessage(REPORT_SPEECH_FINISH);
            }
        }

        /**
         * Every error on any segment is forwarded; the synthesizer's code and description go only
         * into the text.
         */
        @Override
        public void onError(String utteranceId, SpeechError error) {
            Message msg = Message.obtain();
            msg.what = REPROT_SPEECH_ERROR;
            msg.obj = "system error " + error.code + " - " + error.description;
            log(error.description + " - "  + error.code);
            mainHandler.sendMessage(msg);
        }
    }

    private SpeechSynthesizerListener synthesizerListener = new SpeechStatusListener();
    private String playlistId;
    private ListenNewsList listenNewsList;
    private LinkedList<ListenNewsList.DataBean.AudioListBean> audioQueue;
    /**
     * Holds the playlist id after setPlaylist and an item id once an item is requested; the next
     * and previous searches start from it.
     */
    private String currentId;
    private ReportBody currentBody;
    /**
     * Holds up to 50 fetched bodies keyed by item id, one entry each, so replaying a recent item
     * needs no network.
     */
    private LruCache<String, ReportBody> bodyCache = new LruCache<String, ReportBody>(50) {
        @Override
        protected void entryRemoved(boolean evicted, String key, ReportBody oldValue, ReportBody newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
        }
    };

    /**
     * The steps run in order: an empty id reports 2401; the same id while playing does nothing; a
     * cached body plays at once; otherwise currentId is set and the body is fetched.
     */
    private void requestDetailAndPlay(@Nullable final String audioId) { // 请求详情和播放业务合二为一;
        log("requestReportDetailAndStartPlay : " + audioId + " - ");
        if (TextUtils.isEmpty(audioId)) {
            notifyError(audioId, 2401, "Invalued audioID,:empty!");
            return;
        }

        if (audioId.equals(currentId) && playing) {
            return;
        }
        final ReportBody body;
        if ((body = bodyCache.get(audioId)) != null) {
            playReport(audioId, body);
            return;
        }

        // currentId is set before the request is sent so that onComplete can recognize and drop
        // answers for items no longer wanted.
        currentId = audioId;
        notifyLoadStart(audioId);
        runWhenNetworkOk(new Runnable() {
            @Override
            public void run() {
                String url = UrlUtil.buildUrl(AppConfig.DETAIL_URL_PREFIX + audioId);

                ReportBodyCallback<ReportBody> callback = new ReportBodyCallback<ReportBody>() {
                    @Override
                    public void onStart(BeanRequest<?, ?, ReportBody> request) {
                        // Nothing
                    }

                    @Override
                    public void onComplete(BeanRequest<?, ?, ReportBody> request) {
                        // An answer that arrives after another item was asked for is dropped, so it
                        // neither replaces nor skips that item.
                        if (!audioId.equals(currentId)) {
                            return;
                        }
                        ReportBody loadedBody = request.getResult();
                        log("loadComplete : id : " + (loadedBody == null ? null
                                : loadedBody.getBodyID() + " - " + loadedBody.getTitle()));
                        if (loadedBody != null) {
                            // playNext runs while currentId is still this item, so its successor
                            // is found before the item is removed from the queue and the list;
                            // removing it first would send playback back to the first item.
                            if (isOffline(loadedBody) || TextUtils.isEmpty(loadedBody.getText())) {
                                // 下线处理: 报错, 播放下一条, 并从播放队列和列表中移除该报道
                                notifyError(audioId, 2403, "The article has been " +
                                        "taken offline");
                                binder.playNext();

                                for (Iterator<ListenNewsList.DataBean.AudioListBean> iter = audioQueue.iterator(); iter
                                        .hasNext(); ) {
                                    ListenNewsList.DataBean.AudioListBean listBean = iter.next();
                                    if (listBean != null && !TextUtils.isEmpty(listBean.getDocumentId()) && listBean
                                            .getDocumentId().equals(loadedBody.getBodyID())) {
                                        iter.remove();
                                        break;
                                    }
                                }
                                for (Iterator<ListenNewsList.DataBean.AudioListBean> iter = listenNewsList.getAudioList()
                                        .iterator(); iter.hasNext(); ) {
                                    ListenNewsList.DataBean.AudioListBean listBean = iter.next();
                                    if (listBean != null && !TextUtils.isEmpty(listBean.getDocumentId()) && listBean
                                            .getDocumentId().equals(loadedBody.getBodyID())) {
                                        iter.remove();
                                        break;
                                    }
                                }

                            } else {
                                playReport(audioId, loadedBody);
                            }
                        }
                    }

                    private boolean isOffline(@NonNull ReportBody body) {
                        return !body.isPlayingAllowed();
                    }

                    // Errors are reported as -101 when no network is available and as -103
                    // otherwise.
                    @Override
                    public void onFail(BeanRequest<?, ?, ReportBody> request) {
                        log("loadFail : id : " + request.getUrl());
                        if (!NetworkUtils.isAvailable()) {
                            notifyError(audioId, -101, "no valued network!");
                        } else {
                            notifyError(audioId, -103, "load audio detail fail!");
                        }
                    }
                };

                ContentParser<ReportBody> params = ApiUrls.getReportDetailParams();
                // The request type passed to BeanRequest depends on whether the connection is
                // Wi-Fi.
                int requestType = NetworkUtils.isWifi() ? 259 : 258;
                BeanRequest<?, ?, ReportBody> request = new BeanRequest<>(url, callback, ReportBody.class, params,
                        requestType);
                RequestManager.getInstance().add(request);
            }
        });

    }

    /**
     * Runs the request right away when connected. Otherwise it shows a toast and reports -101 for
     * currentId, which the caller has just set to the requested item.
     */
    private void runWhenNetworkOk(Runnable runnable) {
        if (NetworkUtils.isConnected(getApplicationContext())) {
            runnable.run();
        } else {
            if (toastHelper != null) {
                toastHelper.show(R.string.listen_net_disenable_hint);
            }
            notifyError(currentId, -101, "no valued network!");
        }
    }

    /**
     * stopPlayback runs first, so the previous item's speech, focus and timer end and listeners
     * get onStop before the new text is spoken. body must be non-null, because its text is read.
     * notifyElapsed(0) zeroes the shown time before the first tick.
     */
    private void playReport(@NonNull String audioId, ReportBody body) {
        log("reportBodyID : " + audioId + " reportBody : " + (body == null));
        bodyCache.put(audioId, body);
        currentId = audioId;
        currentBody = body;
        stopPlayback();
        requestAudioFocus();
        speechController.speak(splitText(audioId, body.getText()));
        playing = true;
        paused = false;
        notifyElapsed(0);
    }

    private static final int MAX_LENGTH_FOR_SPLITTING = 300;
    private String lastSegmentId;

    /**
     * Cuts at fixed 300-character boundaries, ignoring words. 650 characters give 300, 300 and 50
     * with lastSegmentId "2"; exactly 600 give two segments and "1". Empty text gives no segments
     * and "-1", which no utterance id matches.
     */
    private List<String> splitText(@NonNull String audioId, @NonNull String text) {
        List<String> segments = new LinkedList<>();
        while (text.length() > MAX_LENGTH_FOR_SPLITTING) {
            String segment = text.substring(0, MAX_LENGTH_FOR_SPLITTING);
            segments.add(segment);
            text = text.substring(MAX_LENGTH_FOR_SPLITTING, text.length());
        }

        if (!TextUtils.isEmpty(text)) {
            segments.add(text);
        }

        lastSegmentId = String.valueOf(segments.size() - 1);
        return segments;
    }

    /**
     * Timing is stopped, not reset, so elapsedSeconds survives for resumePlayback.
     */
    private void pausePlayback() {
        stopElapsedTiming();
        speechController.pause();
        playing = false;
        // A timed, focus or user pause all set paused; stopPlayback clears it.
        paused = true;
        notifyPause();
    }

    /**
     * Focus is requested again because a pause may have followed a focus loss; timing continues
     * from the kept count.
     */
    private void resumePlayback() {
        requestAudioFocus();
        startElapsedTiming();
        speechController.resume();
        playing = true;
        paused = false;
        notifyResume();
    }

    /**
     * Unlike a pause, a stop releases focus and zeroes the elapsed count; every callback gets
     * onStop.
     */
    private void stopPlayback() {
        abandonFocus();
        resetElapsedTiming();
        speechController.stop();
        playing = false;
        paused = false;
        notifyStop();
    }

    /**
     * Playback is stopped first, while the controller and handlers still exist. Pending
     * main-thread messages are then dropped so dispatch cannot run after the controller is
     * released. quitSafely exists only from API 18, so the thread is quit only on those versions.
     */
    private void releaseAll() {
        stopPlayback();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (speechController != null) {
            speechController.release();
        }
        if (timingHandler != null) {
            timingHandler.removeCallbacksAndMessages(null);
        }
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        if (timingThread != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            timingThread.quitSafely();
        }
    }

    /**
     * Clears the progress listener so countdown steps stop reaching an unbound client;
     * notifyProgress checks for null.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        progressListener = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        releaseAll();
        super.onDestroy();
    }

    /**
     * Every entry is written at debug level under the "TTSService" tag.
     */
    private void log(String message) {
        Log.d("TTSService", message);
    }

}
