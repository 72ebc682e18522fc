/*
 * Owns the one cache, byte pool and main-thread handler shared by every offline load, and runs
 * each load as an OfflineLoadTask on a static single-thread executor. start marks any running
 * context finished before queuing the next task, so the old task stops at its next channel check
 * while the new one waits its turn. getDocUnit and hasCachedFiles read the same cache the tasks
 * fill.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.tortemex.news2.bean.DocUnit;
import com.jaltavia.loader.OffLineLoadContext;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Manage offline channel doc units fetching.
 * Fetch is done in a single thread executor.
 */
public class OfflineManager implements CacheStore2 {

    /**
     * One worker thread, so queued tasks run one after another in submission order.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile static OfflineManager ins;

    private CacheStore cache;
    private final BytePool bufferPool = new BytePool(4096);
    private OffLineLoadContext loadContext;
    private Handler handler;

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static OfflineManager getInstance() {
        if (ins == null) {
            synchronized (OfflineManager.class) {
                if (ins == null) {
                    ins = new OfflineManager();
                }
            }
        }
        return ins;
    }

    private OfflineManager() {
        cache = new FileCacheStore();
        // Preload cache file index.
        cache.loadIndex();
        // Callbacks go to the main looper whichever thread calls getInstance.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * An offline download is running.
     */
    public boolean isRunning() {
        return loadContext != null && !loadContext.isFinished();
    }

    /**
     * Start offline downloading task.
     */
    @Override
    public void start(OffLineLoadContext context) {
        // Cancel current (if running one) first.
        if (loadContext != null && !loadContext.isFinished()) {
            // cancel only sets the flag, so the old task may still be running when the new context
            // is stored.
            cancel();
        }
        this.loadContext = context;
        // Create a downloading task.
        Runnable task = createTask(context);
        // Finally execute the task on the single thread executor.
        executor.execute(task);
    }

    @Override
    public void cancel() {
        if (loadContext != null) {
            loadContext.setFinished(true);
        }
    }

    private Runnable createTask(OffLineLoadContext loadContext) {
        return new OfflineLoadTask(loadContext, bufferPool, cache, handler);
    }

    @Override
    public DocUnit getDocUnit(String id) {
        String key = OfflineUtils.formatApiUrl(id);
        Serializable input = cache.get(key);
        // The key matches the one fetchChannelDocs writes docs under; an entry of another type
        // also yields null.
        if (input == null || !(input instanceof DocUnit)) {
            return null;
        }
        return (DocUnit)input;
    }

    @Override
    public boolean hasCachedFiles() {
        boolean hasCache = false;
        CacheStore c = cache;
        // Only a FileCacheStore can list files; true needs at least one.
        if (c instanceof FileCacheStore) {
            File[] cached = ((FileCacheStore)c).listFiles();
            if (cached != null && cached.length > 0) {
                hasCache = true;
            }
        }
        return hasCache;
    }
}
