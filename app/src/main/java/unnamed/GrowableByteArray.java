/*
 * Holds a byte array that grows on demand, keeping its old contents, to the requested capacity
 * times a fixed ratio.
 */
package unnamed;

public class GrowableByteArray {
    private byte buffer[];
    private final double  growthFactor;
    
    public GrowableByteArray(int initialSize , double growthRatio){
        if(growthRatio < 1.0)
            throw new IllegalArgumentException("extendingFactor can't be less than 1.0");
        buffer = new byte [initialSize == 0 ? 1 :initialSize];
        this.growthFactor = growthRatio;
    }
    
    public void ensureCapacity(int capacity){
        if(buffer.length < capacity){
            // Example: ratio 1.5 with capacity 10 allocates 15 bytes, while ratio 1.0 allocates
            // exactly 10.
            byte newBuffer[] = new byte[(int )(capacity * growthFactor)]; // allow some extra for reallocs
            System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
            this.buffer = newBuffer;
        }
    }

    public byte[] getBuffer() {
        return buffer;
    }
}
