package unnamed;

/**
 * The object ObjectPool hands out at index 0. Only its single shared instance is known: nothing
 * in the program asks it for anything else.
 */
public final class PrimaryFactory {

    public static final PrimaryFactory instance = new PrimaryFactory();

    private PrimaryFactory() {
    }
}
