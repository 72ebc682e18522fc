package unnamed;

import com.tortemex.ipush.protocol.exception.ProtocolException;

/**
 * Reads and writes the push protocol's fields (byte, int, long, UTF-8 string) over an input and
 * an output buffer. BinaryProtocol is the big-endian one the message converters use.
 */
public abstract class ProtocolCodec {
    protected PacketBuffer input;
    protected PacketBuffer output;

    protected ProtocolCodec(PacketBuffer input, PacketBuffer output) {
        this.input = input;
        this.output = output;
    }

    public PacketBuffer getInput() {
        return input;
    }

    public PacketBuffer getOutput() {
        return output;
    }

    public abstract void writeByte(byte value) throws ProtocolException;

    public abstract void writeInt(int value) throws ProtocolException;

    public abstract void writeLong(long value) throws ProtocolException;

    public abstract void writeString(String value) throws ProtocolException;

    public abstract byte readByte() throws ProtocolException;

    public abstract int readInt() throws ProtocolException;

    public abstract long readLong() throws ProtocolException;

    public abstract String readString(int len) throws ProtocolException;
}
