/*
 * Callback receiving the four edges of a rectangle after it changes.
 */
package unnamed;

public interface RectChangeListener {
    void onRectChanged(float left, float top, float right, float bottom);
}
