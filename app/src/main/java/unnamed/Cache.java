package unnamed;

/**
 * A store of values by key. get normalizes the key the way the store files it; getFromDisk takes
 * the key as stored.
 */
public interface Cache<K, V> {

    /**
     * Returns false when the value could not be stored.
     */
    boolean put(K key, V value);

    V get(K key);

    V getFromDisk(K key);

    void clear();

    default V getCachedObject(K url) {
        return get(url);
    }

    default V getCachedObjectByKey(K key) {
        return getFromDisk(key);
    }
}
