package unnamed;

/**
 * A LoadListener under the callback names the pages use: the parse step reaches onPostLoad (or
 * onLoadStart), a result onLoadComplete (or onLoadSuccess, onDataReceived), a failure
 * onLoadFailed (or onLoadFail). A page overrides the names it uses.
 */
public interface BeanRequestCallback<T> extends LoadListener<T> {

    @Override
    default void postExecut(BeanRequest<?, ?, T> request) {
        onPostLoad(request);
    }

    @Override
    default void loadComplete(BeanRequest<?, ?, T> request) {
        onLoadComplete(request);
    }

    @Override
    default void loadFail(BeanRequest<?, ?, T> request) {
        onLoadFailed(request);
    }

    default void onPostLoad(BeanRequest<?, ?, T> request) {
        onLoadStart(request);
    }

    default void onLoadStart(BeanRequest<?, ?, T> request) {
    }

    default void onLoadComplete(BeanRequest<?, ?, T> request) {
        onLoadSuccess(request);
    }

    default void onLoadSuccess(BeanRequest<?, ?, T> request) {
        onDataReceived(request);
    }

    default void onDataReceived(BeanRequest<?, ?, T> request) {
    }

    default void onLoadFailed(BeanRequest<?, ?, T> request) {
        onLoadFail(request);
    }

    default void onLoadFail(BeanRequest<?, ?, T> request) {
    }
}
