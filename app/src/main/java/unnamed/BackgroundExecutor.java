package unnamed;

import java.util.concurrent.ExecutorService;

/**
 * Runs blocking work (network checks, uploads) off the caller's thread, on the app's shared
 * background pool.
 */
public class BackgroundExecutor {

    private BackgroundExecutor() {
    }

    public static void execute(Runnable task) {
        ExecutorService pool = ExecutorHolder.getThreadPool();
        pool.execute(task);
    }
}
