package unnamed;

import android.content.Context;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Channel;
import com.jaltavia.loader.OffLineLoadContext;

/**
 * Runs the offline download of the channels for the personal page (SettingFragment) through the
 * built OfflineManager, and tells one OfflineDownloadListener how it goes: a channel started (its
 * name as the message), the progress in percent after each channel, then finished, failed (no
 * content) or cancelled. Listener calls come on the main thread (OfflineManager posts them there).
 */
public class OfflineDownloadManager {

    private static OfflineDownloadManager instance;

    private OfflineDownloadListener listener;
    /** The download this manager started and still follows; null when none. */
    private OffLineLoadContext loadContext;

    private OfflineDownloadManager() {
    }

    /**
     * One manager for the app, whichever page asks.
     */
    public static synchronized OfflineDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new OfflineDownloadManager();
        }
        return instance;
    }

    /**
     * No offline download is running (OfflineManager's own state, whoever started it).
     */
    public static boolean isIdle() {
        return !OfflineManager.getInstance().isRunning();
    }

    public void setListener(OfflineDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Percent of the channels done in the followed download, 0 when there is none.
     */
    public int getProgress() {
        return loadContext == null ? 0 : loadContext.getProgress();
    }

    /**
     * Starts downloading the offline channels; a running download is cancelled first by
     * OfflineManager.
     */
    public void start() {
        final OffLineLoadContext context = new OffLineLoadContext();
        context.setSuspended(false);
        context.setLoadInfo(new OfflineLoadListener() {
            @Override
            public void onLoadStart(OffLineLoadContext c) {
                Channel channel = c.getStartChannel();
                if (c == loadContext && listener != null) {
                    listener.onDownloadStarted(channel == null ? null : channel.getName());
                }
            }

            @Override
            public void onLoadSuccess(OffLineLoadContext c) {
                if (c == loadContext && listener != null) {
                    listener.updateDownloadProgress(c.getProgress());
                }
            }

            /** The run ended and its channels' content is ready. */
            @Override
            public void onLoadFail(OffLineLoadContext c) {
                if (c == loadContext) {
                    finish(c);
                    if (listener != null) {
                        listener.onDownloadComplete();
                    }
                }
            }

            /** The run ended with no content. */
            @Override
            public void onLoadCancel(OffLineLoadContext c) {
                if (c == loadContext) {
                    finish(c);
                    if (listener != null) {
                        listener.onDownloadFailed();
                    }
                }
            }
        });
        loadContext = context;
        IfengNewsApp.getBeanLoader().loadOffline(context);
    }

    /**
     * Stops the running download (after the channel in progress) and tells the listener.
     */
    public void cancel() {
        OfflineManager.getInstance().cancel();
        loadContext = null;
        if (listener != null) {
            listener.onDownloadCancelled();
        }
    }

    /**
     * A run that has ended counts as finished, so OfflineManager no longer reports it running.
     */
    private void finish(OffLineLoadContext c) {
        c.setFinished(true);
        loadContext = null;
    }
}
