package com.jaltavia.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.LinkedList;

import unnamed.BeanRequest;
import unnamed.CacheRequestQueue;
import unnamed.BitmapRequest;
import unnamed.CompatBitmapDrawable;
import unnamed.DeviceUtil2;
import unnamed.LoadListener;
import unnamed.ImageCache;
import unnamed.StringRequest;

/**
 * the core class to handle the image loading; it manage two queue: the image cache
 * queue and the request queue
 */

public class ImageLoaderAgent {
    private final CacheRequestQueue requestQueue;
    private final ImageCache imageCache;//the cache

    /**
     * The amount of time to delay first delivery of a response in order to
     * deliver additional responses.
     */
    private int delay = 100;

    private final HashMap<String, PendingRequest> pendingRequests = new HashMap<String, PendingRequest>();
    private final HashMap<String, PendingRequest> completedRequests = new HashMap<String, PendingRequest>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Runnable postRunnable;

    public ImageLoaderAgent(CacheRequestQueue requestQueue, ImageCache imageCache) {
        super();
        this.requestQueue = requestQueue;
        this.imageCache = imageCache;
    }

    /**
     * Must run on the main thread, because the pending and completed maps are plain HashMaps with
     * no locking.
     */
    public void loadBitmap(BeanRequest<?, ?, Bitmap> loadContext) {
        ImageView target = (ImageView) loadContext.getTarget();

        int width = 0;
        int height = 0;

        // Calculate the max image width / height to use while ignoring WRAP_CONTENT dimens.
        if (loadContext.isIgnoreSize()) {
            // A size of 0x0 means "no size limit", and that is also the key prefix used by the
            // fallback lookup below.
            width = height = 0;
        } else {
            width = target.getWidth();
            height = target.getHeight();
        }

        loadContext.setWidth(width);
        loadContext.setHeight(height);

        checkMainThread();

        String sourceUrl = (String) loadContext.getParam();

        if (TextUtils.isEmpty(sourceUrl)) {
            return;
        }

        String cacheKey = buildKey(sourceUrl, width, height);

        // the listener that delivers the result to the target view
        ImageListener listener = createListener(loadContext);

        // Search for it in memory cache first
        // look up the drawable cache
        Drawable cached = imageCache.get(cacheKey);
        //add this to handle the case that the image is downloaded at th time
        // width can't be get
        if (cached == null && !cacheKey.startsWith("#W0#H0")) {
            String unParsedCacheKey = "#W0#H0" + stripSize(cacheKey);
            cached = imageCache.get(unParsedCacheKey);
        }

        // If the drawable is in memory, return it immediately and skip the
        // queue
        if (cached != null && cached instanceof BitmapDrawable) {
            BitmapDrawable drawable = (BitmapDrawable) cached;
            Bitmap bitmap = drawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                ImageResponse response = new ImageResponse(drawable, sourceUrl, null, null);
                // Flags 513 and 514 send the listener to the three-argument display that also
                // passes the context. 514 marks a hit from the memory cache.
                loadContext.setFlag(514);
                listener.onResponse(response, true);
                return;
            } else {
                // Only the sized key is removed, even when the recycled entry came from the #W0#H0
                // key.
                imageCache.remove(cacheKey);
            }
        }

        ImageView rootImg = (ImageView) loadContext.getTarget();
        // Without an ImageTag there is no displayer, so the load is abandoned. This happens, for
        // example, after cancel cleared the tag.
        if (!(rootImg.getTag() instanceof ImageLoader.ImageTag)) {
            return;
        }

        // 设置本地默认图
        ((ImageLoader.ImageTag) rootImg.getTag()).getDisplayer().prepare(rootImg);

        ImageResponse imageContainer = new ImageResponse(null, sourceUrl, cacheKey, listener);

        // Check to see if a request is already in-flight.
        PendingRequest pendingRequest = pendingRequests.get(cacheKey);
        // Requests with the same key share one network request, and every caller's response is
        // queued as a listener on it.
        if (pendingRequest != null) {
            // If it is, add this request to the list of listeners.
            pendingRequest.addListener(imageContainer);
        } else {
            // The request is not already in flight. Send the new request to the
            // network and track it
            Request<Bitmap> newRequest = createRequest(loadContext, cacheKey);
            requestQueue.add(newRequest);
            pendingRequests.put(cacheKey, new PendingRequest(newRequest, imageContainer));
        }
    }

    /**
     * common load; no need for the target {@link ImageView}
     *
     * @param loadContext
     */
    public void loadString(final BeanRequest<?, ?, String> loadContext) {
        // Callbacks reach the target only when it implements LoadListener. Otherwise the result is
        // dropped.
        Request<?> request = new StringRequest<>(loadContext, new Request.ResultCallback<String>() {
            @Override
            public void onSuccess(BeanRequest<?, ?, String> context) {
                if (loadContext.getTarget() instanceof LoadListener) {
                    ((LoadListener<String>) loadContext.getTarget()).loadComplete(loadContext);
                }
            }

            @Override
            public void onFailure(BeanRequest<?, ?, String> context) {
                if (loadContext.getTarget() instanceof LoadListener) {
                    ((LoadListener<String>) loadContext.getTarget()).loadFail(loadContext);
                }
            }
        });

        if (loadContext.getRequestConfig() != null) {
            request.setRetryPolicy(loadContext.getRequestConfig());
        }

        requestQueue.add(request);
    }

    public interface ImageListener {

        /**
         * Listens for non-error changes to the loading of the image request.
         *
         * @param response the container that holds all the request state
         * @param isImmediate True if this was an immediate response that was delivered inline; false if
         *                instead it was deferred via a local or remote cache.
         */
        public void onResponse(ImageResponse response, boolean isImmediate);

        /**
         * Listens for error responses to this image request.
         */
        public void onErrorResponse();

    }

    public static ImageListener createListener(final BeanRequest<?, ?, Bitmap> context) {
        return new ImageListener() {
            @Override
            public void onResponse(ImageResponse response, boolean isImmediate) {
                ImageView v = (ImageView) context.getTarget();
                Object view = null;
                if (v != null) {
                    view = v.getTag();
                }
                ImageLoader.ImageTag tag = null;
                if (view instanceof ImageLoader.ImageTag) {
                    tag = (ImageLoader.ImageTag) view;
                }
                // If the view has been rebound to another URL since the request started, the
                // result is discarded.
                if (context != null && context.getParam() != null && tag != null) {
                    if (context.getParam().toString().equals(tag.getUrl())) {
                        if (513 != context.getFlag() && 514 != context.getFlag()) {
                            tag.getDisplayer().display((ImageView) v, response.getDrawable());
                        } else {
                            tag.getDisplayer().display((ImageView) v, response.getDrawable(), context.getContext());
                        }
                    } else {
                        Log.w("ifeng", "mismatch between downloaded url and the image specified url");
                    }
                }
            }

            @Override
            public void onErrorResponse() {
                // The target is dereferenced before the null check, so a null target fails here
                // rather than returning.
                ImageView iv = (ImageView) context.getTarget();
                Object view = iv.getTag();
                if (iv == null || !(view instanceof ImageLoader.ImageTag)) {
                    return;
                }
                ImageLoader.ImageTag tag = (ImageLoader.ImageTag) view;
                if (context.getParam().toString().equals(tag.getUrl())) {
                    tag.getDisplayer().fail(iv);
                }
            }
        };
    }

    /**
     * create a bitmap request for the given context
     *
     * @param loadContext the {@link BeanRequest} that containing context info
     * @param cacheKey     the key that reference the request
     * @return the new request
     */
    protected Request<Bitmap> createRequest(final BeanRequest<?, ?, Bitmap> loadContext, final String cacheKey) {
        Request<Bitmap> newRequest = new BitmapRequest(loadContext, new Request.ResultCallback<Bitmap>() {
            private final String key = cacheKey;

            @Override
            public void onSuccess(BeanRequest<?, ?, Bitmap> context) {
                onLoadSuccess(key, context.getResult());
            }

            @Override
            public void onFailure(BeanRequest<?, ?, Bitmap> context) {
                onLoadFail(key);
            }

            @Override
            public void onCancel(BeanRequest<?, ?, Bitmap> context) {
                onLoadCancel(key);
            }
        });

        return newRequest;
    }

    /**
     * Handles the bitmap loaded event for request, it'll remove the
     * {@link PendingRequest} with the key specified and schedule its listeners.
     *
     * @param cacheKey the identification of the loaded bitmap
     * @param response the result bitmap
     */
    protected void onLoadSuccess(String cacheKey, Bitmap response) {
        // notify the target component the response is ready
        BitmapDrawable returnDrawable;
        // The result is wrapped in a drawable and cached before listeners run, so later requests
        // hit the cache.
        if(DeviceUtil2.isHighApiLevel()){
            returnDrawable =new BitmapDrawable(ImageLoader.getInstance().getContext().getResources(), response);
        } else {
            returnDrawable =new CompatBitmapDrawable(ImageLoader.getInstance().getContext().getResources(), response);
        }

        // Add this bitmap to the cache
        imageCache.put(cacheKey, returnDrawable);
        // And get original pending request
        PendingRequest pendingRequest = pendingRequests.remove(cacheKey);
        if (pendingRequest != null) {
            pendingRequest.drawable = returnDrawable;
            scheduleResponse(cacheKey, pendingRequest);
        }
    }

    protected void onLoadFail(String cacheKey) {
        // A failure is delivered through the same batched path as a success, marked as cancelled
        // so listeners get onErrorResponse.
        PendingRequest pendingRequest = pendingRequests.remove(cacheKey);
        if (pendingRequest != null) {
            pendingRequest.cancel2();
            scheduleResponse(cacheKey, pendingRequest);
        }
    }

    /**
     * A cancelled request is forgotten without notifying its listeners.
     */
    protected void onLoadCancel(String cacheKey) {
        pendingRequests.remove(cacheKey);
    }

    /**
     * Collects results for `delay` ms (100) and delivers them in one main-thread pass. Only one
     * runnable is posted per batch. If a key completes twice within a batch, the later result
     * replaces the earlier one.
     */
    private void scheduleResponse(final String cacheKey, final PendingRequest aPendingRequest) {
        completedRequests.put(cacheKey, aPendingRequest);
        if (postRunnable == null) {
            postRunnable = new Runnable() {
                @Override
                public void run() {
                    for (PendingRequest pr : completedRequests.values()) {
                        for (ImageResponse res : pr.listeners) {
                            if (res.listener != null) {
                                if (!pr.isCancelled()) {
                                    // notify the target which request is completed
                                    res.drawable = pr.drawable;
                                    res.listener.onResponse(res, false);
                                } else {
                                    res.listener.onErrorResponse();
                                }
                            }
                        }
                    }
                    completedRequests.clear();
                    postRunnable = null;
                }
            };
            handler.postDelayed(postRunnable, delay);
        }
    }

    /**
     * Tracks one network request and every ImageResponse waiting for it. cancelled is set only on
     * failure.
     */
    class PendingRequest {
        private BitmapDrawable drawable;

        private final LinkedList<ImageResponse> listeners = new LinkedList<ImageResponse>();
        private final Request<?> request;
        private boolean cancelled = false;

        public PendingRequest(Request<?> request, ImageResponse response) {
            this.request = request;
            this.listeners.add(response);
        }

        public void addListener(ImageResponse response) {
            listeners.add(response);
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public void cancel2() {
            cancelled = true;
        }

    }

    /**
     * Holds the per-caller state. drawable is null until the batch delivery copies it in, except
     * for cache hits, which carry it from the start.
     */
    public class ImageResponse {

        private BitmapDrawable drawable;
        private final ImageListener listener;

        private final String cacheKey;
        private final String url;

        public ImageResponse(BitmapDrawable aDrawable, String requestUrl, String cacheKey, ImageListener listener) {
            this.drawable = aDrawable;
            this.url = requestUrl;
            this.cacheKey = cacheKey;
            this.listener = listener;
        }

        /**
         * Returns the drawable associated with the request URL if it has been loaded, null otherwise.
         */
        public BitmapDrawable getDrawable() {
            return drawable;
        }
    }

    private void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
        }
    }

    private static String buildKey(String aUrl, int width, int height) {
        return new StringBuilder(aUrl.length() + 12).append("#W").append(width).append("#H").append(height).append(aUrl).toString();
    }

    /**
     * Removes every "#W<digits>#H<digits>" segment, which turns a sized key back into its URL.
     */
    private static String stripSize(String key) {
        if (!TextUtils.isEmpty(key)) {
            key = key.replaceAll("#W[0-9]+#H[0-9]+", "");
        }
        return key;
    }
}
