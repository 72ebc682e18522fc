/*
 * Declares a store that starts from an offline load context, can be cancelled, and returns
 * DocUnits by channel id.
 */
package unnamed;

import com.tortemex.news2.bean.DocUnit;
import com.jaltavia.loader.OffLineLoadContext;

/**
 * A cache of offline load results.
 */
public interface CacheStore2 {
    void start(OffLineLoadContext loadContext);

    void cancel();

    boolean hasCachedFiles();

    DocUnit getDocUnit(String channelId);
}
