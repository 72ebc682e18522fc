package com.tortemex.news2.short_video.okdownload;

import androidx.annotation.NonNull;

import java.io.File;

import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointStore;
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;

/**
 * Checks the status of a download task from its breakpoint store and files.
 */
public class StatusUtil {

    /**
     * Whether the task has already completed downloaded
     *
     * @param task the download task
     * @return {@code true} completed
     */
    public static boolean isCompleted(@NonNull DownloadTask task) {
        return getStatus(task) == Status.COMPLETED;
    }

    /**
     * The status of the task.
     */
    public enum Status {
        PENDING,
        RUNNING,
        COMPLETED,
        IDLE,
        UNKNOWN
    }

    /**
     * Order matters: a task that the dispatcher holds gives PENDING or RUNNING first; then a store
     * record is checked. Without a record, a memory-only or dirty store gives UNKNOWN before any
     * file check.
     */
    public static Status getStatus(@NonNull DownloadTask task) {
        final DownloadDispatcher dispatcher = OkDownload.with().downloadDispatcher();
        if (dispatcher.isPending(task)) return Status.PENDING;
        if (dispatcher.isRunning(task)) return Status.RUNNING;
        final BreakpointStore store = OkDownload.with().breakpointStore();
        BreakpointInfo info = store.get(task.getId());
        final String filename = task.getFilename();
        final File parentFile = task.getParentFile();
        final File file = task.getFile();
        if (info != null) {
            /**
             * already has related store record.
             */
            if (!info.isChunked() && info.getTotalLength() <= 0) {
                return Status.UNKNOWN;
            }

            // COMPLETED needs the task file to match the recorded file, exist, and be fully
            // written, e.g. offset 500 of length 500.
            if (file != null && file.equals(info.getFile()) && file.exists()
                    && info.getTotalOffset() == info.getTotalLength()) {
                return Status.COMPLETED;
            }
            // With no filename the task file cannot be compared, so an existing recorded file
            // alone gives IDLE.
            if (filename == null && info.getFile() != null && info.getFile().exists()) return Status.IDLE;
            if (file != null && file.equals(info.getFile()) && file.exists()) return Status.IDLE;
        } else {
            if (store.isOnlyMemoryCache() || store.isFileDirty(task.getId())) return Status.UNKNOWN;
            if (file != null && file.exists()) return Status.COMPLETED;
            // Without a record, a file under the parent directory named by the stored response
            // filename for this URL also counts as COMPLETED.
            final String targetFilepath = store.getResponseFilename(task.getUrl());
            if (targetFilepath != null && new File(parentFile, targetFilepath).exists()) {
                return Status.COMPLETED;
            }
        }
        return Status.UNKNOWN;
    }
}
