/*
 * Read cursor over a copy of one incoming packet: setData loads the bytes and resets the position,
 * read and skip advance it, and remaining reports how many loaded bytes are left. Example: after
 * the type and length of a 26-byte packet, readPos is 5 and remaining is 21.
 */
package unnamed;

import com.tortemex.ipush.protocol.exception.ProtocolException;

public class ReadBuffer extends PacketBuffer {
    private GrowableByteArray buffer;
    private int readPos = 0,limit = 0;
    
    public ReadBuffer(int initialSize , double growthRatio){
        buffer = new GrowableByteArray(initialSize, growthRatio);
    }
  
    @Override
    public int read(byte[] buf, int off, int len) {
        int from_pos  = this.readPos;
        // Copies at most what remains, so a short read returns fewer bytes instead of failing.
        int bytesRead = Math.min(len,remaining());
        byte[] tmp = this.getBuffer();
        System.arraycopy(tmp, from_pos, buf, off, bytesRead);
        this.skip(bytesRead);
        return bytesRead;
    }

    @Override
    public void write(byte[] buf, int off, int len) throws ProtocolException {
           throw new ProtocolException("This method is not implemented!");
    }

    public void setData(byte[] buf, int off, int len){
        // limit, not the array length, bounds reading, because the backing array can be longer
        // than the loaded data.
        this.buffer.ensureCapacity(len);
        System.arraycopy(buf, off, this.getBuffer(), 0,len);
        this.readPos = 0;
        this.limit   = len;
    }
        
    @Override
    public byte[] getBuffer(){
        return this.buffer.getBuffer();
    }

    @Override
    public int getPosition() {
        return this.readPos;
    }

    @Override
    public int remaining() {
        return this.limit-this.readPos;
    }

    @Override
    public void skip(int n) {
        // No bounds check here; callers test remaining() first, as readString does before it
        // skips.
        this.readPos+=n;
    }

}
