/*
 * Append-only sink for one outgoing packet: write grows the backing array and copies bytes in at
 * writePos, and getBuffer returns the whole backing array.
 */
package unnamed;

import com.tortemex.ipush.protocol.exception.ProtocolException;

public class WriteBuffer extends PacketBuffer {
    private GrowableByteArray buffer;
    private int writePos = 0; // 从初始位置开始写
    
    public WriteBuffer(int initialSize , double growthRatio){
        buffer = new GrowableByteArray(initialSize, growthRatio);
        writePos = 0;
    }
  @Override
  public int read(byte[] buf, int off, int len) throws ProtocolException {
      throw new ProtocolException("This method is not implemented!");
  }

  @Override
  public  void write(byte[] buf, int off, int len){
      buffer.ensureCapacity(writePos + len);  //byte数组扩展的长度，保证缓存的buffer的长度>=byte数组的长度
      System.arraycopy(buf, off, buffer.getBuffer(), writePos, len);  //将byte数组写到buffer中
      writePos += len;      // 往缓存中继续写
  }
  @Override
  public byte[] getBuffer() {
      // Any spare capacity past writePos is included in the returned array. writePos is never
      // reset, so a second message written through the same instance is appended after the first.
      return buffer.getBuffer();
  }
}
