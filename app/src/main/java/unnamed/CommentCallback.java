package unnamed;

/**
 * Told how the sending of a live comment (text, voice or files) ends. Each outcome carries the
 * action that goes with it: nothing more after a success, the retry prompt after a failure.
 */
public interface CommentCallback {

    /** What to run for an outcome. */
    interface Action {
        void execute();
    }

    void onPublishSuccess(Action doAction);

    void onPublishFailed(Action retryAction);
}
