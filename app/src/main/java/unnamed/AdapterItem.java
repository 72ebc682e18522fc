/*
 * Contract for objects that report an integer adapter type through getAdapterType.
 */
package unnamed;

public interface AdapterItem {
    public int getAdapterType();
}
