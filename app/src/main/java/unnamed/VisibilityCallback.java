/*
 * Reports a change in visibility as a boolean.
 */
package unnamed;

public interface VisibilityCallback {

    void onVisibilityChanged(boolean visible);
}
