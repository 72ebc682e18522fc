package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.jaltavia.loader.Request;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's request queue. A request starts at the cache or at the network as its load mode says
 * (see BeanRequest); the cache dispatcher answers from the disk cache and passes misses on to the
 * network dispatchers, which fetch, parse and deliver, and hand cacheable results to the writer.
 * Results are delivered on the main thread through getHandler().
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class CacheRequestQueue {

    private static final int NETWORK_THREAD_POOL_SIZE = 4;

    private final DiskCache cache;

    private final Network network;

    private final PriorityBlockingQueue<Request> cacheQueue = new PriorityBlockingQueue<Request>();

    private final PriorityBlockingQueue<Request> networkQueue = new PriorityBlockingQueue<Request>();

    private final PriorityBlockingQueue<PrioritizedRequest> parsedQueue = new PriorityBlockingQueue<PrioritizedRequest>();

    /**
     * Every added request until it finishes; workers finish requests from their own threads.
     */
    private final Set<Request<?>> currentRequests = new HashSet<Request<?>>();

    private final AtomicInteger sequenceGenerator = new AtomicInteger();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Pool pool = new Pool();

    private CacheDispatcher cacheDispatcher;

    private final JsonBeanNetworkDispatcher[] networkDispatchers = new JsonBeanNetworkDispatcher[NETWORK_THREAD_POOL_SIZE];

    private CacheWriterDispatcher cacheWriter;

    public CacheRequestQueue(DiskCache cache, Network network) {
        this.cache = cache;
        this.network = network;
    }

    /**
     * Starts the dispatcher threads; a running queue is stopped first, so no old thread is left
     * beside the new ones.
     */
    public void start() {
        stop();
        cacheDispatcher = new CacheDispatcher(cacheQueue, networkQueue, cache);
        cacheDispatcher.start();
        for (int i = 0; i < networkDispatchers.length; i++) {
            networkDispatchers[i] = new JsonBeanNetworkDispatcher(cacheQueue, networkQueue, cache, network, parsedQueue);
            networkDispatchers[i].start();
        }
        cacheWriter = new CacheWriterDispatcher(parsedQueue, cache);
        cacheWriter.start();
    }

    public void stop() {
        if (cacheDispatcher != null) {
            cacheDispatcher.quit();
            cacheDispatcher = null;
        }
        for (int i = 0; i < networkDispatchers.length; i++) {
            if (networkDispatchers[i] != null) {
                networkDispatchers[i].quit();
                networkDispatchers[i] = null;
            }
        }
        if (cacheWriter != null) {
            cacheWriter.quit();
            cacheWriter = null;
        }
    }

    /**
     * Queues a request: loads in mode 258 or 259 and forced refreshes go to the network first,
     * the others to the cache.
     */
    public <T> Request<T> add(Request<T> request) {
        if (request == null) {
            return null;
        }
        request.setQueue(this);
        request.setRequestId(sequenceGenerator.incrementAndGet());
        synchronized (currentRequests) {
            currentRequests.add(request);
        }
        BeanRequest<?, ?, T> spec = request.getRequestSpec();
        int mode = spec.getStatus();
        if (mode == 258 || mode == 259 || spec.isForceRefresh()) {
            networkQueue.add(request);
        } else {
            cacheQueue.add(request);
        }
        return request;
    }

    /**
     * Called by a request when it is delivered or cancelled.
     */
    public void finish(Request<?> request) {
        synchronized (currentRequests) {
            currentRequests.remove(request);
        }
    }

    /**
     * Cancels every queued request whose tag is the given object, e.g. the page that loads it.
     */
    public void cancelAll(Object tag) {
        if (tag == null) {
            return;
        }
        List<Request<?>> canceled = new ArrayList<Request<?>>();
        synchronized (currentRequests) {
            for (Request<?> request : currentRequests) {
                if (request.getTag() == tag) {
                    canceled.add(request);
                }
            }
        }
        for (Request<?> request : canceled) {
            request.cancel();
        }
    }

    public void cancel(Object tag) {
        cancelAll(tag);
    }

    /**
     * Cancels every queued request that carries the user's login token (isTokenRequired), e.g.
     * when another user has just logged in.
     */
    public void cancelTokenRequests() {
        List<Request<?>> canceled = new ArrayList<Request<?>>();
        synchronized (currentRequests) {
            for (Request<?> request : currentRequests) {
                BeanRequest<?, ?, ?> spec = request.getRequestSpec();
                if (spec != null && spec.isTokenRequired()) {
                    canceled.add(request);
                }
            }
        }
        for (Request<?> request : canceled) {
            request.cancel();
        }
    }

    public void cancelRequests(Object tag) {
        cancelAll(tag);
    }

    public Handler getHandler() {
        return handler;
    }

    public DiskCache getCache() {
        return cache;
    }

    public DiskCache getDiskCache() {
        return cache;
    }

    public DiskCache getCacheManager() {
        return cache;
    }

    public DiskCache getObjectCache() {
        return cache;
    }

    public Pool getPool() {
        return pool;
    }

    /**
     * True while the pool is stopped: image loads are held back until resumeAll.
     */
    public boolean isPaused() {
        return pool.stopped;
    }

    public void resumeAll() {
        pool.stopped = false;
    }

    /**
     * The loading pool; it is stopped while the app is in the background.
     */
    public static class Pool {

        private volatile boolean stopped = false;

        public void stop() {
            stopped = true;
        }
    }
}
