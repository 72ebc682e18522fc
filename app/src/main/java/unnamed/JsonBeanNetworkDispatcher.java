/*
 * Fetches requests over the network on its own thread. Each request taken from the input queue is
 * checked with the cache's canRequest on its display URL, then fetched and parsed, and the result
 * is set on its BeanRequest. A successful result with a post action is delivered at once; when it
 * should be cached and is Serializable, it is also put on the parsed queue for writing. Refused or
 * failed requests go back to the pending queue unless their status calls for delivering failure.
 */
package unnamed;

import android.os.Process;

import com.jaltavia.loader.Request;

import java.io.Serializable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

public class JsonBeanNetworkDispatcher<Result> extends NetworkDispatcher<Result> {
	private PriorityBlockingQueue<PrioritizedRequest<Result>> parsedQueue;
	public JsonBeanNetworkDispatcher(
			BlockingQueue<Request<Result>> pendingQueue,
			BlockingQueue<Request<Result>> inputQueue, CacheStore cache,
			Network network,
			PriorityBlockingQueue<PrioritizedRequest<Result>> parsedQueue) {
		super(pendingQueue, inputQueue, cache, network);
		this.parsedQueue = parsedQueue;
	}

	@Override
	public void quit() {
		quit = true;
		interrupt();
	}

	@Override
	public void run() {
		AppLogger.logInfo("newsapp", "JsonBeanNetworkDispatcher start");
		Process.setThreadPriority(7);
		Request<Result> request = null;
		while (true) {
			boolean failDelivered = false;
			Object data = null;
				try {
				try {
					request = inputQueue.take();
				} catch (InterruptedException e) {
					if (quit) {
						return;
					}
					continue;
				}
				if (request.isCanceled()) {
					request.finish("canceled");
					AppLogger.logInfo("newsapp", "cancel request "
							+ request.getUrl());
					continue;
				}
				// The cast expects a JsonRequest. Any other type throws, and the outer catch
				// delivers failure. The listener's onResponse runs before the fetch.
				if(((JsonRequest<Result>)request).getListener()!=null){
					((JsonRequest<Result>)request).getListener().onResponse((BeanRequest) request.getRequestSpec());
				}
					// A refused URL is not fetched; status 259 marks it before it is parked on the
					// pending queue.
					boolean canRequest = cache
							.canRequest(request.getDisplayUrl());

					if (!canRequest) {
						request.getRequestSpec().setStatus(259);
						pendingQueue.put(request);
						continue;
					} else {
						boolean success = true;
						NetworkResponse<Result> response = null;
						try {
							NetworkResponse2 httpResponse = network.performRequest(request);
							response = request
									.parseNetworkResponse(httpResponse);
							data = response.data;
						} catch (Exception e) {
							success = false;
							AppLogger.logWarningWithThrowable(
									"newsapp",
									"Exception occur while downloading url "
											+ request.getRequestSpec().getUrl(),
									e);
						}

						BeanRequest<?, ?, Result> beanRequest = request
								.getRequestSpec();
						beanRequest.setResult(data);
						if (success && data != null) {

							beanRequest
									.addFlags(513);
							request.onPrepare();
							if (beanRequest.getPostAction() != null) {

								// response is non-null here because data was read from it.
								if (beanRequest.shouldCache()
										&& response.data instanceof Serializable) {
									PrioritizedRequest<Result> prioritized = new PrioritizedRequest<Result>();
									prioritized.request = request;
									prioritized.response = response;
									// parsedQueue orders entries by PrioritizedRequest sequence,
									// so the newest entry is taken first.
									parsedQueue.put(prioritized);
								}
								request.deliverSuccess();
								continue;
							}
						}

						// Any other status, including a result that has no post action, sends the
						// request back to the pending queue.
						if (257 == beanRequest.getStatus()
								|| 258 == beanRequest
										.getStatus()) {
							failDelivered = true;
							request.deliverFailure();
						} else {
							try {
								pendingQueue.put(request);
								continue;
							} catch (InterruptedException e) {
								if (quit) {
									return;
								}
								continue;
							}
						}
					}

			} catch (Exception e) {
				// failDelivered prevents a second failure delivery when deliverFailure itself
				// threw.
				if (!failDelivered && request != null) {
					request.deliverFailure();
				}
				AppLogger
						.logWarningWithThrowable("newsapp",
								"Unhandled Exception occur in JsonBeanNetworkDispatcher",
								e);
			}

		}
	}

}
