/*
 * Serializes fixed-width integers and strings into a write buffer and parses them back from a read
 * buffer, most significant byte first. On encode, a converter calls the write methods in the order
 * of its packet layout and then takes the output buffer. On decode, it loads the bytes into the
 * input buffer and calls the read methods in that same order. Each read checks remaining() before
 * it consumes bytes and throws ProtocolException when too few are left. Instances come only from
 * BinaryProtocolFactory, which pairs a fresh ReadBuffer with a fresh WriteBuffer.
 */
package unnamed;

import android.util.Log;

import com.tortemex.ipush.protocol.exception.ProtocolException;

import java.io.UnsupportedEncodingException;

public class BinaryProtocol extends ProtocolCodec{
	/**
	 * Scratch arrays reused by every write call. Reuse works because WriteBuffer.write copies the
	 * bytes into its own array before the next call overwrites them.
	 */
	private byte[] writeByteBuf = new byte[1];  
	private byte[] writeShortBuf = new byte[2];
	private byte[] writeIntBuf = new byte[4];  
	private byte[] writeLongBuf = new byte[8];  

	/**
	 * Scratch arrays that the read methods fill from input and then assemble into a value.
	 */
	private byte[] readByteBuf = new byte[1];  
	private byte[] readShortBuf = new byte[2];
	private byte[] readIntBuf = new byte[4];  
	private byte[] readLongBuf = new byte[8]; 

	// 构造函数
	private BinaryProtocol(PacketBuffer i, PacketBuffer o){
		super(i, o);
	}  
  
	@Override
	public void writeByte(byte value) throws ProtocolException {  
		writeByteBuf[0] = value;  
		this.output.write(writeByteBuf, 0, 1);  
	}
 
	@Override
	public void writeInt(int value) throws ProtocolException {
		// Big-endian order: 500 is written as 00 00 01 F4. The & 0xff keeps only the low byte of
		// each shifted value.
		writeIntBuf[0] = (byte) ((value >> 24) & 0xff);
		writeIntBuf[1] = (byte) ((value >> 16) & 0xff);
		writeIntBuf[2] = (byte) ((value >> 8) & 0xff);
		writeIntBuf[3] = (byte) (value & 0xff);
		this.output.write(writeIntBuf, 0, 4);  
	}

	@Override
	public void writeLong(long value) throws ProtocolException {
		writeLongBuf[0] = (byte) ((value >> 56) & 0xff);
		writeLongBuf[1] = (byte) ((value >> 48) & 0xff);
		writeLongBuf[2] = (byte) ((value >> 40) & 0xff);
		writeLongBuf[3] = (byte) ((value >> 32) & 0xff);
		writeLongBuf[4] = (byte) ((value >> 24) & 0xff);
		writeLongBuf[5] = (byte) ((value >> 16) & 0xff);
		writeLongBuf[6] = (byte) ((value >> 8) & 0xff);
		writeLongBuf[7] = (byte) (value & 0xff);
		this.output.write(writeLongBuf, 0, 8);  
	}

	@Override
	public void writeString(String value) throws ProtocolException {
		// Writes the raw string bytes with no length prefix, so each converter writes the length
		// with writeInt first. An empty string writes nothing.
		byte[] data = value.getBytes();
		this.output.write(data, 0, data.length);  
	}

	@Override
	public byte readByte() throws ProtocolException {  
		if (this.input.remaining() < 1) { 
		    Log.e("BinaryProtocol", "Not enough byte to read.readByte()");
			throw new ProtocolException("Not enough bytes to read"); 
		} else { 
			this.input.read(this.readByteBuf, 0, 1); 
			return readByteBuf[0];
		}  
	}
  
	@Override
	public int readInt() throws ProtocolException {
		if (this.input.remaining() < 4) {
		    Log.e("BinaryProtocol", "Not enough byte to read.readInt()");
			throw new ProtocolException("Not enough bytes to read");  
		}else{
			this.input.read(this.readIntBuf, 0, 4);
			// Masking with 0xff stops sign extension: byte 0xF4 is -12 in Java and would otherwise
			// set every high bit. With the mask, bytes 00 00 01 F4 give 500.
			return (readIntBuf[0] & 0xff) << 24 | (readIntBuf[1] & 0xff) << 16
					| (readIntBuf[2] & 0xff) << 8 | (readIntBuf[3] & 0xff);    
		}  
	} 
  
	@Override
	public long readLong() throws ProtocolException {
 		if (this.input.remaining() < 8) {
		    Log.e("BinaryProtocol", "Not enough byte to read.readLong()"); 
			throw new ProtocolException("Not enough bytes to read");
		} else { 
			this.input.read(this.readLongBuf, 0, 8); 
			// Each byte is widened to long before shifting. An int shift uses only the low five
			// bits of the distance, so 56 would act as 24 and the high bytes would be lost.
			return ((long) (readLongBuf[0] & 0xff)) << 56
	                | ((long) (readLongBuf[1] & 0xff) << 48)     
	                | ((long) (readLongBuf[2] & 0xff) << 40)
	                | ((long) (readLongBuf[3] & 0xff) << 32)
	                | ((long) (readLongBuf[4] & 0xff) << 24)
	                | ((long) (readLongBuf[5] & 0xff) << 16)
	                | ((long) (readLongBuf[6] & 0xff) << 8)
	                | ((long) (readLongBuf[7] & 0xff));
		}  
	}

	@Override
	public String readString(int len) throws ProtocolException {
		String ret = null;
		// A zero length yields null rather than an empty string, so fields encoded as "" decode as
		// null.
		if (len == 0) {
			ret = null;
		} else if (len > 0) {
			if (this.input.remaining() < len) {
			    Log.e(
			        "BinaryProtocol",
			        (new StringBuilder("Not enough byte to read.readString().len="))
			                .append(len).toString());
				throw new ProtocolException("Not enough bytes to read");
			} else {
				try {  
					// Decodes straight from the backing array at the current read position and
					// then advances it with skip, without copying the bytes out through read().
					ret = new String(input.getBuffer(), input.getPosition(), len,
		                "UTF-8");  
					input.skip(len);
					return ret;
				} catch (UnsupportedEncodingException e) {  
					Log.e("BinaryProtocol", e.getMessage());
					throw new ProtocolException(
					    "JVM does not support UTF-8. Seems like a joke"); 
				}
			}
		} else {
			throw new ProtocolException("Packaet corrupted! readString length is negative");
		}
		return ret;
	} 
	
	/**
	 * 编码工厂方法
	 *
	 */
	public static class BinaryProtocolFactory {  
		public ProtocolCodec create(){
			// Both buffers start at one byte with growth ratio 1.0, so each growth allocates
			// exactly the capacity asked for. After the one-byte type that every converter writes
			// first, the write buffer's array is exactly as long as the bytes written.
			ReadBuffer i = new ReadBuffer(1, 1);  
			WriteBuffer o = new WriteBuffer(1, 1);  
			return new BinaryProtocol(i, o);  
		}
	}
}
