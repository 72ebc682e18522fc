package unnamed;

/**
 * The object ObjectPool hands out at index 1. Only its single shared instance is known: nothing
 * in the program asks it for anything else.
 */
public final class SecondaryFactory {

    public static final SecondaryFactory instance = new SecondaryFactory();

    private SecondaryFactory() {
    }
}
