/*
 * Builds one process-wide set of executors when the class loads: a cached thread pool on a plain
 * JVM or a background executor service on Android, a single-thread scheduler, and a depth-limited
 * executor. getThreadPool and getExecutor expose the pool and the depth-limited executor, and the
 * latter falls back to the pool when nesting grows deep.
 */
package unnamed;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Singleton holding the shared executors: a background thread pool, a scheduler,
 * and an executor that runs tasks inline until the nesting depth gets too large.
 */
final class ExecutorHolder {
    private static final ExecutorHolder instance = new ExecutorHolder();
    private final ExecutorService threadPool;
    private final ScheduledExecutorService scheduler;
    private final Executor executor;

    /**
     * A missing property counts as not Android; the match ignores case.
     */
    private static boolean isAndroidRuntime() {
        // Detects Android by the java.runtime.name system property.
        final String property = System.getProperty("java.runtime.name");
        if (property == null) {
            return false;
        }
        return property.toLowerCase(Locale.US).contains("android");
    }

    private ExecutorHolder() {
        threadPool = !isAndroidRuntime() ? Executors.newCachedThreadPool() : AsyncExecutors.newBackgroundExecutorService();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        executor = new DepthLimitedExecutor();
    }

    public static ExecutorService getThreadPool() {
        return instance.threadPool;
    }

    static Executor getExecutor() {
        return instance.executor;
    }

    static class DepthLimitedExecutor implements Executor {
        /**
         * Nesting depth per thread; no entry means depth 0.
         */
        private ThreadLocal<Integer> depth = new ThreadLocal<>();

        private DepthLimitedExecutor() {}

        private int incrementDepth() {
            Integer depth = this.depth.get();
            int mdepth = 0;
            if (depth != null) {
                mdepth = depth;
            }
            this.depth.set(mdepth + 1);
            return mdepth + 1;
        }

        /**
         * Removes the entry when depth reaches 0, so idle threads keep no thread-local value.
         */
        private int decrementDepth() {
            Integer depth = this.depth.get();
            int mdepth = 0;
            if (depth != null) {
                mdepth = depth;
            }
            int newDepth = mdepth - 1;
            if (newDepth == 0) {
                this.depth.remove();
            } else {
                this.depth.set(newDepth);
            }
            return newDepth;
        }

        @Override
        public void execute(Runnable command) {
            // The call counts itself first: the outermost call is depth 1, so up to 15 nested
            // calls run on this thread and the 16th is queued.
            int depth = incrementDepth();
            try {
                if (depth <= 15) {
                    // Run inline; once nested deeper than 15, hand off to the pool
                    // so the call stack stays bounded.
                    command.run();
                } else {
                    ExecutorHolder.getThreadPool().execute(command);
                }
            } finally {
                // Runs even if the command throws or was handed off, keeping the count matched to
                // the increment.
                decrementDepth();
            }
        }
    }
}
