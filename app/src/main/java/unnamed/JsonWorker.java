package unnamed;

import android.os.Process;

import com.jaltavia.loader.Request;

import java.io.Serializable;
import java.util.concurrent.BlockingQueue;

/**
 * One of RequestQueue's JSON workers. It takes requests from the json queue, fetches and parses
 * them over the app's OkHttp stack, writes cacheable results to the disk cache and hands them to
 * the ResponseDelivery. A request the store does not let through yet (canRequest), or whose fetch
 * failed in a load mode that may fall back, goes back to the cache queue with status 259, to be
 * answered from the cache or failed there.
 */
public class JsonWorker<Result> extends NetworkDispatcher<Result> {

	private final ResponseDelivery delivery;

	public JsonWorker(BlockingQueue<Request<Result>> cacheQueue, BlockingQueue<Request<Result>> jsonQueue,
			CacheStore cache, ResponseDelivery delivery) {
		super(cacheQueue, jsonQueue, cache, new Network(new OkHttpStack()));
		this.delivery = delivery;
	}

	@Override
	public void run() {
		AppLogger.logInfo("newsapp", "JsonWorker start");
		Process.setThreadPriority(7);
		while (true) {
			Request<Result> request;
			try {
				request = inputQueue.take();
			} catch (InterruptedException e) {
				if (quit) {
					return;
				}
				continue;
			}
			try {
				if (request.isCanceled()) {
					request.finish("canceled");
					continue;
				}
				if (request instanceof JsonRequest && ((JsonRequest<Result>) request).getListener() != null) {
					((JsonRequest<Result>) request).getListener().onResponse((BeanRequest) request.getRequestSpec());
				}
				BeanRequest<?, ?, Result> beanRequest = request.getRequestSpec();
				if (!cache.canRequest(request.getDisplayUrl())) {
					beanRequest.setStatus(259);
					pendingQueue.put(request);
					continue;
				}
				Result data = null;
				try {
					NetworkResponse<Result> response = request.parseNetworkResponse(network.performRequest(request));
					if (response != null) {
						data = response.data;
					}
				} catch (Exception e) {
					AppLogger.logWarningWithThrowable("newsapp", "Exception occur while downloading url " + request.getUrl(), e);
				}
				beanRequest.setResult(data);
				if (data != null) {
					beanRequest.addFlags(513);
					request.onPrepare();
					if (beanRequest.shouldCache() && data instanceof Serializable) {
						cache.put(request.getDisplayUrl(), (Serializable) data);
						cache.markRequested(request.getDisplayUrl());
					}
					delivery.postResponse(request);
				} else if (257 == beanRequest.getStatus() || 258 == beanRequest.getStatus()) {
					delivery.postError(request);
				} else {
					beanRequest.setStatus(259);
					pendingQueue.put(request);
				}
			} catch (Exception e) {
				AppLogger.logWarningWithThrowable("newsapp", "Unhandled Exception occur in JsonWorker", e);
				delivery.postError(request);
			}
		}
	}
}
