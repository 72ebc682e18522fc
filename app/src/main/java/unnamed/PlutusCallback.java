package unnamed;

/**
 * The answer of an ad request made through PlutusRequest: the ads (a list or a single ad, as the
 * request selects), or the failure.
 */
public interface PlutusCallback<T> {

    void onSuccess(T result);

    default void onFailure(Throwable e) {
    }
}
