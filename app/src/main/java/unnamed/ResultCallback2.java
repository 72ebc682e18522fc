/*
 * Single-method callback that receives a result as a String.
 */
package unnamed;

public interface ResultCallback2 {
    void onResult(String result);
}
