package unnamed;

/**
 * Request lifecycle hooks. onFailure receives the error code and the response body as a string.
 */
public interface ResponseCallback {
    void onRequestStart();

    void onFailure(int code, String responseBody);

    void onSuccess();

    void onFinish();
}
