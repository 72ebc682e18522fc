/*
 * Callbacks for a bean request's completion, post-execution step and failure.
 */
package unnamed;

public interface LoadListener<Result> {
	void loadComplete(BeanRequest<?, ?, Result> beanRequest);
	void postExecut(BeanRequest<?, ?, Result> beanRequest);
	void loadFail(BeanRequest<?, ?, Result> beanRequest);
}
