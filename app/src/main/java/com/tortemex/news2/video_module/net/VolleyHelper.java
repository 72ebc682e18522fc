/*
 * Holds the app's shared Volley objects: one general request queue, two image queues and two image
 * loaders over them. init must run before any getter, and each getter throws IllegalStateException
 * while its field is still null. Both loaders are given BitmapCache.getInstance, which returns one
 * shared instance, so ordinary and ad images share one memory budget.
 */
package com.tortemex.news2.video_module.net;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

public class VolleyHelper{
	private static final int DEFAULT_NETWORK_POOL_SIZE = 3;
	private static final int DEFAULT_NETWORK_IMAGE_POOL_SIZE = 2;
	/** Minimum image cache size **/
	private static final int MAX_IMAGE_CACHE_ENTIRES = 10; //MB
	  
    private static RequestQueue mRequestQueue;
    private static RequestQueue mRequestImageQueue;
    private static RequestQueue mAdRequestImageQueue;
    private static ImageLoader mImageLoader;
    private static ImageLoader mAdImageLoader;
  
    private VolleyHelper() {
    	// no instances
    }
  
    @SuppressLint("NewApi")
	public static void init(Context context) {
		mRequestQueue = VolleyQueue.newRequestQueue(context, DEFAULT_NETWORK_POOL_SIZE);
		mRequestImageQueue = VolleyQueue.newRequestQueueForImage(context, DEFAULT_NETWORK_IMAGE_POOL_SIZE);
		mAdRequestImageQueue = VolleyQueue.newAdRequestQueueForImage(context, DEFAULT_NETWORK_IMAGE_POOL_SIZE);

		// getMemoryClass is the per-app heap limit in MB; an eighth of it goes to images with a
		// floor of 10, so 192 gives 24, and 64 gives 8, which is raised to 10.
		final int maxMemory = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        final int cacheSize = Math.max(maxMemory / 8, MAX_IMAGE_CACHE_ENTIRES);
		mImageLoader = new ImageLoader(mRequestImageQueue, BitmapCache.getInstance(cacheSize));
        // A zero delay makes each loaded image reach its view at once instead of being batched
        // with others.
        mImageLoader.setBatchedResponseDelay(0);

		mAdImageLoader = new ImageLoader(mAdRequestImageQueue, BitmapCache.getInstance(cacheSize));
        mAdImageLoader.setBatchedResponseDelay(0);
	}
  
	/**
	 * Used by WeMediaDao.cancelAll; it throws until init has assigned the queue.
	 */
	public static RequestQueue getRequestQueue() {
		if (mRequestQueue != null) {
			return mRequestQueue;
		} else {
			throw new IllegalStateException("RequestQueue not initialized");
		}
	}

	public static RequestQueue getAdRequestImageQueue() {
		if (mAdRequestImageQueue != null) {
			return mAdRequestImageQueue;
		} else {
			throw new IllegalStateException("AdRequestImageQueue not initialized");
		}
	}
	
	public static ImageLoader getImageLoader(){
		if(mImageLoader != null){
			return mImageLoader;
		}else{
			throw new IllegalStateException("ImageLoader not initialized");
		}
	}

	public static ImageLoader getAdImageLoader(){
		if(mAdImageLoader != null){
			return mAdImageLoader;
		}else{
			throw new IllegalStateException("ImageLoader not initialized");
		}
	}
}
