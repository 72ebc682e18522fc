/*
 * Wraps a bean request in a transport request and adds it to the request queue.
 */
package unnamed;

import com.jaltavia.loader.Request;

public class RequestLoader {
	private final CacheRequestQueue requestQueue;

	public RequestLoader(CacheRequestQueue newsRequestQueue) {
		requestQueue = newsRequestQueue;
	}

	public <Target, Result> void enqueue(
			final BeanRequest<?, Target, Result> beanRequest) {
		Request<Result> request;
		// True when there is no entity: such requests become a JsonRequest, and the rest become a
		// MultipartRequest carrying the entity.
		if (!(beanRequest.getEntity() == null ? false : true)) {
			request = new JsonRequest<Result>(beanRequest,
					new Request.ResultCallback<Result>() {
						@Override
						public void onSuccess(
								BeanRequest<?, ?, Result> callbackRequest) {
							// Uses the captured bean request's tag, not the callback argument;
							// only a LoadListener tag is notified, and other tags are ignored.
							Object tag = beanRequest.getTag();
							if (tag instanceof LoadListener) {
								((LoadListener<Result>) tag)
										.loadComplete(beanRequest);
							}

						}

						@Override
						public void onFailure(
								BeanRequest<?, ?, Result> callbackRequest) {
							Object tag = beanRequest.getTag();
							if (tag != null && tag instanceof LoadListener) {
								((LoadListener<Result>) tag)
										.loadFail(beanRequest);
							}

						}
					});
		} else {
			// The multipart callbacks behave the same way as the JSON ones above.
			request = new MultipartRequest<Result>(beanRequest,
					new Request.ResultCallback<Result>() {
						@Override
						public void onSuccess(
								BeanRequest<?, ?, Result> callbackRequest) {
							Object tag = beanRequest.getTag();
							if (tag instanceof LoadListener) {
								((LoadListener<Result>) tag)
										.loadComplete(beanRequest);
							}
						}

						@Override
						public void onFailure(
								BeanRequest<?, ?, Result> callbackRequest) {
							Object tag = beanRequest.getTag();
							if (tag instanceof LoadListener) {
								((LoadListener<Result>) tag)
										.loadFail(beanRequest);
							}

						}
					}, beanRequest.getEntity());
		}
		// Copied before add, so the queued request already carries the caller's tag.
		request.setTag(beanRequest.getTag());
		requestQueue.add(request);

	}
}
