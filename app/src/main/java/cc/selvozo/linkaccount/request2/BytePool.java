/*
 * Keeps reusable byte arrays up to maxSize total bytes, tracking each buffer in two lists:
 * insertionOrder to evict the oldest and sortedBySize to find the smallest fit. returnToPool adds
 * to both lists and then trims, getBuffer removes from both, and currentSize changes by the buffer
 * length each time. Both public methods are synchronized on the pool.
 */
package cc.selvozo.linkaccount.request2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class BytePool {

    /**
     * Orders buffers by their length, shortest first.
     */
    protected static final Comparator<byte[]> SIZE_COMPARATOR =
            new Comparator<byte[]>() {
                public int compareByteArraySize(byte[] lhs, byte[] rhs) {
                    return lhs.length - rhs.length;
                }
                @Override
                public int compare(byte[] lhs, byte[] rhs) {
                    return compareByteArraySize(lhs, rhs);
                }
            };
    private List<byte[]> insertionOrder = new LinkedList();
    private List<byte[]> sortedBySize = new ArrayList(64);
    private int currentSize = 0;
    private final int maxSize;

    public BytePool(int maxSize) {
        this.maxSize = maxSize;
    }

    // Drops the oldest buffers until the pooled bytes fit into maxSize.
    private synchronized void trimToSize() {
        // Example: with maxSize 1024 holding 512 and 512, returning a 256-byte buffer makes 1280,
        // so the first 512 is evicted, leaving 768.
        while(this.currentSize > this.maxSize) {
            byte[] buffer = this.insertionOrder.remove(0);
            this.sortedBySize.remove(buffer);
            this.currentSize -= buffer.length;
        }

    }

    public synchronized void returnToPool(byte[] buffer) {
        // Null buffers and buffers larger than the whole pool are dropped instead of stored.
        if(buffer != null && buffer.length <= this.maxSize) {
            this.insertionOrder.add(buffer);
            int index = Collections.binarySearch(this.sortedBySize, buffer, SIZE_COMPARATOR);
            // binarySearch reports a miss as -(insertion point) - 1; with sizes [64, 256], adding
            // 128 returns -2, which becomes index 1.
            if(index < 0) {
                index = -index - 1;
            }

            this.sortedBySize.add(index, buffer);
            this.currentSize += buffer.length;
            this.trimToSize();
        }
    }

    // Returns the smallest pooled buffer of at least the given size, or a new one.
    public synchronized byte[] getBuffer(int size) {
        for(int i = 0; i < this.sortedBySize.size(); ++i) {
            byte[] buffer = this.sortedBySize.get(i);
            // The list is ascending, so the first match is the smallest that fits; it can be
            // longer than requested.
            if(buffer.length >= size) {
                this.currentSize -= buffer.length;
                this.sortedBySize.remove(i);
                this.insertionOrder.remove(buffer);
                return buffer;
            }
        }

        // A fresh array has exactly the requested size and joins the pool only once it is
        // returned.
        return new byte[size];
    }
}
