package unnamed;

/**
 * Request callback in start / complete / fail form: a LoadListener whose steps are passed on as
 * onStart (after the response is parsed, before it is delivered), onComplete and onFail.
 */
public interface ReportBodyCallback<Result> extends LoadListener<Result> {

    void onStart(BeanRequest<?, ?, Result> request);

    void onComplete(BeanRequest<?, ?, Result> request);

    void onFail(BeanRequest<?, ?, Result> request);

    @Override
    default void postExecut(BeanRequest<?, ?, Result> beanRequest) {
        onStart(beanRequest);
    }

    @Override
    default void loadComplete(BeanRequest<?, ?, Result> beanRequest) {
        onComplete(beanRequest);
    }

    @Override
    default void loadFail(BeanRequest<?, ?, Result> beanRequest) {
        onFail(beanRequest);
    }
}
