/*
 * Plays a remote audio clip through one shared MediaPlayer and turns proximity-sensor readings
 * into audio modes. play() stops whatever is playing, records the new Playable and starts an
 * AsyncTask. The task caches the clip on external storage under the MD5 of its URL, or falls back
 * to the URL itself, and then gives the path to the player. The player prepares asynchronously and
 * starts in onPrepared. PlayAudioListener hears onPrepare, then onPlaying, then onComplete or
 * onError, and hears onEnd when stop() runs. init(Context) must be called first, since the sensor
 * and audio-mode methods need the system services it fetches.
 */
package com.tortemex.news2.photo_text_live;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;

import unnamed.IfengLogger;
import unnamed.Md5Util;
import unnamed.AppConfig;
import unnamed.FileUtils;
import unnamed.IoUtils;
import unnamed.HttpManagerProvider;

/**
 * Desc: 支持音频播放、手机姿势切换
 */
public final class SoundManager implements SensorEventListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Eagerly created singleton, so every caller of getInstance() shares the player, listeners and
     * sensor state below.
     */
    private static final SoundManager INSTANCE = new SoundManager();
    private SensorManager sensorManager;
    /**
     * Created lazily by initMediaPlayer and set back to null by stop(), so the next playback after
     * a stop builds a fresh player.
     */
    private MediaPlayer mediaPlayer;
    private Sensor proximitySensor;
    private AudioManager audioManager;
    private OnProximinySensorListener proximityListener;
    /**
     * listener receives callbacks for the current request, and lastListener keeps the one it
     * replaced so play() can send that older listener onEnd.
     */
    private PlayAudioListener listener, lastListener;
    /**
     * Playable of the current request; AudioDownloadTask compares it by identity to ignore
     * downloads that a newer play() call has superseded.
     */
    private Playable playable;
    /**
     * Set only in init when the device lists at least one proximity sensor; registerSensor and
     * unregisterSensor do nothing while it is false.
     */
    private boolean sensorAvailable = false;

    private SoundManager() {
        if (IfengLogger.isEnabled) {
            IfengLogger.logTrace(getClass(), "init");
        }
    }

    public static final SoundManager getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化MediaPlayer对象
     */
    private void initMediaPlayer() {
        // Repeated calls reuse the existing player; this object is registered for the prepared,
        // error and completion events that drive the rest of playback.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }
    }

    /**
     * 播放音频
     *
     * @param playable 要播放的对象
     * @param listener 播放状态监听
     */
    public void play(final Playable playable, final PlayAudioListener listener) {
        if (playable == null) {
            throw new IllegalStateException("Playable should not be null!");
        }
        // The previous listener is saved before it is replaced, because stop(true) below sends
        // onEnd to lastListener and not to the new listener.
        lastListener = this.listener;
        this.listener = listener;
        // Releases any current player and clears playable before the new one is stored, so an
        // older download task that finishes later no longer matches and is ignored.
        stop(true);
        this.playable = playable;
        // The download runs off the main thread; onPreExecute reports onPrepare first, and the
        // resulting path reaches startPlayback back on the main thread.
        new AudioDownloadTask(playable).execute(playable.getPlayUrl());
    }

    /**
     * 下载音频
     *
     * @param url
     */
    private String downloadAudio(String url) {

        String audioFileName = null;
        // An empty URL or the literal text "(null)" yields "", which AudioDownloadTask treats as a
        // failure.
        if (TextUtils.isEmpty(url) || "(null)".equals(url)) {
            return "";
        }

        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        File target = null;
        File temp = null;
        try {

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                target = new File(AppConfig.amrCacheDir, Md5Util.md5(url) + ".amr");
                // An existing file is returned as is; a download is written to a temporary file
                // and renamed to the target only once it is complete.
                if (!target.exists()) {
                    // Adding the thread id to the temporary name keeps two threads downloading the
                    // same URL from writing into one temporary file.
                    temp = new File(target.getPath() + "." + Thread.currentThread().getId() + ".tmp");
                    FileUtils.createFile(temp);
                    HttpResponse response = HttpManagerProvider.executeGet(url);
                    bis = new BufferedInputStream(response.getEntity().getContent(), 1024);
                    fos = new FileOutputStream(temp);

                    byte[] bytes = new byte[1024];
                    int len = 0;
                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                    while ((len = bis.read(bytes)) != -1) {
                        fos.write(bytes, 0, len);
                    }
                    // Closed before the rename so every byte is flushed to the temporary file; the
                    // closeQuietly call in finally then meets an already closed stream.
                    fos.close();
                    if (!temp.renameTo(target)) {
                        throw new IOException("rename failed");
                    }
                    if (IfengLogger.isEnabled) {
                        IfengLogger.logTrace(getClass(), "loadData", "success", url);
                    }
                } else {
                    // 如果下载过了直接返回文件的路径
                    audioFileName = target.getAbsolutePath();
                    return audioFileName;
                }
            } else {
                // 没有外部存储时直接使用原地址播放
                return url;
            }
        } catch (IOException e) {
            // The partial temporary file is deleted so it can never be renamed into the cache.
            // audioFileName is still null here, so null is returned, which the task's isEmpty
            // check counts as an error.
            if (temp != null && temp.exists()) {
                temp.delete();
            }
            if (IfengLogger.isEnabled) {
                IfengLogger.logTrace(getClass(), "loadData", "fail", url);
            }
            return audioFileName;
        } finally {
            IoUtils.closeQuietly(fos);
            IoUtils.closeQuietly(bis);
        }

        // Reached only after a successful download, when target has already been assigned.
        return target == null ? "" : target.getAbsolutePath();
    }

    /**
     * reset() returns a reused player to its idle state so setDataSource is accepted. Any
     * exception from setDataSource or prepareAsync is reported through onError and not thrown;
     * playback itself starts later, in onPrepared.
     */
    private void startPlayback(String localUrl) {
        try {
            initMediaPlayer();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(localUrl);
            mediaPlayer.prepareAsync();// 播放器开始缓冲
        } catch (Exception e) {
            if (listener != null) {
                listener.onError();
            }
        }
    }

    /**
     * Needs init to have run; readings then arrive in onSensorChanged at normal delay.
     */
    public void registerSensor() {
        if (sensorAvailable) {
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Also drops the proximity listener, so setProximityListener must be called again before modes
     * are delivered after the next registerSensor.
     */
    public void unregisterSensor() {
        if (sensorAvailable) {
            sensorManager.unregisterListener(this);
            if (proximityListener != null) {
                proximityListener = null;
            }
        }
    }

    /**
     * isWeak picks who hears onEnd: true notifies lastListener, the listener replaced in play(),
     * and false notifies the current listener. In both cases the player is released and nulled, so
     * the next playback creates a new one.
     */
    public void stop(boolean isWeak) {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (Exception e) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (playable != null) {
            playable = null;
        }
        if (isWeak) {
            if (lastListener != null) {
                lastListener.onEnd();
            }
        } else {
            if (listener != null) {
                listener.onEnd();
            }
        }
    }

    public void clearProximityListener() {
        if (proximityListener != null) {
            proximityListener = null;
        }
    }

    public void resetAudioMode() {
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * 释放播放器对象
     *
     * @param mediaPlayer
     */
    private void releasePlayer(MediaPlayer mediaPlayer) {
        // Stops and releases the player it is given but leaves the mediaPlayer field unchanged.
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (Exception e) {
            }
            mediaPlayer.release();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Starts as soon as buffering finishes and then reports onPlaying to the current listener.
        if (mediaPlayer != null) {
            mediaPlayer.start();
            if (IfengLogger.isEnabled) {
                IfengLogger.logDebug("Other", "onPrepared");
            }
            if (listener != null) {
                listener.onPlaying();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (IfengLogger.isEnabled) {
            IfengLogger.logDebug("mediaPlayer", "onCompletion");
        }
        releasePlayer(mediaPlayer);
        if (listener != null) {
            listener.onComplete();
        }
    }

    /**
     * Returning false tells MediaPlayer the error was not handled, so the platform goes on to call
     * onCompletion as well.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        releasePlayer(this.mediaPlayer);
        if (listener != null) {
            listener.onError();
        }
        return false;
    }

    /**
     * Must run before registerSensor or setAudioMode; if the proximity list is empty,
     * sensorAvailable stays false and no sensor is kept.
     */
    public void init(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_PROXIMITY);
        if (IfengLogger.isEnabled) {
            IfengLogger.logDebug("Other", "createManager list =" + list.size());
        }
        if (!list.isEmpty()) {
            sensorAvailable = true;
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
    }

    /**
     * 设置音频播放方式
     *
     * @param mode 模式 AudioManager.MODE_NORMAL/MODE_IN_CALL
     * @see AudioManager
     */
    public void setAudioMode(int mode) {
        // Does nothing before init has stored the AudioManager.
        if (audioManager != null) {
            audioManager.setMode(mode);
        }
    }

    /**
     * 设置手机姿势监听器
     *
     * @param listener 监听对象
     */
    public void setProximityListener(OnProximinySensorListener listener) {
        this.proximityListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A reading at or beyond the sensor's maximum range counts as far and maps to MODE_NORMAL,
        // and anything closer maps to MODE_IN_CALL. For example, with a maximum of 5.0 a reading
        // of 5.0 gives normal and 0.0 gives in-call.
        float distance = event.values[0];
        Log.v("Other", distance + "  " + proximitySensor.getMaximumRange());
        if (distance >= proximitySensor.getMaximumRange()) {
            Log.v("Other", "mode normal ...");
            if (proximityListener != null) {
                proximityListener.onSensorChanged(AudioManager.MODE_NORMAL);
            }
        } else {
            Log.v("Other", "mode call ...");
            if (proximityListener != null) {
                proximityListener.onSensorChanged(AudioManager.MODE_IN_CALL);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Inner class, so when it finishes it reads the manager's current listener and playable, not
     * the values at the moment it was created.
     */
    class AudioDownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * Compared by identity with the manager's playable to tell whether this download still
         * belongs to the active request.
         */
        private Playable mPlayable;

        public AudioDownloadTask(Playable playable) {
            mPlayable = playable;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (listener != null) {
                listener.onPrepare();
            }
        }

        @Override
        protected String doInBackground(String... urls) {
            // Only the first URL is used; the whole download runs on the background thread.
            return downloadAudio(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            onDownloaded(result);
        }

        protected void onDownloaded(String result) {

            // A null or empty result means failure. Both the error report and playback happen only
            // while this task's Playable is still current, so a superseded download neither
            // reports an error nor starts playing.
            if (TextUtils.isEmpty(result)) {
                if (listener != null) {
                    if (mPlayable == playable) {
                        listener.onError();
                    }
                }
            } else {
                if (mPlayable == playable) {
                    startPlayback(result);
                }
            }

            super.onPostExecute(result);
        }

    }

    /**
     * 手机姿势监听接口
     */
    public static interface OnProximinySensorListener {

        /**
         * 手机姿势改变时的回调方法
         *
         * @param mode 返回AudioManager.MODE,AudioManager.MODE_NORMAL/MODE_IN_CALL
         * @see AudioManager
         */
        public void onSensorChanged(int mode);
    }

    /**
     * 播放状态监听接口
     */
    public static interface PlayAudioListener {

        /**
         * 当播放器准备状态改变时调用
         */
        public void onPrepare();

        /**
         * 当播放器开始播放时调用
         */
        public void onPlaying();

        /**
         * 当播放器播放完成时调用
         */
        public void onComplete();

        /**
         * 当播放器播放出错时调用
         */
        public void onError();

        /**
         * 当播放终止时调用
         */
        public void onEnd();
    }

    /**
     * Any object that supplies a URL can be passed to play(); getPlayUrl is read once, when play()
     * starts the download.
     */
    public static interface Playable {
        public String getPlayUrl();
    }

}
