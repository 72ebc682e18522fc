/*
 * Supplies two kinds of executors: a new thread pool sized from the CPU count for background work,
 * and a shared executor that posts tasks to the Android main thread. The main-thread executor
 * belongs to a single instance created eagerly when the class loads.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class AsyncExecutors {
    private static final AsyncExecutors sInstance = new AsyncExecutors();
    private static final int CPU_COUNT;
    static final int CORE_POOL_SIZE;
    static final int MAXIMUM_POOL_SIZE;
    private final Executor mainThreadExecutor = new MainThreadExecutor();

    static {
        // With 4 processors, the pool gets 5 core threads and a maximum of 9.
        CPU_COUNT = Runtime.getRuntime().availableProcessors();
        CORE_POOL_SIZE = CPU_COUNT + 1;
        MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    }

    private AsyncExecutors() {
    }

    public static ExecutorService newBackgroundExecutorService() {
        // The queue is unbounded, so once all core threads are busy, further tasks wait in the
        // queue instead of starting extra threads. With core timeout on, idle threads all exit
        // after 1 second.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        setAllowCoreThreadTimeOut(executor, true);
        return executor;
    }

    @SuppressLint({"NewApi"})
    public static void setAllowCoreThreadTimeOut(ThreadPoolExecutor executor, boolean allow) {
        // allowCoreThreadTimeOut exists from API level 9; on older devices the call is skipped and
        // core threads stay alive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            executor.allowCoreThreadTimeOut(allow);
        }

    }

    public static Executor getMainThreadExecutor() {
        return sInstance.mainThreadExecutor;
    }

    static class MainThreadExecutor implements Executor {
        private MainThreadExecutor() {
        }

        @Override
        public void execute(Runnable runnable) {
            (new Handler(Looper.getMainLooper())).post(runnable);
        }
    }
}
