/*
 * Pools exposure records in a linked free list capped at ten, guarded by one static lock. obtain()
 * pops a pooled record or allocates a new one, and recycle() pushes it back. FLAG_IN_USE is set on
 * recycling and cleared by obtain, so it marks records that are sitting in the pool.
 */
package com.tortemex.news2.bean.statistics;

public class InfoFlowExposureRecord {
    private static final int MAX_POOL_SIZE = 10;

    public String channelStatistic;
    public String exposureContent;
    public String docID;

    private static InfoFlowExposureRecord sPool;
    private static final Object sPoolSync = new Object();
    private static int sPoolSize;

    private InfoFlowExposureRecord next;
    private int flags;
    private static final int FLAG_IN_USE = 1 << 0;

    public static InfoFlowExposureRecord obtain() {
        synchronized (sPoolSync) {
            if (sPool != null) {
                InfoFlowExposureRecord m = sPool;
                sPool = m.next;
                m.next = null;
                m.flags = 0;
                sPoolSize--;
                return m;
            }
        }
        return new InfoFlowExposureRecord();
    }

    /**
     * Returns this record to the pool unless it has already been recycled.
     */
    public void recycle() {
        // A set flag means the record was already recycled, so a second recycle cannot link the
        // same object into the list twice.
        if (isInUse()) {
            return;
        }
        recycleUnchecked();
    }

    private boolean isInUse() {
        return (flags & FLAG_IN_USE) == FLAG_IN_USE;
    }

    /**
     * Marks this record as recycled and puts it into the pool if the pool is not full.
     */
    private void recycleUnchecked() {
        // Only channelStatistic is reset, so exposureContent and docID keep their old values. When
        // the pool is full, the record is flagged and then dropped.
        flags = FLAG_IN_USE;
        channelStatistic = "";
        synchronized (sPoolSync) {
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = InfoFlowExposureRecord.this;
                sPoolSize++;
            }
        }
    }

    @Override
    public String toString() {
        return new StringBuilder().append(" s : ").append(channelStatistic).append(" exposureContent : ")
                .append(exposureContent).toString();
    }
}
