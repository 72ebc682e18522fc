/*
 * Callbacks a memory pool uses to report its registration, size changes, value reuse and release,
 * resets, clears and exceeded limits.
 */
package unnamed;

import com.facebook.imagepipeline.memory.BasePool;

public interface PoolStatsTracker {
    void registerPool(BasePool pool);

    void onPoolSizeChanged(int size);

    void onPoolReset();

    void onValueReuse(int size);

    void onPoolClear();

    void onValueRelease(int size);

    void onPoolSizeExceeded(int size);
}
