/*
 * Keeps bitmaps in a least-recently-used cache whose budget is counted in kilobytes, and recycles
 * each bitmap as it leaves.
 */
package com.tortemex.android.games.bean;

import android.graphics.Bitmap;
import androidx.collection.LruCache;

public class BitmapLruCache<K> extends LruCache<K, Bitmap> {

    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected void entryRemoved(boolean evicted, K key, Bitmap oldValue, Bitmap newValue) {
        recycleBitmap(evicted, key, oldValue, newValue);
    }

    @Override
    protected int sizeOf(K key, Bitmap value) {
        return bitmapSize(key, value);
    }

    protected void recycleBitmap(boolean evicted, K key, Bitmap oldValue,
            Bitmap newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);

        // Putting the same instance again under its key leaves it alive. Any other removal or
        // replacement frees its pixels, so a bitmap fetched earlier is unusable once it is
        // evicted.
        if(oldValue != null && oldValue != newValue) {
            if(!oldValue.isRecycled()) {
                oldValue.recycle();
            }
        }
    }

    protected int bitmapSize(K key, Bitmap value) {
        int rowBytes = value.getRowBytes();
        int height = value.getHeight();
        // Integer division to kilobytes: 100 bytes per row times 50 rows is 5000 bytes, counted as
        // 4. A bitmap under 1024 bytes counts as 0.
        int bitmapSize = rowBytes * height;
        // convert to KB
        return bitmapSize / 1024;
    }

    public Bitmap getBitmap(K key) {
        Bitmap result = null;
        if(key != null) {
            result = super.get(key);
        }

        return result;
    }

    public void putBitmap(K key, Bitmap value) {
        if(key != null && value != null) {
            super.put(key, value);
        }
    }
}
