package unnamed;

/**
 * Told the panorama player's new play mode after the user switched it (1 or 2).
 */
public interface OnPlayModeCheckCallable {
    void onPlayModeCheck(int playMode);
}
