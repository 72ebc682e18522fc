/*
 * Keeps returned byte arrays for reuse, under a cap on their total length. Each stored array sits
 * in two lists: one in return order, used to evict the oldest first, and one sorted by length,
 * used to find a fit.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 字节数组对象池
 */
public class BytePool {
    /**
     * 可用的字节数组，按LRU排序
     */
    private List<byte[]> lruBuffers = new LinkedList<>();

    /**
     * 可用的字节数组，按大小排序
     */
    private List<byte[]> sizedBuffers = new ArrayList<>(64);

    /**
     * Sum of the lengths of all stored arrays. getBuf and trimToSize subtract from it and
     * returnBuf adds to it, so it stays equal to the total of sizedBuffers.
     */
    private int currentSize = 0;

    private final int sizeLimit;

    protected static final Comparator<byte[]> sizeComparator = new Comparator<byte[]>() {

        @Override
        public int compare(byte[] o, byte[] o1) {

            return compareBySize(o, o1);
        }

        public int compareBySize(byte[] lhs, byte[] rhs) {

            return lhs.length - rhs.length;

        }
    };

    public BytePool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    public synchronized byte[] getBuf(int len) {
        for (int i = 0; i < sizedBuffers.size(); ++i) {
            byte[] buf = sizedBuffers.get(i);
            // The list is in ascending order, so the first match is the smallest fit, and it may
            // be longer than asked. With 512 and 2048 stored, getBuf(1000) yields the 2048 array.
            if (buf.length >= len) {
                currentSize -= buf.length;
                sizedBuffers.remove(i);
                lruBuffers.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }

    public synchronized void returnBuf(byte[] buf) {
        if (buf == null || buf.length > sizeLimit) {
            return;
        }
        lruBuffers.add(buf);
        // A miss returns -(insertion point)-1. For example, returning a 512 array into [256, 1024]
        // gives -2, so it goes in at index 1.
        int pos = Collections.binarySearch(sizedBuffers, buf, sizeComparator);
        if (pos < 0) {
            pos = -pos - 1;
        }
        sizedBuffers.add(pos, buf);
        currentSize += buf.length;
        trimToSize();
    }

    private synchronized void trimToSize() {
        while (currentSize > sizeLimit) {
            byte[] buf = lruBuffers.remove(0);
            sizedBuffers.remove(buf);
            currentSize -= buf.length;
        }
    }
}
