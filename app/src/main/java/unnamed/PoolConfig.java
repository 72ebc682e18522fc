/*
 * Immutable settings for the image memory pools, made only through PoolConfigBuilder. build passes
 * the builder to the private constructor, which copies each field and fills in defaults for
 * anything left unset. Pool params, stats trackers and the pool factory fall back to their default
 * sources when null. The bitmap pool type falls back to "legacy", and a non-positive maximum byte
 * array size to 4194304. Getters only return stored values, so the defaults are settled once, at
 * build time.
 */
package unnamed;

import javax.annotation.concurrent.Immutable;

@Immutable
public class PoolConfig {
    private final PoolParams smallByteArrayPoolParams;
    private final PoolStatsTracker smallByteArrayPoolStatsTracker;
    private final MemoryPoolFactory poolFactory;
    private final PoolParams bitmapPoolParams;
    private final PoolStatsTracker bitmapPoolStatsTracker;
    private final PoolParams nativeMemoryChunkPoolParams;
    private final PoolParams flexByteArrayPoolParams;
    private final PoolStatsTracker flexByteArrayPoolStatsTracker;
    private final String bitmapPoolType;
    private final int bitmapPoolMaxSize;
    private final int maxByteArraySize;
    private final boolean enableStats;

    private PoolConfig(PoolConfig.PoolConfigBuilder builder) {
        // Tracing is checked before the section opens and again before it closes.
        if(TraceUtil.isTracing()) {
            TraceUtil.beginSection("PoolConfig()");
        }

        // Each null builder value is swapped for the matching default; a builder with no small
        // byte array params, for example, gets SmallByteArrayPoolDefaults.get().
        this.smallByteArrayPoolParams = builder.smallByteArrayPoolParams == null?SmallByteArrayPoolDefaults.get():builder.smallByteArrayPoolParams;
        // All three stats trackers fall back to PoolStatsTrackers.getDefault() when unset.
        this.smallByteArrayPoolStatsTracker = builder.smallByteArrayPoolStatsTracker == null?PoolStatsTrackers.getDefault():builder.smallByteArrayPoolStatsTracker;
        this.nativeMemoryChunkPoolParams = builder.nativeMemoryChunkPoolParams == null?NativeMemoryChunkPoolDefaults.get():builder.nativeMemoryChunkPoolParams;
        this.poolFactory = builder.poolFactory == null?PoolFactoryDefaults.get():builder.poolFactory;
        this.bitmapPoolParams = builder.bitmapPoolParams == null?BitmapPoolDefaults.get():builder.bitmapPoolParams;
        this.bitmapPoolStatsTracker = builder.bitmapPoolStatsTracker == null?PoolStatsTrackers.getDefault():builder.bitmapPoolStatsTracker;
        this.flexByteArrayPoolParams = builder.flexByteArrayPoolParams == null?FlexByteArrayPoolDefaults.get():builder.flexByteArrayPoolParams;
        this.flexByteArrayPoolStatsTracker = builder.flexByteArrayPoolStatsTracker == null?PoolStatsTrackers.getDefault():builder.flexByteArrayPoolStatsTracker;
        this.bitmapPoolType = builder.bitmapPoolType == null?"legacy":builder.bitmapPoolType;
        // bitmapPoolMaxSize gets no default, so an unset builder leaves it at 0; enableStats
        // likewise stays false.
        this.bitmapPoolMaxSize = builder.bitmapPoolMaxSize;
        // Non-positive sizes fall back: 0 or -5 become 4194304 (4 × 1024 × 1024), while 1024 is
        // kept as is.
        this.maxByteArraySize = builder.maxByteArraySize > 0?builder.maxByteArraySize:4194304;
        this.enableStats = builder.enableStats;
        if(TraceUtil.isTracing()) {
            TraceUtil.endSection();
        }

    }

    public PoolParams getSmallByteArrayPoolParams() {
        return this.smallByteArrayPoolParams;
    }

    public PoolStatsTracker getSmallByteArrayPoolStatsTracker() {
        return this.smallByteArrayPoolStatsTracker;
    }

    public MemoryPoolFactory getPoolFactory() {
        return this.poolFactory;
    }

    public PoolParams getBitmapPoolParams() {
        return this.bitmapPoolParams;
    }

    public PoolStatsTracker getBitmapPoolStatsTracker() {
        return this.bitmapPoolStatsTracker;
    }

    public PoolParams getNativeMemoryChunkPoolParams() {
        return this.nativeMemoryChunkPoolParams;
    }

    public PoolParams getFlexByteArrayPoolParams() {
        return this.flexByteArrayPoolParams;
    }

    public PoolStatsTracker getFlexByteArrayPoolStatsTracker() {
        return this.flexByteArrayPoolStatsTracker;
    }

    /**
     * Never null; it is "legacy" when the builder had no type.
     */
    public String getBitmapPoolType() {
        return this.bitmapPoolType;
    }

    public int getBitmapPoolMaxSize() {
        return this.bitmapPoolMaxSize;
    }

    /**
     * Always positive, because of the fallback in the constructor.
     */
    public int getMaxByteArraySize() {
        return this.maxByteArraySize;
    }

    public boolean isStatsEnabled() {
        return this.enableStats;
    }

    /**
     * Each call returns a fresh builder; the builder's private constructor makes this the only way
     * to get one from outside.
     */
    public static PoolConfig.PoolConfigBuilder newBuilder() {
        return new PoolConfig.PoolConfigBuilder();
    }

    /**
     * Mutable holder whose fields PoolConfig's constructor reads directly. A built config copies
     * the values, so later reassignment of builder fields does not affect it.
     */
    public static class PoolConfigBuilder {
        private PoolParams smallByteArrayPoolParams;
        private PoolStatsTracker smallByteArrayPoolStatsTracker;
        private MemoryPoolFactory poolFactory;
        private PoolParams bitmapPoolParams;
        private PoolStatsTracker bitmapPoolStatsTracker;
        private PoolParams nativeMemoryChunkPoolParams;
        private PoolParams flexByteArrayPoolParams;
        private PoolStatsTracker flexByteArrayPoolStatsTracker;
        private String bitmapPoolType;
        private int bitmapPoolMaxSize;
        private int maxByteArraySize;
        private boolean enableStats;

        private PoolConfigBuilder() {
        }

        /**
         * Every call creates a new PoolConfig, so one builder can produce several configs.
         */
        public PoolConfig build() {
            return new PoolConfig(this);
        }
    }
}
