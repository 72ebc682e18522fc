/*
 * Writes fetched results to the cache on its own thread: each PrioritizedRequest taken from the
 * write queue has its data stored under the request's display URL, and then that URL is marked as
 * requested.
 */
package unnamed;

import java.io.Serializable;
import java.util.concurrent.BlockingQueue;

public class CacheWriterDispatcher<Result> extends Thread {
	protected final BlockingQueue<PrioritizedRequest<Result>> writeQueue;
	protected volatile boolean quit = false;
	/**
	 * Static, so each new dispatcher replaces it, and clearCache() uses the last one set.
	 */
	protected static CacheStore cache;

	public CacheWriterDispatcher(
			BlockingQueue<PrioritizedRequest<Result>> writeQueue,
			CacheStore cache) {
		this.writeQueue = writeQueue;
		CacheWriterDispatcher.cache = cache;
	}

	@Override
	public void run() {
		AppLogger.logInfo("newsapp", "CacheWriterDispatcher start");
		while (true) {
			PrioritizedRequest<Result> prioritized = null;
			try{
			try {
				prioritized = writeQueue.take();
			} catch (InterruptedException e) {
				if (quit) {
					return;
				}
				continue;
			}
			
				// Any exception here, such as data that is not Serializable, skips both the put
				// and markRequested for this entry.
				cache.put(prioritized.request.getDisplayUrl(),
						(Serializable) prioritized.response.data);
				cache.markRequested(prioritized.request.getDisplayUrl());
				
			}catch(Exception e){
				continue;
			}

		}

	}

	public void quit() {
		quit = true;
		interrupt();
	}

	public static void clearCache() {
		cache.clearRequestTimes();
	}
}
