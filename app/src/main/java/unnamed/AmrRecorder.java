/*
 * Records microphone audio to an AMR-NB file in the resource cache and reports progress through an
 * AudioRecordListener. startRecording sets up and starts the recorder. A Handler then ticks every
 * 200 ms, adding to elapsedMillis and reporting duration and volume, plus the remaining time at 50
 * s. stopRecording stops and releases the recorder and drops clips shorter than one second, so
 * once stopped an instance can't record again.
 */
package unnamed;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

import java.io.File;

public class AmrRecorder extends MediaRecorder {

    private File outputFile = null;

    private int elapsedMillis = 0;
    private AudioRecordListener listener = null;

    /**
     * The Handler uses the current thread's looper, so ticks and listener calls run on the thread
     * that built the recorder. At 60000 ms (the 300th tick) it reports the limit and stops ticking
     * but does not stop the recorder. At 50000 ms it reports 10000 ms remaining.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            elapsedMillis += 200;
            if (elapsedMillis == 60000) {
                if (listener != null) {
                    listener.onMaxDurationReached();
                }
                handler.removeMessages(0);
                return true;
            } else if (listener != null) {
                listener.onDurationChanged(elapsedMillis);
                if (elapsedMillis == 50000 && elapsedMillis % 1000 == 0) {
                    listener.onTimeRemaining(60000 - elapsedMillis);
                }
                listener.onVolumeChanged(getAmplitude());
            }
            handler.sendEmptyMessageDelayed(0, 200L);
            return true;
        }
    });

    public AmrRecorder(AudioRecordListener listener) {
        this.listener = listener;
        long cur = SystemClock.currentThreadTimeMillis();
        // The file name is the thread's CPU time in milliseconds plus ".amr". If no file is
        // returned, startRecording reports onRecordError.
        outputFile = IfengNewsApp.getResourceCacheManager().getFile(cur + ".amr");
    }

    public void deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    public int getElapsedMillis() {
        return elapsedMillis;
    }

    public void startRecording() {
        try {
            if (outputFile == null) {
                if (listener != null) {
                    listener.onRecordError(null);
                }
                return;
            }
            this.setAudioSource(AudioSource.MIC);
            this.setOutputFormat(OutputFormat.AMR_NB);
            this.setAudioEncoder(AudioEncoder.AMR_NB);
            this.setAudioSamplingRate(8000);
            this.setOutputFile(outputFile.getPath());

            this.prepare();
            this.start();

            // The counter resets only after start succeeds. A failure during setup goes to
            // stopRecording, which releases the recorder.
            elapsedMillis = 0;
            handler.sendEmptyMessage(0);
        } catch (Exception e) {
            e.printStackTrace();
            stopRecording();
        }
    }

    public String stopRecording() {
        handler.removeMessages(0);
        if (outputFile == null) {
            return null;
        }
        String path = outputFile.getPath();
        try {
            this.stop();
        } catch (Exception e) {
            e.printStackTrace();
            path = null;
        } finally {
            this.release();
        }
        // 录音不足1秒时丢弃文件
        if (elapsedMillis < 1000) {
            elapsedMillis = 0;
            if (listener != null) {
                listener.onRecordTooShort(null);
            }
            deleteFile(outputFile.getPath());
            path = null;
        }
        return path;
    }

    public double getAmplitude() {
        return getMaxAmplitude();
    }
}
