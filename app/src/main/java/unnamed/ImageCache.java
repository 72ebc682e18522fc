package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.collection.LruCache;

/**
 * The memory cache of the BeanRequest image loader (com.jaltavia.loader): decoded images by their
 * sized key, the least recently used dropped first once the images pass the size that
 * ImageConfig gives (in KiB).
 */
public class ImageCache {

    private static ImageCache instance;

    private final LruCache<String, Drawable> cache;

    private ImageCache(int maxSizeKb) {
        cache = new LruCache<String, Drawable>(Math.max(maxSizeKb, 1)) {
            @Override
            protected int sizeOf(String key, Drawable value) {
                if (value instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) value).getBitmap();
                    if (bitmap != null) {
                        return Math.max(bitmap.getByteCount() / 1024, 1);
                    }
                }
                return 1;
            }
        };
    }

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache(ImageConfig.getInstance().getCacheSize());
        }
        return instance;
    }

    public Drawable get(String key) {
        return key == null ? null : cache.get(key);
    }

    public void put(String key, Drawable drawable) {
        if (key != null && drawable != null) {
            cache.put(key, drawable);
        }
    }

    public void remove(String key) {
        if (key != null) {
            cache.remove(key);
        }
    }
}
