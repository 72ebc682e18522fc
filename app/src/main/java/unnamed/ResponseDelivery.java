package unnamed;

import android.os.Handler;

import com.jaltavia.loader.Request;

/**
 * Hands the results of RequestQueue's workers to their callbacks on the handler's thread (the
 * main thread), and finishes each request so its queue can release the requests waiting on it.
 */
public class ResponseDelivery {

    private final Handler handler;

    public ResponseDelivery(Handler handler) {
        this.handler = handler;
    }

    /**
     * The request's result is set on its BeanRequest; the callback's onSuccess runs on the
     * handler. A canceled request is only finished.
     */
    public <Result> void postResponse(final Request<Result> request) {
        if (request.isCanceled()) {
            request.finish("canceled");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (request.getCallback() != null) {
                    request.getCallback().onSuccess(request.getRequestSpec());
                }
            }
        });
        request.finish("success");
    }

    /**
     * The callback's onFailure runs on the handler. A canceled request is only finished.
     */
    public <Result> void postError(final Request<Result> request) {
        if (request.isCanceled()) {
            request.finish("canceled");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (request.getCallback() != null) {
                    request.getCallback().onFailure(request.getRequestSpec());
                }
            }
        });
        request.finish("fail");
    }
}
