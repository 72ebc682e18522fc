package unnamed;

import android.util.LruCache;

import java.io.Serializable;

/**
 * The doc ids the user has collected, as this client knows them: a page adds its doc id when the
 * server took the collection and removes it when it was cancelled, and asks it whether a tap
 * collects or uncollects. The newest thousand are kept.
 */
public class CollectCache {

    private static final int MAX_SIZE = 1000;

    /**
     * Doc id to what was stored for it (the id itself, or the list item of a saved cache file).
     */
    public final LruCache<String, Serializable> cache = new LruCache<>(MAX_SIZE);

    public void add(String docId) {
        if (docId != null) {
            cache.put(docId, docId);
        }
    }

    public void remove(String docId) {
        if (docId != null) {
            cache.remove(docId);
        }
    }

    public boolean contains(String docId) {
        return docId != null && cache.get(docId) != null;
    }
}
