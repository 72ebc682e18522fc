package unnamed;

/**
 * Told how the publishing of a comment goes: it starts, it is cancelled by the user, it succeeds,
 * or it fails with the server's status and message. Each page overrides what it shows.
 */
public abstract class CommentPublishListener {

    /**
     * The comment is being sent.
     */
    public void onStart() {
        onPreExecute();
    }

    public void onPreExecute() {
    }

    public void onProgress() {
    }

    public void onCancel() {
    }

    public void onSuccess() {
    }

    public void onFail(int statusType, String errorMessage) {
    }

    /**
     * The server has answered, after onSuccess or onFail.
     */
    public void onFinish() {
    }
}
