package unnamed;

/**
 * Callback of a request (BeanRequest) for screens that handle only some of its steps: each step of
 * {@link LoadListener} does nothing unless overridden. postExecut runs after the response is parsed
 * (a check may clear the result), then loadComplete or loadFail on the main thread.
 */
public interface RequestListener<Result> extends LoadListener<Result> {

    @Override
    default void postExecut(BeanRequest<?, ?, Result> request) {
    }

    @Override
    default void loadComplete(BeanRequest<?, ?, Result> request) {
    }

    @Override
    default void loadFail(BeanRequest<?, ?, Result> request) {
    }
}
