package unnamed;

/**
 * Gets the play requests of a purchased-audio list: the item's position and the action to run.
 */
public interface PlayListener {
    void onPlay(int position, String action);
}
