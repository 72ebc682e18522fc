package com.tortemex.news2.download;

import android.os.RemoteException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.DownloadCallback2;
import unnamed.DownloadUtils;
import unnamed.HttpClientManager;
import unnamed.IfengLogger;

/**
 * Downloads one DownloadInfo over http into its file, going on from what is already there (a
 * Range request), and reports progress to the info's callback and to a listener. The scheduler
 * runs tasks one at a time in the order they were made; cancel() stops a running task, which
 * then leaves the download paused.
 */
public class DownloadTask implements Runnable, Comparable<DownloadTask> {

    /**
     * The states of a download; DownloadInfo keeps the ordinal.
     */
    public enum Status {
        STATE_INIT, STATE_DOWNLOADING, STATE_PAUSE, STATE_FINISH, STATE_EXCEPTION, STATE_DELETE
    }

    /**
     * Told each time the task changes its download (progress or state).
     */
    public interface ProgressListener {
        void onInfoChanged(DownloadInfo info);
    }

    private static final AtomicLong SEQUENCE = new AtomicLong();
    private static final int BUFFER_SIZE = 8 * 1024;
    private static final long REPORT_INTERVAL_MS = 500;

    private final DownloadInfo info;
    private final long sequence = SEQUENCE.incrementAndGet();
    private volatile boolean running = true;
    private volatile DownloadCallback2 callback;
    private volatile ProgressListener listener;

    public DownloadTask(DownloadInfo info) {
        this.info = info;
        this.callback = info.getCallback();
    }

    public DownloadInfo getInfo() {
        return info;
    }

    public void setCallback(DownloadCallback2 callback) {
        this.callback = callback;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Stops the task at its next read.
     */
    public void cancel() {
        running = false;
    }

    @Override
    public int compareTo(DownloadTask other) {
        return Long.compare(sequence, other.sequence);
    }

    @Override
    public void run() {
        if (!running) {
            return;
        }
        info.prepare();
        info.setState(Status.STATE_DOWNLOADING.ordinal());
        report();
        HttpURLConnection connection = null;
        RandomAccessFile out = null;
        InputStream in = null;
        try {
            File dir = new File(info.getFilePath());
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File file = new File(dir, info.getFileName());
            long done = file.isFile() ? file.length() : 0;
            connection = (HttpURLConnection) new URL(HttpClientManager.localUrl(info.getDownloadUrl())).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("http " + code);
            }
            long length = connection.getContentLength();
            info.setTotalSize(length < 0 ? -1 : done + length);
            info.setDownloadSize(done);
            out = new RandomAccessFile(file, "rw");
            out.setLength(done);
            out.seek(done);
            in = connection.getInputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            long lastReport = System.currentTimeMillis();
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (!running) {
                    info.setState(Status.STATE_PAUSE.ordinal());
                    break;
                }
                out.write(buffer, 0, read);
                done += read;
                info.setDownloadSize(done);
                long now = System.currentTimeMillis();
                if (now - lastReport >= REPORT_INTERVAL_MS) {
                    lastReport = now;
                    report();
                }
            }
            if (running) {
                info.setTotalSize(done);
                info.setState(Status.STATE_FINISH.ordinal());
            }
        } catch (IOException e) {
            IfengLogger.logError("download_task", "download failed: " + e);
            info.setState(running ? Status.STATE_EXCEPTION.ordinal() : Status.STATE_PAUSE.ordinal());
        } finally {
            closeQuietly(in);
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        DownloadUtils.saveConfig(info);
        report();
    }

    private void report() {
        DownloadCallback2 currentCallback = callback;
        if (currentCallback != null) {
            try {
                currentCallback.onUpdate(info);
            } catch (RemoteException e) {
                IfengLogger.logError("download_task", "callback failed: " + e);
            }
        }
        ProgressListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onInfoChanged(info);
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
