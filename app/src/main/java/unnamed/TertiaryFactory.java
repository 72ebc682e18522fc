package unnamed;

/**
 * The object ObjectPool hands out at index 2. Only its single shared instance is known: nothing
 * in the program asks it for anything else.
 */
public final class TertiaryFactory {

    public static final TertiaryFactory instance = new TertiaryFactory();

    private TertiaryFactory() {
    }
}
