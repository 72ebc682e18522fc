/*
 * Process-wide cache of parsed Lottie compositions keyed by string, holding at most 20 entries and
 * evicting the least recently used first. A null key makes get return null and put do nothing, so
 * callers can pass an absent key without checking.
 */
package unnamed;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;
import androidx.collection.LruCache;

import com.airbnb.lottie.LottieComposition;

/**
 * Caches entries in a small LRU cache.
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class MemoryCache {

  private static final MemoryCache INSTANCE = new MemoryCache();

  public static MemoryCache getInstance(){
    return INSTANCE;
  }

  @VisibleForTesting
  MemoryCache() {
    // Without a sizeOf override, LruCache counts entries, so 20 means twenty compositions, not
    // bytes.
    cache = new LruCache<>(20);
  }

  private final LruCache<String, LottieComposition> cache;

  @Nullable
  public LottieComposition get(@Nullable String cacheKey) {
    if (cacheKey == null) {
      return null;
    }
    return cache.get(cacheKey);
  }

  public void put(@Nullable String cacheKey, LottieComposition entry) {
    if (cacheKey == null) {
      return;
    }
    // Only the key is checked for null here; LruCache itself rejects a null value with an
    // exception.
    cache.put(cacheKey, entry);
  }
}
