package unnamed;

/**
 * The object ObjectPool hands out at index 3. Only its single shared instance is known: nothing
 * in the program asks it for anything else.
 */
public final class QuaternaryFactory {

    public static final QuaternaryFactory instance = new QuaternaryFactory();

    private QuaternaryFactory() {
    }
}
