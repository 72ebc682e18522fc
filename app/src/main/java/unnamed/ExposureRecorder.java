/*
 * Process-wide store for exposure data, kept in two LRU caches of 150 entries each. One keeps a
 * recorded exposure value per report bean for later lookup. The other sums durations per bean and
 * sends a report through ExposureStatSender once a total exceeds 1, or when the cache is flushed.
 */
package unnamed;

import android.util.LruCache;

import com.tortemex.news2.bean.statistics.ExposureReportBean;

import java.util.Iterator;
import java.util.Map;

/**
 * 统计记录，统计曝光时间
 */
public final class ExposureRecorder {

    private static ExposureRecorder instance = new ExposureRecorder();
    private final LruCache<ExposureReportBean, Long> exposureCache;
    private final LruCache<ExposureReportBean, Long> durationCache;

    private ExposureRecorder() {
        exposureCache = new LruCache<>(150);
        durationCache = new LruCache<>(150);
    }

    public static void clearExposures() {
        instance.exposureCache.evictAll();
    }

    public static void recordExposure(ExposureReportBean key, long value) {
        // Null keys and values of 0 or less are ignored.
        if (key != null && value > 0) {
            instance.exposureCache.put(key, value);
        }
    }

    public static long getExposureDuration(ExposureReportBean key) {
        Long value = instance.exposureCache.get(key);
        // A bean never recorded, or already evicted, reads as 0.
        return value != null ? value : 0L;
    }

    public static void recordDuration(ExposureReportBean key, long value) {
        if (key == null) {
            return;
        }
        // Before adding, the cache is flushed and emptied once it holds 112 or more entries, which
        // is three quarters of 150, truncated.
        instance.flushIfNearlyFull();
        Long oldValue = instance.durationCache.get(key);
        long total = value + (oldValue != null ? oldValue.longValue() : 0);
        // For example, a first value of 1 is stored. A second value of 1 gives a total of 2, which
        // is sent with rtm "2" and removed from the cache.
        if (total > 1) {
            instance.durationCache.remove(key);
            key.setRtm(String.valueOf(total));
            ExposureStatSender.getInstance().sendStaticExposure(key);
        } else {
            instance.durationCache.put(key, total);
        }
    }

    public static void flushDurations() {
        instance.flushDurationCache();
    }

    private void flushIfNearlyFull() {
        if (!isDurationCacheNearFull()) {
            return;
        }
        flushDurationCache();
    }

    private void flushDurationCache() {
        // snapshot returns a copy, so the cache is emptied at once and the copy can be pruned
        // without touching it. Entries under 1 are dropped, and each remaining total is written to
        // its bean's rtm and sent.
        Map<ExposureReportBean, Long> snapshotMaps = instance.durationCache.snapshot();
        instance.durationCache.evictAll();
        if (snapshotMaps == null || snapshotMaps.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<ExposureReportBean, Long>> iterator = snapshotMaps.entrySet().iterator();
        while (iterator.hasNext()) {
            final Map.Entry<ExposureReportBean, Long> entry = iterator.next();
            final ExposureReportBean key = entry.getKey();
            final Long value = entry.getValue();
            if (key == null || value == null || value < 1) {
                iterator.remove();
            }
        }
        if (snapshotMaps.isEmpty()) {
            return;
        }
        for (Map.Entry<ExposureReportBean, Long> entry : snapshotMaps.entrySet()) {
            final ExposureReportBean key = entry.getKey();
            final Long value = entry.getValue();
            if (key == null || value == null) {
                continue;
            }
            key.setRtm(String.valueOf(value));
            ExposureStatSender.getInstance().sendStaticExposure(key);
        }
        snapshotMaps.clear();
    }

    private boolean isDurationCacheNearFull() {
        return this.durationCache.size() >= (int) (this.durationCache.maxSize() * 0.75);
    }

}
