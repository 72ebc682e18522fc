package unnamed;

import android.os.Process;

import com.jaltavia.loader.Request;

import java.io.Serializable;
import java.util.concurrent.BlockingQueue;

/**
 * One of RequestQueue's download workers. It takes the plain (not JSON) requests from the network
 * queue, fetches them over the app's OkHttp stack and parses them with the request's own parser,
 * puts cacheable results into the disk cache under the request's url, and hands the result or the
 * failure to the ResponseDelivery.
 */
public class CacheWorker<Result> extends NetworkDispatcher<Result> {

	private final ResponseDelivery delivery;

	public CacheWorker(BlockingQueue<Request<Result>> cacheQueue, BlockingQueue<Request<Result>> networkQueue,
			CacheStore cache, ResponseDelivery delivery) {
		super(cacheQueue, networkQueue, cache, new Network(new OkHttpStack()));
		this.delivery = delivery;
	}

	@Override
	public void run() {
		AppLogger.logInfo("newsapp", "CacheWorker start");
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
				NetworkResponse<Result> response = request.parseNetworkResponse(network.performRequest(request));
				Result data = response != null ? response.data : null;
				BeanRequest<?, ?, Result> beanRequest = request.getRequestSpec();
				beanRequest.setResult(data);
				if (data == null) {
					delivery.postError(request);
					continue;
				}
				beanRequest.addFlags(513);
				request.onPrepare();
				if (beanRequest.shouldCache() && data instanceof Serializable) {
					cache.put(request.getDisplayUrl(), (Serializable) data);
				}
				delivery.postResponse(request);
			} catch (Exception e) {
				AppLogger.logWarningWithThrowable("newsapp", "Exception occur while downloading url " + request.getUrl(), e);
				delivery.postError(request);
			}
		}
	}
}
