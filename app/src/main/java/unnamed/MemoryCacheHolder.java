/*
 * Single shared instance, created eagerly, of a DiskLruCache set up with the expire time from
 * CacheSettings. markAccessed also records each key's elapsedRealtime in a synchronized weak-keyed
 * map before delegating to the parent.
 */
package unnamed;

import android.os.SystemClock;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Singleton holding weakly referenced in-memory data and access times.
 */
public class MemoryCacheHolder extends DiskLruCache {

	private static MemoryCacheHolder instance = new MemoryCacheHolder();

	private Map<String, Serializable> memoryData = null;

	private Map<String, Long> accessTimes = null;

	private MemoryCacheHolder() {
		super(CacheSettings.getInstance().getExpireMillis());
		memoryData = Collections.synchronizedMap(new WeakHashMap<String, Serializable>());
		accessTimes = Collections.synchronizedMap(new WeakHashMap<String, Long>());
	}

	public static MemoryCacheHolder getInstance() {
		return instance;
	}

	@Override
	public void markAccessed(String key) {
		// Weak keys let an entry vanish once nothing else references the key string.
		accessTimes.put(key, SystemClock.elapsedRealtime());
		super.markAccessed(key);
	}
}
