/*
 * Abstract network request that pairs a BeanRequest spec with a ResultCallback. Queues order
 * requests through compareTo: higher priority first, and lower request id first at equal priority.
 * The body is the spec's params, form-URL-encoded in the params charset. When the download ends,
 * deliverSuccess or deliverFailure posts the callback to the handler of the queue that holds the
 * request, then calls finish on every queue that was set. Cancelling notifies onCancel and drops
 * the callback, so later deliveries only finish the request.
 */
package com.jaltavia.loader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import unnamed.AppLogger;
import unnamed.BeanRequest;
import unnamed.CacheRequestQueue;
import unnamed.DefaultRetryPolicy;
import unnamed.NetworkResponse;
import unnamed.NetworkResponse2;
import unnamed.RetryPolicy;

public abstract class Request<Result> implements Comparable<Object> {

    private ResultCallback<Result> callback;

    /**
     * Must not be null at construction, since its flag and priority are read there; the other
     * getters except getUrl use it without a check.
     */
    private final BeanRequest<?, ?, Result> requestSpec;

    private final int flags;

    private boolean canceled = false;

    private Priority priority = Priority.NORMAL;

    private Integer requestId;

    private RetryPolicy retryPolicy;

    private CacheRequestQueue queue;

    /**
     * The older request queue (RequestQueue) that holds this request, if it was added there; it is
     * told when the request finishes, and its main handler delivers the result.
     */
    private RequestQueue requestQueue;

    private Object tag;

    @Override
    public int compareTo(Object o) {
        // Any object other than a Request fails this cast.
        return comparePriority((Request) o);
    }

    /**
     * HIGH (ordinal 2) against NORMAL (ordinal 1) gives 1 - 2 = -1, so the HIGH request sorts
     * first; at equal priority the lower id comes first, so id 3 against 7 gives -4.
     */
    public int comparePriority(Request<Result> other) {

        Priority left = this.getPriority();
        Priority right = other.getPriority();

        if (left == null || right == null) {
            // If either priority is null, this request is ranked after the other.
            return 1;
        }

        if (left == right) {
            // Both requests need setRequestId first, because the Integer ids are unboxed here.
            return requestId - other.requestId;
        }

        return right.ordinal() - left.ordinal();
    }

    public abstract static class ResultCallback<Result> {
        public abstract void onSuccess(BeanRequest<?, ?, Result> bean);

        public abstract void onFailure(BeanRequest<?, ?, Result> bean);

        public void onCancel(BeanRequest<?, ?, Result> bean) {
        };
    }

    public Request(BeanRequest<?, ?, Result> bean, ResultCallback<Result> callback) {
        this.requestSpec = bean;
        this.callback = callback;

        // Every request starts with a default retry policy, which setRetryPolicy can replace.
        retryPolicy = new DefaultRetryPolicy();

        // The spec's flag is reduced to 1 or 0 and read back through getFlags.
        flags = bean.isFlagSet() ? 1 : 0;

        // Priority comes only from the spec; there is no setter here, so a null spec priority
        // stays null.
        priority = bean.priority;
    }

    public ResultCallback<Result> getCallback() {
        return callback;
    }

    public BeanRequest<?, ?, Result> getRequestSpec() {
        return requestSpec;
    }

    public void cancel() {
        // The callback hears onCancel at most once because it is dropped afterwards; a second
        // cancel only sets the flag again, and runnables already posted by the deliver methods
        // find no callback.
        canceled = true;

        if (callback != null) {
            callback.onCancel(requestSpec);
            callback = null;
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public Request<?> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public Request<?> setQueue(CacheRequestQueue queue) {
        this.queue = queue;
        return this;
    }

    public Request<?> setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
        return this;
    }

    protected String getParamsEncoding() {
        return "UTF-8";
    }

    public boolean isRetryable() {
        return 258 == requestSpec.getRequestType() || 256 == requestSpec.getRequestType();
    }

    public String getDisplayUrl() {
        return getUrl();
    }

    public String getUrl() {
        // Yields an empty string instead of null when the spec or its URL is missing.
        return requestSpec != null && requestSpec.getUrl() != null ? requestSpec.getUrl().toString() : "";
    }

    public int getFlags() {
        return flags;
    }

    public Map<String, String> getHeaders() {
        // The spec's params serve both as the headers here and as the source of the body in
        // getBody.
        return requestSpec.getParams();
    }

    public void onPrepare() {
    }

    public abstract NetworkResponse<Result> parseNetworkResponse(NetworkResponse2 response);

    public String getContentType() {
        // Matches the form encoding that getBody produces, with the same charset.
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    public byte[] getBody() {
        Map<String, String> params = getHeaders();
        // A null or empty map yields no body at all.
        if (params != null && params.size() > 0) {
            return encodeParams(params, getParamsEncoding());
        }
        return null;
    }

    private byte[] encodeParams(Map<String, String> params, String paramsEncoding) {
        // Pairs follow the map's iteration order and each ends with '&', so {a=1, b=x y} becomes
        // a=1&b=x+y& with the trailing separator kept.
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            // An unsupported charset is rethrown as an unchecked exception, with the original as
            // its cause.
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    public void finish(final String tag) {
        // Both queues are told if both were set.
        if (queue != null) {
            queue.finish(this);
        }
        if (requestQueue != null) {
            requestQueue.finish(this);
        }
    }

    public void deliverSuccess() {

        // A canceled request is only finished and logged; no callback runs.
        if (canceled) {
            finish("canceled");
            AppLogger.logInfo("newsapp", "cancell request after download successful, " + getUrl());
            return;
        }

        // The CacheRequestQueue handler is used when both queues are set; with neither queue, no
        // callback runs.
        if (queue != null || requestQueue != null) {

            (queue != null ? queue.getHandler() : requestQueue.getMainHandler()).post(new Runnable() {

                @Override
                public void run() {

                    // The callback is read again when the runnable runs, so a cancel made after
                    // posting suppresses it.
                    if (getCallback() != null) {
                        getCallback().onSuccess(requestSpec);
                    }
                }
            });
        }

        // finish runs right after posting, without waiting for the posted callback to run on the
        // handler.
        finish("success");
    }

    public void deliverFailure() {

        // Same flow as deliverSuccess, but onFailure is called instead.
        if (canceled) {
            finish("canceled");
            AppLogger.logInfo("newsapp", "cancell request after download failed, " + getUrl());
            return;
        }

        if (queue != null || requestQueue != null) {
            (queue != null ? queue.getHandler() : requestQueue.getMainHandler()).post(new Runnable() {

                @Override
                public void run() {

                    if (getCallback() != null) {
                        getCallback().onFailure(requestSpec);
                    }
                }
            });
        }

        finish("fail");
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        if (canceled) {
            // A canceled request is marked with [X] ahead of its URL, priority and id.
            sb.append("[X] ");
        } else {
            sb.append("[ ] ");
        }

        sb.append(getDisplayUrl()).append(" ").append(getPriority()).append(" ").append(requestId);
        return sb.toString();
    }

    public static enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    };

    public Priority getPriority() {
        return priority;
    }

    public final Request<Result> setRequestId(int requestId) {
        // Returns this so the call can be chained; the id decides the order of requests with equal
        // priority.
        this.requestId = requestId;
        return this;
    }

}
