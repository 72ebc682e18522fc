package unnamed;

/**
 * Told around a day/night style switch: before it, and after the list has been reloaded in the
 * new style.
 */
public interface StyleModeListener {
    void doBeforeStyleModeChange();

    void doAfterStyleModeChangeForListLoadComplete();
}
