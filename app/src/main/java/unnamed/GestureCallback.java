/*
 * Receives the scale, fling and drag events produced by the touch gesture handler.
 */
package unnamed;

interface GestureCallback {

    void onScale(float scale, float focusX, float focusY);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onDrag(float dx, float dy, boolean horizontal, boolean fromMainAction);
}
