/*
 * Declares the callbacks a single download task reports through: its start, its breakpoint info
 * becoming ready, a failed resume, and its end with a cause and an optional exception.
 */
package unnamed;


import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.short_video.okdownload.core.cause.EndCause;
import com.tortemex.news2.short_video.okdownload.core.cause.ResumeFailedCause;

public interface BasicTaskListener {

    void onTaskStart(DownloadTask task);

    void onInfoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info);

    /**
     * The breakpoint info comes in the parameter named cause, and the resume failure reason comes
     * in realCause, which may be null.
     */
    void onResumeFailed(@NonNull DownloadTask task, @NonNull BreakpointInfo cause,
                        @Nullable ResumeFailedCause realCause);

    void onTaskEnd(DownloadTask task, EndCause cause,
                   @Nullable Exception realCause);

}
