/*
 * Value holder for one pool's size range, optional bucket sizes and free-item limits; the
 * constructor checks that minSize and maxSize form a valid range.
 */
package unnamed;

import android.util.SparseIntArray;

import com.facebook.common.internal.Preconditions;

import javax.annotation.Nullable;

public class PoolParams {
    public final int minSize;
    public final int maxSize;
    public final int minFreeCount;
    public final int maxFreeCount;
    public final int maxFreeSize;
    public final SparseIntArray bucketSizes;
    /**
     * enabled is the only non-final field and neither constructor sets it, so it starts false.
     */
    public boolean enabled;

    public PoolParams(int minSize, int maxSize, @Nullable SparseIntArray bucketSizes) {
        // The defaults are minFreeCount 0, maxFreeCount Integer.MAX_VALUE and maxFreeSize -1.
        this(minSize, maxSize, bucketSizes, 0, Integer.MAX_VALUE, -1);
    }

    public PoolParams(int minSize, int maxSize, @Nullable SparseIntArray bucketSizes, int minFreeCount, int maxFreeCount, int maxFreeSize) {
        // Only the size range is checked: (0, 0) and (2, 8) pass, while (5, 3) or (-1, 4) fail.
        // The free counts and free size are stored unchecked.
        Preconditions.checkState(minSize >= 0 && maxSize >= minSize);
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.bucketSizes = bucketSizes;
        this.minFreeCount = minFreeCount;
        this.maxFreeCount = maxFreeCount;
        this.maxFreeSize = maxFreeSize;
    }
}
