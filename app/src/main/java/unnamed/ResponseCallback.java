package unnamed;

/**
 * Request lifecycle hooks. onFailure receives i and the response body as a string.
 */
public interface ResponseCallback {
    void onStart3();

    void onFailure(int i, String responseBody);

    void onSuccess();

    void onFinish();
}
