package unnamed;

/**
 * Told when the day/night style changes, so views drawn for the old mode can be redrawn.
 */
public interface StyleModeObserver {
    void onStyleModeChanged(boolean darkMode);
}
