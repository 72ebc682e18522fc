/*
 * Supplies Volley's ImageLoader with one process-wide in-memory bitmap cache that is bounded by
 * bytes rather than by entry count.
 */
package com.tortemex.news2.video_module.net;

import android.graphics.Bitmap;
import androidx.collection.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

public class BitmapCache implements ImageCache {
    private LruCache<String, Bitmap> mCache;
    private static BitmapCache cache;
    
    /**
     * Size in MB becomes bytes; for example, 10 gives 10485760, and sizeOf measures each bitmap
     * against that as row bytes times height.
     */
    private BitmapCache(int cacheSizeMb){
        mCache = new LruCache<String, Bitmap>(cacheSizeMb*1024*1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }
    
    /**
     * Only the first call's size counts; later calls return the existing cache unchanged.
     */
    public static BitmapCache getInstance(int cacheSizeMb){
        if(cache == null){
            cache = new BitmapCache(cacheSizeMb);
        }
        return cache;
    }
    
    public void clean() {
        if (mCache != null) {
            mCache.evictAll();
        }
    }
    
    @Override
    public Bitmap getBitmap(String url) {
        return mCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
    }
}
