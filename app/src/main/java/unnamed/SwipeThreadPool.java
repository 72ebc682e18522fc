/*
 * Sets up a static `ThreadPoolExecutor` sized from the processor count, with numbered "SmartSwipe"
 * threads and a queue bounded at 128, plus a static bit helper.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SwipeThreadPool {
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 CPUs this gives a core size of 3 and a maximum of 5. With 1 CPU both are 2. Threads
     * beyond the core size start only once the queue is full, and idle ones end after 10 seconds.
     */
    private static final int corePoolSize = Math.max(2, cpuCount - 1);
    private static final int maxPoolSize = cpuCount + 1;

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "SmartSwipe #" + threadCounter.getAndIncrement());
        }
    };

    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(128);

    private static final Executor executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 10,
            TimeUnit.SECONDS, workQueue, threadFactory);

    // flips the low two bits if any of them is set, otherwise flips bits 2 and 3
    public static int mod4Adjust(int num) {
        // For example, 5 (binary 0101) has low bits set, so (5^3)&3 gives 2. For 4 (binary 0100),
        // (4^12)&12 gives 8.
        if ((num & 0x3) != 0 ) {
            return (num ^ 3) & 3;
        } else {
            return (num ^ 12) & 12;
        }
    }
}
