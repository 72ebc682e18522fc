/*
 * Runs the cache lookup loop on its own thread. It takes requests from the cache queue, finds
 * cached data (a stored object for a JsonRequest, a file path for other requests) and sets that
 * data as the BeanRequest result. A hit with a post action delivers success at once and, if
 * refresh-after-hit is set, re-submits the bean request through the app's request queue. In every
 * other case the status decides between delivering failure and passing a JsonRequest on to the
 * network queue.
 */
package unnamed;

import android.os.Process;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.jaltavia.loader.Request;

import java.util.concurrent.BlockingQueue;

public class CacheDispatcher<Result> extends Thread {
	private final BlockingQueue<Request<Result>> cacheQueue;
	private final BlockingQueue<Request<Result>> networkQueue;
	private final CacheStore cache;
	/**
	 * Volatile so the loop sees it after quit() interrupts the blocked take.
	 */
	private volatile boolean quit = false;

	public CacheDispatcher(BlockingQueue<Request<Result>> cacheQueue,
			BlockingQueue<Request<Result>> networkQueue, CacheStore cache) {
		this.cacheQueue = cacheQueue;
		this.networkQueue = networkQueue;
		this.cache = cache;
	}

	public void quit() {
		quit = true;
		interrupt();
	}

	@Override
	public void run() {
		AppLogger.logInfo("newsapp", "CacheDispatcher start");
		Request<Result> request = null;
		Process.setThreadPriority(6);
		// Loaded once, on this thread, before the first lookup.
		cache.loadIndex();
		while (true) {
			// Set just before deliverFailure so that, if delivery throws, the catch does not
			// deliver a second failure.
			boolean failDelivered = false;
			Object data = null;
			try {
				request = cacheQueue.take();
			
				if (request.isCanceled()) {
					request.finish("canceled");
					continue;
				}

				BeanRequest<?, ?, ?> beanRequest = request.getRequestSpec();
				if (request instanceof JsonRequest) { // JsonRequest
					String key = beanRequest.getCacheKey();
					if (TextUtils.isEmpty(key)) {
						data = cache.getCachedObject(request.getUrl());
					} else {
						data = cache.getCachedObjectByKey(key);
					}
				} else {
					String path = cache.getFilePath(request.getUrl());
					if (path != null) {
						data = path;
					} else {
						// 取url缓存失败时，按网络类型取displayUrl的缓存
						if (NetworkUtils.getNetType() == 2 ||
							NetworkUtils.getNetType() == 0) {
							data = cache.getFilePath(request.getDisplayUrl());
						}
					}

				}

				// Set even when null, so a miss replaces any earlier result.
				beanRequest.setResult(data);
				if (data != null) {
					beanRequest.addFlags(512);
					request.onPrepare();
					// A hit without a post action falls through to the status check below, just as
					// a miss does.
					if (beanRequest.getPostAction() != null) {
						request.deliverSuccess();
						if (beanRequest.isRefreshAfterHit()) {
							IfengNewsApp
									.getInstance()
									.getRequestQueue()
									.getHandler()
									.post(new Runnable() {

										@Override
										public void run() {
											// Runs later on the handler's thread and builds a
											// fresh task from the same bean request after the
											// cached success was delivered.
											IfengNewsApp
													.getInstance()
													.getRequestQueue()
													.add(RequestFactory
															.submitTask(beanRequest));

										}
									});
						}
						continue;
					}

				}
				if (259 == beanRequest.getStatus()
						|| 256 == beanRequest.getStatus()) {
					failDelivered = true;
					request.deliverFailure();
				} else {
					// 网络请求
					if (request instanceof JsonRequest) {
						// A miss on a non-JsonRequest is not forwarded anywhere.
						networkQueue.add(request);
					}

				}

			} catch (InterruptedException e) {
				// An interrupt without quit is ignored and the loop waits again.
				if (quit) {
					return;
				}
				continue;
			} catch (IllegalStateException e) {
				if (!failDelivered && request != null) {
					request.deliverFailure();
				}
				e.printStackTrace();
				AppLogger.logWarningWithThrowable("newsapp",
						"Unhandled Exception occur in CacheDispatcher", e);
			}
		}
	}
}
