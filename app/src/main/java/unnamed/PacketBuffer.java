package unnamed;

import com.tortemex.ipush.protocol.exception.ProtocolException;

/**
 * A byte buffer that a push protocol codec reads from or writes to. ReadBuffer keeps a read
 * position within the data it was given; WriteBuffer only grows.
 */
public abstract class PacketBuffer {

    public abstract int read(byte[] buf, int off, int len) throws ProtocolException;

    public abstract void write(byte[] buf, int off, int len) throws ProtocolException;

    /**
     * The backing array; it may be longer than the data in it.
     */
    public abstract byte[] getBuffer();

    /**
     * Where the next read starts; a buffer that is not read from is always at 0.
     */
    public int getPosition() {
        return 0;
    }

    /**
     * How many bytes are left to read; -1 when the buffer cannot tell.
     */
    public int remaining() {
        return -1;
    }

    public void skip(int n) {
    }
}
