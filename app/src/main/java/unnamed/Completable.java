/*
 * Callback interface with a single no-argument completion method, onDone.
 */
package unnamed;

public interface Completable {
    abstract public void onDone();
}
