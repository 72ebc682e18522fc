/*
 * Declares the full set of per-task download callbacks, from start through connection trial,
 * headers, breakpoint info, retries and block-level progress to the end, each taking the
 * DownloadTask it concerns. Next to BasicTaskListener it adds the connection, header, retry and
 * progress callbacks and requires a non-null resume failure cause.
 */
package unnamed;


import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.short_video.okdownload.core.cause.EndCause;
import com.tortemex.news2.short_video.okdownload.core.cause.ResumeFailedCause;

import java.util.List;
import java.util.Map;

public interface FullTaskListener {
    void onTaskStart(@NonNull DownloadTask task);

    void onConnected(@NonNull DownloadTask task, @IntRange(from = 0) int blockCount,
                     int responseCode, @NonNull Map<String, List<String>> requestHeaderFields);

    /**
     * responseCode is declared non-negative here, unlike in onConnected.
     */
    void onConnectTrial(@NonNull DownloadTask task, @IntRange(from = 0) int responseCode,
                        @NonNull Map<String, List<String>> requestHeaderFields);

    void onInfoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo breakpointInfo);

    /**
     * The resume failure cause is never null here, unlike in BasicTaskListener.
     */
    void onResumeFailed(@NonNull DownloadTask task, @NonNull BreakpointInfo breakpointInfo,
                        @NonNull ResumeFailedCause cause);

    /**
     * realCause may be null even when cause reports a failure.
     */
    void onTaskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause);

    /**
     * Response headers use the same map shape as the request header maps in onConnected and
     * onRetryConnect.
     */
    void onHeaders(@NonNull DownloadTask task, @NonNull Map<String, List<String>> responseHeaders);

    /**
     * retryingTimes has no declared range, unlike the counts and offsets of the progress callbacks
     * below.
     */
    void onRetryConnect(@NonNull DownloadTask task, int retryingTimes,
                        @NonNull Map<String, List<String>> requestHeaders);

    void onProgress(@NonNull DownloadTask task, @IntRange(from = 0) int blockIndex,
                    @IntRange(from = 0) long currentOffset);

    void onFetchProgress(@NonNull DownloadTask task, @IntRange(from = 0) int blockIndex,
                         @IntRange(from = 0) long increaseLength);

    /**
     * Its first int is a block count, not a block index as in the two callbacks above.
     */
    void onProgressUpdate(@NonNull DownloadTask task, @IntRange(from = 0) int blockCount,
                          @IntRange(from = 0) long increaseBytes);
}
