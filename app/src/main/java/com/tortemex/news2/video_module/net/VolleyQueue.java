/*
 * Builds and starts Volley request queues with a disk cache under the app's cache directory:
 * general data goes to files/data and images go to files/image. The public overloads pass a null
 * stack, so getRequestQueue picks the HTTP stack and user agent, wires a BasicNetwork and a
 * DiskBasedCache, and starts the queue's dispatcher threads before returning it.
 */
package com.tortemex.news2.video_module.net;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

import unnamed.HttpClientManager;

public class VolleyQueue {

    public final static String DEFAULT_CACHE_VOLLEY_DIR = "files";
    private final static String DEFAULT_CACHE_DIR = DEFAULT_CACHE_VOLLEY_DIR + File.separator + "data";
    private final static String DEFAULT_CACHE_IMAGE_DIR = DEFAULT_CACHE_VOLLEY_DIR + File.separator + "image";
    private final static String AD_CACHE_IMAGE_DIR = "Ifeng_adImage";

    @TargetApi(Build.VERSION_CODES.FROYO)
    public static RequestQueue newRequestQueue(Context context, HttpStack stack, int threadPoolSize) {
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
        return getRequestQueue(context, stack, threadPoolSize, cacheDir);
    }

    /**
     * Ad and regular image queues both use files/image as their disk cache directory.
     */
    public static RequestQueue newRequestQueueForImage(Context context, HttpStack stack, int threadPoolSize, boolean isAd) {
        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_IMAGE_DIR);
        return getRequestQueue( context, stack, threadPoolSize, cacheDir);
    }

    private static RequestQueue getRequestQueue(Context context, HttpStack stack, int threadPoolSize, File cacheDir) {
        // Fallback if the package lookup fails; the agent string, for example
        // android/<package>/<versionCode>, is used only by the HttpClientStack branch.
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = "android/" + packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (stack == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                // HurlStack is given HttpClientManager::localUrl as its URL rewriter, so each
                // request URL passes through it before a connection opens.
                stack = new HurlStack(HttpClientManager::localUrl);
            } else {
                stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
            }
        }

        Network network = new BasicNetwork(stack);

        // Starting the queue launches the cache and network dispatcher threads; without this call,
        // requests would sit in the queue.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network, threadPoolSize);

        queue.start();

        return queue;
    }

	/**
	 * Convenience form; threadPoolSize sets the number of network dispatcher threads, which
	 * VolleyHelper sets to 3.
	 */
	public static RequestQueue newRequestQueue(Context context, int threadPoolSize) {
		return newRequestQueue(context, null, threadPoolSize);
	}
	
	public static RequestQueue newRequestQueueForImage(Context context, int threadPoolSize) {
		return newRequestQueueForImage(context, null, threadPoolSize, false);
	}

	public static RequestQueue newAdRequestQueueForImage(Context context, int threadPoolSize) {
		return newRequestQueueForImage(context, null, threadPoolSize, true);
	}
}
