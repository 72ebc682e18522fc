package unnamed;

/**
 * Hears how a comment's media upload ends for the input: the input is reset after a send, or the
 * send is dropped. Each screen overrides what it shows; the rest does nothing.
 */
public interface UploadResultListener {

    default void onInputReset() {
    }

    default void onInputCancelled(String targetUrl) {
    }
}
