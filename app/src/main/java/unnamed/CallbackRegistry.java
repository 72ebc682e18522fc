/*
 * Lazily creates one shared holder using double-checked locking, and setCallback replaces any
 * earlier Callback2; the public constructor still allows separate instances.
 */
package unnamed;

public class CallbackRegistry {
    private static volatile CallbackRegistry instance = null;
    private Callback2 callback;

    public CallbackRegistry() {
    }

    public static CallbackRegistry getInstance() {
        if (instance == null) {
            synchronized (CallbackRegistry.class) {
                if (instance == null) {
                    instance = new CallbackRegistry();
                }
            }
        }

        return instance;
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    public interface Callback2 {
    }
}
