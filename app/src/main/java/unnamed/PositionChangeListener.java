/*
 * Notified with the new and the previous position when a position changes.
 */
package unnamed;

public interface PositionChangeListener {

    void onPositionChanged(int newPosition, int previousPosition);
}
