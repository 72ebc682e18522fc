/*
 * A ByteArrayOutputStream whose backing array is borrowed from a BytePool. Growth borrows a larger
 * array and returns the old one, and close() returns the current one. toByteArray must therefore
 * be called before close(), and nothing may be written afterwards, because buf is left null.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteOutputStream
        extends ByteArrayOutputStream {

    private final BytePool pool;

    public PooledByteOutputStream(BytePool pool, int size) {
        this.pool = pool;
        // At least 256 bytes, so a length of -1 or 0 still gets a usable buffer.
        this.buf = this.pool.getBuf(Math.max(size, 256));
    }

    @Override
    public void close() throws IOException {
        this.pool.returnBuf(this.buf);
        this.buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        this.pool.returnBuf(this.buf);
    }

    private void ensureCapacity(int minCapacity) {
        if (this.count + minCapacity <= this.buf.length) {
            return;
        } else {
            // grow to twice the required size
            byte[] newbuf = this.pool.getBuf((this.count + minCapacity) * 2);
            System.arraycopy(this.buf, 0, newbuf, 0, this.count);
            this.pool.returnBuf(this.buf);
            this.buf = newbuf;
        }
    }

    public synchronized void write(byte[] b, int off, int len) {
        // Capacity is checked first so super.write never grows the array itself, which would
        // bypass the pool.
        ensureCapacity(len);
        super.write(b, off, len);
    }

    public synchronized void write(int b) {
        ensureCapacity(1);
        super.write(b);
    }

}
