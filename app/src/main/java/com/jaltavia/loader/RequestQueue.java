/*
 * Sends each request to one of three priority queues that worker threads take from, tracks
 * in-flight requests so they can be cancelled, and runs at most one disk-cache load per URL at a
 * time. add registers a request and gives it an id. Requests that skip the cache go straight to
 * the JSON or network queue. A cacheable request whose URL is already in flight is held until
 * finish releases it into the cache queue. start must run before anything is dispatched. A
 * main-thread handler clears the disk cache after a delay.
 */
package com.jaltavia.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tortemex.news2.IfengNewsApp;
import com.jaltavia.net.JsonBeanRequest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.CacheDispatcher;
import unnamed.CacheStore;
import unnamed.CacheWorker;
import unnamed.JsonWorker;
import unnamed.NetworkDispatcher;
import unnamed.ResponseDelivery;

/**
 * 一个网络请求队列，用处理网络请求。
 */
public class RequestQueue {
	public interface RequestFilter {
		boolean apply(Request<?> request);
	}

	private static final int DEFAULT_THREAD_POOL_SIZE;

	static {
		final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
		// Half the processor count using integer division, except that one processor gives 1: 8
		// processors give 4, and 3 give 1.
		DEFAULT_THREAD_POOL_SIZE = CPU_COUNT == 1 ? 1 : CPU_COUNT / 2;
	}


	private boolean paused = false;

	/** Number used for generating monotonically-increasing sequence numbers for requests. */
	private AtomicInteger sequenceGenerator = new AtomicInteger();

	/**
	 * A key with a null value means one request for that URL is in flight and nothing waits behind
	 * it. Once a duplicate arrives, the value is the queue of held requests.
	 */
	private final Map<String, Queue<Request<?>>> waitingRequests = new HashMap<String, Queue<Request<?>>>();

	/**
	 * Every read and write is guarded by synchronizing on this set, because add, finish and
	 * cancelAll can be called from different threads.
	 */
	private final Set<Request<?>> currentRequests = new HashSet<Request<?>>();
	private final PriorityBlockingQueue<Request<?>> cacheQueue = new PriorityBlockingQueue<Request<?>>();
	private final PriorityBlockingQueue<Request<?>> networkQueue = new PriorityBlockingQueue<Request<?>>();
	private final PriorityBlockingQueue<Request<?>> jsonQueue = new PriorityBlockingQueue<Request<?>>();
	private final CacheStore diskCache;

	private final ResponseDelivery responseDelivery;

	private CacheDispatcher cacheDispatcher;
	private NetworkDispatcher[] cacheWorkers;
	private NetworkDispatcher[] jsonWorkers;

	private final Handler mainHandler;
	private long lastClearTime = 0;

	public RequestQueue(CacheStore mCache, ResponseDelivery mDelivery) {
		this(mCache, mDelivery, DEFAULT_THREAD_POOL_SIZE);
	}

	public RequestQueue(CacheStore mCache, ResponseDelivery mDelivery, int threadPoolSize) {
		diskCache = mCache;
		responseDelivery = mDelivery;
		this.cacheWorkers = new CacheWorker[threadPoolSize];
		// There is one more JSON worker than the pool size, so a pool of 4 starts 5 JSON workers.
		this.jsonWorkers = new JsonWorker[threadPoolSize+1];
		mainHandler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 64: delayed clear requested, 1000: clear the disk cache now
				switch (msg.what) {
				// The two messages run in sequence, so the cache is cleared about 2 seconds after
				// message 64 is handled.
				case 64:
					RequestQueue.this.onDelayedClear();
					Message nextMsg = this.obtainMessage();
					nextMsg.what = 1000;
					this.sendMessageDelayed(nextMsg, 2000);
					break;
				case 1000:
					RequestQueue.this.clearDiskCache();
					break;
				default:
					break;
				}
			}

		};
	}

	public void start() {
		// Quitting the old threads first means calling start again replaces them rather than
		// running two sets at once.
		stop();

		cacheDispatcher = new CacheDispatcher(cacheQueue, jsonQueue, diskCache);
		cacheDispatcher.start();

		for (int i = 0; i < cacheWorkers.length; i++) {
			NetworkDispatcher cacheWorker = new CacheWorker(cacheQueue, networkQueue, diskCache, responseDelivery);
			cacheWorkers[i] = cacheWorker;
			cacheWorker.start();
		}
		
		for (int i = 0; i < jsonWorkers.length; i++) {
			NetworkDispatcher jsonWorker = new JsonWorker(cacheQueue, jsonQueue, diskCache, responseDelivery);
			jsonWorkers[i] = jsonWorker;
			jsonWorker.start();
		}
	}

	/**
	 * Stops cache dispatcher and all network dispatchers.
	 */
	public void stop() {
		// Dropping pending clear messages keeps a stopped queue from clearing the disk cache
		// later.
		removeClearMessages();
		if (cacheDispatcher != null) {
			cacheDispatcher.quit();
		}

		for (int i = 0; i < cacheWorkers.length; i++) {
			if (cacheWorkers[i] != null) {
				cacheWorkers[i].quit();
			}
		}
		
		for (int i = 0; i < jsonWorkers.length; i++) {
			if (jsonWorkers[i] != null) {
				jsonWorkers[i].quit();
			}
		}
	}

	/**
	 * Schedules a disk cache clear, at most once every 3 seconds.
	 */
	public void clearDiskCacheDelayed() {
		if (IfengNewsApp.getInstance() != null) {
			long curTime = System.currentTimeMillis();
			// Calls within 3000 ms of the last scheduled one are ignored. With a call at 0 and
			// another at 3500, message 64 fires at 3000 and the second call cancels the pending
			// 1000 before scheduling again.
			if (curTime - lastClearTime > 3000L) {
				removeClearMessages();
				lastClearTime = curTime;
				mainHandler.sendEmptyMessageDelayed(64, 3000L);
			}
		}
	}

	private void removeClearMessages() {
		mainHandler.removeMessages(64);
		mainHandler.removeMessages(1000);
	}

	private void onDelayedClear() {
	}

	private void clearDiskCache() {
		diskCache.clear();
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
		resumeImageLoader();
	}

	public boolean isPaused() {
		return paused;
	}

	private void resumeImageLoader() {
		ImageLoader.getInstance().resumePending();
	}


	/**
	 * Gets a sequence number
	 */
	public int getSequenceNumber() {
		// incrementAndGet makes the first id 1, and ids keep rising across every add.
		return sequenceGenerator.incrementAndGet();
	}

	/**
	 * Gets the disk cache for this queue.
	 */
	public CacheStore getDiskCache() {
		return diskCache;
	}

	public Handler getMainHandler() {
		return mainHandler;
	}
	
	/**
	 * 取消所有
	 * @param filter 过滤器
	 */
	public void cancelAll(RequestFilter filter) {
		// The filter runs, and cancel is called, while the lock is held, so add and finish block
		// until the loop ends.
		synchronized (currentRequests) {
			for (Request<?> request : currentRequests) {
				if (filter.apply(request)) {
					request.cancel();
				}
			}
		}
	}

	public void cancelAll(final Object tag) {
		if (tag == null) {
			throw new IllegalArgumentException("Cannot cancelAll with a null tag");
		}
		cancelAll(new RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				// Tags are matched by identity, not equals, so an equal but different object
				// matches nothing.
				return request.getTag() == tag;
			}
		});
	}

	/**
	 * Adds a Request to the dispatch queue.
	 * 
	 * @param request The request to service
	 * @return The passed-in request
	 */
	public <T> Request<T> add(Request<T> request) {
		if (request == null) {
			// A null request is returned as it is, without being registered or queued.
			return request;
		}

		request.setRequestQueue(this);
		synchronized (currentRequests) {
			currentRequests.add(request);
		}
		request.setRequestId(getSequenceNumber());

		// If the request is uncacheable, skip the cache queue and go straight
		// to the network.
		if (!request.getRequestSpec().shouldCache()) {
			if (request instanceof JsonBeanRequest) {
				jsonQueue.add(request);
			} else {
				networkQueue.add(request);
			}
			return request;
		}

		// Insert request into stage if there's already a request with the same cache key in flight.
		synchronized (waitingRequests) {
			// The URL serves as the cache key, so requests are merged by URL alone.
			String cacheKey = request.getUrl();
			if (waitingRequests.containsKey(cacheKey)) {
				Queue<Request<?>> stagedRequests = waitingRequests.get(cacheKey);
				if (stagedRequests == null) {
					// The first duplicate for a URL replaces the null marker with a new list.
					stagedRequests = new LinkedList<Request<?>>();
				}
				stagedRequests.add(request);
				waitingRequests.put(cacheKey, stagedRequests);
				Log.v("ifeng", String.format("Request for cacheKey=%s is in flight, putting on hold.", cacheKey));
			} else {
				// The null value marks this URL as in flight without making a list until a
				// duplicate needs one.
				waitingRequests.put(cacheKey, null);
				cacheQueue.add(request);
			}
		}
		return request;
	}

	/**
	 * Indicates that processing of the given request has finished.
	 * 
	 * <p>
	 * Releases waiting requests for <code>request.getCacheKey()</code> if <code>request.shouldCache()</code>.
	 * </p>
	 */
	void finish(Request<?> request) {
		// Remove from the set of requests currently being processed.
		synchronized (currentRequests) {
			currentRequests.remove(request);
		}

		// Only cacheable requests were ever recorded in waitingRequests, so the others have
		// nothing to release.
		if (request.getRequestSpec().shouldCache()) {
			synchronized (waitingRequests) {
				String cacheKey = request.getUrl();
				// Removing the entry means the next add for this URL goes to the cache queue
				// instead of being held.
				Queue<Request<?>> waitingRequests = this.waitingRequests.remove(cacheKey);
				if (waitingRequests != null) {
					Log.v("ifeng", String.format("Releasing %d waiting requests for cacheKey=%s.", waitingRequests.size(),
							cacheKey));
					// Process all queued up requests.
					cacheQueue.addAll(waitingRequests);
				}
			}
		}
	}
}
