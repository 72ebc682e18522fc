/*
 * Callback contract that reports a boolean outcome through onResult and completion through
 * onFinish.
 */
package unnamed;

public interface ResultCallback {
    void onResult(boolean success);
    void onFinish();
}
