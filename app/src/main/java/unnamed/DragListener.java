/*
 * Callback that receives one drag movement as x and y offsets.
 */
package unnamed;

public interface DragListener {
    void onDrag(float dx, float dy);
}
