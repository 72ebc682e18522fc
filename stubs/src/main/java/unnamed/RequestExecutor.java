// Stand-in for the Tencent Weibo SDK's request executor. This build reaches no Tencent Weibo
// server, so every request ends at once as failed, with no answer.
package unnamed;

import android.content.Context;

public class RequestExecutor {

    /**
     * Told once when a request has ended; answer is the server's text in the asked format, null
     * when none came.
     */
    public interface Callback {
        void onResult(boolean success, String answer);
    }

    private final ShareRequest request;

    public RequestExecutor(ShareRequest request) {
        this.request = request;
    }

    public void execute(Context context, String format, Callback callback) {
        if (callback != null) {
            callback.onResult(false, null);
        }
    }
}
