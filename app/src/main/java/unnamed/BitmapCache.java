package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.tortemex.news2.IfengNewsApp;

/**
 * Decoded bitmaps kept in memory by key, up to an eighth of the app's memory; the least recently
 * used go first. A bitmap not in the cache is decoded from its file when a path is given.
 */
public class BitmapCache<K> {

    private static final BitmapCache<String> shared = new BitmapCache<String>();

    private final LruCache<K, Bitmap> cache;

    public BitmapCache() {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<K, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(K key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    /**
     * The cache shared by the app's views.
     */
    public static BitmapCache<String> getInstance() {
        return shared;
    }

    public Bitmap get(K key) {
        return key == null ? null : cache.get(key);
    }

    public void put(K key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    /**
     * The cached bitmap of key, else the one decoded from path (and cached), else null.
     */
    public Bitmap getBitmap(K key, String path) {
        Bitmap bitmap = get(key);
        if (bitmap == null && path != null) {
            bitmap = decodeBitmap(path);
            put(key, bitmap);
        }
        return bitmap;
    }

    public Bitmap get(K key, String path) {
        return getBitmap(key, path);
    }

    public Bitmap decodeBitmap(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    public BitmapDrawable getCachedDrawable(K key) {
        Bitmap bitmap = get(key);
        return bitmap == null ? null : new BitmapDrawable(IfengNewsApp.getInstance().getResources(), bitmap);
    }
}
