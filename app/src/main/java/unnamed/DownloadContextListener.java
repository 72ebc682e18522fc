/*
 * Callbacks for a batch of download tasks: one call when the batch starts, then one per finished
 * task with its end cause, an optional exception and how many tasks remain.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadContext;
import com.liulishuo.okdownload.DownloadTask;

import com.tortemex.news2.short_video.okdownload.core.cause.EndCause;

public interface DownloadContextListener {

    void onContextStarted(@NonNull DownloadContext context);

    void onTaskFinished(@NonNull DownloadContext context, @NonNull DownloadTask task,
                        @NonNull EndCause cause, @Nullable Exception realCause, int remainCount);

}
