package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's caches (ImageConfig for resources, DiskLruCache and MemoryCacheHolder for
 * data): keys map to file names in the cache directories, and values may also be held in memory.
 */
public abstract class AbstractTask<Param, Result> {

    /** Values held in memory, by key. */
    protected final Map<Param, Result> memoryCache = Collections.synchronizedMap(new HashMap<Param, Result>());

    /**
     * The file name for a key: the MD5 hex of its text, so any key gives a plain, fixed-length
     * name.
     */
    protected String getFileName(Param key) {
        return CipherHelper.md5(String.valueOf(key));
    }

    /** Creates the cache directories that are missing. */
    public abstract void ensureDirs();

    /** Drops the values held in memory. */
    public void clearMemoryCache() {
        memoryCache.clear();
    }

    /** Frees what the cache holds in memory, e.g. after an OutOfMemoryError. */
    public void releaseMemory() {
        clearMemoryCache();
    }

    /** After the cache files were cleaned: drops the memory values and makes the directories again. */
    public void reset() {
        clearMemoryCache();
        ensureDirs();
    }
}
