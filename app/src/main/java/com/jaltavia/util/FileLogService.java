/*
 * Buffers log strings sent to a started service and appends them to dated text files on a
 * dedicated background looper thread. Each start intent's string goes to the writer, which posts
 * it as a message. The handler queues it in memory, and either a self-rescheduling 30-second timer
 * or an explicit flush appends that queue to the current file. Files are named by day and index,
 * and roll to the next index once a file is over 1 MB. Creating a new file also removes the files
 * dated three days back.
 */
package com.jaltavia.util;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AppConfig;

public class FileLogService extends Service {

    /**
     * Created in onCreate, so onStartCommand and onDestroy depend on onCreate having run first.
     */
    private LogWriter logWriter;

    private static final int MSG_WRITE = 0x1000;

    private static final int MSG_FLUSH = 0x1001;

    private static final int MSG_TIMED_FLUSH = 0x1002;

    @Override
    public void onCreate() {
        super.onCreate();

        HandlerThread handlerThread = new HandlerThread("IfengLogThread");
        handlerThread.start();

        // Binding the handler to the new thread's looper makes every queued write and every
        // periodic flush run off the main thread.
        logWriter = new FileLogHandler(handlerThread.getLooper(), AppConfig.storageDir.getAbsolutePath(), "ifeng_log");
    }

    @Override
    public void onDestroy() {
        /**
         * 服务销毁后，需要将队列中的数据全部写进文件, 否则会丢失数据.
         * Service也会销毁，否则会导致内存泄露...
         */
        logWriter.flush();
        // When quitSafely is available, stopping after flush still lets the MSG_FLUSH queued by
        // flush be delivered.
        logWriter.stop();

        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent) {
            // A missing extra yields null, which the MSG_WRITE branch later drops as empty.
            String content = intent.getStringExtra("VALUE_MSG");
            logWriter.write(content);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 文件日志处理及写入类
     */
    static class FileLogHandler extends Handler implements LogWriter {

        private final String logDir;

        private final String namePrefix;

        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd", Locale.CHINA);

        /**
         * Holds the newest line at index 0; flush() reads it on the caller's thread while enqueue
         * runs on the looper thread.
         */
        private List<String> pendingLines = java.util.Collections.synchronizedList(new ArrayList<String>());

        FileLogHandler(Looper looper, String logDir, String prefix) {
            super(looper);
            this.logDir = logDir;
            namePrefix = prefix;
            /**
             * 第一次处理后，需发送写文件的消息
             */
            scheduleFlush();
        }

        @Override
        public synchronized void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WRITE:
                    String content = (String) msg.obj;
                    if (!TextUtils.isEmpty(content)) {
                        enqueue(content);
                    }
                    break;

                case MSG_FLUSH:
                    flushToFile();
                    break;

                case MSG_TIMED_FLUSH:
                    // Skipping an empty queue avoids opening the file every 30 seconds, and the
                    // reschedule below keeps the cycle going either way.
                    if (pendingLines != null && pendingLines.size() > 0) {
                        flushToFile();
                    }
                    scheduleFlush();
                    break;
            }

        }

        /**
         * 添加日志缓存队列中
         */
        private void enqueue(String content) {
            pendingLines.add(0, content);
        }

        private void flushToFile() {

            File file = currentLogFile();
            if (!file.exists()) {
                return;
            }

            FileWriter fileWriter = null;
            try {
                /**
                 * 追加写入内容, 并将缓存数据清空
                 */
                fileWriter = new FileWriter(file, true);
                // Walking from the end writes the oldest line first: after enqueueing A then B the
                // list is [B, A], so i=1 writes A and then i=0 writes B. Each entry is removed
                // right after it is appended.
                for (int i = pendingLines.size() - 1; i >= 0; --i) {
                    fileWriter.append(pendingLines.get(i));
                    pendingLines.remove(i);
                }
                fileWriter.flush();
                fileWriter.close();

            } catch (IOException e) {
                if (null != fileWriter) {
                    try {
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e1) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * 获取最近一次的写入日志的文件, 每个文件限制1M
         */
        private File currentLogFile() {

            File dirFile = new File(logDir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            File logFile = null;
            int i = 0;
            long now = System.currentTimeMillis();
            // Tries index 0, 1, and so on for today's date until a file is at most 1,048,576
            // bytes. A missing file has length 0, which ends the loop. For example, if index 0 is
            // 1.5 MB, index 1 is returned.
            do {
                logFile = new File(dirFile, buildFileName(i, now));
                i++;
            } while (logFile.length() > 1024 * 1024);
            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();
                    deleteOldLogs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return logFile;
        }

        private void deleteOldLogs() {
            long now = System.currentTimeMillis();
            // 3 days is 259,200,000 ms, which fits in int arithmetic before it widens to long.
            long ago = now - 3 * 24 * 3600 * 1000; // 三天前保存的日志全部删除
            int i = 0;
            File file = null;
            // Only names for the date three days back are matched, starting at index 0 and
            // stopping at the first missing index.
            do {
                file = new File(logDir, buildFileName(i++, ago));
                if (null != file && file.exists()) {
                    file.delete();
                } else {
                    break;
                }
            } while (true);
        }

        /** 安排保存任务 */
        private void scheduleFlush() {
            // Handling MSG_TIMED_FLUSH calls this method again, so the cycle repeats every 30
            // seconds until the looper quits.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendMessage(obtainMessage(MSG_TIMED_FLUSH));
                }
            }, 30000);
        }

        private String buildFileName(int index, long time) {
            return String.format(Locale.CHINA, "%s_%d_%s.txt", dateFormat.format(new Date(time)), index, namePrefix);
        }

        @Override
        public void write(String content) {
            sendMessage(obtainMessage(MSG_WRITE, content));
        }

        @Override
        public synchronized void flush() {
            // Writes the current queue on the caller's thread, then queues MSG_FLUSH to pick up
            // lines whose MSG_WRITE messages were still pending.
            flushToFile();
            sendMessage(obtainMessage(MSG_FLUSH));
        }

        @Override
        public void stop() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                getLooper().quitSafely();
            } else {
                getLooper().quit();
            }
        }
    }

    interface LogWriter {

        public void write(String content);

        public void flush();

        public void stop();
    }

}
