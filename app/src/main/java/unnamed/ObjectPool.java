/*
 * Fixed table of four factory singletons, fetched by index, plus a shared empty byte array.
 */
package unnamed;

public class ObjectPool {
    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final Object[] ITEMS = {PrimaryFactory.instance, SecondaryFactory.instance, TertiaryFactory.instance, QuaternaryFactory.instance};

    /**
     * Valid indexes are 0 to 3; others throw ArrayIndexOutOfBoundsException.
     */
    public static Object getItem(int index) {
        return ITEMS[index];
    }
}
