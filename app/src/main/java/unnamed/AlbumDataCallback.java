package unnamed;

/**
 * The answer of an AlbumDataRequest: the parsed AlbumData, or the failure (with the parsed data
 * when the server answered with an error, else null).
 */
public interface AlbumDataCallback {

    void onSuccess(Object result);

    default void onFailure(Object error) {
        onFail(error);
    }

    default void onFail(Object error) {
    }
}
