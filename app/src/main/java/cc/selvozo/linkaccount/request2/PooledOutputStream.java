/*
 * Byte-array output stream whose backing array is borrowed from a BytePool and given back when it
 * grows or closes, so repeated writes reuse arrays.
 */
package cc.selvozo.linkaccount.request2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledOutputStream extends ByteArrayOutputStream {

    private static final int DEFAULT_SIZE = 256;
    private final BytePool pool;

    public PooledOutputStream(BytePool pool) {
        this(pool, DEFAULT_SIZE);
    }

    public PooledOutputStream(BytePool pool, int size) {
        this.pool = pool;
        // The first buffer is at least 256 bytes and can be longer if the smallest pooled fit is
        // bigger.
        this.buf = this.pool.getBuffer(Math.max(size, DEFAULT_SIZE));
    }

    private void ensureCapacity(int length) {
        if(this.count + length <= this.buf.length) {
            return;
        }
        // Grows to twice the needed size: count 200 plus 100 on a 256-byte buffer requests 600,
        // copies 200 bytes and pools the old array.
        byte[] newBuffer = this.pool.getBuffer(2 * (this.count + length));
        System.arraycopy(this.buf, 0, newBuffer, 0, this.count);
        this.pool.returnToPool(this.buf);
        this.buf = newBuffer;
    }

    @Override
    public void close() throws IOException {
        this.pool.returnToPool(this.buf);
        // Clearing buf makes a later finalize pass null, which returnToPool ignores, so the array
        // is not pooled twice.
        this.buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        this.pool.returnToPool(this.buf);
    }

    @Override
    public synchronized void write(int oneByte) {
        this.ensureCapacity(1);
        super.write(oneByte);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int length) {
        this.ensureCapacity(length);
        super.write(buffer, offset, length);
    }

}
